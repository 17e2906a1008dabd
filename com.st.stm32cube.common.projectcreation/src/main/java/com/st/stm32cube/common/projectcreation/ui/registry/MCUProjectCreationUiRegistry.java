/*
 * Discovers the classes contributed to two extension points, option group providers and process
 * operation providers, and keeps one instance of each in a set. The single registry is created
 * lazily by getInstance, and its constructor reads the extension registry at once, so the sets are
 * filled only then. Callers afterwards read the two sets through their getters.
 */
package com.st.stm32cube.common.projectcreation.ui.registry;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class MCUProjectCreationUiRegistry {

  /**
   * Null until the first getInstance call; after that every call returns this same object.
   */
  private static MCUProjectCreationUiRegistry instance = null;
  
  public static MCUProjectCreationUiRegistry getInstance()
  {
    if (instance == null)
    {
      instance = new MCUProjectCreationUiRegistry();
    }
    return instance;
  }

  
  // Singleton class: private constructor
  private MCUProjectCreationUiRegistry () {
    // The two set fields are declared below, but their initializers run before this constructor
    // body, so loadExtensions finds them already allocated.
    loadExtensions();
  }
  
  private void loadExtensions() {
    loadAddonProjectSetupOptionGroupExtensions();
    loadProjectCreationProcessOperationExtensions();
  }
  
  /**
   * For every extension of the option group point, each configuration element with the expected
   * name becomes a provider by instantiating the class named in its provider attribute; elements
   * with other names are skipped.
   */
  private void loadAddonProjectSetupOptionGroupExtensions() {
    
    // Parse the plug-in registry to discover the descriptions registered for this extension point
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IExtensionPoint ep = reg.getExtensionPoint(MCUProjectCreationUiRegistryConstants.EXTENSION_POINT_PROVIDER__PROJECT_SETUP_OPTIONS);
      
    IExtension[] exts = ep.getExtensions();
    for (int i = 0; i < exts.length; i++) {
      
      IConfigurationElement[] elems = exts[i].getConfigurationElements();
      for (IConfigurationElement elem : elems) {
        if (elem.getName().equals(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT__PROJECT_SETUP_OPTIONS)){
          try {
            IMCUProjectCreationWizardOptionGroupProvider provider = (IMCUProjectCreationWizardOptionGroupProvider) elem.createExecutableExtension(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT_PROVIDER__PROJECT_SETUP_OPTIONS);
            // Kept in a HashSet, so the wizard sees providers in no defined order.
            projectSetupOptionGroupProviderSet.add(provider);
          } catch (CoreException e) {
				// A contribution whose class cannot be created is logged and skipped, so the loop
				// goes on with the remaining elements.
				MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  }
  
  /**
   * Same discovery as for the option groups, applied to the process operation point and its
   * element name.
   */
  private void loadProjectCreationProcessOperationExtensions() {
    
    // Parse the plug-in registry to discover the descriptions registered for this extension point
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IExtensionPoint ep = reg.getExtensionPoint(MCUProjectCreationUiRegistryConstants.EXTENSION_POINT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS);
      
    IExtension[] exts = ep.getExtensions();
    for (int i = 0; i < exts.length; i++) {
      
      IConfigurationElement[] elems = exts[i].getConfigurationElements();
      for (IConfigurationElement elem : elems) {
        if (elem.getName().equals(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT__PROJECT_CREATION_OPERATION_PROCESS)){
          try {
            IMCUProjectCreationProcessOperationProvider provider = (IMCUProjectCreationProcessOperationProvider) elem.createExecutableExtension(MCUProjectCreationUiRegistryConstants.EXTENSION_ELEMENT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS);
            projectCreationProcessOperationProviderSet.add(provider);
          } catch (CoreException e) {
				MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  } 
  
  private Set<IMCUProjectCreationWizardOptionGroupProvider> projectSetupOptionGroupProviderSet =
                                                              new HashSet<IMCUProjectCreationWizardOptionGroupProvider>();
  
  /**
   * Returns the registry's own set, not a copy: changes made by a caller are seen by every other
   * user.
   */
  public Set<IMCUProjectCreationWizardOptionGroupProvider> getProjectSetupOptionGroupProviderSet() {
    return projectSetupOptionGroupProviderSet;
  }
  
  private Set<IMCUProjectCreationProcessOperationProvider> projectCreationProcessOperationProviderSet =
                                                              new HashSet<IMCUProjectCreationProcessOperationProvider>();
  
  public Set<IMCUProjectCreationProcessOperationProvider> getProjectCreationProcessOperationProviderSet() {
    return projectCreationProcessOperationProviderSet;
  }
}
