/*
 * Checks the project page when two option-group providers accept the target: an error label is
 * shown, no contributed check box is created, and Next and Finish are disabled. Going back to a
 * target with no provider then leaves only the name and location labels, and Next is enabled
 * again.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/** Two option groups for a target are a contribution error; none keeps the default. */
public class OptionGroupRulesTest extends WizardTestSupport {

  /**
   * Keeps only labels that are visible and have a non-zero width, so labels the page hides or
   * shrinks after a target change are not counted; the exact list compared at the end depends on
   * this filter.
   */
  private List<String> optionGroupTexts() {
    return find(wizard.getProjectSetupPage().getControl(), Label.class).stream().filter(l -> l.isVisible() && l.getSize().x > 0)
        .map(Label::getText).toList();
  }

  @Test
  public void twoProvidersShowTheErrorThenNoneShowsNothing() throws Exception {
    openWizard();
    toProjectPage("MCU_OPTION_DUAL", "dual");
    assertTrue(optionGroupTexts().contains(
        "More than one option group is contributed for this target: the project cannot be created."));
    // The count of zero shows that the check box from the option group stub is not created when
    // two groups compete.
    assertEquals(0, find(dialog.getShell(), Button.class).stream()
        .filter(b -> "Confirm the contributed option".equals(b.getText())).count());
    assertFalse(nextEnabled());
    assertFalse(finishEnabled());

    click(button(IDialogConstants.BACK_LABEL), false);
    selectTarget("MCU_ALPHA");
    next();
    assertEquals(List.of("Project name:", "Location:"), optionGroupTexts());
    assertTrue(nextEnabled());
  }
}
