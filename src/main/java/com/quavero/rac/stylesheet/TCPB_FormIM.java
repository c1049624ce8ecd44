/*
 * Form panel for an item master form. The form constructor finds the item that references the
 * form, and if there is none it sets wizard mode. It registers the form as IM, plus any item, the
 * master form of its latest revision and that revision. It then searches the revision for add-on
 * forms and calls loadForm. loadForm renders the form, or shows only a message in wizard mode when
 * wizardshowAllAttributesPossible is off.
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

public class TCPB_FormIM extends TCPB_Form
{
	private static final Logger logger = Logger.getLogger(TCPB_FormIM.class);
	private static final long serialVersionUID = -6921280723645170560L;
	private boolean bCalledFromWizzard = false;
	private Registry reg;
	private TCComponentForm imform;
	/**
	 * Read from the wizardshowAllAttributesPossible registry entry, false when unset; when true,
	 * wizard mode still renders the full form.
	 */
	private boolean bwizardshowWhatIsPossible = false;
	
	/**
	 * Reads the registry flag but registers no components and loads nothing; imform is taken from
	 * the superclass component.
	 */
	public TCPB_FormIM() throws Exception{
		logger.debug("TCPB_FormIM.TCPB_FormIM()");
		imform=(TCComponentForm)getComponent();
		reg = Registry.getRegistry(this);
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible",false);
		
	}
	
	public TCPB_FormIM(TCComponentForm form) throws Exception 
	{
		super(form);
		logger.info("Entering TCPB_FormIM.TCPB_FormIM(TCComponentForm)");		
		imform=form;
		reg = Registry.getRegistry(this);
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible",false);
		TCComponentItem item=null;
		TCComponentItemRevision rev=null;
		TCComponentForm irm=null;
		
		item=TCPB_GetComp.getRefItem(form);
		if(item==null) item=TCPB_GetComp.getRefItem(form);		
			// A missing referencing item sets wizard mode, which loadForm checks.
			if(item==null){
				bCalledFromWizzard=true;
			}
			
		if(item!=null)			
			rev=item.getLatestItemRevision();
		if(rev!=null)
				irm=TCPB_GetComp.getMasterFormRev(rev);
				
			addComp(form,"IM");
			if(item!=null) addComp(item,"Item");
			if(irm!=null) addComp(irm,"IRM");
			if(rev!=null) addComp(rev,"Rev");
	
			// add Addon Forms
			if(rev!=null)
				searchForAddonForms(rev);
	
			loadForm();
			logger.info("Leaving TCPB_FormIM.TCPB_FormIM(TCComponentForm)");
	    }
	    
		/**
		 * Delegates to the form's setValues with the IM form and its key.
		 */
		public void setValues(String[] props, Object[] values) { setValues(imform,"IM",props, values); }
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
	     * Replaces the rendering with three labels: the form's type name, and an info text and a
	     * hint text read from the registry, with English defaults when the keys are missing.
	     */
	    void init()
	    {
	        setLayout(new PropertyLayout());
	        JLabel jlabel1 = new JLabel(imform.getTypeComponent().getTypeName());
	        JLabel jlabel2 = new JLabel(reg.getString("noShowForm.INFO","Unfortunately this Dialog does not support the PLM-Easy Formtype configured."));
	        JLabel jlabel3 = new JLabel(reg.getString("noShowForm.HINT","Please fill in the Forms in the My Navigator."));
      
	        logger.debug("don't use this formtype in the wizards: "+ imform.getClass().toString());        
            add("1.1.left.center", jlabel1);
            add("2.1.left.center", jlabel2);
            add("3.1.left.center", jlabel3);
            repaint();
	    }
	    
	    
	}
