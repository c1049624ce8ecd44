/*
 * Responds to a user action by collecting the selected Teamcenter components, reading action and
 * type settings through SPLMSDE_ReportUtil from the export registry, and checking the selection
 * count and types. If those checks pass, it opens SPLMSDE_PLMXMLExportDialog with a preset target
 * path and default option states. Write access on the first selected object, or on the object
 * under a BOM, BOP or GDE line, decides whether import is offered and preselected.
 * determineFilePath builds the default file name from the item id, the revision or the object
 * name. The static helpers split a full path into directory, base name and extension, and failures
 * during setup are shown in a message box rather than rethrown.
 */
package com.quavero.rac.plmxml_tools.export;

import com.quavero.rac.plmxml_tools.common.SPLMSDE_ReportUtil;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCAccessControlService;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOPLine;
import com.teamcenter.rac.kernel.TCComponentGDELine;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

/**
 * AIF Action to invoke the PLMXML export dialog
 *
 */
public class SPLMSDE_PLMXMLExportAction extends AbstractAIFAction {
	/**
	 * Loaded in run and also used for the message texts; it stays null until run reaches a branch
	 * that loads it.
	 */
	private Registry Reg = null;
	SPLMSDE_ReportUtil m_RegHelper = null;
	/**
	 * Set by run from the first selected component; hasWriteAccess reads it, so it must be called
	 * only after run has set it.
	 */
	TCSession m_session = null;
	private Shell m_parentShell = null;
	/**
	 * Values of the FileNamePattern setting, interpreted by determineFilePath;
	 * WSO_NAME_NAMEPATTERN is the default when nothing is configured.
	 */
	public static final int ITEM_ID_NAMEPATTERN     = 1;
	public static final int ITEM_ID_REV_NAMEPATTERN = 2;
	public static final int WSO_NAME_NAMEPATTERN    = 3;
	
	private static final Logger logger = Logger.getLogger(SPLMSDE_PLMXMLExportAction.class);

	/**
	 * Constructor for the action.  Application, frame and action name are passed through the superclass
	 * to get access to such things as icon/names/etc.
	 * @param parentShell - Shell for the resulting dialog
	 * @param theApplication  - AIF Application
	 * @param theParent - Parent Frame
	 * @param theActionName - Name of action
	 */
	public SPLMSDE_PLMXMLExportAction(Shell parentShell, AbstractAIFUIApplication theApplication, Frame theParent, String theActionName)
	{
		super(theApplication, theParent, theActionName);
		m_parentShell = parentShell;
	}

	public SPLMSDE_PLMXMLExportAction(Shell parentShell, AbstractAIFUIApplication theApplication, String theActionName) {
		super(theApplication, theActionName);
		m_parentShell = parentShell;
	}

