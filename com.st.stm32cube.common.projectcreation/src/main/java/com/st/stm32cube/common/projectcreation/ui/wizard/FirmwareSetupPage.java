/*
 * Builds and refreshes the firmware step of the project creation wizard. createControl lays out
 * three groups: the target and firmware package with a version combo, the repository path with a
 * link opening the firmware updater's preference page, and one radio button per library copy mode.
 * Each time the page is shown, setVisible calls updateFirmwareSetup, which reads the target chosen
 * on the wizard's target setup page and, only when it differs from the last one seen, reloads
 * name, path and versions from that target's firmware updater or restores the defaults. The
 * getters then expose the choices, and the page always reports itself complete.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.registry.IocGeneratorLibraryCopyMode;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.MCUEcoSystemIntegrationUiRegistry;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.utils.RadioButtonGroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * STM32 Project creation wizard's firmware setup page
 * 
 *         User is provided with
 *         the reference of the selected target,
 *         the name of the firmware package and a <i>Combo</i> for selecting its version,
 *         the path of the firmware repository, with a link to the firmware preference page,
 *         an "Options" <i>Group</i> of radio <i>Buttons</i> for selecting the library copy mode.
 */
public class FirmwareSetupPage extends WizardPage {

  /**
   * @brief Root composite for this wizard page
   */
  private Composite pageRootComposite;

  /**
   * @brief Text control showing the selected target reference
   */
  private Text targetReferenceText;

  /**
   * Read-only; getFirmwareName turns its empty text into null.
   */
  private Text firmwareNameText;

  /**
   * Read-only; refreshed from the target's firmware updater on target change and after the
   * preference dialog closes.
   */
  private Text firmwareInstallPathText;

  /**
   * Holds the target's package versions with the first preselected; it is enabled only when there
   * is more than one to choose.
   */
  private Combo firmwareReleaseCombo;

  private Group firmwareOptionGroup;
  /**
   * Kept so setFirmwareOptionGroupVisible can set its exclude flag and drop the hidden group from
   * the layout.
   */
  private GridData firmwareOptionGroupLayoutData;

  /**
   * One entry per library copy mode, in the iteration order of the helper's set; filled by
   * createControl and scanned by getLibraryCopyModeId.
   */
  private List<LibraryCopyModeButton> libraryCopyModeButtonList;

  /**
   * Target name of the last refresh; starts null, so a first visit with no target selected keeps
   * the default texts.
   */
  private String previousTargetName;

  /**
   * @brief Instantiate the wizard page
   */
  public FirmwareSetupPage() {
    // The title text also serves as the page name the wizard identifies the page by.
    super(UiMessages.NewProjectWizard_FirmwareSetupPage_PageTitle_Text);
    this.setTitle(UiMessages.NewProjectWizard_FirmwareSetupPage_PageTitle_Text);
    this.setDescription(UiMessages.NewProjectWizard_FirmwareSetupPage_PageDescription_Text);
    // Allocated here because createControl only adds to it.
    this.libraryCopyModeButtonList = new ArrayList<LibraryCopyModeButton>();
  }

  /**
   * @brief Create the page controls
   * 
   * @param parent the parent composite
   */
  @Override
  public void createControl(final Composite parent) {

    // Create root container with a full-size GridLayout
    this.pageRootComposite = new Composite(parent, SWT.NONE);
    this.pageRootComposite.setLayout(new GridLayout());
    this.pageRootComposite.setLayoutData(new GridData(SWT.FILL));

    // Create firmware selection group
    Group firmwareSelectionGroup = new Group(this.pageRootComposite, SWT.NONE);
    // Three columns: the target row is a label plus a text spanning two columns, the firmware row
    // is a label, the package name and the version combo.
    firmwareSelectionGroup.setLayout(new GridLayout(3, false));
    firmwareSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    firmwareSelectionGroup.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareGroup_Label);

