/*
 * Stand-in for the maker's ecosystem-integration UI bundle (not served by any registry).
 */
package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import org.eclipse.ui.IEditorPart;

/** An editor of IOC files that generates the project described by its file. */
public interface IIocEditorAdapter extends IEditorPart {

  /** Generates the project's sources; false when it fails. force overwrites out-of-sync files. */
  boolean generateProject(boolean force);
}
