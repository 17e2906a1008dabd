/*
 * Stand-in for the maker's ecosystem-integration bundle (not served by any registry): writes the
 * project's IOC file from the settings it is given.
 */
package com.st.stm32cube.common.ecosystemintegration.core;

import com.st.stm32cube.common.logger.MCULoggerPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class IocGenerator {

  public boolean isTargetSupported(String target) {
    TargetCatalogue.Target t = TargetCatalogue.get(target);
    return t != null && t.iocGeneratorSupported;
  }

  /**
   * Writes PROJECT.ioc in the project with each given value and returns it; null for a target this
   * generator does not support or when the file cannot be written. force overwrites a file that is
   * out of sync with the workspace.
   */
  public IFile generate(IProject project, boolean cpp, boolean force, String target, String firmwareName,
      String firmwareVersion, String firmwareRepository, int libraryCopyModeId) {
    if (!isTargetSupported(target)) {
      return null;
    }
    Properties values = new Properties();
    values.setProperty("target", target);
    values.setProperty("language", cpp ? "C++" : "C");
    values.setProperty("firmware.name", Objects.toString(firmwareName, ""));
    values.setProperty("firmware.version", Objects.toString(firmwareVersion, ""));
    values.setProperty("firmware.repository", Objects.toString(firmwareRepository, ""));
    values.setProperty("library.copymode", Integer.toString(libraryCopyModeId));
    IFile file = project.getFile(project.getName() + ".ioc");
    try {
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      values.store(content, "IOC file of " + project.getName());
      file.create(new ByteArrayInputStream(content.toByteArray()), force, null);
      return file;
    } catch (CoreException | IOException e) {
      MCULoggerPlugin.logException("com.st.stm32cube.common.stubs", e);
      return null;
    }
  }
}
