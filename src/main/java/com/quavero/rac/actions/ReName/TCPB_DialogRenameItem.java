/*
 * Dialog that renames a Teamcenter item, and in its revision form also a revision ID, by sending
 * the edited ID, name and description to server-side user-service functions. The item-only
 * constructor builds a simple form whose name and description may be made read-only by registry
 * options, and run() shows it. The item-and-revision constructor first calls
 * TCPB_ReNameItemExtended to learn which fields may change, locks the others, and shows itself.
 * actionPerformed trims and validates the IDs and calls TCPB_ReNameItem or
 * TCPB_ReNameItemExtended. It then saves related objects if configured, refreshes them, and
 * closes. lEditItemId and lEditRevisionId carry the editability decision from the second
 * constructor to the OK handler.
 */
package com.quavero.rac.actions.ReName;

import com.quavero.rac.tools.TCPB_ButtonJPanel;
import com.quavero.rac.tools.TCPB_ErrorBox;
import com.quavero.rac.tools.TCPB_GetComp;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.InterfaceAIFOperationListener;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.ItemValidationInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.stylesheet.PropertyLOVButton;
import com.teamcenter.rac.stylesheet.PropertyTextField;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.ConfirmationDialog;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Acts as the listener for its own buttons and window events; the operation-listener callbacks do
 * nothing.
 */
public class TCPB_DialogRenameItem extends AbstractAIFDialog implements ActionListener, WindowListener, InterfaceAIFOperationListener

{
	private static final Logger logger = Logger.getLogger(TCPB_DialogRenameItem.class);
	
    private static final long serialVersionUID = 8875980045192189955L;
    
	/**
	 * Both constructors fill this from item_id, and the OK handler reads it with leading and
	 * trailing spaces stripped.
	 */
	PropertyTextField m_itemId;
	/**
	 * Only the item-and-revision constructor creates this field, so it stays null in the item-only
	 * form; only the "o_rev" path reads it.
	 */
	PropertyTextField m_revId;
	PropertyTextField m_name;
	PropertyTextField m_desc;

	/**
	 * Once a constructor reaches the name setup, exactly one of m_PopUpName and m_name is
	 * non-null. The LOV button is used when object_name has a list of values, and the text field
	 * otherwise; every reader checks m_name for null to pick the right one.
	 */
	PropertyLOVButton m_PopUpName;

	TCComponentItem m_compItem;
	TCComponentItemRevision m_compRev;
	Frame m_parent;
	TCSession m_session;

	/**
	 * The item-and-revision constructor sets both flags, and the OK handler uses them to build the
	 * action code; the item-only constructor leaves both false.
	 */
	boolean lEditItemId = false;
	boolean lEditRevisionId = false;
	
