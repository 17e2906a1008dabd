/*
 * Stand-in for a plug-in of the maker that contributes an option group to the project page: one
 * check box that must be checked before the project can be created.
 */
package com.st.stm32cube.common.stubs.providers;

import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardOptionGroupProvider;
import com.st.stm32cube.common.projectcreation.ui.wizard.MCUProjectCreationWizardOptionGroupCompositeAbstract;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class OptionGroupProvider implements IMCUProjectCreationWizardOptionGroupProvider, IExecutableExtension {

  private List<String> targets;

  /** The accepted targets come from the contribution's targets attribute. */
  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
    targets = Arrays.asList(config.getAttribute("targets").split(" "));
  }

  @Override
  public boolean isValid(String targetName) {
    return targets.contains(targetName);
  }

  @Override
  public MCUProjectCreationWizardOptionGroupCompositeAbstract getOptionGroupComposite(IWizardPage page, Composite parent) {
    return new MCUProjectCreationWizardOptionGroupCompositeAbstract(page, parent, SWT.NONE) {
      private Button confirm;

      @Override
      public void createControl(Composite composite) {
        composite.setLayout(new GridLayout());
        confirm = new Button(composite, SWT.CHECK);
        confirm.setText("Confirm the contributed option");
        confirm.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> refreshWizardOnUpdate()));
      }

      @Override
      public boolean isOptionGroupValid() {
        return confirm.getSelection();
      }

      @Override
      public boolean canFlipToNextPage() {
        return confirm.getSelection();
      }
    };
  }
}
