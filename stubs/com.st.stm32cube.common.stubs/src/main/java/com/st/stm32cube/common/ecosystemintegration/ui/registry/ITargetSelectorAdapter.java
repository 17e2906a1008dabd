/*
 * Stand-in for the maker's ecosystem-integration UI bundle (not served by any registry).
 */
package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;

import java.awt.Dimension;
import java.util.Collection;
import java.util.EventObject;

import org.eclipse.swt.widgets.Composite;

/** A target (MCU or board) selector that a wizard page embeds. */
public interface ITargetSelectorAdapter {

  interface ITargetSelectionListener {
    void targetSelected(EventObject e);
  }

  void addTargetSelectionListener(ITargetSelectionListener listener);

  void removeTargetSelectionListener(ITargetSelectionListener listener);

  /** Builds the selector's control in parent. */
  void addTargetSelector(Composite parent);

  /** The size the selector needs. */
  Dimension getSize();

  void transferFocusTo();

  MarketingStatusEnum getMarketingStatus(String targetName);

  boolean isTargetSelected();

  /** The selected board, null when no board is selected. */
  String getBoard();

  /** The selected MCU, null when no MCU is selected. */
  String getMcu();

  /** Selects that MCU; false when the selector has no MCU of that name. */
  boolean selectMcu(String mcuName);

  /** Selects that board; false when the selector has no board of that name. */
  boolean selectBoard(String boardName);

  Collection<String> getTargetsRefName();
}
