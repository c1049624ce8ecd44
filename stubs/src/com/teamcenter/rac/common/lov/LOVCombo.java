/* Stand-in for the host client's list-of-values combo boxes: how LOVUIComponent and PropertyLOVCombobox offer a list's values; part of
 * the stand-in, not a class of the host. */
package com.teamcenter.rac.common.lov;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.combobox.iComboBox;

public final class LOVCombo {
	private LOVCombo() {
	}

	/**
	 * Offers the list's values in the combo box (none for a null list; when the list cannot be read, the error is the tool tip of
	 * errorTip) and shows the text, chosen before the model is set so that no listener hears of it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void offer(iComboBox combo, TCComponentListOfValues lov, String text, JComponent errorTip) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if (lov != null) {
			try {
				for (String value : lov.getListOfValues().getStringListOfValues()) {
					model.addElement(value);
				}
			} catch (TCException e) {
				errorTip.setToolTipText(e.toString());
			}
		}
		model.setSelectedItem(text);
		combo.setModel(model);
		combo.setText(text);
	}
}
