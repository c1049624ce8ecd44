/* Stand-in for the host client's PropertyLOVCombobox: an editable combo box of the values of a list of values; the value may also be
 * typed. A mandatory value is marked with a red corner. */
package com.teamcenter.rac.stylesheet;

import java.awt.Graphics;

import com.teamcenter.rac.common.lov.LOVCombo;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.util.MandatoryMark;
import com.teamcenter.rac.util.combobox.iComboBox;

public class PropertyLOVCombobox extends iComboBox {
	private static final long serialVersionUID = 1L;

	private final MandatoryMark mandatoryMark = new MandatoryMark(this);

	public PropertyLOVCombobox() {
		super();
	}

	/** Offers the list's values; null offers none. The text shown stays as it is, and no action event is fired. */
	public void setLOVComponent(TCComponentListOfValues lovComponent) {
		LOVCombo.offer(this, lovComponent, getTextField().getText(), this);
	}

	public void setMandatory(boolean flag) {
		mandatoryMark.set(flag);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		mandatoryMark.paint(g);
	}
}
