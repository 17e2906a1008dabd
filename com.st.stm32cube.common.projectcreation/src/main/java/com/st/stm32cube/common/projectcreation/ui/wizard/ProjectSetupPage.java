package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationWizardOptionGroupProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.MCUProjectCreationUiRegistry;
import com.st.stm32cube.common.projectcreation.ui.utils.RadioButtonGroup;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * New STM32Cube project wizard page for project setup
 */
public class ProjectSetupPage extends WizardPage
{
	/**
	 * Wizard root Composite
	 */
	private Composite pageRootComposite;

	/**
	 * Wizard Project setup option group composite
	 */
	private Composite mainProjectSetupOptionGroupComposite;

	/**
	 * Current Project setup option group composite
	 */	
	private MCUProjectCreationWizardOptionGroupCompositeAbstract projectSetupOptionComposite;

	/**
	 * Target Name
	 */
	private String targetName;

	/**
	 * Project name Text Box
	 */
	private Text projectNameText;

	/**
	 * Use the default (workspace) folder for project location Check Button
	 */
	private Button useDefaultProjectLocationCheckButton;
	
	/**
	 * Project Location Selection + Browse button SubComposite
	 */
	private Label projectLocationLabel;
	private Text projectLocationText;
	private Button projectLocationBrowseButton;

	/**
	 * Project programming language selection Radio Button Widgets
	 */
	private Button cLangButton;
	private Button cppLangButton;

	/**
	 * Is page valid ?
	 */
	private boolean isValid;

	/**
	 * Wizard Page constructor
	 */
	public ProjectSetupPage()
	{
		// Page constructor
		super(UiMessages.NewProjectWizard_ProjectSetupPage_PageTitle_Text);

		// Page title
		setTitle(UiMessages.NewProjectWizard_ProjectSetupPage_PageTitle_Text);

		// Page description string
		setDescription(UiMessages.NewProjectWizard_ProjectSetupPage_PageDescription_Text);
	}

