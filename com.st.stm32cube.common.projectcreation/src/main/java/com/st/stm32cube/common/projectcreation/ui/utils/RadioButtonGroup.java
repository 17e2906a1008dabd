package com.st.stm32cube.common.projectcreation.ui.utils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * @brief Specialized RadioButtonGroup for Eclipse/SWT
 * 
 *        Ensures that only one radio-button is selected at a time
 */
public abstract class RadioButtonGroup {

  /**
   * @brief Record the radio-buttons of this group
   */
  private Set<Button> buttonSet = new HashSet<Button>();

  /**
   * @brief Add a radio-button to the group
   *
   * @param b button to be added
   */
  public void addToGroup(final Button b) {
    // Buttons are SWT.RADIO. This listener clears the other buttons explicitly, so the group stays
    // exclusive even when the buttons do not share the same parent.
    this.buttonSet.add(b);
    b.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Radio buttons also fire on deselection. Only the button that becomes selected resets the
        // others, but the callback runs on every event.
        if (b.getSelection()) {
          for (Button button : buttonSet) {
            button.setSelection(false);
          }
          // Selects the button again, because the loop above cleared it too.
          b.setSelection(true);
        }
        doOnSelectionUpdate();
      }
    });
  }

  /**
   * @brief Action to be done on selection update
   */
  public abstract void doOnSelectionUpdate();
}
