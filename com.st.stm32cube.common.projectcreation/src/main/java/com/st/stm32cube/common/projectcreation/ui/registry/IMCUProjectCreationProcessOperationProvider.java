package com.st.stm32cube.common.projectcreation.ui.registry;

import com.st.stm32cube.common.projectcreation.ui.wizard.STM32ProjectWizard;

/**
 * Contributed through the project creation process operation extension point. A provider adds its
 * own step to the creation of a project for the targets it accepts.
 */
public interface IMCUProjectCreationProcessOperationProvider {

  /**
   * True when the provider's step applies to the selected target.
   */
  boolean isValid(String targetName);

  /**
   * Whether the wizard generates and opens the IOC file before the provider's own step.
   */
  boolean isIocGenerationRequired();

  /**
   * Runs the provider's step in the project the wizard has created; false reports a failure.
   */
  boolean doProjectCreationProcessOperation(STM32ProjectWizard wizard);
}
