/*
 * Holds the localized texts of the project creation wizard and its preference page as static
 * String fields, filled once by the Eclipse NLS mechanism when the class is loaded; other classes
 * read the fields directly, as the firmware page does for its labels, titles and default values.
 */
package com.st.stm32cube.common.projectcreation.ui;

import org.eclipse.osgi.util.NLS;

public class UiMessages extends NLS{

  // Class initialization code
  static
  {
    // Runs before any field is read; the bundle name is this class's qualified name, so NLS looks
    // for a properties file of that base name next to the class and assigns each key's value to
    // the field of the same name.
    NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
  }

  // Private constructor: no instances
  private UiMessages() {}


  /**
   * Fields stay public, static and non-final because NLS sets them by reflection; renaming a field
   * requires renaming its key too.
   */
  public static  String NewProjectWizard_Title;

  public static  String  NewProjectWizard_TargetSetupPage_MCUFinder_Init;
  public static  String  NewProjectWizard_TargetSetupPage_PageTitle_Text;
  public static  String  NewProjectWizard_TargetSetupPage_PageDescription_Text;

  public static  String  NewProjectWizard_ProjectSetupPage_PageTitle_Text;
  public static  String  NewProjectWizard_ProjectSetupPage_PageDescription_Text;

  public static  String  NewProjectWizard_FirmwareSetupPage_PageTitle_Text;
  public static  String  NewProjectWizard_FirmwareSetupPage_PageDescription_Text;

  public static  String  NewProjectWizard_ProjectSetupPage_ProjectName_Label;
  public static  String  NewProjectWizard_ProjectSetupPage_DefaultProjectLocationUsage_Label;
  public static  String  NewProjectWizard_ProjectSetupPage_ProjectLocation_Label;
  public static  String  NewProjectWizard_ProjectSetupPage_BrowseProjectLocationButton_Label;
  public static  String  NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Title;
  public static  String  NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Text;
  public static  String  NewProjectWizard_ProjectSetupPage_OptionGroup_Label;
  public static  String  NewProjectWizard_ProjectSetupPage_OptionGroup_ContributionError_Text;
  public static  String  NewProjectWizard_ProjectSetupPage_LanguageGroup_Label;

  public static  String  NewProjectWizard_FirmwareSetupPage_OptionGroup_Label;
  public static  String  NewProjectWizard_FirmwareSetupPage_FirmwareGroup_Label;
  public static  String  NewProjectWizard_FirmwareSetupPage_TargetReference_Label;
  public static  String  NewProjectWizard_FirmwareSetupPage_FirmwareReference_Label;
  public static  String  NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryGroup_Label;
  public static  String  NewProjectWizard_FirmwareSetupPage_FirmwareRepositoryPath_Label;
  /**
   * Used as a MessageFormat pattern: its {0} receives the label text of the firmware preference
   * page.
   */
  public static  String  NewProjectWizard_FirmwareSetupPage_FirmwarePreferences_Hyperlink;
  /**
   * The default firmware name, target name and repository texts fill the firmware page's read-only
   * fields when it is built and again whenever the selected target yields no firmware package.
   */
  public static  String  NewProjectWizard_FirmwareSetupPage_DefaultFirmwareName_Text;
  public static  String  NewProjectWizard_FirmwareSetupPage_DefaultFirmwareVersion_Text;
  public static  String  NewProjectWizard_FirmwareSetupPage_DefaultTargetName_Text;
  public static  String  NewProjectWizard_FirmwareSetupPage_DefaultFirmwareRepository_Text;

  public static  String  PreferencePage_TopPage_PageLinkPrefix_Label;

  public static  String  NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt;
  public static  String  NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt;
  public static  String  NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt;
  public static  String  NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Title;
  public static  String  NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Message;

  public static  String  TargetSupportCheck_UnSupportedTargetName_Txt;
  public static  String  TargetSupportCheck_UnSupportedPreviewTargetName_Txt;

  public static  String  NewProjectWizard_WaitForCompletion_Txt;
}
