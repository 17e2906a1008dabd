/*
 * Stand-in for the maker's preferences bundle (not served by any registry): only the member that
 * the project creation wizard calls.
 */
package com.st.stm32cube.common.preferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

public class MCUPreferencesPlugin {

  /** An image of this bundle, by its path in the bundle; null when there is none. */
  public static ImageDescriptor getImageDescriptor(String path) {
    return ResourceLocator.imageDescriptorFromBundle(MCUPreferencesPlugin.class, path).orElse(null);
  }
}
