package com.quavero.rac.commands.resequence;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

/**
 * Class handles resequence operation. This class coordinates the resequence of data of the BOM-View
 * for one level.
 */
public class TCPB_ResequenceOneLevelCommand extends TCPB_ResequenceCommand implements PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger(TCPB_ResequenceOneLevelCommand.class);

    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_imanSession An assigned session.
     */
    public TCPB_ResequenceOneLevelCommand(Frame p_frame, TCSession p_imanSession)
    {
    	// Level 1 is passed to the server call unchanged, and no level dialog is shown.
    	super(p_frame, p_imanSession, 1);
    }

    
    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_aInterfaceAIFComponent An array with assigned objects, namely PSBOMLine objects.
     */
    public TCPB_ResequenceOneLevelCommand(Frame p_frame,InterfaceAIFComponent p_aInterfaceAIFComponent[ ])
    {
    	// Fixed level 1 with the given selection. A missing selection, a missing session or a
    	// non-BOM-line entry is reported by a message box during construction.
    	super(p_frame, p_aInterfaceAIFComponent, 1);
    }
    
    /**
     * If a PropertyChangeEvent occurs that tell the 'super'-class that the iman operation should be stopped.
     * @param p_propertyChangeEvent Is not of interest here.
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent p_propertyChangeEvent)
    {
    	// The base class re-fires every event as the stop-operation change.
    	super.propertyChange(p_propertyChangeEvent);
    }


	public void addPropertyChangeListener(PropertyChangeListener p_propertyChangeListener)
	{
    	super.addPropertyChangeListener(p_propertyChangeListener);
    }
    
    
    public void removePropertyChangeListener(PropertyChangeListener p_propertyChangeListener)
    {
		super.removePropertyChangeListener(p_propertyChangeListener);
    }

    
    /**
     * Runs the resequence operation of the base class.
     *
     */
    protected void executeCommand() throws Exception
    {
		logger.debug("enter TCPB_ResequenceOneLevelCommand executeCommand");
		// The base class does work only if the checks made at construction passed.
		super.executeCommand();	
		logger.debug("leave TCPB_ResequenceOneLevelCommand executeCommand");
    }

}
