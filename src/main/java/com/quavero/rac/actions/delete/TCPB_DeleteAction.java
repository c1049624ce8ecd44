/*
 * Replaces the standard delete with a guarded sequence: the selected objects are resolved, with
 * attachment lines unwrapped, and handed to the server-side user service TCPB_DeleteDeluxe, whose
 * errors are handled according to a mode taken from the registry and a preference. If only the
 * client backup preference is set, the files of each dataset the user may delete are then copied
 * into a folder under the user's home directory, with one line per file appended to protocoll.txt.
 * The inherited delete runs only when these steps pass or the user confirms. Preferences are read
 * on the first run of an instance and cached in fields.
 */
package com.quavero.rac.actions.delete;

import com.quavero.rac.tools.TCPB_AccessControl;
import com.quavero.rac.tools.TCPB_StringUtils;
import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.common.actions.DeleteAction;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentCfgAttachmentLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.ConfirmDialog;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PlatformHelper;
import com.teamcenter.rac.util.Registry;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class TCPB_DeleteAction extends DeleteAction
{
	private static final Logger logger = Logger.getLogger(TCPB_DeleteAction.class);

	/**
	 * Backup folder path taken relative to the user's home directory; it is used only while the
	 * central preference below is empty.
	 */
	public static final String TCPB_ClientBackupPref = "TCPB_DELBackupTopDir";
	/**
	 * A non-empty value switches local backup off; in this class the value only decides that.
	 */
	public static final String TCPB_ServerBackupPref = "TCPB_DELBackupTopDirCentral";
	/**
	 * When set, this preference overrides the mode worked out from the registry.
	 */
	public static final String TCPB_DeleteActionPref = "TCPB_DeleteAction_Mode";

	protected TCSession m_session = null;
	protected Registry m_ddregistry = null;
	protected String m_central_backup_dir = null;
	/**
	 * Set on the first run, so preference changes made later in the session are not seen by this
	 * instance.
	 */
	protected boolean m_bInit = false;
	protected TCPreferenceService m_prefService = null;
	/**
	 * At most one of the two flags is true, because the client flag requires the central flag to
	 * be false.
	 */
	protected boolean m_bCentralBackup = false;
	protected boolean m_bClientBackup = false;

	protected String m_home_dir = null;
	/**
	 * Home directory plus the client preference value; only meaningful while m_bClientBackup is
	 * true.
	 */
	protected String m_backup_top_dir = null;

	/**
	 * Each constructor caches the session, preference service and registry that run and the export
	 * use, since neither reads them again.
	 */
	public TCPB_DeleteAction(AbstractAIFApplication abstractaifapplication, Frame frame, String theActionName)
	{
		super(abstractaifapplication, frame, theActionName);
		m_session = (TCSession) abstractaifapplication.getSession();
		m_prefService = m_session.getPreferenceService();
		m_ddregistry = Registry.getRegistry(this);
		logger.debug("TCPB_DeleteAction(AbstractAIFApplication abstractaifapplication, Frame frame, String theActionName)");
	}

	public TCPB_DeleteAction(AbstractAIFUIApplication abstractaifuiapplication, String theActionName)
	{
		super(abstractaifuiapplication, theActionName);
		m_session = (TCSession) abstractaifuiapplication.getSession();
		m_prefService = m_session.getPreferenceService();
		m_ddregistry = Registry.getRegistry(this);
		logger.debug("TCPB_DeleteAction(AbstractAIFUIApplication abstractaifuiapplication, String theActionName)");
	}

	public TCPB_DeleteAction(AbstractAIFUIApplication abstractaifuiapplication, Registry registry, String theActionName)
	{
		super(abstractaifuiapplication, registry, theActionName);
		m_session = (TCSession) abstractaifuiapplication.getSession();
		m_prefService = m_session.getPreferenceService();
		m_ddregistry = Registry.getRegistry(this);
		logger.debug("TCPB_DeleteAction(AbstractAIFUIApplication abstractaifuiapplication, Registry registry, String theActionName)");
	}

	/**
	 * No application is passed here, so the session comes from the inherited getSession after the
	 * super call.
	 */
	public TCPB_DeleteAction(Registry registry, String theActionName)
	{
		super(registry, theActionName);
		m_session = (TCSession) getSession();
		m_prefService = m_session.getPreferenceService();
		m_ddregistry = Registry.getRegistry(this);
		logger.debug("TCPB_DeleteAction(Registry registry, String theActionName)");
	}

	/**
	 * Order matters: the service call comes first and may stop everything, then the optional local
	 * backup, and only then the inherited delete, so nothing is removed before both checks pass or
	 * are confirmed.
	 */
	@Override
	public void run()
	{
		TCComponent components[] = null;
		final ArrayList<TCComponentDataset> datasets = new ArrayList<TCComponentDataset>();
		String strGroup = "default";
		String strRole = "default";
		String strModeDefault = null;
		String strModeGrp = null;
		String strModeRole = null;

		logger.debug("do TCPB_DeleteAction.run()");

		if (!m_bInit)
		{
			m_bInit = true;

			String backup_dir = m_prefService.getString(0, TCPB_DeleteAction.TCPB_ClientBackupPref);
			m_central_backup_dir = m_prefService.getString(0, TCPB_DeleteAction.TCPB_ServerBackupPref);
			// Example: central "X" and client "bak" gives central true and client false, so there
			// is no local export; an empty central value with client "bak" gives client true and a
			// top folder of home/bak.
			m_bCentralBackup = (m_central_backup_dir != null) && (m_central_backup_dir.length() > 0);
			m_bClientBackup = !m_bCentralBackup && (backup_dir != null) && (backup_dir.length() > 0);

			m_home_dir = System.getProperty("user.home");
			m_backup_top_dir = m_home_dir + File.separator + backup_dir;
		}

		try
		{
			AIFComponentContext[] compContext = getTargetContexts();

			logger.debug("number of selected components: " + compContext.length);

			// One slot per selected context, holding the selected component or, for an attachment
			// line, the object behind it, so the service and the dataset check see the real
			// object.
			components = new TCComponent[compContext.length];

			for (int idx = 0; idx < compContext.length; idx++)
			{
				TCComponent comp = (TCComponent) compContext[idx].getComponent();

				components[idx] = comp;
				if (comp instanceof TCComponentCfgAttachmentLine)
				{
					components[idx] = ((TCComponentCfgAttachmentLine) comp).getUnderlyingComponent();
				}

				if (components[idx] instanceof TCComponentDataset)
				{
					datasets.add((TCComponentDataset) components[idx]);
				}
			}

			// determine which error handling mode should be used
			strGroup = m_session.getGroup().getProperty("name");
			strRole = m_session.getRole().getProperty("role_name");
			// Mode fallback chain: the role entry, then the group entry, then DefaultMode, then
			// "Question". Example: no RoleDelMode entry for the role and
			// GroupDelMode.<group>=ErrMessage gives ErrMessage.
			strModeDefault = m_ddregistry.getString("DefaultMode", "Question");
			strModeGrp = m_ddregistry.getString("GroupDelMode." + strGroup, strModeDefault);
			strModeRole = m_ddregistry.getString("RoleDelMode." + strRole, strModeGrp);

			// overwrite mode with preference if set
			strModeRole = m_prefService.getString(2,
				TCPB_DeleteAction.TCPB_DeleteActionPref, strModeRole);

			logger.debug("using mode: " + strModeRole);

			// server-side user service; problems with the selected
			// objects are reported as TCException and handled below
			TCUserService service = m_session.getUserService();
			// The whole component array is passed as the single argument of the service call.
			Object[] objs = new Object[1];
			objs[0] = components;
			service.call("TCPB_DeleteDeluxe", objs);
		}
		catch (TCException exception)
		{
			logger.debug(exception);

			// for these error codes in Question mode ask the user whether to continue,
			// otherwise display the error and stop
			if (((exception.errorCodes[exception.errorCodeCount - 1] == 919303)
				|| (exception.errorCodes[exception.errorCodeCount - 1] == 919304))
				&& strModeRole.equals("Question"))
			{
				String errMessage = exception.errorStrings[exception.errorCodeCount - 1] + "\n"
					+ m_ddregistry.getString("tcpbDeleteDeluxe.Question.WantToDelete", "Do you still want to continue with delete?");
				boolean bContinue;

				// continue with delete only if user approved
				bContinue = displayConfirmDialogNew(errMessage,
					m_ddregistry.getString("tcpbDeleteDeluxe.Error.Title", "ERROR during enhanced delete"), false);

				if (!bContinue)
				{
					logger.debug("user decision: do not delete");
					// we are done here, do not call standard delete
					return;
				}
				logger.debug("user decision: continue with delete");
			}
			else
			{
				MessageBox.post(exception, m_ddregistry.getString("tcpbDeleteDeluxe.Error.Title", "ERROR during enhanced delete"));
				return;
			}
		}

		// now try to export files of each dataset
		for (int i = 0; m_bClientBackup && i < datasets.size(); i++)
		{
			try
			{
				final TCComponentDataset dataset = datasets.get(i);

				if (TCPB_AccessControl.checkRight(dataset, "DELETE"))
				{
					logger.debug("export files of dataset: " + dataset.getProperty("object_name"));
					export_dataset_nr(dataset);
				}
			}
			catch (Exception exception)
			{
				logger.debug(exception);

				// for ErrMessage mode simply display the message and quit
				// we do not allow override of the "do not delete" decision here
				if (strModeRole.equals("ErrMessage"))
				{
					MessageBox.post(exception, m_ddregistry.getString("tcpbDeleteDeluxe.Error.Title", "ERROR during enhanced delete"));
					return;
				}

				// otherwise tell the user that the backup failed and ask
				// whether he still wants to delete (if not we simply return)

				// first prepare the dialog
				String errMessage = exception.getMessage() + "\n"
					+ m_ddregistry.getString("tcpbDeleteDeluxe.Error.FailedSaveFiles", "Failed to backup Files of Dataset.") + "\n"
					+ m_ddregistry.getString("tcpbDeleteDeluxe.Question.WantToDelete", "Do you still want to continue with delete?");
				boolean bContinue;

				// continue with delete only if user approved
				bContinue = displayConfirmDialogNew(errMessage,
					m_ddregistry.getString("tcpbDeleteDeluxe.Error.Title", "ERROR during enhanced delete"), false);

				if (!bContinue)
				{
					logger.debug("user decision: do not delete");
					// we are done here, do not call standard delete
					return;
				}
				else
				{
					logger.debug("user decision: continue with delete");
					// we continue with delete -> do not print another error message
				}
			}
		}

		// now call the standard Teamcenter delete function
		// no need to do it if we returned earlier
		logger.debug("now call standard Teamcenter DeleteAction");
		// Reached only when the service call succeeded or the user confirmed, and every dataset
		// export succeeded or the user chose to go on.
		super.run();
	}

	/**
	 * Works out a folder name from the object that references the dataset, makes a fresh folder
	 * for it under the top folder, copies every file of the dataset there and logs each copy; any
	 * failure is thrown to run.
	 */
	void export_dataset_nr(final TCComponentDataset dataset) throws TCException, IOException, FileNotFoundException
	{

		final TCComponentTcFile tcfiles[] = dataset.getTcFiles();
		Date date;
		DateFormat dateFormat_print;
		String date_string_print;
		String dataset_name = dataset.getProperty("object_name");
		String dataset_type = dataset.getTypeComponent().getTypeName();
		String sub_dir = null;
		String info_string = null;
		final String revtypes[] = null;
		// The first attempt looks only for a revision that references the dataset through
		// IMAN_specification; the first revision found ends the search.
		final String relations[] = { "IMAN_specification" };
		String primary_type = null;
		BufferedWriter protocoll = null;

		if (!m_bClientBackup)
		{
			logger.debug("Preference TCPB_DELBackupTopDir not defined, so do not export files of Dataset");
			return;
		}

		date = new Date();
		dateFormat_print = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date_string_print = dateFormat_print.format(date);

		final AIFComponentContext[] ccrefs = dataset.whereReferencedByTypeRelation(revtypes, relations);

		TCComponentItemRevision rev_comp = null;
		TCComponentItem item_comp = null;
		TCComponent other_comp = null;
		for (int i = 0; i < ccrefs.length; i++)
		{
			final TCComponent comp = (TCComponent) ccrefs[i].getComponent();
			if (comp instanceof TCComponentItemRevision)
			{
				rev_comp = (TCComponentItemRevision) comp;
				item_comp = rev_comp.getItem();
				primary_type = rev_comp.getTypeComponent().getTypeName();
				break;
			}
		}

		if (rev_comp == null)
		{
			// Fallback over all referencers: the first revision wins, the first item found is kept
			// as item_comp, and every other referencer overwrites other_comp, so the last of them
			// is used. primary_type ends up as the type of the revision found or, if none, of the
			// last referencer visited.
			final AIFComponentContext[] ccrefs2 = dataset.whereReferenced();
			for (int i = 0; i < ccrefs2.length; i++)
			{
				final TCComponent comp = (TCComponent) ccrefs2[i].getComponent();
				primary_type = comp.getTypeComponent().getTypeName();
				if (comp instanceof TCComponentItemRevision)
				{
					rev_comp = (TCComponentItemRevision) comp;
					item_comp = rev_comp.getItem();
					break;
				}
				if (!(comp instanceof TCComponentItem) || !(item_comp == null))
				{
					other_comp = comp;
				}
				else
				{
					item_comp = (TCComponentItem) comp;
				}
			}
		}
		if (rev_comp == null && item_comp == null)
		{
			// Without any item or revision, the referencer's object_string names the folder.
			if (other_comp != null)
			{
				String object_string = other_comp.getProperty("object_string");
				object_string = TCPB_StringUtils.replaceNonFilenameChars(object_string);
				info_string = object_string + "(" + primary_type + ")";
				sub_dir = object_string;
			}
		}
		else
		{
			String item_id = "";
			String item_revision_id = "";
			if (item_comp != null)
			{
				item_id = item_comp.getProperty("item_id");
			}
			if (rev_comp != null)
			{
				item_revision_id = rev_comp.getProperty("item_revision_id");
			}
			// Example: item "A-100", revision "B" and type ItemRevision give info "A-100/B
			// (ItemRevision)" and, after character replacement, folder "A-100_B"; with only an
			// item found the folder is "A-100_".
			info_string = item_id + "/" + item_revision_id + " (" + primary_type + ")";
			item_id = TCPB_StringUtils.replaceNonFilenameChars(item_id);
			item_revision_id = TCPB_StringUtils.replaceNonFilenameChars(item_revision_id);
			sub_dir = item_id + "_" + item_revision_id;
		}

		// The top folder is created if needed but never renamed; if it exists it must be a
		// writable directory, or a TCException stops the export.
		CheckAndCreateDirectory(m_backup_top_dir, false);

		String logfile = m_backup_top_dir + File.separator + "protocoll.txt";
		logger.debug("logfile used:" + logfile);
		// Opened in append mode, so every export under the same top folder adds to one shared log;
		// it is closed in the finally below even when a copy fails.
		protocoll = new BufferedWriter(new FileWriter(logfile, true));
		try
		{

			String backup_sub_dir = sub_dir + File.separator + TCPB_StringUtils.replaceNonFilenameChars(dataset_name);

			String backup_dir = m_backup_top_dir + File.separator + backup_sub_dir;


			// OK, now find free directory
			backup_dir = CheckAndCreateDirectory(backup_dir, true);

			for (int i = 0; i < tcfiles.length; i++)
			{

				final File file = tcfiles[i].getFmsFile();
				final String original_file_name = tcfiles[i].getProperty("original_file_name");
				final String export_file_name = TCPB_StringUtils.replaceNonFilenameChars(original_file_name);
				final String export_filepath = backup_dir + File.separator + export_file_name;

				logger.debug("Export File to Disk");
				logger.debug("info_string        : " + info_string);
				logger.debug("dataset_name       : " + dataset_name);
				logger.debug("dataset_type       : " + dataset_type);
				logger.debug("backup_sub_dir     : " + backup_sub_dir);
				logger.debug("original_file_name : " + original_file_name);
				final File export_file = new File(export_filepath);
				// The canonical parent must be the backup folder itself, so a stored file name
				// that resolves anywhere else raises an IOException, which run reports as a failed
				// backup.
				final File export_parent = export_file.getCanonicalFile().getParentFile();
				if (export_parent == null || !export_parent.equals(new File(backup_dir).getCanonicalFile()))
				{
					throw new IOException("Invalid file name: " + original_file_name);
				}
				FileChannel inChannel = null;
				FileChannel outChannel = null;

				FileInputStream in_stream = new FileInputStream(file);
				FileOutputStream out_stream = null;
				try
				{
					inChannel = in_stream.getChannel();
					out_stream = new FileOutputStream(export_file);
					outChannel = out_stream.getChannel();
					// One call may copy fewer bytes than asked, so it is repeated until the whole file is
					// copied.
					long position = 0;
					// The size is read again on each pass; for an empty file the loop never runs
					// and an empty copy is left.
					while (position < inChannel.size())
					{
						position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
					}

					// write protocoll
					String info_file =
						date_string_print + ":" + info_string + ";" + dataset_name + " (" + dataset_type + ");" + backup_sub_dir + File.separator
							+ export_file_name + System.getProperty("line.separator", "\n");
					protocoll.write(info_file);
				}
				finally
				{
					// Both streams are closed here even if the copy throws; the output stream may
					// still be null if opening it failed.
					in_stream.close();
					if (out_stream != null)
					{
						out_stream.close();
					}
				}

				if (inChannel != null)
				{
					inChannel.close();
				}
				if (outChannel != null)
				{
					outChannel.close();
				}
			}
		}
		finally
		{
			protocoll.close();
		}
	}

	/**
	 * Returns the folder path actually used. An existing path is returned unchanged after the
	 * directory and write checks, unless bUseCounter is set, in which case the first free numbered
	 * sibling is created and returned. A missing path is created with its parents. Any failure
	 * raises a TCException with a registry message.
	 */
	private String CheckAndCreateDirectory(String backup_dir, boolean bUseCounter) throws TCException
	{
		int counter;
		File file_backup_dir = new File(backup_dir);

		logger.debug("CheckAndCreateDirectory: " + backup_dir);

		if (file_backup_dir.exists())
		{
			if (bUseCounter)
			{
				counter = 0;
				String backup_dir_new = backup_dir;
				do
				{
					counter++;
					StringBuilder sb = new StringBuilder();
					Formatter formatter = new Formatter(sb, Locale.getDefault());
					// The formatter writes into sb, and concatenation uses its text: counter 1
					// gives "_01", 12 gives "_12", and 100 gives "_100".
					backup_dir_new = backup_dir + "_" + formatter.format("%02d", counter);
					file_backup_dir = new File(backup_dir_new);
					formatter.close();
				}
				while (file_backup_dir.exists());

				backup_dir = backup_dir_new;
				logger.debug("directory does not exists, so create it: " + backup_dir);

				if (!file_backup_dir.mkdirs())
				{
					logger.debug("Failed to create the directory: " + backup_dir);
					throw new TCException(
						m_ddregistry.getString("tcpbDeleteDeluxe.Error.FailedCreateDirectory", "Failed to create the directory") + ":\n"
							+ backup_dir);
				}

			}

			// With the counter branch these checks apply to the newly created folder, otherwise to
			// the existing one.
			if (!file_backup_dir.isDirectory())
			{
				logger.debug(backup_dir + "exists but is no directory");
				throw new TCException(
					m_ddregistry.getString("tcpbDeleteDeluxe.Error.NoDirectory", "This is no directory") + ":\n" + backup_dir);
			}

			if (!file_backup_dir.canWrite())
			{
				logger.debug("no write access for directory" + backup_dir);
				throw new TCException(
					m_ddregistry.getString("tcpbDeleteDeluxe.Error.NoWriteDirectory", "No write access to directory") + ":\n"
						+ backup_dir);
			}

			logger.debug("directory exists and we have write access" + backup_dir);
		}
		else
		{
			logger.debug("directory does not exists, so create it: " + backup_dir);

			// mkdirs also creates missing parents, such as the item folder above a dataset folder.
			if (!file_backup_dir.mkdirs())
			{
				logger.debug("Failed to create the directory: " + backup_dir);
				throw new TCException(
					m_ddregistry.getString("tcpbDeleteDeluxe.Error.FailedCreateDirectory", "Failed to create the directory") + ":\n"
						+ backup_dir);
			}
		}

		return backup_dir;
	}

	/**
	 * Swing variant that shows a confirm dialog over the inherited parent component, with iOption
	 * passed on as the option type of the dialog.
	 */
	private boolean displayConfirmDialogLegacy(String strMessage, String strTitle, int iOption)
	{
		// Only Yes (or OK) counts as consent; every other answer, including closing the dialog,
		// returns false.
		final int iAnswer = JOptionPane.showConfirmDialog(parent, strMessage, strTitle, iOption);
		boolean bRetValue = false;

		if (iAnswer != JOptionPane.YES_OPTION)
		{
			logger.debug("user decision: " + strTitle + " NO");
		}
		else
		{
			logger.debug("user decision: " + strTitle + " YES");
			bRetValue = true;
		}

		return bRetValue;
	}
	
	/**
	 * Dialog variant on the current platform shell; both callers in this class pass false for
	 * bShowCancel, and only the OK button leads to true.
	 */
	private boolean displayConfirmDialogNew(String strMessage, String strTitle, boolean bShowCancel)
	{
		ConfirmDialog confirmationdialog = new ConfirmDialog(PlatformHelper.getCurrentShell(), strTitle, strMessage, bShowCancel);
		confirmationdialog.open();
		logger.debug("displayConfirmDialogNew: Back from confirmation dialog");
		return confirmationdialog.isOkayClicked();
	}	
}
