/*
 * Must run with the launch arguments -targetName MCU_UNKNOWN: opening the wizard shows an
 * information dialog that names the refused target, and the wizard stays on the target page.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.junit.jupiter.api.Test;

/** Runs with the program arguments -targetName MCU_UNKNOWN (a target that no provider accepts). */
public class TargetIgnoredAtStartTest extends WizardTestSupport {

  @Test
  public void unacceptedStartTargetIsIgnoredWithAnInformation() throws Exception {
    // The watcher is armed before openWizard because the dialog appears while the wizard opens;
    // the labels list is filled when the poller finds that dialog and closes it.
    List<String> labels = closeWhenOpen(MessageDialog.class, () -> {});
    openWizard();
    assertTrue(labels.stream().anyMatch(text -> text.contains("MCU_UNKNOWN")), labels.toString());
    assertSame(wizard.getTargetSetupPage(), dialog.getCurrentPage());
  }
}
