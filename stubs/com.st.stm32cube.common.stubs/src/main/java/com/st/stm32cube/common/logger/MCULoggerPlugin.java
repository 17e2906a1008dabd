/*
 * Stand-in for the maker's logger bundle (not served by any registry): only the members that the
 * project creation wizard calls.
 */
package com.st.stm32cube.common.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.FrameworkUtil;

public class MCULoggerPlugin {

  /** Logs the exception in the platform log, under the plug-in id. */
  public static void logException(String pluginId, Throwable e) {
    Platform.getLog(FrameworkUtil.getBundle(MCULoggerPlugin.class))
        .log(new Status(IStatus.ERROR, pluginId, String.valueOf(e.getMessage()), e));
  }

  /** Shows an information dialog over the active shell and waits until it is closed. */
  public static void infoDialog(String pluginId, String title, String message) {
    MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message);
  }
}
