/*
 * Computes the total weight of a BOM structure and builds one result row per line for a report.
 * The constructor reads the General settings from the command's ini file and optionally unpacks
 * packed lines through packUnpackAll. It then reads the root's stored weight and calls
 * calculateWeight, which walks the children recursively, multiplies each unit weight by its
 * quantity and sums them. Unit weights are parsed from stored text by checkWeightValue and cached
 * per item revision UID in the command's static compWeightHash. Rows go into CalculateHash, which
 * is appended to the static reportHashVector, and stored and computed weights are compared as text
 * made by formatWeightString.
 */
package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Logger;

public class TCPB_CalculateBomWeight 
{
	private static final Logger logger = Logger.getLogger(TCPB_CalculateBomWeight.class);
	private Registry registry;
	private TCComponentBOMLine actBomLine;
	public  Hashtable compResultsHash;
	public  String calcWeight = "";
	private double weightResult = 0.0d;
	private String calculateSuccess = "";
	private String calcEqualsStored = "";
	private boolean unpack = false;
	/**
	 * Row being filled; a fresh Hashtable is assigned before each row is built and stored, so rows
	 * already in CalculateHash are not changed afterwards.
	 */
	private Hashtable CompResult;
	/**
	 * Lines that packUnpackAll unpacked in this run, keyed by BOM line UID, so that only those
	 * lines are packed again at the end.
	 */
	private Hashtable <String,TCComponentBOMLine> PackHash = new Hashtable<String,TCComponentBOMLine>();
	/**
	 * Result rows keyed by level string such as "1." or "1.03.", each a Hashtable with the keys
	 * Object, Stufe, Item, Name, Typ, Selected, Menge, Gewicht, GewichtFormatiert, Fehler and
	 * Speichern.
	 */
	private Hashtable CalculateHash = new Hashtable();
	/**
	 * Name of the weight property for the item revision type looked up last; rewritten for each
	 * line from the entry Props.<type>.
	 */
	private String iniWeightAtt = "";
	private String iniDecimalSymbol = "";
	private String iniNumberFormat = "";
	private String iniQuantityAtt = "";
	private String iniWeightUnit = "";
	private String iniLogListAll = "";
	private String iniRecalculateSubAssy = "";
	private String mainStufeVal = "";
	private String mainItemVal = "";
	private String mainNameVal = "";
	private String mainTypVal = "";
	private String mainTypeVal = "";
	private String mainMengeVal = "";
	private String mainFehlerVal = "";
	private String mainGewichtVal = "";

		
	public TCPB_CalculateBomWeight (TCComponent  actComp)
	{
		this.registry = Registry.getRegistry(this);
		int nobom=0;
		logger.debug("*** Starte Berechnung ...");
		CalculateHash.clear();
		// reportHashVector is static and cleared once per calculate run of the dialog, so it holds
		// the table of every line of that run.
		
		iniDecimalSymbol = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.DecimalSymbol");
		iniNumberFormat = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.NumberFormat");
		iniQuantityAtt = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.Quantity");
		iniWeightUnit = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.WeightUnit");
		iniLogListAll = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.LogListAll");
		iniRecalculateSubAssy = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.RecalculateSubAssy");
		
		// RecalculateSubAssy is not required here; when it is empty, assemblies reread their
		// stored weight and parts reuse cached weights. On this error path no row is built and
		// nothing is added to reportHashVector.
		if (iniDecimalSymbol.equals("") || iniNumberFormat.equals("") || iniQuantityAtt.equals("") || iniWeightUnit.equals("")|| iniLogListAll.equals(""))
		{
			calculateSuccess = registry.getString("ErrorText3")+" [General].DecimalSymbol [General].NumberFormat [General].Quantity [General].WeightUnit[General].LogListAll";
		}
		else
		{
		
		// The component must be a BOM line, otherwise this cast throws ClassCastException.
		actBomLine = (TCComponentBOMLine)actComp;
		
		// Unpacking happens before any children are read, so the walk sees the unpacked lines;
		// they are packed again after the calculation.
		if (TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.BomLineUnpack").equals("1")) 
			{  
				logger.debug("BOM entpacken...");
				unpack = true;
				PackHash.clear();
				this.packUnpackAll(actBomLine,false);
				logger.debug("BOM entpackt.");
			}
		try
			{
				mainItemVal = actBomLine.getProperty("bl_item_item_id")+"/"+actBomLine.getProperty("bl_rev_item_revision_id");
				mainNameVal = actBomLine.getProperty("bl_rev_object_name");
				mainMengeVal = actBomLine.getProperty(iniQuantityAtt);
				mainTypVal = "BG";
				mainStufeVal = "1.";
				// An empty quantity counts as 1.
				if (mainMengeVal.equals("")) 
				{ 
					mainMengeVal = "1";
				}
				mainTypeVal = actBomLine.getItemRevision().getType();
				// The weight property depends on the item revision type; a type without a Props
				// entry gets a warning and no stored weight.
				iniWeightAtt = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("Props."+mainTypeVal);
				if (iniWeightAtt.equals("")) 
				{ 
					mainFehlerVal = "WARNING: "+ registry.getString("ErrorText2")+" "+mainTypeVal;
				}
				else 
				{
					mainGewichtVal = actBomLine.getProperty(iniWeightAtt);
				}
				
				// Without children this parsed stored weight stays the result; checkWeightValue
				// gives -1 for text it cannot parse.
				if (mainGewichtVal.trim().length() > 0)
				{
					weightResult=checkWeightValue(mainGewichtVal);	
				}
				else
				{
					weightResult=0;
				}
	
				AIFComponentContext[] subChildren = actBomLine.getChildren();
				if (subChildren.length > 0)
				{
					// With children the computed sum replaces the stored value; -1 means some line
					// below had no usable weight.
					weightResult = calculateWeight(actBomLine,mainStufeVal);	
					
					if (mainGewichtVal.trim().length() > 0) 
					{
	
						// The check is exact text equality with the formatted total, so a stored
						// "12,346 kg" against a computed "12,346" counts as different.
						if (mainGewichtVal.equals(formatWeightString(weightResult)))
						{
							calcEqualsStored ="=";
							mainFehlerVal = "<font color='#0000FF'>COMMENT: "+ registry.getString("ErrorText11")+"</font>";
						}
						else
						{
							mainFehlerVal = "WARNING: "+ registry.getString("ErrorText9")+" "+mainGewichtVal+" "+iniWeightUnit;
							calcEqualsStored = "";
						}
						
					}	
				}
				else
				{
					// nobom makes the root row carry ErrorText4 instead of the comparison message.
					nobom = 1;
					calculateSuccess = registry.getString("ErrorText4");
				}
				
				CompResult = new Hashtable();
				CompResult.put("Object", actBomLine);
				CompResult.put("Stufe", mainStufeVal);
				CompResult.put("Item",mainItemVal);
				CompResult.put("Name",mainNameVal);
				CompResult.put("Typ",mainTypVal);
				CompResult.put("Selected","1");
				CompResult.put("Menge",mainMengeVal);
				CompResult.put("Gewicht",Double.toString(weightResult));
				CompResult.put("GewichtFormatiert",formatWeightString(weightResult));
				// -1 is the error marker from calculateWeight or checkWeightValue; the row then
				// shows ErrorText7 and "-1" instead of "-1.0".
				if (weightResult==-1)
				{
					CompResult.put("Fehler",registry.getString("ErrorText7"));
					CompResult.put("Gewicht","-1");
				}
				else
				{
					if (nobom == 1)
					{
						CompResult.put("Fehler",registry.getString("ErrorText4"));
					}
					else
					{
						CompResult.put("Fehler",mainFehlerVal);
					}
				}
				CompResult.put("Speichern","");
				CalculateHash.put(mainStufeVal, CompResult);
		
		
				
			}
		catch (TCException ex)
		{
			logger.error("Error while getting BOMline attributes: "+ex.toString());
			// The root row is not recorded, so the calculation must not count as a success.
			calculateSuccess = registry.getString("ErrorText7");
		}
		
		// This also runs after a TCException above, so lines unpacked earlier are packed again in
		// either case.
		if (unpack) {        
			logger.debug("Packe BOM ...");
			this.packUnpackAll(actBomLine,true);
			logger.debug("BOM gepackt.");
		}
	
		logger.debug("*** Fertig.");
		TCPB_CalculateBomWeightCommand.reportHashVector.add(CalculateHash);
	
		
		}
		
	}
	
	/**
	 * Returns the quantity-weighted sum of the weights of actBomLine's direct children, recursing
	 * into assemblies, and records one row per child. After a child without usable weight the loop
	 * still records the remaining children, but the sum is replaced by -1 at the end; a
	 * TCException ends the loop at once.
	 */
	private double calculateWeight (TCComponentBOMLine actBomLine, String stufe )
	{
		double sum = 0.0;
		double subsum = 0.0;
		double gewicht = -1.0;
		String weightCache = "";
		String stufeVal = "";
		String itemVal = "";
		String nameVal = "";
		String typVal = "";
		String mengeVal = "";
		String gewichtVal = "";
		String fehlerVal = "";
		String irtypeVal = "";
		boolean bCheckWeight = false;
		
		int levelError = 0;
				
	 	
	try
	{
					// After unpacking, the line is refreshed before its children are read.
					if (unpack) 
					{
						actBomLine.refresh();
					}
	
					AIFComponentContext[] children = actBomLine.getChildren();
					
					for (int i=0; i<children.length; i++)
					{

					((TCComponent)children[i].getComponent()).refresh();
					TCComponentBOMLine childLine = (TCComponentBOMLine)children[i].getComponent();
					// zero-pad the position to the width of the child count
					String count = Integer.toString(i+1);
		    		while (count.length() < Integer.toString(children.length).length()) count = "0"+count;
					fehlerVal = "";
	    			
					// Example: stufe "1." with 12 children gives "1.01." to "1.12."; the padding
					// keeps string order equal to position order.
					stufeVal = stufe+count+"." ;
					itemVal = childLine.getProperty("bl_item_item_id")+"/"+childLine.getProperty("bl_rev_item_revision_id");
					nameVal = childLine.getProperty("bl_rev_object_name");
					mengeVal = childLine.getProperty(iniQuantityAtt);
					
					if (mengeVal.equals("")) 
					{ 
						mengeVal = "1";
					}
					
					logger.debug("   Verarbeite: "+stufeVal+" "+itemVal+" Anzahl: "+mengeVal);
					AIFComponentContext[] subChildren = childLine.getChildren(); 
					logger.debug("     Komponente hat Unterkomponenten: "+subChildren.length);
						
					if (subChildren.length > 0)
					{
							typVal = "BG";
							bCheckWeight = false;
							// Cached values are weights of one unit, before the quantity is
							// applied, keyed by item revision UID, so the same revision elsewhere
							// in the BOM reuses them.
							weightCache = TCPB_CalculateBomWeightCommand.compWeightHash.get(childLine.getItemRevision().getUid());
							// With RecalculateSubAssy "0" a cached assembly weight is reused; with
							// "1" the assembly is always recomputed from its children; with any
							// other value it reads the stored weight and recurses only when that
							// is empty.
							if ((weightCache == null) || !(iniRecalculateSubAssy.equalsIgnoreCase("0")))
							{
								
								irtypeVal = childLine.getItemRevision().getType();
								iniWeightAtt = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("Props."+irtypeVal);
								if (iniWeightAtt.equals("")) 
								{ 
									
									fehlerVal = "WARNING: "+registry.getString("ErrorText2")+" "+irtypeVal;
									gewichtVal="";							
								}
								else 
								{
									gewichtVal = childLine.getProperty(iniWeightAtt);
								}
								
								
								if (gewichtVal.trim().equals("") || iniRecalculateSubAssy.equalsIgnoreCase("1")) 
								{
									subsum = calculateWeight(childLine,stufeVal );
									// The computed value is cached even when it is -1, so a failed
									// assembly also reports -1 wherever it recurs.
									TCPB_CalculateBomWeightCommand.compWeightHash.put(childLine.getItemRevision().getUid(),Double.toString(subsum));
									if  (!gewichtVal.trim().equals(""))
									{
										// Only an assembly that was recomputed and also has a
										// stored weight gets the stored-versus-computed
										// comparison.
										bCheckWeight = true;
									}
								}
								else
								{
									subsum =this.checkWeightValue(gewichtVal);
								} 
								
								if (bCheckWeight)
								{
									if (gewichtVal.equals(formatWeightString(subsum)))
									{
										fehlerVal = "<font color='#0000FF'>COMMENT: "+ registry.getString("ErrorText11")+"</font>";
									}
									else
									{
										fehlerVal = "WARNING: "+ registry.getString("ErrorText9")+" "+gewichtVal+" "+iniWeightUnit;
										
									}
								}							
							}
							else
							{
								logger.debug("     Baugruppe bereits berechnet mit Gewicht: "+weightCache);
								subsum = Double.parseDouble(weightCache);
							}
							// -1 from any source marks this level failed and sets calculateSuccess
							// to ErrorText6; the row shows ErrorText7.
							if ((subsum==-1))
							{
								gewichtVal = "-1";
								gewicht = -1;
								levelError = 1;
								fehlerVal = registry.getString("ErrorText7");
								calculateSuccess = registry.getString("ErrorText6");
							}
							else
							{
								// Example: unit weight 2.5 with quantity "4" adds 10.0 to the sum
								// and shows "10.0" as Gewicht.
								gewicht = subsum * Double.parseDouble(mengeVal);
								sum = sum+gewicht;
								gewichtVal = Double.toString(gewicht);
							}
							logger.debug("     Baugruppen Gesamtgewicht "+itemVal+": "+gewichtVal);
					}
						
						else
						{
    						
							typVal = "ET";
							weightCache = TCPB_CalculateBomWeightCommand.compWeightHash.get(childLine.getItemRevision().getUid());
    						// Parts are reread only when not cached or when RecalculateSubAssy is
    						// "1"; unlike assemblies, "0" and every other value reuse the cache.
    						if ((weightCache == null) || (iniRecalculateSubAssy.equalsIgnoreCase("1")))
    						{
    							irtypeVal = childLine.getItemRevision().getType(); 
    							iniWeightAtt = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("Props."+irtypeVal);
    							// A part without a weight property, or with empty or unparsable
    							// stored weight, counts as -1.
    							if (iniWeightAtt.equals("")) 
    							{ 
    								fehlerVal = registry.getString("ErrorText2")+" "+irtypeVal;
    								subsum=-1;
    							}
    							else 
    							{
    								gewichtVal = childLine.getProperty(iniWeightAtt);
    								if  (gewichtVal.trim().equals("")) 
    								{
    									subsum = -1;
    									fehlerVal = registry.getString("ErrorText5");
    								}
    								else 
    								{
    									subsum = this.checkWeightValue(gewichtVal);
    									// Only a valid part weight is cached, so an invalid one is
    									// read again wherever it recurs.
    									if (subsum == -1) 
    									{
    										fehlerVal = registry.getString("ErrorText8")+" "+gewichtVal;
    									}
    									else TCPB_CalculateBomWeightCommand.compWeightHash.put(childLine.getItemRevision().getUid(),Double.toString(subsum));
    								}
    								
    							}
    						}
    						else
    						{
    							logger.debug("     Einzelteilgewicht bereits vorhanden: "+weightCache);
    							subsum = Double.parseDouble(weightCache);
    							
    						}
    						if ((subsum==-1))
    						{
    							gewichtVal = "-1";
    							gewicht = -1;
    							levelError = 1;
    							calculateSuccess = registry.getString("ErrorText6");	
    						}
    						else
    						{
    								gewicht = subsum * Double.parseDouble(mengeVal);
    								sum = sum+gewicht;
    								gewichtVal = Double.toString(gewicht);
    						}
								logger.debug("     Einzelteilgewicht: "+gewichtVal);
						}
							
							CompResult = new Hashtable();
							CompResult.put("Object", childLine);
							CompResult.put("Stufe", stufeVal);
							CompResult.put("Item",itemVal);
							CompResult.put("Name",nameVal);
							CompResult.put("Typ",typVal);
							CompResult.put("Selected","0");
							CompResult.put("Menge",mengeVal);
							CompResult.put("Gewicht",gewichtVal);
							// A TCException from formatting ends this loop through the catch
							// below, so later children get no rows and the level fails.
							CompResult.put("GewichtFormatiert",formatWeightString(gewicht));
							CompResult.put("Fehler",fehlerVal);
							CompResult.put("Speichern","");
							CalculateHash.put(stufeVal, CompResult);
							

					}

	}
	catch (TCException ex)
	{
		logger.error("Fehler: "+ex.toString());
		levelError = 1;
		calculateSuccess = registry.getString("ErrorText6");
	}
	
		// -1 replaces the partial sum so the calling level, and in the end the root, see the
		// failure.
		if (levelError == 1) 
		{
			sum = -1;
		}
	return sum;
	}
	
	
	/**
	 * With pack false, walks the tree below actBomLine depth-first, unpacks each packed child and
	 * records it in PackHash; with pack true, ignores actBomLine and packs every line in PackHash.
	 * A line that fails to unpack is logged and not recorded, so it is not packed later.
	 */
	private void packUnpackAll(TCComponentBOMLine actBomLine,boolean pack)
	{
		boolean actPack = false;
		if (pack) 
		{
			Enumeration <TCComponentBOMLine> packEnum = PackHash.elements();
			
		while (packEnum.hasMoreElements()) 
			{
				TCComponentBOMLine packLine = packEnum.nextElement();
				try 
					{
						logger.debug("Packe BOMLine: "+packLine.getProperty("bl_item_item_id")+"/"+packLine.getProperty("bl_rev_item_revision_id"));
						packLine.pack();
					} 
				catch (TCException ex) 
					{
						logger.error("Error while packing BOMline: "+ex.toString());
					}
			}
		}
		else
		{
			try
			{
    			AIFComponentContext[] children = actBomLine.getChildren();
    			for (int i=0; i<children.length; i++)
    			{
    				((TCComponent)children[i].getComponent()).refresh();
    				TCComponentBOMLine childLine = (TCComponentBOMLine)children[i].getComponent();
    				actPack = childLine.isPacked();
    				if (actPack) 
    				{
        				try 
        				{
        					logger.debug("Entpacke BOMLine: "+childLine.getProperty("bl_item_item_id")+"/"+childLine.getProperty("bl_rev_item_revision_id")+" Pack Count: "+childLine.getProperty("bl_pack_count"));
        					childLine.unpack();
        					PackHash.put(childLine.getUid(), childLine);
        				} 
        				catch (TCException ex) 
        				{
        					logger.error("Error while unpacking BOMline: "+ex.toString());
        				}
    				}
    				AIFComponentContext[] subChildren = childLine.getChildren();
    				if (subChildren.length > 0)
    				{
        				this.packUnpackAll(childLine,false);
    				}
    			}
			}
			catch (TCException ex)
			{
				logger.error(ex.toString());
			}
		}
	}
	
	
	/**
	 * Parses stored weight text into a double, returning -1 when it holds a character other than
	 * sign, digit or DecimalSymbol, or more than one DecimalSymbol. Example with DecimalSymbol ","
	 * and WeightUnit "kg": "12,5 kg" becomes "12,5 KG", then "12,5", then "12.5", giving 12.5.
	 */
	public final  double checkWeightValue(String weight) 
	{
		double doubleWeight	= -1d;
		String weightIn		= "";
		int valOk = 1;
		int decSymbolCount = 0;
		
		weightIn = weight;

		logger.debug("         String-Wert:  "+weightIn);
		// Uppercasing both sides removes the unit in any case; replaceAll reads the unit as a
		// regular expression.
		weightIn = weightIn.toUpperCase().replaceAll(iniWeightUnit.toUpperCase(),"").trim().replaceAll(" ","");
		
		String decimalSeparator = iniDecimalSymbol;
		String valid = "+-0123456789"+decimalSeparator;
		for (int i = 0; i <  weightIn.length(); i++)
		{
			if(valid.indexOf(weightIn.charAt(i)) == -1)
			{
				logger.debug("Unerlaubtes Zeichen (erlaubt sind: +-.,0123456789"+decimalSeparator+") im String: "+weightIn);
				valOk = 0;
				break;
			}
			else if (weightIn.charAt(i) == decimalSeparator.charAt(0)) decSymbolCount++;
		}
		
		// Only the first character of DecimalSymbol is counted as a separator.
		if (decSymbolCount > 1)
		{
			logger.debug("Mehr als ein Dezimaltrenner <"+decimalSeparator+"> im String: "+weightIn);
			valOk = 0;
		}
		
		if (valOk == 1)
		{
			// Each branch turns the text into the '.'-decimal form that Double.parseDouble reads;
			// in the last branch DecimalSymbol is used as a regular expression.
			if (decimalSeparator.equals(".")) weightIn=weightIn.replaceAll(",","");
			else if (decimalSeparator.equals(",")) 
			{
				weightIn=weightIn.replace('.', '#');
				weightIn=weightIn.replaceAll("#","");
				weightIn=weightIn.replaceAll(",",".");
			}
			else 
			{
				weightIn=weightIn.replace('.', '#');
				weightIn=weightIn.replace(',', '#');
				weightIn=weightIn.replaceAll("#","");
				weightIn=weightIn.replaceAll(decimalSeparator,".");
			}
			doubleWeight = Double.parseDouble(weightIn);
		}
		
		logger.debug("         Double-Wert:  "+Double.toString(doubleWeight));
		
		return doubleWeight;

	}
	
	/**
	 * Total for the root, its parsed stored weight when it has no children, -1 on failure, or 0.0
	 * when settings were missing.
	 */
	public double getWeight() {
		return weightResult;
	}

	/**
	 * Empty unless a setting was missing, the root had no children or a line failed; then the
	 * registry text for that case.
	 */
	public String getSuccess() {
		return calculateSuccess;
	}
	/**
	 * "=" only when the root's stored weight text equals its formatted computed total, otherwise
	 * empty.
	 */
	public String getCalcEqualsStored() {
		return calcEqualsStored;
	}
		
	/**
	 * Rounds weight to the configured decimal places and writes it with the configured digits and
	 * DecimalSymbol, reading the ini itself so it works statically. NumberFormat has the form
	 * "<integer digits>.<decimal places>"; a value with more integer characters than allowed
	 * throws TCException with message ErrorText10.
	 */
	public static String formatWeightString(double weight) throws TCException 
	{
		double roundedWeight = weight;
		logger.debug("Ergebnis unformatiert: "+roundedWeight);
		
		String iniNumberFormat = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.NumberFormat");
		String iniDecimalSymbol = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.DecimalSymbol");
		
		int intDigits = Integer.parseInt(iniNumberFormat.substring(0,iniNumberFormat.indexOf('.')));
		int decimalPlaces = Integer.parseInt(iniNumberFormat.substring(iniNumberFormat.indexOf('.')+1));
		
		String scaleText = "1";
		for (int n=0; n<decimalPlaces; n++) scaleText+="0";
		
		// scale is 10 to the power of the decimal places. Up to 9 places fit in an int; with 10
		// places Integer.parseInt throws.
		int scale = Integer.parseInt(scaleText);
		
		// Example with NumberFormat "5.3": 12.3456 times 1000 is 12345.6, rounded 12346, divided
		// by 1000 gives 12.346.
		roundedWeight*=scale;
		roundedWeight = Math.round(roundedWeight);
		roundedWeight/=scale;
		
		String formatString = "0.";
		// For "5.3" the pattern becomes "####0.000", so at least one integer digit and exactly
		// three decimals are written, e.g. "12.346".
		for (int d1=1; d1<intDigits; d1++) formatString="#"+formatString;
		for (int d2=0; d2<decimalPlaces; d2++) formatString=formatString+"0";
		
		logger.debug("Format String fuer DecimalFormat: "+formatString);
		
		DecimalFormat decFormat = new DecimalFormat(formatString, new DecimalFormatSymbols(Locale.ROOT));
		String formatWeight = decFormat.format(roundedWeight);
		
		int resultIntDigits = 0;
		if (formatWeight.indexOf(".")>-1) 
			{
				resultIntDigits= formatWeight.substring(0,formatWeight.indexOf(".")).length();
				// With zero decimal places the output can end in '.', which is cut off here.
				if (decimalPlaces==0) formatWeight = formatWeight.substring(0,formatWeight.indexOf("."));
			} 
		else resultIntDigits = formatWeight.length();
		
		// A minus sign is counted as an integer character, so "-1.000" counts 2.
		if (resultIntDigits>intDigits) 
		{
			throw new TCException("ErrorText10");
		}
		
		// DecimalFormat writes '.' whatever the default locale, so the integer digits are counted
		// up to it above and the result is switched to the configured DecimalSymbol here.
		if (iniDecimalSymbol.equals(".")) formatWeight=formatWeight.replace(',', '.');
		if (iniDecimalSymbol.equals(",")) formatWeight=formatWeight.replace('.', ',');
		
		logger.debug("Ergebnis formatiert: "+formatWeight);
		
		return formatWeight;
	} 
	
}
