/*
 * Opens the rename dialog in one of two ways. The five-argument constructor stores the item,
 * revision, selection kind, frame and session in fields, then starts a new thread that builds
 * TCPB_DialogRenameItem from those fields. The three-argument constructor builds the dialog at
 * once and hands it to setRunnable, leaving the fields unset. The fields are assigned before the
 * thread starts, so the thread sees them filled in.
 */
package com.quavero.rac.actions.ReName;

import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class TCPB_CommandRenameItem extends AbstractAIFCommand {
	private static final Logger logger = Logger.getLogger(TCPB_CommandRenameItem.class);

	TCComponentItem item;
	TCComponentItemRevision rev;
	boolean lItemSelected;
	Frame parent;
	TCSession session;

	public void TCPB_CallTCPB_DialogRenameItem() {
		new TCPB_DialogRenameItem(this.item, this.rev, this.lItemSelected,
				this.parent, this.session);
	}

	public TCPB_CommandRenameItem(TCComponentItem item, TCComponentItemRevision rev, boolean lItemSelected,
			Frame parent, TCSession session) {
		this.item = item;
		this.rev = rev;
		this.lItemSelected = lItemSelected;
		this.parent = parent;
		this.session = session;

		logger.debug("TCPB_CommandRenameItem");
		// the dialog is opened on its own thread
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					TCPB_CommandRenameItem.this.TCPB_CallTCPB_DialogRenameItem();
				} catch (Exception e) {
					// A failure while building the dialog is printed and posted in an error
					// message box, so it does not end the thread silently.
					e.printStackTrace();
					MessageBox.post("Fehler - RenameItem Dialog " + e.getMessage(), "Error", 1);
				}
			}
		};
		thread.start();
	}

	public TCPB_CommandRenameItem(TCComponentItem item, Frame parent, TCSession session) {
		TCPB_DialogRenameItem dialog = new TCPB_DialogRenameItem(item, parent, session);
		setRunnable(dialog);
	}
}
