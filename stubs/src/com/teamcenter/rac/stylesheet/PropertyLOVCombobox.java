/* Stand-in for the host client's PropertyLOVCombobox: an editable combo box of the values of a list of values; the value may also be
 * typed. A mandatory value is marked with a red corner. */
package com.teamcenter.rac.stylesheet;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.DefaultComboBoxModel;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.combobox.iComboBox;

public class PropertyLOVCombobox extends iComboBox {
	private static final long serialVersionUID = 1L;

	private boolean mandatory;

	public PropertyLOVCombobox() {
		super();
	}

	/** Offers the list's values; null offers none. The text shown stays as it is, and no action event is fired. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setLOVComponent(TCComponentListOfValues lovComponent) {
		String text = getTextField().getText();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if (lovComponent != null) {
			try {
				for (String value : lovComponent.getListOfValues().getStringListOfValues()) {
					model.addElement(value);
				}
			} catch (TCException e) {
				setToolTipText(e.toString());
			}
		}
		// chosen before the model is set, so no listener hears of it
		model.setSelectedItem(text);
		setModel(model);
		getTextField().setText(text);
	}

	public void setMandatory(boolean flag) {
		mandatory = flag;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (mandatory) {
			int w = getWidth();
			g.setColor(Color.red);
			g.fillPolygon(new int[] { w - 7, w, w }, new int[] { 0, 0, 7 }, 3);
		}
	}
}
