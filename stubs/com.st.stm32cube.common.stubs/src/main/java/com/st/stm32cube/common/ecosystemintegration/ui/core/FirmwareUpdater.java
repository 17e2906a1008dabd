/*
 * Stand-in for the maker's firmware updater (not served by any registry): a target's firmware
 * package from the target catalogue, the repository from the firmware preference page.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.TargetCatalogue;

import java.io.File;
import java.util.List;

public class FirmwareUpdater {

  private final TargetCatalogue.Target target;

  FirmwareUpdater(String targetName) {
    this.target = TargetCatalogue.get(targetName);
  }

  public File getLocalFirmwaresRepository() {
    return FirmwarePreferencePage.getRepository();
  }

  /** Null when the target has no firmware package. */
  public String getFirmwarePackageName() {
    return target == null ? null : target.firmwarePackage;
  }

  /** Newest first; null when the target has no firmware package. */
  public List<String> getFirmwarePackageVersionList() {
    return target == null ? null : target.firmwareVersions;
  }
}
