/*
 * Holds one processing step of a report: a type code matched from a case-insensitive type name,
 * source and detail strings, and parameters converted from 'name=value' strings into named pairs.
 * Both constructors delegate to init, which fills every field once; afterwards only parameter
 * values can change, through setParamValue.
 */
package com.quavero.rac.plmxml_tools.common;

import org.apache.log4j.Logger;

public class SPLMSDE_StepInfo
{
	/**
	 * Stays UNKNOWN_STEPTYPE when the type name matches none of the known names.
	 */
	private int m_iType = UNKNOWN_STEPTYPE;
	private String m_szDetail1 = null;
	private String m_szDetail2 = null;		
	private SPLMSDE_NamedValuePair[] m_Parameters = null;
	/**
	 * Number of parameter entries that produced a pair; it sizes m_Parameters.
	 */
	private int m_iParametersCount = 0;

	public static final int UNKNOWN_STEPTYPE = -1;
	public static final int PRE_STEPTYPE = 0;
	public static final int PLMXML_STEPTYPE = 1;
	public static final int POST_STEPTYPE = 2;
	public static final int XALAN_STEPTYPE = 3;
	public static final int SAXON_STEPTYPE = 4;
	public static final int FOP_STEPTYPE = 5;
	public static final int POI_STEPTYPE = 6;
	/**
	 * Shares the value 6 with POI_STEPTYPE, so 'poi' and 'excel' steps are the same type.
	 */
	public static final int EXCEL_STEPTYPE = 6;
	public static final int ANT_STEPTYPE = 7;
	public static final int JOBFILE_STEPTYPE = 8;

    private static final Logger logger = Logger.getLogger(SPLMSDE_StepInfo.class);

	SPLMSDE_StepInfo(String szType, String szSource, String szDetail2, String[] Parameters)
	{
		this.init(szType, szSource, szDetail2, Parameters);
	}

	SPLMSDE_StepInfo(String szType, String szSource, String[] Parameters)
	{
		m_szDetail2 = null;
		this.init(szType, szSource, m_szDetail2, Parameters);
	}

	private void init(String szType, String szSource, String szDetail2, String[] Parameters)
	{
		logger.debug("->init");
		m_szDetail2 = szDetail2;
		m_szDetail1 = szSource;

		// m_Parameters stays null when no entries are given or none produce a pair.
		if (Parameters != null && Parameters.length > 0)
		{
			SPLMSDE_NamedValuePair[] ParameterArray = new SPLMSDE_NamedValuePair[Parameters.length];
			String[] NameAndValue;
			for (int inx=0; inx < Parameters.length; inx++)
			{
				NameAndValue = Parameters[inx].split("=");
				// An entry that is only '=' splits to an empty array and is skipped; 'debug'
				// becomes name debug with an empty value, and 'a=b' becomes name a with value b.
				if (NameAndValue != null && NameAndValue.length > 0)
				{
					ParameterArray[m_iParametersCount] = new SPLMSDE_NamedValuePair(NameAndValue[0],NameAndValue.length > 1 ? NameAndValue[1] : "");
					m_iParametersCount++;
				}
			}
			if (m_iParametersCount > 0)
			{
				// Copies the filled slots into an array of exactly the counted length, so
				// getParameters returns no null gaps.
				m_Parameters = new SPLMSDE_NamedValuePair[m_iParametersCount];
				for (int inx=0; inx < m_iParametersCount; inx++)
				{
					m_Parameters[inx] = ParameterArray[inx];
				}
			}
		}
	
		// the step types
		if (szType.compareToIgnoreCase("pre") == 0)
		{
			m_iType = PRE_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("post") == 0)
		{
			m_iType = POST_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("xalan") == 0)
		{
			m_iType = XALAN_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("plmxml") == 0)
		{
			m_iType = PLMXML_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("saxon") == 0)
		{
			m_iType = SAXON_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("fop") == 0)
		{
			m_iType = FOP_STEPTYPE;
		}
		else if (   szType.compareToIgnoreCase("poi") == 0
				 || szType.compareToIgnoreCase("excel") == 0)
		{
			m_iType = POI_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("ant") == 0)
		{
			m_iType = ANT_STEPTYPE;
		}
		else if (szType.compareToIgnoreCase("job") == 0)
		{
			m_iType = JOBFILE_STEPTYPE;
		}
		logger.debug("<-init");
	}

	public int getType() {return m_iType;}
	public String getSource() {return m_szDetail1;}
	/**
	 * Returns the same source string as getSource.
	 */
	public String getDetail() {return m_szDetail1;}
	public String getDetail2() {return m_szDetail2;}
	public SPLMSDE_NamedValuePair[] getParameters() {return m_Parameters;}
	/**
	 * iIndex must be a valid index into the array from getParameters; with no parameters the call
	 * does nothing.
	 */
	public void setParamValue(int iIndex, String szNewValue) {if (m_Parameters != null && m_Parameters[iIndex] != null) m_Parameters[iIndex].setValue(szNewValue);}
}
