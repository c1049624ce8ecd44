/*
 * Builds and starts the job-file command for the current selection. run reads the target
 * components, stores the action name in a shared static field, asks the registry for the command
 * registered under the command key with the parent frame and the selection, and executes it
 * modelessly. The selection is not checked here, so a null or empty selection is passed on to the
 * command unchanged.
 */
package com.quavero.rac.actions.CreateJobFile;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_CreateJobFileAction extends AbstractAIFAction
{

    /**
     * Holds the name of the most recently run job-file action and is shared by every instance. It
     * is set before the command is built.
     */
    public static String myActionName;
	
	public TCPB_CreateJobFileAction(AbstractAIFUIApplication app, Frame parentFrame, String actionName)
    {
        super(app, parentFrame, actionName);
        logger.debug("TCPB_CreateJobFileAction: Constructor mit 3 Parametern, actionName:  " + actionName);
    }

    public TCPB_CreateJobFileAction(AbstractAIFUIApplication app, String actionName)
    {
        super(app, actionName);
        logger.debug("TCPB_CreateJobFileAction: Constructor mit 2 Parametern, actionName:  " + actionName);
    }

    public void run()
    {
        InterfaceAIFComponent comps[] = application.getTargetComponents();
        String commandKey = getCommandKey();
		   
        logger.debug("aus Action, commandKey =    " + commandKey);
        logger.debug("aus Action, actionName =    " + actionName);
        myActionName = this.actionName;
        AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
            parent, comps
        });
        command.executeModeless();
        logger.debug("Leaving CreateJobFile. ");
    }
	
    private static final Logger logger = Logger.getLogger(TCPB_CreateJobFileAction.class);
}
