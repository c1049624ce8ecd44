/* Stand-in for the host client's HierarchicalLOVComponent: an editable combo box of a hierarchical list of values: each value is followed
 * by the values of its sub-list, indented. Choosing an entry puts its value in the text field and fires an action event. */
package com.teamcenter.rac.common.lov;

import java.awt.Component;
import java.awt.Graphics;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.MandatoryMark;
import com.teamcenter.rac.util.combobox.iComboBox;

public class HierarchicalLOVComponent extends iComboBox {
	private static final long serialVersionUID = 1L;

	private final TCComponentListOfValues lov;
	private final MandatoryMark mandatoryMark = new MandatoryMark(this);

	/** A value of the list at its depth in the hierarchy; shows as the value. */
	static class Entry {
		final String value;
		final int depth;

		Entry(String value, int depth) {
			this.value = value;
			this.depth = depth;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/** For the list; the property (may be null) gives the value shown first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HierarchicalLOVComponent(TCComponentListOfValues lovComponent, TCProperty property, boolean isMandatory) {
		super();
		lov = lovComponent;
		mandatoryMark.set(isMandatory);
		String text = property == null ? "" : property.getUIFValue();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		addEntries(model, lov, 0, new HashSet<TCComponentListOfValues>());
		model.setSelectedItem(text);
		setModel(model);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				String indent = "";
				if (value instanceof Entry) {
					for (int i = 0; i < ((Entry) value).depth; i++) {
						indent += "    ";
					}
				}
				return super.getListCellRendererComponent(list, indent + (value == null ? "" : value), index, selected, focus);
			}
		});
		getTextField().setText(text);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addEntries(DefaultComboBoxModel model, TCComponentListOfValues list, int depth,
			Set<TCComponentListOfValues> seen) {
		if (list == null || !seen.add(list)) {
			return;
		}
		try {
			String[] values = list.getListOfValues().getStringListOfValues();
			for (int i = 0; i < values.length; i++) {
				model.addElement(new Entry(values[i], depth));
				addEntries(model, list.getListOfFilterAtIndex(i), depth + 1, seen);
			}
		} catch (TCException e) {
			model.addElement(new Entry("(" + e + ")", depth));
		}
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
