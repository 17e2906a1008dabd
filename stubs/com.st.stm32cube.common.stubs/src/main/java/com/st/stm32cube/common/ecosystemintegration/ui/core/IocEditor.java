/*
 * Stand-in for the maker's IOC editor (not served by any registry): shows the IOC file and
 * generates the project's main source file from its values.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;
import com.st.stm32cube.common.logger.MCULoggerPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class IocEditor extends EditorPart implements IIocEditorAdapter {

  private Text text;

  private IFile getFile() {
    return ((IFileEditorInput) getEditorInput()).getFile();
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    if (!(input instanceof IFileEditorInput)) {
      throw new PartInitException("The IOC editor opens workspace files only.");
    }
    setSite(site);
    setInput(input);
    setPartName(input.getName());
  }

  @Override
  public void createPartControl(Composite parent) {
    text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
    try (InputStream in = getFile().getContents()) {
      text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (CoreException | IOException e) {
      MCULoggerPlugin.logException("com.st.stm32cube.common.stubs", e);
    }
  }

  /** Writes main.c, or main.cpp for a C++ project, beside the IOC file; false when that fails. */
  @Override
  public boolean generateProject(boolean force) {
    try (InputStream in = getFile().getContents()) {
      Properties values = new Properties();
      values.load(in);
      IFile main = getFile().getProject().getFile("C++".equals(values.getProperty("language")) ? "main.cpp" : "main.c");
      String source = String.format("/* Generated from %s: target %s, firmware %s %s in %s, library copy mode %s */%n%n"
          + "int main(void)%n{%n  for (;;)%n  {%n  }%n}%n", getFile().getName(), values.getProperty("target"),
          values.getProperty("firmware.name"), values.getProperty("firmware.version"),
          values.getProperty("firmware.repository"), values.getProperty("library.copymode"));
      main.create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), force, null);
      return true;
    } catch (CoreException | IOException e) {
      MCULoggerPlugin.logException("com.st.stm32cube.common.stubs", e);
      return false;
    }
  }

  @Override
  public void setFocus() {
    text.setFocus();
  }

  @Override
  public void doSave(IProgressMonitor monitor) {
  }

  @Override
  public void doSaveAs() {
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }
}
