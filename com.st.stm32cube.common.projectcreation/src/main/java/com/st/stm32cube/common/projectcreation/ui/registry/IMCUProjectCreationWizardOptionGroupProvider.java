/*
 * Implemented by classes the registry creates from the option group extension point: isValid
 * checks a target name and getOptionGroupComposite builds the group inside a page's parent.
 */
package com.st.stm32cube.common.projectcreation.ui.registry;

import com.st.stm32cube.common.projectcreation.ui.wizard.MCUProjectCreationWizardOptionGroupCompositeAbstract;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public interface IMCUProjectCreationWizardOptionGroupProvider {
  
  boolean isValid(String targetName);
  MCUProjectCreationWizardOptionGroupCompositeAbstract getOptionGroupComposite(IWizardPage page, Composite parent);

}
