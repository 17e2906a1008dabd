/*
 * Identifiers the registry uses to read its two extension points: for each, the extension point
 * id, the configuration element name it accepts and the attribute holding the class to
 * instantiate, which is provider for both. Package-private, so only the registry package reads
 * them.
 */
package com.st.stm32cube.common.projectcreation.ui.registry;

public abstract class MCUProjectCreationUiRegistryConstants {
  
  // Common provider constants
  
  static final String EXTENSION_POINT_PROVIDER__PROJECT_SETUP_OPTIONS =                "com.st.stm32cube.common.projectcreation.ui.optiongroup";
  static final String EXTENSION_ELEMENT__PROJECT_SETUP_OPTIONS =                       "ProjectSetupOptionGroupProvider";
  static final String EXTENSION_ELEMENT_PROVIDER__PROJECT_SETUP_OPTIONS =              "provider";
  
  
  static final String EXTENSION_POINT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS =   "com.st.stm32cube.common.projectcreation.ui.processoperation";
  static final String EXTENSION_ELEMENT__PROJECT_CREATION_OPERATION_PROCESS =          "ProjectCreationProcessOperationProvider";
  static final String EXTENSION_ELEMENT_PROVIDER__PROJECT_CREATION_OPERATION_PROCESS = "provider";
}
