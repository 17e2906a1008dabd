/*
 * Selects targets in the table of the target page and reads the page's message, message type and
 * the Next button. Covers the IDE support status (an error versus an information with its dialog),
 * a preview target that the IOC editor lacks (a warning, no error, Next disabled), and how
 * process-operation providers change the IOC editor check.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.projectcreation.ui.wizard.TargetSetupPage;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.junit.jupiter.api.Test;

/** The validation branches of the target page. */
public class TargetPageRulesTest extends WizardTestSupport {

  @Test
  public void ideSupportStatusGivesTheMessageAndItsDialog() throws Exception {
    openWizard();
    TargetSetupPage page = wizard.getTargetSetupPage();
    selectTarget("MCU_UNSUPPORTED");
    assertEquals("This target is not supported by this IDE.", page.getMessage());
    assertEquals(IMessageProvider.ERROR, page.getMessageType());
    assertFalse(nextEnabled());

    // Armed before MCU_NOTICE is selected, since selecting it opens the InfoDialog; its label
    // texts are collected before it is closed.
    List<String> dialogLabels = closeWhenOpen(IIdeDescriptor.InfoDialog.class, () -> {});
    selectTarget("MCU_NOTICE");
    assertTrue(dialogLabels.contains("Only part of this target's peripherals can be configured."));
    assertEquals(IMessageProvider.INFORMATION, page.getMessageType());
    assertTrue(nextEnabled());
  }

  @Test
  public void previewTargetUnsupportedByIocEditorGetsAWarning() throws Exception {
    openWizard();
    TargetSetupPage page = wizard.getTargetSetupPage();
    selectTarget("MCU_PREVIEW");
    assertEquals("MCU_PREVIEW is a preview target: the IOC editor does not support it yet.", page.getMessage());
    assertEquals(IMessageProvider.WARNING, page.getMessageType());
    // The message is only a warning, so getErrorMessage stays null, yet Next is still disabled.
    assertNull(page.getErrorMessage());
    assertFalse(nextEnabled());
  }

  @Test
  public void processOperationProvidersWaiveTheIocEditorCheck() throws Exception {
    openWizard();
    selectTarget("MCU_EXTERN"); // one provider, no IOC generation, target unknown to the IOC editor
    assertNull(wizard.getTargetSetupPage().getErrorMessage());
    assertTrue(nextEnabled());
    selectTarget("MCU_LEGACY"); // no provider, target unknown to the IOC editor
    // MCU_LEGACY is also refused in WizardTest, with the IOC editor error message.
    assertFalse(nextEnabled());
    selectTarget("MCU_DUAL"); // two providers
    // Next is enabled for two providers on this page, although performFinish fails for MCU_DUAL in
    // PerformFinishTest.
    assertTrue(nextEnabled());
  }
}
