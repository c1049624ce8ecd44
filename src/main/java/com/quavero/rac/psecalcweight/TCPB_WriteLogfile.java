/*
 * Appends an HTML report of the weight run to a file. writeLogfile walks each result table in the
 * static reportHashVector and sorts its keys. It writes one row for each entry that passes the
 * filter, adding a heading and column headers at an entry whose level is '1.'. After the last
 * table it adds a footer with today's date and the General settings read through iniFile. Each
 * entry must map Selected, Fehler, Stufe, Typ and Gewicht to strings, because equals or indexOf is
 * called on them.
 */
package com.quavero.rac.psecalcweight;

import com.teamcenter.rac.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/** Klasse zum schreiben des LogFiles
 * 
 */
public class TCPB_WriteLogfile 
{
	private static final Logger logger = Logger.getLogger(TCPB_WriteLogfile.class);
	
	/**
	 * Holds the entry being written and is reassigned for each key in writeLogfile.
	 */
	private Hashtable<String, String> CompResult = new Hashtable<String, String>();
	
	/**
	 * Set by the constructor, but replaced by each element of reportHashVector while writing, so
	 * the value passed in does not decide what is written.
	 */
	private Hashtable<String, Hashtable> logHash;
	private File logfile;
	
	/**
	 * Konstruktor
	 * 
	 * @param logHash 
	 * @param logfile 
	 */
	public TCPB_WriteLogfile(Hashtable<String, Hashtable> logHash, File logfile) 
	{
		this.logHash = logHash;
		this.logfile = logfile;
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param logfile
	 */
	public TCPB_WriteLogfile(File logfile) 
	{
		// This form leaves logHash null; writeLogfile reads reportHashVector instead.
		this.logHash = null;
		this.logfile = logfile;
	}

	/**
	 * writeLogfile
	 * ***********************************************************************************
	 * Haengt den HTML-Bericht aller Ergebnis-Hashes an das Logfile an
	 * ***********************************************************************************
	 * 
	 */
	public void writeLogfile() 
	{
		String     iniDecimalSymbol, iniNumberFormat, iniQuantityAtt, iniWeightUnit;
		String     iniLogListAll, iniBomLineUnpack, iniRecalculateSubAssy;
		FileWriter         outWriter; 
		BufferedWriter     bufferedWriter = null;
		Registry   registry;

		Date dNow = new Date( );
		// The footer date is written as day, month and four-digit year separated by dots.
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		String dateToday = df.format(dNow);
		
		registry = Registry.getRegistry(this);

		logger.debug("*** Schreibe Logfile ...");      
		iniDecimalSymbol       = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.DecimalSymbol");
		iniNumberFormat        = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.NumberFormat");
		iniQuantityAtt         = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.Quantity");
		iniWeightUnit          = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.WeightUnit");
		iniLogListAll          = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.LogListAll");
		iniBomLineUnpack       = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.BomLineUnpack");
		iniRecalculateSubAssy  = TCPB_CalculateBomWeightCommand.iniFile.getIniEntry("General.RecalculateSubAssy");

		try 
		{
			// The second argument opens the file in append mode, so each run adds its report after
			// what the file already holds.
			outWriter      = new FileWriter(logfile, true);
			bufferedWriter = new BufferedWriter(outWriter);
			
			logger.debug("    Anzahl Ergebnis Hashes: " + TCPB_CalculateBomWeightCommand.reportHashVector.size());
			
			for (int kk=0; kk < TCPB_CalculateBomWeightCommand.reportHashVector.size(); kk++)
			{
				logHash = TCPB_CalculateBomWeightCommand.reportHashVector.elementAt(kk);

				// Sort keyArray
				ArrayList<String> keyArray     = new ArrayList(logHash.keySet());
				// Keys are sorted as strings, which fixes the row order; a heading appears
				// wherever the sorted order reaches an entry with level '1.'.
				Collections.sort(keyArray);

				for (int n=0; n < keyArray.size(); n++)
				{
					CompResult = logHash.get(keyArray.get(n));
					
					// An entry is written when it is selected (Selected not '0'), when
					// General.LogListAll is anything other than '0', or when it has an error text.
					// A missing LogListAll preference reads as "", which is not '0', so in that
					// case every entry is listed.
					if ((!CompResult.get("Selected").equals("0")) || (iniLogListAll.compareToIgnoreCase("0") != 0) || (!CompResult.get("Fehler").equals("")))
					{
						if (CompResult.get("Stufe").equals("1."))
						{
							// Ueberschrift der obersten Baugruppe
							bufferedWriter.write("<h2>" + registry.getString("LogText1") + "&nbsp;" 
									             + "<font color='#FF0000'>" + CompResult.get("Item") + " " 
									             + CompResult.get("Name") + "</font></h2>\r\n");
							
							// Tabellenkopf
							bufferedWriter.write("<p>" + registry.getString("LogText11") + "</p>\r\n");
							bufferedWriter.write("<table border='1' width='100%' id='table1'>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader1") + "</b></td>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader2") + "</b></td>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader3") + "</b></td>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader4") + "</b></td>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader5") + "</b></td>\r\n");
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader6") + "</b></td>\r\n");		
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader7") + "</b></td>\r\n");		
							bufferedWriter.write("<td bgcolor='#FFFF00'><b>" + registry.getString("LogHeader8") + "</b></td>\r\n");
						}

						// Tabellenzeile
						bufferedWriter.write("<tr>\r\n");
						bufferedWriter.write("<td>" + CompResult.get("Stufe") + "</td>\r\n");
						bufferedWriter.write("<td><b>" + CompResult.get("Item") + "</b></td>\r\n");
						bufferedWriter.write("<td>" + CompResult.get("Name") + "</td>\r\n");
						bufferedWriter.write("<td>" + CompResult.get("Typ") + "</td>\r\n");
						bufferedWriter.write("<td>" + CompResult.get("Menge") + "</td>\r\n");
						
						// A Gewicht of '-1' is shown as a red n/a. Otherwise the formatted weight
						// and unit are written, in green for type BG.
						if (CompResult.get("Gewicht").equals("-1")) 
						{
							bufferedWriter.write("<td><p align='right'><b><font color='#FF0000'>n/a</font></b></p></td>\r\n");
						} 
						else 
						{
							if (CompResult.get("Typ").equals("BG")) 
							{
								bufferedWriter.write("<td><p align='right'><b><font color='#008000'>" + CompResult.get("GewichtFormatiert") + "&nbsp;" + iniWeightUnit + "</font></b></p></td>\r\n");
							} 
							else 
							{
								bufferedWriter.write("<td><p align='right'><b>" + CompResult.get("GewichtFormatiert") + "&nbsp;" + iniWeightUnit + "</b></p></td>\r\n");
							}
						}
						
						// Warning ist als blaue Fehlermeldung interpretiert, sonst rot
						if (CompResult.get("Fehler").indexOf("WARNING") > -1)
						{
						  bufferedWriter.write("<td><font color='#0000FF'>" + CompResult.get("Fehler") + "&nbsp;" + "</font></td>\r\n");
						} 
						else
						  bufferedWriter.write("<td><font color='#FF0000'>" + CompResult.get("Fehler") + "&nbsp;" + "</font></td>\r\n");
					
						// The Speichern value is inserted as it stands; the store step of
						// TCPB_CalculateBomWeightOperation puts a formatted HTML snippet there.
						bufferedWriter.write("<td>" + CompResult.get("Speichern") + "&nbsp;" + "</td>\r\n");
						bufferedWriter.write("</tr>\r\n");
					}
				}
				
				bufferedWriter.write("</table><br>\r\n");	
				// The footer with the run date and the settings in effect is written only after
				// the last table.
				if (kk == TCPB_CalculateBomWeightCommand.reportHashVector.size() -1)
				{
				   bufferedWriter.write("<p>" + registry.getString("LogText2") + " " + dateToday + "</p>\r\n");	
				   bufferedWriter.write("<p>" + registry.getString("LogText3") +  "</p>\r\n");					
				   bufferedWriter.write("<ul>\r\n");
				   
				   bufferedWriter.write("<li>" + registry.getString("LogText4") + "&nbsp;" + iniNumberFormat + "</li>\r\n");				   
				   bufferedWriter.write("<li>" + registry.getString("LogText5") + "&nbsp;" + iniQuantityAtt + "</li>\r\n");				   
				   bufferedWriter.write("<li>" + registry.getString("LogText6") + "&nbsp;" + iniWeightUnit + "</li>\r\n");				   
				   bufferedWriter.write("<li>" + registry.getString("LogText7") + "&nbsp;" + iniLogListAll + "</li>\r\n");
				   bufferedWriter.write("<li>" + registry.getString("LogText8") + "&nbsp;" + iniBomLineUnpack + "</li>\r\n");
				   bufferedWriter.write("<li>" + registry.getString("LogText9") + "&nbsp;" + iniRecalculateSubAssy + "</li>\r\n");
				   bufferedWriter.write("<li>" + registry.getString("LogText10") + "&nbsp;" + iniDecimalSymbol + "</li>\r\n");				   

				   bufferedWriter.write("</ul>\r\n");	
				}
			}
			
			// Flushing and closing writes the buffered report to the file and releases the file
			// handle.
			bufferedWriter.flush();
			bufferedWriter.close();
			logger.debug("*** Fertig.");
		}
		catch (IOException io) 
		{
			logger.error("Fehler beim Schreiben des Logfiles:" + io.toString());
			// The file is released, with what was buffered, even when writing failed.
			try
			{
				if (bufferedWriter != null) bufferedWriter.close();
			}
			catch (IOException ioClose)
			{
			}
		} 
	}
}
