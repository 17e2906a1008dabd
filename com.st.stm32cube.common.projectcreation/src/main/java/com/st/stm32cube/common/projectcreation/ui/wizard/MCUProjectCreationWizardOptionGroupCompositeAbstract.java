package com.st.stm32cube.common.projectcreation.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstraction class for option group Composite.
 */

public abstract class MCUProjectCreationWizardOptionGroupCompositeAbstract extends Composite {
	/**
	 * Wizard page this option composite belongs to
	 */
	private IWizardPage wizardPage;

	/**
	 * Option Group Composite constructor
	 * 
	 * @param parent
	 *            Parent composite
	 * @param style
	 *            Composite style
	 * @param wizardPage
	 *            Parent wizard page for global management of wizard page (
	 *            typically, pack wizard dialog )
	 */
	public MCUProjectCreationWizardOptionGroupCompositeAbstract(IWizardPage wizardPage, Composite parent, int style) {
		// The parent's layout manager only lays out children created before layout, so super must
		// run before createControl adds this composite's content.
		super(parent, style);

		// Stored before createControl runs, so subclasses can call getWizardPage from inside
		// createControl.
		this.wizardPage = wizardPage;

		// create Option Group Content
		createControl(this);

		// Set parent background color
		setBackground(parent.getBackground());
	}

	/**
	 * Create Composite content
	 * 
	 * @param parent
	 *            Parent Group composite
	 */
	public abstract void createControl(Composite parent);

	/**
	 * Check whether the option group is valid
	 */
	public abstract boolean isOptionGroupValid();

	/**
	 * Check whether the wizard can flip to next page (when Next button is pressed
	 * and wizard is not complete)
	 */
	public abstract boolean canFlipToNextPage();

	/**
	 * Refresh wizard on Option Group settings modifications.
	 * 
	 * <br>
	 * All methods implemented in the class that requires to re-evaluate the wizard
	 * completion should call this function when necessary.
	 */
	public void refreshWizardOnUpdate() {
		// The return value is ignored; the call only gives an overriding isPageComplete the chance
		// to recompute state before the buttons read it.
		wizardPage.isPageComplete();
		// Assumes the page is already attached to a wizard with a container; a page not yet added
		// throws a NullPointerException here.
		wizardPage.getWizard().getContainer().updateButtons();
	}

	/**
	 * Get wizard page associated to the Option Group
	 */
	public IWizardPage getWizardPage() {
		return wizardPage;
	}
}
