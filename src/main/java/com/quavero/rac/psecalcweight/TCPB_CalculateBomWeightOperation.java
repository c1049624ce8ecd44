/*
 * Runs one step of the BOM weight run for a single component: mode 1 computes and formats the
 * weight, and mode 2 writes a previously computed weight back to the BOM line. The two modes share
 * static tables on TCPB_CalculateBomWeightCommand, keyed by the component's UID. Mode 1 puts the
 * result text into compResultsHash. Mode 2 reads it from there, records the store outcome in
 * compStoreHash and marks the matching rows of reportHashVector for the log writer, so mode 1 must
 * have run for a component first.
 */
package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class TCPB_CalculateBomWeightOperation extends AbstractAIFOperation 
{
	private static final Logger logger = Logger.getLogger(TCPB_CalculateBomWeightOperation.class);
	
	private TCComponent    childCmp;
	private int            progMode;
	
	public  String         calcWeight = "";
	private TCPB_CalculateBomWeight doCalculation;
	private TCPB_StoreBomWeight     storeCalculation;
  
    public TCPB_CalculateBomWeightOperation(AIFComponentContext context, int mode) 
    {
    	// The context component is cast to TCComponent; mode 1 selects calculation and mode 2
    	// selects storing in executeOperation.
    	childCmp = (TCComponent) context.getComponent();
    	progMode = mode;
    }


    public void executeOperation() throws TCException 
    {
      AbstractAIFSession session = childCmp.getSession();
      Registry registry          = Registry.getRegistry(this);
      // This status text stays until one of the setReadyStatus calls at the four exits below.
      session.setStatus(registry.getString("calculateObjects") + " " + childCmp.toString());
      
      String    returnCode       = "";
      String    calcEqualsStored = "y";
      String    iniNumberFormat  = "";
      
      // Berechnung
      if (progMode == 1)
      {
    	logger.debug("Starte Berechnung ...");  
          
        doCalculation = new TCPB_CalculateBomWeight(childCmp);
        
        double weight       = doCalculation.getWeight();
        returnCode          = doCalculation.getSuccess();
	    calcEqualsStored    = doCalculation.getCalcEqualsStored();
	    
        // Gewicht formatieren
	    try 
	    {
	    	calcWeight = TCPB_CalculateBomWeight.formatWeightString(weight);
		} 
	    catch (TCException e) 
	    {
  	       returnCode = registry.getString("ErrorText10") + calcWeight + " (" + iniNumberFormat + ")";
		}

	    // Builds the text that mode 2 parses: the prefix from the calculation, '= ', the formatted
	    // weight, a blank and the General.WeightUnit entry. With an empty prefix, weight 12,5 and
	    // unit kg this gives '= 12,5 kg'. With the prefix '=' it gives '== 12,5 kg', which mode 2
	    // rejects with ErrorText11.
	    calcWeight = calcEqualsStored + "= " + calcWeight + " " + TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.WeightUnit");
	    
	    // On an error an empty string is stored instead, so a later store finds no leading '=' and
	    // reports ErrorText1.
	    if (returnCode.equals(""))
	       TCPB_CalculateBomWeightCommand.compResultsHash.put(childCmp.getUid(), calcWeight);
	    else
	    	TCPB_CalculateBomWeightCommand.compResultsHash.put(childCmp.getUid(), "");
	    
	    logger.debug("Ergebnis in compResultHash gespeichert.");
      }
      
      // Speichern
      else if (progMode == 2)
      {
        // Gespeicherte Berechnung aus compResultHash
        calcWeight        = TCPB_CalculateBomWeightCommand.compResultsHash.get(childCmp.getUid()).toString();
    	  
        if (calcWeight.startsWith("==")) // bereits korrekt gespeichertes Ergebnis?
        {
           logger.debug("Gewicht nicht gespeichert, da bereits korrekt in Formular.");
  	       returnCode = registry.getString("ErrorText11");         
        }
        
        else
        {
           if (calcWeight.startsWith("=")) 
           {
              // Entferne nicht-numerische Zeichen am Anfang und Ende
              calcWeight = calcWeight.substring(1).trim();
              // Strips the leading '=' and then as many trailing characters as the unit has, so '=
              // 12,5 kg' becomes '12,5 kg' and then '12,5', which is passed to
              // TCPB_StoreBomWeight.
              calcWeight = calcWeight.substring(0, calcWeight.length() - TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.WeightUnit").length()).trim();
              logger.debug("Zu speicherndes Gewicht: " + calcWeight);
              
              storeCalculation    = new TCPB_StoreBomWeight(childCmp, calcWeight);
    	      returnCode          = storeCalculation.getSuccess();
    	      
    	      if (returnCode.equals(""))
    	    	  TCPB_CalculateBomWeightCommand.compStoreHash.put(childCmp.getUid(), "OK");
    	      else
    	    	  TCPB_CalculateBomWeightCommand.compStoreHash.put(childCmp.getUid(), "");	      
    	      
    	      logger.debug("Ergebnis in ItemRevisionMasterForm gespeichert.");
           }
           else
  	          returnCode = registry.getString("ErrorText1");
        }
      }
      
      // Aendere Ergebnis-Text in reportHashVector entsprechend returnCode
      if (progMode == 2) 
      {
        // Scans every report table and every entry in it; each entry whose Object has this
        // component's UID gets its Speichern cell set. The cell shows ErrorText12 on success,
        // ErrorText13 for ErrorText11 or ErrorText1, and otherwise ErrorText13 followed by the
        // error text.
        for (int kk=0; kk < TCPB_CalculateBomWeightCommand.reportHashVector.size(); kk++)
        {
           Hashtable<String, Hashtable> logHash = TCPB_CalculateBomWeightCommand.reportHashVector.elementAt(kk);
    	   ArrayList<String> keyArray     = new ArrayList(logHash.keySet());
    	   
    	   for (int n=0; n < keyArray.size(); n++)
    	   {
    		   Hashtable CompResult = logHash.get(keyArray.get(n));
    		   TCComponent actReportComp = (TCComponent) CompResult.get("Object");
    		   
    		   if (actReportComp.getUid().equals(childCmp.getUid()))
    		   {
    			   if (returnCode.equals(""))
    			      CompResult.put("Speichern", "<font color='#000000'><b>" + registry.getString("ErrorText12") + "</b></font>");
    			   
    			   else if (returnCode.equals(registry.getString("ErrorText11")))
      			      CompResult.put("Speichern", "<font color='#000000'><b>" + registry.getString("ErrorText13") + "</b></font>");
    			   
    			   else if (returnCode.equals(registry.getString("ErrorText1")))
      			      CompResult.put("Speichern", "<font color='#000000'><b>" + registry.getString("ErrorText13") + "</b></font>");
    			   
    			   else
      			      CompResult.put("Speichern", "<font color='#000000'><b>" + registry.getString("ErrorText13") + " (" + returnCode + ")</b></font>");
    		   }
    	   }
        }
      }
      
      // Fehler melden
      if (!returnCode.equals(""))
      {
  		  session.setReadyStatus();
  		  throw new TCException(returnCode);
      }
      
      // Erfolgreiche Berechnung
      if (progMode == 1) 
      {
        session.setReadyStatus();
        // A successful calculation is also reported by throwing; the exception message carries the
        // result text built above.
        throw new TCException(calcWeight);
      }
      
      // Erfolgreiche Speicherung
      if (!calcWeight.equals("") && (returnCode.equals("")))
      {
        session.setReadyStatus();
  	    return;
      } 
      else  // Bearbeitung abgebrochen
      {
  	    // This branch is reached with an empty returnCode only when calcWeight is empty, as for a
  	    // progMode other than 1 or 2.
  	    session.setReadyStatus();
  	    throw new TCException(returnCode);
      }
  }
}
