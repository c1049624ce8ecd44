/*
 * Records one selected item, revision, dataset or form as the master template for a later
 * attribute paste. The target constructor validates the selection and, on success, stores it in
 * the static field myMasterTemplateComp, which the paste command reads when it executes. Every
 * other outcome only shows an error box built from registry texts. The session constructor serves
 * the case of an empty selection and just reports that.
 */
package com.quavero.rac.commands.copyattributes;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_CopyMasterTemplateCommand extends AbstractAIFCommand
{
	
	private static final Logger logger = Logger.getLogger(TCPB_CopyMasterTemplateCommand.class);
	/**
	 * Shared by all instances and commands. It is only overwritten on a valid single selection, so
	 * a rejected selection leaves the previously chosen template in place.
	 */
	public static InterfaceAIFComponent myMasterTemplateComp;
	
	public TCPB_CopyMasterTemplateCommand(Frame parent, InterfaceAIFComponent[] targets)
	{
		logger.debug("Starting VpdgCopyMasterTemplateCommand. Constructor with target parameter.");
		
		// With zero targets, or with two or more, control falls through to the
		// onlyOneTargetAllowed message below and no template is recorded.
		if (targets.length == 1) 
		{
			logger.debug("there is exactly one target ...");
			if(vpdgCopyMasterTemplateCheckTargetObjects(targets))
			{
				logger.debug("there is a target with allowed class");
				myMasterTemplateComp = targets[0];				
				logger.debug("Master is:  " + myMasterTemplateComp);
			}
			else
			{
				vpdgCopyMasterTemplateWrongTarget(parent);
			}
			return;
		}		
		final Registry registry = Registry.getRegistry(this);
		MessageBox msgBox = new MessageBox(registry.getString("onlyOneTargetAllowed"),
											registry.getString("commandErrorTitle"),
											3);
		msgBox.setModal(true); 
		msgBox.setVisible(true); 
	}

	public TCPB_CopyMasterTemplateCommand(Frame parent, TCSession session)
	{
		logger.debug("Starting VpdgCopyMasterTemplateCommand. Constructor with session parameter.");
		final Registry reg = Registry.getRegistry(this);
		MessageBox msgBox;
		msgBox =  new MessageBox(reg.getString("nothingSelected"),
					reg.getString("commandErrorTitle"),
					3);
		msgBox.setModal(true); 
		msgBox.setVisible(true); 
	}	
	
    /**
     * Returns false at the first component that is none of the four accepted classes, and an empty
     * array passes. Here it is only called with a one-element array.
     */
    protected boolean vpdgCopyMasterTemplateCheckTargetObjects(InterfaceAIFComponent[] targets)
    {
    	for (int i=0; i<targets.length; i++)
    	{
    		if (!(targets[i] instanceof TCComponentItem) &&
    			!(targets[i] instanceof TCComponentItemRevision) &&
    			!(targets[i] instanceof TCComponentDataset) && 
    			!(targets[i] instanceof TCComponentForm))
    		{
    			logger.debug("Error while checking target!");
    			return false;
    		}
    	}
    	return true;
    }
    
    protected void vpdgCopyMasterTemplateWrongTarget(Frame parent)
	{
		final Registry reg = Registry.getRegistry(this);
		final MessageBox msgBox = new MessageBox(reg.getString("wrongTargetsMessage"),
			reg.getString("commandErrorTitle"),
			3);
		msgBox.setModal(true); 
		msgBox.setVisible(true); 
	}
}