	/**
	 * The action that actually invokes the export dialog.
	 * Process is as follows
	 * <ul>
	 * <li>Get the registry file
	 * <li>Check for selected object(s)
	 * <li>Check for other required parameters
	 * <li>Start the report dialog
	 * </ul>
	 */
	public void run()
	{
        int            iCompCount          = 0;
        TCComponent[]  comps               = null;
        String         szTargetFullPath    = null;
        String[]       Reports             = null;
        String[]       FileEndings         = null;
        boolean        bDeleteTempFiles    = false;
        boolean        bSaveSelected       = true;
        boolean        bViewSelected	   = true;
        boolean        bImportSelected     = false;
		TCComponent    firstComp           = null;
        int            iFileNamePattern    = WSO_NAME_NAMEPATTERN;
		
        logger.debug("Starting SPLMSDE_PLMXMLExportAction.execute(): action=" + this.actionName);
		// is anything selected?
		InterfaceAIFComponent selected_objs[] = getTargetComponents();

		// Only TCComponent entries are copied in, packed from index 0; iCompCount counts how many
		// were copied, and comps is then cut to that count (null when there is none).
		if (selected_objs != null && selected_objs.length > 0)
			comps = new TCComponent[selected_objs.length];

		// If so, is it a component?
		for (int inx=0; selected_objs != null && inx<selected_objs.length; inx++)
		{
			// Selected objects that are not TCComponents are skipped without notice; if every
			// entry is skipped, comps becomes null and the "none selected" message is shown.
			if (selected_objs[inx] instanceof TCComponent)
			{
				comps[iCompCount] = (TCComponent) selected_objs[inx];
				iCompCount++;
			}
		}
		if (comps != null)
			comps = iCompCount > 0 ? Arrays.copyOf(comps, iCompCount) : null;

		if ( comps != null && iCompCount > 0
			)
		{
			m_session = comps[0].getSession();
		}
		
		try
		{
			if (comps != null)
			{
			    logger.debug("Component(s) found");
			    // All settings are looked up with the type of the first component only, even when
			    // several targets are selected.
			    String szTargetType = comps[0].getType();
		
				// First get the registry
				Reg = Registry.getRegistry("com.quavero.rac.plmxml_tools.export.export");
				m_RegHelper = new SPLMSDE_ReportUtil( Reg, comps[0].getSession());
				// The default is false, so a multi-selection is rejected unless the setting allows
				// it.
				boolean   bMultipleTargetsAllowed = m_RegHelper.getBooleanProperty(actionName, null, "AllowMultipleTargets",    false, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				String    szTargetBaseName = null;
				String    szTargetExtension = null;

				// Now load up other variables
				Reports = m_RegHelper.getStringArray(actionName, null, "ReportList", null, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_LIST);
				FileEndings = m_RegHelper.getStringArray(actionName, null, "FileNameExtensions",".xml", szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_EXT_LIST);
				// The default directory is a temp folder under the TC_PORTAL_ROOT system property.
				String szTargetDir    = m_RegHelper.getStringProperty(actionName, null, "TargetDir", System.getProperty("TC_PORTAL_ROOT") + File.separator + "temp", szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				bSaveSelected = m_RegHelper.getBooleanProperty(actionName, null, "SaveOnByDefault", true, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				bViewSelected = m_RegHelper.getBooleanProperty(actionName, null, "ViewOnByDefault", true, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				bImportSelected = m_RegHelper.getBooleanProperty(actionName, null, "ImportOnByDefault", false, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				boolean bImportEnabled = m_RegHelper.getBooleanProperty(actionName, null, "ImportEnabled", true, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				boolean bSaveEnabled = m_RegHelper.getBooleanProperty(actionName, null, "SaveEnabled", true, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				bDeleteTempFiles  = m_RegHelper.getBooleanProperty(actionName, null, "DeleteTempFiles", false, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
				String[]  SelectableTypes = m_RegHelper.getStringArray(actionName, null, "SelectableTypes", null, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_TYPE_LIST);
				// A trailing separator is needed because the full path below is built by plain
				// concatenation.
				if (! szTargetDir.endsWith(File.separator))
					szTargetDir += File.separator;
				// The configured value is passed unchanged to determineFilePath; any value other
				// than 1 or 2 falls back to the object name there.
				iFileNamePattern = m_RegHelper.getIntProperty(actionName, null, "FileNamePattern",  WSO_NAME_NAMEPATTERN, szTargetType, SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);


				logger.debug("We found " + (Reports != null ? Reports.length : 0 ) + "reports");
				// Report i is paired with extension i, so the counts must match; when no reports
				// are configured or the counts differ, run ends here without showing any message.
				if (Reports != null && Reports.length > 0 && FileEndings.length == Reports.length )
				{
					boolean bWritePriv = false;
					// When several components are selected but multiple targets are not allowed,
					// bContinue starts false, the type loop is skipped, and the one-component
					// message appears.
					boolean bContinue = bMultipleTargetsAllowed || comps.length == 1;
					for (int inx=0; inx < comps.length && bContinue; inx++)
					{
					    logger.debug("Checking component " + (inx + 1));
					    String szCompType = comps[inx].getType();
					    // A null SelectableTypes list accepts any type; otherwise each component's
					    // type must match an entry ignoring case, and the outer loop stops at the
					    // first component that does not match.
					    boolean bTypeMatch = SelectableTypes == null;
					    logger.debug("... type is " + szCompType);
						for (int jnx=0; SelectableTypes != null && jnx < SelectableTypes.length && ! bTypeMatch; jnx++)
						{
							if (szCompType.compareToIgnoreCase(SelectableTypes[jnx]) == 0 )
								bTypeMatch = true;
						}
						bContinue = bTypeMatch;
					}

					// Check for correct type(s)
					if (bContinue)
					{
						// check only first component for write access
						if (comps[0] instanceof TCComponentBOMLine)
						{
							TCComponentBOMLine bomline = (TCComponentBOMLine) comps[0];
							firstComp = bomline.getUnderlyingComponent();
							bWritePriv = hasWriteAccess(firstComp);
						}
						else if (comps[0] instanceof TCComponentBOPLine)
						{
							TCComponentBOPLine bomline = (TCComponentBOPLine) comps[0];
							firstComp = bomline.getUnderlyingComponent();
							bWritePriv = hasWriteAccess(firstComp);
						}
						else if (comps[0] instanceof TCComponentGDELine)
						{
							TCComponentGDELine bomline = (TCComponentGDELine) comps[0];
							firstComp = bomline.getUnderlyingComponent();
							bWritePriv = hasWriteAccess(firstComp);
						}
						else if (! comps[0].getClass().toString().endsWith("Line"))
						{
							bWritePriv = hasWriteAccess(comps[0]);
						}

						// Only the first component and the first extension form the initial path;
						// for example, pattern 2, item id 000123, revision A, separator "_",
						// directory "/tmp/" and ".xml" give "/tmp/000123_A.xml".
						szTargetBaseName = this.determineFilePath(iFileNamePattern, comps[0]);
						szTargetExtension = FileEndings[0];
						szTargetFullPath = szTargetDir + szTargetBaseName + szTargetExtension;

						{
	        	            logger.debug("Starting dialog, full path=" + szTargetFullPath);
	        	            // The title comes from the action's registry field rather than Reg,
	        	            // with "PLMXML Report" as the fallback.
	        	            String dialogTitle = registry.getString("DIALOG_TITLE", "PLMXML Report");
	        	            boolean[] importEnabledList = getImportEnabledList(Reports); // Construct the list
	        	            // Import can only be preselected or enabled when write privilege was
	        	            // found, whatever the settings say.
	        	            boolean importSelectedWritable = bWritePriv && bImportSelected;
	        	            boolean importEnabledWritable = bWritePriv && bImportEnabled;
							SPLMSDE_PLMXMLExportDialog dlg = new SPLMSDE_PLMXMLExportDialog(
									m_parentShell,
									dialogTitle,
									true,
									comps,
									m_RegHelper,
									Reports,
									FileEndings,
									importEnabledList,
									szTargetFullPath,
									bViewSelected,
									importSelectedWritable,
									importEnabledWritable,
									bSaveSelected,
									bSaveEnabled,
									bDeleteTempFiles,
									bWritePriv);
							dlg.open();
						}
					}
					else
					{
						MessageBox mb = null;
						// The count reason is reported first; any other failure at this point is a
						// type mismatch.
						if (! bMultipleTargetsAllowed && comps.length > 1)
							mb = new MessageBox(Reg.getString("oneCompOnlyMessage"), Reg.getString("OneCompOnlyTitle"), 1);
						else
							mb = new MessageBox(Reg.getString("noWSOWrongTypeMessage"), Reg.getString("WrongTypeTitle"), 1);

						mb.setModal(true);
						mb.setVisible(true);
					}
				}
			}
			else
			{
				// Reg is null on the first run when nothing is selected, so it is loaded here just
				// for the message text.
				if (Reg == null)
					Reg = Registry.getRegistry("com.quavero.rac.plmxml_tools.export.export");
				MessageBox mb = new MessageBox(Reg.getString("noWSOSelectedMessage"), Reg.getString("NoneSelectedTitle"), 1);
				mb.setModal(true);
				mb.setVisible(true);
			}
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		    logger.error(ex.getMessage());
			// Any exception during setup, including ones from settings lookup or dialog
			// construction, ends here and is shown against the parent frame.
			MessageBox mb = new MessageBox(parent, ex);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/**
	 * Returns one flag per report, in the same order as Reports; a flag is true when that report's
	 * ImportAsDataset setting contains a semicolon (for example "a;b"), and false when the setting
	 * is missing or has no semicolon.
	 */
	private boolean[] getImportEnabledList(String[] Reports)
	{
	    boolean[] RetList = new boolean[Reports.length];

	    for (int inx=0; inx<Reports.length; inx++)
	    {
	        String szDatasetDetails = m_RegHelper.getStringProperty(Reports[inx], null, "ImportAsDataset", null, null, SPLMSDE_ReportUtil.PLMXML_TOOLS_REPORT_SETTING);
	        if (szDatasetDetails != null && szDatasetDetails.indexOf(";") >= 0)
	            RetList[inx] = true;
	        else
	            RetList[inx] = false;
	    }
	    return RetList;
	}

	/**
	 * Builds the base file name for the component from item id, item id plus revision id,
	 * or object name, depending on the file name pattern; falls back to the object name.
	 */
	private String determineFilePath(int iFileNamePattern, TCComponent comp)
	{
        logger.debug("determineFilePath with "  + comp.toString() + "," + comp.getType() + "; pattern=" + iFileNamePattern);
	    String szRetString = null;
        // The separator joins the item id and the revision id and defaults to "_".
        String szSep  = m_RegHelper.getStringProperty(actionName, null, "FileNameSeparator", "_", comp.getType(), SPLMSDE_ReportUtil.PLMXML_TOOLS_ACTION_SETTING);
	    String szFirstCompName = null;
	    String szFirstItemId = null;
	    String szFirstRevId = null;
	    try
	    {
	        try
	        {
	        	// If object_name cannot be read, as on a BOM line, the BOM line revision name
	        	// property is used instead.
	        	szFirstCompName = comp.getStringProperty("object_name");
	        }
	        catch (Exception ex)
	        {
	        	szFirstCompName = comp.getStringProperty("bl_rev_object_name");
	        }
		    if (comp instanceof TCComponentItem)
		    {
		    	szFirstItemId  = comp.getStringProperty("item_id");
		        // For an Item, the revision id comes from its latest revision.
		        szFirstRevId = ((TCComponentItem) comp).getLatestItemRevision().getStringProperty("item_revision_id");
		    }
		    else if (comp instanceof TCComponentItemRevision)
		    {
		    	szFirstItemId  = ((TCComponentItemRevision) comp).getItem().getStringProperty("item_id");
		        szFirstRevId = comp.getStringProperty("item_revision_id");
		    }
		    else if (comp instanceof TCComponentBOMLine)
		    {
		    	szFirstItemId  = comp.getStringProperty("bl_item_item_id");
		        szFirstRevId = comp.getStringProperty("bl_rev_item_revision_id");
		    }

		    // Pattern 1 needs only the item id, while pattern 2 also needs a revision id; other
		    // components and patterns leave szRetString null.
		    if (szFirstItemId != null)
		    {
			    if (szFirstItemId != null && iFileNamePattern == ITEM_ID_NAMEPATTERN)
			        szRetString =  szFirstItemId;
			    else if (szFirstRevId != null && iFileNamePattern == ITEM_ID_REV_NAMEPATTERN)
			        szRetString =  szFirstItemId + szSep + szFirstRevId;
		    }

		    // The object name is used when it is asked for or when no id-based name was built, for
		    // example pattern 2 on a component with no revision id.
		    if ((iFileNamePattern == WSO_NAME_NAMEPATTERN) || szRetString == null)
		    {
	        	szRetString = szFirstCompName;
		    }
	        // The regex class matches slash, asterisk and question mark, so "A/B?" becomes "A_B_".
	        szRetString = szRetString.replaceAll("[\\/*?]", "_");
        } catch (TCException ex)
        {
            ex.printStackTrace();
            logger.error(ex.getMessage());
        	MessageBox mb = new MessageBox(parent, ex);
        	mb.setModal(true);
        	mb.setVisible(true);
        }


	    return szRetString;
	}

	/**
	 * Returns the parent directory with a trailing separator, for example "/tmp/a.xml" gives
	 * "/tmp/".
	 */
	public static String getDirectory(String szFullPath)
	{
	    String szRetStr = null;
	    File tempFile = new File(szFullPath);
	    szRetStr = tempFile.getParent();
	    if (! szRetStr.endsWith(File.separator))
	        szRetStr += File.separator;

        logger.debug("getDirectory " + szRetStr);
	    return szRetStr;
	}

	/**
	 * Strips only the last dot suffix: "report.v1.xml" gives "report.v1", and a name with no dot
	 * is returned whole.
	 */
	public static String getBasename(String szFullPath)
	{
	    String szRetStr = null;
	    File tempFile = new File(szFullPath);

	    szRetStr = tempFile.getName();
	    if (szRetStr.lastIndexOf(".") >= 0)
	    	szRetStr = szRetStr.substring(0, szRetStr.lastIndexOf("."));
	    else
	    	szRetStr = tempFile.getName();

        logger.debug("getBasename " + szRetStr);
	    return szRetStr;
	}

	/**
	 * The returned extension includes the dot, for example ".xml", and is null when the file name
	 * has no dot.
	 */
	public static String getExtension(String szFullPath)
	{
	    String szRetStr = null;
	    File tempFile = new File(szFullPath);

	    szRetStr = tempFile.getName();
	    if (szRetStr.lastIndexOf(".") >= 0)
	    	szRetStr = szRetStr.substring(szRetStr.lastIndexOf("."));
	    else
	    	szRetStr = null;

        logger.debug("getExtension " + szRetStr);
	    return szRetStr;
	}
	
	/********************************************************************************
	* hasWriteAccess
	*
	* Check write permission on object
	*
	* -- Check for write privileges first
	* -- If there, make sure the object is not owned by another site
	* -- If checked out, make sure it is checked out by the login user
	*
	*********************************************************************************/
	protected boolean hasWriteAccess(TCComponent comp)
	{
		boolean write_access = false;
		TCAccessControlService accesscontrol = null;

		if (comp != null)
		{
			try
			{
				// Without an access control service, write_access stays false.
				accesscontrol = m_session.getTCAccessControlService();
				if (accesscontrol != null)
				{
					write_access = accesscontrol.checkPrivilege(comp, "WRITE");
				}

				if (write_access)
				{
					// A non-empty owning_site counts as ownership by another site and removes
					// write access.
					if (comp.getProperty("owning_site").length() != 0)
					{
						write_access = false;
					}

					String szCheckedOut = comp.getProperty("checked_out");
					if (szCheckedOut != null)
					{
						String szCheckedOutUpper = szCheckedOut.toUpperCase();
						// A checked_out value whose first letter is T, Y, J or W in any case
						// counts as checked out; in that case the check-out user must be the login
						// user.
						if ( write_access && (szCheckedOutUpper.startsWith("T") || szCheckedOutUpper.startsWith("Y") || szCheckedOutUpper.startsWith("J") || szCheckedOutUpper.startsWith("W")) )
						{
							String loginUser = m_session.getUser().toString();
							String checkedOutUser = comp.getProperty("checked_out_user");
							// The session user's string form is compared with checked_out_user,
							// ignoring case.
							if (loginUser.compareToIgnoreCase(checkedOutUser) != 0)
							{
								write_access = false;
							}
						}
					}

				}
			}
			catch (Exception ex)
			{
				// Any error while reading privileges or properties is treated as no write access.
				ex.printStackTrace();
				write_access = false;
			}
		}

		return write_access;
	}

}
