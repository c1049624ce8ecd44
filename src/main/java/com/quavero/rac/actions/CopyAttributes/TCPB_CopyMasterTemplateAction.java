/*
 * Runs a command for the current selection. run reads the target components from the application
 * and shows a modal error box if there are none. Otherwise it asks the registry to build the
 * object registered under this action's command key, passing the parent frame and the selection.
 * Nothing is executed on the returned object, so all of the work depends on that object's
 * construction.
 */
package com.quavero.rac.actions.CopyAttributes;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_CopyMasterTemplateAction extends AbstractAIFAction
{

    public TCPB_CopyMasterTemplateAction(AbstractAIFUIApplication app, Frame parentFrame, String actionName)
    {
        super(app, parentFrame, actionName);
        logger.debug("VpdgCopyAttributes: Constructor mit 3 Parametern, actionName:  " + actionName);
    }

    public TCPB_CopyMasterTemplateAction(AbstractAIFUIApplication app, String actionName)
    {
        super(app, actionName);
        logger.debug("VpdgCopyAttributes: Constructor with 2 parameters, actionName:  " + actionName);
    }

    public void run()
    {
        logger.debug("aus Action, r u n ");
        // The selection is read each time run fires, so it reflects whatever is targeted at that
        // moment. Only null counts as no selection; an empty array passes the check.
        InterfaceAIFComponent comps[] = application.getTargetComponents();
        if(comps == null)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox messagebox = new MessageBox(registry.getString("noWSOSelectedMessage"), registry.getString("commandErrorTitle"), 3);
            messagebox.setModal(true);
            messagebox.setVisible(true);
            return;
        }
        // The command key names the registry entry whose class is instantiated below.
        String commandKey = getCommandKey();
        logger.debug("aus Action, actionName =    " + actionName);
        logger.debug("aus Action, commandKey =    " + commandKey);
        // the command does its work when it is created
        registry.newInstanceFor(commandKey, new Object[] {
            parent, comps
        });
        logger.debug("Leaving VpdgCopyMasterTemplateAction. ");
    }
    private static final Logger logger = Logger.getLogger(TCPB_CopyMasterTemplateAction.class);
}
