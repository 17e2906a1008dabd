/*
 * End-to-end tests that drive the wizard through its widgets with the WizardTestSupport helpers.
 * They cover the wizard's opening state and page order, target validation, injecting an MCU or
 * board from outside, the project page fields, a contributed option group, the firmware page and
 * its preference link, and Finish, which creates the project, writes and opens the .ioc file and
 * generates the sources. Each test starts with openWizard, and the after-each step closes the
 * dialog and editors and deletes every project, so tests do not share projects.
 */
package com.st.stm32cube.common.projectcreation.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.ecosystemintegration.ui.core.FirmwarePreferencePage;
import com.st.stm32cube.common.ecosystemintegration.ui.core.IocEditor;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities.ProjectLanguage;
import com.st.stm32cube.common.projectcreation.ui.wizard.FirmwareSetupPage;
import com.st.stm32cube.common.projectcreation.ui.wizard.ProjectSetupPage;
import com.st.stm32cube.common.projectcreation.ui.wizard.TargetSetupPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** One test for each thing the wizard does, through the open wizard. */
public class WizardTest extends WizardTestSupport {

  @Test
  public void opensOnTargetPageWithTitleImageAndPagesInOrder() throws Exception {
    // The category is read from the new-wizard registry by WIZARD_ID, before any wizard is opened.
    assertEquals("MCU", PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(WIZARD_ID).getCategory().getLabel());
    openWizard();
    assertEquals("New MCU Project", wizard.getWindowTitle());
    assertNotNull(wizard.getDefaultPageImage());
    // The pages come in the order target, project, firmware, matching the page getters.
    assertEquals(Arrays.asList(wizard.getTargetSetupPage(), wizard.getProjectSetupPage(), wizard.getFirmwareSetupPage()),
        Arrays.asList(wizard.getPages()));
    assertInstanceOf(TargetSetupPage.class, dialog.getCurrentPage());
    assertEquals("Target Selection", dialog.getCurrentPage().getTitle());
  }

  @Test
  public void nextIsEnabledOnlyForAValidTarget() throws Exception {
    openWizard();
    TargetSetupPage page = wizard.getTargetSetupPage();
    selectTarget("MCU_LEGACY");
    // MCU_LEGACY has no provider and is unknown to the IOC editor, so the page sets an error
    // message and Next stays disabled.
    assertEquals("MCU_LEGACY is not supported by the IOC editor.", page.getErrorMessage());
    assertFalse(nextEnabled());
    selectTarget("MCU_ALPHA");
    assertNull(page.getErrorMessage());
    assertTrue(nextEnabled());
  }

  @Test
  public void injectsMcuAndBoardIntoTheOpenWizard() throws Exception {
    openWizard();
    Shell shell = dialog.getShell();
    // selectMcu is given the shell of the open wizard dialog; the flush lets the selection reach
    // the page before the selected name is read.
    assertEquals(IStatus.OK, TargetSetupPage.selectMcu(shell, "MCU_BETA").getSeverity());
    flush();
    assertEquals("MCU_BETA", wizard.getTargetSetupPage().getSelectedTargetName());
    assertTrue(nextEnabled());
    // Selecting a board replaces the MCU. A board name passed to selectMcu and an unknown board
    // name both give ERROR.
    assertEquals(IStatus.OK, TargetSetupPage.selectBoard(shell, "BOARD_GAMMA").getSeverity());
    assertEquals("BOARD_GAMMA", wizard.getTargetSetupPage().getSelectedTargetName());
    assertEquals(IStatus.ERROR, TargetSetupPage.selectMcu(shell, "BOARD_GAMMA").getSeverity());
    assertEquals(IStatus.ERROR, TargetSetupPage.selectBoard(shell, "NO_SUCH_BOARD").getSeverity());
    // containsAll rather than equals, because the selector may list more targets than these two.
    assertTrue(TargetSetupPage.getTargetSelectorSupportedTargetsRefName(shell).containsAll(List.of("MCU_ALPHA", "BOARD_GAMMA")));

    // This shell's parent is a new shell, not the wizard dialog, so selectMcu finds no wizard to
    // inject into and gives ERROR; disposing the parent disposes the child too.
    Shell lone = new Shell(new Shell(shell.getDisplay()));
    try {
      assertEquals(IStatus.ERROR, TargetSetupPage.selectMcu(lone, "MCU_ALPHA").getSeverity());
    } finally {
      lone.getParent().dispose();
    }
  }

  @Test
  public void projectPageTakesNameFolderAndLanguage() throws Exception {
    openWizard();
    // With an empty name the project page starts with an error message, and Next is disabled.
    toProjectPage("MCU_ALPHA", "");
    ProjectSetupPage page = wizard.getProjectSetupPage();
    assertEquals(IMessageProvider.ERROR, page.getMessageType());
    assertFalse(nextEnabled());
    setText(0, "named");
    assertNull(page.getMessage());
    assertTrue(nextEnabled());
    // The location is null while the default-location box stays checked.
    assertNull(page.getProjectLocation());

    // Unchecking the box enables text field 1; a relative folder there disables Next, as
    // checkProjectLocationValidity refuses it.
    click(button("Use default location"), false);
    setText(1, "relative/folder");
    assertFalse(nextEnabled());
    String folder = Files.createTempDirectory("location").toString();
    setText(1, folder);
    assertTrue(nextEnabled());
    assertEquals(folder, page.getProjectLocation());

    // C is the default. click sets only the C++ button's selection, so the C button ending up
    // unselected shows that the page itself clears it.
    assertEquals(ProjectLanguage.C, page.getProjectLanguage());
    click(button("C++"), true);
    assertEquals(ProjectLanguage.CPP, page.getProjectLanguage());
    assertFalse(button("C").getSelection());
  }

