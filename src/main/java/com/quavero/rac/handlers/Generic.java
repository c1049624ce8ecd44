/*
 * Routes Eclipse menu and toolbar commands to the matching custom Teamcenter action in a single
 * handler. It reads the command's category id and the last segment of its command id, builds the
 * action for the active desktop application, and runs it straight away. Categories are tested
 * first. The delete and cut commands are matched by command id only when no category matched.
 * Nothing is handed back to the command framework.
 */
package com.quavero.rac.handlers;

import com.quavero.rac.actions.CopyAttributes.TCPB_CopyMasterTemplateAction;
import com.quavero.rac.actions.CopyAttributes.TCPB_PasteIntoTargetAction;
import com.quavero.rac.actions.CreateJobFile.TCPB_CreateJobFileAction;
import com.quavero.rac.actions.ReName.TCPB_ActionRenameItem;
import com.quavero.rac.actions.cut.TCPB_CutAction;
import com.quavero.rac.actions.delete.TCPB_DeleteAction;
import com.quavero.rac.actions.resequence.TCPB_ResequenceAction;
import com.quavero.rac.commands.opennamedrefforms.TCPB_OpenNamedRefForms;
import com.quavero.rac.psecalcweight.TCPB_CalculateBomWeightAction;
import com.quavero.rac.tools.TCPB_Debug;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.common.actions.DeleteAction;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;

public class Generic extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Command command = event.getCommand();
		try {
			// getCategory can throw NotDefinedException for a command without a category; the
			// catch at the end prints it, and no action runs.
			String category = command.getCategory().getId();
			AIFDesktop desktop = AIFDesktop.getActiveDesktop();
			AbstractAIFUIApplication application = desktop
					.getCurrentApplication();
			// Keeps the text after the last dot, so "a.b.delete" gives "delete"; an id without a
			// dot gives -1 + 1 = 0 and keeps the whole id.
			String saction = command.getId().substring(
					command.getId().lastIndexOf(".") + 1);
			if (category.equals("com.quavero.rac.commands.TCPB_AktionReName")) {
				TCPB_ActionRenameItem action = new TCPB_ActionRenameItem(
						application, "TCPB_AktionReName");
				action.run();
			} else if (category.equals("com.quavero.rac.commands.CopyAttributes")) {
				if (saction.equals("TCPB_CopyMasterTemplateAction")) {
					TCPB_CopyMasterTemplateAction action = new TCPB_CopyMasterTemplateAction(
							application, "TCPB_AktionCopyMasterTemplate");
					action.run();
				} else {
					TCPB_PasteIntoTargetAction action = new TCPB_PasteIntoTargetAction(
							application, "TCPB_AktionPasteIntoTarget");
					action.run();
				}
			} else if (category.equals("com.quavero.rac.commands.CreateJobFile")) {
				// Here and for resequence, the command's own id segment is passed as the action
				// name instead of a fixed one.
				TCPB_CreateJobFileAction action = new TCPB_CreateJobFileAction(
						application, saction);
				action.run();
			} else if (category
					.equals("com.quavero.rac.commands.TCPB_ResequenceAction")) {
				TCPB_ResequenceAction action = new TCPB_ResequenceAction(
						application, saction);
				action.run();
			} else if (category
					.equals("com.quavero.rac.commands.TCPB_CalculateBomWeightAction")) {
				TCPB_CalculateBomWeightAction action = new TCPB_CalculateBomWeightAction(
						application, "TCPB_AktionCalcBomWeight");
				action.run();
			} else if (category.equals("com.quavero.rac.commands.TCPB_Debug")) {
				// The debug class is given the application's session before the debug action is
				// built and run.
				TCPB_Debug.initDebug((TCSession) application.getSession());
				new TCPB_Debug(application, saction).run();
			} else if (category.equals("com.quavero.rac.commands.TCPB_DatasetPopup")) {
				TCPB_OpenNamedRefForms cmd = new TCPB_OpenNamedRefForms(
						application);
				cmd.run();
			}
			else if (saction.equals("TCPB_DeleteAction") ||
					saction.equals("delete")) {
				// Unlike the other actions, this one is built from the registry of the stock
				// DeleteAction class, not from the application.
				TCPB_DeleteAction action = new TCPB_DeleteAction(
						Registry.getRegistry(DeleteAction.class),
						"deleteAction");
				action.run();
			}
			else if (saction.equals("TCPB_CutAction") || saction.equals("cut")) {
				new TCPB_CutAction(application, "cutAction").run();
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		// Always null, whichever branch ran, including when no branch matched.
		return null;
	}

}
