/*
 * Lets the user pick an MCU or board through an embedded target selector, or takes the target from
 * a "-targetName" application argument and keeps the page hidden. createControl gets the selector
 * and registers a listener that runs validateTargetSelection on the UI thread. It also stores the
 * selector as data on the wizard shell's parent, so the static selectMcu, selectBoard and
 * supported-target helpers can reach it from a Shell. Validation checks IDE support and IOC editor
 * support, stores the outcome in isTargetValid for canFlipToNextPage, and leaves button refresh,
 * messages and dialogs to updateUiOnTargetValidation. setVisible fits the shell to the selector
 * and restores the previous page's size when the page is hidden.
 */
package com.st.stm32cube.common.projectcreation.ui.wizard;

import com.st.stm32cube.common.ecosystemintegration.core.MCUEcoSystemIntegrationHelper;
import com.st.stm32cube.common.ecosystemintegration.core.MarketingStatusEnum;
import com.st.stm32cube.common.ecosystemintegration.ui.core.MCUEcoSystemIntegrationUiHelper;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.IIdeDescriptor;
import com.st.stm32cube.common.ecosystemintegration.ui.registry.ITargetSelectorAdapter;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.MCUProjectCreationPlugin;
import com.st.stm32cube.common.projectcreation.ui.UiMessages;
import com.st.stm32cube.common.projectcreation.ui.registry.IMCUProjectCreationProcessOperationProvider;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Default page shown when creating a new project in stm32cube environment. Allow to specify target (i.e. MCU
 * or Board).
 * 
 */
public class TargetSetupPage extends WizardPage {

    /**
     * Root composite built in createControl; the selector is embedded in it and it becomes the
     * page control.
     */
    private Composite pageRootComposite;
    /**
     * Null when the helper returns no selector, in which case createControl cancels the wizard.
     */
    private ITargetSelectorAdapter targetSelector;

    // key under which the target selector instance is stored as composite data
    private final static String AWT_SWT_ADAPTER_TARGETSELECTOR = "TargetSelectorAdapterAbstractInstance"; //$NON-NLS-1$

    /**
     * Preferred selector size, read once the selector is added; both stay 0 when the page is
     * hidden or has no selector, and setVisible treats 0 as "use the whole client area".
     */
    private int targetSelectorWidth;
    private int targetSelectorHeight;

    /**
     * Shell size of the previous page, captured when this page is shown so that hiding the page
     * can restore it.
     */
    private Point parentWizardSize;
    /**
     * Starts as the negation of the runtime-target check; setVisible overwrites it but forces
     * false whenever a runtime target exists.
     */
    private boolean isVisible;
    /**
     * Result of the last validation; canFlipToNextPage returns it as is, so Next is enabled only
     * after a selection passes every check.
     */
    private boolean isTargetValid;
    /**
     * Dialog opened by the last validation, kept so that the next validation can close it before
     * showing another.
     */
    private IIdeDescriptor.InfoDialog msgDialog;
    /**
     * Non-null only when createControl registered it; dispose uses that to decide whether to
     * unregister and unpublish.
     */
    private ITargetSelectorAdapter.ITargetSelectionListener targetSelectorListener;
    /**
     * Tri-state cache: null until isTargetDefinedAtRuntime first runs, then fixed for as long as
     * the class stays loaded.
     */
    private static Boolean isTargetDefinedAtRuntime = null;
    /**
     * Filled by the first successful lookup and then returned to every later caller, whatever
     * shell they pass.
     */
    private static Set<String> targetSelectorSupportedTargetsRefName;

