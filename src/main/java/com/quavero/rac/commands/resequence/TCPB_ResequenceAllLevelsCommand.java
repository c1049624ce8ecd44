package com.quavero.rac.commands.resequence;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

/**
 * Class handles resequence operation. This class coordinates the resequence of data of the BOM-View
 * over all levels.
 */
public class TCPB_ResequenceAllLevelsCommand extends TCPB_ResequenceCommand implements PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger(TCPB_ResequenceCommand.class);
    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_imanSession An assigned session.
     */
    public TCPB_ResequenceAllLevelsCommand(Frame p_frame, TCSession p_imanSession)
    {
    	// Level 0 (INT_LEVEL_ALL) is passed to the server call as "all levels", so no level dialog
    	// is shown.
    	super(p_frame, p_imanSession, TCPB_ResequenceCommand.INT_LEVEL_ALL);
    }

    
    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_aInterfaceAIFComponent An array with assigned objects, namely PSBOMLine objects.
     */
    public TCPB_ResequenceAllLevelsCommand(Frame p_frame, InterfaceAIFComponent p_aInterfaceAIFComponent[ ])
    {
    	// Same fixed level 0. The base class takes the session from the first selected component.
    	super(p_frame, p_aInterfaceAIFComponent, TCPB_ResequenceCommand.INT_LEVEL_ALL);
    }

    
    /**
     * If a PropertyChangeEvent occurs that tell the 'super'-class that the iman operation should be stopped.
     * @param p_propertyChangeEvent Is not of interest here.
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
	public void propertyChange(PropertyChangeEvent p_propertyChangeEvent)
    {
    	// Any event is re-fired by the base class to this command's listeners as the
    	// stop-operation change.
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
		logger.debug("enter TCPB_ResequenceAllLevelsCommand executeCommand");
		// The level is fixed at construction, so the base class skips askLevel and only reads the
		// Sort setting from the registry.
		super.executeCommand();	
		logger.debug("leave TCPB_ResequenceAllLevelsCommand executeCommand");
    }

}
