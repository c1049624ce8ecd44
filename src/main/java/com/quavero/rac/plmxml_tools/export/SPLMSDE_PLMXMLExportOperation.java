/*
 * Runs one PLMXML export step on behalf of SPLMSDE_PLMXMLOperation. It builds the output file
 * name, then asks the session's PIE service to export the stored components with the given
 * transfer mode and the report's revision rule. The file that service returns is passed back to
 * the caller.
 */
package com.quavero.rac.plmxml_tools.export;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_PLMXMLOperation;
import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPIEService;
import com.teamcenter.rac.kernel.TCSession;

import java.io.File;

import org.apache.log4j.Logger;

public class SPLMSDE_PLMXMLExportOperation extends SPLMSDE_PLMXMLOperation
{
	private static final Logger logger = Logger.getLogger(SPLMSDE_PLMXMLExportOperation.class);
        
	public SPLMSDE_PLMXMLExportOperation(TCSession session, TCComponent []comps, SPLMSDE_ReportInfo reportInfo,
			                 String szTargetDir, String szTargetBaseName, String szTargetExtension, boolean bDeleteTempFiles)
	{
		super(session, comps, reportInfo, szTargetDir, szTargetBaseName, szTargetExtension, bDeleteTempFiles);
		// Marks this operation as an export rather than an import for the shared base class logic.
		m_bImportOperation = false;
	}
	
	/*
	 * Start PLMXML Export
	 */
	@Override
	public File plmxmlOp(String  szTransferMode, int      iStepNum)
	   		         throws TCException
	{
		// With m_bUseTargetPath set, the name is the base name plus the configured extension;
		// otherwise each step gets its own name, so base "bom" at step 2 gives "bom_2.xml".
		m_szCurOutputName = m_szTargetDir + File.separator + m_szTargetBaseName + (m_bUseTargetPath ? m_szTargetExtension : "_" + iStepNum + ".xml");
        logger.debug("Starting PLMXML export: " + m_szCurOutputName);
        logger.debug("transfer mode: " + szTransferMode);
		TCPIEService imanpieservice = m_session.getTCPIEService();
		
		// The directory and the file name are passed separately, so the same name is rebuilt here
		// without the directory.
		return imanpieservice.exportObjectsToPLMXML(szTransferMode, m_szTargetDir, m_szTargetBaseName + (m_bUseTargetPath ? m_szTargetExtension : "_" + iStepNum + ".xml"),
				                                             m_ReportDef.getRevRuleUid(m_session), m_comps);
	}	
}
