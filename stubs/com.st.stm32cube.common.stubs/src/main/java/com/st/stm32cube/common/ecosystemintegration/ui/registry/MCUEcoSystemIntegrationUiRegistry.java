/*
 * Stand-in for the maker's ecosystem-integration UI bundle (not served by any registry): only the
 * members that the project creation wizard calls.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.ui.core.FirmwarePreferencePage;

public class MCUEcoSystemIntegrationUiRegistry {

  private static final MCUEcoSystemIntegrationUiRegistry INSTANCE = new MCUEcoSystemIntegrationUiRegistry();

  private final FirmwareUpdaterProvider firmwareUpdaterProvider = new FirmwareUpdaterProvider();

  public static MCUEcoSystemIntegrationUiRegistry getInstance() {
    return INSTANCE;
  }

  public FirmwareUpdaterProvider getFirmwareUpdaterProvider() {
    return firmwareUpdaterProvider;
  }

  public static class FirmwareUpdaterProvider {
    /** Id of the preference page where the firmware repository folder is set. */
    public String getFirmwareUpdaterPreferencePageId() {
      return FirmwarePreferencePage.ID;
    }
  }
}
