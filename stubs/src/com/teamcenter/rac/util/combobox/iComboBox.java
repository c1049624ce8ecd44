/* Stand-in for the host client's iComboBox: called members only. */
package com.teamcenter.rac.util.combobox;

import javax.swing.JTextField;

/** An editable combo box whose text is typed into a text field. */
public class iComboBox extends javax.swing.JComboBox {
	public iComboBox() {
		setEditable(true);
	}

	/** The editor's text field. */
	public JTextField getTextField() {
		return (JTextField) getEditor().getEditorComponent();
	}

	public void setText(String text) {
		getTextField().setText(text);
	}
}
