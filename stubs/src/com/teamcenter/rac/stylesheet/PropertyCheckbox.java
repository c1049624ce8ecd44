/* Stand-in for the host client's PropertyCheckbox: a check box for a property value; ticked stands for its selected value (e.g. "Y"). */
package com.teamcenter.rac.stylesheet;

import javax.swing.JCheckBox;

public class PropertyCheckbox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	/** The property value a ticked box stands for. */
	private String selectedValue = "true";

	public PropertyCheckbox() {
		super();
	}

	public void setSelectedValue(String value) {
		selectedValue = value == null ? "" : value;
	}

	public String getSelectedValue() {
		return selectedValue;
	}
}
