/*
 * Must run with the launch arguments -targetName MCU_EXTERN: opening the wizard then preselects
 * that target and goes straight to the project page, where typing a name alone is enough to allow
 * Finish.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Runs with the program arguments -targetName MCU_EXTERN (a target that a provider accepts). */
public class TargetAcceptedAtStartTest extends WizardTestSupport {

  @Test
  public void wizardOpensOnProjectPageWithTheStartTarget() throws Exception {
    openWizard();
    assertSame(wizard.getProjectSetupPage(), dialog.getCurrentPage());
    assertEquals("MCU_EXTERN", wizard.getTargetSetupPage().getSelectedTargetName());
    // Text field 0 of the project page is the project name.
    setText(0, "started");
    assertTrue(wizard.canFinish());
  }
}
