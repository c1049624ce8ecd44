/*
 * Holds the settings for one report run: transfer mode, revision rule name, a fixed set of step
 * slots, and dataset import settings parsed from a semicolon-separated string. The constructor
 * sizes the step array and stores the settings, then parses the dataset details, which reads the
 * write privilege stored just before it. Callers fill slots with setReportStep, then
 * ReplaceParameterKeywords rewrites "$" parameter values in every filled step. It uses the passed
 * object and target values, the current time, and preference values. Revision rule names and
 * parameters of the form $PREF{name} are looked up through the session's preference service.
 */
package com.quavero.rac.plmxml_tools.common;

import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class SPLMSDE_ReportInfo
{
	/**
	 * Stays null when the step count is zero or negative, and each slot stays null until
	 * setReportStep fills it, so readers must check both.
	 */
	private SPLMSDE_StepInfo[] m_Steps = null;
	private String m_szTransferMode = null;
	private String m_szRevRuleName = null;
	/**
	 * Bound used by every step loop and accessor; it stays zero whenever m_Steps is null, so those
	 * loops never touch a null array.
	 */
	private int m_iAvailableSteps = 0;
	
	/**
	 * True only after parseDatasetDetails finds two or three parts and write privilege is held.
	 */
	private boolean m_bImportEnabled = false;
	private boolean m_bSaveEnabled = false;
		
	private String m_szRelation = null;
	private String m_szDatasetType = null;
	private String m_szNamedReference = null;
	private String m_szEncoding = null;
	private String m_szDatasetPattern = null;
	
	private boolean m_bWritePriv = false;
	
	private static final Logger logger = Logger.getLogger(SPLMSDE_ReportInfo.class);
		
	// Constructor
	public SPLMSDE_ReportInfo( String szTransferMode, String szRevRuleName, int iStepCount, 
	                           String szDatasetDetails, boolean bWritePriv, String szEncoding,
	                           String szDatasetPattern )	
	{
		if( iStepCount > 0 )
		{
			m_Steps = new SPLMSDE_StepInfo[iStepCount];
			m_iAvailableSteps = iStepCount;
		}
		
		m_szTransferMode = szTransferMode;
		m_szRevRuleName = szRevRuleName;
		m_szEncoding = szEncoding;
		m_szDatasetPattern = szDatasetPattern;
		// Stored before parseDatasetDetails runs, because that method reads m_bWritePriv to decide
		// whether import stays enabled.
		m_bWritePriv = bWritePriv;
		
		parseDatasetDetails( szDatasetDetails );
	}

	public String getEncoding()
	{
		return m_szEncoding;
	}
	
	public String getTransferMode()
	{
		return m_szTransferMode;
	}
	
	public String getDatasetType()
	{
		return m_szDatasetType;
	}
	
	public String getNamedReference()
	{
		return m_szNamedReference;
	}
	
	public String getRelation()
	{
		return m_szRelation;
	}
	
	public String getDatasetNamePattern()
	{
		return m_szDatasetPattern;
	}
	
	public boolean getImportEnabled()
	{
		return m_bImportEnabled;
	}
    
    public boolean getSaveEnabled()
    {
        return m_bSaveEnabled;
    }

	// Resolves a "$PREF{...}" revision rule name through the preferences
	public String getRevRule( TCSession session )
	{
		String szRet = m_szRevRuleName;

		if( m_szRevRuleName != null )
		{
			// Example: "$PREF{SITE.MyRule}" takes the text between the first "{" and the last "}",
			// "SITE.MyRule", and GetValueFromPreferences strips the scope to look up "MyRule".
			// Without a "}" the raw name is returned unchanged, and an empty or missing preference
			// yields "".
			if( m_szRevRuleName.startsWith( "$PREF{" ) == true )
			{
	        	if ( m_szRevRuleName.contains( "}" ) == true )
				{
					szRet = GetValueFromPreferences( m_szRevRuleName.substring( m_szRevRuleName.indexOf( "{" ) + 1,
	                                                                   m_szRevRuleName.lastIndexOf( "}" ) ),
	                                                                   session, "" );
				}
			}      
		}
		return( szRet );
	}
	
	public String getRevRuleUid( TCSession session )
	{
	     String szRevRuleUid = "";
	     
	     try 
	     {
	           String szEffectiveRevRule = getRevRule( session );

	           TCComponentRevisionRule[] revrules = TCComponentRevisionRule.listAllRules( session );

	           // Stops at the first case-insensitive name match. The result is "" when nothing
	           // matches, when the effective name is null, or when a TCException is caught and
	           // logged.
	           for( int r=0; szEffectiveRevRule != null && revrules != null && r < revrules.length; r++ )
	           {
	        	   logger.debug( "RevRule " + r );
	        	   logger.debug( " comparing " + revrules[r].getStringProperty( "object_name" ) + " to " + szEffectiveRevRule ) ;
	        	   if( revrules[r].getStringProperty( "object_name" ).compareToIgnoreCase( szEffectiveRevRule ) == 0 )
	        	   {
	        		   szRevRuleUid  = revrules[r].getUid();
	        		   break;
	        	   }
	           }
		} 
	    catch (TCException e) 
	    {
		  logger.debug( e.getDetailsMessage() );
		  e.printStackTrace();
		}
	     return szRevRuleUid;
	 }

	public int getStepCount()
	{
		return m_iAvailableSteps;
	}

	public void setReportStep( int iIndex, String szType, String szSource, String szSource2,
			String[] Parameters)
	{
		// Indexes at or beyond the step count are silently ignored, which also keeps a zero-step
		// report away from its null array; a negative index throws ArrayIndexOutOfBoundsException.
		if( iIndex < m_iAvailableSteps )
			m_Steps[iIndex] = new SPLMSDE_StepInfo( szType, szSource, szSource2, Parameters );
	}
	
	public SPLMSDE_StepInfo getReportStep( int iIndex )
	{
		// Returns null both for an index out of range and for a slot that was never filled.
		if( m_Steps != null && iIndex < m_iAvailableSteps )
		{
			if( m_Steps[iIndex] != null )
			{
				return m_Steps[iIndex];
			}
		}
		return null;
	}
	
	public boolean containsPreStep()
	{
		boolean bResult = false;
		// The !bResult condition ends the scan at the first pre-action step found.
		for (int inx = 0; inx < m_iAvailableSteps && !bResult; inx++) 
		{
			// step type 0 is the pre-action step
			if ((m_Steps[inx] != null) && (m_Steps[inx].getType() == SPLMSDE_StepInfo.PRE_STEPTYPE)) 
			{
				bResult = true;
			}
		}
		return bResult;
	}
					
	public void ReplaceParameterKeywords(String szCompUid, String szItemId, String szRevId,
			String szTargetDir, String szTargetBaseName, String szTargetExtension, TCSession session)
	{
		logger.debug("->ReplaceParameterKeywords");
		// Only values starting with "$" are examined, and each keyword match ignores case, so
		// "$obj_uid" is replaced like "$OBJ_UID". The new value is written back into the step in
		// place.
		for (int inx = 0; inx < m_iAvailableSteps; inx++) 
		{
			if (m_Steps[inx] != null) 
			{
				SPLMSDE_NamedValuePair[] Params = m_Steps[inx].getParameters();
				if ((Params != null) && (Params.length > 0)) 
				{
					for (int jnx = 0; jnx < Params.length; jnx++) 
					{
						if (Params[jnx].getValue().startsWith("$") == true) 
						{
							if (Params[jnx].getValue().compareToIgnoreCase("$OBJ_UID") == 0) 
							{
								m_Steps[inx].setParamValue(jnx, szCompUid);
							} 
							else if (Params[jnx].getValue().compareToIgnoreCase("$TARGET_DIR") == 0) 
							{
								m_Steps[inx].setParamValue(jnx, szTargetDir);
							} 
							else if (Params[jnx].getValue().compareToIgnoreCase("$TARGET_BASE") == 0) 
							{
								m_Steps[inx].setParamValue(jnx, szTargetBaseName);
							}
							else if (Params[jnx].getValue().compareToIgnoreCase("$TARGET_EXT") == 0)
							{
								m_Steps[inx].setParamValue(jnx, szTargetExtension);
							}
							else if (Params[jnx].getValue().compareToIgnoreCase("$REV_RULE") == 0)
							{
								m_Steps[inx].setParamValue(jnx, getRevRule(session));
							}
							else if (Params[jnx].getValue().compareToIgnoreCase("$TRANSFER_MODE") == 0)
							{
								m_Steps[inx].setParamValue(jnx, m_szTransferMode);
							}
							else if (Params[jnx].getValue().compareToIgnoreCase("$ITEM_ID") == 0)
							{
								m_Steps[inx].setParamValue(jnx, szItemId);
							}

							else if (Params[jnx].getValue().compareToIgnoreCase("$REV_ID") == 0)
							{
								m_Steps[inx].setParamValue(jnx, szRevId);
							}
							else if( Params[jnx].getValue().compareToIgnoreCase("$INPUT_FILE") == 0)
							{
								// The three parts are joined with no separator or dot added, so
								// "C:/out/" + "part" + ".xml" gives "C:/out/part.xml" only when
								// the directory and extension already carry them.
								m_Steps[inx].setParamValue(jnx, szTargetDir + szTargetBaseName + szTargetExtension );
							}
                                else if( Params[jnx].getValue().compareToIgnoreCase( "$NOW" ) == 0 )
                                {
                                    Date curDate = new Date(System.currentTimeMillis());

                                    // Formats the current time in the default locale's medium date
                                    // and time style.
                                    DateFormat myDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

                                    m_Steps[inx].setParamValue( jnx, myDateFormat.format(curDate) );
                                }
							else if( Params[jnx].getValue().startsWith( "$PREF{" ) == true
									&& Params[jnx].getValue().contains( "}" ) == true )
							{
	                            String szPrefValue = GetValueFromPreferences( Params[jnx].getValue().substring( Params[jnx].getValue().indexOf( "{" ) + 1,
	                            		Params[jnx].getValue().lastIndexOf( "}" ) ), session, "" );
	                            m_Steps[inx].setParamValue( jnx, szPrefValue );
							}
							else if( (Params[jnx].getValue().compareToIgnoreCase("$INPUT_FILE_ANT") == 0) ||
									 (Params[jnx].getValue().compareToIgnoreCase("$OUTPUT_FILE_ANT") == 0) )
							{
								// Do nothing - Let Ant do the substitution
							}
							else
							{
								// An unrecognized keyword is only logged; the parameter keeps its
								// "$" text.
								logger.error(Params[jnx].getValue() + " is not a recognized keyword.");
								logger.warn("Supported keywords: $OBJ_UID, $TARGET_DIR, $INPUT_FILE, $TARGET_BASE, $INPUT_FILE_ANT, $OUTPUT_FILE_ANT, $PREF{xxx}, $TARGET_EXT, $REV_RULE, $TRANSFER_MODE, $REV_ID, $ITEM_ID");
							}
						}
					}
				}
			}
		}
		logger.debug("<-ReplaceParameterKeywords");
	}
		
	public void parseDatasetDetails( String szDatasetDetails )
	{
		// With null details, the relation, dataset type, named reference and import flag keep
		// their previous values.
		if( szDatasetDetails != null )
		{
			logger.debug("szDatasetDetails=" + szDatasetDetails);
			
			// String.split drops trailing empty strings, so "IMAN_reference;Text;Text" gives three
			// parts and "Text;Text;" gives two, with the relation defaulting to
			// IMAN_specification. One part or four or more parts clear all three fields and
			// disable import.
			String[] importInfo = szDatasetDetails.split(";");
			if( importInfo.length == 3 )// has relation
			{
				m_szRelation = importInfo[0];
				m_szDatasetType = importInfo[1];
				m_szNamedReference = importInfo[2];
				m_bImportEnabled = true;
			}
			else if( importInfo.length == 2 )
			{
				m_szRelation = "IMAN_specification";						
				m_szDatasetType = importInfo[0];
				m_szNamedReference = importInfo[1];
				m_bImportEnabled = true;
			}
			else
			{
				m_szRelation = null;
				m_szDatasetType = null;
				m_szNamedReference = null;
				m_bImportEnabled = false;
			}
			
			logger.debug("m_szDatasetType=" + m_szDatasetType);
			logger.debug("m_szNamedReference=" + m_szNamedReference);
			logger.debug("m_szRelation=" + m_szRelation);
			
            if( m_bImportEnabled == true )
            {
                // import is only possible with write privilege
                m_bImportEnabled = m_bWritePriv;
            }	
		}
	}

    /**
     * GetValueFromPreferences
     * This method gets any preference value for a given preference depending from where it
     * could be set, the site, the role, the group, or the user.
     * 
     * @param szPreferenceString  the preference name
     * @param session     the session
     * @param szDfltVal   the default value in case there was no preference
     * @return - the corresponding preference value
     */
       protected String GetValueFromPreferences( String szPreferenceString, TCSession session, String szDfltVal )
       {
        String szPrefName = szPreferenceString;
        String szPrefValue = "";

        // get the prefernce service from the session
        TCPreferenceService pref_service = session.getPreferenceService();

        // The scope prefix is only stripped. Every lookup then uses the bare name, so "GROUP.Foo"
        // and "USER.Foo" both read "Foo". A null name throws NullPointerException here.
        if( szPreferenceString.startsWith( "SITE." ) == true )
        {
        	szPrefName = szPreferenceString.substring( 5 );
        }
        else if( szPreferenceString.startsWith( "GROUP." ) == true )
        {
        	szPrefName = szPreferenceString.substring( 6 );
        }
        else if( szPreferenceString.startsWith( "USER." ) == true )
        {
        	szPrefName = szPreferenceString.substring( 5 );
        }
        else if( szPreferenceString.startsWith( "ROLE." ) == true )
        {
        	szPrefName = szPreferenceString.substring( 5 );
        }
        
        szPrefValue = pref_service.getStringValue( szPrefName );
        // An empty string is treated the same as a missing preference and replaced by the default.
        if( ( szPrefValue == null ) || ( szPrefValue.length() == 0 ) )
        {
        	szPrefValue = szDfltVal;
        }

        return szPrefValue;
     }
}
