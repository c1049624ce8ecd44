package com.quavero.rac.plmxml_tools.common;

import com.quavero.rac.plmxml_tools.extensions.SPLMSDE_AbstractPLMXMLExtension;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.Instancer;
import com.teamcenter.rac.util.StringViewerDialog;

import java.io.File;

import javax.xml.transform.dom.DOMResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * <p>
 * Base class for PLMXML export or import operations.
 * Implements generic reporting and import logic using XSL stylesheets.
 * 
 */
public abstract class SPLMSDE_PLMXMLOperation extends AbstractAIFOperation
{
	protected TCSession  m_session;
	protected TCComponent []  m_comps;

	protected SPLMSDE_ReportInfo  m_ReportDef;
	protected String   m_szTargetBaseName;
	protected String   m_szTargetExtension;
	protected String   m_szCurOutputName;
	protected String   m_szTargetDir;
	protected String   m_szTargetFullPath;
    protected boolean  m_bDeleteTempFiles;
    protected boolean  m_bImportOperation;
    protected boolean  m_bUseTargetPath;

    private static final Logger logger = Logger.getLogger(SPLMSDE_PLMXMLOperation.class);

	
	/**
	 * Every field stays null or false, so a report definition, session and target names must be
	 * assigned before executeOperation().
	 */
	public SPLMSDE_PLMXMLOperation()
	{
		m_session = null;
		m_comps = null;
		m_ReportDef = null;
		m_szTargetBaseName = null;
		m_szTargetExtension = null;
		m_szCurOutputName = null;
		m_szTargetDir = null;
		m_szTargetFullPath = null;
	    m_bDeleteTempFiles = false;
	    m_bImportOperation = false;
	    m_bUseTargetPath = false;
	}
	
	public SPLMSDE_PLMXMLOperation(TCSession session, TCComponent []  comps, SPLMSDE_ReportInfo reportInfo,
			String szTargetDir, String szTargetBaseName, String szTargetExtension,
			boolean bDeleteTempFiles)
	{
		m_session = session;
		m_comps = comps;
		m_ReportDef = reportInfo;
		m_szTargetBaseName = szTargetBaseName;
		m_szTargetExtension = szTargetExtension;
		m_szCurOutputName = null;
		m_szTargetDir = szTargetDir;
		logger.debug("Args: " + szTargetDir + " " + m_szTargetBaseName + " " + m_szTargetExtension);
		// No separator is inserted here, unlike the step file names below: "C:\out\" + "rep" +
		// ".xml" gives "C:\out\rep.xml".
		m_szTargetFullPath = szTargetDir + szTargetBaseName + szTargetExtension;
	    m_bDeleteTempFiles = bDeleteTempFiles;
	}

	public void executeOperation() throws TCException
	{
		produceReport();
	}
	
	/**
	 * This returns a log file that is deleted on success or shown on failure. iStep is the index
	 * of the current step.
	 */
	public abstract File plmxmlOp(String szTransferMode, int iStep) throws TCException;
	
