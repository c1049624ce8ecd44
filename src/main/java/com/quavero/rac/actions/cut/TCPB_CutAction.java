/*
 * Implements a cut action for the Teamcenter rich client. run() takes the selected component
 * contexts, rejects an empty selection or any entry without a parent, and filters the rest through
 * checkInput before it builds the registered command and executes it modally. The constructors
 * store the session, read the active perspective id synchronously on the UI thread, and request
 * the SWT shell asynchronously. In the perspectives named by the constants, checkInput picks a cut
 * mode from group and role registry keys and a preference, and may warn about objects that are
 * about to lose their last reference.
 */
package com.quavero.rac.actions.cut;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.TCTable;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMView;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public class TCPB_CutAction extends AbstractAIFAction
{
    private static final Logger logger = Logger.getLogger(TCPB_CutAction.class);

	/**
	 * Holds the components that checkLastReference finds at their last reference. checkInput
	 * clears it before each check and then reads it back to fill the dialog table.
	 */
	private Vector<TCComponent> lastRefComps = new Vector<TCComponent>(5);

	/**
	 * Set by every constructor and used later for the dialog table and the preference service.
	 */
	TCSession session = null;

	// constants / variables to identify the active perspective
	String perspectiveId = "";
	/**
	 * Filled later on the UI thread by getSWTShell, so it can still be null just after
	 * construction.
	 */
	Shell m_parent_shell = null;
	/**
	 * Compared case-insensitively against perspectiveId in checkApplicationContext.
	 */
	private static final String EXPLORER_PERSPECTIVE = "com.teamcenter.rac.ui.perspectives.navigatorPerspective";
	private static final String PSE_PERSPECTIVE = "com.teamcenter.rac.pse.PSEPerspective";
	private static final String LEGACY_PERSPECTIVE = "com.teamcenter.rac.aif.LegacyHandlerMediator";

	public TCPB_CutAction(AbstractAIFApplication theApplication, Frame theParent,
			String theActionName)
	{
		super(theApplication, theParent, theActionName);

		logger.debug("TCPB_CutAction(AbstractAIFApplication theApplication, Frame theParent, String theActionName)");
		session = (TCSession) theApplication.getSession();
		initializePerspective();
		getSWTShell();
	}
	
	public TCPB_CutAction(AbstractAIFUIApplication theApplication, String theActionName)
	{
		super(theApplication, theActionName);

		logger.debug("TCPB_CutAction(AbstractAIFApplication theApplication, String theActionName)");
		session = (TCSession) theApplication.getSession();
		initializePerspective();
		getSWTShell();
	}
    public TCPB_CutAction(Registry registry, String theActionName)
    {
        super(registry, theActionName);

        logger.debug("TCPB_CutAction(Registry registry, String theActionName)");
        // This constructor receives no application argument, so the session comes from the
        // inherited application field.
        session = (TCSession) application.getSession();
        initializePerspective();
		getSWTShell();
    }
    
	public void initializePerspective()
	{
		// Runs on the SWT UI thread and waits for it, so perspectiveId is set before run() reads it.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				IPerspectiveDescriptor perspective = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().getPerspective();
				perspectiveId = perspective.getId();
			}
		});
	}


	public void getSWTShell()
	{
		// Deferred to the UI thread, so m_parent_shell is null until this has run.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				m_parent_shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell();
			}
		});
	}

    /**
     * Runs the cut in three stages: selection checks, filtering by checkInput, then the command
     * taken from the registry. A null result from checkInput means the user cancelled or an error
     * was already shown, so nothing is executed.
     */
    public void run()
    {
        try
        {
            AIFComponentContext compContext[] = application.getTargetContexts();
            if(compContext == null || compContext.length == 0)
            {
                MessageBox.post(parent, registry.getString("noObjectsSelected"), registry.getString("cutNoSelection.TITLE"), 4);
                return;
            }
            // A single context without a parent aborts the whole cut, not just that entry.
            for(int i = 0; i < compContext.length; i++)
                if(compContext[i].getParentComponent() == null)
                {
                    MessageBox.post(parent, registry.getString("noParent"), registry.getString("cutNoParent.TITLE"), 2);
                    return;
                }

            compContext = checkInput(parent, compContext);
            if(compContext != null)
            {
                String commandKey = getCommandKey();
                // The command class comes from the registry entry for getCommandKey(). It is given
                // the filtered contexts, the parent frame and two false flags.
                AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
                    compContext, parent, Boolean.FALSE, Boolean.FALSE
                });
                cmd.executeModal();
            }
        }
        catch(Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }

    /**
     * Returns the contexts that may be cut, or null to stop. The last-reference check runs only in
     * the recognised perspectives; the BOM view validation below runs for every mode except
     * NoTest.
     */
    private AIFComponentContext[] checkInput(Frame frame, AIFComponentContext componentContexts[])
    {
        logger.debug("Inside checkInput");
        int contextCount = componentContexts.length;
        // Uses this class's own registry as a local variable, which hides the inherited registry
        // field inside this method.
        Registry registry = Registry.getRegistry(this);
        ArrayList<AIFComponentContext> contextList = new ArrayList<AIFComponentContext>();

        if(componentContexts == null || contextCount == 0)
        {
            MessageBox.post(frame, registry.getString("noSelection"), registry.getString("error.TITLE"), 2);
            return null;
        }

        if (checkApplicationContext(frame))
		{
			// These defaults are overwritten on success. On a TCException the method returns null,
			// so they never reach the mode lookup.
			String strGroup = "dba";
			String strRole = "dba";

			logger.debug("We are inside our check part");
			
			try
			{
				TCSession session = (TCSession) componentContexts[0].getComponent().getSession();
				strGroup = session.getGroup().getProperty("name");
				strRole = session.getRole().getProperty("role_name");
			}			
			catch (TCException e)
			{
				logger.error(e.toString());
				return null;
			}
			
			// Each lookup falls back to the previous one. For example, with no DefaultMode the
			// value is "Question"; if GroupCutMode.<group> is NoTest and no RoleCutMode.<role>
			// exists, the result stays NoTest.
			String strModeDefault = registry.getString("DefaultMode", "Question");
			String strModeGrp = registry.getString("GroupCutMode." + strGroup, strModeDefault);
			String strModeRole = registry.getString("RoleCutMode." + strRole, strModeGrp);
			
			try
			{
				// This is the session field: the local session from the earlier try block is out
				// of scope here.
				TCPreferenceService prefService = session.getPreferenceService();		
				strModeRole = prefService.getString(2, "TCPB_CutAction_Mode", strModeRole);
			}
			catch (Exception ex)
			{
				MessageBox.post(frame, ex);
			}
			

            logger.debug("CutMode=" + strModeRole);
			// NoTest returns the input unchanged and also skips the BOM view validation loop
			// further down.
			if (strModeRole.equals("NoTest"))
			{
				logger.debug("perform action");
				return componentContexts;
			}
			else
			{
	            TCComponent iComp = null;
	            // The loop does not stop at the first hit, so every last-reference component ends
	            // up in lastRefComps for the table.
	            boolean lastRef = true;
	            
	            lastRefComps.clear();
	            for(int i = 0; i < contextCount; i++)
	            {
	                iComp = (TCComponent)componentContexts[i].getComponent();
	                if (!checkLastReference(iComp))
	                	lastRef = false;
	            }
	
	            if(lastRef == false)
	            {
	                Registry reg = Registry.getRegistry(this);
	                
	                JLabel lbGenericMessage = new JLabel(reg.getString("tcpbLastReference.General.Message"));
	                
	                JLabel lbSpecificMessage = new JLabel();
	                // Any mode other than ErrMessage, including Question or an unknown value, gets
	                // the question text and the yes/no dialog.
	                if (strModeRole.equals("ErrMessage"))
		                lbSpecificMessage.setText(reg.getString("tcpbLastReference.Error.Message"));
	                else
		                lbSpecificMessage.setText(reg.getString("tcpbLastReference.Question.Message"));
	                
					// Column entries are property names read from each row's component, labelled
					// using the WorkspaceObject type.
					String columns[] = {"object_string","object_type"};
					String widths[] = {"128","128"};
	                TCTable table = new TCTable(this.session,columns);                
					table.setColumnNames(columns,"WorkspaceObject");
					table.setColumnWidths(widths);
					table.setColumnSelectionAllowed(false);
					table.setRowSelectionAllowed(false);
					table.setFocusCycleRoot(false);
					table.setFocusable(false);
					table.setAutoResizeMode(TCTable.AUTO_RESIZE_OFF);
					table.setPreferredScrollableViewportSize(new Dimension(350,150));
					JScrollPane spane = new JScrollPane(table);
	                
	                for (int i=0; i<lastRefComps.size(); i++)
	                	table.addRow(lastRefComps.get(i));
	                
			        Object[] message = new Object[]{ lbGenericMessage, spane, lbSpecificMessage };
			
			        // In ErrMessage mode a last-reference object blocks the cut entirely.
			        if (strModeRole.equals("ErrMessage"))
			        {
						JOptionPane.showMessageDialog(
							    this.parent,
							    message, 
							    reg.getString("tcpbLastReference.Error.Title"),
							    JOptionPane.ERROR_MESSAGE);
			            return null;
			        }
			        else
			        {
					    int answer = JOptionPane.showConfirmDialog(this.parent, 
								    message, 
				                    reg.getString("tcpbLastReference.Question.Title"),
				                    JOptionPane.YES_NO_OPTION);
			
					    // Choosing No or closing the dialog cancels the cut.
					    if (answer != JOptionPane.YES_OPTION) 
						{
					    	return null;
					    }
			        }
	            }
	            
			}
		}
		else
		{
			logger.debug("Nothing to check");
		}

        // Every context must hold a component. A BOM view revision selected through an item
        // revision's structure_revisions, or a BOM view selected through an item's bom_view_tags,
        // aborts the whole cut.
        for(int i = 0; i < contextCount; i++)
        {
            InterfaceAIFComponent parentComponent = componentContexts[i].getParentComponent();
            InterfaceAIFComponent component = componentContexts[i].getComponent();
            if(component == null)
            {
                MessageBox.post(registry.getString("invalidSelection"), registry.getString("error.TITLE"), 2);
                return null;
            }
            if((component instanceof TCComponentBOMViewRevision) && parentComponent != null && (parentComponent instanceof TCComponentItemRevision) && componentContexts[i].getContext() != null && componentContexts[i].getContext().toString().equals("structure_revisions"))
            {
                MessageBox.post(registry.getString("invalidSelectionBOMViewRev"), registry.getString("error.TITLE"), 2);
                return null;
            }
            if((component instanceof TCComponentBOMView) && parentComponent != null && (parentComponent instanceof TCComponentItem) && componentContexts[i].getContext() != null && componentContexts[i].getContext().toString().equals("bom_view_tags"))
            {
                MessageBox.post(registry.getString("invalidSelectionBOMView"), registry.getString("error.TITLE"), 2);
                return null;
            }
            contextList.add(componentContexts[i]);
        }

        // Each iteration either adds its context or returns, so the list holds every context once
        // execution reaches here.
        if(contextList.isEmpty())
            return null;
        else
            return contextList.toArray(new AIFComponentContext[contextList.size()]);
    }
    
	/**
	 * Returns true only for the explorer, PSE or legacy perspective ids. An empty id, which means
	 * no perspective was read, returns false.
	 */
	private boolean checkApplicationContext(Frame parent)
	{
		if ((perspectiveId.length() > 0)
			&& ((perspectiveId.equalsIgnoreCase(EXPLORER_PERSPECTIVE)) || (perspectiveId
					.equalsIgnoreCase(PSE_PERSPECTIVE))))
		{
			return true;
		}
		else if ((perspectiveId.length() > 0)
			&& (perspectiveId.equalsIgnoreCase(LEGACY_PERSPECTIVE)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true when whereReferenced reports more than one referencer. With zero or one
	 * referencer the component is added to lastRefComps and false is returned. For example, an
	 * object held by two folders gives true, while one held only by its current parent gives
	 * false.
	 */
	private boolean checkLastReference (TCComponent component)
	{
		   // Check, whether the last reference of this object is reached
        String msgStr = "";
        boolean retval = true;

		try
		{
	        AIFComponentContext comps[] = component.whereReferenced();
	        logger.debug("Object is referenced in "+comps.length+ " objects");
	        if (comps.length > 1)
	        {
	            for (int i=0; i<comps.length; i++)
	            {
	                TCComponent iComp = (TCComponent)comps[i].getComponent();
	                logger.debug ("Referencer "+i+" is "+iComp.toString()+" of type "+iComp.getType());
	            }
	            return retval;
	        }
	            
	        msgStr +=  component.getType() + "     ";
	        msgStr +=  component.toString();
	        lastRefComps.add (component);
				  	        
	        logger.debug("add last referenced compinen: "+component.getProperty("object_string")+" ("+component.getProperty("object_type")+")");
	        
	        retval = false;
		} 
		catch (TCException e)
		{
			MessageBox.post(e);
			retval = false;
		}

        return retval;
	}
}
