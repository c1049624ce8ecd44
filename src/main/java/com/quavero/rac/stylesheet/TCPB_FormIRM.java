/*
 * Form panel for an item revision master form. The form constructor finds the item revision that
 * references the form, and if there is none it sets wizard mode. It registers the form as IRM,
 * plus any owning item, that item's master form and the revision. It then searches the revision
 * for add-on forms and calls loadForm. loadForm shows only a message in wizard mode unless
 * wizardshowAllAttributesPossible is set, and renders the form otherwise.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class TCPB_FormIRM extends TCPB_Form
{
	private static final Logger logger = Logger.getLogger(TCPB_FormIRM.class);
	private static final long serialVersionUID = 7246731639214004918L;
	private boolean bCalledFromWizzard = false;
	private Registry reg;
	private TCComponentForm irmform;
	private boolean bwizardshowWhatIsPossible = false;
	
	/**
	 * Like the form constructor it reads the wizard flag, but it takes the form from the
	 * superclass component and registers nothing.
	 */
	public TCPB_FormIRM() throws Exception{
		logger.debug("TCPB_FormIRM.TCPB_FormIRM()");
		irmform=(TCComponentForm)getComponent();
		reg = Registry.getRegistry(this);
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible",false);
	}
	
	public TCPB_FormIRM(TCComponentForm form) throws Exception 
	{
		super(form);
		logger.debug("TCPB_FormIRM.TCPB_FormIRM(TCComponentForm)");
		irmform=form;
		reg = Registry.getRegistry(this);
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible",false);
		TCComponentItem item=null;
		TCComponentItemRevision rev=null;
		TCComponentForm im=null;
		
		rev=TCPB_GetComp.getRefItemRev(form);
		if(rev==null) rev=TCPB_GetComp.getRefItemRev(form);		
		if(rev==null){
			bCalledFromWizzard=true;
		}
			
		// Here the item is derived from the revision, the reverse of the IM panel, which derives
		// the revision from the item's latest revision.
		if(rev!=null)			
			item=rev.getItem();
		
		if(item!=null)
			im=TCPB_GetComp.getMasterForm(item);
				
			addComp(form,"IRM");
			if(item!=null) addComp(item,"Item");
			if(im!=null) addComp(im,"IM");
			if(rev!=null) addComp(rev,"Rev");
	
			// add Addon Forms
			if(rev!=null)
				searchForAddonForms(rev);
	
			loadForm();	    
	    }
	    
		/**
		 * Delegates to the form's setValues with the IRM form and its key.
		 */
		public void setValues(String[] props, Object[] values) { setValues(irmform,"IRM",props, values); }
	
		public void loadForm() throws TCException
		{
			logger.debug("bCalledFromWizzard="+bCalledFromWizzard);
			logger.debug("bwizardshowWhatIsPossible="+bwizardshowWhatIsPossible);
        	if (bCalledFromWizzard && !bwizardshowWhatIsPossible)
			{
        		logger.debug("TCPB_FormIRM.loadForm()");

        		init();
			}
        	else {
        		logger.debug("TCPB_Form.loadForm()");
        		super.loadRendering();
        	}
		}
	    
	    /**
	     * Message-only layout: the info label gets a trailing colon, and unlike the IM panel no
	     * repaint follows.
	     */
	    void init()
	    {
	        setLayout(new PropertyLayout());
	
	        JLabel jlabel1 = new JLabel(irmform.getTypeComponent().getTypeName());
	        
	        JLabel jlabel2 = new JLabel(reg.getString("noShowForm.INFO","Unfortunately this Dialog does not support the PLM-Easy Formtype configured.")+":");
	        
	        JLabel jlabel3 = new JLabel(reg.getString("noShowForm.HINT","Please fill in the Form in the My Navigator."));
	        
	        logger.debug("don't use this formtype in the wizards: "+ irmform.getClass().toString());
            add("1.1.left.center", jlabel1);
            add("2.1.left.center", jlabel2);
            add("3.1.left.center", jlabel3);
	    }
	    
	    
	}