	public TCPB_DialogRenameItem(
		TCComponentItem item, 
		Frame parent,
		TCSession session)
	{
		// The true argument makes the dialog modal.
		super(parent, true);

		lEditItemId = false;
		lEditRevisionId = false;
		Registry appReg = Registry.getRegistry(this);

		setTitle(appReg.getString("dialogTitle.item"));
		// Both options default to false when the registry key is absent; when an option is true,
		// the matching field is created disabled.
		boolean bNameReadOnly = appReg.getBoolean("ReNameItem.ObjectNameReadOnly", false);
		boolean bDescReadOnly = appReg.getBoolean("ReNameItem.ObjectDescReadOnly", false);

		logger.debug("TCPB_DialogRenameItem (TCComponentItem item,Frame parent,TCSession session)");
		
		try
		{
			m_compItem = item;
			m_parent = parent;
			m_session = session;
			setSize(450, 300);
			setLocation(200, 200);

			getContentPane().setLayout(new BorderLayout());

			JPanel panTxt = new JPanel();
			JLabel lab_m_itemId;

			JLabel lab_m_name;
			JLabel lab_m_desc;

			panTxt.setLayout(new PropertyLayout());
			m_itemId = new PropertyTextField();
			m_itemId.setColumns(20);
			m_itemId.setLengthLimit(128);
			m_itemId.setOpaque(true);
			m_itemId.setBackground(Color.white);
			
			m_desc = new PropertyTextField();
			m_desc.setColumns(60);
			m_desc.setLengthLimit(240);
			m_desc.setOpaque(true);
			m_desc.setBackground(Color.white);
			//ggf. sperren
			if (bDescReadOnly)
				m_desc.setEnabled(false);
			
			// ggf. LOV für Name
			TCProperty propItemName = m_compItem.getTCProperty("object_name");
			// A non-null list of values decides the name widget; see m_PopUpName.
			TCComponentListOfValues lov = propItemName.getLOV();

			if(lov != null)
			{
				m_PopUpName = new PropertyLOVButton();
				m_PopUpName.setLovComponent(lov);
				m_PopUpName.setText(m_compItem.getTCProperty("object_name").getStringValue());
				m_PopUpName.setLengthLimit(128);
				if (bNameReadOnly)
					m_PopUpName.setEnabled(false);
				m_name = null;
			}
			else
			{
			    m_name = new PropertyTextField();
				m_name.setColumns(32);
				m_name.setText(m_compItem.getTCProperty("object_name").getStringValue());
				m_name.setColumns(32);
				m_name.setLengthLimit(128);
				m_name.setOpaque(true);
				m_name.setBackground(Color.white);
				if (bNameReadOnly)
					m_name.setEnabled(false);
				m_PopUpName = null;
			}
			
			JButton assignButton = new JButton(appReg.getString("assign"));
			// Action command "z" routes clicks to the new-ID branch of actionPerformed.
			assignButton.setActionCommand("z");
			assignButton.addActionListener(this);

			// Fields start with the item's current values, so fields the user leaves untouched
			// resend the old values on OK.
			m_itemId.setText(m_compItem.getTCProperty("item_id").getStringValue());
			m_desc.setText(m_compItem.getTCProperty("object_desc").getStringValue());
			lab_m_itemId = new JLabel(appReg.getString("newItemId") + ":");
			panTxt.add("1.1", lab_m_itemId);
			panTxt.add("1.2", m_itemId);
			panTxt.add("1.3", assignButton);

			lab_m_name = new JLabel(appReg.getString("name") + ":");
			panTxt.add("2.1", lab_m_name);
			if (m_name != null)
				panTxt.add("2.2", m_name);
			else
				panTxt.add("2.2", m_PopUpName);
			lab_m_desc = new JLabel(appReg.getString("description") + ":");
			panTxt.add("3.1", lab_m_desc);
			panTxt.add("3.2", m_desc);

			getContentPane().add("Center", panTxt);

			// The bottom button row comes from TCPB_ButtonJPanel, which receives this dialog.
			getContentPane().add("South", new TCPB_ButtonJPanel(this));
			
			pack();

			// Registers windowClosing so the title-bar close disposes the dialog. This constructor
			// never calls setVisible; run() shows it.
			addWindowListener(this);

		}
		catch (TCException ex)
		{
			// A failure while reading properties or building widgets is reported here and leaves a
			// partly built dialog. TC errors go through MessageBox.post, others through a modal
			// MessageBox on the parent frame.
			logger.error(ex.getErrorStack());
			MessageBox.post(ex);
		}
		catch (Exception ex)
		{
			logger.error(ex.getMessage());
			MessageBox mb = new MessageBox(m_parent, ex);
			mb.setModal(true);
			mb.setVisible(true);
		}

	}
	
	
	public TCPB_DialogRenameItem(
			TCComponentItem item, 
			TCComponentItemRevision rev, 
			boolean lItemSelected,
			Frame parent,
			TCSession session)
	{
		super(parent, true);

		lEditItemId = false;
		lEditRevisionId = false;
		Registry appReg = Registry.getRegistry(this);

		setTitle(appReg.getString("dialogTitle.itemrevision"));

		logger.debug("TCPB_DialogRenameItem(TCComponentItem item, TCComponentItemRevision rev, boolean lItemSelected, Frame parent, TCSession session)");
		
		try
		{
			boolean lChangeItemOnLastRevisionSelect;
			// Any value other than FALSE, compared without case, turns the option on; "yes" and
			// "true" both enable it, and an absent key falls back to "FALSE".
			String strChangeItemOnLastRevisionSelect = appReg.getString("ReNameItem.ChangeItemOnLastRevisionSelect","FALSE");

			if (strChangeItemOnLastRevisionSelect.equalsIgnoreCase("FALSE"))
				lChangeItemOnLastRevisionSelect = false;
			else
				lChangeItemOnLastRevisionSelect = true;
			
			boolean lChangeRevisionOnlyOnItemSelect;
			String strChangeRevisionOnlyOnItemSelect = appReg.getString("ReNameItem.ChangeRevisionOnlyOnItemSelect","FALSE");

			if (strChangeRevisionOnlyOnItemSelect.equalsIgnoreCase("FALSE"))
				lChangeRevisionOnlyOnItemSelect = false;
			else
				lChangeRevisionOnlyOnItemSelect = true;
			
			
			m_compItem = item;
			m_compRev = rev;
			m_parent = parent;
			m_session = session;
			
			// The item ID is editable only when the item may be modified and rev is the same
			// object returned as the latest revision, a reference comparison. Opening a non-latest
			// revision therefore keeps the item ID locked.
			lEditItemId = (m_compItem.okToModify() && (m_compItem.getLatestItemRevision() == m_compRev));
			lEditRevisionId = m_compRev.okToModify();
			
			// This default message stays in effect when neither flag was true, because the
			// preflight call below is then skipped.
			String errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("notModifiableError");
			
			if (lEditItemId || lEditRevisionId)
			{
				// Bit code for the preflight: 2 for the item, 1 for the revision. Both editable
				// gives 3, and revision only gives 1.
				int action = 0;
				if (lEditItemId) action += 2;
				if (lEditRevisionId) action += 1;
				
				TCUserService userServ = m_session.getUserService();

				Object[] objs = new Object[7];

				objs[0] = new String(m_compItem.getTCProperty("item_id").getStringValue());
				objs[1] = new String(m_compRev.getTCProperty("item_revision_id").getStringValue());
				objs[2] = new String(m_compItem.getTCProperty("object_name").getStringValue());
				objs[3] = new String(m_compItem.getTCProperty("object_desc").getStringValue());
				objs[4] = m_compItem;
				objs[5] = m_compRev;
				objs[6] = new Integer(action);

				
				// The preflight sends the current, unchanged values to ask the server whether a
				// rename is allowed; a return of 0 keeps both flags.
				Integer iRet = (Integer) userServ.call("TCPB_ReNameItemExtended", objs);
				// This return code withdraws only item-ID editing. The message chosen depends on
				// whether the revision is still editable.
				if (iRet.intValue() == 919318)
				{
					if (!lEditRevisionId)
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("invalidStatusAndAccessError");
					else
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("invalidStatusError");
					
					lEditItemId = false;
				}
				else if (iRet.intValue() == 0)
				{
					
				}
				else
				{
					// Any other non-zero code disables both fields, and codes not listed fall
					// through to the unknownError message.
					if (iRet.intValue() == 919315)
					{
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("checkOutError");
					}
					else if (iRet.intValue() == 919316)
					{
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("writeAccessError");
					}
					else if (iRet.intValue() == 919317)
					{
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("notModifiableError");
					}
					else
					{
						errMessage = appReg.getString("error", "Error") + ": " + appReg.getString("unknownError");
					}
					lEditItemId = false;
					lEditRevisionId = false;
				}
			}
			// Aufruf über Revision, prüfen, ob ItemId editiert werden darf
			if (!lItemSelected && !lChangeItemOnLastRevisionSelect)
				lEditItemId = false;
			// Aufruf über Item, prüfen, ob nur RevId editiert werden darf
			if (!lEditItemId && lItemSelected && !lChangeRevisionOnlyOnItemSelect)
				lEditRevisionId = false;
			
			// This branch is reached when the preflight, okToModify or the registry options leave
			// nothing editable. For example, opening from an item whose ID is locked, with
			// ChangeRevisionOnlyOnItemSelect off, also locks the revision ID. The error is shown
			// and the constructor returns before any widget is built, so the dialog is never
			// shown.
			if (!lEditItemId && !lEditRevisionId)
			{
				logger.error("Item ID and ItemRevision ID not modifiable");
				MessageBox msgBox = new MessageBox(parent, 
					errMessage,
					               appReg.getString("errorDialogTitle", "Error on ReName"), 3);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			
			
			setSize(700, 230);
			setLocation(200, 200);

			// top
			JPanel parentPanel = new JPanel();
			parentPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 2));

			// top - center
			JPanel compPanel = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			compPanel.setLayout(gbl);
			// One constraints object is reused for every cell, and gridx and gridy are reset
			// before each add. Rows 1 to 4 hold the ID, revision, name and description.
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.NONE;
	        c.anchor = GridBagConstraints.WEST;
	        c.weightx = 90;
	        c.weighty = 100;
	        c.insets = new Insets(0, 5, 10, 10);

			JLabel lab_m_itemId;
			JLabel lab_m_revId;
			JLabel lab_m_name;
			JLabel lab_m_desc;

			m_itemId = new PropertyTextField();
			m_itemId.setColumns(20);
			m_itemId.setLengthLimit(128);
			m_itemId.setOpaque(true);
			m_itemId.setBackground(Color.white);
			m_revId = new PropertyTextField();
			m_revId.setColumns(20);
			m_revId.setLengthLimit(32);
			m_revId.setOpaque(true);
			m_revId.setBackground(Color.white);
			
			m_desc = new PropertyTextField();
			m_desc.setColumns(40);
			m_desc.setLengthLimit(240);
			m_desc.setOpaque(true);
			m_desc.setBackground(Color.white);
			
			// ggf. LOV für Name
			TCProperty propItemName = m_compItem.getTCProperty("object_name");
			TCComponentListOfValues lov = propItemName.getLOV();

			if(lov != null)
			{
				m_PopUpName = new PropertyLOVButton();
				m_PopUpName.setLovComponent(lov);
				m_PopUpName.setText(m_compItem.getTCProperty("object_name").getStringValue());
				m_PopUpName.setLengthLimit(128);
				m_name = null;
			}
			else
			{
			    m_name = new PropertyTextField();
				m_name.setColumns(32);
				m_name.setText(m_compItem.getTCProperty("object_name").getStringValue());
				m_name.setColumns(32);
				m_name.setLengthLimit(128);
				m_name.setOpaque(true);
				m_name.setBackground(Color.white);
				m_PopUpName = null;
			}

			
			
			JButton assignButton = new JButton(appReg.getString("assign"));
			assignButton.setActionCommand("z");
			assignButton.addActionListener(this);

			// The revision ID follows lEditRevisionId, while the name, description, item ID and
			// assign button all follow lEditItemId. When only the revision may change, m_revId is
			// the only editable field.
			m_itemId.setEditable(lEditItemId);
			m_itemId.setEnabled(lEditItemId);
			assignButton.setEnabled(lEditItemId);
			m_revId.setEditable(lEditRevisionId);
			m_revId.setEnabled(lEditRevisionId);
			if (m_name != null)
			{
				m_name.setEditable(lEditItemId);
				m_name.setEnabled(lEditItemId);
			}
			else
				m_PopUpName.setEnabled(lEditItemId);
			
			m_desc.setEditable(lEditItemId);
			m_desc.setEnabled(lEditItemId);
			
			m_itemId.setText(m_compItem.getTCProperty("item_id").getStringValue());
			m_revId.setText(m_compRev.getTCProperty("item_revision_id").getStringValue());
			m_desc.setText(m_compItem.getTCProperty("object_desc").getStringValue());
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			lab_m_itemId = new JLabel(appReg.getString("newItemId") + ":");
			gbl.setConstraints(lab_m_itemId, c);
			compPanel.add(lab_m_itemId);
			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			gbl.setConstraints(m_itemId, c);
			compPanel.add(m_itemId);
			c.gridx = 2;
			c.gridy = 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			gbl.setConstraints(assignButton, c);
			compPanel.add(assignButton);

			String revIdLabel;
			// The label tells the user whether they are renaming the latest revision, using the
			// same reference comparison as lEditItemId.
			if (m_compItem.getLatestItemRevision() != m_compRev)
			{
				revIdLabel = appReg.getString("revId") + ":";
			}
			else
			{
				revIdLabel = appReg.getString("latestRevId") + ":";
			}
			
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 1;
			c.gridheight = 1;
			lab_m_revId = new JLabel(revIdLabel);
			gbl.setConstraints(lab_m_revId, c);
			compPanel.add(lab_m_revId);
			c.gridx = 1;
			c.gridy = 2;
			c.gridwidth = 1;
			c.gridheight = 1;
			gbl.setConstraints(m_revId, c);
			compPanel.add(m_revId);
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 1;
			c.gridheight = 1;
			lab_m_name = new JLabel(appReg.getString("name") + ":");
			gbl.setConstraints(lab_m_name, c);
			compPanel.add(lab_m_name);
			c.gridx = 1;
			c.gridy = 3;
			c.gridwidth = 1;
			c.gridheight = 1;
			if (m_name != null)
			{
				gbl.setConstraints(m_name, c);
				compPanel.add(m_name);
			}
			else
			{
				gbl.setConstraints(m_PopUpName, c);
				compPanel.add(m_PopUpName);
			}
			c.gridx = 0;
			c.gridy = 4;
			c.gridwidth = 1;
			c.gridheight = 1;
			lab_m_desc = new JLabel(appReg.getString("description") + ":");
			gbl.setConstraints(lab_m_desc, c);
			compPanel.add(lab_m_desc);
			c.gridx = 1;
			c.gridy = 4;
			c.gridwidth = 1;
			c.gridheight = 1;
			gbl.setConstraints(m_desc, c);
			compPanel.add(m_desc);

// Bottom
			JButton cancelButton = new JButton(appReg.getString("cancel"), new javax.swing.ImageIcon(
	                this.getClass().getResource("images/no.gif")));
			cancelButton.setActionCommand("c");
			cancelButton.addActionListener(this);
			JButton okButton = new JButton(appReg.getString("ok"), new javax.swing.ImageIcon(
	                this.getClass().getResource("images/yes.gif")));
			// OK here sends "o_rev", which routes to the TCPB_ReNameItemExtended branch of
			// actionPerformed.
			okButton.setActionCommand("o_rev");

			okButton.addActionListener(this);
			JPanel buttonPanel = new JPanel(new ButtonLayout());
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

			parentPanel.add("top.bind", compPanel);
			parentPanel.add("top.bind", new Separator());
			parentPanel.add("bottom.bind.center.top", buttonPanel);
			
			getContentPane().add(parentPanel);
			
			pack();
			addWindowListener(this);
			// Unlike the item-only form, this constructor shows the dialog itself. Because the
			// dialog is modal, this call blocks until the dialog is hidden.
			setVisible(true);
		}
		catch (Exception ex)
		{
			MessageBox mb = new MessageBox(m_parent, ex);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
	
	
    /**
     * Dispatches on the action command: "z" fills in a new ID, "c" cancels, and "o" or "o_rev"
     * performs the rename, then saves and refreshes related objects and closes.
     */
    @Override
	public void actionPerformed(ActionEvent e)
	{
		Registry appReg = Registry.getRegistry(this);

    	if(e.getActionCommand().equals("z"))
    	{
			try
			{
				// The new ID comes from the item's own type component, so it follows that type's
				// numbering. On a TCException the exception is only dumped, and the field keeps
				// its old text.
				String strItemType = m_compItem.getType();
				logger.debug("Call new ItemID for Type=" + strItemType);
				TCComponentItemType itemType = (TCComponentItemType) m_session.getTypeComponent(strItemType);
				m_itemId.setText(itemType.getNewID());
			}
			catch(TCException ex)
			{
				ex.dump();
			}
		}
		else if(e.getActionCommand().equals("c"))
		{
			setVisible(false);
			dispose();
		}
		else if(e.getActionCommand().equals("o") || e.getActionCommand().equals("o_rev"))
		{

//--- strip leading and trailing blanks from ID begin
			Pattern pat;
			Matcher mat;
			String itemID =  m_itemId.getText();

			// Only spaces are stripped, not tabs: "  AB12 " becomes "AB12".
			pat = Pattern.compile ("^[ ] *");
			mat = pat.matcher (itemID);
			itemID = mat.replaceFirst ("");
			pat = Pattern.compile ("[ ] *$");
			mat = pat.matcher (itemID);
			itemID = mat.replaceFirst ("");
//--- strip leading and trailing blanks from ID end

			try
			{
				TCUserService userServ = m_session.getUserService();

				logger.debug("Call UserService\n");
				
				// Fetched before the rename call, so one array drives both the duplicate-revision
				// check and the later save and refresh loops.
				TCComponentItemRevision[] allRevs = TCPB_GetComp.getAllItemRevs(m_compItem);
				
				Integer iRet = new Integer(0);

				try
				{
					if(e.getActionCommand().equals("o_rev"))
					{
						String revID =  m_revId.getText();
//--- strip leading and trailing blanks from RevID begin
						pat = Pattern.compile ("^[ ] *");
						mat = pat.matcher (revID);
						revID = mat.replaceFirst ("");
						pat = Pattern.compile ("[ ] *$");
						mat = pat.matcher (revID);
						revID = mat.replaceFirst ("");
//--- strip leading and trailing blanks from RevID end

						String lastItemRevId = m_compRev.getProperty("item_revision_id");
						
						// The duplicate check runs only when the revision ID actually changes,
						// compared ignoring case. Example: current is A, the user enters b, and a
						// revision B exists; the loop finds B, shows revisionIdAlreadyExistsError
						// and returns, leaving the dialog open for correction.
						if (revID.compareToIgnoreCase(lastItemRevId) != 0)
						{
							boolean rev_error = false;
							int i=0;
							while (i<allRevs.length && !rev_error)
							{
								String currentItemRevId = (allRevs[i]).getProperty("item_revision_id");
								if (revID.compareToIgnoreCase(currentItemRevId) == 0)
									rev_error = true;
								i++;
							}
							if (rev_error)
							{
								MessageBox mb = new MessageBox(appReg.getString("error", "Error") + ": " + appReg.getString("revisionIdAlreadyExistsError") + " " + revID, appReg.getString("errorDialogTitle", "Error on ReName"), 1);
								mb.setModal(true);
								mb.setVisible(true);
								return;
							}
						}

						// The 4 is added on top of the same bits used in the constructor's
						// preflight. Both editable gives 7, and revision only gives 5.
						int action = 4;
						if (lEditItemId)
							action += 2;
						if (lEditRevisionId)
							action += 1;

						String itemType = m_compItem.getType();
						TCSession session = m_compItem.getSession();
					    TCComponentItemType itemTypeComponent = (TCComponentItemType) session.getTypeComponent("Item");
					    // Validation goes through the generic Item type component but passes the
					    // item's actual type name, along with the trimmed IDs.
					    ItemValidationInfo validateInfo = itemTypeComponent.validateId(itemID, revID, itemType);
					    // Status 2 rejects the IDs and returns with the dialog still open.
					    if (validateInfo.getModificationStatus() == 2)
					    {
							MessageBox mb = new MessageBox(appReg.getString("error") + ": " + appReg.getString("invalidItenOrRevId") + " => " + revID, appReg.getString("errorDialogTitle"), 1);
							mb.setModal(true);
							mb.setVisible(true);
							return;
					    }
					    else
					    if (validateInfo.getModificationStatus() == 3)
					    {
							// Answer 2 accepts the suggested IDs and continues with them, answer 1
							// shows the invalid-ID error, and any other answer returns silently.
							// Each return keeps the dialog open.
							int answer = ConfirmationDialog.post(null, appReg.getString("modifiedIdTitle"),
									itemID + "/" + revID + " " + appReg.getString("modifiedIdMessage") + " " + validateInfo.getModifiedItemId() + "/" + validateInfo.getModifiedItemRevId() + "?", true);
							if (answer != 2)
							{
								if (answer == 1)
								{
									MessageBox mb = new MessageBox(appReg.getString("error") + ": " + appReg.getString("invalidItenOrRevId") + " => " + revID, appReg.getString("errorDialogTitle"), 1);
									mb.setModal(true);
									mb.setVisible(true);
									return;
								}
								return;
							}
							// modifizierter Wert
							itemID = validateInfo.getModifiedItemId();
							revID = validateInfo.getModifiedItemRevId();
					    }
					    else
					    if (validateInfo.getModificationStatus() == 4)
					    {
							// Status 4 replaces both IDs with the modified ones without asking.
							itemID = validateInfo.getModifiedItemId();
							revID = validateInfo.getModifiedItemRevId();
					    }
					    else
						{
							// Any other status keeps the IDs as typed.
							validateInfo.getModificationStatus();
					    }

						// Argument order for the server function is item ID, revision ID, name,
						// description, item, revision, action code. This matches the layout of the
						// constructor's preflight call.
						Object[] objs = new Object[7];

						objs[0] = new String(itemID);
						objs[1] = new String(revID);
						
						// The name comes from whichever widget was created, the LOV button or the
						// text field.
						if (m_name != null)
							objs[2] = new String(m_name.getText());
						else
							objs[2] = new String(m_PopUpName.getText());
						
						objs[3] = new String(m_desc.getText());
						objs[4] = m_compItem;
						objs[5] = m_compRev;
						objs[6] = new Integer(action);

						
						iRet = (Integer) userServ.call("TCPB_ReNameItemExtended", objs);
					}
					else
					{
						// In this path the latest revision's ID serves only as input to
						// validateId. It is not sent to TCPB_ReNameItem, and a revision ID changed
						// by validation is not used.
						String revID = m_compItem.getLatestItemRevision().getProperty("item_revision_id");

						String itemType = m_compItem.getType();
						TCSession session = m_compItem.getSession();
					    TCComponentItemType itemTypeComponent = (TCComponentItemType) session.getTypeComponent("Item");
					    ItemValidationInfo validateInfo = itemTypeComponent.validateId(itemID, revID, itemType);
					    if (validateInfo.getModificationStatus() == 2)
					    {
							MessageBox mb = new MessageBox(appReg.getString("error") + ": " + appReg.getString("invalidItenOrRevId") + " => " + revID, appReg.getString("errorDialogTitle"), 1);
							mb.setModal(true);
							mb.setVisible(true);
							return;
					    }
					    else
					    if (validateInfo.getModificationStatus() == 3)
					    {
							int answer = ConfirmationDialog.post(null, appReg.getString("modifiedIdTitle"),
									itemID + "/" + revID + " " + appReg.getString("modifiedIdMessage") + " " + validateInfo.getModifiedItemId() + "/" + validateInfo.getModifiedItemRevId() + "?", true);
							if (answer != 2)
							{
								if (answer == 1)
								{
									MessageBox mb = new MessageBox(appReg.getString("error") + ": " + appReg.getString("invalidItenOrRevId") + " => " + revID, appReg.getString("errorDialogTitle"), 1);
									mb.setModal(true);
									mb.setVisible(true);
									return;
								}
								return;
							}
							// modifizierter Wert
							itemID = validateInfo.getModifiedItemId();
							revID = validateInfo.getModifiedItemRevId();
					    }
					    else
					    if (validateInfo.getModificationStatus() == 4)
					    {
							itemID = validateInfo.getModifiedItemId();
							revID = validateInfo.getModifiedItemRevId();
					    }
					    else
						{
							validateInfo.getModificationStatus();
					    }
					
						// TCPB_ReNameItem takes four arguments in this order: item ID, name,
						// description, item.
						Object[] objs = new Object[4];

						objs[0] = new String(itemID);
						
						if (m_name != null)
							objs[1] = new String(m_name.getText());
						else
							objs[1] = new String(m_PopUpName.getText());
						
						objs[2] = new String(m_desc.getText());
						objs[3] = m_compItem;
						
						iRet = (Integer) userServ.call("TCPB_ReNameItem", objs);
						
					}
					logger.debug("Call UserService finish\n");
					// TCPB_ErrorBox turns a non-zero return into a message. Execution still
					// continues to the save and refresh steps below.
					if (iRet.intValue() != 0)
					{
						TCPB_ErrorBox.show(iRet.intValue());
					}
				} 
				catch (TCException ex)
				{
					// Call failures are reported but not rethrown, so the save and refresh steps
					// below still run before the dialog closes.
					MessageBox.post(ex);
				}
				catch (Exception ex)
				{
					MessageBox mb = new MessageBox(m_parent, ex);
					mb.setModal(true);
					mb.setVisible(true);
				}
				
				// All three save options default to false, so by default the objects below are
				// only refreshed, not saved.
				boolean bSaveItem = appReg.getBoolean("ReNameItem.SaveItemAfterRename", false);
				boolean bSaveRevs = appReg.getBoolean("ReNameItem.SaveRevsAfterRename", false);
				boolean bSaveRest = appReg.getBoolean("ReNameItem.SaveRestAfterRename", false);
				
				String[] itemRelsIncl = appReg.getStringArray("RenameItem.SaveItemRelations");
				String[] revRelsIncl = appReg.getStringArray("RenameItem.SaveRevRelations");
				
				// An absent or empty registry list falls back to the master form for the item, and
				// to the master form plus specification for revisions.
				if (itemRelsIncl == null || itemRelsIncl.length<=0)
				{
					itemRelsIncl = new String[1];
					itemRelsIncl[0] = "IMAN_master_form";
				}
				if (revRelsIncl == null || revRelsIncl.length<=0)
				{
					revRelsIncl = new String[2];
					revRelsIncl[0] = "IMAN_master_form_rev";
					revRelsIncl[1] = "IMAN_specification";
				}

				logger.debug("bSaveItem=" + bSaveItem + "\n");
				if (bSaveItem)
				{
					try
					{
						// The object is locked, saved and then unlocked in finally, so a failed
						// save does not leave it locked. Failures are logged and processing moves
						// on; every saved object below follows the same pattern.
						m_compItem.lock();
						try
						{
							m_compItem.save();
						}
						finally
						{
							m_compItem.unlock();
						}
					}
					catch (Exception ex)
					{
						logger.error(ex);
					}
				}
				// Refreshing reloads the item after the server-side rename, so the client shows
				// the new values before its related objects are read.
				m_compItem.refresh();
				AIFComponentContext[] second = m_compItem.getRelated(itemRelsIncl);
				logger.debug("Refresh second count=" + second.length);
				// These related objects are always refreshed. They are saved only when bSaveRest is
				// set.
				for (int ii = 0; ii < second.length; ii++)
				{
					TCComponent comp = (TCComponent)second[ii].getComponent();
					if (bSaveRest)
					{
						logger.debug("Saving " + second[ii].getContext() + "." + comp.getObjectString() + "");
						try
						{
							comp.lock();
							try
							{
								comp.save();
							}
							finally
							{
								comp.unlock();
							}
						}
						catch (Exception ex)
						{
							logger.error(ex);
						}
					}
					comp.refresh();
				}
				
				// BOM views on the item are saved under bSaveRest; no separate flag covers them.
				TCComponent[] bomviews = m_compItem.getRelatedComponents( "bom_view_tags" );
				for ( int ii = 0; ii < bomviews.length; ii++ )
				{
					if (bSaveRest)
					{
						try
						{
							bomviews[ii].lock();
							try
							{
								bomviews[ii].save();
							}
							finally
							{
								bomviews[ii].unlock();
							}
						}
						catch (Exception ex)
						{
							logger.error(ex);
						}
					}
					bomviews[ii].refresh();
				}
				// Each revision is saved only when bSaveRevs is set. It is then refreshed together
				// with its configured related objects and its structure revisions.
				for (int i = 0; i < allRevs.length; i++)
				{
					if (bSaveRevs)
					{
						try
						{
							allRevs[i].lock();
							try
							{
								allRevs[i].save();
							}
							finally
							{
								allRevs[i].unlock();
							}
						}
						catch (Exception ex)
						{
							logger.error(ex);
						}
					}
					allRevs[i].refresh();
					AIFComponentContext[] second2 = allRevs[i].getRelated(revRelsIncl);
					logger.debug("Refresh second2 count=" + second2.length);
					for (int kk = 0; kk < second2.length; kk++)
					{
						TCComponent comp2 = (TCComponent) second2[kk].getComponent();
						if (bSaveRest)
						{
							logger.debug("Saving " + second2[kk].getContext() + "." + comp2.getObjectString() + "");
							try
							{
								comp2.lock();
								try
								{
									comp2.save();
								}
								finally
								{
									comp2.unlock();
								}
							}
							catch (Exception ex)
							{
								logger.error(ex);
							}
						}
						comp2.refresh();

						//--------- Refresh Dataset Files begin
						if (comp2 instanceof TCComponentDataset)
						{
						      TCComponentDataset currentDatasetVersion = (TCComponentDataset) comp2;
						      TCComponentDataset[] allDatasetVersions = currentDatasetVersion.getAllVersions();

						      for (int mm=0;mm < allDatasetVersions.length;mm++)
						      {
									allDatasetVersions[mm].refresh();
									// Refresh Datasettypereferences (Files)
									TCComponentTcFile[] ref_files = allDatasetVersions[mm].getTcFiles();
									for (int rr=0;rr < ref_files.length;rr++)
									{
									   ref_files[rr].refresh();
									}
									// Refresh Datasettypereferences (Objects)
									TCComponent[] ref_objs = allDatasetVersions[mm].getNonTcFileObjects();
									for(int rr=0;rr < ref_objs.length;rr++)
									{
									   ref_objs[rr].refresh();
									}
						      }
						}
						//--------- Refresh Dataset Files end
						
					}
					
					// Structure revisions follow bSaveRest, like the item's BOM views.
					TCComponent[] bomviewrevs = allRevs[i].getRelatedComponents( "structure_revisions" );
					for ( int ii = 0; ii < bomviewrevs.length; ii++ )
					{
						if (bSaveRest)
						{
							try
							{
								bomviewrevs[ii].lock();
								try
								{
									bomviewrevs[ii].save();
								}
								finally
								{
									bomviewrevs[ii].unlock();
								}
							}
							catch (Exception ex)
							{
								logger.error(ex);
							}
						}
						bomviewrevs[ii].refresh();
					}
				}
			}
			catch (Exception ex)
			{
				// Errors from fetching revisions, or from the save and refresh steps, land here,
				// and the dialog still closes afterwards.
				MessageBox mb = new MessageBox(m_parent, ex);
				mb.setModal(true);
				mb.setVisible(true);
			}

			// Reached after success and after reported errors alike; only the validation returns
			// above keep the dialog open.
			pack();
			setVisible(false);
			dispose();

		}

	}

	/**
	 * Performs the same hide-and-dispose as Cancel, for callers outside the button handler.
	 */
	public void close()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Centers and shows the dialog; the item-only constructor needs this because it does not show
	 * itself.
	 */
	public void run()
	{
		centerToScreen();
		setVisible(true);
	}

	/**
	 * Closing from the title bar behaves like Cancel, and nothing is sent to the server.
	 */
	public void windowClosing(WindowEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * The remaining WindowListener methods are empty; only window closing is handled.
	 */
	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * InterfaceAIFOperationListener requires these callbacks; this dialog ignores them.
	 */
	public void startOperation(String s)
	{
	}

	public void endOperation()
	{
	}

}
