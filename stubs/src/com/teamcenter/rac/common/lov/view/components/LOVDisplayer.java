/* Stand-in for the host client's LOVDisplayer: shows the list of values of an object's property as a choice of display values. A choice
 * by the user fires the property change "selectedValue" with the former and the new display value. */
package com.teamcenter.rac.common.lov.view.components;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.util.MandatoryMark;

public class LOVDisplayer extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JComboBox<String> combo = new JComboBox<String>();
	private final DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
	/** The values of the list, at the index of their display values. */
	private String[] values = new String[0];
	private String[] displays = new String[0];
	private Object selected;
	private final MandatoryMark mandatoryMark = new MandatoryMark(this);
	/** True while the program changes the choice: then no change is fired. */
	private boolean setting;

	/** For the property of the object; either may be null, then there is nothing to choose. */
	public LOVDisplayer(TCComponent component, TCPropertyDescriptor descriptor) {
		super(new BorderLayout());
		if (component != null && descriptor != null) {
			try {
				TCProperty property = component.getTCProperty(descriptor.getName());
				TCComponentListOfValues lov = property == null ? null : property.getLOV();
				if (lov != null) {
					ListOfValuesInfo info = lov.getListOfValues();
					values = info.getStringListOfValues();
					displays = info.getLOVDisplayValues();
				}
			} catch (TCException e) {
				setToolTipText(e.toString());
			}
		}
		model.addElement("");
		for (String display : displays) {
			model.addElement(display);
		}
		setting = true;
		combo.setModel(model);
		combo.setSelectedIndex(0);
		setting = false;
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (setting) {
					return;
				}
				Object old = selected;
				selected = combo.getSelectedItem();
				firePropertyChange("selectedValue", old, selected);
			}
		});
		add(combo, BorderLayout.CENTER);
	}

	/** The display value chosen; null when none is. */
	public Object getSelectedValue() {
		return selected == null || "".equals(selected) ? null : selected;
	}

	/** Chooses the display value (or the display value of the value) without firing a change. */
	public void setSelectedValue(Object value) {
		String s = value == null ? "" : value.toString();
		for (int i = 0; i < values.length && i < displays.length; i++) {
			if (values[i].equals(s) && model.getIndexOf(s) < 0) {
				s = displays[i];
			}
		}
		setting = true;
		if (model.getIndexOf(s) < 0) {
			model.addElement(s);
		}
		combo.setSelectedItem(s);
		setting = false;
		selected = s;
	}

	/** Chooses the value (shown by its display value) when nothing is chosen yet. */
	public void setDefaultValue(String value) {
		if (getSelectedValue() == null && value != null && value.length() > 0) {
			setSelectedValue(value);
		}
	}

	public void setMandatory(boolean flag) {
		mandatoryMark.set(flag);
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

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		mandatoryMark.paint(g);
	}
}
