package com.st.stm32cube.common.projectcreation.tests;

import com.st.stm32cube.common.projectcreation.ui.wizard.STM32ProjectWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;

/**
 * Opens the wizard as the workbench does (from the new-wizard registry, in a WizardDialog on the
 * workbench shell) and drives its pages through their widgets.
 */
public abstract class WizardTestSupport {

  /**
   * The id under which the wizard is registered in the new-wizard registry.
   */
  public static final String WIZARD_ID = "com.st.stm32cube.common.projectcreation.ui.wizard.STM32ProjectWizard";

  protected WizardDialog dialog;
  protected STM32ProjectWizard wizard;

  /**
   * readAndDispatch returns false once nothing is queued, so this runs every pending event, async
   * runnable and due timer, then returns.
   */
  protected static void flush() {
    Display display = Display.getCurrent();
    while (display.readAndDispatch()) {
      // drain the event queue
    }
  }

  protected STM32ProjectWizard openWizard() throws CoreException {
    IWorkbench workbench = PlatformUI.getWorkbench();
    wizard = (STM32ProjectWizard) workbench.getNewWizardRegistry().findWizard(WIZARD_ID).createWizard();
    wizard.init(workbench, StructuredSelection.EMPTY);
    dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
    // Without this, open would run its own event loop until the dialog closes, and the test could
    // not drive it.
    dialog.setBlockOnOpen(false);
    dialog.open();
    flush();
    return wizard;
  }

  @AfterEach
  public void closeWizardAndDeleteProjects() throws CoreException {
    // Finish closes the dialog, and getShell then returns null.
    if (dialog != null && dialog.getShell() != null) { // not yet closed by Finish
      dialog.close();
    }
    // false: editors close without any save prompt.
    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
    for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
      // Forced, with the contents deleted, so the next test can reuse the same project names and
      // folders.
      project.delete(true, true, null);
    }
    flush();
  }

  /** The widgets of that type under root, in creation order. */
  protected static <T extends Control> List<T> find(Control root, Class<T> type) {
    // Depth first, parent before children, so the indexes used by the tests follow creation order.
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Composite) {
      for (Control child : ((Composite) root).getChildren()) {
        found.addAll(find(child, type));
      }
    }
    return found;
  }

  protected Button button(String text) {
    // First button with exactly this text. Throws NoSuchElementException when there is none.
    return find(dialog.getShell(), Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  protected boolean nextEnabled() {
    return button(IDialogConstants.NEXT_LABEL).isEnabled();
  }

  protected boolean finishEnabled() {
    return button(IDialogConstants.FINISH_LABEL).isEnabled();
  }

  /** Clicks a push button, or toggles a check box or radio button to the given state. */
  protected static void click(Button button, boolean selected) {
    // setSelection fires no event, so Selection is sent by hand. Push buttons ignore the selected
    // state.
    button.setSelection(selected);
    button.notifyListeners(SWT.Selection, new Event());
    flush();
  }

  protected void next() {
    click(button(IDialogConstants.NEXT_LABEL), false);
  }

  protected void finish() {
    click(button(IDialogConstants.FINISH_LABEL), false);
  }

  /** Selects that row of the target selector embedded in the target page, as a user click does. */
  protected void selectTarget(String name) {
    Table table = find(wizard.getTargetSetupPage().getControl(), Table.class).get(0);
    // An unknown name selects nothing. Only the event queue is flushed.
    for (int i = 0; i < table.getItemCount(); i++) {
      if (table.getItem(i).getText().equals(name)) {
        table.setSelection(i);
        table.notifyListeners(SWT.Selection, new Event());
      }
    }
    flush();
  }

  /** Selects the target, goes to the project page and types the project name. */
  protected void toProjectPage(String target, String projectName) {
    selectTarget(target);
    next();
    setText(0, projectName);
  }

  /** Types into the index-th text field of the current page. */
  protected void setText(int index, String text) {
    // index counts the Text widgets of the current page in creation order, for example 0 for the
    // name and 1 for the location on the project page.
    find(dialog.getCurrentPage().getControl(), Text.class).get(index).setText(text);
    flush();
  }

  /**
   * Closes the first window of that type that opens within 10 s, after running beforeClose;
   * the returned list then holds the texts of its labels.
   */
  protected static List<String> closeWhenOpen(Class<? extends Window> type, Runnable beforeClose) {
    List<String> labels = new ArrayList<>();
    Display display = Display.getCurrent();
    // Checks every 100 ms, up to 100 times, about 10 s. Timers also run inside the nested loop of
    // a modal window, so the check sees windows that block.
    Runnable poll = new Runnable() {
      int tries = 100;

      @Override
      public void run() {
        for (Shell shell : display.getShells()) {
          // A JFace Window stores itself as its shell's data, which identifies the window's type.
          if (type.isInstance(shell.getData())) {
            // The labels are read before close, which disposes them.
            find(shell, Label.class).forEach(label -> labels.add(label.getText()));
            beforeClose.run();
            ((Window) shell.getData()).close();
            return;
          }
        }
        if (--tries > 0) {
          display.timerExec(100, this);
        }
      }
    };
    display.timerExec(100, poll);
    // Empty when returned. It fills in once the window has been seen.
    return labels;
  }
}
