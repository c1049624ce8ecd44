package com.quavero.rac.commands.resequence;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

/**
 * Class handles resequence operation. This class coordinates the resequence of data of the BOM-View
 * and asks the user for the level.
 */
public class TCPB_ResequenceAskLevelCommand extends TCPB_ResequenceCommand implements PropertyChangeListener {
	
	private static final Logger logger = Logger.getLogger(TCPB_ResequenceAskLevelCommand.class);

    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_imanSession An assigned session.
     */
    public TCPB_ResequenceAskLevelCommand(Frame p_frame, TCSession p_imanSession) {
    	// Level -1 makes the base class open the level and sort dialog when the command executes,
    	// not at construction.
    	super(p_frame, p_imanSession, -1);
    }

    /**
     * Constructor.
     * @param p_frame      The parent window for the dialogs(s).
     * @param p_aInterfaceAIFComponent An array with assigned objects, namely PSBOMLine objects.
     */
    public TCPB_ResequenceAskLevelCommand(Frame p_frame,InterfaceAIFComponent p_aInterfaceAIFComponent[ ]) {
    	// Same -1 marker. Cancelling the dialog, or leaving a level that is neither "All" nor a
    	// valid number, stops the command before any server call.
    	super(p_frame, p_aInterfaceAIFComponent, -1);
    }
    
    /**
     * If a PropertyChangeEvent occurs that tell the 'super'-class that the iman operation should be stopped.
     * @param p_propertyChangeEvent Is not of interest here.
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
	public void propertyChange(PropertyChangeEvent p_propertyChangeEvent) {
    	// The base class re-fires every event as the stop-operation change.
    	super.propertyChange(p_propertyChangeEvent);
    }

	public void addPropertyChangeListener(PropertyChangeListener p_propertyChangeListener) {
    	super.addPropertyChangeListener(p_propertyChangeListener);
    }
    
    
    public void removePropertyChangeListener(PropertyChangeListener p_propertyChangeListener) {
		super.removePropertyChangeListener(p_propertyChangeListener);
    }

    /**
     * Runs the resequence operation of the base class.
     */
    @Override
	protected void executeCommand() throws Exception {
		logger.debug("enter tcpbResequenceAskLevelCommand executeCommand");
		// The sort choice from the dialog replaces the registry "Sort" value read just before it.
		super.executeCommand();	
		logger.debug("leave tcpbResequenceAskLevelCommand executeCommand");
    }

}
