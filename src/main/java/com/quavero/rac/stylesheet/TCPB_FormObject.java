/*
 * Holds one component shown on a form, with its display name, key prefix and the names of the
 * properties to show. Each property is matched to a form property in the form's _htTCPBProps table
 * by the key prefix + name + "." + property name. checkPropertyChange and saveAllProperty pick the
 * form properties whose source equals prefix + name. loadAllProperty binds fetched values and
 * read-only flags, and saveAllProperty writes the changed ones back under a lock.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TCPB_FormObject
{
	private static final Logger logger = Logger.getLogger(TCPB_FormObject.class);
	public String _strName;
	public TCComponent _comp;
	public String _strCompPrefix;
	/**
	 * Property names to load; loadAllProperty returns at once when the list is empty, so nothing
	 * is marked read-only either.
	 */
	public Vector<String> _listPropNames;
	private boolean _bRO;
	
	TCPB_FormObject(TCComponent comp, String strName, String strCompPrefix,boolean bRO)
	{
		_strName=strName;
		_comp=comp;
		_strCompPrefix=strCompPrefix;
		_listPropNames=new Vector<String>();
		_bRO=bRO;
	}
	

	public void loadAllProperty(TCPB_Form _plmeasyForm)
	{
		int iCount=_listPropNames.size();
		logger.info("Entering loadAllProperty:"+_strCompPrefix+_strName+" count="+iCount);
		if(iCount==0)
		{
			logger.info("Leaving break loadAllProperty:"+_strCompPrefix+_strName+" count="+iCount);
			return;
		}
		String propNames[]=new String[iCount];
		propNames=_listPropNames.toArray( propNames );
		boolean bErr=false;
		try
		{
			// Fetched in one call; the results are indexed in step with propNames, so a null slot
			// is retried by name.
			TCProperty props[]=_comp.getTCProperties(propNames);
			for(int ii=0;ii<props.length;ii++)
			{
				if(props[ii]==null)
				{
					logger.warn("warning loadAllProperty on prop "+ii+"  "+propNames[ii]+"  try load direct");
					props[ii]=_comp.getTCProperty(propNames[ii]);
					if(props[ii]==null)
					{
						logger.error("Error loadAllProperty on prop "+ii+"  "+propNames[ii]);
						continue;
					}					
				}
				// Example: prefix Dataset1., name Text and property object_name give the key
				// Dataset1.Text.object_name.
				TCPB_FormProperty plmeasyProp=_plmeasyForm._htTCPBProps.get(_strCompPrefix+_strName+"."+props[ii].getPropertyName());
				if(plmeasyProp!=null) plmeasyProp.setProp(props[ii]);
				else logger.error("Err loadAllProperty on prop "+props[ii].getPropertyName());
			}
		}
		catch(TCException ex)
		{
			logger.error("Error in loadAllProperty:"+_strCompPrefix+_strName+"\n"+ex.toString());
			_plmeasyForm._bLoadError=true;
			_plmeasyForm._errorExeption=ex;
			bErr=true;
		}
		
		if(bErr)
		{
			TCPB_FormProperty plmeasyProp=null;
			// Each name is fetched on its own; a failed fetch binds null, which is logged.
			for(int ii=0;ii<iCount;ii++)
			{
				plmeasyProp=_plmeasyForm._htTCPBProps.get(_strCompPrefix+_strName+"."+propNames[ii]);
				if(plmeasyProp!=null)
				{
					try{
						plmeasyProp.setProp(_comp.getTCProperty(propNames[ii]));
						}
					catch(TCException ex)
					{
						logger.error(ex.toString());
						plmeasyProp.setProp(null);
					}
					if(plmeasyProp.getProp()==null)
						logger.error("Error in loadProperty:"+_strCompPrefix+_strName+"."+propNames[ii]+"\n");												
				}
			}

		}
	try
		{
		// Every listed property is marked read-only when the component refuses modification or the
		// object was created read-only.
		if(!_comp.okToModify() || _bRO)
		{
			logger.info("Set Comps RO");
			TCPB_FormProperty plmeasyProp=null;
			for(int ii=0;ii<iCount;ii++)
			{
				plmeasyProp=_plmeasyForm._htTCPBProps.get(_strCompPrefix+_strName+"."+propNames[ii]);
				plmeasyProp._bRO=true;
			}
		}
		}
	catch(TCException ex){
		logger.error("Error in loadAllProperty: _comp.okToModify()");
		_plmeasyForm._bLoadError=true;
		_plmeasyForm._errorExeption=ex;}	
		logger.info("Leaving loadAllProperty:");	
	}
	

	public void checkPropertyChange(TCPB_Form _plmeasyForm)
	{
		Enumeration<TCPB_FormProperty> e = _plmeasyForm._htTCPBProps.elements();
		while(e.hasMoreElements()) 
        {
			TCPB_FormProperty plmeasProp=e.nextElement();
			if(plmeasProp.getSrc().equals(_strCompPrefix+_strName))
			{
				plmeasProp.checkPropertyChange();
			}
        }		    
	}

	public void saveAllProperty(TCPB_Form _plmeasyForm)
	{
		Vector<TCProperty> changedProps = new Vector<TCProperty>();
	
		Enumeration<TCPB_FormProperty> e = _plmeasyForm._htTCPBProps.elements();
		while(e.hasMoreElements()) 
        {
			TCPB_FormProperty plmeasProp=e.nextElement();
			if(plmeasProp.getSrc().equals(_strCompPrefix+_strName))
			{
				TCProperty imanProp=plmeasProp.getChangedProp();
				if(imanProp!=null) 
				{
					// Changed properties that can't be modified are dropped with a warning instead
					// of being saved.
					if(imanProp.isModifiable())
					changedProps.addElement(imanProp);
					else logger.warn("tried to save a RO Prop:"+imanProp.getPropertyName());
				}
			}
        }		    
		// If nothing changed, there is no lock and no save.
		if(changedProps.isEmpty())
		{
			logger.debug(_strCompPrefix+_strName+"  nothing to save");
			return;
		}
		logger.debug(_strCompPrefix+_strName+" save "+changedProps.size()+" Values");
		TCProperty props[]=new TCProperty[changedProps.size()];
		for(int ii=0;ii<changedProps.size();ii++)
			props[ii]=changedProps.get(ii);
		try{
		// Lock, set, save and unlock run in order. If setting or saving throws, the object is
		// still unlocked, and the exception is stored in _errorExeption.
		_comp.lock();
		try{
		_comp.setTCProperties(props);
		_comp.save();
		}
		finally{
		_comp.unlock();
		}
		}
		catch(TCException ex){ 
			// Only the most recent exception is kept on the form, since each failure overwrites
			// _errorExeption.
			_plmeasyForm._bSaveError=true;
			_plmeasyForm._errorExeption=ex;
			logger.error("Error in savePropertyByObj: "+ex);
			}
		
	}

}
