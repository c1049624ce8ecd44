/* Stand-in for the host client's StringViewerDialog: a dialog that shows a text (lines, or a file's content) in a text area, read-only
 * unless made editable, with a Close button and, when enabled, a find field. */
package com.teamcenter.rac.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class StringViewerDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextArea area = new JTextArea(30, 100);
	private final JPanel bottom = new JPanel(new BorderLayout());
	private JPanel findPanel;

	/** Shows the file's content, modeless, without an owner. */
	public StringViewerDialog(File file) {
		this((Frame) null, file);
	}

	/** Shows the file's content, modeless. */
	public StringViewerDialog(Frame owner, File file) {
		super(owner, file.getName(), false);
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
		} catch (IOException e) {
			text = "Cannot read " + file + ": " + e.getMessage();
		}
		build(text);
	}

	/** Shows the lines, one a line. */
	public StringViewerDialog(String[] lines, boolean modal) {
		super((Frame) null, "", modal);
		build(String.join("\n", lines));
	}

	private void build(String text) {
		area.setText(text);
		area.setCaretPosition(0);
		area.setEditable(false);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		bottom.add(buttons, BorderLayout.EAST);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// a viewer opened from a modal dialog (a command's logfile) can still be scrolled and closed
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		pack();
	}

	public void setEditable(boolean editable) {
		area.setEditable(editable);
	}

	/** Adds a find field: Find (or Enter) selects the next match after the caret, from the start again when there is none. */
	public void enableFind() {
		if (findPanel != null) {
			return;
		}
		final JTextField field = new JTextField(20);
		JButton find = new JButton("Find");
		ActionListener search = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String what = field.getText();
				if (what.length() == 0) {
					return;
				}
				String text = area.getText();
				int from = area.getSelectionEnd();
				int at = text.indexOf(what, from);
				if (at < 0) {
					at = text.indexOf(what);
				}
				if (at >= 0) {
					area.requestFocusInWindow();
					area.select(at, at + what.length());
				} else {
					getToolkit().beep();
				}
			}
		};
		find.addActionListener(search);
		field.addActionListener(search);
		findPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		findPanel.add(new JLabel("Find:"));
		findPanel.add(field);
		findPanel.add(find);
		bottom.add(findPanel, BorderLayout.WEST);
		pack();
	}
}
