/*
 * Stand-in for the maker's firmware preference page (not served by any registry): the folder of
 * the local firmware repository.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FirmwarePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  public static final String ID = "com.st.stm32cube.common.stubs.firmwareRepository";
  public static final String REPOSITORY = "firmwareRepository";
  private static final String QUALIFIER = "com.st.stm32cube.common.stubs";
  private static final String DEFAULT_REPOSITORY = new File(System.getProperty("user.home"), "firmware-repository").getPath();

  public FirmwarePreferencePage() {
    super(GRID);
    ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, QUALIFIER);
    store.setDefault(REPOSITORY, DEFAULT_REPOSITORY);
    setPreferenceStore(store);
  }

  @Override
  protected void createFieldEditors() {
    addField(new DirectoryFieldEditor(REPOSITORY, "Firmware repository folder:", getFieldEditorParent()) {
      // the repository folder may not exist yet: any absolute path is accepted
      @Override
      protected boolean doCheckState() {
        // An empty value fails this check, while DirectoryFieldEditor's own check lets an empty
        // value pass by default.
        return new File(getStringValue()).isAbsolute();
      }
    });
  }

  @Override
  public void init(IWorkbench workbench) {
  }

  /** The repository folder as set on this page, else the default under the user's home. */
  public static File getRepository() {
    return new File(Platform.getPreferencesService().getString(QUALIFIER, REPOSITORY, DEFAULT_REPOSITORY, null));
  }
}