	// DialogPage Implementation
	/**
	 * Creates the top level control for this dialog page under the given parent
	 * composite. <br>
	 * Implementations are responsible for creating the visual realization of this
	 * dialog page, including all controls and composites. The created control can
	 * be retrieved using <code>getControl</code>.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public void createControl(Composite parent)
	{
		// Root composite
		pageRootComposite = new Composite(parent, SWT.NONE);
		pageRootComposite.setLayout(new GridLayout());
		pageRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Project parameters group composite
		Group projectNameGroup = new Group(pageRootComposite, SWT.NONE);
		projectNameGroup.setLayout(new GridLayout(3, false));
		projectNameGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Project name label
		Label projectNameLabel = new Label(projectNameGroup, SWT.NONE);
		projectNameLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectName_Label);

		// Project name text field
		projectNameText = new Text(projectNameGroup, SWT.BORDER);
		projectNameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		// Focus here is usually lost when the wizard shows the page; setVisible forces it again.
		projectNameText.setFocus();
		projectNameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Update wizard completion status on modify
				setPageComplete(isProjectLocationValid());
			}
		});

		// Use default project location
		useDefaultProjectLocationCheckButton = new Button(projectNameGroup, SWT.CHECK);
		useDefaultProjectLocationCheckButton
				.setText(UiMessages.NewProjectWizard_ProjectSetupPage_DefaultProjectLocationUsage_Label);
		useDefaultProjectLocationCheckButton.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, true, 3, 1));
		useDefaultProjectLocationCheckButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Update project location selection enabling
				setProjectLocationSelectionEnabled(!useDefaultProjectLocationCheckButton.getSelection());

				// On default location: set it
				if (useDefaultProjectLocationCheckButton.getSelection())
				{
					setDefaultProjectLocation();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// Do nothing
			}
		});
		// setSelection does not fire the selection listener, so the location widgets are disabled
		// explicitly further down.
		useDefaultProjectLocationCheckButton.setSelection(true);

		// Project Location
		projectLocationLabel = new Label(projectNameGroup, SWT.NONE);
		projectLocationLabel.setText(UiMessages.NewProjectWizard_ProjectSetupPage_ProjectLocation_Label);
		projectLocationText = new Text(projectNameGroup, SWT.BORDER);
		// This runs before the location modify listener is added, so the initial text does not
		// trigger that listener; validation is called directly inside setDefaultProjectLocation
		// instead.
		setDefaultProjectLocation();
		projectLocationText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		projectLocationBrowseButton = new Button(projectNameGroup, SWT.PUSH);
		projectLocationBrowseButton.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationButton_Label);
		projectLocationBrowseButton.addSelectionListener(new SelectionAdapter()
		{							
			/**
			 * On widget Selected function 
			 */
			public void widgetSelected(SelectionEvent event)
			{
				// New directory selection
				DirectoryDialog dlg = new DirectoryDialog(projectNameGroup.getShell());
				dlg.setFilterPath(projectLocationText.getText());
				
				// Set directory selection dialog title and text
				dlg.setText(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Title);
				dlg.setMessage(UiMessages.NewProjectWizard_ProjectSetupPage_BrowseProjectLocationDialog_Text);
				
				// Open directory selection dialog
				String dir = dlg.open();
				
				// Update STM32Cube project location
				if (dir != null)
				{
					projectLocationText.setText(dir);
				}
			}
		});
		projectLocationText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Update wizard completion status on modify
				setPageComplete(isProjectLocationValid());
			}
		});
		// Runs after all three location widgets exist, because setProjectLocationSelectionEnabled
		// dereferences each of them.
		setProjectLocationSelectionEnabled(!useDefaultProjectLocationCheckButton.getSelection());

		// Project setup group
		Group projectSetupOptionGroup = new Group(pageRootComposite, SWT.NONE);
		projectSetupOptionGroup.setLayout(new GridLayout());
		projectSetupOptionGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		projectSetupOptionGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_OptionGroup_Label);
		
		// Project Setup Option parent group
		mainProjectSetupOptionGroupComposite = new Composite(projectSetupOptionGroup, SWT.NONE);
		mainProjectSetupOptionGroupComposite.setLayout(new GridLayout());
		mainProjectSetupOptionGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Programming Language selection group
		Group languageOptionsGroup = new Group(mainProjectSetupOptionGroupComposite, SWT.NONE);
		languageOptionsGroup.setLayout(new GridLayout(2, false));
		languageOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		languageOptionsGroup.setText(UiMessages.NewProjectWizard_ProjectSetupPage_LanguageGroup_Label);

		cLangButton = new Button(languageOptionsGroup, SWT.RADIO);
		cLangButton.setText(ProjectUtilities.ProjectLanguage.C.getLabel());
		cppLangButton = new Button(languageOptionsGroup, SWT.RADIO);
		cppLangButton.setText(ProjectUtilities.ProjectLanguage.CPP.getLabel());

		// Add Radio buttons to exclusive group
		RadioButtonGroup languageButtonGroup = new RadioButtonGroup()
		{
			@Override
			public void doOnSelectionUpdate()
			{
				// Update wizard completion status on modify
				setPageComplete(isPageComplete());
				// setPageComplete only refreshes buttons when this page is current, so the
				// explicit update covers Next enablement too.
				getWizard().getContainer().updateButtons();
			}
		};

		languageButtonGroup.addToGroup(cLangButton);
		languageButtonGroup.addToGroup(cppLangButton);
		// Unlike a user click, this programmatic setSelection starts the group with C selected
		// without firing its selection listener.
		cLangButton.setSelection(true);
		
		// Setup option group composite
		projectSetupOptionComposite = getDefaultProjectSetupOptionComposite();

		// Pack parent composite with sub-composite
		pageRootComposite.pack();

		// Set page composite
		setControl(pageRootComposite);
	}
	
	/**
	 * Sets default project location (Workspace location)
	 */
	private void setDefaultProjectLocation()
	{		
		// Set Workspace default location
		projectLocationText.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		
		// Update wizard completion status
		setPageComplete(isProjectLocationValid());			
	}
	
	/**
	 * Sets project location widgets selection enabling
	 * 
	 * @param enabled
	 */
	private void setProjectLocationSelectionEnabled(boolean enabled)
	{		
		// Set project location widget status
		projectLocationLabel.setEnabled(enabled);
		projectLocationText.setEnabled(enabled);
		projectLocationBrowseButton.setEnabled(enabled);
	}

	/**
	 * Getter of default project setup option group composite
	 */
	private MCUProjectCreationWizardOptionGroupCompositeAbstract getDefaultProjectSetupOptionComposite()
	{
		// Hidden placeholder used until a provider contributes a composite, so
		// projectSetupOptionComposite is never null once createControl has run.
		return new MCUProjectCreationWizardOptionGroupCompositeAbstract(this, mainProjectSetupOptionGroupComposite,
				SWT.NONE)
		{
			// Minimal layout composite (do not allow packing in page)
			public void createControl(Composite parent)
			{
				setLayout(new GridLayout());
				GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
				// exclude removes the invisible composite from grid layout so it takes no space in
				// the page.
				gd.exclude = true;
				setLayoutData(gd);
				setVisible(false);
			}

			public boolean isOptionGroupValid()
			{
				return true;
			}

			public boolean canFlipToNextPage()
			{
				return true;
			}
		};
	}

	// IWizardPage Implementation
	/**
	 * Pack dialog on visibility
	 */
	public void setVisible(boolean visible)
	{
		// If page visible
		if (visible)
		{
			// Set Option Group Composite
			setOptionGroupComposite();

			// Pack wizard page
			pageRootComposite.getParent().getShell().pack();
			// Pack then layout with all=true and changed=true, so the shell resizes to a newly
			// swapped option composite and its children are laid out again.
			pageRootComposite.getParent().getShell().layout(true, true);
		}

		// Release call
		super.setVisible(visible);

		// If page visible
		if (visible)
		{
			// Get the active Workbench window
			IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// No active workbench window exists while the workbench is starting or has no focused
			// window, so activation is skipped then.
			if (win != null)
			{
				// Active windows reference
				win.getShell().forceActive();

				// Toggle dialog shell visibility
				getShell().setVisible(false);
				// Hiding then showing the dialog shell brings it back in front of the workbench
				// window activated just above.
				getShell().setVisible(true);
			}

			// Set initial focus on project name
			if (projectNameText != null && !projectNameText.isDisposed())
			{
				// forceFocus rather than setFocus, so the name field takes focus even after the
				// shell has been re-shown.
				projectNameText.forceFocus();
			}
		}
	}

	/**
	 * Is page Complete ?
	 */
	public boolean isPageComplete()
	{
		// Check whether Project Setup option group composite is valid and project is valid
		if (projectSetupOptionComposite.isOptionGroupValid() && isValid)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Can flip to next page ?
	 */
	public boolean canFlipToNextPage()
	{
		// Check project validity and option group flip capability
		if (projectSetupOptionComposite.canFlipToNextPage() && isValid)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Wizard page management
	/**
	 * Check the validity of project name String
	 */
	private boolean isProjectNameValid()
	{
		// Get project name
		String projectName = projectNameText.getText();

		// Check project name validity			
		IStatus projectNameValidityStatus = ProjectUtilities.checkProjectNameValidity(projectName);
		
		// Reset page message
		setMessage(null, getMessageType());

		// A WARNING status is shown but does not invalidate the page; only ERROR sets isValid to
		// false.
		if (!projectNameValidityStatus.isOK())
		{
			// Set page warning/error message
			setMessage(projectNameValidityStatus.getMessage(),
					projectNameValidityStatus.getSeverity() == IStatus.ERROR ? IMessageProvider.ERROR
							: IMessageProvider.WARNING);

		}
		
		// Set status
		isValid = (projectNameValidityStatus.getSeverity() != IStatus.ERROR);
		
		return isValid;
	}

	/**
	 * Check the validity of project name and project location
	 */
	private boolean isProjectLocationValid()
	{
		if (isProjectNameValid())
		{
			// Get project parameters
			String projectName = projectNameText.getText();
			// Null when the default location is checked; checkProjectLocationValidity receives
			// that null for the workspace case.
			String projectLocation = getProjectLocation();
			
			// Check project location validity			
			IStatus projectLocationValidityStatus = ProjectUtilities.checkProjectLocationValidity(projectLocation, projectName);
			
			// Reset page message
			setMessage(null, getMessageType());
			
			// Check warning/error message
			if (!projectLocationValidityStatus.isOK())
			{
				// Set page warning/error message
				setMessage(projectLocationValidityStatus.getMessage(),
						projectLocationValidityStatus.getSeverity() == IStatus.ERROR ? IMessageProvider.ERROR
								: IMessageProvider.WARNING);
			}
			
			// Set status
			isValid = (projectLocationValidityStatus.getSeverity() != IStatus.ERROR);
			
			// isValid keeps the result of the last check run, and isPageComplete and
			// canFlipToNextPage read it without revalidating.
			return isValid;			
		}
		else
		{
			// isValid was already set to false by isProjectNameValid, so the location check is
			// skipped without touching it.
			return false;
		}
	}
	
	/**
	 * Set Project Setup Option Page internal composite depending on current page
	 * parameters and registered Project Setup Option Page Contribution
	 */
	private void setOptionGroupComposite()
	{
		// Selected Target name
		String targetName = ((STM32ProjectWizard) getWizard()).getTargetSetupPage().getSelectedTargetName();

		// Target reset status flag
		boolean isTargetUpdated = false;

		// Updated target name
		if (!targetName.equals(this.targetName))
		{
			// Set target name
			this.targetName = targetName;

			// Set update flag 
			isTargetUpdated = true;
		}
		
		// Get valid option contributions for current page settings
		Set<MCUProjectCreationWizardOptionGroupCompositeAbstract> optionGroupCompositeSet = new HashSet<MCUProjectCreationWizardOptionGroupCompositeAbstract>();
		
		// If composite is not yet set: check all contribution
		// If target has changed: check all contributions
		if (projectSetupOptionComposite == null || isTargetUpdated)
		{
			// Set default project composite option providers
			for (IMCUProjectCreationWizardOptionGroupProvider projectSetupPageOptionGroupProvider : MCUProjectCreationUiRegistry
					.getInstance().getProjectSetupOptionGroupProviderSet())
			{
				// Check whether provider is valid for given target name
				if (projectSetupPageOptionGroupProvider.isValid(this.targetName))
				{
					// Each matching provider is asked for a new composite under the shared parent,
					// so every call adds widgets there; when more than one matches, all are disposed
					// below.
					optionGroupCompositeSet.add(projectSetupPageOptionGroupProvider.getOptionGroupComposite(this,
							mainProjectSetupOptionGroupComposite));
				}
			}
		}
		else
		{
			// Reuse current selected Option Group page
			optionGroupCompositeSet.add(projectSetupOptionComposite);
		}
		
		// Set Project setup option group composite (Note that target reset status flag has already been set before update)
		if (optionGroupCompositeSet.isEmpty())
		{
			// Set default project setup option composite
			projectSetupOptionComposite.dispose();
			// No provider matched the new target, so the previous composite is disposed and
			// replaced by the hidden default, which always reports valid.
			projectSetupOptionComposite = getDefaultProjectSetupOptionComposite();
		}
		else if (optionGroupCompositeSet.size() != 1)
		{
			// Project setup option composite contribution error (max one page can be contributed for given target name)
			projectSetupOptionComposite.dispose();
			for (MCUProjectCreationWizardOptionGroupCompositeAbstract optionGroupComposite : optionGroupCompositeSet)
			{
				optionGroupComposite.dispose();
			}
			// More than one provider matched; an error label composite is shown whose false
			// validity blocks both Finish and Next until the target changes.
			projectSetupOptionComposite = new MCUProjectCreationWizardOptionGroupCompositeAbstract(this,
					mainProjectSetupOptionGroupComposite, SWT.NONE)
			{
				public void createControl(Composite parent)
				{
					parent.setLayout(new GridLayout());
					// Option Group contribution error message Label
					Label projectSetupOptionContributionErrorLabel = new Label(parent, SWT.NONE);
					projectSetupOptionContributionErrorLabel
							.setText(UiMessages.NewProjectWizard_ProjectSetupPage_OptionGroup_ContributionError_Text);

					// Text displayed in dark red
					projectSetupOptionContributionErrorLabel
							.setForeground(mainProjectSetupOptionGroupComposite.getShell().getDisplay()
									.getSystemColor(SWT.COLOR_DARK_RED));
				}

				public boolean isOptionGroupValid()
				{
					return false;
				}

				public boolean canFlipToNextPage()
				{
					return false;
				}
			};
		}
		else
		{
			// Dispose the former composite if the target has changed
			if (isTargetUpdated)
			{
				// Only when the target changed is the old composite a different instance;
				// otherwise the set holds the current one and disposing it would destroy the
				// reused widget.
				projectSetupOptionComposite.dispose();
			}

			// Set contributed Project setup option composite
			projectSetupOptionComposite = optionGroupCompositeSet.iterator().next();
		}		
	}
		
	// Getters
	/**
	 * GetProjectName
	 */
	public String getProjectName()
	{
		return projectNameText.getText();
	}

	/**
	 * GetProjectLocation
	 */
	public String getProjectLocation()
	{
		// Null signals the workspace default location rather than the text field value, even
		// though the field shows that path.
		if (useDefaultProjectLocationCheckButton.getSelection())
		{
			// Set location to null for default location usage
			return null;
		}
		else
		{	
			return projectLocationText.getText();
		}		
	}
	
	/**
	 * GetProjectLocationURI
	 */
	public URI getProjectLocationURI() throws URISyntaxException
	{
		// For example, a location of "C:\\proj" on Windows becomes "file:/C:/proj/"; the default
		// location yields null.
		return (getProjectLocation() == null) ? null : new File(getProjectLocation()).toURI();
	}
	
	/**
	 * GetProgramming Language
	 */
	public ProjectUtilities.ProjectLanguage getProjectLanguage()
	{
		if (cLangButton.getSelection())
		{
			return ProjectUtilities.ProjectLanguage.C;
		}			
		else if (cppLangButton.getSelection())
		{
			return ProjectUtilities.ProjectLanguage.CPP;
		}
		else
		{
			// Reached only if neither radio button is selected, which the initial C selection
			// prevents unless cleared.
			return null;
		}
	}
	
	/**
	 * Get Project Setup option composite
	 */
	public MCUProjectCreationWizardOptionGroupCompositeAbstract getProjectSetupOptionComposite()
	{
		return projectSetupOptionComposite;
	}
}
