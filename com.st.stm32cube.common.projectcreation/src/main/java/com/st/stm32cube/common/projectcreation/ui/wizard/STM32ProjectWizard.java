/*
 * Provides a three-page wizard (target, project, firmware) that creates a project from the user's
 * choices. When the user finishes, performFinish resolves the project and picks the registered
 * providers that accept the selected target. With no provider, it generates an ioc file and opens
 * it in its editor to generate the project. With exactly one provider, that provider runs,
 * optionally after the same ioc step. On failure it closes the active ioc editor and deletes the
 * project, then reveals and refreshes whatever project remains. Editor opening is split across
 * threads: doOpenIocEditor runs a worker through the wizard container, and that worker hands the
 * UI work to the display thread and polls until it is done.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIocEditorAdapter;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.preferences.MCUPreferencesPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities.ProjectLanguage;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;
import com.st.stm32cube.common.projectcreation.ui.registry.MCUProjectCreationUiRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * Each page is built once in the constructor, and the same instances serve addPages,
 * getStartingPage and the getters that performFinish reads from.
 */
public class STM32ProjectWizard extends Wizard implements INewWizard {
	// sub-pages
	private TargetSetupPage targetSetupPage;
	private ProjectSetupPage projectSetupPage;
	private FirmwareSetupPage firmwareSetupPage;

	/**
	 * Filled once when the class loads and shared by all wizard instances;
	 * getProjectCreationProcessOperationProviderSet filters it per target.
	 */
	private static Set<IMCUProjectCreationProcessOperationProvider> projectCreationProcessOperationProviderSet;
	static {
		projectCreationProcessOperationProviderSet = MCUProjectCreationUiRegistry.getInstance()
				.getProjectCreationProcessOperationProviderSet();
	}

	/**
	 * Pages are only constructed here; their controls are built later by the wizard framework.
	 */
	public STM32ProjectWizard() {
		targetSetupPage = new TargetSetupPage();
		projectSetupPage = new ProjectSetupPage();
		firmwareSetupPage = new FirmwareSetupPage();
		setWindowTitle(UiMessages.NewProjectWizard_Title);
		setDefaultPageImageDescriptor(MCUPreferencesPlugin.getImageDescriptor("icons/STM32CubeIDE_icon_64px.png"));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// The order of these calls sets the Next/Back order of the pages.
		addPage(targetSetupPage);
		addPage(projectSetupPage);
		addPage(firmwareSetupPage);
		super.addPages();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Every return path restores the arrow cursor, at the early failure below and just before
		// the final return.
		getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		IProject project = null;
		try {
			// If the project cannot be resolved, nothing has been generated yet, so returning
			// false leaves the wizard open with nothing to roll back.
			project = ProjectUtilities.getProject(getProjectSetupPage().getProjectLocation(),
					getProjectSetupPage().getProjectName());
		} catch (CoreException e) {
			MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
			getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
			return false;
		}
		
		// Lets the firmware page commit its current state before its name, version, repository and
		// copy mode are read below.
		getFirmwareSetupPage().updateFirmwareSetup();

		IWorkbench workbench = PlatformUI.getWorkbench();
		final IIntroPart introPart = workbench.getIntroManager().getIntro();
		if (introPart != null) {
			workbench.getIntroManager().closeIntro(introPart);
		}

		final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// Captured before any editor is opened; used at the end to find the Project Explorer view.
		final IWorkbenchPage page = window.getActivePage();

		// The number of matching providers picks the path: zero uses the default ioc generation,
		// one delegates to that provider, and two or more fall through to failure.
		Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = getProjectCreationProcessOperationProviderSet(
				getTargetSetupPage().getSelectedTargetName());
		boolean status = true;
		if (validProjectCreationProcessOperationProviderSet.isEmpty()) {
			final IFile iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().generate(project,
					ProjectLanguage.CPP.equals(getProjectSetupPage().getProjectLanguage()), false,
					getTargetSetupPage().getSelectedTargetName(), getFirmwareSetupPage().getFirmwareName(),
					getFirmwareSetupPage().getFirmwareVersion(), getFirmwareSetupPage().getFirmwareRepository(),
					getFirmwareSetupPage().getLibraryCopyModeId());

			status = iocFile != null;

			status = doOpenIocEditor(iocFile);
		} else if (validProjectCreationProcessOperationProviderSet.size() == 1) {
			IMCUProjectCreationProcessOperationProvider validProjectCreationProcessOperationProvider = validProjectCreationProcessOperationProviderSet
					.iterator().next();
			// A provider may ask for the ioc step to run first, and it is only called when that
			// step succeeded.
			if (validProjectCreationProcessOperationProvider.isIocGenerationRequired()) {
				final IFile iocFile = MCUEcoSystemIntegrationHelper.getIocGenerator().generate(project,
						ProjectLanguage.CPP.equals(getProjectSetupPage().getProjectLanguage()), false,
						getTargetSetupPage().getSelectedTargetName(), getFirmwareSetupPage().getFirmwareName(),
						getFirmwareSetupPage().getFirmwareVersion(), getFirmwareSetupPage().getFirmwareRepository(),
						getFirmwareSetupPage().getLibraryCopyModeId());

				status = iocFile != null;

				if (status) {
					status = doOpenIocEditor(iocFile);
				}
			}

			if (status) {
				// Receives the wizard itself so it can read the page values.
				status = validProjectCreationProcessOperationProvider.doProjectCreationProcessOperation(this);
			}
		} else {
			// Several providers claim the target and none is chosen, so creation is treated as
			// failed and rolled back.
			status = false;
		}

		// Rollback closes the active ioc editor without saving, then force-deletes the project; a
		// failed delete is only logged.
		if (!status) {
			IIocEditorAdapter iocEditor = MCUEcoSystemIntegrationUiHelper.getActiveIocEditor();
			if (iocEditor != null) {
				workbench.getActiveWorkbenchWindow().getActivePage().closeEditor(iocEditor, false);
			}
			
			// Delete the project if its creation did not complete successfully.
			if (project.exists()) {
				try {
					project.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
				}
			}
		}

		// Reached after success and also after a rollback whose delete failed, so a leftover
		// project is still shown.
		if (project.exists() && project.isOpen()) {
			try {
				if (page != null) {
					IViewPart view = page.findView(IPageLayout.ID_PROJECT_EXPLORER);
					// Selecting the project's members reveals them in the tree, and the following
					// empty selection clears the highlight again.
					if (view != null) {
						((ISetSelectionTarget) view).selectReveal(new StructuredSelection(project.members()));
						((ISetSelectionTarget) view).selectReveal(new StructuredSelection());
					}
				}

				// Refreshes the full resource tree so files written to disk during generation
				// appear in the workspace.
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
			}
		}
		getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		return status;
	}

