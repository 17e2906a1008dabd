/*
 * Calls performFinish directly instead of clicking Finish, so that its boolean result can be
 * asserted, and then inspects the workspace. Covers a provider that skips IOC generation, a target
 * with two providers, and a write failure during generation that has to close the editor and
 * remove the project.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The branches of Finish: a contributed step alone, and the failures that undo the project. */
public class PerformFinishTest extends WizardTestSupport {

  /**
   * Returns only a handle; exists() on it tells whether performFinish left the project in the
   * workspace.
   */
  private static IProject project(String name) {
    return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
  }

  @Test
  public void providerWithoutIocGenerationRunsItsStepOnly() throws Exception {
    openWizard();
    toProjectPage("MCU_EXTERN", "extern");
    assertTrue(wizard.performFinish());
    // process-operation.txt is written by the contributed step, and the missing extern.ioc shows
    // that IOC generation was skipped.
    assertTrue(project("extern").getFile("process-operation.txt").exists());
    assertFalse(project("extern").getFile("extern.ioc").exists());
  }

  @Test
  public void twoProvidersFailAndLeaveNoProject() throws Exception {
    openWizard();
    toProjectPage("MCU_DUAL", "dual");
    assertFalse(wizard.performFinish());
    assertFalse(project("dual").exists());
  }

  @Test
  public void failedGenerationClosesTheEditorAndDeletesTheProject() throws Exception {
    Path folder = Files.createTempDirectory("failure");
    // A folder named main.c sits where generation writes its source file, so that write fails and
    // performFinish takes its failure branch.
    Files.createDirectories(folder.resolve("broken").resolve("main.c")); // main.c cannot be written
    openWizard();
    toProjectPage("MCU_ALPHA", "broken");
    // Unchecking the default location enables text field 1, so the project goes to folder/broken,
    // where the blocking main.c folder is.
    click(button("Use default location"), false);
    setText(1, folder.toString());
    assertFalse(wizard.performFinish());
    // Flushing lets the queued UI work, such as closing the editor, run before the editors are
    // checked.
    flush();
    assertNull(MCUEcoSystemIntegrationUiHelper.getActiveIocEditor());
    assertNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
    assertFalse(project("broken").exists());
  }
}
