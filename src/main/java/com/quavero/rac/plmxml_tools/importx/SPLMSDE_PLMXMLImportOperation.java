package com.quavero.rac.plmxml_tools.importx;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_PLMXMLOperation;
import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPIEService;
import com.teamcenter.rac.kernel.TCSession;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <b>FILE_NAME: </b>SPLMSDE_PLMXMLImportOperation.java
 */
public class SPLMSDE_PLMXMLImportOperation extends SPLMSDE_PLMXMLOperation
{

	private final static Logger logger = Logger
			.getLogger(SPLMSDE_PLMXMLImportOperation.class);

	/**
	 * The class constructor
	 * 
	 * @param session TC session
	 * @param comps components
	 * @param reportInfo report info
	 * @param szTargetDir target dir
	 * @param szTargetBaseName target base name
	 * @param szTargetExtension target extension
	 * @param bDeleteTempFiles delete temp files
	 */
	public SPLMSDE_PLMXMLImportOperation(TCSession session,
			TCComponent[] comps, SPLMSDE_ReportInfo reportInfo,
			String szTargetDir, String szTargetBaseName,
			String szTargetExtension, boolean bDeleteTempFiles)
	{
		super(session, comps, reportInfo, szTargetDir, szTargetBaseName,
				szTargetExtension, bDeleteTempFiles);
		// This flag is set only after super() returns, so the base constructor still sees it
		// unset.
		m_bImportOperation = true;
		// The chosen file is the first step's input.
		m_szCurOutputName = m_szTargetFullPath;
	}

	/**
	 * imports the current PLMXML file
	 * 
	 * @param szTransferMode transfer mode
	 * @param iStepNum step number
	 * @return log file
	 * @throws TCException TC exception
	 */
	public File plmxmlOp(String szTransferMode, int iStepNum) throws TCException
	{
		// For an import, m_szCurOutputName names the PLMXML file to read, not a file to write.
		logger.debug("Starting PLMXML import: " + m_szCurOutputName);
		logger.debug("transfer mode: " + szTransferMode);
		TCPIEService imanpieservice = m_session.getTCPIEService();
		try
		{
			// Any failure, including a TCException or a runtime exception from the service, is
			// wrapped in a new TCException, so callers handle a single type.
			return imanpieservice.importObjectsFromPLMXML(m_szCurOutputName,
					szTransferMode, null);
		}
		catch (Exception ex)
		{
			throw new TCException(ex);
		}
	}

}
