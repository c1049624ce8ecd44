/*
 * Looks up registry values by key. When the registry entry "DebugRead" holds a path prefix, it
 * reads instead from up to four property files next to that prefix, such as prefix.properties,
 * prefix_user.properties, prefix_locale.properties and prefix_locale_de_DE.properties. A file that
 * does not exist is dropped. If none exist, it falls back to the registry.
 */
package com.quavero.rac.stylesheet;

import com.teamcenter.rac.util.PropertyFile;
import com.teamcenter.rac.util.Registry;

import org.apache.log4j.Logger;

public class TCPB_FormReg
{

	private static final Logger logger = Logger.getLogger(TCPB_FormReg.class);
	
	private PropertyFile _propFile, _propFileLocale, _propFileLocaleDE, _propFileUser;
	private Registry _Reg;
	private boolean bUseProFile;

	public TCPB_FormReg(String strReg)
	{
		_Reg = Registry.getRegistry(strReg);
		bUseProFile = false;
		
		// An empty value keeps every lookup on the registry.
		String strPath = _Reg.getString("DebugRead", "");
		if (strPath.length() > 0)
		{
			bUseProFile = true;
			logger.warn("Found Option DebugRead (slow performance)="+strPath);
			_propFile = new PropertyFile(strPath+".properties");
			if (_propFile.exists() != true)
				_propFile = null;
			_propFileUser = new PropertyFile(strPath+"_user.properties");
			if (_propFileUser.exists() != true)
				_propFileUser = null;
			_propFileLocale = new PropertyFile(strPath+"_locale.properties");
			if (_propFileLocale.exists() != true)
				_propFileLocale = null;
			_propFileLocaleDE = new PropertyFile(strPath+"_locale_de_DE.properties");
			if (_propFileLocaleDE.exists() != true)
				_propFileLocaleDE = null;
			
			if (_propFile == null && _propFileUser == null && _propFileLocale == null && _propFileLocaleDE == null)
			{
				logger.error("No Propertie-Files found on:"+strPath);
				bUseProFile = false;
			}
			
		}		

	}
	
	/**
	 * In file mode only the exact text "true" counts as true; "TRUE" or "yes" give false.
	 */
	public boolean getBoolean(String name, boolean defaultValue)
	{
		if (bUseProFile == false)
			return _Reg.getBoolean(name, defaultValue);
		
		String str = getString(name, defaultValue+"");
		return str.equals("true");
	}

	/**
	 * In file mode a value that is not a number makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getInt(String name, int defaultValue)
	{
		if (bUseProFile == false)
			return _Reg.getInt(name, defaultValue);
		
		String str = getString(name, defaultValue+"");
		return Integer.parseInt(str);
	}

	
	/**
	 * In file mode the first file holding the key wins, in this order: user, locale_de_DE, locale,
	 * base. Only when none has it is the default returned.
	 */
	public String getString(String name, String defaultValue)
	{
		if (bUseProFile == false)
			return _Reg.getString(name, defaultValue);

		String ret = null;
		if (_propFileUser != null)
			ret = _propFileUser.getString(name);
		if (ret != null)
			return ret;
		if (_propFileLocaleDE != null)
			ret = _propFileLocaleDE.getString(name);
		if (ret != null)
			return ret;
		if (_propFileLocale != null)
			ret = _propFileLocale.getString(name);
		if (ret != null)
			return ret;
		if (_propFile != null)
			ret = _propFile.getString(name);
		if (ret != null)
			return ret;
		
		return defaultValue;
	}
}
