/*
 * Form for an item, an item revision or any other component. It registers the related objects
 * under nicknames ("Item", "IM", "Rev", "IRM", "FORM") through addComp, adds the revision's add-on
 * forms, and then loadForm either renders the form or shows a short notice. The no-argument
 * constructor takes its component from getComponent, uses the "FORM" nickname and registers
 * nothing.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class TCPB_FormPrimary extends TCPB_Form
{
	private static final Logger logger = Logger.getLogger(TCPB_FormPrimary.class);
	
	private static final long serialVersionUID = -6921280723645170560L;
	private TCComponent m_itemOrRev;
	/**
	 * Becomes true whenever no item could be derived, which means the component was neither an
	 * item nor a revision.
	 */
	private boolean			bCalledFromWizzard = false;
	private Registry reg;
	private boolean		bwizardshowWhatIsPossible = false;
	private String		m_szNickname;

	public TCPB_FormPrimary() throws Exception
	{
		super();

		logger.debug("TCPB_FormPrimary()");
		m_itemOrRev = getComponent();
		m_szNickname = "FORM";
		reg = Registry.getRegistry(this);		
		// When this registry flag is true, the form still renders instead of showing the notice.
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible", false);
	}
		
	public TCPB_FormPrimary(TCComponent itemOrRev) throws Exception
	{
		super(itemOrRev);
		logger.info("Entering TCPB_FormPrimary(TCComponent)");
		m_itemOrRev = itemOrRev;
		reg = Registry.getRegistry(this);		
		bwizardshowWhatIsPossible = reg.getBoolean("wizardshowAllAttributesPossible", false);

        TCComponentItem     item  = null;
		TCComponentItemRevision     rev  = null;
		TCComponentForm        irm  = null;
		TCComponentForm        im  = null;
		if (itemOrRev instanceof TCComponentItem )
		{
			item = (TCComponentItem )itemOrRev;
			// An item is shown together with its latest revision.
			rev = item.getLatestItemRevision();
			m_szNickname = "Item";
		}
		else if (itemOrRev instanceof TCComponentItemRevision)
		{
			rev = (TCComponentItemRevision)itemOrRev;
			item = rev.getItem();
			m_szNickname = "Rev";
		}
		else
		{	
			addComp(itemOrRev, "FORM");
			m_szNickname = "FORM";
		}

		
		// The master forms are fetched before registration, so "IM" and "IRM" sit beside their
		// owning item and revision.
		if (item!= null)
		{
			im = TCPB_GetComp.getMasterForm(item);
			addComp(item,"Item");
			addComp(im, "IM");
		}
		else
			bCalledFromWizzard = true;
		if (rev != null)
		{
			irm = TCPB_GetComp.getMasterFormRev(rev);
			addComp(irm, "IRM");
			addComp(rev, "Rev");	
			searchForAddonForms(rev);
		}
		
		loadForm();
		logger.info("Leaving TCPB_FormPrimary(TCComponentForm)");
	}

    /**
     * Writes through the component and nickname chosen at construction, such as "Rev" for a
     * revision.
     */
    public void setValues(String props[], Object values[])
    {
    	super.setValues(m_itemOrRev, m_szNickname, props, values);
    }

	public void loadForm() throws TCException
	{
		{
			logger.debug("bCalledFromWizzard="+bCalledFromWizzard);
			logger.debug("bwizardshowWhatIsPossible="+bwizardshowWhatIsPossible);
		}
		// The notice appears only when no item was found and the registry flag is off; in every
		// other case the configured rendering runs.
		if (bCalledFromWizzard && !bwizardshowWhatIsPossible)
		{
			logger.debug("TCPB_FormPrimary.loadForm()");
			init();
		}
		else
		{			
			logger.debug("TCPB_FormPrimary.loadForm()");
			super.loadRendering();
		}
	}
	
	/**
	 * Puts three rows in a PropertyLayout: the type name, then an info text and a hint text from
	 * the registry, each with a built-in default.
	 */
	void init()
	{        	
			setLayout(new PropertyLayout());
			
			JLabel jlabel1 = new JLabel(m_itemOrRev.getTypeComponent().getTypeName());
			JLabel jlabel2 = new JLabel(reg.getString("noShowForm.INFO", "Unfortunately this Dialog does not support the Teamcenter PowerBox Formtype configured."));
			JLabel jlabel3 = new JLabel(reg.getString("noShowForm.HINT", "Please fill in the object's attributes in the My Navigator."));
			
			logger.debug("don't use this objtype in the wizards: " + m_itemOrRev.getClass().toString());
			
			add("1.1.left.center", jlabel1);
			add("2.1.left.center", jlabel2);
			add("3.1.left.center", jlabel3);
			
			repaint();
			return;
	}	


}
