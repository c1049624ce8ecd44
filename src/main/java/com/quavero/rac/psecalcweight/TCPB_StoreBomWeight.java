package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/** Klasse zum Schreiben des berechneten Gewichtes in die Stueckliste
 */

public class TCPB_StoreBomWeight 
{
    private static final Logger logger = Logger.getLogger(TCPB_StoreBomWeight.class);
     
    /**
     * Empty means the weight was stored. Otherwise it holds the error text, which getSuccess reads
     * after the constructor has run.
     */
    private String     storeSuccess  = "";
    public  Hashtable<?, ?>  compResultsHash;
    public  String     calcWeight    = "";
		 
    
    /**
	 * Konstruktor
	 * ****************************************************************
	 * Speichert das Gewicht direkt in der uebergebenen BomLine
	 * ****************************************************************
	 *
	 * @param actComp 
	 * @param actWeight
	 */
	public TCPB_StoreBomWeight(TCComponent actComp, String actWeight)  
	{
	  // actComp must be a BOM line. This cast runs before the try block in storeWeight, so a
	  // mismatch reaches the caller.
	  TCComponentBOMLine actBomLine = (TCComponentBOMLine) actComp;		
 	  storeWeight(actBomLine, actWeight);
	}

    /**storeWeight
	 * ****************************************************************
	 * Schreibt das errechnete Gewicht in die BomLine
	 * ****************************************************************
	 * 
	 * @param actBomLine
	 * @param actWeight
	 * 
	 */
	public void storeWeight(TCComponentBOMLine actBomLine, String actWeight) 
	{
		String irtypeVal, weightAtt;
		Registry registry = null;
		
		weightAtt     = "";
		registry = Registry.getRegistry(this);
		irtypeVal     = "";

        try 
        {
          logger.debug("*** Speichere Gewicht ...");
          
          /* Item Revisionstyp und Gewichtsattribut ermitteln */
          irtypeVal = actBomLine.getItemRevision().getType();	
          // The weight property name is configured per item revision type. An unconfigured type
          // yields ErrorText2 and nothing is written.
          weightAtt  = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("Props." + irtypeVal);
          
          if (weightAtt.equals("")) 
          {
             storeSuccess = registry.getString("ErrorText2") + " " + irtypeVal;
          } 
          else 
          {
             // Steps run in the order lock, set, save, unlock. If set or save throws, the line is
             // still unlocked, the catch records the exception text and the refresh does not run.
             actBomLine.lock();   
             try
             {
                actBomLine.setProperty(weightAtt, actWeight);
                actBomLine.save();
             }
             finally
             {
                actBomLine.unlock();
             }
             actBomLine.refresh();
             
             logger.debug("*** Fertig.");
          }
        } 
        catch (TCException ex) 
        {
          logger.error("Error while trying to store weight: " + ex.toString());
          storeSuccess = ex.toString();
        }    
	} 

	/**getSuccess
     * *********************************************************************
	 * 
	 * @return String storeSuccess
	 * ********************************************************************* */
	public String getSuccess() 
	{
		return storeSuccess;
	}
}
