/*
 * Stand-in for the maker's ecosystem-integration bundle (not served by any registry): only the
 * members that the project creation wizard calls, answered from the target catalogue.
 */
package com.st.stm32cube.common.ecosystemintegration.core;

import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;

import java.util.List;

public class MCUEcoSystemIntegrationHelper {

  private static final IocGenerator IOC_GENERATOR = new IocGenerator();

  private static final List<IocGeneratorLibraryCopyMode> LIBRARY_COPY_MODES = List.of(
      new IocGeneratorLibraryCopyMode(1, "Copy all the firmware libraries into the project", true, true),
      new IocGeneratorLibraryCopyMode(2, "Copy only the library files that the project uses", true, false),
      new IocGeneratorLibraryCopyMode(3, "Use the library files from the firmware repository", true, false));

  public static IocGenerator getIocGenerator() {
    return IOC_GENERATOR;
  }

  public static boolean isIocEditorSupported(String target) {
    TargetCatalogue.Target t = TargetCatalogue.get(target);
    return t != null && t.iocEditorSupported;
  }

  public static List<IocGeneratorLibraryCopyMode> getIocGeneratorLibraryCopyModeSet() {
    return LIBRARY_COPY_MODES;
  }
}
