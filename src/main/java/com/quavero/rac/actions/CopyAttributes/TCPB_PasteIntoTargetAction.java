/*
 * Pastes into the selected targets by building and starting a command. run reads the selection and
 * shows a modal error and stops if there is none. It then records this action's name in a shared
 * static field, builds the command registered under the command key with the parent frame and the
 * selection, and starts it modelessly.
 */
package com.quavero.rac.actions.CopyAttributes;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_PasteIntoTargetAction extends AbstractAIFAction
{
	
	
	/**
	 * Public and static, so it holds the name of the most recent paste action that got past the
	 * selection check, shared by every instance. It stays null until then.
	 */
	public static String myActionName;
	
    public TCPB_PasteIntoTargetAction(AbstractAIFUIApplication app, Frame parentFrame, String actionName)
    {
        super(app, parentFrame, actionName);

        logger.debug("VpdgPasteIntoTargetAction: Constructor mit 3 Parametern, actionName:  " + actionName);
    }

    public TCPB_PasteIntoTargetAction(AbstractAIFUIApplication app, String actionName)
    {
        super(app, actionName);

        logger.debug("VpdgPasteIntoTargetAction: Constructor mit 2 Parametern, actionName:  " + actionName);
    }

    public void run()
    {
        logger.debug("aus PasteIntoTargetAction, r u n ");
        InterfaceAIFComponent comps[] = application.getTargetComponents();
        if(comps == null)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox messagebox = new MessageBox(registry.getString("noWSOSelectedMessage"), registry.getString("commandErrorTitle"), 3);
            messagebox.setModal(true);
            messagebox.setVisible(true);
            return;
        }
        
        String commandKey = getCommandKey();
        logger.debug("aus Action, actionName =    " + actionName);
        logger.debug("aus Action, commandKey =    " + commandKey);
        // Written before newInstanceFor, so anything reading the field while the command is built
        // or run sees this action's name rather than an earlier one.
        myActionName = this.actionName;
        AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
            parent, comps
        });
        // The cast above requires the registered class to be an AbstractAIFCommand. Any other
        // class makes run throw ClassCastException before this call.
        command.executeModeless();
        logger.debug("Leaving VpdgPasteIntoTargetAction. ");
    }
    
    private static final Logger logger = Logger.getLogger(TCPB_PasteIntoTargetAction.class);
}
