/*
 * Checks the firmware setup page in three cases: a target with no firmware reached after a target
 * that has one, a target with a single firmware version, and how the copy-mode radio buttons map
 * to a numeric id. Each test opens the wizard, drives it through its widgets with the
 * WizardTestSupport helpers, and then reads the page's getters. toFirmwarePage chains target
 * selection, project naming and Next, so it has to be called while the target page is current.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.st.stm32cube.common.projectcreation.ui.wizard.FirmwareSetupPage;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The firmware page for targets without firmware or with a single version, and the copy mode. */
public class FirmwarePageRulesTest extends WizardTestSupport {

  /**
   * Reaches the firmware page from the target page by selecting the target, typing the project
   * name "firmware" into the first text field and pressing Next, then returns the page so its
   * widgets and getters can be read.
   */
  private FirmwareSetupPage toFirmwarePage(String target) {
    toProjectPage(target, "firmware");
    next();
    return wizard.getFirmwareSetupPage();
  }

  @Test
  public void targetWithoutFirmwareShowsTheDefaultsAfterAnotherTarget() throws Exception {
    openWizard();
    toFirmwarePage("MCU_ALPHA");
    // Two Backs lead from the firmware page to the target page, so selecting MCU_EXTERN replaces
    // MCU_ALPHA and the firmware page has to drop what the first visit showed.
    click(button(IDialogConstants.BACK_LABEL), false);
    click(button(IDialogConstants.BACK_LABEL), false);
    selectTarget("MCU_EXTERN");
    // No name is typed again; the two Nexts go straight back through the project page to the
    // firmware page.
    next();
    next();
    FirmwareSetupPage page = wizard.getFirmwareSetupPage();
    // The text field and the name and repository getters all give None, while the version getter
    // gives null rather than None.
    assertEquals("None", find(page.getControl(), Text.class).get(0).getText());
    assertEquals("None", page.getFirmwareName());
    assertNull(page.getFirmwareVersion());
    assertEquals("None", page.getFirmwareRepository());
  }

  @Test
  public void singleVersionDisablesTheVersionCombo() throws Exception {
    openWizard();
    // MCU_BETA has exactly one firmware version, so the combo lists only 2.0.0 and is disabled.
    Combo versions = find(toFirmwarePage("MCU_BETA").getControl(), Combo.class).get(0);
    assertEquals(List.of("2.0.0"), List.of(versions.getItems()));
    assertFalse(versions.isEnabled());
  }

  @Test
  public void copyModeIsTheSelectedOneElseTheDefault() throws Exception {
    openWizard();
    FirmwareSetupPage page = toFirmwarePage("MCU_ALPHA");
    List<Button> modes = find(page.getControl(), Button.class);
    // Selecting the third button in creation order gives id 3. setSelection(false) then clears it
    // without sending a Selection event, and the id falls back to the default 1, so the id is read
    // from the buttons each time the getter is called.
    click(modes.get(2), true);
    assertEquals(3, page.getLibraryCopyModeId());
    modes.get(2).setSelection(false);
    assertEquals(1, page.getLibraryCopyModeId());
  }
}
