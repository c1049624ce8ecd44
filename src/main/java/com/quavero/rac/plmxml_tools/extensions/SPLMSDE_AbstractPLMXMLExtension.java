/*
 * Defines the base for a pluggable PLMXML step: a caller hands in the session, an input document,
 * file names, a second detail string, parameters and target components through setters, then
 * drives the subclass through init, execute and cleanup. The setters only store references in
 * protected fields, which subclasses read directly. The getters return whatever the fields hold,
 * null until something assigns them, so output and changed targets are read back after execute.
 * Nothing here enforces the order of calls.
 */
package com.quavero.rac.plmxml_tools.extensions;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_NamedValuePair;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;

import org.w3c.dom.Document;

public abstract class SPLMSDE_AbstractPLMXMLExtension
{
	protected Document m_XmlInput = null;
	/**
	 * Stays null unless a subclass assigns it; getXmlOutput returns it as is.
	 */
	protected Document m_XmlOutput = null;
	
	protected String m_szInputFile = null;
	protected String m_szOutputFile = null;
	protected String m_szDetail2 = null;

	protected TCSession m_session = null;
	protected TCComponent[] m_comps = null;
	protected SPLMSDE_NamedValuePair[] m_Params = null;

	public SPLMSDE_AbstractPLMXMLExtension()
	{
	}

	public void setSession(TCSession session)
	{
		m_session = session;
	}

	public void setXmlInput(Document xmlInput)
	{
		m_XmlInput = xmlInput;
	}

	public void setInputFile(String szInputFile)
	{
		m_szInputFile = szInputFile;
	}
	
	public void setOutputFile(String szOutputFile)
	{
		m_szOutputFile = szOutputFile;
	}
	
	public void setDetail2(String szDetail2)
	{
		m_szDetail2 = szDetail2;
	}

	public void setParams(SPLMSDE_NamedValuePair[] Params)
	{
		m_Params = Params;
	}

	public void setTargetComps(TCComponent[] comps)
	{
		m_comps = comps;
	}

	public TCComponent[] getTargetComps()
	{
		return m_comps;
	}

	public Document getXmlOutput()
	{
		return m_XmlOutput;
	}

	public String getOutputFile()
	{
		return m_szOutputFile;
	}


	/**
	 * =================================================================
	 * ==                        M E T H O D S                        ==
	 * =================================================================
	 */

	abstract public void init() throws SPLMSDE_PLMXMLExtException;

	abstract public void cleanup() throws SPLMSDE_PLMXMLExtException;

	abstract public void execute() throws SPLMSDE_PLMXMLExtException;

	/**
	 * Being a non-static inner class, an instance can only be created with an enclosing extension
	 * object, for example from inside a subclass method.
	 */
	public class SPLMSDE_PLMXMLExtException extends Exception
	{
		private static final long	serialVersionUID	= -8204450473788463639L;
		public SPLMSDE_PLMXMLExtException(String message)
		{
			super(message);
		}
	}

}
