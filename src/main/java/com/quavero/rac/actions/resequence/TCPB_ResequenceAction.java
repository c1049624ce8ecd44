/*
 * Runs a command chosen by its registry key for the current selection. run() reads the
 * application's target components and the command key, asks the registry to build the command
 * object, and starts it modelessly. The constructor arguments depend on the selection: the parent
 * frame plus the component array when targets exist, or the parent frame plus the session
 * otherwise. These are the same two shapes the copy-attribute command classes accept.
 */
package com.quavero.rac.actions.resequence;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.awt.Frame;

import org.apache.log4j.Logger;

/**
 * The Class TCPB_ResequenceAction.
 */
public class TCPB_ResequenceAction extends AbstractAIFAction {

	// Logger Declaration
	private static final Logger logger = Logger.getLogger(TCPB_ResequenceAction.class);

	/**
	 * Both constructors only pass their arguments to the framework action and log; run() later
	 * resolves the command key they supply through the registry.
	 */
	public TCPB_ResequenceAction(final AbstractAIFApplication p_abstractAIFApplication, final Frame p_frame,
			final String p_sCmd) {
		super(p_abstractAIFApplication, p_frame, p_sCmd);
		logger.debug(
				"TCPB_Resequence public VpdgResequenceAction(AbstractAIFUIApplication p_abstractAIFApplication, Frame p_frame, String p_sCmd)");

	}

	public TCPB_ResequenceAction(final AbstractAIFUIApplication p_abstractAIFUIApplication, final String p_sCmd) {
		super(p_abstractAIFUIApplication, p_sCmd);
		logger.debug(
				"TCPB_Resequence public VpdgResequenceAction(AbstractAIFUIApplication p_abstractAIFApplication, String p_sCmd)");

	}

	@Override
	public void run() {
		logger.debug("TCPB_Resequence --> public void VpdgResequenceAction::run()");

		try {
			// Only a null array selects the session-based constructor; an empty selection array
			// still goes to the component-array branch.
			final InterfaceAIFComponent[] aInterfaceAIFComponent = super.application.getTargetComponents();
			final String sCmdKey = getCommandKey();
			logger.debug("TCPB_Resequence sCmdKey = " + sCmdKey);
			AbstractAIFCommand theAbstractAIFCommand = null;

			if (aInterfaceAIFComponent == null) {
				logger.debug("TCPB_Resequence if (aInterfaceAIFComponent == null)");
				theAbstractAIFCommand = (AbstractAIFCommand) super.registry.newInstanceFor(sCmdKey,
						new Object[] { super.parent, (TCSession) super.application.getSession() });
			} else {
				logger.debug("TCPB_Resequence if (aInterfaceAIFComponent != null)");
				theAbstractAIFCommand = (AbstractAIFCommand) super.registry.newInstanceFor(sCmdKey,
						new Object[] { super.parent, aInterfaceAIFComponent });
			}

			// If the registry yields null, no command runs and the user is not told; only the
			// debug log records it.
			if (theAbstractAIFCommand != null) {
				logger.debug("TCPB_Resequence AbstractAIFCommand.executeModeless()");
				theAbstractAIFCommand.executeModeless();
			} else {
				logger.debug("TCPB_Resequence AbstractAIFCommand == null");
			}

		} catch (final Exception exception) {
			// Any exception from building or starting the command is reported here in a modal box
			// over the parent frame instead of leaving run().
			final MessageBox messagebox = new MessageBox(super.parent, exception);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}

		logger.debug("TCPB_Resequence <-- public void VpdgResequenceAction::run()");
	}

}
