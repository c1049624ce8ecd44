/*
 * Opens the form that a dataset refers to through a named reference, for the first selected
 * object. The targets come either from the popup menu contexts through Init or from the
 * application's target components in the one-argument constructor. actionPerformed runs
 * executeCommand, which casts the first target to a dataset and builds a registry key from the
 * dataset's type name. It passes the form type found under that key to
 * TCPB_GetComp.getNamedRefForm and shows the returned form in an OpenFormDialog.
 */
package com.quavero.rac.commands.opennamedrefforms;

import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.popupmenu.AbstractTCComponentPopupMenu;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class TCPB_OpenNamedRefForms extends AbstractAIFCommand implements ActionListener
{
	private static final Logger logger = Logger.getLogger(TCPB_OpenNamedRefForms.class);
	/**
	 * The no-argument constructor leaves m_targets null until Init is called; executing before
	 * that only logs "no targets".
	 */
	public TCPB_OpenNamedRefForms() {
		
	}
	
	public void Init(AbstractTCComponentPopupMenu popup) {
        // Keeps the component of each popup context in menu order, so element 0 is the object
        // executeCommand works on.
        m_targets = Arrays.stream(popup.getComponentContexts()).map(AIFComponentContext::getComponent).toArray(InterfaceAIFComponent[]::new);
        logger.debug("TCPB_OpenNamedRefForms.Init");
    }
    
    public TCPB_OpenNamedRefForms(AbstractAIFUIApplication application) {
        m_targets = application.getTargetComponents();
    }
    
    @Override
    protected void executeCommand() throws Exception {
    	logger.debug("TCPB_OpenNamedRefForms.actionPerformed()");
        final Registry reg = Registry.getRegistry(this);
    	
        if(m_targets != null) {
            try {
                // Only the first target is used. An empty selection or a non-dataset target throws
                // here and ends in the message below.
                TCComponentDataset dataset = (TCComponentDataset)m_targets[0];
                if(dataset != null) {
                	String szDatasetType = dataset.getTypeComponent().getTypeName();
                	// The form type is read from the registry key "<dataset type>.NamedRefForm",
                	// e.g. type T gives "T.NamedRefForm"; when that key is absent,
                	// "TCPB_UGPartAttr" is used.
                	TCComponentForm form = TCPB_GetComp.getNamedRefForm(dataset,reg.getString(szDatasetType+"."+"NamedRefForm","TCPB_UGPartAttr")); 
                	OpenFormDialog formDialog = new OpenFormDialog(form);  
                	// A dataset the user may not modify gets a disabled dialog, so the form is
                	// shown but not edited.
                	if( ! dataset.okToModify() )
                		formDialog.setEnabled(false);
                	formDialog.run();
                }
                else
                {
                	logger.debug("TCPB_OpenNamedRefForms.actionPerformed() comp=null");
                }
            }
            catch(Exception ex) {
            	// Failures are logged and shown to the user.
            	logger.error(ex.toString());
            	MessageBox.post(reg.getString("openFormError"), reg.getString("commandErrorTitle"), 1);
            }
        }
        else
        {
        	logger.debug("TCPB_OpenNamedRefForms.actionPerformed() no targets");
        }
    	
    }
    
    /**
     * Execute this Command.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Exceptions that escape executeCommand are only printed to standard error, never
			// shown to the user.
			executeCommand();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
    
    /**
     * Selected components, set either by Init or by the application constructor; null means
     * nothing to open.
     */
    InterfaceAIFComponent m_targets[];

}