	/**
	 * Returns false for a null file or when the container run fails. Otherwise it returns what
	 * _doOpenIocEditor reported from the worker thread.
	 */
	private boolean doOpenIocEditor(final IFile iocFile) {
		if (iocFile != null) {
			// An AtomicReference is used because the anonymous runnable can only capture
			// effectively final locals.
			final AtomicReference<Boolean> status = new AtomicReference<>();
			status.set(false);

			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) {
					monitor.beginTask(UiMessages.NewProjectWizard_WaitForCompletion_Txt, IProgressMonitor.UNKNOWN);
					status.set(_doOpenIocEditor(iocFile));
				}
			};

			try {
				// Forks the runnable to a non-cancelable background thread, keeping the UI thread
				// free to run the work posted by _doOpenIocEditor.
				getContainer().run(true, false, runnable);
			} catch (InvocationTargetException | InterruptedException e) {
				MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
			}

			return status.get();
		}

		return false;
	}

	/**
	 * Called off the UI thread. It posts the editor work to the display thread, blocks until that
	 * work signals completion, and returns true only if project generation succeeded.
	 */
	private boolean _doOpenIocEditor(final IFile iocFile) {
		if (iocFile != null) {
			final AtomicReference<Boolean> status = new AtomicReference<>();
			status.set(false);

			final AtomicReference<Boolean> done = new AtomicReference<>();
			done.set(false);

			// Opening editors needs the UI thread; asyncExec queues the work while the calling
			// worker waits below.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry()
							.getDefaultEditor(iocFile.getName());
					if (desc != null) {
						try {
							IWorkbenchWindow activeWorkBenchWindow = PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow();
							if (activeWorkBenchWindow != null) {
								IWorkbenchPage page = activeWorkBenchWindow.getActivePage();
								if (page != null) {
									// The ioc editor is taken to be the active one right after
									// openEditor returns.
									page.openEditor(new FileEditorInput(iocFile), desc.getId());

									IIocEditorAdapter iocEditor = MCUEcoSystemIntegrationUiHelper.getActiveIocEditor();
									if (iocEditor != null) {
										// Generation from the editor decides the result; a missing
										// adapter or a false return leaves status false.
										if (iocEditor.generateProject(true)) {
											status.set(true);
										}
									}
								}
							}
						} catch (PartInitException e) {
							MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
						}
					}
					// Set on every path that reaches here: a missing descriptor, window or page,
					// or a caught PartInitException. This lets the polling loop end.
					done.set(true);
				}
			});

			// Polls every 200 ms. An interrupt is logged and polling continues until the UI work
			// is done.
			while (!done.get()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), e);
				}
			}

			return status.get();
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// Requires every added page to be complete, including the target page even when
		// getStartingPage skips it.
		for (IWizardPage page : getPages()) {
			if (!page.isPageComplete()) {
				return false;
			}
		}
		return true;
	}

	public TargetSetupPage getTargetSetupPage() {
		return targetSetupPage;
	}

	public ProjectSetupPage getProjectSetupPage() {
		return projectSetupPage;
	}

	public FirmwareSetupPage getFirmwareSetupPage() {
		return firmwareSetupPage;
	}

	/**
	 * Returns a new set of the providers whose isValid accepts the target; it is empty when none
	 * match.
	 */
	protected static Set<IMCUProjectCreationProcessOperationProvider> getProjectCreationProcessOperationProviderSet(
			String targetName) {
		Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = new HashSet<>();
		for (IMCUProjectCreationProcessOperationProvider projectCreationProcessOperationProvider : projectCreationProcessOperationProviderSet) {
			if (projectCreationProcessOperationProvider.isValid(targetName)) {
				validProjectCreationProcessOperationProviderSet.add(projectCreationProcessOperationProvider);
			}
		}
		return validProjectCreationProcessOperationProviderSet;
	}

	@Override
	public boolean needsProgressMonitor() {
		// Needed so getContainer().run in doOpenIocEditor has a progress monitor to report into.
		return true;
	}

	@Override
	public IWizardPage getStartingPage() {
		// When the target is defined at runtime, the wizard opens directly on the project page.
		if (!TargetSetupPage.isTargetDefinedAtRuntime()) {
			return targetSetupPage;
		} else {
			return projectSetupPage;
		}
	}
}