    // Create target reference label
    Label targetReferenceLabel = new Label(firmwareSelectionGroup, SWT.NONE);
    targetReferenceLabel.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_TargetReference_Label);

    // Create target reference text
    targetReferenceText = new Text(firmwareSelectionGroup, SWT.NONE);
    targetReferenceText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text);
    targetReferenceText.setEditable(false);
    targetReferenceText
    .setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));

    // Create firmware reference label
    Label firmwareReferenceLabel = new Label(firmwareSelectionGroup, SWT.NONE);
    firmwareReferenceLabel.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareReference_Label);

    // Create firmware reference text
    firmwareNameText = new Text(firmwareSelectionGroup, SWT.NONE);
    firmwareNameText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareName_Text);
    firmwareNameText.setEditable(false);
    firmwareNameText
    .setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

    // Create firmware version combo
    firmwareReleaseCombo = new Combo(firmwareSelectionGroup, SWT.NONE);
    firmwareReleaseCombo
    .setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

    // Spacer
    new Label(this.pageRootComposite, SWT.NONE);

    // Creation firmware repository group
    Group firmwareRepositoryGroup = new Group(this.pageRootComposite, SWT.NONE);
    firmwareRepositoryGroup.setLayout(new GridLayout());
    firmwareRepositoryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    firmwareRepositoryGroup.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryGroup_Label);

    // Create firmware repository path label
    Label firmwareRepositoryPathLabel = new Label(firmwareRepositoryGroup, SWT.NONE);
    firmwareRepositoryPathLabel.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryPath_Label);

    // Create firmware repository path text
    firmwareInstallPathText = new Text(firmwareRepositoryGroup, SWT.NONE);
    firmwareInstallPathText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareRepository_Text);
    firmwareInstallPathText.setEditable(false);
    firmwareInstallPathText
    .setLayoutData(new GridData(SWT.FILL , SWT.CENTER, true, false));

    // Looked up once at creation; its label text is inserted into the link below.
    final IPreferenceNode node = getPreferenceNode(MCUEcoSystemIntegrationUiRegistry.getInstance().getFirmwareUpdaterProvider().getFirmwareUpdaterPreferencePageId());

    // Create a link to the firmware preference page
    Composite lnkFirmwareRepositoryPreferenceComposite = new Composite(firmwareRepositoryGroup, SWT.NONE);
    lnkFirmwareRepositoryPreferenceComposite.setLayout(new GridLayout());
    lnkFirmwareRepositoryPreferenceComposite.setLayoutData(new GridData());
    final Link lnkFirmwareRepositoryPreference = new Link(lnkFirmwareRepositoryPreferenceComposite, SWT.NONE);
    lnkFirmwareRepositoryPreference.setText(MessageFormat.format(UiMessages.NewProjectWizard_FirmwareSetupPage_FirmwarePreferences_Hyperlink,
                                                                 node.getLabelText()));
    lnkFirmwareRepositoryPreference.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          // Opens the preference dialog directly on the firmware updater page, with no page filter
          // and no data passed to it.
          PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(lnkFirmwareRepositoryPreference.getShell(),
           MCUEcoSystemIntegrationUiRegistry.getInstance().getFirmwareUpdaterProvider().getFirmwareUpdaterPreferencePageId(),
           null, null);

          // open blocks until the dialog closes, so the path read next includes any repository
          // change saved there.
          prefDialog.open();
          // Refresh the firmware path after the preferences dialog is closed
          firmwareInstallPathText.setText(MCUEcoSystemIntegrationUiHelper.getFirmwareUpdater(((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName()).getLocalFirmwaresRepository().getAbsolutePath());
        }
      });

    // Spacer
    new Label(this.pageRootComposite, SWT.NONE);

    
    // Create option group
    this.firmwareOptionGroup = new Group(this.pageRootComposite, SWT.NONE);
    this.firmwareOptionGroup.setLayout(new GridLayout());
    firmwareOptionGroupLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    this.firmwareOptionGroup.setLayoutData(this.firmwareOptionGroupLayoutData);
    this.firmwareOptionGroup.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_OptionGroup_Label);

    // Every selection change re-reports completeness and asks the wizard container to recompute
    // its Next and Finish buttons.
    RadioButtonGroup modeButtonGroup = new RadioButtonGroup() {
        @Override
        public void doOnSelectionUpdate() {
          // Notify wizard of the completeness state of this page
          setPageComplete(isPageComplete());
          getWizard().getContainer().updateButtons();
        }
      };

    // Create button for every copy mode
    for (IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet()) 
    {
      // The button takes the mode's label, enabled state and default selection.
      LibraryCopyModeButton copyModeButton = new LibraryCopyModeButton(this.firmwareOptionGroup, libraryCopyMode);
      this.libraryCopyModeButtonList.add(copyModeButton);
      // The group clears the other buttons when this one becomes selected.
      modeButtonGroup.addToGroup(copyModeButton.getButton());
    }
    
    // Pack controls
    this.pageRootComposite.pack();

    // Set the wizard page control
    setControl(this.pageRootComposite);
  }

  /**
   * Hides the option group when asked, and always when no copy mode exists; exclude removes it
   * from the grid so no blank space remains, and requestLayout reflows the page. Must be called
   * after createControl.
   */
  public void setFirmwareOptionGroupVisible(boolean visible)
  {
    boolean _visible = visible;
    if (MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet().isEmpty())
    {
      _visible = false;
    }
    firmwareOptionGroup.setVisible(_visible);
    firmwareOptionGroupLayoutData.exclude = !_visible;
    getControl().requestLayout();
  }



  /**
   * Walks the workbench preference tree in pre-order, parents before children, and returns the
   * first node whose id equals pageId, or null when none does.
   */
  private IPreferenceNode getPreferenceNode(String pageId) {
    for (Iterator<IPreferenceNode> iterator = PlatformUI.getWorkbench().getPreferenceManager().getElements(PreferenceManager.PRE_ORDER).iterator(); iterator.hasNext();) 
    {
      IPreferenceNode next = iterator.next();
      if (next.getId().equals(pageId))
      {
        return next;
      }
    }
    return null;
  }

  @Override
  public void setVisible(boolean visible) {
    // Refreshes before showing; packing the shell resizes it to the new contents' preferred size,
    // and layout(true, true) then re-lays every descendant.
    if (visible) {
      updateFirmwareSetup();
      pageRootComposite.getParent().getShell().pack();
      pageRootComposite.getParent().getShell().layout(true, true);
    }
    // Called last so the page appears with its updated contents.
    super.setVisible(visible);
  }

  /**
   * @brief Update firmware setup controls (Contextual to selected target)
   */
  protected void updateFirmwareSetup() {
    String targetName = ((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName();

    // Together the three tests mean equal, with null equal to null: previous null and target A
    // gives a refresh, previous A and target A returns at once.
    if ((targetName != null && targetName.equals(this.previousTargetName)) || 
        (this.previousTargetName != null && this.previousTargetName.equals(targetName)) ||
        (this.previousTargetName == null && targetName == null)) 
    {
      //nothing to do
      return ;
    }
    // Recorded even when no firmware exists, so the same unsupported target does not query again.
    // The fields then go back to their default values.
    this.previousTargetName = targetName;

    if (isFirmwareExist())
    {
      targetReferenceText.setText(((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName());
      // Each value below queries the firmware updater of the currently selected target again.
      firmwareInstallPathText.setText(MCUEcoSystemIntegrationUiHelper.getFirmwareUpdater(((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName()).getLocalFirmwaresRepository().getAbsolutePath());
      String firmwarePackageName = MCUEcoSystemIntegrationUiHelper.getFirmwareUpdater(((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName()).getFirmwarePackageName();
      if (firmwarePackageName != null)
      {
        firmwareNameText.setText(firmwarePackageName);
      }
      List<String> list = MCUEcoSystemIntegrationUiHelper.getFirmwareUpdater(((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName()).getFirmwarePackageVersionList();
      // When the updater gives no list the combo keeps its current items.
      if (list != null)
      {
        firmwareReleaseCombo.setItems(list.toArray(new String[0]));
        // For versions 1.1 and 1.0 the combo shows 1.1 and is enabled; a single version is shown
        // but locked, and an empty list selects nothing since SWT ignores an out-of-range index.
        firmwareReleaseCombo.select(0);
        firmwareReleaseCombo.setEnabled(list.size() > 1);
      }
    }
    else
    {
      // Emptying the combo makes getFirmwareVersion return null.
      targetReferenceText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text);
      firmwareNameText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareName_Text);
      firmwareInstallPathText.setText(UiMessages.NewProjectWizard_FirmwareSetupPage_DefaultFirmwareRepository_Text);
      firmwareReleaseCombo.removeAll();
    }
  }

  /**
   * True only when the generator from getIocGenerator supports the selected target and that
   * target's firmware updater reports a package name.
   */
  private boolean isFirmwareExist() 
  {
    String targetName = ((STM32ProjectWizard)getWizard()).getTargetSetupPage().getSelectedTargetName();
    if (MCUEcoSystemIntegrationHelper.getIocGenerator().isTargetSupported(targetName))
    {
      return MCUEcoSystemIntegrationUiHelper.getFirmwareUpdater(targetName).getFirmwarePackageName() != null;
    }
    return false;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
   */
  @Override
  public boolean isPageComplete() {
    // Always true, so this page never blocks Next or Finish.
    return true;
  }
  
  public String getFirmwareName() {
    if (firmwareNameText.getText().isEmpty())
    {
      return null;
    }
    else
    {
      return firmwareNameText.getText();
    }
  }
    
  /**
   * Returns null whenever the combo has no items, even if the user typed a version.
   */
  public String getFirmwareVersion() {
    if (firmwareReleaseCombo.getItems().length != 0)
    {
      // The combo is editable, so its text is the chosen item or the version that the user typed.
      return firmwareReleaseCombo.getText();
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Returns the text as shown, which is the default repository text when the target has no
   * firmware.
   */
  public String getFirmwareRepository() {
    return firmwareInstallPathText.getText();
  }
  
  /**
   * Pairs a radio button with the copy mode it stands for, so the selected button can be mapped
   * back to a mode id.
   */
  private class LibraryCopyModeButton{
    
    private Button button;
    private IocGeneratorLibraryCopyMode libraryCopyMode;
    
    public LibraryCopyModeButton(Composite parent, IocGeneratorLibraryCopyMode libraryCopyMode) {
      super();
      button = new Button(parent, SWT.RADIO);
      this.libraryCopyMode = libraryCopyMode;
      button.setText(libraryCopyMode.getLabel());
      button.setEnabled(libraryCopyMode.isEnabled());
      button.setSelection(libraryCopyMode.isDefaultSelection());
    }
    
    public IocGeneratorLibraryCopyMode getLibraryCopyMode() {
      return libraryCopyMode;
    }
    
    public Button getButton() {
      return button;
    }
  }
  
  /**
   * Returns the id of the first selected button's mode; with none selected, the id of the first
   * mode in the helper's set marked as default; -1 when neither exists.
   */
  public int getLibraryCopyModeId() {
    for(LibraryCopyModeButton libraryCopyModeButton: libraryCopyModeButtonList) {
      if (libraryCopyModeButton.getButton().getSelection()) {
        return libraryCopyModeButton.getLibraryCopyMode().getId();
      }
    }
    // No button selected: fall back on the default copy mode
    for (IocGeneratorLibraryCopyMode libraryCopyMode : MCUEcoSystemIntegrationHelper.getIocGeneratorLibraryCopyModeSet()) 
    {
      if (libraryCopyMode.isDefaultSelection())
      {
        return libraryCopyMode.getId();
      }
    }
    return -1;
  }
}
