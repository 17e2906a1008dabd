/*
 * Stand-in for the maker's ecosystem-integration bundle (not served by any registry).
 */
package com.st.stm32cube.common.ecosystemintegration.registry;

/** A way of bringing the firmware libraries into a generated project. */
public class IocGeneratorLibraryCopyMode {

  private final int id;
  private final String label;
  private final boolean enabled;
  private final boolean defaultSelection;

  public IocGeneratorLibraryCopyMode(int id, String label, boolean enabled, boolean defaultSelection) {
    this.id = id;
    this.label = label;
    this.enabled = enabled;
    this.defaultSelection = defaultSelection;
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isDefaultSelection() {
    return defaultSelection;
  }
}
