/*
 * Menu action that collects the BOM lines selected in the current application, keeps one per item
 * ID and revision, and starts the command registered under this action's command key with the
 * parent frame, those lines and the session. When no line remains it shows a modal message
 * instead, and errors are reported in message boxes.
 */
package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class TCPB_CalculateBomWeightAction extends AbstractAIFAction
{
	private static final Logger logger = Logger.getLogger(TCPB_CalculateBomWeightAction.class);

	public TCPB_CalculateBomWeightAction(AbstractAIFUIApplication app, Frame parent, String actionName)
	{
		super(app, parent, actionName);
	}

	public TCPB_CalculateBomWeightAction(AbstractAIFUIApplication app, String actionName)
	{
		super(app, actionName);
	}

	@Override
	public void run() 
	{
		try
		{
			logger.debug("Starting TCPB_CalculateBomWeightAction...");
			AIFComponentContext[] comps = application.getTargetContexts();
			TCSession session = (TCSession) application.getSession();
			
			
			String itemRevision = "";
			Hashtable<String,AIFComponentContext> compsUniqueHash = new Hashtable<String,AIFComponentContext>();
			// Keys are "itemId/revisionId", so when the same revision is selected twice the later
			// selection replaces the earlier one.
			for (int i=0; i < comps.length; i++)
			{
				// A selected object that is not a BOM line fails this cast and is shown by the
				// generic Exception handler below.
				TCComponentBOMLine bomLine = (TCComponentBOMLine)comps[i].getComponent();
				itemRevision = bomLine.getProperty("bl_item_item_id")+"/"+
				 			   bomLine.getProperty("bl_rev_item_revision_id");
				compsUniqueHash.put(itemRevision, comps[i]);
			}
			
			// The array follows the Hashtable's enumeration order, not the order of selection.
			AIFComponentContext[] compsUnique = new AIFComponentContext[compsUniqueHash.keySet().size()];
			Enumeration<String> compsUniqueEnu = compsUniqueHash.keys();
			int inx =0;
			while (compsUniqueEnu.hasMoreElements())
			{
				compsUnique[inx++] = compsUniqueHash.get(compsUniqueEnu.nextElement());
			}
			
			if(null != compsUnique && compsUnique.length > 0)
			{
				String commandKey = getCommandKey();
				// The registry builds the command for commandKey with the parent frame, the unique
				// lines and the session as constructor arguments.
				AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor( commandKey, new Object[] {
					this.parent, compsUnique, session });
				command.executeModeless();
			}
			else
			{
				Registry registry = Registry.getRegistry(this);
				MessageBox noObject = new MessageBox(this.parent, registry.getString("Message1"), registry.getString("MessageTitle1"), 0);
				noObject.setModal(true);
				noObject.setVisible(true);
			}
		}
		catch (TCException ex)
		{
			// Teamcenter errors are logged and shown through MessageBox.post; any other exception
			// gets a modal message box.
			logger.debug(ex.getMessage());
			MessageBox.post(ex);
		}
		catch (Exception ex)
        {
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
	}


}
