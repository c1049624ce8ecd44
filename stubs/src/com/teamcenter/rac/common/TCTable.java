/* Stand-in for the host client's TCTable: a read-only table with a row per object and a column per property; a cell shows the object's
 * value of that property as the user sees it. */
package com.teamcenter.rac.common;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

public class TCTable extends JTable {
	private static final long serialVersionUID = 1L;

	/** The property of each column. */
	private String[] propertyNames;
	/** False until the headers show display names. */
	private boolean displayNamesShown;

	/** With a column per property, headed by the property name until rows come. The session is not needed here. */
	public TCTable(TCSession session, String[] columns) {
		super(new DefaultTableModel(columns, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		propertyNames = columns.clone();
	}

	/** Sets the properties of the columns (properties of the type, which is not needed here); the rows already there are dropped. */
	public void setColumnNames(String[] names, String type) {
		propertyNames = names.clone();
		displayNamesShown = false;
		((DefaultTableModel) getModel()).setDataVector(new Object[0][], names);
	}

	/** The preferred widths in pixels, in column order; an entry that is not a number leaves its column as it is. */
	public void setColumnWidths(String[] widths) {
		for (int i = 0; i < widths.length && i < getColumnModel().getColumnCount(); i++) {
			try {
				TableColumn column = getColumnModel().getColumn(i);
				column.setPreferredWidth(Integer.parseInt(widths[i].trim()));
			} catch (NumberFormatException e) {
				// keep the width
			}
		}
	}

	/** Adds a row of the object's values; a property the object does not have gives an empty cell. The first row names the headers. */
	public void addRow(TCComponent component) {
		Object[] row = new Object[propertyNames.length];
		String[] headers = new String[propertyNames.length];
		for (int i = 0; i < propertyNames.length; i++) {
			headers[i] = propertyNames[i];
			try {
				TCProperty property = component.getTCProperty(propertyNames[i]);
				if (property != null) {
					row[i] = property.getUIFValue();
					headers[i] = property.getPropertyDisplayName();
				} else {
					row[i] = "";
				}
			} catch (TCException e) {
				row[i] = "";
			}
		}
		((DefaultTableModel) getModel()).addRow(row);
		if (!displayNamesShown) {
			displayNamesShown = true;
			for (int i = 0; i < headers.length && i < getColumnModel().getColumnCount(); i++) {
				getColumnModel().getColumn(i).setHeaderValue(headers[i]);
			}
			if (getTableHeader() != null) {
				getTableHeader().repaint();
			}
		}
	}
}
