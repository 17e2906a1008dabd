package com.st.stm32cube.common.projectcreation;

import org.eclipse.core.runtime.Plugin;

/**
 * Activator of the project creation bundle.
 */
public class MCUProjectCreationPlugin extends Plugin {

	/**
	 * The bundle's symbolic name, under which its statuses and log entries are filed.
	 */
	public static String getUniqueIdentifier() {
		// Every status that ProjectUtilities builds carries this id as its plug-in id.
		return "com.st.stm32cube.common.projectcreation"; //$NON-NLS-1$
	}
}
