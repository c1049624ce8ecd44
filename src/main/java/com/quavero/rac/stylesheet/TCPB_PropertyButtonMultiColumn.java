package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_GetComp;
import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Button to open LOV Values and copy the values to another fields.
 * Configuration: Needs a
 * preference for each MultiColumn field: (PropKey also supports a Dataset
 * prefix)
 * 
 * Prog.MultiCol.Col0|1|2|3|4|5= TC-Property Values Col0 should not be hidden
 * because it is the Filter of the LOV Prog.MultiCol.Col0|1|2|3|4|5.TITLE=title
 * override of the Property Label Prog.MultiCol.Col0|1|2|3|4|5.Hidden=flag
 * hidden column Prog.MultiCol.AnywhereInString=flag the filter can match an
 * sub-string inside the List Prog.MultiCol.RemoveBlanks=flag leading and
 * trailing blanks will be removed before the values will be copied Prog.LOV.refresh=flag if true - refresh the LOV every time
 * the List is opened
 */

public class TCPB_PropertyButtonMultiColumn extends TCPB_AbstractPropertyButton
		implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger
			.getLogger(TCPB_PropertyButtonMultiColumn.class);

	private TCComponentListOfValues _compLov;
	private PlmMCTable _table;
	private PlmMCTableModel _tableModel;

	/**
	 * Grid model over the LOV display strings, with one column for each "|" separated field. Row 0
	 * is the filter row. Rows 1 to _iRowCount show _valuesDisplay[row-1]. Row _iRowCount+1 is the
	 * manual entry row while it is shown. The model is also its own Comparator for sorting by
	 * _iSortCol.
	 */
	public class PlmMCTableModel extends AbstractTableModel implements Comparator {
		private static final long serialVersionUID = 9199875883165287173L;

		protected int _iColumCount;
		protected int _iRowCount;
		protected int _iSortCol;
		/**
		 * _values keeps the unfiltered LOV strings in LOV order. _valuesDisplay is sized to the
		 * full list and holds the current filtered and sorted subset in its first _iRowCount
		 * slots.
		 */
		protected String[] _values;
		protected String[] _valuesDisplay;
		protected String[] _strFilterValues;
		protected String[] _strTitles;
		protected boolean m_bShowManualEntryRow = false;
		protected boolean m_bEnableManualEntryRow = false;
		protected boolean m_bEnableAnywhereInString = false;
		protected boolean m_bRemoveBlanks = true;
		protected String[] m_strManualValues; // to keep track of Column values,
											   // if the Manual Enty Row is
											   // shown
		protected String m_szManualEntryKey = "+";
		protected boolean[] m_HiddenCols;
		protected boolean m_bPresetSelection = false;
		protected TCPB_FormProperty[] props;

		public PlmMCTableModel(String[] values, TCPB_FormProperty prop) {
			boolean bNeedImmediatelyFilter = false; // flag to trigger immediate
													 // filtering after model
													 // initialisation
			// get the list of possible Values from the LOV Component
			// values cannot change after calling this constructor
			_values = values;
			_iRowCount = _values.length;
			_valuesDisplay = new String[_iRowCount];
			for (int ii = 0; ii < _iRowCount; ii++) { // make a local copy
				_valuesDisplay[ii] = _values[ii];
			}
			// determine how many column exist
			// check the preference keys:
			// Prog.MultiCol.Col0|1|2...
			// get all column properties - also preset values
			_iColumCount = -1;
			// Counts Col0, Col1, ... up to the first missing or empty preference, so a gap ends
			// the column list. These keys are read without the dataset prefix.
			do {
				_iColumCount++;
			} while (_Reg
					.getString(prop._strPropKey + ".MultiCol.Col" + _iColumCount,
							"").length() != 0);

			// With no Col0, props, _strTitles and _strFilterValues stay unset and the model reports
			// zero columns.
			if (_iColumCount == 0) // Col0 is mandatory
			{
				logger.error("Need Pref:" + prop._strPropKey
						+ ".MultiCol.Col0..");
				return;
			}
			// create local data structure
			props = new TCPB_FormProperty[_iColumCount];
			_strTitles = new String[_iColumCount];
			_strFilterValues = new String[_iColumCount];
			m_HiddenCols = new boolean[_iColumCount];
			String datasetPrefix = "";
			// since subforms are embedded they would have identical prefs for
			// each instance
			// but to override it in the parent - the prefs carry a Dataset Name
			// in the
			// pref key, which uses the part of the prefKey after the dot "."
			if (_plmeasyProp._plmeasyForm instanceof TCPB_FormDataset) {
				String dskey = ((TCPB_FormDataset) _plmeasyProp._plmeasyForm)._sDSKey;
				// A plain "Dataset." key adds no prefix. Any other dataset key is put in front of
				// the per-form preference keys below.
				if (dskey.compareTo("Dataset.") != 0) {
					datasetPrefix = dskey; // this extra sDSKey String will be
										   // added on each reading of the pref;
				}
			}
			// get Manual Entry Row values
			m_bEnableManualEntryRow = _Reg
					.getBoolean(datasetPrefix + prop._strPropKey
							+ ".MultiCol.ManualEntry", false);
			m_szManualEntryKey = _Reg.getString(datasetPrefix
					+ prop._strPropKey + ".MultiCol.ManualEntryKey", "+");
			m_bEnableAnywhereInString = _Reg.getBoolean(datasetPrefix
					+ prop._strPropKey + ".MultiCol.AnywhereInString", false);
			m_bRemoveBlanks = _Reg.getBoolean(datasetPrefix + prop._strPropKey
					+ ".MultiCol.RemoveBlanks", true);
			m_bPresetSelection = _Reg.getBoolean(datasetPrefix
					+ prop._strPropKey + ".MultiCol.PresetSelection", false);

			for (int ii = 0; ii < _iColumCount; ii++) {
				// reset filter values '*' wildcard
				_strFilterValues[ii] = "*";
				// ---- get all column preferences ----
				// get the hidden flag
				m_HiddenCols[ii] = _Reg.getBoolean(datasetPrefix
						+ prop._strPropKey + ".MultiCol.Col" + ii + ".Hidden",
						false);
				// the reference of the PlmeasyProp object must be found
				String strPara = datasetPrefix
						+ _Reg.getString(prop._strPropKey + ".MultiCol.Col"
								+ ii, "");
				if (strPara.equals("NONE")) {
					props[ii] = null; // this is a column without a corresponding
									   // TC Property
				} else {
					props[ii] = prop._plmeasyForm._htTCPBProps
							.get(strPara);
				}
				// A column without a form property takes its header from the .TITLE preference,
				// defaulting to "Col" plus the index, e.g. "Col2".
				if (props[ii] != null) {
					_strTitles[ii] = props[ii]._strLabel;
				} else {
					_strTitles[ii] = _Reg.getString(prop._strPropKey
							+ ".MultiCol.Col" + ii + ".TITLE", "Col" + ii);
				}
				// PRESET SELECTION
				if (ii == 0
						&& m_bPresetSelection
						&& props[ii] != null
						&& props[ii].getProp() != null
						&& props[ii].getProp().getUIFValue() != null
						&& props[ii].getProp().getUIFValue().length() > 0) {
					// Only column 0 is preset, taking the form's current value as its filter as if
					// it had been typed. The filter is applied at the end of the constructor, once
					// every column filter holds "*", because filtering reads all of them.
					_strFilterValues[ii] = props[ii].getProp().getUIFValue();
					bNeedImmediatelyFilter = true; // will trigger standard
												   // flow: keypress -->
												   // setValueAt()
				}
			} // looping over all columns for preassignment of headlines,
			  // filters. help structurs ...
			// it is possible than there are no Manual Fields
			if (m_bEnableManualEntryRow) {
				// The manual entry row starts with the form's current values. Columns without a
				// property start empty.
				m_strManualValues = new String[_iColumCount];
				for (int inx = 0; inx < _iColumCount; inx++) {
					if (props[inx] != null && props[inx].getProp() != null) {
						m_strManualValues[inx] = props[inx].getProp()
								.getUIFValue(); // get Value from form
					} else {
						m_strManualValues[inx] = "";
					}
				}
			}
			// now -- after initialising - if there are filter values to set ->
			// apply
			if (bNeedImmediatelyFilter) { // will trigger standard flow:
										  // keypress --> setValueAt()
				setValueAt(_strFilterValues[0], 0, 0);
			}

		}

		/**
		 * Returns null for a column without a form property and for an index past the last column.
		 * Copying skips such columns.
		 */
		public TCPB_FormProperty getColumnProperty(int iColumn) {
			if (iColumn < _iColumCount) {
				return props[iColumn];
			}
			return null;
		}

		public boolean getIsColumnHidden(int iColumn) {
			if (iColumn < _iColumCount) {
				return m_HiddenCols[iColumn];
			}
			return false;
		}

		public boolean GetRemoveBlanks() {
			return m_bRemoveBlanks;
		}

		public int getColumnCount() {
			return _iColumCount;
		}

		/**
		 * Adds one row for the filter row, or two when the manual entry row is shown. For example,
		 * 5 matches give 6 rows, and the manual key gives 2 (filter plus manual row).
		 */
		public int getRowCount() {
			if (m_bEnableManualEntryRow && m_bShowManualEntryRow) {
				return _iRowCount + 2; // two row that do not map to the valuearry
									   // - Second Row is for manual entry
			}
			return _iRowCount + 1; // one row maps not to the value for mapping
								   // items 1:1 into the grid
		}

		/**
		 * Rows past _iRowCount return the manual values. The others return field "column" of the
		 * displayed LOV string.
		 */
		public Object getValueAt(int row, int column) {
			// FIRST Row stands for Filter Value
			if (row == 0) {
				return _strFilterValues[column];
			}
			// LAST Row stands for ManualValues
			if (row > _iRowCount) {
				return m_strManualValues[column];
			}
			// else return the values from the list
			TCPB_ParamLine pl = new TCPB_ParamLine(_valuesDisplay[row - 1], "|");
			return pl.GetParaString(column);
		}

		public String getColumnName(int column) {
			return _strTitles[column];
		}

		public Class getColumnClass(int column) {
			return new String().getClass();
		}

		public boolean isCellEditable(int row, int col) {
			// Filter row is editable
			if (row == 0) {
				return true; // filter row
			}
			// Manual Entry Row is editable if enabled
			if (m_bEnableManualEntryRow && row > _iRowCount) {
				return true; // Manual Entry
			}
			return false;

		}

		/**
		 * Orders LOV strings by their _iSortCol field using case-sensitive String.compareTo.
		 */
		public int compare(Object o1, Object o2) {
			TCPB_ParamLine pl1 = new TCPB_ParamLine((String) o1, "|");
			TCPB_ParamLine pl2 = new TCPB_ParamLine((String) o2, "|");
			return pl1.GetParaString(_iSortCol).compareTo(
					pl2.GetParaString(_iSortCol));
		}

		/**
		 * Sorts only the first _iRowCount entries, the currently shown matches. _values keeps LOV
		 * order, so the next filter change restores that order.
		 */
		public void Sort(int iCol) {
			_iSortCol = iCol; // Initialise Column to be sorted by
			Arrays.sort(_valuesDisplay, 0, _iRowCount, this);
			super.fireTableDataChanged();
		}

		/**
		 * A row 0 edit rebuilds _valuesDisplay from _values under the column filters. A manual
		 * entry row edit is stored in m_strManualValues. The table is redrawn in both cases
		 * because the row count can change.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			logger.info("setValueAt " + row + "." + column);
			// change value for filter
			// aValue is always a String
			if (row == 0) {
				// set new filter values
				_strFilterValues[column] = (String) aValue;
				// now apply new filter:
				// go through the list of values and use filter pattern for all
				// columns
				_iRowCount = 0; // initialize, after loop it should have the
								// amount of valid rows
				m_bShowManualEntryRow = false; // initialize, will be true if we
											   // have the "preamble" key
				for (int iRow = 0; !m_bShowManualEntryRow
						&& iRow < _values.length; iRow++) {
					boolean bInsert = true; // insert only if all filter apply
					for (int iCol = 0; !m_bShowManualEntryRow
							&& iCol < _iColumCount; iCol++) {
						// here we need a new ParamLine
						TCPB_ParamLine pl = new TCPB_ParamLine(_values[iRow],
								"|");
						// An emptied filter is stored back as "*", which matches every value.
						if (_strFilterValues[iCol].length() <= 0) {
							_strFilterValues[iCol] = "*"; // shall not be null
														  // or empty string
							aValue = "*";
						}
						// shortcut for all() -> empty filter string allows anything
						if (!_strFilterValues[iCol].equals("*")) {
							// there will come some patter magic to be applied
							// for making the filter pattern
							String filter = _strFilterValues[iCol];
							// Pattern magic
							if (m_bEnableManualEntryRow
									&& _strFilterValues[iCol]
											.equals(m_szManualEntryKey)) {
								// The manual entry key in any column ends both loops, shows no LOV
								// rows and adds the manual entry row.
								m_bShowManualEntryRow = true;
								bInsert = false;
								_iRowCount = 0; // force an empty
												// "selection"LOV
							} else {
								// Leading and trailing '*' are removed here and handled by the
								// anchors below.
								if (_strFilterValues[iCol].startsWith("*")) {
									filter = filter.substring(1);
								}
								if (_strFilterValues[iCol].endsWith("*")) {
									filter = filter.substring(0,
											filter.length() - 1);
								}
								// now escape special characters in the filter; backslash, '(', ')', '?', '|'
								// and '$' first, before the escapes below add backslashes of their own
								Pattern p1 = Pattern.compile("[\\\\()?|$]",
										Pattern.CASE_INSENSITIVE);
								Matcher m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\$0");
								//
								p1 = Pattern.compile("\\.",
										Pattern.CASE_INSENSITIVE);
								// '.' must be escaped before an inner '*' becomes ".*", otherwise
								// the dot of ".*" would be escaped too.
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\.");
								//
								p1 = Pattern.compile("\\*",
										Pattern.CASE_INSENSITIVE);
								// An inner '*' matches any run of characters, e.g. "A*B" becomes
								// "A.*B".
								m1 = p1.matcher(filter);
								filter = m1.replaceAll(".\\*");
								//
								p1 = Pattern.compile("\\+",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\+");
								//
								p1 = Pattern.compile("\\[",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\[");
								//
								p1 = Pattern.compile("\\]",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\]");
								//
								p1 = Pattern.compile("\\{",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\{");
								//
								p1 = Pattern.compile("\\}",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\}");
								//
								p1 = Pattern.compile("\\^",
										Pattern.CASE_INSENSITIVE);
								m1 = p1.matcher(filter);
								filter = m1.replaceAll("\\\\^");
								//
								// ----------------------------------------
								if (m_bEnableAnywhereInString) {
									// With AnywhereInString the filter may match anywhere.
									// Otherwise a filter without a leading '*' must match from the
									// start after optional blanks, and one without a trailing '*'
									// must match up to the end before optional blanks. E.g. "A*B"
									// gives "^ *A.*B *$", "AB*" gives "^ *AB", and "*AB*" gives
									// "AB".
									filter = "^.*" + filter;
								} else if (!_strFilterValues[iCol]
										.startsWith("*")) {
									filter = "^ *" + filter;
								}
								if (m_bEnableAnywhereInString) {
									filter = filter + ".*$";
								} else if (!_strFilterValues[iCol].endsWith("*")) {
									filter = filter + " *$";
								}
								// -- now the stinkin regex pattern is created
								Pattern mypattern = Pattern.compile(filter,
										Pattern.CASE_INSENSITIVE);
								Matcher mymatcher = mypattern
										.matcher(pl.GetParaString(iCol));
								// Matching is case-insensitive and uses find(), so an unanchored
								// side matches a substring.
								bInsert = bInsert && mymatcher.find();

							} // else pf Manual Entry Key
						} // if filter non - all
					} // for - filter evaluation one row
					// Matches are packed to the front of _valuesDisplay. Entries past _iRowCount
					// are stale and never shown.
					if (bInsert) {
						_valuesDisplay[_iRowCount] = _values[iRow];
						_iRowCount++;
					}
				}
			} else if (row > _iRowCount) { // last special row
				// Reached only for the manual entry row, the only editable row past the matches.
				m_strManualValues[column] = (String) aValue; // save value for
															 // future use
			}

			super.setValueAt(aValue, row, column);
			super.fireTableDataChanged();
		}
	}

	/**
	 * Popup table: a header click sorts by that column, and a double-click on a value row copies
	 * the row as Ok does.
	 */
	public class PlmMCTable extends JTable {
		private static final long serialVersionUID = -2912922268045664088L;

		PlmMCTableModel _dataModel;

		public PlmMCTable(PlmMCTableModel dataModel) {
			super(dataModel);
			_dataModel = dataModel;
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			MouseAdapter listMouseListener = new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					// The equality holds only for a plain left click with no modifier keys held.
					// left mouse button click on header for sorting
					if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 1) {
						int iCol = getColumnModel().getColumnIndexAtX(e.getX()); // get column for sorting
						logger.info("left mousebutton clicked on colum:" + iCol);
						_dataModel.Sort(iCol); // sorting ascending by the
											   // clicked column
					}

				}
			};

			getTableHeader().addMouseListener(listMouseListener);

			MouseAdapter selectMouseListener = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// After a double-click the popup closes even when the filter row is selected
					// and nothing is copied.
					if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {
						int iRow = _table.getSelectedRow();
						// Row 0 is the filter row and is never copied. The manual entry row is
						// copied like a LOV row.
						if (iRow > 0) {
							Pattern patlead = Pattern.compile("^ *",
									Pattern.CASE_INSENSITIVE);
							Pattern pattail = Pattern.compile(" *$",
									Pattern.CASE_INSENSITIVE);
							for (int ii = 0; ii < _tableModel.getColumnCount(); ii++) {
								if (_tableModel.getColumnProperty(ii) != null) {
									String newValue = _tableModel.getValueAt(iRow, ii)
											.toString();
									// here strip blanks please
									if (newValue != null
											&& _tableModel.GetRemoveBlanks() == true) {
										// Only spaces are stripped, not tabs. With RemoveBlanks
										// off, padding from the LOV string is copied as it stands.
										Matcher matblank = patlead
												.matcher(newValue);
										newValue = matblank.replaceAll("");
										matblank = pattail.matcher(newValue);
										newValue = matblank.replaceAll("");
									}
									_tableModel.getColumnProperty(ii)
											.setNewValue(newValue, null,
													TCPB_FormComponente.COMP_PLMEBUTTON);
								}
							}
						}
						postDown();
					}
				}
			};
			addMouseListener(selectMouseListener);
		}

		/**
		 * Only logs. Hidden column widths are set in initPopupWindow.
		 */
		public void setColumWidth() {
			logger.info("  setColumWidth");
		}
	}

	/**
	 * Constructor: initialize object
	 */
	public TCPB_PropertyButtonMultiColumn() {
		super();
		setIcon(Registry.getRegistry("com.teamcenter.rac.common.lov.lov")
				.getImageIcon("lov.ICON"));
	}

	public void init(TCPB_Form plmeasyForm, TCPB_FormReg reg,
			String strCompPreFix, String strPropKey, TCPB_FormProperty plmeasyProp) {
		super.init(plmeasyForm, reg, strCompPreFix, strPropKey, plmeasyProp);
		// actionPerformed reacts only to "ok" and "cancel", so this button's own clicks do nothing
		// there.
		addActionListener(this);
		setActionCommand("MultiColumn"); // not meaningfull but works for the
										 // action listener
	}

	/**
	 * 
	 * ActionListener
	 * 
	 * Handles the Ok and Cancel buttons of the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		logger.debug("TCPB_PropertyButtonMultiColumn.actionPerformed() "
				+ e.getActionCommand());
		if (e.getActionCommand().equals("cancel")) {
			postDown();
		}
		if (e.getActionCommand().equals("ok")) {
			int iRow = _table != null ? _table.getSelectedRow() : -1;
			// With the filter row or nothing selected (-1), or no table, nothing is copied, but the
			// popup still closes.
			if (iRow > 0) {
				Pattern patlead = Pattern.compile("^ *",
						Pattern.CASE_INSENSITIVE);
				Pattern pattail = Pattern.compile(" *$",
						Pattern.CASE_INSENSITIVE);
				for (int ii = 0; ii < _tableModel.getColumnCount(); ii++) {
					// Hidden columns are copied too. Only columns with a form property receive a
					// value.
					if (_tableModel.getColumnProperty(ii) != null) {
						String newValue = _tableModel.getValueAt(iRow, ii)
								.toString();
						// here strip blanks please
						if (newValue != null
								&& _tableModel.GetRemoveBlanks() == true) {
							Matcher matblank = patlead.matcher(newValue);
							newValue = matblank.replaceAll("");
							matblank = pattail.matcher(newValue);
							newValue = matblank.replaceAll("");
						}
						_tableModel.getColumnProperty(ii)
								.setNewValue(newValue, null,
										TCPB_FormComponente.COMP_PLMEPROPBUTTON);
					}
				}
			}
			postDown();
		}
	}

	/*
	 * generate and init popup window content of the multi column LOV;
	 * selecting an entry will fill all corresponding fields
	 * configured for the columns
	 */
	public void initPopupWindow() {
		logger.debug("TCPB_PropertyButtonMultiColumn.initPopupWindow()");
		JPanel popupPanel = new JPanel();
		getPanel().add(popupPanel);
		setPopupTitle(_plmeasyProp._strLabel);
		popupPanel.setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		JButton okButton = new JButton("    Ok    ");
		buttonPanel.add(okButton);
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		JButton cancelButton = new JButton("Cancel");
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		popupPanel.add(BorderLayout.SOUTH, buttonPanel);
		// now create LOV
		if (_plmeasyProp.getProp() == null) {
			// Without a TC property the popup keeps only the Ok and Cancel buttons and has no
			// table.
			logger.debug("TCProperty is not set: " + _plmeasyProp._strPropKey);
			return;
		}
		logger.debug("Get MCLOV configuration for: " + _plmeasyProp._strPropKey);
		String sLov0 = _Reg.getString(_plmeasyProp._strPropKey + ".LOV", "");
		// A group-specific .LOV.<group> preference overrides the plain .LOV preference.
		String sLov = _Reg.getString(_plmeasyProp._strPropKey + ".LOV."
				+ _plmeasyForm._strActGroup, sLov0);
		boolean bLovRefresh = _Reg.getBoolean(_plmeasyProp._strPropKey
				+ ".LOV.refresh", false);
		try {
			if (sLov.length() > 0) {
				_compLov = TCPB_GetComp.findLov(_plmeasyForm._Session, sLov);
			}
			// A named LOV that is not found falls back to the property's own LOV. If _compLov was
			// set on an earlier call and no LOV is named, that earlier one is reused. With no LOV
			// at all, the button turns yellow and the popup has no table.
			if (_compLov == null) {
				_compLov = _plmeasyProp.getProp().getLOV();
			}
			if (_compLov == null) {
				setBackground(Color.yellow);
				return;
			}
			// Objekt with Values found and able to populate the structure for
			// user interaction
			if (bLovRefresh) {
				// The LOV is re-read only when .LOV.refresh is set.
				_compLov.refresh();
			}
			// The column count comes from the Col preferences, not from the LOV strings, so fields
			// past the last configured column are not shown.
			_tableModel = new PlmMCTableModel(
					_compLov.getListOfValues().getLOVDisplayValues(),
					_plmeasyProp);
			_table = new PlmMCTable(_tableModel);
			logger.debug("We have " + _tableModel.getColumnCount()
					+ " columns based on LOV");
			for (int inx = 0; inx < _tableModel.getColumnCount(); inx++) {
				if (_tableModel.getIsColumnHidden(inx)) {
					// Hidden columns get zero width and cannot be resized open, but their values
					// are still copied on Ok.
					_table.getColumnModel().getColumn(inx).setWidth(0);
					_table.getColumnModel().getColumn(inx).setMaxWidth(0);
					_table.getColumnModel().getColumn(inx).setMinWidth(0);
					_table.getColumnModel().getColumn(inx)
							.setPreferredWidth(0);
					_table.getColumnModel().getColumn(inx).setResizable(false);
				}
			}
			JScrollPane scrollpane = new JScrollPane(_table);
			popupPanel.add(BorderLayout.CENTER, scrollpane);
		} catch (TCException e) {
			logger.error("TCException setNewValue Date:" + e.toString());
		}
	}
}
