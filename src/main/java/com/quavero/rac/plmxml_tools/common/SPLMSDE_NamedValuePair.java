/*
 * A simple holder for a name paired with a string value. The name is fixed once the object is
 * constructed, while the value can be replaced through setValue. The Ant runner reads both parts
 * to set build properties, and it treats certain placeholder values specially.
 */
package com.quavero.rac.plmxml_tools.common;

public class SPLMSDE_NamedValuePair {

	//--------------------------------------------------------------------------
	//---------------------------->Field Area<------------------------------
	//--------------------------------------------------------------------------
	private String			m_szName  = null;
	/**
	 * Both fields hold exactly what the constructor receives; null is stored as is.
	 */
	private String			m_szValue = null;

	//--------------------------------------------------------------------------
	//---------------------------->Initialize Area<-----------------------------
	//--------------------------------------------------------------------------
	public  SPLMSDE_NamedValuePair( String szName, String szValue ){
		  m_szName  = szName;
		  m_szValue = szValue;
	}
    //--------------------------------------------------------------------------
    //---------------------------->Public Area<---------------------------------
    //--------------------------------------------------------------------------
	public String getName(){
		return m_szName;
	}

	public String getValue(){
		return m_szValue;
	}

	/**
	 * Only the value can change after construction; there is no setter for the name.
	 */
	public void setValue( String szNewValue ){
		m_szValue = szNewValue;
	}

}
