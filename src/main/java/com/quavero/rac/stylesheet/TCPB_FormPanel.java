/*
 * Builds a form panel from registry settings found under a config prefix: a title, lists of
 * groups, roles and part-type values that hide or show the panel, and a vertical stack of sub form
 * panels loaded by class name. The constructor reads the lists once and fills the given JPanel.
 * checkRaiderVisible then tests those lists against the current group and role of a TCPB_Form and
 * a part-type value, so it depends on the lists the constructor stored.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.VerticalLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TCPB_FormPanel
{
	private static final Logger logger = Logger.getLogger(TCPB_FormPanel.class);

	private static final long			serialVersionUID = 2518486945106772588L;
	
	/**
	 * If no title is configured, the title falls back to the key itself, for example
	 * "<prefix>.TITLE".
	 */
	public 	String		_sTitle, _sConfigPreFix;
	/**
	 * Each mode is "invisible" (a deny list), "visible" (an allow list) or anything else; in the
	 * last case the matching list is never built and stays null.
	 */
	private String		_sTTVisConfig, _sGrpVisConfig;
	private TCPB_FormReg _Reg;
	
    private TCPB_ParamLine _plVisInvisGroups;
    private TCPB_ParamLine _plVisInvisRoles;
    private TCPB_ParamLine _plVisInvisTeileTypeValues;
    
    public TCPB_FormPanel(String sConfigPreFix,String strPropPreFix, TCPB_Form plmeasyForm, TCPB_FormReg reg, JPanel panel)
    {      
    	_Reg = reg;
    	_sConfigPreFix = sConfigPreFix;
		logger.debug("TCPB_FormPanel("+sConfigPreFix+",...)");
		
		_sTitle = _Reg.getString(_sConfigPreFix+ ".TITLE", _sConfigPreFix+ ".TITLE"); 
	     
		// In "visible" mode an unset group list defaults to "dba", so only that group sees the
		// panel.
		_sGrpVisConfig = _Reg.getString("RaiderGroupVisibleConfig", "none");
	    if (_sGrpVisConfig.equals("invisible"))
		{
	    	_plVisInvisGroups = new TCPB_ParamLine(_Reg.getString(_sConfigPreFix+".Invisible_Groups", ""), ";");	    							
		}
	    else if (_sGrpVisConfig.equals("visible"))
		{
	    	_plVisInvisGroups = new TCPB_ParamLine(_Reg.getString(_sConfigPreFix+".Visible_Groups", "dba"), ";");	    							
		}
	    // Roles are always read as a deny list, whatever the group mode is.
	    _plVisInvisRoles      = new TCPB_ParamLine(_Reg.getString(_sConfigPreFix + ".Invisible_Roles", ""), ";");	    							

	    _sTTVisConfig 	 = _Reg.getString("RaiderTeileTypeVisibleConfig", "none");
	    if (_sTTVisConfig.equals("invisible"))
	    	_plVisInvisTeileTypeValues = new TCPB_ParamLine(_Reg.getString(_sConfigPreFix +".Invisible_TeileTypeValues", ""), ";");
	    else if (_sTTVisConfig.equals("visible"))
	    {
			logger.info(_sConfigPreFix+".Visible_TeileTypeValues="+_Reg.getString(_sConfigPreFix +".Visible_TeileTypeValues", ""));
	    	_plVisInvisTeileTypeValues = new TCPB_ParamLine(_Reg.getString(_sConfigPreFix +".Visible_TeileTypeValues", ""), ";");
	    }
	    
	    panel.setLayout(new VerticalLayout());
	       
	    // Sub forms are configured as <prefix>.Sub1, <prefix>.Sub2, ... until the first missing entry
	    int ii =1;
	    // The non-empty start value only lets the loop begin; the break below ends it at the first
	    // missing SubN entry.
	    String strClass = "preset";
	    while (strClass.length() > 0)
	    {
	    	String strSubFormPrefix = _sConfigPreFix + ".Sub" + ii;
	    	strClass 		= _Reg.getString(strSubFormPrefix, "");
	    	if (strClass.length() == 0)
	    		break;

			try
			{
				// A separator goes before every sub form except the first unless "<subprefix>_Sep"
				// is set to something other than "yes"; for example, Sub2_Sep=no joins Sub1 and
				// Sub2 with no line between them.
				if (ii != 1 && _Reg.getString(strSubFormPrefix + "_Sep", "yes").equals("yes"))
				{
					panel.add("top.bind",new Separator());		   
				}
				// The configured class needs a no-argument constructor that can be reached through
				// reflection.
				TCPB_SubForm subForm = (TCPB_SubForm)Class.forName(strClass).newInstance();
				JPanel subPanel = subForm.init(strSubFormPrefix,strPropPreFix, plmeasyForm, _Reg);
				panel.add("top.bind",subPanel);
			}
			catch (ClassNotFoundException classnotfoundexception)
			{
				// A failing sub form is only logged, and the loop still advances, so later SubN
				// entries still load.
				logger.error(classnotfoundexception.toString());
			}
			catch (InstantiationException instantiationexception)
			{
				logger.error(instantiationexception.toString());
			}
			catch (IllegalAccessException illegalaccessexception)
			{
				logger.error(illegalaccessexception.toString());
			}
			ii++;
	    }
    }
    
    /**
     * Decides visibility in a fixed order: group deny list, role deny list, then group allow list,
     * which resets the result and so overrides both earlier checks. For example, a role on the
     * deny list is still shown if its group is on the allow list. Part-type checks run only while
     * the result is still true and the value is not empty.
     */
    public boolean checkRaiderVisible(String strTeileTypeValue, TCPB_Form plmeForm)
	{
		boolean bVisible = true;
		if (_sGrpVisConfig.equals("invisible"))
		{	    				
			for (int ii=0; ii < _plVisInvisGroups.getLength(); ii++)
			{
				logger.debug("checkInvisible Grp:"+_plVisInvisGroups.GetParaString(ii)+"??"+plmeForm._strActGroup);
				if (_plVisInvisGroups.GetParaString(ii).equals(plmeForm._strActGroup))
				{
					bVisible = false;
					logger.debug("SetInvisible Grp:"+_sConfigPreFix);
					break;
				}
			}
		}
		for (int ii=0; ii < _plVisInvisRoles.getLength(); ii++)
		{
			logger.debug("checkInvisible Grp:"+_plVisInvisRoles.GetParaString(ii)+"??"+plmeForm._strActRole);
			if (_plVisInvisRoles.GetParaString(ii).equals(plmeForm._strActRole))
			{
				bVisible = false;
				logger.debug("SetInvisible Role:"+_sConfigPreFix);
				break;
			}
		}  

		if (_sGrpVisConfig.equals("visible"))
		{	    				
			bVisible = false;
			for (int ii=0; ii < _plVisInvisGroups.getLength(); ii++)
			{
				logger.debug("checkVisible Grp:"+_plVisInvisGroups.GetParaString(ii)+"??"+plmeForm._strActGroup);
				if (_plVisInvisGroups.GetParaString(ii).equals(plmeForm._strActGroup))
				{
					bVisible = true;
					logger.debug("SetVisible Grp:"+_sConfigPreFix);
					break;
				}
			}
		}

		String strCmpValue;
		if (strTeileTypeValue.length() == 0)
			strCmpValue = "___empty___";
		else
			strCmpValue = strTeileTypeValue; 
		
		if (_sTTVisConfig.equals("invisible") && bVisible == true && strTeileTypeValue.length() > 0)
		{			
			for (int ii=0; ii < _plVisInvisTeileTypeValues.getLength(); ii++)
			{
				logger.debug("checkInvisible TT:"+_plVisInvisTeileTypeValues.GetParaString(ii)+"??"+strCmpValue);
				if (_plVisInvisTeileTypeValues.GetParaString(ii).equals(strCmpValue))
				{
					bVisible = false;
					logger.debug("SetInvisible TT:"+_sConfigPreFix);
					break;
				}
			}
		}		
		// In "visible" mode an empty part-type list leaves the result unchanged; with "A;B", value
		// "C" hides the panel and "A" shows it.
		if (_sTTVisConfig.equals("visible") && _plVisInvisTeileTypeValues.getLength() > 0 && bVisible == true && 
			strTeileTypeValue.length() > 0)
		{			
			bVisible = false;
			for (int ii=0; ii < _plVisInvisTeileTypeValues.getLength(); ii++)
			{
				logger.debug("checkVisible TT:"+_plVisInvisTeileTypeValues.GetParaString(ii)+"??"+strCmpValue);
				if (_plVisInvisTeileTypeValues.GetParaString(ii).equals(strCmpValue))
				{
					bVisible = true;
					logger.debug("SetVisible TT:"+_sConfigPreFix);
					break;
				}
			}
		}
		return bVisible;
	}

	
}
