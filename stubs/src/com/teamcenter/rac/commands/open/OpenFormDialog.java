/* Stand-in for the host client's OpenFormDialog: a dialog that shows a form through the rendering configured for its type (RenderingLoader)
 * with OK (save and close), Apply (save) and Cancel (close). A dialog disabled with setEnabled(false) before run() shows the form
 * read-only with Cancel only. */
package com.teamcenter.rac.commands.open;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.util.MessageBox;

public class OpenFormDialog extends AbstractAIFDialog {
	private static final long serialVersionUID = 1L;

	private final TCComponentForm form;
	private AbstractRendering rendering;

	public OpenFormDialog(TCComponentForm form) {
		super((Frame) null, form.toString(), false);
		this.form = form;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Builds the rendering and shows the dialog (on the event thread). */
	@Override
	public void run() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		boolean editable = isEnabled();
		// the dialog itself stays usable: the form is made read-only instead
		setEnabled(true);
		try {
			rendering = RenderingLoader.load(form, Boolean.valueOf(editable), null);
		} catch (Exception e) {
			MessageBox.post(e);
			dispose();
			return;
		}

		JPanel center = new JPanel(new BorderLayout());
		rendering.addToPanel(center);

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (save()) {
					dispose();
				}
			}
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new IC_DisposeActionListener(this));
		ok.setVisible(editable);
		apply.setVisible(editable);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);

		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// the rendering may size and place the dialog
		rendering.displayDialog(this, isModal());
		setVisible(true);
	}

	/** Saves the rendering when it can be saved (else says why); true when it was saved without error. */
	private boolean save() {
		if (!rendering.isSavable(true)) {
			return false;
		}
		rendering.save();
		return !rendering.getErrorFlag();
	}
}
