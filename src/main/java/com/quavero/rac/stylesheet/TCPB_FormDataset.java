/*
 * Builds a form panel around a dataset. The one-argument constructor starts from a form and finds
 * the dataset that references it. It registers the form, the dataset, and the item revision, item
 * and both master forms from the dataset's latest revision, then loads the rendering, read-only
 * when the dataset can't be modified. The three-argument constructor builds sub-form number n of
 * an existing form instead: it registers the dataset and its Form-class named references in that
 * parent under the prefix "Dataset<n>." and then loads its own rendering.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;

import org.apache.log4j.Logger;

public class TCPB_FormDataset extends TCPB_Form
{
	private static final Logger logger = Logger.getLogger(TCPB_FormDataset.class);
	private static final long serialVersionUID = -5263044015623268204L;
	public TCComponentDataset _dataset;
	public String _sDSType;
	public String _sDSKey;
	private boolean _bRO;

	/**
	 * Leaves the dataset, type, key and registry unset.
	 */
	public TCPB_FormDataset() throws Exception{
		logger.debug("TCPB_FormDataset.TCPB_FormDataset()");
	}
	
	public TCPB_FormDataset(TCComponentForm form) throws Exception 
	{
		super(form);
		logger.debug("TCPB_FormDataset1");
		// The top-level prefix has no number, unlike sub-forms, where dataset 2 gives "Dataset2.".
		_sDSKey="Dataset.";
		_dataset=TCPB_GetComp.getRefDataset(form);
		addComp(form,form.getType());
		if(_dataset!=null)
		{
			_sDSType=_dataset.getType();
			// The class name defaults to com.quavero.rac.stylesheet.<type>_form, so type Text gives
			// com.quavero.rac.stylesheet.Text_form.
			String strReg=_appReg.getString(_sDSType+".PropertyClass","com.quavero.rac.stylesheet."+_sDSType+"_form");
			_Reg=new TCPB_FormReg(strReg);
			addComp(_dataset,_dataset.getType());
	        
	        TCComponent rev_chain_anchor=_dataset.getTCProperty("rev_chain_anchor").getReferenceValue();
	        int highest_rev=rev_chain_anchor.getTCProperty("highest_rev").getIntValue();
			TCComponent rev_list[]=rev_chain_anchor.getTCProperty("revisions").getReferenceValueArray();
			// highest_rev counts every revision ever made, while rev_list holds only those kept
			// (oldest first), so the latest is the last one. The item revision comes from this
			// latest dataset revision, not from _dataset.
			TCComponent current_dataset_rev=rev_list[rev_list.length-1];
        
        TCComponentItemRevision rev=TCPB_GetComp.getRefItemRev(current_dataset_rev);
		if(rev!=null)
		{
			TCComponentForm irm=TCPB_GetComp.getMasterFormRev(rev);
			TCComponentItem item=rev.getItem();
			TCComponentForm im=TCPB_GetComp.getMasterForm(item);
			// Registered under the fixed keys Rev, IM, Item and IRM; only the revision itself is
			// checked for null.
			addComp(rev,"Rev");
			addComp(im,"IM");
			addComp(item,"Item");
			addComp(irm,"IRM");					
			}	        

	        // Read-only must be set after loadRendering, once the rendering's properties exist.
	        _bRO=!_dataset.okToModify();
	        loadRendering();
			if(_bRO)
				setRenderingReadOnly();
		}
		else logger.debug("TCPB_FormNR: no Ref Dataset found");
	}

	public TCPB_FormDataset(TCComponentDataset dataset,int iNumDS,TCPB_Form plmeasyForm) throws Exception 
	{
		super(plmeasyForm.getComponent(),plmeasyForm);
		_dataset=dataset;
		_sDSKey="Dataset"+iNumDS+".";
		// Read-only by default; if a property read below throws, the constructor returns with this
		// value.
		_bRO=true;
		_objSubForm=dataset;
		try
		{
		_sTitleSubForm=_dataset.getTCProperty("object_name").getUIFValue();
		_sDSType=_dataset.getType();
		logger.debug("TCPB_FormDataset as Subform:"+_sDSKey+_sDSType);
		_bRO=!_dataset.okToModify();
		if(_bRO)
		{
			setRenderingReadOnly();	
			logger.debug("Dataset RO");
		}
		}
		catch(TCException e){ e.dump(); _sTitleSubForm="Error"; return;	}
		_strFormType=_sDSType;
		_strPropPreFix=_sDSKey;
		// Same class-name lookup as in the form constructor, keyed by this dataset's type.
		String strReg=_appReg.getString(_sDSType+".PropertyClass","com.quavero.rac.stylesheet."+_sDSType+"_form");
		_Reg=new TCPB_FormReg(strReg);	
		// Adds the dataset to the parent form, not to this sub-form, with the Dataset<n>. prefix
		// and the read-only flag.
		plmeasyForm.addComp(_dataset,_sDSType,_sDSKey,_bRO);
		TCComponent nrForms[]=null;
		int iNumNrForms=0;
		try {
			nrForms=_dataset.getNonTcFileObjects();
			// If listing the named references throws, the count stays 0 and the loop is skipped.
			iNumNrForms=nrForms.length;
		} catch (TCException e1) {
			e1.dump();
		}		
		for(int ii=0;ii<iNumNrForms;ii++)
		{
			// Only references whose type class is Form are added; objects of other classes are
			// passed over.
			if(nrForms[ii].getTypeComponent().getClassName().equals("Form")){
				logger.debug(" add NRForm="+nrForms[ii].getType());
				plmeasyForm.addComp(nrForms[ii],nrForms[ii].getType(),_sDSKey,_bRO);
			}
		}
		loadRendering();		
	}
}
