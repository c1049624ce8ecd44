/*
 * Resolves named settings for the PLM XML tools, either from a Registry or from an XML
 * report-definition document stored in a Teamcenter dataset. The constructor picks the source
 * once. It runs a saved query for the dataset named by the ReportDatasetName registry key, takes
 * its first file and parses it, and only a parsed document switches later lookups to XML. Each
 * typed getter then either builds dotted registry keys from the prefix, second prefix, object type
 * and setting name, or picks XPath expressions by setting type and reads element attributes.
 * String results finally have ${name} placeholders filled from Java system properties.
 */
package com.quavero.rac.plmxml_tools.common;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;

import java.io.File;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SPLMSDE_ReportUtil 
{
	/**
	 * Supplies the registry-mode settings and also the query and dataset names used to find the
	 * XML definition.
	 */
	private Registry	m_reg = null;
	/**
	 * True means settings come from m_reg; it becomes false only when the constructor loaded
	 * m_xmlDoc, so the XML lookups never run without a document.
	 */
	private boolean		m_bUseRegistry = true;
	private Document	m_xmlDoc = null;
	private TCSession	m_session = null;

	/**
	 * Setting-type codes passed as iSettingType: the first three choose the single-value XPaths in
	 * GetStringFromXml and the rest choose the list XPaths in GetStringArrayFromXml; registry mode
	 * ignores them.
	 */
	public static final int PLMXML_TOOLS_ACTION_SETTING     = 0;
	public static final int PLMXML_TOOLS_REPORT_SETTING     = 1;
	public static final int PLMXML_TOOLS_STEP_SETTING       = 2;
	public static final int PLMXML_TOOLS_REPORT_LIST        = 3;
	public static final int PLMXML_TOOLS_STEP_LIST          = 4;
	public static final int PLMXML_TOOLS_PARAM_LIST         = 5;
	public static final int PLMXML_TOOLS_TYPE_LIST			= 6;
	public static final int PLMXML_TOOLS_EXT_LIST			= 7;

    private static final Logger logger = Logger.getLogger(SPLMSDE_ReportUtil.class);

	public SPLMSDE_ReportUtil(Registry reg, TCSession session)
	{
		m_reg = reg;
		m_session = session;
		// Must run after m_reg and m_session are set, because the dataset search reads the
		// registry and queries through the session.
		m_bUseRegistry = loadReportFromDataset();
	}

	private boolean loadReportFromDataset()
	{
    	logger.debug("->loadReportFromDataset");

		// Stays true (registry mode) when no dataset name is configured, when the search or parse
		// fails, or when no document results; exceptions are printed and swallowed.
		boolean retVal = true;

		String szQueryName = m_reg.getString("ReportDefinitionQuery", "__PLMXML_TOOL_Dataset");
		String szReportDataset = m_reg.getString("ReportDatasetName");

		if (szReportDataset != null && szReportDataset.length() > 0)
		{
			try
			{
				//-- Get the report definition document from the dataset
				m_xmlDoc = getReportXmlDoc(szQueryName, szReportDataset);
				if (m_xmlDoc != null)
					retVal = false; //We have loaded the XML document so we don't use registry entries
			}
			catch (Exception e) {e.printStackTrace();}
		}
		
    	logger.debug("loadReportFromDataset:" + (retVal ? "registry" : "xml") );
    	logger.debug("<-loadReportFromDataset");

		return retVal;
	}

	public String getStringProperty(String szPrefix, String szPrefix2, String szSettingName, String szDefault, String szObjType, int iSettingType)
	{
		String szResult = null;

    	logger.debug("getStringProperty: szPrefix=" + szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""));

		// In registry mode the second prefix is joined with a dot, e.g. prefix Export and step
		// Step1 give Export.Step1; in XML mode the two stay separate so they can address the
		// Report and Step elements.
		if (m_bUseRegistry)
			szResult = getStringFromRegistry(
					szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""),
					szSettingName, szDefault, szObjType);
		else
		{
			szResult = GetStringFromXml(szPrefix, szPrefix2, szSettingName, szObjType, iSettingType);
			// Only a null from XML falls back to the default; an element found without the
			// attribute yields an empty string, which is kept.
			if (szResult == null) szResult = szDefault;
		}

		// Results from both sources go through placeholder substitution, and a null result stays
		// null.
		return replacePropertyInString(szResult);
	}

	protected String getStringFromRegistry(String szPrefix, String szSettingName, String szDefault, String szObjType)
	{
		String szResult = null;

		// Type-specific key first, e.g. prefix Export.Step1, type Item and setting Name try
		// Export.Step1.Item.Name, then Export.Step1.Name with szDefault if the first is missing or
		// empty.
		if (szObjType != null)
			szResult = m_reg.getString(szPrefix + "." + szObjType + "." + szSettingName, null);
		if (szResult == null || szResult.length() <= 0)
			szResult = m_reg.getString(szPrefix + "." + szSettingName, szDefault);

		return szResult;
	}
	
	public int getIntProperty(String szPrefix, String szPrefix2, String szSettingName, int iDefault, String szObjType, int iSettingType)
	{
		int iResult = iDefault;

    	logger.debug("getIntProperty: szPrefix=" + szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""));
    	
		if (m_bUseRegistry)
			iResult = getIntFromRegistry(
					szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""),
					szSettingName, iDefault, szObjType);
		else
		{
			String szResult = GetStringFromXml(szPrefix, szPrefix2, szSettingName, szObjType, iSettingType);
			// An empty or missing XML value keeps iDefault, and text that does not parse as an
			// integer also falls back to iDefault.
			if (szResult != null && szResult.length() > 0)
			{
				try
				{
					iResult = Integer.parseInt(szResult);
				}
				catch (Exception ex)
				{
					iResult = iDefault;
				}
			}
		}

		return iResult;
	}

	protected int getIntFromRegistry(String szPrefix, String szSettingName, int iDefault, String szObjType)
	{
		int iResult = iDefault;

		iResult = m_reg.getInt(szPrefix + "." + szSettingName, iDefault);
		// The inner lookup yields the generic key's value (or iDefault), which becomes the default
		// for the type-specific key, so Export.Item.Count overrides Export.Count, which overrides
		// iDefault.
		iResult = m_reg.getInt(szPrefix + "." + szObjType + "." + szSettingName, 
			m_reg.getInt(szPrefix + "." + szSettingName, iResult));

		return iResult;
	}
	
	public boolean getBooleanProperty(String szPrefix, String szPrefix2, String szSettingName, boolean bDefault, String szObjType, int iSettingType)
	{
		boolean bResult = bDefault;

    	logger.debug("getBooleanProperty: szPrefix=" + szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""));

		if (m_bUseRegistry)
			bResult = getBooleanFromRegistry(
					szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""),
					szSettingName, bDefault, szObjType);
		else
		{
			String szResult = GetStringFromXml(szPrefix, szPrefix2, szSettingName, szObjType, iSettingType);
			// An empty or absent XML value leaves bDefault; any other text is matched after
			// upper-casing, so 'yes' gives true and 'no' or '0' gives false.
			if (szResult != null && szResult.length() > 0)
			{
				//Accept 1 or any value starting with T, Y, J or W as true
	    		szResult = szResult.toUpperCase(); 
	    		if (   szResult.equals("1")
	    			|| szResult.startsWith("T")
	    			|| szResult.startsWith("Y")
	    			|| szResult.startsWith("J")
	    			|| szResult.startsWith("W"))
	    			bResult = true;
	    		else
	    			bResult = false;
			}
		}

		return bResult;
	}

	protected boolean getBooleanFromRegistry(String szPrefix, String szSettingName, boolean bDefault, String szObjType)
	{
		boolean bResult = bDefault;

		bResult = m_reg.getBoolean(szPrefix + "." + szSettingName, bDefault);
		// Same layering as getIntFromRegistry: type-specific key over generic key over bDefault.
		bResult = m_reg.getBoolean(szPrefix + "." + szObjType + "." + szSettingName, 
			m_reg.getBoolean(szPrefix + "." + szSettingName, bResult));

		return bResult;
	}
	

	public String[] getStringArray(String szPrefix, String szPrefix2, String szSettingName, String szDefault, String szObjType, int iSettingType)
	{
		String[] Result = null;

    	logger.debug("getStringArray: szPrefix:" + szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""));

		if (m_bUseRegistry)
			Result = getStringArrayFromRegistry(
					szPrefix + (szPrefix2 != null ? ("."+szPrefix2) : ""),
					szSettingName, szDefault, szObjType);
		else
		{
			Result = GetStringArrayFromXml(szPrefix, szPrefix2, szSettingName, szObjType, iSettingType);
			// In XML mode the default becomes a one-element array; with a null default a missing
			// list returns null.
			if (Result ==null && szDefault != null)
				Result = new String[] {szDefault};
		}
		return Result;
	}

	protected String[] getStringArrayFromRegistry(String szPrefix, String szSettingName, String szDefault, String szObjType)
	{
		String[] Result = null;

		if (szObjType != null)
		{
			try
			{
				// Registry values are split on commas; a missing key throws
				// MissingResourceException, which is ignored so that the generic key is tried
				// next.
				Result = m_reg.getStringArray(szPrefix + "." + szObjType + "." + szSettingName, ",", null);
			}
			catch (MissingResourceException mre) {}
		}
		if (Result == null || Result.length <= 0)
		{
			try
			{
				// If the generic key is also missing, the exception is swallowed and Result keeps
				// what the type-specific lookup gave, possibly null.
				Result = m_reg.getStringArray(szPrefix + "." + szSettingName, ",", szDefault);
			}
			catch (MissingResourceException mre) {}
		}
		return Result;
	}

	/*
	 * Replaces any ${key} value with value from System properties.
	 * Loops thru to replace all occurrences.
	 * If it finds ${key} with key value not found in System properties
	 * then logs an error and stops substituting.
	 */
	public String replacePropertyInString(String szInput)
	{
		final String szSTART="${";
		final String szEND = "}";
		int iLenSTART = szSTART.length();
		int iLenEND = szEND.length();
		int iStartEnv;
		int iEndEnv;
		String szPropName;
		String szPropValue;
		if (szInput != null)
		{
			StringBuffer szBuffer = new StringBuffer(szInput);
			// Each pass substitutes the leftmost placeholder and searches again from the start, so
			// a substituted value that itself contains ${...} is expanded too; e.g. with
			// -Dreport.dir=/tmp, '${report.dir}/out.xml' becomes '/tmp/out.xml'.
			while (szBuffer.indexOf(szSTART)>=0)
			{
				iStartEnv = szBuffer.indexOf(szSTART);
				if (iStartEnv == szBuffer.length())
					continue;
				// Offset of the first closing brace after the opening marker, counted from the
				// start of the name.
				iEndEnv = szBuffer.substring(iStartEnv+iLenSTART).indexOf(szEND); //field name is the same as the key for System properties
				// -1 (no closing brace) or 0 (the empty name in '${}') ends substitution and
				// returns the text as it stands.
				if (iEndEnv<=0) {break;}
				szPropName = szBuffer.substring(iStartEnv+iLenSTART,iStartEnv+iLenSTART+iEndEnv);
				szPropValue = System.getProperty(szPropName);
				if (szPropValue == null || szPropValue.length()<=0) //stop if the property is not defined
				{
					logger.error("Processing string "+szBuffer.toString()+", could not find default key "+szPropName+"; should be defined with -D at portal start");
				    break;
				}
				// Replaces the whole span from '$' through '}', e.g. '${a}' starting at index 3
				// ends at 3+2+1+1=7 exclusive.
				szBuffer.replace(iStartEnv,iStartEnv+iLenSTART+iEndEnv+iLenEND,szPropValue);
				logger.debug("string after substitute is "+szBuffer.toString());
			}
			return szBuffer.toString();
		}
		else
		{
			return null;
		}
	}

	
	/* Beginning of dataset utility methods
	 */
	private Document getReportXmlDoc (String szQueryName, String szDatasetName)
	{
		Document xmlDoc = null; 
		TCComponentDataset reportDataset = null;
		TCComponentTcFile[] reportFiles = null;

    	logger.debug("->getReportXmlDoc");

    	// Returns null if the query or dataset is not found, and then no files are read.
    	reportDataset = getReportDataset(szQueryName, szDatasetName);
    	
	    //-- Get the files
	    try
	    {
	        if (reportDataset != null)
	        	reportFiles = reportDataset.getTcFiles();
	    	
		    if (reportFiles != null)
		    {
		    	if (reportFiles.length > 0)
		    	{
					// Only the first file of the dataset is used; getFmsFile gives a local File
					// for it, which is parsed into a DOM document.
					File report = reportFiles[0].getFmsFile();
					if (report != null)
						xmlDoc = SPLMSDE_XmlUtils.openXmlFile(report);
		    	}
		    }
	    }
	    catch (Exception e) {e.printStackTrace();}

    	logger.debug("<-getReportXmlDoc");

	    return xmlDoc;
	}
	
	private TCComponentDataset getReportDataset(String szQueryName, String szDatasetName)
	{
    	logger.debug("->getReportDataset");

        TCComponentQuery qry = null;
        TCComponent[] components = null;
        TCComponentDataset retComp = null;
        String[] ParamValues;
        String[] ParamNames;

        if (szQueryName == null || szDatasetName == null)
        	logger.debug("One of the parameters is null");

        try
        {
	        ParamNames = null;

	        try
	        {
	        	ParamNames = m_reg.getStringArray("QueryParameters");
	        }
	        catch (MissingResourceException mre) {}

	        // A configured QueryParameters list is used only if it has exactly two entries,
	        // matching the two values built below.
	        if (ParamNames == null || ParamNames.length != 2)
	        	ParamNames = new String[] {"Report_Name", "Version_Limit"};

	        // The second query parameter always receives the fixed string '1'.
	        ParamValues = new String[] {szDatasetName, "1"};
	        logger.debug("Search For Dataset " + szDatasetName);

	        // Saved queries are looked up by name through the ImanQuery type component; if the
	        // query is missing, this only logs and returns null.
	        TCComponentQueryType queryType = (TCComponentQueryType)m_session.getTypeComponent("ImanQuery");
	        TCComponent query = queryType.find(szQueryName);

	        if (query == null)
	        {
	        	logger.debug("Could not find Dataset query called " + szQueryName);
	        }
	        else
	        {
	        	logger.debug("Running query: " + szQueryName);
	        	qry = (TCComponentQuery)query;
	            components = qry.execute(ParamNames, ParamValues);

	            if(components != null && components.length > 0)
	            {
	            	logger.debug("getReportDataset -> " + components.length + " found");
	            	// When several objects match, the first one returned is taken and cast to a
	            	// dataset.
	            	retComp = (TCComponentDataset) components[0];
	            }
	            else
	            {
	            	logger.debug("getReportDataset -> none found");
	            }
		     }
        }
        catch (Exception ex)
        {
        	// Any failure is logged and printed and null is returned, which leaves the caller in
        	// registry mode.
        	logger.debug("getReportDataset -> Exception: " + ex.toString());
        	ex.printStackTrace();
        }

    	logger.debug("<-getReportDataset");

        return retComp;
	}
	
	protected String GetStringFromXml(String szPrefix, String szPrefix2, String szSettingName, String szObjType, int iSettingType)
	{
		String szResult = null;
		String[] XPaths = null;

		// Action settings try the type-specific action name first, e.g. 'Export.Item' before
		// 'Export'; other setting-type codes build no XPath and return null.
		if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING)
		{
			if (szObjType != null)
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "." + szObjType + "']",
								       "/VPDGReportDefinition/Action[@name='" + szPrefix + "']"};
			else
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "']"};
		}
		else if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING)
		{
			XPaths = new String[]{"/VPDGReportDefinition/Report[@name='" + szPrefix + "']"};
		}
		else if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING)
		{
			XPaths = new String[]{"/VPDGReportDefinition/Report[@name='" + szPrefix + "']/Step[@name='" + szPrefix2 + "']"};
		}

		Element Ele = null;
		// The loop stops at the first XPath whose element exists, even if that element lacks the
		// attribute.
		for (int inx=0; XPaths != null && inx < XPaths.length && szResult == null; inx++)
		{
			Ele = SPLMSDE_XmlUtils.getSingleElement(m_xmlDoc.getDocumentElement(), XPaths[inx]);
			if (Ele != null)
				szResult = Ele.getAttribute(szSettingName.toLowerCase());
		}
		
		return szResult;
	}
	
	protected String[] GetStringArrayFromXml(String szPrefix, String szPrefix2, String szSettingName, String szObjType, int iSettingType)
	{
		String[] Results = null;
		String[] XPaths = null;

		// Report lists and extension lists both come from AssociatedReport children; they differ
		// only in the attribute read below.
		if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_LIST || iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_EXT_LIST)
		{
			if (szObjType != null)
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "." + szObjType + "']/AssociatedReport",
				   					   "/VPDGReportDefinition/Action[@name='" + szPrefix + "']/AssociatedReport"};
			else
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "']/AssociatedReport"};
		}
		else if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_TYPE_LIST)
		{
			if (szObjType != null)
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "." + szObjType + "']/SelectableType",
				   					   "/VPDGReportDefinition/Action[@name='" + szPrefix + "']/SelectableType"};
			else
				XPaths = new String[] {"/VPDGReportDefinition/Action[@name='" + szPrefix + "']/SelectableType"};
		}
		else if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_LIST)
		{
			// Only steps marked active='true' are listed, in document order.
			XPaths = new String[]{"/VPDGReportDefinition/Report[@name='" + szPrefix + "']/Step[@active='true']"};
		}
		else if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_PARAM_LIST)
		{
			XPaths = new String[]{"/VPDGReportDefinition/Report[@name='" + szPrefix + "']/Step[@name='" + szPrefix2 + "']/Parameter"};
		}

		Element[] Eles = null;
		// Falls back to the generic action XPath only when the type-specific one matches no
		// elements.
		for (int inx=0; XPaths != null && inx < XPaths.length && Results == null; inx++)
		{
			Eles = SPLMSDE_XmlUtils.getElementList(m_xmlDoc.getDocumentElement(), XPaths[inx]);
			if (Eles != null && Eles.length > 0)
			{
				Results = new String[Eles.length];
				for (int jnx=0; jnx < Eles.length; jnx++)
				{
					if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_EXT_LIST)
						Results[jnx] = Eles[jnx].getAttribute("extension");
					else
						Results[jnx] = Eles[jnx].getAttribute("name");

					// Parameters are returned as name=value strings, e.g. name format and value
					// pdf give 'format=pdf', the form SPLMSDE_StepInfo splits back into pairs.
					if (iSettingType == SPLMSDE_ReportUtil.PLMXML_TOOLS_PARAM_LIST)
						Results[jnx] = Results[jnx] + "=" + Eles[jnx].getAttribute("value");
				}
			}
		}
		
		return Results;
	}
}