  @Test
  public void oneOptionGroupShowsAndGatesNextAndFinish() throws Exception {
    openWizard();
    toProjectPage("MCU_OPTION", "option");
    // This check box comes from the OptionGroupProvider stub; both its validity and its page-flip
    // answer are the box's state, so Next and Finish stay disabled until it is checked.
    Button confirm = button("Confirm the contributed option");
    assertTrue(confirm.isVisible());
    assertFalse(nextEnabled());
    assertFalse(finishEnabled());
    click(confirm, true);
    assertTrue(nextEnabled());
    assertTrue(finishEnabled());
  }

  @Test
  public void firmwarePageShowsPackageRepositoryAndCopyModes() throws Exception {
    openWizard();
    toProjectPage("MCU_ALPHA", "versions");
    next();
    FirmwareSetupPage page = wizard.getFirmwareSetupPage();
    List<Text> texts = find(page.getControl(), Text.class);
    assertEquals("MCU_ALPHA", texts.get(0).getText());
    assertEquals("FW_ALPHA", page.getFirmwareName());
    Combo versions = find(page.getControl(), Combo.class).get(0);
    // The two versions are listed in that order, the combo is enabled, and the first item is
    // selected.
    assertEquals(List.of("1.2.0", "1.1.0"), List.of(versions.getItems()));
    assertTrue(versions.isEnabled());
    assertEquals("1.2.0", page.getFirmwareVersion());
    // setText fires no Selection event, yet the getter returns the typed text, so the version is
    // read from the combo each time it is called.
    versions.setText("1.3.0"); // typed into the editable combo
    assertEquals("1.3.0", page.getFirmwareVersion());
    assertEquals(FirmwarePreferencePage.getRepository().getAbsolutePath(), page.getFirmwareRepository());
    assertEquals(List.of("Copy all the firmware libraries into the project"),
        find(page.getControl(), Button.class).stream().filter(Button::getSelection).map(Button::getText).toList());

    // The link opens a preference dialog; closeWhenOpen writes the new folder into the preference
    // node and then closes the dialog, after which text field 2 shows the folder. The finally
    // block removes the value so later tests see the default repository.
    String folder = new File(Files.createTempDirectory("repository").toFile(), "fw").getPath();
    closeWhenOpen(PreferenceDialog.class, () -> InstanceScope.INSTANCE.getNode("com.st.stm32cube.common.stubs")
        .put(FirmwarePreferencePage.REPOSITORY, folder));
    try {
      find(page.getControl(), Link.class).get(0).notifyListeners(SWT.Selection, new Event());
      flush();
      assertEquals(folder, texts.get(2).getText());
    } finally {
      InstanceScope.INSTANCE.getNode("com.st.stm32cube.common.stubs").remove(FirmwarePreferencePage.REPOSITORY);
    }
  }

  @Test
  public void finishGeneratesIocFileOpensItAndGeneratesTheProject() throws Exception {
    openWizard();
    toProjectPage("MCU_ALPHA", "alpha");
    Path folder = Files.createTempDirectory("location");
    click(button("Use default location"), false);
    setText(1, folder.toString());
    click(button("C++"), true);
    next();
    // Index 1 is 1.1.0, which appears as firmware.version, and the "only used" copy mode appears
    // as library.copymode=2.
    find(wizard.getFirmwareSetupPage().getControl(), Combo.class).get(0).select(1);
    click(button("Copy only the library files that the project uses"), true);
    // Clicking Finish closes the dialog, so the after-each step skips dialog.close.
    finish();

    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("alpha");
    assertTrue(project.isOpen());
    assertEquals(folder.resolve("alpha").toString(), project.getLocation().toOSString());
    IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    assertInstanceOf(IocEditor.class, editor);
    IFile ioc = ((IFileEditorInput) editor.getEditorInput()).getFile();
    assertEquals(project.getFile("alpha.ioc"), ioc);
    String content = Files.readString(ioc.getLocation().toFile().toPath());
    // Each key checks one choice made on the pages: the target, C++, the firmware name, the second
    // version and the copy mode.
    for (String value : List.of("target=MCU_ALPHA", "language=C++", "firmware.name=FW_ALPHA", "firmware.version=1.1.0",
        "library.copymode=2")) {
      assertTrue(content.contains(value), value);
    }
    // The source file is main.cpp because C++ was chosen.
    assertTrue(project.getFile("main.cpp").exists());
  }

  @Test
  public void contributedOperationRunsAfterIocGeneration() throws Exception {
    openWizard();
    // Unlike MCU_EXTERN, MCU_HYBRID's provider asks for IOC generation, so the .ioc file and
    // main.c exist and its own step then writes process-operation.txt with the target.
    toProjectPage("MCU_HYBRID", "hybrid");
    finish();
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("hybrid");
    assertTrue(project.getFile("hybrid.ioc").exists());
    assertTrue(project.getFile("main.c").exists());
    assertTrue(Files.readString(project.getFile("process-operation.txt").getLocation().toFile().toPath())
        .contains("target=MCU_HYBRID"));
  }
}