	/** 
	 * Executes the steps of a report definition one by one.
	 * Handles the following types of steps according to the step type:
	 * - Java Extension (pre/post class)
	 * - PLM XML import/export
	 * - XSLT (XSLT Version 1.0)
	 * - XSLT2 (XSLT Version 2.0)
	 * - FOP-post processing (XSL Formatting Objects)
	 * - Excel-export (XML 2 XLS)
	 * - ANT execution
	 * - Server side report job
	 */
	private void produceReport() throws TCException
	{
		Document xmlDoc = null;
		String   szPrevOutputFile = null;      
		
		// With zero steps nothing runs. m_ReportDef must be set, since the no-argument constructor
		// leaves it null.
		for (int inx=0; inx < m_ReportDef.getStepCount(); inx++)
		{
	        boolean  bLastStep = (inx + 1 == m_ReportDef.getStepCount());
	        boolean  bFirstStep = (inx == 0);
			// Decide whether the output goes to the final target path
	        m_bUseTargetPath = (m_bImportOperation && bFirstStep) || bLastStep;
	        logger.debug("Starting with report step " + inx + "; m_bUseTargetPath = " + m_bUseTargetPath);
	        if (m_bDeleteTempFiles && szPrevOutputFile != null)
	        {
	        	if (!m_bImportOperation || !bFirstStep)  // keep import transfer file
	        	{
	        		File fileToRemove = new File(szPrevOutputFile);
	        		if (fileToRemove.exists())
	        		{
	        			logger.debug("Deleting temp file: " + szPrevOutputFile);
	        			fileToRemove.delete();
	        		}
	        		szPrevOutputFile = null;
	        	}
	        }
			// szPrevOutputFile is taken here, after the delete above, so a step's input file is
			// kept until the following step starts. At step 3 the output of step 1 is deleted, and
			// the output of step 2 becomes the next candidate.
			if (m_szCurOutputName != null)
			{
				szPrevOutputFile = m_szCurOutputName;
				File fileLastStep = new File(m_szCurOutputName);
                logger.debug("Checking if file exists: " + m_szCurOutputName);
                // A file from the previous step takes precedence over any document still held in
                // memory.
                xmlDoc = null;
    			if (!fileLastStep.exists())
    			{
    				// Every step that leaves m_szCurOutputName set must have written that file, or
    				// the next step stops here.
    				throw new com.teamcenter.rac.kernel.TCException("File from previous step not found: " + m_szCurOutputName);
    			}
    			else
    				logger.debug("File " + m_szCurOutputName + " is there.");
			}
			switch (m_ReportDef.getReportStep(inx).getType())
			{
			case SPLMSDE_StepInfo.XALAN_STEPTYPE: // XSLT 1.0
			case SPLMSDE_StepInfo.SAXON_STEPTYPE: // XSLT 2.0
				// execute XSLT and store XML Document in memory,
				// or write to file, respectively
				String  szStylesheet = m_ReportDef.getReportStep(inx).getDetail();
				String  szAsciiFlag = m_ReportDef.getReportStep(inx).getDetail2();
				boolean  bXslt2 = m_ReportDef.getReportStep(inx).getType() == SPLMSDE_StepInfo.SAXON_STEPTYPE;
				boolean  bAsciiFlag = false;
				if (szAsciiFlag != null && szAsciiFlag.compareToIgnoreCase("ASCII") == 0)
					bAsciiFlag = true;
				
				logger.debug("XSLT1: " + szStylesheet);
				if (m_szCurOutputName != null)
				{
					logger.debug("Opening XML from previous step: " + m_szCurOutputName);
					try {	xmlDoc = SPLMSDE_XmlUtils.openXmlFile(m_szCurOutputName);
							m_szCurOutputName = null;  // set to null to indicate
						                               // that current data is in memory
					} catch(Exception e) { // opening of file failed; may be ASCII flag set...
                        // (we have to keep the file name in order to feed it into the XSLT engine directly in this case)
                        if (!bAsciiFlag)
					    	throw new TCException(e);
                        else
                        	logger.debug("ASCII (non-XML) input to transformation");
					}
				}
				if (xmlDoc != null)
				{
                    if (bAsciiFlag)  // ASCII-output
                    {
				    	logger.debug("Performing XslTransform (XML 2 ASCII).");
        				// The name is dir/base plus the target extension on the target-path step,
        				// otherwise dir/base_<step>.dat, e.g. out/rep_2.dat.
        				m_szCurOutputName = m_szTargetDir +
        					File.separator + 
        					m_szTargetBaseName +
        					(m_bUseTargetPath ? m_szTargetExtension : "_" + inx + ".dat");
        			    SPLMSDE_XmlUtils.doXmlXslTransform(xmlDoc, szStylesheet,
        					m_ReportDef.getReportStep(inx).getParameters(),
        					m_szCurOutputName, bXslt2);
        			    xmlDoc = null;  // the result is the file; the input must not be written over it
                    }
                    else // keep transform output XML Document in memory
				    {
				    	logger.debug("Performing XslTransform (XML 2 XML).");
					    DOMResult  result = SPLMSDE_XmlUtils.doXmlXslTransform(xmlDoc, szStylesheet,
					    		m_ReportDef.getReportStep(inx).getParameters(),
					    		bXslt2);
					    xmlDoc = (Document)result.getNode();
				    }
				}
                else if (bAsciiFlag)  // start with ASCII file on disk...
				{
			    	logger.debug("Performing XslTransform (ASCII 2 XML).");
				    DOMResult  result = SPLMSDE_XmlUtils.doXmlXslTransform(m_szCurOutputName, szStylesheet,
				    		m_ReportDef.getReportStep(inx).getParameters(), bXslt2);
				    xmlDoc = (Document)result.getNode();
				}
				if (xmlDoc != null) // store the result in memory
				{
					// check whether following step is Excel-Step
					boolean bNextStepExcel = false;
					// Excel (type 6) and import (type 1) steps read from a file name, so the
					// document must be written to disk for them.
					if (!bLastStep && m_ReportDef.getReportStep(inx+1).getType() == SPLMSDE_StepInfo.EXCEL_STEPTYPE)
					{
						bNextStepExcel = true;
					}
					// check whether following step is PLMXML import step
					boolean bNextStepImport = false;
					if (!bLastStep && m_bImportOperation && m_ReportDef.getReportStep(inx+1).getType() == SPLMSDE_StepInfo.PLMXML_STEPTYPE)
					{
					    // file must be written to disk for the import step
						bNextStepImport = true;
					}
					if (m_bUseTargetPath)
					{
					    logger.debug("Last step, writing file to final path.");
						SPLMSDE_XmlUtils.writeXmlOnly(xmlDoc, m_szTargetFullPath,
					           m_ReportDef.getEncoding());
					}
					else if (bNextStepExcel || bNextStepImport)
					{
						m_szCurOutputName = m_szTargetDir +
						   File.separator + 
						   m_szTargetBaseName +
				           "_" + inx + ".xml";
						SPLMSDE_XmlUtils.writeXmlOnly(xmlDoc, m_szCurOutputName,
								m_ReportDef.getEncoding());
						xmlDoc = null;
					}
					else // keep in memory for next step
					{
						logger.debug("Keeping intermediate XML Document in memory");
						// getLevel() reports only a level set on this logger itself, so the dump
						// to c:/temp happens only when DEBUG is assigned directly.
						if (logger.getLevel() == Level.DEBUG)
							SPLMSDE_XmlUtils.writeXmlOnly(xmlDoc, 
									"c:/temp/temp_" + inx + ".xml", m_ReportDef.getEncoding());
						// A null output name means the current data is xmlDoc.
						m_szCurOutputName = null;  // set to null to indicate
                                                   // that current file is saved in memory
					}
				}
				else if (bAsciiFlag)
				{
					logger.debug("ASCII-output: Transformation stored file directly...");
				}
				break;
			case SPLMSDE_StepInfo.PRE_STEPTYPE: // pre class
			case SPLMSDE_StepInfo.POST_STEPTYPE: // post class
				// instantiate class and execute (method execute())
				// either set input filename or xml input document
				String szClassName = m_ReportDef.getReportStep(inx).getDetail();
				logger.debug((m_ReportDef.getReportStep(inx).getType() == SPLMSDE_StepInfo.POST_STEPTYPE ?
						"Post" : "Pre") + "-class: " + szClassName);
				try {
					SPLMSDE_AbstractPLMXMLExtension myExt = (SPLMSDE_AbstractPLMXMLExtension)
				    	   Instancer.newInstance(szClassName);  // this may throw ClassCastException
				    myExt.setSession(m_session);
				    myExt.setParams(m_ReportDef.getReportStep(inx).getParameters());
				    myExt.setDetail2(m_ReportDef.getReportStep(inx).getDetail2());
				    if (m_comps != null)
				    	myExt.setTargetComps(m_comps);
				    if (xmlDoc != null)  // provide in memory representation if possible...
				    {
				    	myExt.setXmlInput(xmlDoc);
				    }
				    else
				    	myExt.setInputFile(m_szCurOutputName);
				    myExt.setOutputFile(m_szTargetDir + File.separator + m_szTargetBaseName +
				    	(m_bUseTargetPath ? m_szTargetExtension : "_" + inx + ".dat"));
				    myExt.execute();
				    // A null document means the extension wrote its result to getOutputFile().
				    xmlDoc = myExt.getXmlOutput();
				    if (xmlDoc != null) // extension returns result in memory 
				        m_szCurOutputName = null;  // set to null to indicate that current data is in memory
				    else // extension has stored result to file on disk
				        m_szCurOutputName = myExt.getOutputFile();
				    // The extension may replace the target components, and later steps, including
				    // the server job, use the new ones.
				    m_comps = myExt.getTargetComps();
				    myExt.cleanup();
					if (xmlDoc != null && m_bUseTargetPath) // last step
					{
						SPLMSDE_XmlUtils.writeXmlOnly(xmlDoc, m_szTargetFullPath, m_ReportDef.getEncoding());
					}
				} catch(Exception e)
				{
					e.printStackTrace();
					throw new TCException(e);
				}
				break;
			case SPLMSDE_StepInfo.FOP_STEPTYPE: // FOP
				logger.debug("Executing FOP Step");
				String  szOutputFormat = m_ReportDef.getReportStep(inx).getDetail();
				// Create FO from XML, and FO to PDF via FOP
				if (m_szCurOutputName != null)
				{
					try {
						xmlDoc = SPLMSDE_XmlUtils.openXmlFile(m_szCurOutputName);
					} catch (Exception e)
					{
						throw new TCException(e);
					}
					m_szCurOutputName = null;
				}
				if (xmlDoc != null)
				{
					// A missing format means PDF. Any other format produces no file and leaves the
					// document in memory.
					if (szOutputFormat != null && szOutputFormat.compareToIgnoreCase("PDF") != 0)
					{
					    logger.debug("Executing FOP - non-PDF formats not implemented");
					}
					else // produce PDF
					{
					    logger.debug("Executing FOP - creating PDF");
					    m_szCurOutputName = m_szTargetDir + File.separator +
							m_szTargetBaseName + (m_bUseTargetPath ? m_szTargetExtension : "_" + inx + ".pdf");
						SPLMSDE_XmlUtils.doTransformFO(xmlDoc, m_szCurOutputName);
					}
				}
				break;
			case SPLMSDE_StepInfo.PLMXML_STEPTYPE: // PLMXML
				// Import or Export PLMXML
				File logFile = null;
				try {
					String szTransferMode = m_ReportDef.getReportStep(inx).getDetail();
					// A non-empty transfer mode on the step overrides the report-level mode.
					if (szTransferMode != null && szTransferMode.length() > 0)
						logFile = plmxmlOp(szTransferMode, inx);
					else
						logFile = plmxmlOp(m_ReportDef.getTransferMode(), inx);
					logger.debug("Finished " + (m_bImportOperation ? "import" : "export") + " operation");
					
					// The log file is removed only on success. On failure it is shown to the user
					// before rethrowing.
					logFile.delete();
				} catch(Exception e)
				{
					if (logFile != null && logFile.exists())
					{
						StringViewerDialog  stringviewerdialog = new StringViewerDialog(logFile);
			            stringviewerdialog.setVisible(true);
					}
					throw new TCException(e);
				}				
				break;
			case SPLMSDE_StepInfo.EXCEL_STEPTYPE: // Excel
				// Open XML, transform to Excel
			    String    szInputXml = m_szCurOutputName;
				m_szCurOutputName = m_szTargetDir + File.separator + m_szTargetBaseName +
					(m_bUseTargetPath ? m_szTargetExtension : "_" + inx + ".xls");
				logger.debug("Starting Excel conversion: " + m_szCurOutputName);
				// check for step-specific parameters
				int iStartRow = 0;
				int iStartCol = 0;
				String szPrintToCol = "Z";
				SPLMSDE_NamedValuePair  Params[] = m_ReportDef.getReportStep(inx).getParameters();
				if (Params != null)
				{
					for(int i=0; i < Params.length; i++)
					{
						logger.debug(Params[i].getName() + "  = " + Params[i].getValue());
						if (Params[i].getName().compareToIgnoreCase("StartRow") == 0)
						{
							iStartRow = Integer.parseInt(Params[i].getValue());
						}
						else if (Params[i].getName().compareToIgnoreCase("StartCol") == 0)
						{
							iStartCol = Integer.parseInt(Params[i].getValue());
						}
						else if (Params[i].getName().compareToIgnoreCase("PrintToCol") == 0)
						{
							szPrintToCol = Params[i].getValue();
						}
					}
				}
				try {
					XmlWriteToExcelPOI  poi = new XmlWriteToExcelPOI();
					poi.xml2xlsTransform(szInputXml, m_ReportDef.getReportStep(inx).getDetail(),
							m_szCurOutputName, iStartRow, iStartCol, szPrintToCol, false);
					poi = null;
				} catch(Exception e)
				{
					logger.debug("Exception " + e.toString());
					throw new TCException(e);
				}
				break;
			case SPLMSDE_StepInfo.ANT_STEPTYPE: // ANT
				// Create XML Document as input for ANT exec
				String szCurInputFile = m_szCurOutputName;
				String szBuildFile = m_ReportDef.getReportStep(inx).getDetail();
				logger.debug("Need to execute ANT: " + szBuildFile);
				if (xmlDoc != null) // create input file
				{
					// This input name has no underscore, e.g. out/rep3.xml for step 3.
					szCurInputFile = m_szTargetDir + File.separator + m_szTargetBaseName +
					   "" + inx + ".xml";
					SPLMSDE_XmlUtils.writeXmlOnly(xmlDoc, szCurInputFile,
							m_ReportDef.getEncoding());
					xmlDoc = null;
				}
				m_szCurOutputName = m_szTargetDir + File.separator + m_szTargetBaseName +
					(m_bUseTargetPath ? m_szTargetExtension : "_" + inx + ".dat");
				SPLMSDE_AntUtils.runAntProject(szBuildFile,
					m_ReportDef.getReportStep(inx).getDetail2(),
					szCurInputFile, m_szCurOutputName,
					m_ReportDef.getReportStep(inx).getParameters());
				// A missing ANT result clears the output name, so the next step does not fail on
				// the missing file check.
				if (!m_bUseTargetPath)  // check if there is a result file
				{
					File fileLastStep = new File(m_szCurOutputName);
	                logger.debug("Checking if file exists: " + m_szCurOutputName);
					if (!fileLastStep.exists())
					{
						m_szCurOutputName = null;
					}
				}
				break;
			case SPLMSDE_StepInfo.JOBFILE_STEPTYPE: // server side report job
				// Slots 0 to 8 start as empty strings, and slot 9 carries the target components.
				// The meaning of each slot follows the inline comments.
				Object []  objs = new Object[10];
				for (int jnx=0; jnx < objs.length-1; jnx++) objs[jnx] = new String("");
				String szReportName = m_ReportDef.getReportStep(inx).getDetail();
				String szQueueName = m_ReportDef.getReportStep(inx).getDetail2();
				logger.debug("Need to write PLMXML4Reports JOBFILE: " + szQueueName +
						",REPORT: " + szReportName);
				objs[0] = new String("Item");  // OBJTYPE
				// The step's detail2 must be non-null here.
				objs[1] = new String(szQueueName); // JOBFILE
				// Options come out as e.g. "REPORT=R1;Lang=en;Copies=2".
				StringBuffer  Options = new StringBuffer("REPORT=" + szReportName);
				SPLMSDE_NamedValuePair  []  Params2 = m_ReportDef.getReportStep(inx).getParameters();
				for (int jnx = 0; Params2 != null && jnx < Params2.length; jnx++)
				{
					logger.debug(Params2[jnx].getName() + "  = " + Params2[jnx].getValue());
					Options.append(";" + Params2[jnx].getName() + "=" + Params2[jnx].getValue());
				}
				objs[5] = new String(Options.toString()); // FILE
				objs[9] = m_comps;  // $$comp
				TCUserService  userServ = m_session.getUserService();
				logger.debug("Calling the server side ...");
				userServ.call("PLME_SrvCallCRJFromPortal", objs);
				break;
			default:
				break;
			}
		}
		
		// This removes the input of the last step. The final target file is never tracked here, so
		// it stays.
		if (m_bDeleteTempFiles && szPrevOutputFile != null)
		{
    		File fileToRemove = new File(szPrevOutputFile);
    		if (fileToRemove.exists())
    		{
    			logger.debug("Deleting temp file: " + szPrevOutputFile);
    			fileToRemove.delete();
    		}
    		szPrevOutputFile = null;
		}
	}
}
