/* Stand-in for the host client's LOVUIComponent: a field for a value from a list of values: an editable combo box that offers the list's
 * values once a list is set, and takes any typed text without one. */
package com.teamcenter.rac.common.lov;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.combobox.iComboBox;

public class LOVUIComponent extends JPanel {
	private static final long serialVersionUID = 1L;

	private final iComboBox combo = new iComboBox();
	private String defaultValue;

	public LOVUIComponent() {
		super(new BorderLayout());
		add(combo, BorderLayout.CENTER);
	}

	/**
	 * Offers the list's values. The property (may be null) gives the value to show; otherwise the text stays, or when it is empty the
	 * default value is shown.
	 */
	public void setLovComponent(TCComponentListOfValues lovComponent, TCProperty property) {
		String text = property != null ? property.getUIFValue() : getText();
		if (text.length() == 0 && defaultValue != null) {
			text = defaultValue;
		}
		LOVCombo.offer(combo, lovComponent, text, this);
	}

	public void setText(String text) {
		combo.setText(text == null ? "" : text);
	}

	/** The value typed or chosen. */
	public String getText() {
		return combo.getTextField().getText();
	}

	/** Selects the value in the list (it need not be one of the list's values) and shows it. */
	public void setSelectedValue(String value) {
		combo.setSelectedItem(value == null ? "" : value);
		setText(value);
	}

	/** The value shown when a list is set while the field is empty. */
	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		combo.setToolTipText(text);
	}
}
