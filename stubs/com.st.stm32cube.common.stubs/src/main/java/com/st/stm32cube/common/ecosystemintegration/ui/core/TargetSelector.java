/*
 * Stand-in for the maker's target selector (not served by any registry): a table of the target
 * catalogue.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.core;

import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;
import com.st.stm32cube.common.ecosystemintegration.core.TargetCatalogue;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TargetSelector implements ITargetSelectorAdapter {

  private final List<ITargetSelectionListener> listeners = new CopyOnWriteArrayList<>();
  private final List<TargetCatalogue.Target> targets = new ArrayList<>(TargetCatalogue.getTargets().values());
  private Table table;

  @Override
  public void addTargetSelectionListener(ITargetSelectionListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeTargetSelectionListener(ITargetSelectionListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void addTargetSelector(Composite parent) {
    table = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    for (String title : new String[] { "Target", "Type", "Marketing status" }) {
      new TableColumn(table, SWT.NONE).setText(title);
    }
    for (TargetCatalogue.Target target : targets) {
      new TableItem(table, SWT.NONE).setText(
          new String[] { target.name, target.board ? "Board" : "MCU", target.marketingStatus.toString() });
    }
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
    table.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> fireTargetSelected()));
  }

  private void fireTargetSelected() {
    for (ITargetSelectionListener listener : listeners) {
      listener.targetSelected(new EventObject(this));
    }
  }

  /** The size of the dialog that holds the selector. */
  @Override
  public Dimension getSize() {
    Point size = table.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    return new Dimension(size.x, size.y);
  }

  @Override
  public void transferFocusTo() {
    table.setFocus();
  }

  @Override
  public MarketingStatusEnum getMarketingStatus(String targetName) {
    TargetCatalogue.Target target = TargetCatalogue.get(targetName);
    return target == null ? null : target.marketingStatus;
  }

  @Override
  public boolean isTargetSelected() {
    return table != null && table.getSelectionIndex() >= 0;
  }

  private TargetCatalogue.Target getSelected(boolean board) {
    int index = table.getSelectionIndex();
    return index >= 0 && targets.get(index).board == board ? targets.get(index) : null;
  }

  @Override
  public String getBoard() {
    TargetCatalogue.Target target = getSelected(true);
    return target == null ? null : target.name;
  }

  @Override
  public String getMcu() {
    TargetCatalogue.Target target = getSelected(false);
    return target == null ? null : target.name;
  }

  private boolean select(String name, boolean board) {
    for (int i = 0; i < targets.size(); i++) {
      if (targets.get(i).name.equals(name) && targets.get(i).board == board) {
        table.setSelection(i);
        fireTargetSelected();
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean selectMcu(String mcuName) {
    return select(mcuName, false);
  }

  @Override
  public boolean selectBoard(String boardName) {
    return select(boardName, true);
  }

  @Override
  public Collection<String> getTargetsRefName() {
    return TargetCatalogue.getTargets().keySet();
  }
}
