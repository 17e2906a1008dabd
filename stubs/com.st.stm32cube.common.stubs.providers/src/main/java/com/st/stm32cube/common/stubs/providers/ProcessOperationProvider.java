/*
 * Stand-in for a plug-in of the maker that adds its own step to project creation: it writes
 * process-operation.txt, with the wizard's settings, into the new project.
 */
package com.st.stm32cube.common.stubs.providers;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;
import com.st.stm32cube.common.projectcreation.ui.wizard.STM32ProjectWizard;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class ProcessOperationProvider implements IMCUProjectCreationProcessOperationProvider, IExecutableExtension {

  private List<String> targets;
  private boolean iocGenerationRequired;

  /** The accepted targets and the need of IOC generation come from the contribution's attributes. */
  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
    targets = Arrays.asList(config.getAttribute("targets").split(" "));
    iocGenerationRequired = Boolean.parseBoolean(config.getAttribute("iocGenerationRequired"));
  }

  @Override
  public boolean isValid(String targetName) {
    return targets.contains(targetName);
  }

  @Override
  public boolean isIocGenerationRequired() {
    return iocGenerationRequired;
  }

  @Override
  public boolean doProjectCreationProcessOperation(STM32ProjectWizard wizard) {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(wizard.getProjectSetupPage().getProjectName());
    String settings = String.format("target=%s%nlanguage=%s%nfirmware=%s %s%n",
        wizard.getTargetSetupPage().getSelectedTargetName(), wizard.getProjectSetupPage().getProjectLanguage().getLabel(),
        wizard.getFirmwareSetupPage().getFirmwareName(), wizard.getFirmwareSetupPage().getFirmwareVersion());
    try {
      project.getFile("process-operation.txt").create(new ByteArrayInputStream(settings.getBytes(StandardCharsets.UTF_8)), false, null);
      return true;
    } catch (CoreException e) {
      MCULoggerPlugin.logException("com.st.stm32cube.common.stubs.providers", e);
      return false;
    }
  }
}
