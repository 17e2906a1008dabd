/*
 * Stand-in for the maker's ecosystem-integration UI bundle (not served by any registry): the IDE's
 * support of a target, from the target catalogue.
 */
package com.st.stm32cube.common.ecosystemintegration.ui.registry;

import com.st.stm32cube.common.ecosystemintegration.core.TargetCatalogue;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public interface IIdeDescriptor {

  IdeSupportStatus getIdeSupportStatus(String target);

  /** Whether the IDE supports a target, with the message (and its severity) to show for it. */
  class IdeSupportStatus {
    private final String targetName;
    private final TargetCatalogue.Target target;

    public IdeSupportStatus(String targetName) {
      this.targetName = targetName;
      this.target = TargetCatalogue.get(targetName);
    }

    public boolean isSupported() {
      return target != null && target.ideSupported;
    }

    public String getMessage() {
      return target == null ? String.format("%s is not a known target.", targetName) : target.message;
    }

    /** An IMessageProvider severity. */
    public int getMessageSeverity() {
      return target == null ? IMessageProvider.ERROR : target.messageSeverity;
    }

    public String getTargetName() {
      return targetName;
    }

    /** The dialog that shows the message, null when the message is not one for a dialog. */
    public InfoDialog getMessageDialog(String target, Shell shell) {
      if (this.target == null || !this.target.messageInDialog || getMessage() == null) {
        return null;
      }
      return new InfoDialog(shell, target, getMessage(), getMessageSeverity());
    }
  }

  /** A message dialog whose icon follows an IMessageProvider severity. */
  class InfoDialog extends MessageDialog {
    public InfoDialog(Shell shell, String title, String message, int severity) {
      super(shell, title, null, message, severity == IMessageProvider.ERROR ? ERROR
          : severity == IMessageProvider.WARNING ? WARNING : INFORMATION, 0, "OK");
    }
  }
}
