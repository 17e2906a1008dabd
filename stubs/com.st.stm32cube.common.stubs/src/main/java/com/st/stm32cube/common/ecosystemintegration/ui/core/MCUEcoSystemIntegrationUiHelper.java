/*
 * Stand-in for the maker's ecosystem-integration UI bundle (not served by any registry): only the
 * members that the project creation wizard calls.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MCUEcoSystemIntegrationUiHelper {

  /** A new target selector, listing the target catalogue. */
  public static ITargetSelectorAdapter getTargetSelector() {
    return new TargetSelector();
  }

  public static IIdeDescriptor getIdeDescriptor() {
    return IIdeDescriptor.IdeSupportStatus::new;
  }

  /** The active editor when it is an IOC editor, else null. */
  public static IIocEditorAdapter getActiveIocEditor() {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    return page != null && page.getActiveEditor() instanceof IIocEditorAdapter
        ? (IIocEditorAdapter) page.getActiveEditor() : null;
  }

  public static FirmwareUpdater getFirmwareUpdater(String target) {
    return new FirmwareUpdater(target);
  }
}
