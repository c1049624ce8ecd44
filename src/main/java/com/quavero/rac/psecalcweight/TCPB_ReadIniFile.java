/*
 * Loads the lines of two string preferences into one in-memory table and answers lookups from it.
 * The preferences are named by the given prefix plus GENERAL and plus PROPS. Their keys are stored
 * with 'General.' or 'Props.' in front, so callers ask for keys such as General.WeightUnit.
 */
package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/** Klasse zum Lesen der Einstellungen aus den Preferences
 */
public class TCPB_ReadIniFile {

    private static final Logger logger = Logger.getLogger(TCPB_ReadIniFile.class);

    private Hashtable<String, String> iniContents;
    

    /**
	 * Konstruktor
	 * ****************************************************************
	 * Liest die Eintraege der Preferences "GENERAL" und "PROPS"
	 * ****************************************************************
	 * 
     * @param szPrefNamePrefix
     *              Praefix der Preference-Namen
     * @param session
     *              aktuelle Session
     */
    public TCPB_ReadIniFile(String szPrefNamePrefix, TCSession session) 
    {
	    String[]                   iniLines; 
	    TCPreferenceService        pref_service;
	  	int                        index;
		 
	  	pref_service = session.getPreferenceService();
	  	iniContents  = new Hashtable<String, String>();
	  	
	    /* Pref "firma_GENERAL" */
	    iniLines     = pref_service.getStringValues(szPrefNamePrefix + "GENERAL");
        // A missing preference yields null, and the loop is then skipped. Each line is split at
        // its first '=', so 'WeightUnit=kg' becomes key General.WeightUnit with value kg. A later
        // line with the same name replaces the earlier one.
        for(int i = 0; iniLines != null && i < iniLines.length; i++)
        {
          index = iniLines[i].indexOf('=');

          String att = iniLines[i].substring(0, index);
          String val = iniLines[i].substring(index + 1, iniLines[i].length());

          iniContents.put("General." + att, val);
        }

	    
	    /* Pref "firma_PROPS" */
	    iniLines     = pref_service.getStringValues(szPrefNamePrefix + "PROPS");
        // The part after 'Props.' is looked up by item revision type when storing, and its value
        // names the property that receives the weight.
        for(int i = 0; iniLines != null && i < iniLines.length; i++)
        {
          index = iniLines[i].indexOf('=');

          String att = iniLines[i].substring(0, index);
          String val = iniLines[i].substring(index + 1, iniLines[i].length());        
          iniContents.put("Props." + att, val);
        }
	}

        
   /** getIniEntry
    * ************************************************************************
    * 
    * Getter fuer Inidaten, liefert "" wenn der Eintrag fehlt
    * 
    * @param key  
    * 
    * *********************************************************************** */
   public String getIniEntry(String key)
   {   
   	  String value  = "";
      
      // An absent key gives "" instead of null, so callers test entries with equals("") and need
      // no null check.
      value = iniContents.get(key);
      
   	  if (value == null) 
   		 value = "";
      
   	  logger.debug("Lese Pref Eintrag: " + key + "=" + value);
   	  
   	  return value;
   }
   
   
   /** setIniEntry
    * ************************************************************************
    * 
    * Setter 
    * 
    * @param key  
    * @param val  
    * 
    * *********************************************************************** */
   public void setIniEntry(String key, String val)
   {
	  // This changes only the in-memory table; the preferences themselves are not written.
	  iniContents.put(key, val);   
   }
}
