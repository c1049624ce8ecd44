/*
 * Form over a single component. The first constructor registers it as "FORM" and renders it. The
 * second makes it the iNum-th add-on sub form of a parent form: it keys its properties by
 * "AddOnForm<iNum>.", registers it in the parent under that key and renders with a registry chosen
 * by its form type.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.kernel.TCComponent;

import org.apache.log4j.Logger;

public class TCPB_FormSimple extends TCPB_Form
{
	private static final Logger logger = Logger.getLogger(TCPB_FormSimple.class);
	
	private static final long serialVersionUID = -2030011911544451502L;
	private String _sFormKey;
	
	public TCPB_FormSimple(TCComponent obj) throws Exception
	{
		super(obj);
		logger.debug("TCPB_FormRefByObj.TCPB_FormRefByObj(IMANComponentForm)");
		addComp(obj, "FORM");
		loadRendering();
	}

	public TCPB_FormSimple(TCComponent obj, int iNum, TCPB_Form plmeasyForm) throws Exception
	{
		super(obj, plmeasyForm);
		_objSubForm = obj;
		_sTitleSubForm = obj.getTCProperty("object_name").getUIFValue();			
		// For iNum 2 the key is "AddOnForm2.", which then also serves as the property prefix.
		_sFormKey = "AddOnForm"+iNum+".";
		_strFormType = obj.getType();
		_strPropPreFix = _sFormKey;
		// A "<type>.PropertyClass" entry in the registry can override the name of the registry
		// used for this form type.
		String strReg = _appReg.getString(_strFormType+".PropertyClass", "com.quavero.rac.stylesheet."+_strFormType+"_form");
		// Set before loadRendering so rendering reads this form type's registry, by default
		// com.quavero.rac.stylesheet.<type>_form.
		_Reg = new TCPB_FormReg(strReg);
		logger.debug("TCPB_FormDataset as Subform:"+_sFormKey+_strFormType);
		plmeasyForm.addComp(obj, "FORM", _sFormKey, false);
		loadRendering();
	}
	
    public void setValues(String props[], Object values[])
    {
        setValues(component, "FORM", props, values);
    }
    
}
