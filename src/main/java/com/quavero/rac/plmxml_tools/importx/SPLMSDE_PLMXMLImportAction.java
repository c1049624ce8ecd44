/*
 * Runs a configured PLMXML import for the current selection. run collects the selected Teamcenter
 * components and reads the action's settings from the import registry through SPLMSDE_ReportUtil.
 * It checks the report list and the component types, and may let the user pick a report and target
 * path in a dialog. It then builds the report definition with getReportDefinition, fills its
 * keywords from the first component and queues an SPLMSDE_PLMXMLImportOperation on the session,
 * with this action as listener. The path helpers split the target path into directory, base name
 * and extension.
 */
package com.quavero.rac.plmxml_tools.importx;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportInfo;
import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportUtil;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.InterfaceAIFOperationListener;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class SPLMSDE_PLMXMLImportAction extends AbstractAIFAction implements InterfaceAIFOperationListener
{
	private TCSession m_session = null;
	private String m_szActionName = null;
	private String m_szTargetFullPath = null;
	/**
	 * Parallel to m_FileEndings, indexed by report number; run stops unless both are non-empty and
	 * of equal length.
	 */
	private String[] m_Reports = null;
	private String[] m_FileEndings = null;
	private boolean m_bDeleteTempFiles = false;
	/**
	 * Set only once the user confirms or no dialog is used, just before the operation is built.
	 */
	private SPLMSDE_ReportInfo m_SelectedReport = null;

	/**
	 * Keyword source; a BOM line is replaced by its underlying component before ids are read.
	 */
	private TCComponent m_firstComp = null;
	
	private Registry Reg = Registry.getRegistry("com.quavero.rac.plmxml_tools.importx.importx");

	/**
	 * Created anew on each run from Reg and the current session.
	 */
	private SPLMSDE_ReportUtil RegHelper = null;

	private final static  Logger logger = Logger.getLogger(SPLMSDE_PLMXMLImportAction.class);

	public SPLMSDE_PLMXMLImportAction(AbstractAIFUIApplication theApplication, Frame theParent, String theActionName)
	{
		super(theApplication, theParent, theActionName);
	}

	public SPLMSDE_PLMXMLImportAction(AbstractAIFUIApplication theApplication, String theActionName)
	{
		super(theApplication, theActionName);
	}

	/**
	 * Any exception thrown inside the try block is caught, logged and shown in a modal message
	 * box, so run never passes one on to the handler.
	 */
	public void run()
	{
		int iCompCount = 0;
		TCComponent[] comps = null;
		InterfaceAIFComponent[] selected_objs = getTargetComponents();
		if (selected_objs != null && selected_objs.length > 0)
		{
			// Only TCComponent entries are copied, packed at the front; comps is then cut to
			// iCompCount (null when there is none).
			comps = new TCComponent[selected_objs.length];
		}
		for (int inx = 0; selected_objs != null && inx < selected_objs.length; inx++)
		{
			// Example: with three selected objects of which only the first and third are
			// TCComponents, comps ends up holding those two, in selection order.
			if (selected_objs[inx] instanceof TCComponent)
				comps[iCompCount++] = (TCComponent) selected_objs[inx];
		}
		if (comps != null)
			comps = iCompCount > 0 ? Arrays.copyOf(comps, iCompCount) : null;
		try
		{
			// actionName and application come from AbstractAIFAction; the action name is the
			// registry prefix for every setting read below.
			m_szActionName = actionName;
			m_session = (TCSession) application.getSession();
			RegHelper = new SPLMSDE_ReportUtil(Reg, m_session);
			// UseGUI defaults to false, so without that setting no dialog is shown and the first
			// report runs.
			boolean bUseGUI = RegHelper.getBooleanProperty(m_szActionName, null, "UseGUI", false, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
			boolean bStartOperation = false;
			int iSelectedReport = 0;
			String szTargetBaseName = null;
			String szTargetExtension = null;

			m_Reports = RegHelper.getStringArray(m_szActionName, null, "ReportList", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_LIST);
			m_FileEndings = RegHelper.getStringArray(m_szActionName, null, "FileNameExtensions", ".xml", null, SPLMSDE_ReportUtil.PLMXML_TOOLS_EXT_LIST);
			String szTargetDir = RegHelper.getStringProperty(m_szActionName, null, "TargetDir", System.getProperty("IMAN_PORTAL_ROOT") + File.separator + "temp", null, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
			m_bDeleteTempFiles = RegHelper.getBooleanProperty(m_szActionName, null, "DeleteTempFiles", false, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
			String[] SelectableTypes = RegHelper.getStringArray(m_szActionName, null, "SelectableTypes", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_TYPE_LIST);

			if (!szTargetDir.endsWith(File.separator))
				szTargetDir = szTargetDir + File.separator;

			// One file ending is required per report; otherwise the registry message is shown and
			// nothing runs.
			if (m_Reports == null || m_Reports.length <= 0 || m_FileEndings == null || m_FileEndings.length != m_Reports.length)
			{
				MessageBox mb = new MessageBox(Reg.getString("noWSOSelectedMessage"), Reg.getString("NoneSelectedTitle"), 1);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// Check targets for correct business object type
			boolean bContinue = true;
			// Stops at the first component whose type matches none of SelectableTypes. With no
			// components the loop never runs, bContinue stays true and the import goes on without
			// targets.
			for (int inx = 0; (comps != null) && (inx < comps.length) && bContinue; inx++)
			{
				logger.debug("Checking component " + (inx + 1));
				String szCompType = comps[inx].getType();
				// A missing SelectableTypes list accepts every type; otherwise the comparison
				// ignores case.
				boolean bTypeMatch = (SelectableTypes == null);
				for (int jnx = 0; SelectableTypes != null && jnx < SelectableTypes.length && !bTypeMatch; jnx++)
				{
					if (szCompType.compareToIgnoreCase(SelectableTypes[jnx]) == 0)
						bTypeMatch = true;
				}
				bContinue = bTypeMatch;
			}
			if (!bContinue)
			{
				// Target type does not match the configured target type -> inform the user
				MessageBox mb = new MessageBox(Reg.getString("noWSOWrongTypeMessage"), Reg.getString("WrongTypeTitle"), 1);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// Set default target as the first available extension's
			szTargetExtension = m_FileEndings[0];
			m_szTargetFullPath = szTargetDir + "*" + szTargetExtension;
			if (bUseGUI)
			{
				// Test if we need to show a dialog or immediately continue to operation
				logger.debug("Starting dialog, full path=" + m_szTargetFullPath);
				SPLMSDE_PLMXMLImportDialog rpDlg = new SPLMSDE_PLMXMLImportDialog(null, Reg.getString("DIALOG_TITLE", "PLMXML Import"),
						true, m_Reports, m_FileEndings, m_szTargetFullPath);
				rpDlg.setVisible(true);
				// If OK was not clicked, bStartOperation stays false and run ends without queueing
				// anything.
				bStartOperation = rpDlg.getOKClicked();

				// Store selected report und path for informational purpose
				iSelectedReport = rpDlg.getSelectedReport();
				m_szTargetFullPath = rpDlg.getTargetFilePath();
				// Example: "/data/in/part.xml" splits into "/data/in/", "part" and ".xml"; a
				// chosen name without a dot falls back to the selected report's file ending.
				szTargetDir = getDirectory(m_szTargetFullPath);
				szTargetBaseName = getBasename(m_szTargetFullPath);
				szTargetExtension = getExtension(m_szTargetFullPath);
				if (szTargetExtension == null)
					szTargetExtension = m_FileEndings[iSelectedReport];
			} else
			{
				// The USEGUI property was not set to "true", do not show any
				// dialog the continue with the first report. The full path of
				// the target is used as it was initialized above.
				iSelectedReport = 0;
				// Without the dialog, the base name is that of the default path ("*"), and the
				// directory keeps its trailing separator.
				szTargetBaseName = getBasename(m_szTargetFullPath);
				bStartOperation = true;
			}

			if (bStartOperation)
			{
				// With no components, m_firstComp stays null and keyword replacement below is
				// skipped entirely.
				if (comps != null)
				{
					m_firstComp = comps[0];
				}
				// Retrieve the report definition and then replace the
				// keywords using the selected object and the target file
				// directory/basename/extension.
				// Use the first targeted component as keyword source.
				m_SelectedReport = getReportDefinition(iSelectedReport);
				String szFirstRevId = "";
				String szFirstItemId = "";
				if (m_firstComp != null)
				{
					// Only an item or an item revision supplies ids: an item gives item_id, a
					// revision gives its revision id plus its item's item_id, and any other type
					// leaves both empty.
					if (m_firstComp instanceof TCComponentBOMLine)
					{
						TCComponentBOMLine bomline = (TCComponentBOMLine) m_firstComp;
						m_firstComp = bomline.getUnderlyingComponent();
					}
					if (m_firstComp instanceof TCComponentItem)
					{
						szFirstItemId = m_firstComp.getStringProperty("item_id");
					} else if (m_firstComp instanceof TCComponentItemRevision)
					{
						szFirstRevId = m_firstComp.getStringProperty("item_revision_id");
						szFirstItemId = ((TCComponentItemRevision) m_firstComp).getItem().getStringProperty("item_id");
					}
					logger.debug("UID=" + m_firstComp.getUid() + ", TYPE: " + m_firstComp.getTypeComponent().getTypeName());
					// Only the first component feeds the keywords; further targets have no effect
					// on the report parameters.
					m_SelectedReport.ReplaceParameterKeywords(m_firstComp.getUid(), szFirstItemId, szFirstRevId, szTargetDir, szTargetBaseName, szTargetExtension, m_session);
				}
				logger.debug("continuing with PLMXML operation " + iSelectedReport + "," + m_szTargetFullPath);
				// The operation receives all components (possibly null) and the three target path
				// parts computed above.
				SPLMSDE_PLMXMLImportOperation importOperation = new SPLMSDE_PLMXMLImportOperation(m_session, comps,
						m_SelectedReport, szTargetDir, szTargetBaseName, szTargetExtension, m_bDeleteTempFiles);
				// The listener callbacks below only log the start and end of the operation.
				importOperation.addOperationListener(this);
				m_session.queueOperation(importOperation);
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
			logger.error(ex.getMessage());
			MessageBox mb = new MessageBox(parent, ex);
			mb.setModal(true);
			mb.setVisible(true);
			return;
		}
	}

	/**
	 * Uses the report name at the given index as a second registry prefix and reads TransferMode,
	 * Encoding and the Actions list. Each action name then serves as a sub-key for its Type,
	 * Detail, Detail2 and Parameters, which fill one step each. Without Actions it logs an error
	 * and returns a report with zero steps. The index must lie within m_Reports.
	 */
	private SPLMSDE_ReportInfo getReportDefinition(int iSelectedReport)
	{
		logger.debug("->getReportDefinition");
		int iReportStepCount = 0;
		String szPrefix = m_Reports[iSelectedReport];
		String szTransferMode = RegHelper.getStringProperty(szPrefix, null, "TransferMode", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
		String szEncoding = RegHelper.getStringProperty(szPrefix, null, "Encoding", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
		String[] ReportSteps = RegHelper.getStringArray(szPrefix, null, "Actions", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_LIST);
		if (ReportSteps != null)
			iReportStepCount = ReportSteps.length;
		else
			logger.error(szPrefix + ".Actions is empty");
		SPLMSDE_ReportInfo retObj = new SPLMSDE_ReportInfo(szTransferMode, "", iReportStepCount, "", true, szEncoding, "");
		for (int inx = 0; inx < iReportStepCount; inx++)
		{
			logger.debug("Step " + inx);
			String szStepType = RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Type", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
			String szStepSource = RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Detail", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
			String szStepSource2 = RegHelper.getStringProperty(szPrefix, ReportSteps[inx], "Detail2", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_STEP_SETTING);
			String[] StepParams = RegHelper.getStringArray(szPrefix, ReportSteps[inx], "Parameters", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_PARAM_LIST);
			retObj.setReportStep(inx, szStepType, szStepSource, szStepSource2, StepParams);
		}
		logger.debug("<-getReportDefinition");
		return retObj;
	}

	/**
	 * Takes the parent of the path and adds a trailing separator, e.g. "/data/in/part.xml" gives
	 * "/data/in/".
	 */
	protected String getDirectory(String szFullPath)
	{
		String szRetStr = null;
		java.io.File tempFile = new java.io.File(szFullPath);
		szRetStr = tempFile.getParent();
		if (!szRetStr.endsWith(File.separator))
			szRetStr += File.separator;
		logger.debug("getDirectory " + szRetStr);
		return szRetStr;
	}

	/**
	 * Cuts the file name at its last dot: "a.tar.xml" gives "a.tar", ".xml" gives an empty string,
	 * and a name without a dot is returned whole.
	 */
	protected String getBasename(String szFullPath)
	{
		String szRetStr = null;
		java.io.File tempFile = new java.io.File(szFullPath);
		szRetStr = tempFile.getName();
		if (szRetStr.lastIndexOf(".") >= 0)
			szRetStr = szRetStr.substring(0, szRetStr.lastIndexOf("."));
		else
			szRetStr = tempFile.getName();
		logger.debug("getBasename " + szRetStr);
		return szRetStr;
	}

	/**
	 * Returns the part from the last dot, dot included, e.g. "a.tar.xml" gives ".xml"; without a
	 * dot it returns null, which run replaces with the report's ending.
	 */
	protected String getExtension(String szFullPath)
	{
		String szRetStr = null;
		java.io.File tempFile = new java.io.File(szFullPath);
		szRetStr = tempFile.getName();
		if (szRetStr.lastIndexOf(".") >= 0)
			szRetStr = szRetStr.substring(szRetStr.lastIndexOf("."));
		else
			szRetStr = null;
		logger.debug("getExtension " + szRetStr);
		return szRetStr;
	}

	public void endOperation()
	{
		logger.debug("Operation has finished");
	}

	public void startOperation(String operationName)
	{
		logger.debug("Operation has started");
	}

}