    public TargetSetupPage() {
        super(UiMessages.NewProjectWizard_TargetSetupPage_PageTitle_Text);
        setTitle(UiMessages.NewProjectWizard_TargetSetupPage_PageTitle_Text);
        setDescription(UiMessages.NewProjectWizard_TargetSetupPage_PageDescription_Text);

        // A target given on the command line hides the page from the start.
        isVisible = !isTargetDefinedAtRuntime();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        pageRootComposite = new Composite(parent, SWT.NONE);
        pageRootComposite.setLayout(new GridLayout());
        pageRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        targetSelector = MCUEcoSystemIntegrationUiHelper.getTargetSelector();

        // Without a selector the wizard is cancelled, and the page is left without one.
        if (targetSelector == null) {
            // Execution goes on after the cancel: the visible branch is skipped, but setControl
            // still runs so the page has a control.
            getWizard().performCancel();

        }

        // When the page is hidden, no listener or selector UI is created and the size fields stay
        // 0.
        if (isVisible && targetSelector != null) {
            // listen to target selection changes
            targetSelectorListener = new ITargetSelectorAdapter.ITargetSelectionListener() {
                @Override
                public void targetSelected(EventObject e) {
                    // the listener may fire on a non-UI thread, and the validation sets page messages
                    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            validateTargetSelection();
                        }
                    });
                }
            };

            // dispose removes this listener; the non-null field also tells dispose to clear the
            // published data.
            targetSelector.addTargetSelectionListener(targetSelectorListener);

            ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell());

            try {
                // With fork and cancelable both false, the runnable runs on the UI thread, where
                // SWT widget work must happen, and the user cannot cancel it.
                progressDialog.run(false, false, new IRunnableWithProgress() {

                    @Override
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

                        // UNKNOWN total work gives an indeterminate progress bar, since adding the
                        // selector reports no steps.
                        monitor.beginTask(UiMessages.NewProjectWizard_TargetSetupPage_MCUFinder_Init, IProgressMonitor.UNKNOWN);

                        targetSelector.addTargetSelector(pageRootComposite);

                        monitor.done();
                    }
                });

            } catch (InvocationTargetException | InterruptedException ex) {

                // Failures are only logged; the page still publishes the selector and reads its
                // size below.
                MCULoggerPlugin.logException(MCUProjectCreationPlugin.getUniqueIdentifier(), ex);
            }

            // publish the selector so that the static helpers can find it from the shell
            getContainer().getShell().getParent().setData(AWT_SWT_ADAPTER_TARGETSELECTOR, targetSelector);

            // Read only after addTargetSelector has run, so the size is that of the embedded
            // selector.
            Dimension targetSelectorSize = targetSelector.getSize();
            targetSelectorWidth = targetSelectorSize.width;
            targetSelectorHeight = targetSelectorSize.height;

        }

        // Runs on every path, including when the selector is missing or the page is hidden.
        setControl(pageRootComposite);
    }

    /**
     * Sets isTargetValid, which drives canFlipToNextPage, and then refreshes messages and buttons.
     * Earlier messages are cleared first, and every path ends in updateUiOnTargetValidation.
     */
    private void validateTargetSelection() {

        // reset all messages, before the checks below set theirs
        setMessage(null, WizardPage.WARNING);
        setMessage(null, WizardPage.INFORMATION);
        setMessage(null, WizardPage.NONE);
        setErrorMessage(null);

        // Runtime target if one is set, otherwise the board name, falling back to the MCU name.
        String targetName = getSelectedTargetName();

        // With nothing selected, Next is disabled; the null status makes the deferred update only
        // refresh buttons and close any open dialog.
        if (targetName == null) {
            isTargetValid = false;

            updateUiOnTargetValidation(null);
            return;
        }

        // Every early return below leaves this false; only reaching the end of the checks sets it
        // true.
        isTargetValid = false;

        if (targetName != null) {
            IIdeDescriptor.IdeSupportStatus ideSupportStatus = MCUEcoSystemIntegrationUiHelper.getIdeDescriptor()
                    .getIdeSupportStatus(targetName);

            // An unsupported target still goes through the update so its message and dialog are
            // shown.
            if (!ideSupportStatus.isSupported()) {

                updateUiOnTargetValidation(ideSupportStatus);
                return;
            }

            // check whether the target needs the IOC editor to create a project
            Set<IMCUProjectCreationProcessOperationProvider> validProjectCreationProcessOperationProviderSet = STM32ProjectWizard
                    .getProjectCreationProcessOperationProviderSet(targetName);
            // Three cases: no provider means the IOC check applies; exactly one provider applies
            // it only if isIocGenerationRequired is true; several providers skip it. For example,
            // a single provider that needs no IOC generation goes straight to valid.
            if (validProjectCreationProcessOperationProviderSet.isEmpty()) {
                // target may use only IOC+Code (integrated in the core)
                if (isIocEditorUnsupportedTarget(targetName)) {
                    // The helper has already set the warning or error text; the target stays
                    // invalid.
                    updateUiOnTargetValidation(ideSupportStatus);
                    return;
                }

            } else {
                if (validProjectCreationProcessOperationProviderSet.size() == 1) {
                    IMCUProjectCreationProcessOperationProvider validProjectCreationProcessOperationProvider = validProjectCreationProcessOperationProviderSet
                            .iterator().next();
                    if (validProjectCreationProcessOperationProvider.isIocGenerationRequired()) {

                        if (isIocEditorUnsupportedTarget(targetName)) {

                            updateUiOnTargetValidation(ideSupportStatus);
                            return;
                        }
                    }
                }

            }

            // Reached only when the target is supported and no IOC check failed.
            isTargetValid = true;

            updateUiOnTargetValidation(ideSupportStatus);

        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.DialogPage#dispose()
     */
    @Override
    public void dispose() {

        // Null when the page was hidden or had no selector, so nothing was registered or
        // published.
        if (targetSelectorListener != null) {
            // targetSelector is non-null here, since the listener is only created together with a
            // selector.
            targetSelector.removeTargetSelectionListener(targetSelectorListener);
            // unpublish the selector, so that the static helpers no longer find it once closed
            getContainer().getShell().getParent().setData(AWT_SWT_ADAPTER_TARGETSELECTOR, null);
        }
        super.dispose();
    }

    /**
     * Update UI : take into account support status of current selected target
     * 
     */
    private void updateUiOnTargetValidation(final IIdeDescriptor.IdeSupportStatus ideSupportStatus) {

        // This is deferred to the UI event loop, so the validation (run on the UI thread by the
        // selection listener) returns before a dialog opens.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() { // done in a asyncExec, after the validation has returned

                if (getWizard().getContainer() != null) {
                    // Buttons refresh first so Next reflects isTargetValid, which the validation
                    // set before scheduling this runnable.
                    getWizard().getContainer().updateButtons();
                }

                // A dialog left by an earlier validation is closed and focus returned to the
                // selector before anything new is shown.
                if (msgDialog != null) {
                    msgDialog.close();

                    targetSelector.transferFocusTo();
                }

                // A null status means no target is selected: only the refresh and close above
                // apply.
                if (ideSupportStatus == null) {
                    return;
                }

                if (ideSupportStatus.getMessage() != null) {
                    // The message keeps the severity chosen by the support status, so it can be
                    // information, warning or error.
                    setMessage(ideSupportStatus.getMessage(), ideSupportStatus.getMessageSeverity());
                }

                // Stored in msgDialog so the next validation can close it; null when the status
                // has no dialog to show.
                msgDialog = ideSupportStatus.getMessageDialog(ideSupportStatus.getTargetName(), getShell());
                if (msgDialog != null) {
                    msgDialog.setBlockOnOpen(true);
                    // Blocking open holds this runnable until the user closes the dialog; focus
                    // then goes back to the selector.
                    msgDialog.open();

                    targetSelector.transferFocusTo();
                }
            }
        });
    }

    /**
     * Returns true and sets a page message when the IOC editor does not support the target: a
     * warning when the selector reports PREVIEW marketing status, an error otherwise. Returns
     * false and sets no message when the IOC editor supports it.
     */
    private boolean isIocEditorUnsupportedTarget(String targetName) {
        if (!MCUEcoSystemIntegrationHelper.isIocEditorSupported(targetName)) {
            if (MarketingStatusEnum.PREVIEW.equals(targetSelector.getMarketingStatus(targetName))) {
                setMessage(String.format(UiMessages.TargetSupportCheck_UnSupportedPreviewTargetName_Txt, targetName),
                        WizardPage.WARNING);
            } else {
                setErrorMessage(String.format(UiMessages.TargetSupportCheck_UnSupportedTargetName_Txt, targetName));
            }
            return true;
        }

        return false;
    }

    /**
     * Resizes and relocates the wizard shell to fit the target selector when shown, and restores the parent
     * wizard size when hidden.
     */
    @Override
    public void setVisible(boolean visible) {

        // The requested state may be overridden just below.
        isVisible = visible;

        if (isTargetDefinedAtRuntime()) {
            // target support from runtime : no need to toggle target page
            isVisible = false;
        }

        if (isVisible) {
            if (getPreviousPage() != null) {
                // Without a previous page, the size captured last time, possibly none, is kept.
                parentWizardSize = getPreviousPage().getControl().getShell().getSize();
            }

            // Sizes come from the client area of the monitor that shows the page, not from the
            // whole display.
            Rectangle shellBounds = getControl().getMonitor().getClientArea();
            int currentDisplayWidth = shellBounds.width;
            int currentDisplayHeight = shellBounds.height;

            // Each side is capped at the client area, and 0 means full client area; e.g. a
            // 1920x1040 client area and a 1200x1300 selector give a 1200x1040 shell, and an
            // unmeasured 0x0 selector gives 1920x1040.
            int pageWidth = (targetSelectorWidth > currentDisplayWidth) ? currentDisplayWidth
                    : ((targetSelectorWidth == 0) ? currentDisplayWidth : targetSelectorWidth);

            int pageHeight = (targetSelectorHeight > currentDisplayHeight) ? currentDisplayHeight
                    : ((targetSelectorHeight == 0) ? currentDisplayHeight : targetSelectorHeight);

            getShell().setSize(new Point(pageWidth, pageHeight));

            // relocate page to avoid exceeding display height
            Point shellCenter = new Point(shellBounds.x + (shellBounds.width / 2), (shellBounds.y + shellBounds.height)
                    / 2);

            // force the shell origin to appear on screen if necessary
            Point updatedShellCenter = new Point(
                    shellBounds.width >= pageWidth ? shellCenter.x : shellCenter.x + (shellBounds.width - pageWidth / 2),
                    shellBounds.height >= pageHeight ? shellCenter.y : shellCenter.y
                            + (shellBounds.height - pageHeight / 2));

            // pageWidth never exceeds the client-area width, so updatedShellCenter.x equals
            // shellCenter.x and the shell is centred horizontally; y is always 0, so its top sits
            // at the top edge. E.g. client x=0, width 1920, pageWidth 1200: centre 960, left edge
            // 960-600=360.
            getShell().setLocation(updatedShellCenter.x - (pageWidth / 2), 0);

        } else {
            // allow to restore parent wizard size
            if (parentWizardSize != null) {
                // Without a captured size the shell keeps its current size.
                getShell().setSize(parentWizardSize);
            }
        }

        // Passes the possibly forced value, so a runtime target keeps the page hidden even when
        // asked to show it.
        super.setVisible(isVisible);

    }

    protected boolean isVisible() {

        // Reports the value last set by the constructor or setVisible, not the control's actual
        // visibility.
        return isVisible;
    }

    /**
     * used to check if the wizard should flip to the next page
     * 
     * @return true if the current state allow to go to the next page, false otherwise
     */
    public boolean canFlipToNextPage() {

        // Independent of isPageComplete: only the last validation result counts here.
        return isTargetValid;
    }

    /**
     * used to check if the target selection is complete NOTE : isPageComplete() method check the target
     * completness. this can be done either with a manual selection via the GUI or programmatically
     */
    @Override
    public boolean isPageComplete() {

        // check if a target is completely selected
        if ((targetSelector != null) && (targetSelector.isTargetSelected()) || isTargetDefinedAtRuntime()) {
            // The condition groups as (selector present and a target selected) or runtime target,
            // so a runtime target completes the page even without a selector.
            return true;
        }

        return false;
    }

    public String getSelectedTargetName() {
        // A runtime target takes precedence, and the selector is not consulted.
        if (isTargetDefinedAtRuntime()) {
            return getTargetDefinedAtRuntime();
        } else {
            // A board name takes precedence; the MCU name is used only when getBoard returns null.
            String targetName = targetSelector.getBoard();
            if (targetName == null) {
                targetName = targetSelector.getMcu();
            }
            return targetName;
        }
    }

    /**
     * Injects an MCU choice into an open wizard found through the shell: OK when the selector
     * accepts the name, ERROR when it rejects it or when no published selector is found.
     */
    public static IStatus selectMcu(Shell shell, String mcuRefName) {

        ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

        if (targetSelector != null) {
            if (targetSelector.selectMcu(mcuRefName)) {
                return new Status(IStatus.OK, MCUProjectCreationPlugin.getUniqueIdentifier(), String.format(
                        UiMessages.NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt,
                        mcuRefName));

            } else {
                return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(), String.format(
                        UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt,
                        mcuRefName));

            }

        }

        return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
                UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);

    }

    /**
     * Lazily copies the selector's target names into a static set, returned for any later call.
     * Throws SWTException when nothing is cached and no selector can be found.
     */
    public static Set<String> getTargetSelectorSupportedTargetsRefName(Shell shell) throws SWTException {

        if (targetSelectorSupportedTargetsRefName == null) {
            ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);

            if (targetSelector != null) {

                targetSelectorSupportedTargetsRefName = new HashSet<String>();
                targetSelectorSupportedTargetsRefName.addAll(targetSelector.getTargetsRefName());
            }

        }

        if (targetSelectorSupportedTargetsRefName == null) {

            throw new SWTException(
                    UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
        }

        return targetSelectorSupportedTargetsRefName;
    }

    /**
     * Same flow as selectMcu, but the name is passed to the selector as a board.
     */
    public static IStatus selectBoard(Shell shell, String boardName) {

        ITargetSelectorAdapter targetSelector = getTargetSelectorAdapter(shell);
        if (targetSelector != null) {
            if (targetSelector.selectBoard(boardName)) {
                return new Status(IStatus.OK, MCUProjectCreationPlugin.getUniqueIdentifier(), String.format(
                        UiMessages.NewProjectWizard_TargetSetupPage_Info_SelectionInjection_Acknowledge_Txt, boardName));
            } else {
                return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(), String.format(
                        UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidTargetName_Txt,
                        boardName));
            }
        }
        return new Status(IStatus.ERROR, MCUProjectCreationPlugin.getUniqueIdentifier(),
                UiMessages.NewProjectWizard_TargetSetupPage_Error_SelectionInjection_InvalidParent_Txt);
    }

    /**
     * Checks the shell's parent first, where createControl publishes the selector, then searches
     * the composites beneath that parent.
     */
    private static ITargetSelectorAdapter getTargetSelectorAdapter(Shell shell) {

        Composite composite = shell.getParent();

        Object awtSwtAdapter = composite.getData(AWT_SWT_ADAPTER_TARGETSELECTOR);

        if (awtSwtAdapter != null) {
            if (awtSwtAdapter instanceof ITargetSelectorAdapter) {
                return (ITargetSelectorAdapter) awtSwtAdapter;
            }
        }

        // Fallback for when the parent itself holds no adapter.
        return getTargetSelectorAdapter(composite);

    }

    /**
     * Depth-first pre-order search: each child composite's own data is checked before its subtree,
     * and the first match in child order is returned; null when no descendant has one.
     */
    private static ITargetSelectorAdapter getTargetSelectorAdapter(Composite composite) {

        ITargetSelectorAdapter targetSelector = null;
        Control[] children = composite.getChildren();

        for (Control control : children) {
            if (control instanceof Composite) {

                Composite currentComposite = (Composite) control;
                Object awtSwtAdapter = currentComposite.getData(AWT_SWT_ADAPTER_TARGETSELECTOR);

                if (awtSwtAdapter != null) {
                    if (awtSwtAdapter instanceof ITargetSelectorAdapter) {
                        return (ITargetSelectorAdapter) awtSwtAdapter;
                    }
                }
                targetSelector = getTargetSelectorAdapter(currentComposite);
                if (targetSelector != null) {
                    return targetSelector;
                }

            }
        }
        return targetSelector;
    }

    protected static boolean isTargetDefinedAtRuntime() {

        if (isTargetDefinedAtRuntime != null) {
            // The cached answer is reused, so the arguments are scanned and any info dialog shown
            // at most once.
            return isTargetDefinedAtRuntime.booleanValue();
        }

        final String runtimeTargetName = getTargetDefinedAtRuntime();

        if (runtimeTargetName != null) {
            // The argument is honoured only when at least one provider can create a project for
            // that target.
            if (!STM32ProjectWizard.getProjectCreationProcessOperationProviderSet(runtimeTargetName).isEmpty()) {
                isTargetDefinedAtRuntime = true;

                return isTargetDefinedAtRuntime.booleanValue();
            } else {
                // Otherwise the user is told that the injected target was ignored. syncExec shows
                // this on the UI thread and waits for it before false is cached.
                PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        MCULoggerPlugin.infoDialog(MCUProjectCreationPlugin.getUniqueIdentifier(),
                                UiMessages.NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Title, String
                                        .format(UiMessages.NewProjectWizard_TargetSetupPage_InjectionIgnored_InfoDialog_Message,
                                                runtimeTargetName));
                    }
                });
            }
        }
        // Reached with no argument or with an ignored one.
        isTargetDefinedAtRuntime = false;

        return isTargetDefinedAtRuntime.booleanValue();
    }

    private static final String ARG_TARGET_NAME = "-targetName";

    /**
     * Finds the application argument that follows the flag.
     */
    private static String getTargetDefinedAtRuntime() {

        String[] args = Platform.getApplicationArgs();
        for (int i = 0; i < args.length; i++) {
            // The first "-targetName" followed by another argument wins; e.g. {"-targetName", "X"}
            // gives "X", while a trailing "-targetName" with nothing after it is skipped and
            // yields null when no other match exists.
            if (args[i].equals(ARG_TARGET_NAME) && i + 1 < args.length) {
                return args[i + 1];
            }
        }

        return null;
    }
}
