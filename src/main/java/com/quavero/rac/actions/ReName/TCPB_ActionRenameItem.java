/*
 * Checks a single selected item or item revision before opening the rename command. run requires
 * exactly one target and resolves it to an item plus a revision. It then checks the item's type
 * against a configured list and, unless this is turned off, checks that the item has no released
 * revision. Finally it builds TCPB_CommandRenameItem in one of two forms, chosen by a registry
 * flag. Every failed check shows an error box and returns without building a command. Teamcenter
 * exceptions are posted as message boxes, and other exceptions open a modal box on the parent
 * frame.
 */
package com.quavero.rac.actions.ReName;

import com.quavero.rac.tools.TCPB_ErrorBox;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_ActionRenameItem extends AbstractAIFAction
{

    public TCPB_ActionRenameItem(AbstractAIFUIApplication theApplication, Frame theParent, String theActionName)
    {
        super(theApplication, theParent, theActionName);
    }

    public TCPB_ActionRenameItem(AbstractAIFUIApplication theApplication, String theActionName)
    {
        super(theApplication, theActionName);
    }

    public void run()
    {
        Registry registry = Registry.getRegistry(this);
        // The same registry key is read twice: once as a single string for error messages and once
        // split on commas for matching, both defaulting to "Item". For example, "Item,Document"
        // gives the array {"Item", "Document"}.
        String strTypes = registry.getString("ReNameItem.Types", "Item");
        String strTypesArray[] = registry.getStringArray("ReNameItem.Types", ",", "Item");
        boolean lItemSelected = true;
        
        try
        {
            InterfaceAIFComponent targets[] = application.getTargetComponents();
            
            if (targets == null)
            {
                TCPB_ErrorBox.show(registry.getString("selectError2"));
                return;
                
            }
            
            // Null selections and multi-selections show the same selectError2 message. An empty
            // array also fails here because its length is 0.
            if (targets.length != 1)
            {
                TCPB_ErrorBox.show(registry.getString("selectError2"));
                return;
            }
                
            TCComponentItem item = null;
            TCComponentItemRevision rev = null;
            
            // A revision is tested first. Its owning item is fetched and lItemSelected is cleared
            // to record that a revision was picked. Selecting an item instead sets lItemSelected
            // and takes the item's latest revision as rev.
            if (TCComponentItemRevision.class.isAssignableFrom(targets[0].getClass()))
            {
                lItemSelected = false;
                rev = (TCComponentItemRevision) targets[0];
                item = rev.getItem();
            }
            else
                if(TCComponentItem.class.isAssignableFrom(targets[0].getClass()))
            {
                lItemSelected = true;
                item = (TCComponentItem) targets[0];
                rev = item.getLatestItemRevision();
            }
            else
            {
                TCPB_ErrorBox.show(registry.getString("selectError3.1")+ " "+ strTypes + " "+ registry.getString("selectError3.2")+ "="+ targets[0].getType());
                return;
            }
            boolean validtype = false;
            // The loop stops at the first exact, case-sensitive match against the item's type, not
            // the selected object's type, so a selected revision is judged by its item. The error
            // message below shows targets[0].getType(), which for a revision is the revision's own
            // type.
            for(int k = 0; k < strTypesArray.length && !validtype; k++)
                if(strTypesArray[k].compareTo(item.getType()) == 0)
                    validtype = true;

            if(!validtype)
            {
                TCPB_ErrorBox.show(registry.getString("selectError3.1")+ " "+ strTypes + " "+ registry.getString("selectError3.2")+ "="+ targets[0].getType());
                return;
            }
            
            // Any released revision blocks the rename. The check runs by default and is skipped
            // only when PreCheckReleasedRevisions holds something other than TRUE, ignoring case.
            if(registry.getString("PreCheckReleasedRevisions", "TRUE").equalsIgnoreCase("TRUE"))
            {
                TCComponentItemRevision revs[] = item.getReleasedItemRevisions();
                if(revs.length > 0)
                {
                    TCPB_ErrorBox.show(registry.getString("selectError4"));
                    return;
                }
            }
            
            // When ChangeRevisionId is TRUE (ignoring case), the command also gets the revision
            // and the selection kind; otherwise only the item is passed. Both forms are executed
            // modally.
            if(registry.getString("ReNameItem.ChangeRevisionId", "FALSE").equalsIgnoreCase("TRUE"))
            {
                TCPB_CommandRenameItem command = new TCPB_CommandRenameItem(item, rev, lItemSelected, parent, (TCSession)application.getSession());
                command.executeModal();
            }
            else
            {
                TCPB_CommandRenameItem command = new TCPB_CommandRenameItem(item, parent, (TCSession)application.getSession());
                command.executeModal();
            }
        }
        catch(TCException e)
        {
            logger.error(e.getErrorStack());
            MessageBox.post(e);
        }
        catch(Exception e)
        {
            logger.error(e.getMessage());
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
    private static final Logger logger = Logger.getLogger(TCPB_ActionRenameItem.class);
}
