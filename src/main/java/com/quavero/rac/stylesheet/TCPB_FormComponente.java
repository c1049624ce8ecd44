/*
 * Builds one Swing input widget, with its label, for a single form property that registry keys
 * describe, and keeps the widget and that property in step. initialize chooses the widget from the
 * type string, registers it with the form and stores a COMP_* code in _iType, which every later
 * method switches on. initComponent then sets the label text, the input length limit and the
 * starting value, and check_RW_Mand_Enable decides writability from the property, its read-only
 * settings and the active group and role. User edits come back through the key, item, action and
 * property-change listeners into _plmeasyProp.setNewValue. Values pushed in go through the
 * setNewValue overloads; the String one applies default-value, initial-value and length rules
 * before it updates the widget. initialize temporarily reassigns the shared _strPropKey while it
 * registers helper properties and restores it afterwards.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ErrorBox;
import com.quavero.rac.tools.TCPB_GetComp;
import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.common.lov.HierarchicalLOVComponent;
import com.teamcenter.rac.common.lov.view.components.LOVDisplayer;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.PropertyCheckbox;
import com.teamcenter.rac.stylesheet.PropertyDateButton;
import com.teamcenter.rac.stylesheet.PropertyLOVButton;
import com.teamcenter.rac.stylesheet.PropertyLOVCombobox;
import com.teamcenter.rac.stylesheet.PropertyTextArea;
import com.teamcenter.rac.stylesheet.PropertyTextField;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.combobox.iComboBox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Each instance serves one property and registers itself as the listener on the widget it creates,
 * so every callback reads this instance's _iType, _plmeasyProp and _strPropKey.
 */
public class TCPB_FormComponente implements ActionListener, KeyListener, FocusListener, ChangeListener, ItemListener,
		PropertyChangeListener {
	private static final Logger logger = Logger.getLogger(TCPB_FormComponente.class);

	/**
	 * Widget-kind codes stored in _iType; the negative codes mark the static LAB/URL and SEP
	 * entries, which setMand, initValues and the setNewValue overloads skip.
	 */
	final static int COMP_SEPARATOR = -2;
	final static int COMP_LABEL = -1;
	final static int COMP_UNKNOW = 0;
	final static int COMP_TEXTFIELD = 2;
	final static int COMP_LOV = 3;
	final static int COMP_MULICOL_LOV = 4;
	final static int COMP_TEXTARRAY = 5;
	final static int COMP_CHECKBOX = 6;
	final static int COMP_DATEBUTTON = 7;
	final static int COMP_PLMEBUTTON = 8;
	final static int COMP_PLMEPROPBUTTON = 9;
	final static int COMP_COMBI_FIELD = 10;
	final static int COMP_HIERARCHICAL_LOV = 11;
	final static int COMP_DESC_LOV = 12;
	final static int COMP_AUTO_LOV = 13;

	/**
	 * Case-conversion modes read from "<key>.AutoConvertCase"; keyReleased and the LOV branches of
	 * itemStateChanged apply them.
	 */
	final static int COMP_AUTO_CONVERT_NONE = 0;
	final static int COMP_AUTO_CONVERT_UPPER = 1;
	final static int COMP_AUTO_CONVERT_LOWER = 2;

	/**
	 * True while the widget shows the red error background; setError compares against it so that
	 * it acts only on a change of state.
	 */
	private boolean _bErr;
	/**
	 * Set once by setDefault after a default value has been filled in; while this or _bErr is
	 * true, check_RW_Mand_Enable leaves the widget background alone.
	 */
	private boolean _bMand;
	protected JComponent _componentLabel;
	protected JComponent _component;
	private TCPB_AbstractButton _buttonPLME;
	private TCPB_AbstractPropertyButton _buttonPLMEProp;
	/**
	 * Separator texts for a COMBIFLD, split at "~"; the entry at index i goes in front of the i-th
	 * component value, and one more follows the last value.
	 */
	private TCPB_ParamLine _plCombiFieldFormat;
	/**
	 * Properties whose values are joined, in list order, into the COMBIFLD text; the order matches
	 * the "<key>.Components" entry.
	 */
	private Vector<TCPB_FormProperty> _listTCPBPropsCombiField;
	public TCPB_Form _plmeasyForm;
	public TCPB_FormProperty _plmeasyProp;
	/**
	 * Property named by "<key>.DefaultValue"; setNewValue takes its value whenever the incoming
	 * value is empty or counts as zero.
	 */
	public TCPB_FormProperty _plmeasyPropDefault;
	/**
	 * Property named by "<key>.MandatoryProp"; when its UIF value fully matches
	 * _strMandatoryPattern, check_RW_Mand_Enable makes this property mandatory.
	 */
	public TCPB_FormProperty _plmeasyPropMandatory;
	public String _strMandatoryPattern;
	public TCPB_FormReg _Reg;
	/**
	 * One of the COMP_* codes; 0 (COMP_UNKNOW) until initialize assigns a kind.
	 */
	public int _iType;
	public String _strCompPreFix;
	/**
	 * Button text captured on the SELECTED event of a multi-column LOV; the DESELECTED handler
	 * compares against it.
	 */
	private String _strLastMCLOVValue;
	public String _strPropKey;
	public String _strType;
	public String _strLenInfo;
	protected TCComponentListOfValues _lov;
	/**
	 * Background restored when an error clears; initialize replaces it with the widget's own
	 * background once the widget is built.
	 */
	private Color _colorOrg;
	/**
	 * Background used for read-only fields, fixed in the constructor; check_RW_Mand_Enable
	 * switches between this and white.
	 */
	private Color _colorReadOnlyBackground;
	/**
	 * Effective input limit computed by setInputLen, the smaller of the type limit and any
	 * "<key>.MaxInputLength".
	 */
	public int _dMaxInputLength;
	public int _autoConvertCase;
	/**
	 * Mirrors the TC_Allow_Longer_ID_Name preference; while false, setNewValue may cap object_name
	 * and item_id values at 32 characters.
	 */
	private boolean _TC_Allow_Longer_ID_Name = false;

	/**
	 * Stores the configuration strings and works out the read-only background: the platform
	 * rendering default first, and only when that is null the ReadOnlyBackground.RED/GREEN/BLUE
	 * keys. Each key is read from the component registry, falling back to the application registry
	 * and then to 220. No widget is built until initialize.
	 */
	public TCPB_FormComponente(String strType, String strPropKey, String strLenInfo, TCPB_Form plmeasyForm,
			TCPB_FormReg reg, String strCompPreFix) {
		logger.info(
				"Entering TCPB_FormComponente v10.1.0( " + strType + ", " + strPropKey + ", " + strCompPreFix + ")");
		_Reg = reg;
		_plmeasyForm = plmeasyForm;
		_bErr = false;
		_bMand = false;

		_colorOrg = AbstractRendering
				.getReadOnlyBackgroundColor(Registry.getRegistry(PropertyTextField.class));
		if (_colorOrg == null) {

			int iRed = _Reg.getInt(
					"ReadOnlyBackground.RED", _plmeasyForm._appReg.getInt("ReadOnlyBackground.RED", 220));
			// Out-of-range values are replaced, not clamped: a configured 300 becomes 220. This
			// keeps the java.awt.Color constructor from rejecting the channel.
			if (iRed < 0 || iRed > 255)
				iRed = 220;
			int iGreen = _Reg.getInt(
					"ReadOnlyBackground.GREEN", _plmeasyForm._appReg.getInt("ReadOnlyBackground.GREEN", 220));
			if (iGreen < 0 || iGreen > 255)
				iGreen = 220;
			int iBlue = _Reg.getInt(
					"ReadOnlyBackground.BLUE", _plmeasyForm._appReg.getInt("ReadOnlyBackground.BLUE", 220));
			if (iBlue < 0 || iBlue > 255)
				iBlue = 220;
			_colorOrg = new Color(iRed, iGreen, iBlue);
		}
		_colorReadOnlyBackground = _colorOrg;
		_strType = strType;
		_strPropKey = strPropKey;
		_strCompPreFix = strCompPreFix;
		_strLenInfo = strLenInfo;

		_TC_Allow_Longer_ID_Name = false;
		// If the preference lookup throws, the error is shown to the user and the flag stays
		// false, so the 32-character cap remains possible.
		try {
			TCPreferenceService prefService = _plmeasyForm._Session
					.getPreferenceService();
			Boolean allowLonger = prefService
					.getLogicalValue("TC_Allow_Longer_ID_Name");
			_TC_Allow_Longer_ID_Name = allowLonger != null ? allowLonger : false;
		} catch (Exception ex) {
			TCPB_ErrorBox.show(ex);
		}

		// Only "upper" or "lower", in any letter case, switch conversion on; a missing key or any
		// other text means no conversion.
		String strAutoConvertCase = _Reg
				.getString(strPropKey + ".AutoConvertCase", "none");
		if (strAutoConvertCase.compareToIgnoreCase("upper") == 0) {
			_autoConvertCase = COMP_AUTO_CONVERT_UPPER;
		} else if (strAutoConvertCase.compareToIgnoreCase("lower") == 0) {
			_autoConvertCase = COMP_AUTO_CONVERT_LOWER;
		} else {
			_autoConvertCase = COMP_AUTO_CONVERT_NONE;
		}
		logger.info("Leaving TCPB_FormComponente");
	}

	/**
	 * Builds the widget and its label for _strType and returns the widget. It returns null when a
	 * button class is not configured or cannot be loaded, or when reading the LOV property throws
	 * a TCException. Every non-button, non-static kind leaves the method disabled or non-editable
	 * with the read-only background; initComponent later decides the real state.
	 */
	public JComponent initialize() {
		_component = new JLabel(_strType);
		_componentLabel = new JLabel(_strPropKey);

		// Plain buttons take their class name from "<key>.TCPB_Button", falling back to
		// "<key>.PLMEButton". They get no form property and skip the read-only setup at the end.
		if (_strType.equals("PLMEButton") || _strType.equals("TCPB_Button")) {
			_componentLabel = new JLabel(_strPropKey);
			try {
				String strClass_old = _Reg.getString(_strPropKey + ".PLMEButton",
						"");
				String strClass = _Reg.getString(_strPropKey + ".TCPB_Button",
						strClass_old);
				if (strClass.length() == 0) {
					logger.error("Need Preference:" + _strPropKey + ".class");
					logger.info("Leaving TCPB_FormComponente");
					return null;
				}
				// The class is created through its no-argument constructor and must be a
				// TCPB_AbstractButton; init then binds it to the form, registry and prefix.
				_buttonPLME = (TCPB_AbstractButton) Class.forName(strClass)
						.newInstance();
				_buttonPLME.init(_plmeasyForm, _Reg, _strCompPreFix);
				_component = _buttonPLME;
				_iType = TCPB_FormComponente.COMP_PLMEBUTTON;
			} catch (ClassNotFoundException e) {
				logger.error(e.toString());
				logger.info("Leaving TCPB_FormComponente");
				return null;
			} catch (InstantiationException e) {
				logger.error(e.toString());
				logger.info("Leaving TCPB_FormComponente");
				return null;
			} catch (IllegalAccessException e) {
				logger.error(e.toString());
				logger.info("Leaving TCPB_FormComponente");
				return null;
			}
		} else if (_strType.equals("LAB") || _strType.equals("URL")) {
			logger.debug("LABEL: " + _strPropKey + "," + _strLenInfo);
			// A LAB entry is treated as a link when its key starts with "http" in any letter case,
			// just as an explicit URL entry is.
			boolean bURL = _strType.equals("URL")
					|| _strPropKey != null
							&& _strPropKey.toLowerCase().startsWith("http");
			if (bURL) {
				logger.debug("***adding URL***");
				String szUrlClean = _strPropKey.toLowerCase();
				szUrlClean = szUrlClean.replaceAll("[\\/][\\/]*", "/");

				if (szUrlClean.indexOf(":/") >= 0)
					szUrlClean = szUrlClean.substring(szUrlClean.indexOf(":/") + 2);

				szUrlClean = szUrlClean.replaceAll("[:/?=&]", "_");

				logger.debug("Label-lookup using: "
						+ szUrlClean + ".ALTTEXT");

				_componentLabel = new TCPB_UrlLabel(_Reg.getString(szUrlClean
						+ ".ALTTEXT", _strPropKey), _strPropKey);
			} else {
				_componentLabel = new JLabel(_strPropKey);
			}
			// For static labels the third configuration field is the text shown beside the label,
			// not a length.
			_component = new JLabel(_strLenInfo);
			_plmeasyProp = new TCPB_FormProperty(this, _component);
			_iType = COMP_LABEL;
		} else if (_strType.equals("SEP")) {
			_componentLabel = new Separator();
			_component = new Separator();
			_plmeasyProp = new TCPB_FormProperty(this, _component);
			_iType = TCPB_FormComponente.COMP_SEPARATOR;
		} else {

			String strKeepOrigPropKey = _strPropKey;
			// Provisional property object, so that _strLabel and _strTip can be read while the
			// widget is built; for most kinds it is replaced by the form-registered property near
			// the end.
			_plmeasyProp = new TCPB_FormProperty(this, _component, false);

			// The length info is comma-separated: one column count for fields, such as "40", or
			// columns and rows for text areas, such as "30,5". Missing entries fall back to each
			// branch's defaults.
			TCPB_ParamLine plLenInfo = new TCPB_ParamLine(_strLenInfo, ",");
			_componentLabel = new JLabel(_plmeasyProp._strLabel);

			// _strPropKey is switched to the default-value key while addProperty runs, so the call
			// receives this component carrying that key. The original key is restored immediately
			// so that every later lookup uses it.
			String szDfltVal = _Reg.getString(_strPropKey + ".DefaultValue",
					"");
			if (szDfltVal.length() > 0) {
				_strPropKey = szDfltVal;
				_plmeasyPropDefault = _plmeasyForm.addProperty(this, _component,
						false);
				_strPropKey = strKeepOrigPropKey;
			} else
				_plmeasyPropDefault = null;

			// Same swap for the mandatory-control property. The pattern is read while the key is
			// still swapped, so its key is "<mandatory key>.MandatoryPattern", not "<own
			// key>.MandatoryPattern".
			String szMand = _Reg.getString(_strPropKey + ".MandatoryProp",
					"");
			if (szMand.length() > 0) {
				_strPropKey = szMand;
				_plmeasyPropMandatory = _plmeasyForm.addProperty(this, _component,
						false);
				_strMandatoryPattern = _Reg
						.getString(_strPropKey + ".MandatoryPattern", "");
				_strPropKey = strKeepOrigPropKey;
			} else
				_plmeasyPropMandatory = null;

			// Property buttons are registered with the form before init, so the button receives
			// its registered property; for this kind the generic registration at the end is
			// skipped.
			if (_strType.equals("PLMEPropButton")
					|| _strType.equals("TCPB_PropButton")) {
				_componentLabel = new JLabel(_strPropKey);
				try {
					String strClass_old = _Reg.getString(_strPropKey
							+ ".PLMEPropButton", "");
					String strClass = _Reg.getString(_strPropKey
							+ ".TCPB_PropButton", strClass_old);
					if (strClass.length() == 0) {
						logger.error("Need Preference:" + _strPropKey + ".class");
						_component = new JLabel("Need ClassDef" + ":" + _strType);
						logger.info("Leaving TCPB_FormComponente");
						return null;
					}
					logger.info("#Load TCPB_PropButton:" + strClass);
					_buttonPLMEProp = (TCPB_AbstractPropertyButton) Class.forName(
							strClass).newInstance();
					_plmeasyProp = _plmeasyForm.addProperty(this, _buttonPLMEProp);
					_buttonPLMEProp.init(_plmeasyForm, _Reg, _strCompPreFix,
							_strPropKey, _plmeasyProp);
					_component = _buttonPLMEProp;
					_iType = TCPB_FormComponente.COMP_PLMEPROPBUTTON;
					if (_plmeasyProp._strTip.length() > 0) {
						_buttonPLMEProp.setToolTipText(_plmeasyProp._strTip);
					}
				} catch (ClassNotFoundException e) {
					logger.error(e.toString());
				} catch (InstantiationException e) {
					logger.error(e.toString());
				} catch (IllegalAccessException e) {
					logger.error(e.toString());
				}
				if (_component == null) {
					_component = new JLabel("Err loadClass" + ":" + _strType);
				}
				// Reads the button's own background so that setError can restore it.
				_colorOrg = _component.getBackground();
				logger.info("Leaving TCPB_FormComponente");
			}

			else if (_strType.equals("COMBIFLD")) {
				// The text field displays a composite of several other properties. Each key listed
				// in "<key>.Components" is registered against this same text field, with
				// _strPropKey switched to that key for the call.
				_iType = COMP_COMBI_FIELD;
				PropertyTextField _tf = new PropertyTextField();
				_tf.setColumns(plLenInfo.GetParaInt(0, 10));
				_tf.addKeyListener(this);
				_tf.addFocusListener(this);
				_tf.setOpaque(true);
				_tf.setBackground(Color.WHITE);
				if (_plmeasyProp._strTip.length() > 0) {
					_tf.setToolTipText(_plmeasyProp._strTip);
				}
				_component = _tf;

				TCPB_ParamLine pl = new TCPB_ParamLine(_Reg.getString(_strPropKey
						+ ".Components", ""), "~");

				_plCombiFieldFormat = new TCPB_ParamLine(_Reg.getString(
						_strPropKey + ".Separators", ""), "~");
				_listTCPBPropsCombiField = new Vector<TCPB_FormProperty>();
				String strOrigPropKey = _strPropKey;
				// Loop order fixes the order of _listTCPBPropsCombiField, which setNewValue
				// interleaves with the separators.
				for (int ii = 0; ii < pl.getLength(); ii++) {
					_strPropKey = pl.GetParaString(ii);
					TCPB_FormProperty plmeasyProp = _plmeasyForm.addProperty(
							this, _component);
					_listTCPBPropsCombiField.add(plmeasyProp);
				}
				_strPropKey = strOrigPropKey;
			} else if (_strType.equals("URLFLD")) {
				// URLFLD shares COMP_TEXTFIELD, so setNewValue and getUIValueString test
				// instanceof to reach the URL label instead of a text field.
				_iType = COMP_TEXTFIELD;

				logger.debug("***adding URLFLD***");
				logger.debug("Label-lookup using: "
						+ _strPropKey + ".ALTTEXT");

				TCPB_UrlLabel url = new TCPB_UrlLabel(_Reg.getString(_strPropKey
						+ ".ALTTEXT", ""), "");
				if (_plmeasyProp._strTip.length() > 0) {
					url.setToolTipText(_plmeasyProp._strTip);
				}
				_component = url;
			}

			else if (_strType.equals("FLD")) {
				_iType = COMP_TEXTFIELD;
				PropertyTextField _tf = new PropertyTextField();
				_tf.setColumns(plLenInfo.GetParaInt(0, 10));
				_tf.addKeyListener(this);
				_tf.addFocusListener(this);
				// Black disabled text keeps the value readable while the field is disabled.
				_tf.setDisabledTextColor(Color.BLACK);
				_tf.setOpaque(true);
				_tf.setBackground(Color.WHITE);
				if (_plmeasyProp._strTip.length() > 0) {
					_tf.setToolTipText(_plmeasyProp._strTip);
				}
				_component = _tf;
			}

			else if (_strType.equals("FAR")) {
				_iType = COMP_TEXTARRAY;
				PropertyTextArea _ta = new PropertyTextArea();
				_ta.setBorder(BorderFactory.createLoweredBevelBorder());
				_ta.setColumns(plLenInfo.GetParaInt(0, 30));
				_ta.setRows(plLenInfo.GetParaInt(1, 5));
				_ta.addKeyListener(this);
				_ta.addFocusListener(this);
				_ta.setDisabledTextColor(Color.BLACK);
				_ta.setOpaque(true);
				_ta.setBackground(Color.WHITE);
				if (_plmeasyProp._strTip.length() > 0) {
					_ta.setToolTipText(_plmeasyProp._strTip);
				}
				_component = _ta;
			}

			else if (_strType.equals("DLOV")) {
				// For DLOV the key has the form "<object>.<property>"; the object is looked up in
				// the form's _comps without the form prefix, and the LOV comes from the property
				// itself, or else by name.
				TCComponentListOfValues lov = null;
				boolean isRequired = false;
				TCProperty prop = null;
				try {
					String[] propSplit = _strPropKey.split("\\.");
					TCPB_FormObject formobj = _plmeasyForm._comps.get(propSplit[0]);
					if (formobj != null) {
						prop = formobj._comp.getTCProperty(propSplit[1]);
						if (prop != null) {
							switch (prop.getPropertyType()) {
							case TCProperty.PROP_int:
							case TCProperty.PROP_short:
							case TCProperty.PROP_string: {
								// Name resolution order: "<key>.LOV.<active group>" first, then
								// "<key>.LOV", then the property's own name.
								String sLov0 = _Reg.getString(_strPropKey + ".LOV",
										_plmeasyProp._strPropName);
								String sLov = _Reg.getString(_strPropKey + ".LOV."
										+ _plmeasyForm._strActGroup, sLov0);

								isRequired = prop.isRequired();

								lov = prop.getLOV();
								if (lov == null) {
									if (sLov.length() > 0) {
										logger.debug("Try Set LOVByName:"
												+ sLov);
										lov = TCPB_GetComp.findLov(
												_plmeasyForm._Session, sLov);
										if (lov == null) {
											logger.error("LOV not found:"
													+ sLov);
										}
									} else {
										logger.error("No LOV found:"
												+ _strType + '.' + _strPropKey);
									}
								}
							}
								break;
							default:
								logger.error("Wrong PropType:"
										+ _plmeasyProp.getProp().getPropertyType()
										+ " on " + _strType + '.' + _strPropKey);
								break;
							}
							if (lov != null) {
								_lov = lov;

								String lovName = lov.getProperty("lov_name");

								if (lov.isHierarchicalLOV()) {
									logger.info(lovName
											+ " is an hierarchical LOV");
								} else {
									logger.info(lovName
											+ " is NO hierarchical LOV");
								}
							}
						}
					}
				} catch (TCException e) {
					logger.error(e.toString());
					logger.info("Leaving TCPB_FormComponente");
					return null;
				}
				// A DLOV always becomes a combobox, even when no LOV was found; it is then created
				// with a null LOV.
				_iType = COMP_DESC_LOV;

				PropertyLOVCombobox _flc = new PropertyLOVCombobox();
				_flc.setLOVComponent(lov);
				_flc.setMandatory(isRequired);
				_flc.addActionListener(this);
				_flc.addKeyListener(this);
				if (_plmeasyProp._strTip.length() > 0) {
					_flc.setToolTipText(_plmeasyProp._strTip);
				}
				_component = _flc;
			}

			else if (_strType.equals("LOV") || _strType.equals("HLOV")) {
				// Same lookup as DLOV, except that the object key is prefixed with the form's
				// _strPropPreFix when one is set.
				TCComponentListOfValues lov = null;
				boolean isRequired = false;
				TCProperty prop = null;
				try {
					String[] propSplit = _strPropKey.split("\\.");
					TCPB_FormObject formobj = null;
					if (_plmeasyForm._strPropPreFix.length() > 0) {
						formobj = _plmeasyForm._comps.get(_plmeasyForm._strPropPreFix
								+ propSplit[0]);
					} else {
						formobj = _plmeasyForm._comps.get(propSplit[0]);
					}
					if (formobj != null) {
						prop = formobj._comp.getTCProperty(propSplit[1]);
						if (prop != null) {
							switch (prop.getPropertyType()) {
							case TCProperty.PROP_int:
							case TCProperty.PROP_short:
							case TCProperty.PROP_string: {
								String sLov0 = _Reg.getString(_strPropKey + ".LOV",
										_plmeasyProp._strPropName);
								String sLov = _Reg.getString(_strPropKey + ".LOV."
										+ _plmeasyForm._strActGroup, sLov0);

								isRequired = prop.isRequired();

								lov = prop.getLOV();
								if (lov == null) {
									if (sLov.length() > 0) {
										logger.debug("Try Set LOVByName:"
												+ sLov);
										lov = TCPB_GetComp.findLov(
												_plmeasyForm._Session, sLov);
										if (lov == null) {
											logger.error("LOV not found:"
													+ sLov);
										}
									} else {
										logger.error("No LOV found:"
												+ _strType + '.' + _strPropKey);
									}
								}
							}
								break;
							default:
								logger.error("Wrong PropType:"
										+ _plmeasyProp.getProp().getPropertyType()
										+ " on " + _strType + '.' + _strPropKey);
								break;
							}
							if (lov != null) {
								_lov = lov;

								String lovName = lov.getProperty("lov_name");

								// The hierarchical widget is used only when the LOV really is
								// hierarchical and the entry asks for HLOV; a plain LOV entry on a
								// hierarchical list still gets a button.
								if (lov.isHierarchicalLOV()
										&& _strType.equals("HLOV")) {
									_iType = COMP_HIERARCHICAL_LOV;
									logger.info(lovName
											+ " is an hierarchical LOV");
								} else {
									_iType = COMP_LOV;
									logger.info(lovName
											+ " is NO hierarchical LOV");
								}
							}
						}
					}
				} catch (TCException e) {
					logger.error(e.toString());
					logger.info("Leaving TCPB_FormComponente");
					return null;
				}

				// A button is also built when no LOV was found, so the form still shows a widget
				// for the property.
				if (_iType == COMP_LOV || lov == null) {
					PropertyLOVButton _lb = new PropertyLOVButton();
					_lb.setTearoff(false);
					_lb.addItemListener(this);
					if (_plmeasyProp._strTip.length() > 0) {
						_lb.setToolTipText(_plmeasyProp._strTip);
					}
					if (lov != null) {
						_lb.setLovComponent(lov);
					}
					_component = _lb;
					logger.debug("Setting _component to PropertyLOVButton");
				} else {
					HierarchicalLOVComponent _hlc = new HierarchicalLOVComponent(
							lov, null, isRequired);

					if (_plmeasyProp._strTip.length() > 0) {
						_hlc.setToolTipText(_plmeasyProp._strTip);
					}
					logger.debug("Setting _component to HierarchicalLOVComponent");
					_component = _hlc;
				}
			} else if (_strType.equals("MCLOV")) {
				// The multi-column button gets its LOV later in initValues; its selected text
				// carries "|"-separated columns that itemStateChanged spreads over other
				// properties.
				_iType = COMP_MULICOL_LOV;
				PropertyLOVButton _lb = new PropertyLOVButton();
				_lb.addItemListener(this);
				if (_plmeasyProp._strTip.length() > 0) {
					_lb.setToolTipText(_plmeasyProp._strTip);
				}
				_component = _lb;
			} else if (_strType.equals("AUTOLOV")) {
				// AUTOLOV uses the platform LOVDisplayer; comp and propdesc stay null when the
				// object or property is missing or reading them throws.
				String[] propSplit = _strPropKey.split("\\.");
				TCPB_FormObject formobj = null;
				TCProperty prop = null;
				TCComponent comp = null;
				TCPropertyDescriptor propdesc = null;

				if (_plmeasyForm._strPropPreFix.length() > 0) {
					formobj = _plmeasyForm._comps.get(_plmeasyForm._strPropPreFix
							+ propSplit[0]);
				} else {
					formobj = _plmeasyForm._comps.get(propSplit[0]);
				}

				if (formobj != null) {
					try {
						comp = formobj._comp;
						prop = comp.getTCProperty(propSplit[1]);
						if (prop != null) {
							_lov = prop.getLOV();
							propdesc = prop.getPropertyDescriptor();
						}
					} catch (TCException ex) {
						logger.error(ex);
					}
				}
				LOVDisplayer lovdisp = new LOVDisplayer(comp, propdesc);
				if (_plmeasyProp._strTip.length() > 0) {
					lovdisp.setToolTipText(_plmeasyProp._strTip);
				}
				_component = lovdisp;
				logger.debug("Setting _component (auto) to "
						+ lovdisp.getClass().getName());
				_iType = COMP_AUTO_LOV;
				// This kind reports user choices through property-change events, handled in
				// propertyChange, not through item or action events.
				_component.addPropertyChangeListener(this);
			} else if (_strType.equals("DATE")) {
				_iType = COMP_DATEBUTTON;
				PropertyDateButton _db = new PropertyDateButton();
				_db.addItemListener(this);
				// The date button's display pattern comes from the property's date format, so
				// shown and stored dates use the same pattern.
				_db.setActionCommand("ChangeDateButton");
				if (_plmeasyProp._strTip.length() > 0) {
					_db.setToolTipText(_plmeasyProp._strTip);
				}
				_db.setDisplayFormat(_plmeasyProp.getDateFormat().toPattern());
				_component = _db;
			} else if (_strType.equals("CBOX")) {
				_iType = COMP_CHECKBOX;
				PropertyCheckbox _cb = new PropertyCheckbox();
				_cb.addActionListener(this);
				_cb.setActionCommand("ChangeCheckBox");
				// The checkbox represents "Y" as its selected value, matching setNewValue(String),
				// which ticks the box only for "Y".
				_cb.setSelectedValue("Y");
				_component = _cb;
				if (_plmeasyProp._strTip.length() > 0) {
					_cb.setToolTipText(_plmeasyProp._strTip);
				}
			} else {
				logger.error("## Wrong Type:" + _strType + " on:"
						+ _strPropKey);
				_component = new JLabel("Wrong TypeDef" + ":" + _strType);
			}

			// Generic registration for every non-button kind; property buttons were already
			// registered before init.
			if (!(_component instanceof TCPB_AbstractPropertyButton)) {
				_plmeasyProp = _plmeasyForm.addProperty(this, _component);
			}

			// Every widget starts in a read-only state; initComponent and check_RW_Mand_Enable
			// decide later whether it becomes writable.
			_colorOrg = _component.getBackground();

			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setEditable(false);
				_component.setEnabled(true);
			} else if (_component instanceof PropertyTextArea) {
				((PropertyTextArea) _component).setEditable(false);
				_component.setEnabled(true);
			} else if (_component instanceof TCPB_UrlLabel) {
			} else {
				_component.setEnabled(false);
			}

			_component.setBackground(_colorReadOnlyBackground);
			// Copies the mandatory flag from the property onto the new widget.
			setMand(_component);
		}
		return _component;
	}

	/**
	 * Copies _plmeasyProp's mandatory flag onto the widget for the kinds that can show it. Labels,
	 * separators, checkboxes and buttons are left unchanged, and each cast runs only when the
	 * widget has the expected class.
	 */
	private void setMand(JComponent _component) {
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
			break;
		case COMP_TEXTFIELD:
		case COMP_COMBI_FIELD:
			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_TEXTARRAY:
			if (_component instanceof PropertyTextArea) {
				((PropertyTextArea) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_DATEBUTTON:
			if (_component instanceof PropertyDateButton) {
				((PropertyDateButton) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_HIERARCHICAL_LOV:
			if (_component instanceof HierarchicalLOVComponent) {
				((HierarchicalLOVComponent) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_DESC_LOV:
			if (_component instanceof PropertyLOVCombobox) {
				((PropertyLOVCombobox) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_LOV:
		case COMP_MULICOL_LOV:
			if (_component instanceof PropertyLOVButton) {
				((PropertyLOVButton) _component).setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		case COMP_AUTO_LOV:
			if (_component instanceof LOVDisplayer) {
				((LOVDisplayer) _component)
						.setMandatory(_plmeasyProp.isMandatory());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For the combobox-style widgets, the selected item is pushed to the property only when it
	 * differs from the text already shown: text "A" with selection "B" sends "B", while selection
	 * "A" sends nothing. A checkbox sends its boolean state.
	 */
	public void actionPerformed(ActionEvent e) {
		logger.info("TCPB_FormComponente.actionPerformed() " + e.getActionCommand());
		Object source = e.getSource();
		if (e.getSource() instanceof HierarchicalLOVComponent) {
			String actionCommandValue = ((HierarchicalLOVComponent) source)
					.getSelectedItem().toString();
			String textFieldValue = ((HierarchicalLOVComponent) source)
					.getTextField().getText();
			if (textFieldValue.compareTo(actionCommandValue) != 0) {
				_plmeasyProp.setNewValue(actionCommandValue, this);
			}
		} else if (e.getSource() instanceof PropertyLOVCombobox) {
			String actionCommandValue = ((PropertyLOVCombobox) source)
					.getSelectedItem().toString();
			String textFieldValue = ((PropertyLOVCombobox) source)
					.getTextField().getText();
			if (textFieldValue.compareTo(actionCommandValue) != 0) {
				_plmeasyProp.setNewValue(actionCommandValue, this);
			}
		} else if (e.getActionCommand().equals("ChangeCheckBox")
				&& e.getSource() instanceof PropertyCheckbox) {
			logger.info("ChangeCheckBox="
					+ ((PropertyCheckbox) source).isSelected());
			_plmeasyProp.setNewValue(((PropertyCheckbox) source).isSelected(),
					this);
		}
	}

	/**
	 * Variant for callers that place no extra write restriction on the field.
	 */
	private void check_RW_Mand_Enable(JComponent _component, boolean bStandaloneForm) {
		check_RW_Mand_Enable(_component, bStandaloneForm, true);
	}

	/**
	 * Writability is a chain of gates, and failing any one makes the field read-only: the property
	 * exists and is modifiable, it is not configured read-only, the caller allows writing, the
	 * active group is not listed in the read-only groups, and the active role is not listed in the
	 * read-only roles. In standalone forms hierarchical LOVs are always read-only.
	 */
	public void check_RW_Mand_Enable(JComponent _component, boolean bStandaloneForm, boolean bWritable) {
		boolean bCanWrite = _plmeasyProp.getProp() == null ? false
				: _plmeasyProp.getProp().isModifiable();
		if (bCanWrite) {
			bCanWrite = !_plmeasyProp._bRO;
		}
		if (bCanWrite) {
			bCanWrite = bWritable;
		}
		if (bCanWrite) {
			for (int ii = 0; ii < _plmeasyProp._plRoGroups.getLength(); ii++) {
				if (_plmeasyProp._plRoGroups.GetParaString(ii).equals(
						_plmeasyForm._strActGroup)) {
					bCanWrite = false;
					break;
				}
			}
		}
		if (bCanWrite) {
			for (int ii = 0; ii < _plmeasyProp._plRoRoles.getLength(); ii++) {
				if (_plmeasyProp._plRoRoles.GetParaString(ii).equals(
						_plmeasyForm._strActRole)) {
					bCanWrite = false;
					break;
				}
			}
		}

		if (bStandaloneForm) {
			if (_component instanceof HierarchicalLOVComponent) {
				bCanWrite = false;
			}
		}

		// Text fields and areas stay enabled and toggle only editability; every other kind except
		// the URL label is enabled or disabled instead.
		if (_component instanceof PropertyTextField) {
			logger.debug("Setting " + _plmeasyProp._strPropKey
					+ (bCanWrite ? " writable" : " read-only"));
			((PropertyTextField) _component).setEditable(bCanWrite);
			_component.setEnabled(true);
		} else if (_component instanceof PropertyTextArea) {
			logger.debug("Setting " + _plmeasyProp._strPropKey
					+ (bCanWrite ? " writable" : " read-only"));
			((PropertyTextArea) _component).setEditable(bCanWrite);
			_component.setEnabled(true);
		} else if (_component instanceof TCPB_AbstractPropertyButton) {
			logger.debug("Setting (PropButton)" + _plmeasyProp._strPropKey
					+ (bCanWrite ? " enabled" : " disabled"));
			_component.setEnabled(bCanWrite);
		} else if (_component instanceof TCPB_UrlLabel) {
		} else {
			logger.debug("Setting " + _plmeasyProp._strPropKey
					+ (bCanWrite ? " enabled" : " disabled"));
			_component.setEnabled(bCanWrite);
		}

		// Set field background colour appropriately too.
		Color backColour = bCanWrite ? Color.white : _colorReadOnlyBackground;
		// While the error (red) or default-value (cyan) highlight is active, the background is not
		// recoloured, so the highlight stays visible.
		if (!_bErr && !_bMand) {
			switch (_iType) {
			case COMP_TEXTFIELD:
			case COMP_COMBI_FIELD:
				if (_component instanceof PropertyTextField)
					((PropertyTextField) _component).setBackground(backColour);
				break;
			case COMP_TEXTARRAY:
				if (_component instanceof PropertyTextArea)
					((PropertyTextArea) _component).setBackground(backColour);
				break;
			default:
				break;
			}
		}

		logger.info(_plmeasyProp._strPropKey
				+ " isRequired="
				+ (_plmeasyProp.getProp() == null ? false : _plmeasyProp
						.getProp().isRequired()));

		// Patch in the TCProperty's "required" parameter.
		if (!_plmeasyProp.isMandatory()) {
			_plmeasyProp.setMandatory(_plmeasyProp.getProp() == null ? false : _plmeasyProp.getProp().isRequired());
			// When the server-side required flag has just made the property mandatory, the widget
			// marker and validation are refreshed and a warning notes that the registry did not
			// declare it mandatory.
			if (_plmeasyProp.isMandatory()) {
				setMand(_component);
				_plmeasyProp.check();
				logger.warn("Prop nicht als Mussfeld deklariert:"
						+ _plmeasyProp._strPropKey);
			}
		}

		// Pattern.matches requires a full match: with the pattern "A.*", a controlling value "ABC"
		// makes this property mandatory, while "XABC" does not.
		if (!_plmeasyProp.isMandatory() && _plmeasyPropMandatory != null && _plmeasyPropMandatory.getProp() != null) {
			if (Pattern.matches(_strMandatoryPattern,
					_plmeasyPropMandatory.getProp().getUIFValue())) {
				_plmeasyProp.setMandatory(true);
			}
		}
	}

	/**
	 * Later rules override earlier ones: invisible groups (or "ALL") hide, listed visible groups
	 * show again, invisible roles hide, and listed visible roles show again. For example,
	 * invisible groups "ALL" plus the active group among the visible groups gives a visible field
	 * unless a role rule hides it.
	 */
	public void checkVisible(String strTeileTypeValue, JComponent _component) {
		logger.debug("TCPB_FormComponente.checkVisible(" + strTeileTypeValue
				+ ", " + _component.toString() + ")");
		int ii;
		boolean bVisible = true;
		for (ii = 0; ii < _plmeasyProp._plInvisibleGroups.getLength(); ii++) {
			if (_plmeasyProp._plInvisibleGroups.GetParaString(ii).equals("ALL")
					|| _plmeasyProp._plInvisibleGroups.GetParaString(ii).equals(
							_plmeasyForm._strActGroup)) {
				bVisible = false;
				logger.info("SetInvisible:" + _strType + '.'
						+ _strPropKey);
				break;
			}
		}
		for (ii = 0; ii < _plmeasyProp._plVisibleGroups.getLength(); ii++) {
			if (_plmeasyProp._plVisibleGroups.GetParaString(ii).equals(
					_plmeasyForm._strActGroup)) {
				bVisible = true;
				logger.info("SetVisible:" + _strType + '.'
						+ _strPropKey);
				break;
			}
		}
		for (ii = 0; ii < _plmeasyProp._plInvisibleRoles.getLength(); ii++) {
			if (_plmeasyProp._plInvisibleRoles.GetParaString(ii).equals("ALL")
					|| _plmeasyProp._plInvisibleRoles.GetParaString(ii).equals(
							_plmeasyForm._strActRole)) {
				bVisible = false;
				logger.info("SetInvisible:" + _strType + '.'
						+ _strPropKey);
				break;
			}
		}
		for (ii = 0; ii < _plmeasyProp._plVisibleRoles.getLength(); ii++) {
			if (_plmeasyProp._plVisibleRoles.GetParaString(ii).equals(
					_plmeasyForm._strActRole)) {
				bVisible = true;
				logger.info("SetVisible:" + _strType + '.'
						+ _strPropKey);
				break;
			}
		}
		// Part-type values can only hide the field, and they are checked only when a type value is
		// given and the field is still visible.
		if (bVisible && strTeileTypeValue.length() > 0) {
			for (ii = 0; ii < _plmeasyProp._plInvisibleTeileTypeValues
					.getLength(); ii++) {
				logger.debug("checkInvisible:"
						+ _plmeasyProp._plInvisibleTeileTypeValues
								.GetParaString(ii) + "??"
						+ strTeileTypeValue);
				if (_plmeasyProp._plInvisibleTeileTypeValues.GetParaString(ii)
						.equals(strTeileTypeValue)) {
					bVisible = false;
					logger.debug("SetInvisible:" + _strType + '.'
							+ _strPropKey);
					break;
				}
			}
		}
		logger.debug("... bVisible= " + bVisible);
		// The label follows the widget, so a hidden field leaves no orphan label.
		_component.setVisible(bVisible);
		_componentLabel.setVisible(bVisible);
	}

	/**
	 * Focus events are only logged; values are committed in keyReleased, not on focus loss.
	 */
	public void focusGained(FocusEvent e) {
		logger.info("Entering TCPB_FormComponente.focusGained()");
	}

	public void focusLost(FocusEvent e) {
		logger.info("Entering TCPB_FormComponente.focusLost()");
	}

	/**
	 * Must run after initialize, since it needs _plmeasyProp and a JLabel label. Without a backing
	 * property the widget shows "#null#" and is disabled, and no label, length or value setup
	 * takes place.
	 */
	public void initComponent(JComponent _component) {
		if (_plmeasyProp.getProp() == null) {
			logger.debug("Warning TCPB_FormComponente::initComponent() on  _plmeasyProp.getProp()==null "
					+ _strPropKey);
			setNewValue("#null#", _component);
			_component.setEnabled(false);
			return;
		}
		_component.setBackground(_colorReadOnlyBackground);
		_component.setEnabled(true);

		String datasetPrefix = "";
		String checkString1 = "";
		String checkString2 = "";

		// For dataset forms whose key is not exactly "Dataset.", that key is used as a prefix when
		// the label is compared.
		if (_plmeasyProp._plmeasyForm instanceof TCPB_FormDataset) {
			String dskey = ((TCPB_FormDataset) (_plmeasyProp._plmeasyForm))._sDSKey;
			if (dskey.compareTo("Dataset.") != 0) {
				datasetPrefix = dskey;
			}
		}

		checkString1 = datasetPrefix + _plmeasyProp._strLabel;
		checkString2 = _plmeasyProp._strLabel;
		// A label equal to "<prop key>.TITLE", with or without the dataset prefix, is replaced by
		// the property's display name from the server.
		if (checkString1.equals(getPropKey() + ".TITLE")
				|| checkString2.equals(getPropKey() + ".TITLE")) {
			_plmeasyProp._strLabel = _plmeasyProp.getProp()
					.getPropertyDisplayName();
		}

		String str = _plmeasyProp._strLabel;
		// "<key>.LABELOFFSET" left-pads the label with spaces; an offset of 3 turns "Name" into "
		// Name".
		int ii = _Reg.getInt(_strPropKey + ".LABELOFFSET", 0);

		while (ii-- > 0) {
			str = " " + str;
		}
		((JLabel) _componentLabel).setText(str);
		// The length limit is set before the value, so the widget already carries its limit when
		// initValues fills it.
		setInputLen(_component);
		initValues(_component);
	}

	/**
	 * Reads the property in the form its widget kind needs and hands it to setNewValue.
	 * Unsupported property types log an error and, for most kinds, show "#ConfigError#". It ends
	 * by re-evaluating writability and the mandatory state.
	 */
	private void initValues(JComponent _component) {
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
			break;
		// initialize text field component
		case COMP_TEXTFIELD:
			// Text fields accept most property types: strings and numbers use the UIF text,
			// logical and date values go through the typed setNewValue overloads, and double or
			// float values use the property's own string formatting.
			switch (_plmeasyProp.getProp().getPropertyType()) {
			// String
			case TCProperty.PROP_char:
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
			case TCProperty.PROP_string:
			case TCProperty.PROP_note:
			case TCProperty.PROP_long_string:
				setNewValue(_plmeasyProp.getProp().getUIFValue(), _component);
				break;
			// Boolean as string
			case TCProperty.PROP_logical:
				try {
					setNewValue(_plmeasyProp.getProp().getLogicalValue(),
							_component);
				} catch (TCException e) {
					logger.error(e.toString());
				}
				break;
			// Date as string
			case TCProperty.PROP_date:
				try {
					setNewValue(_plmeasyProp.getProp().getDateValue(),
							_component);
				} catch (Exception e) {
					logger.error("TCException initValue COMP_TEXTFIELD3:"
							+ e.toString());
				}
				break;
			// Double as string
			case TCProperty.PROP_double:
				setNewValue(_plmeasyProp.getDoubleAsString(), _component);
				break;
			// Float as string
			case TCProperty.PROP_float:
				setNewValue(_plmeasyProp.getFloatAsString(), _component);
				break;
			default:
				logger.warn("Unexpected PropType for text field:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				String szCurVal = _plmeasyProp.getProp().getUIFValue();
				setNewValue(szCurVal != null ? szCurVal : "", _component);
				break;
			}
			break;
		// initialize lov components
		case COMP_AUTO_LOV:
		case COMP_LOV:
		case COMP_MULICOL_LOV:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
			case TCProperty.PROP_string:
				// The auto-LOV maps the stored display text to its LOV id before selecting it;
				// when no mapping exists, the raw UIF value is used.
				if (_iType == COMP_AUTO_LOV) {
					logger.debug("initValues(): "
							+ _plmeasyProp.getProp().getUIFValue());
					String strLookupValue = TCPB_FormProperty
							.findLOVIdForDisplayNameRecursive(_lov, _plmeasyProp
									.getProp().getUIFValue());
					if (strLookupValue == null) {
						strLookupValue = _plmeasyProp.getProp().getUIFValue();
					}
					logger.debug("strLookupValue=" + strLookupValue);
					setNewValue(strLookupValue, _component);
				} else
					setNewValue(_plmeasyProp.getProp().getUIFValue(),
							_component);
				// LOV name resolution order is the same as in initialize; "<key>.LOV.refresh"
				// refreshes the property's own LOV before it is attached.
				String sLov0 = _Reg.getString(_strPropKey + ".LOV",
						_plmeasyProp._strPropName);
				String sLov = _Reg.getString(_strPropKey + ".LOV."
						+ _plmeasyForm._strActGroup, sLov0);
				boolean bLovRefresh = _Reg
						.getBoolean(_strPropKey + ".LOV.refresh", false);
				try {
					TCComponentListOfValues lov = _plmeasyProp.getProp().getLOV();
					if (lov != null) {
						if (bLovRefresh) {
							lov.refresh();
						}
					} else if (sLov.length() > 0) {
						logger.debug("Try Set LOVByName:" + sLov);
						lov = TCPB_GetComp.findLov(_plmeasyForm._Session, sLov);
					}
					if (lov != null) {
						// Only the button widget receives the LOV here; a button left without one
						// turns yellow so the missing list is visible.
						if (_component instanceof PropertyLOVButton) {
							((PropertyLOVButton) _component).setLovComponent(lov);
						}
					} else {
						logger.error("No LOV found:" + _strType + '.'
								+ _strPropKey);
						if (_component instanceof PropertyLOVButton) {
							((PropertyLOVButton) _component)
									.setBackground(Color.yellow);
						}
					}
				} catch (TCException e) {
					logger.error("TCException Set Lov:" + sLov + "\n"
							+ e.toString());
				}
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		// initialize hierarchical lov component
		case COMP_HIERARCHICAL_LOV:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
			case TCProperty.PROP_string:
				setNewValue(_plmeasyProp.getProp().getUIFValue(), _component);
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		case COMP_DESC_LOV:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
			case TCProperty.PROP_string:
				setNewValue(_plmeasyProp.getProp().getUIFValue(), _component);

				String sLov0 = _Reg.getString(_strPropKey + ".LOV",
						_plmeasyProp._strPropName);
				String sLov = _Reg.getString(_strPropKey + ".LOV."
						+ _plmeasyForm._strActGroup, sLov0);

				TCComponentListOfValues lov = _plmeasyProp.getProp().getLOV();
				if (_component instanceof PropertyLOVCombobox) {
					if (lov != null) {
						((PropertyLOVCombobox) _component).setLOVComponent(lov);
					} else if (sLov.length() > 0) {
						logger.debug("Try Set LOVByName:" + sLov);
						lov = TCPB_GetComp.findLov(_plmeasyForm._Session, sLov);
						if (lov != null) {
							((PropertyLOVCombobox) _component).setLOVComponent(lov);
						} else {
							logger.error("LOV not found:" + sLov);
						}
					} else {
						logger.error("No LOV found:" + _strType + '.'
								+ _strPropKey);
						((PropertyLOVCombobox) _component)
								.setBackground(Color.yellow);
					}
				}
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		// initialize textArea component
		case COMP_TEXTARRAY:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_string:
			case TCProperty.PROP_note:
			case TCProperty.PROP_long_string: {
				String newStringValue = _plmeasyProp.getProp().getUIFValue();
				// The configured replacement pattern, matched case-insensitively, becomes a
				// newline: with the pattern "<br>", the stored "a<BR>b" is shown as "a" and "b" on
				// two lines.
				if (_plmeasyProp._bReplaceCR) {
					Pattern mypattern = Pattern.compile(
							_plmeasyProp._strReplacementCR,
							Pattern.CASE_INSENSITIVE);
					Matcher mymatcher = mypattern.matcher(_plmeasyProp.getProp()
							.getUIFValue());
					newStringValue = mymatcher.replaceAll("\n");
				}
				setNewValue(newStringValue, _component);
			}
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		// initialize checkbox component
		case COMP_CHECKBOX:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_logical:
				setNewValue(_plmeasyProp.getProp().getBoolValue(), _component);
				break;
			// For int and short properties the box is ticked unless the stored value is exactly "0".
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
				setNewValue(!_plmeasyProp.getProp().getUIFValue().equals("0"),
						_component);
				break;
			case TCProperty.PROP_string:
				setNewValue(_plmeasyProp.getUifAsBoolean(), _component);
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		// initialize date button component
		case COMP_DATEBUTTON:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_string:
				// String properties shown in a date button are parsed into a date by getUifAsDate
				// first.
				setNewValue(_plmeasyProp.getUifAsDate(), _component);
				break;
			case TCProperty.PROP_date:
				try {
					setNewValue(_plmeasyProp.getProp().getDateValue(), _component);
				} catch (Exception e) {
					logger.error("TCException setNewValue Date:"
							+ e.toString());
				}
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				break;
			}
			break;
		case COMP_PLMEBUTTON:
			break;
		case COMP_PLMEPROPBUTTON:
			switch (_plmeasyProp.getProp().getPropertyType()) {
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
			case TCProperty.PROP_string:
				setNewValue(_plmeasyProp.getProp().getUIFValue(), _component);
				break;
			default:
				logger.error("Wrong PropType:"
						+ _plmeasyProp.getProp().getPropertyType() + " on "
						+ _strType + '.' + _strPropKey);
				setNewValue("#ConfigError#", _component);
				break;
			}
			break;
		case COMP_COMBI_FIELD:
			// An empty value makes setNewValue rebuild the composite text from its component
			// properties, unless a default or initial value takes over first.
			setNewValue("", _component);
			break;
		}
		// Passing false means the form is not standalone and writing is not otherwise restricted.
		check_RW_Mand_Enable(_component, false);
	}

	/**
	 * SELECTED events only record the multi-column LOV text; the value is committed on DESELECTED,
	 * and the handler returns after the first kind that matches.
	 */
	public void itemStateChanged(ItemEvent e) {
		logger.debug("TCPB_FormComponente.itemStateChanged() "
				+ e.getStateChange());
		JComponent _component = (JComponent) e.getSource();

		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (_iType == COMP_MULICOL_LOV
					&& _component instanceof PropertyLOVButton) {
				_strLastMCLOVValue = ((PropertyLOVButton) _component).getText();
			}
		}

		if (e.getStateChange() == ItemEvent.DESELECTED) {
			if (_iType == COMP_DATEBUTTON
					&& _component instanceof PropertyDateButton) {
				// A date button commits its chosen date directly as a Date.
				_plmeasyProp.setNewValue(((PropertyDateButton) _component).getDate(), this);
				return;
			}
			if (_iType == COMP_LOV && _component instanceof PropertyLOVButton) {
				boolean bConvCase = false;
				String strNewValue = ((PropertyLOVButton) _component).getText();
				// With upper conversion a choice "ab" becomes "AB"; it is written back into the
				// button and then sent to the property.
				switch (_autoConvertCase) {
				case COMP_AUTO_CONVERT_UPPER:
					strNewValue = ((PropertyLOVButton) _component).getText()
							.toUpperCase();
					bConvCase = true;
					break;
				case COMP_AUTO_CONVERT_LOWER:
					strNewValue = ((PropertyLOVButton) _component).getText()
							.toLowerCase();
					bConvCase = true;
					break;
				default:
					strNewValue = ((PropertyLOVButton) _component).getText();
					break;
				}
				if (bConvCase) {
					((PropertyLOVButton) _component).setText(strNewValue);
				}
				_plmeasyProp.setNewValue(strNewValue, this);
				// When this field is the form's part-type attribute, the form re-checks which
				// fields are visible for the new value.
				if (_strPropKey.equals(_plmeasyForm._strTeileTypeAttr)) {
					_plmeasyForm
							.checkRaiderVisible(((PropertyLOVButton) _component)
									.getText());
				}
				return;
			}

			if (_iType == COMP_DESC_LOV
					&& _component instanceof PropertyLOVCombobox) {
				PropertyLOVCombobox _flc = (PropertyLOVCombobox) _component;
				boolean bConvCase = false;
				String strNewValue = _flc.getTextField().getText();
				switch (_autoConvertCase) {
				case COMP_AUTO_CONVERT_UPPER:
					strNewValue = _flc.getTextField().getText().toUpperCase();
					bConvCase = true;
					break;
				case COMP_AUTO_CONVERT_LOWER:
					strNewValue = _flc.getTextField().getText().toLowerCase();
					bConvCase = true;
					break;
				default:
					strNewValue = _flc.getTextField().getText();
					break;
				}
				if (bConvCase) {
					_flc.getTextField().setText(strNewValue);
				}
				_plmeasyProp.setNewValue(strNewValue, this);
				if (_strPropKey.equals(_plmeasyForm._strTeileTypeAttr)) {
					_plmeasyForm.checkRaiderVisible(_flc.getTextField().getText());
				}
				return;
			}

			if (_iType == COMP_HIERARCHICAL_LOV
					&& _component instanceof HierarchicalLOVComponent) {
				HierarchicalLOVComponent _hlc = (HierarchicalLOVComponent) _component;
				boolean bConvCase = false;
				String strNewValue = _hlc.getTextField().getText();
				switch (_autoConvertCase) {
				case COMP_AUTO_CONVERT_UPPER:
					strNewValue = _hlc.getTextField().getText().toUpperCase();
					bConvCase = true;
					break;
				case COMP_AUTO_CONVERT_LOWER:
					strNewValue = _hlc.getTextField().getText().toLowerCase();
					bConvCase = true;
					break;
				default:
					strNewValue = _hlc.getTextField().getText();
					break;
				}
				if (bConvCase) {
					_hlc.getTextField().setText(strNewValue);
				}
				_plmeasyProp.setNewValue(strNewValue, this);
				if (_strPropKey.equals(_plmeasyForm._strTeileTypeAttr)) {
					_plmeasyForm.checkRaiderVisible(_hlc.getTextField().getText());
				}
				return;
			}

			if (_iType == COMP_MULICOL_LOV
					&& _component instanceof PropertyLOVButton) {
				if (_strLastMCLOVValue == ((PropertyLOVButton) _component)
						.getText()) {
					return;
				}
				// The selected text is split at "|", so "A | B" gives the columns "A " and " B".
				TCPB_ParamLine pl = new TCPB_ParamLine(
						((PropertyLOVButton) _component).getText(), "|");
				// Blank removal is on by default and strips only leading and trailing spaces, so "
				// B" becomes "B".
				boolean removeBlanks = _Reg.getBoolean(_strPropKey
						+ ".MultiCol.RemoveBlanks", true);

				Pattern patlead = Pattern.compile("^ *", Pattern.CASE_INSENSITIVE);
				Pattern pattail = Pattern.compile(" *$", Pattern.CASE_INSENSITIVE);

				// distribute the columns of the selected value to the configured properties
				int iCol = -1;
				// Column keys are "<key>.MultiCol.Col0", "Col1" and so on, and the loop stops at
				// the first missing key. "NONE" skips a column while still advancing the index, so
				// Col0=x and Col1=NONE sends only the first column, to x.
				while (true) {
					String strPara = _Reg.getString(_strPropKey + ".MultiCol.Col"
							+ ++iCol, "");
					if (strPara.length() == 0) {
						break;
					}
					if (strPara.equals("NONE")) {
						continue;
					}
					TCPB_FormProperty prop = null;
					// The target property is looked up with the component prefix when one is set.
					if (_strCompPreFix != null) {
						prop = _plmeasyForm._htTCPBProps.get(_strCompPreFix
								+ strPara);
					} else {
						prop = _plmeasyForm._htTCPBProps.get(strPara);
					}
					String newValue = pl.GetParaString(iCol);
					if (removeBlanks) {
						Matcher matblank = patlead.matcher(newValue);
						newValue = matblank.replaceAll("");
						matblank = pattail.matcher(newValue);
						newValue = matblank.replaceAll("");
					}
					if (prop != null) {
						// A null source is passed, unlike the other calls in this class, which
						// pass this component.
						prop.setNewValue(newValue, null);
					}
				}
			}
		}
	}

	/**
	 * Unused; changes are read in keyReleased, once the key has changed the text.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * After each key release the widget text is read and sent to the property; for text fields and
	 * areas the case conversion is applied and written back with the caret kept in place. Other
	 * widget kinds return without any change.
	 */
	public void keyReleased(KeyEvent e) {
		logger.debug("TCPB_FormComponente.keyReleased() on " + _strType
				+ '.' + _strPropKey);
		String strNewValue = "";
		int iCarretPos = 0;
		Object objComponent = e.getSource();
		if (objComponent != null) {
			if (objComponent instanceof JComponent) {
				JComponent _component = (JComponent) objComponent;
				switch (_iType) {
				case COMP_TEXTFIELD:
					if (_component instanceof PropertyTextField) {
						strNewValue = ((PropertyTextField) _component).getText();
						logger.debug("iTextField.getText() returned="
								+ strNewValue);
						iCarretPos = ((PropertyTextField) _component)
								.getCaretPosition();
					}
					break;
				case COMP_DESC_LOV:
				case COMP_HIERARCHICAL_LOV:
					if (objComponent instanceof iComboBox) {
						logger.debug("   ### "
								+ ((iComboBox) objComponent).getTextField().getText());
						strNewValue = ((iComboBox) objComponent).getTextField()
								.getText();
					}
					break;
				case COMP_TEXTARRAY:
					if (_component instanceof PropertyTextArea) {
						strNewValue = ((PropertyTextArea) _component).getText();
						logger.debug("PropertyTextArea.getText() returned="
								+ strNewValue);
						iCarretPos = ((PropertyTextArea) _component)
								.getCaretPosition();
					}
					break;
				default:
					return;
				}
				if (_plmeasyProp != null) {
					boolean bConvCase = false;
					switch (_autoConvertCase) {
					case COMP_AUTO_CONVERT_UPPER:
						String strNewValueTemp = strNewValue.toUpperCase();
						// Conversion happens only when it changes the text: "abC" gives "ABC",
						// which does not end with "abC", so the field is rewritten, while typing
						// "ABC" leaves the field untouched.
						if (!strNewValueTemp.endsWith(strNewValue)) {
							bConvCase = true;
							strNewValue = strNewValueTemp;
						}
						break;
					case COMP_AUTO_CONVERT_LOWER:
						strNewValueTemp = strNewValue.toLowerCase();
						if (!strNewValueTemp.endsWith(strNewValue)) {
							bConvCase = true;
							strNewValue = strNewValueTemp;
						}
						break;
					default:
						break;
					}
					// The property receives the converted value before the widget text is
					// replaced.
					_plmeasyProp.setNewValue(strNewValue, this);
					if (bConvCase) {
						switch (_iType) {
						case COMP_TEXTFIELD:
							if (_component instanceof PropertyTextField) {
								((PropertyTextField) _component)
										.setText(strNewValue);
								((PropertyTextField) _component)
										.setCaretPosition(iCarretPos);
							}
							break;
						case COMP_TEXTARRAY:
							if (_component instanceof PropertyTextArea) {
								((PropertyTextArea) _component)
										.setText(strNewValue);
								((PropertyTextArea) _component)
										.setCaretPosition(iCarretPos);
							}
							break;
						default:
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Unused, like keyPressed.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Sets the red error background, or restores _colorOrg when the error clears; repeated calls
	 * with the same state do nothing.
	 */
	void setError(boolean bErr, JComponent _component) {
		if (_bErr == bErr)
			return;
		_bErr = bErr;
		logger.debug("Toggle Err" + bErr);
		if (_bErr) {
			_component.setBackground(Color.red);
		} else {
			_component.setBackground(_colorOrg);
		}
	}

	/**
	 * Marks, once per instance, that a default value has been filled in: it asks the form to
	 * prompt for saving, using "DefaultValue.MESSAGE" or the built-in text, and colours the widget
	 * cyan. Later calls return at once.
	 */
	void setDefault(JComponent _component) {
		if (_bMand)
			return;
		_bMand = true;
		logger.debug("Toggle Mand-Flag" + _bMand);
		if (_bMand) {
			String msg = _Reg
					.getString(
							"DefaultValue.MESSAGE",
							"default value set, please save this Form to make this change persistent.");
			_plmeasyForm.setSaveMe(_plmeasyProp._strLabel + ": " + msg);
			_component.setBackground(Color.cyan);
		}
	}

	/**
	 * Derives a limit from the property type and lets "<key>.MaxInputLength" only lower it. The
	 * result is stored in _dMaxInputLength for every kind and applied to widgets that support a
	 * length limit.
	 */
	private void setInputLen(JComponent _component) {
		int iSysLen = 100;
		switch (_plmeasyProp.getProp().getPropertyType()) {
		case TCProperty.PROP_char:
		case TCProperty.PROP_logical:
			iSysLen = 1;
			break;
		case TCProperty.PROP_date:
			iSysLen = 11;
			break;
		case TCProperty.PROP_double:
			iSysLen = 21;
			break;
		case TCProperty.PROP_float:
			iSysLen = 11;
			break;
		case TCProperty.PROP_int:
			iSysLen = 8;
			break;
		case TCProperty.PROP_short:
			iSysLen = 4;
			break;
		case TCProperty.PROP_string:
		case TCProperty.PROP_note:
		case TCProperty.PROP_long_string:
			// Strings use the descriptor's maximum length; a maximum of 0 is treated as 1000000.
			iSysLen = _plmeasyProp.getProp().getPropertyDescriptor()
					.getMaxStringLength();
			if (iSysLen == 0)
				iSysLen = 1000000; // be aware of unlimited maxlen on textarea objects!
			break;
		default:
			break;
		}
		// Example: with a type limit of 128, a configured 50 gives 50; a configured 200 is logged
		// as an error and 128 is used; 0 means not configured and gives 128.
		int iUserLen = _Reg.getInt(_strPropKey + ".MaxInputLength", 0);
		int iResLen;
		if (iUserLen == 0) {
			iResLen = iSysLen;
		} else if (iUserLen > iSysLen) {
			logger.error(_strPropKey + ".MaxInputLength="
					+ iUserLen + ">SysLen=" + iSysLen);
			iResLen = iSysLen;
		} else {
			iResLen = iUserLen;
		}

		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
		case COMP_DATEBUTTON:
			break;
		case COMP_TEXTFIELD:
		case COMP_COMBI_FIELD:
			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setLengthLimit(iResLen);
			}
			break;
		case COMP_TEXTARRAY:
			if (_component instanceof PropertyTextArea) {
				((PropertyTextArea) _component).setLengthLimit(iResLen);
			}
			break;
		case COMP_LOV:
		case COMP_MULICOL_LOV:
			if (_component instanceof PropertyLOVButton) {
				((PropertyLOVButton) _component).setLengthLimit(iResLen);
			}
			break;
		default:
			break;
		}

		_dMaxInputLength = iResLen;
		// Immediately check the length.
		if (_plmeasyProp._bReplaceCR) {
			_plmeasyProp.check();
		}
	}

	/**
	 * Booleans appear as "Y" or an empty string in text fields and as the selection state of
	 * checkboxes; every other kind ignores them.
	 */
	public void setNewValue(boolean bNewValue, JComponent _component) {
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
		case COMP_TEXTARRAY:
		case COMP_LOV:
		case COMP_DESC_LOV:
		case COMP_HIERARCHICAL_LOV:
		case COMP_DATEBUTTON:
		case COMP_PLMEBUTTON:
		case COMP_PLMEPROPBUTTON:
		case COMP_MULICOL_LOV:
		case COMP_COMBI_FIELD:
			break;
		case COMP_TEXTFIELD:
			if (_component instanceof PropertyTextField) {
				if (bNewValue) {
					((PropertyTextField) _component).setText("Y");
				} else {
					((PropertyTextField) _component).setText("");
				}
			}
			break;
		case COMP_CHECKBOX:
			if (_component instanceof PropertyCheckbox) {
				((PropertyCheckbox) _component).setSelected(bNewValue);
			}
			break;
		}
	}

	/**
	 * Dates appear as text formatted by the property in text fields and are set directly on date
	 * buttons; every other kind ignores them.
	 */
	public void setNewValue(Date dNewValue, JComponent _component) {
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
		case COMP_TEXTARRAY:
		case COMP_LOV:
		case COMP_DESC_LOV:
		case COMP_HIERARCHICAL_LOV:
		case COMP_CHECKBOX:
		case COMP_PLMEBUTTON:
		case COMP_PLMEPROPBUTTON:
		case COMP_MULICOL_LOV:
		case COMP_COMBI_FIELD:
			break;
		case COMP_TEXTFIELD:
			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setText(_plmeasyProp.toStr(dNewValue));
			}
			break;
		case COMP_DATEBUTTON:
			if (_component instanceof PropertyDateButton) {
				((PropertyDateButton) _component).setDate(dNewValue);
			}
			break;
		}
	}

	/**
	 * Default-value substitution is enabled for this form of the call.
	 */
	public void setNewValue(String strNewValue, JComponent _component) {
		setNewValue(strNewValue, true, _component);
	}

	/**
	 * Handles a value in a fixed order: a default-property value for empty or zero input, then the
	 * configured initial value for empty input, then a length cap for string types, and finally
	 * the widget update for the current kind. A null input is treated as an empty string.
	 */
	public void setNewValue(String strNewInput, boolean setdefault, JComponent _component) {
		boolean iszero = false;
		String strNewValue = strNewInput != null ? strNewInput : "";
		int propertyType = TCProperty.PROP_string;
		if (_plmeasyProp.getProp() != null) {
			propertyType = _plmeasyProp.getProp().getPropertyType();
			// For the numeric-like types double, float, int and short, a value counts as zero when
			// it parses to 0 after the first comma becomes a dot. For example, "0,0" becomes "0.0",
			// which is zero. Text that does not parse, such as "abc", also counts as zero, so it too
			// falls back to the default property.
			if (propertyType == TCProperty.PROP_float
					|| propertyType == TCProperty.PROP_double
					|| propertyType == TCProperty.PROP_int
					|| propertyType == TCProperty.PROP_short) {
				try {
					String tmp = strNewValue;
					tmp = tmp.replaceFirst(",", ".");
					double dvalue = 0;
					try {
						dvalue = Double.parseDouble(tmp);
					} catch (Exception e) {
						dvalue = 0;
					}
					if (dvalue == 0) {
						iszero = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Substitution needs a default property with a backing property; the value is then read in
		// the form that fits this property's type.
		if ((strNewValue.length() == 0 || iszero) && _plmeasyPropDefault != null
				&& _plmeasyPropDefault.getProp() != null) {
			String strValue = null;
			if (_plmeasyPropDefault.getProp() != null) {
				try {
					switch (propertyType) {
					// For double and float, the default is formatted with the default property's
					// toStr, not taken as UIF text.
					case TCProperty.PROP_double:
						double dval = _plmeasyPropDefault.getProp().getDoubleValue();
						strValue = _plmeasyPropDefault.toStr(dval);
						break;
					case TCProperty.PROP_float:
						float fval = _plmeasyPropDefault.getProp().getFloatValue();
						strValue = _plmeasyPropDefault.toStr(fval);
						break;
					default:
						strValue = _plmeasyPropDefault.getProp().getUIFValue();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// If substitution is switched off, or the default is empty, processing goes on with
			// the original empty or zero value.
			if (setdefault && strValue != null && strValue.length() > 0) {
				// CHANGE_STR marks the property as holding a converted value. The
				// COMP_COMBI_FIELD branch below then reads getStringValue() instead of the raw UIF
				// value.
				_plmeasyProp._changeFlag = TCPB_FormProperty.CHANGE_STR;
				_plmeasyProp.setNewValuePropDefault(strValue, this);
				return;
			}
		}
		// With no usable default, empty input falls back to the property's initial value, which is
		// pushed to the property and not shown here directly.
		if (strNewValue.length() == 0 && _plmeasyProp._strInitValue.length() > 0) {
			_plmeasyProp._changeFlag = TCPB_FormProperty.CHANGE_STR;
			_plmeasyProp.setNewValue(_plmeasyProp._strInitValue, null);
			return;
		}
		if (propertyType == TCProperty.PROP_note
				|| propertyType == TCProperty.PROP_string
				|| propertyType == TCProperty.PROP_long_string) {
			int maxlen = _plmeasyProp._dMaxInputLength;

			if (_plmeasyProp.getProp() != null) {
				try {
					maxlen = _plmeasyProp.getProp().getPropertyDescriptor()
							.getMaxStringLength();
					boolean isAttrObjectName = _plmeasyProp._strPropName
							.equalsIgnoreCase("object_name");
					boolean isAttrItemId = _plmeasyProp._strPropName
							.equalsIgnoreCase("item_id");

					// With the preference off, the type checks below decide whether object_name or
					// item_id is capped at 32 characters; a TCException during the checks is shown
					// to the user and the descriptor limit stays.
					if (!_TC_Allow_Longer_ID_Name
							&& (isAttrObjectName || isAttrItemId)) {
						TCTypeService typeService = _plmeasyForm._Session
								.getTypeService();
						TCComponentType classOfWorkspaceObject = typeService
								.getTypeComponent("WorkspaceObject");
						TCComponentType classOfItem = typeService
								.getTypeComponent("Item");
						TCComponentType classOfItemRevision = typeService
								.getTypeComponent("ItemRevision");
						TCComponentType classOfDataset = typeService
								.getTypeComponent("Dataset");
						TCComponentType classOfForm = typeService
								.getTypeComponent("Form");
						TCComponentType classOfObject = _plmeasyProp.getProp()
								.getTCComponent().getTypeComponent();
						boolean isWSO = false;
						boolean isItem = false;

						isWSO = classOfObject.isTypeOf("Item");
						if (isWSO) {
							isItem = true;
						}
						if (isWSO == false && isAttrObjectName) {
							isWSO = classOfObject.isTypeOf("ItemRevision");
						}
						if (isWSO == false && isAttrObjectName) {
							isWSO = classOfObject.isTypeOf(classOfForm
									.getTypeName());
						}
						if (isWSO == false) {
							isWSO = classOfObject.isTypeOf(classOfItem
									.getTypeName());
							isItem = true;
						}
						if (isWSO == false && isAttrObjectName) {
							isWSO = classOfObject.isTypeOf(classOfItemRevision
									.getTypeName());
						}
						if (isWSO == false && isAttrObjectName) {
							isWSO = classOfObject.isTypeOf(classOfDataset
									.getTypeName());
						}
						if (isWSO == false && isAttrObjectName) {
							isWSO = classOfObject.isTypeOf(classOfWorkspaceObject
									.getTypeName());
						}
						if (isWSO && isAttrObjectName) {
							maxlen = 32;
						} else if (isItem && isAttrItemId) {
							maxlen = 32;
						}
					}
				} catch (TCException ex) {
					TCPB_ErrorBox.show(ex);
				}
			}
			// The smaller of the descriptor limit and the configured limit wins: descriptor 128
			// and configured 40 on a 50-character value truncate it to its first 40 characters,
			// which are also pushed back to the property. A limit of 0 means no truncation.
			if (maxlen > _plmeasyProp._dMaxInputLength) {
				maxlen = _plmeasyProp._dMaxInputLength;
			}
			if (strNewValue.length() > maxlen && maxlen != 0) {
				strNewValue = strNewValue.substring(0, maxlen);
				_plmeasyProp.setNewValue(strNewValue, null);
			}
		}
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
		case COMP_PLMEBUTTON:
			break;
		case COMP_CHECKBOX:
			if (_component instanceof PropertyCheckbox) {
				((PropertyCheckbox) _component).setSelected(strNewValue.equals("Y"));
			}
			break;
		case COMP_TEXTARRAY:
			if (_component instanceof PropertyTextArea) {
				((PropertyTextArea) _component).setText(strNewValue);
			}
			break;
		case COMP_TEXTFIELD:
			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setText(strNewValue);
			} else if (_component instanceof TCPB_UrlLabel) {
				((TCPB_UrlLabel) _component).setURL(strNewValue);
			}
			break;
		case COMP_LOV:
		case COMP_MULICOL_LOV:
			// The button shows the given text, then maps a display value to its internal LOV value
			// when the LOV has a matching entry.
			if (_component instanceof PropertyLOVButton) {
				((PropertyLOVButton) _component).setText(strNewValue);
				((PropertyLOVButton) _component).setDefaultValue(strNewValue);
				setSelectedUsingDisplayName(((PropertyLOVButton) _component),
						strNewValue);
			}
			break;
		case COMP_DESC_LOV:
		case COMP_HIERARCHICAL_LOV:
			if (_component instanceof iComboBox) {
				((iComboBox) _component).setText(strNewValue);
			}
			break;
		case COMP_AUTO_LOV:
			if (_component instanceof LOVDisplayer) {
				// The auto-LOV stores the raw value on the property and as the default, and
				// selects the matching display name, or the raw value when none matches.
				String strLookup = setSelectedUsingDisplayName(
						(LOVDisplayer) _component, strNewValue);
				_plmeasyProp.setNewValue(strNewValue, this);
				((LOVDisplayer) _component).setDefaultValue(strNewValue);
				((LOVDisplayer) _component).setSelectedValue(strLookup);
			}
			break;
		case COMP_DATEBUTTON:
			if (_component instanceof PropertyDateButton) {
				((PropertyDateButton) _component).setDate(_plmeasyProp.toDate(strNewValue));
			}
			break;
		case COMP_COMBI_FIELD:
			// Composite example: separators "[~-~]" and component values 1 and 2 give "[1-2]"; a
			// component without a backing property adds no value but still adds its following
			// separator.
			int ii = 0;
			String strValue = _plCombiFieldFormat.GetParaString(ii++);
			Enumeration<TCPB_FormProperty> e = _listTCPBPropsCombiField.elements();
			while (e.hasMoreElements()) {
				TCPB_FormProperty prop = e.nextElement();
				if (prop.getProp() != null) {
					if (prop._changeFlag == TCPB_FormProperty.CHANGE_NO) { // use unconverted value
						strValue += prop.getProp().getUIFValue();
					} else { // use converted value
						strValue += prop.getStringValue();
					}
				}
				strValue += _plCombiFieldFormat.GetParaString(ii++);
			}
			if (_component instanceof PropertyTextField) {
				((PropertyTextField) _component).setText(strValue);
			}
			_plmeasyProp.setNewValue(strValue, this);
			break;
		case COMP_PLMEPROPBUTTON:
			// Property buttons show the value as their text.
			_buttonPLMEProp.setText(strNewValue);
			break;
		}
	}

	/**
	 * Change events are only logged.
	 */
	public void stateChanged(ChangeEvent e) {
		logger.debug("TCPB_FormComponente.stateChanged() ");
	}

	/**
	 * Keys starting with "IM.", "IRM.", "Item." or "Rev." are returned as they are; any other key
	 * gets the component prefix, so "x" with the prefix "P_" becomes "P_x".
	 */
	public String getPropKey() {
		// do not touch predefined prop-keys
		if (_strPropKey.indexOf("IM.") == 0 || _strPropKey.indexOf("IRM.") == 0
				|| _strPropKey.indexOf("Item.") == 0
				|| _strPropKey.indexOf("Rev.") == 0) {
			return _strPropKey;
		}
		return _strCompPreFix + _strPropKey;
	}

	/**
	 * Returns the widget's current content as text: checkboxes give "yes" or "no", date buttons
	 * their formatted date, and labels, separators and buttons an empty string.
	 */
	public String getUIValueString(JComponent _component) {
		switch (_iType) {
		case COMP_LABEL:
		case COMP_SEPARATOR:
		case COMP_PLMEBUTTON:
		case COMP_PLMEPROPBUTTON:
			break;
		case COMP_TEXTFIELD:
		case COMP_COMBI_FIELD:
			if (_component instanceof PropertyTextField) {
				return ((PropertyTextField) _component).getText();
			} else if (_component instanceof TCPB_UrlLabel) {
				return ((TCPB_UrlLabel) _component).getURL();
			}
		case COMP_LOV:
		case COMP_MULICOL_LOV:
			if (_component instanceof PropertyLOVButton) {
				return ((PropertyLOVButton) _component).getText();
			}
		case COMP_TEXTARRAY:
			if (_component instanceof PropertyTextArea) {
				return ((PropertyTextArea) _component).getText();
			}
		case COMP_CHECKBOX:
			if (_component instanceof PropertyCheckbox) {
				if (((PropertyCheckbox) _component).isSelected()) {
					return "yes";
				} else {
					return "no";
				}
			}
		case COMP_DATEBUTTON:
			if (_component instanceof PropertyDateButton) {
				return ((PropertyDateButton) _component).getDateString();
			}
		case COMP_HIERARCHICAL_LOV:
			if (_component instanceof HierarchicalLOVComponent) {
				return ((HierarchicalLOVComponent) _component).getTextField()
						.getText();
			}
		case COMP_DESC_LOV:
			if (_component instanceof PropertyLOVCombobox) {
				return ((PropertyLOVCombobox) _component).getTextField().getText();
			}
		}
		return "";
	}

	/**
	 * Walks the LOV's parallel display and value arrays, only when both exist with equal length,
	 * and returns the internal value whose display text equals strValue, selecting it on the
	 * button. If several entries match, the last one wins; with no match the input comes back
	 * unchanged.
	 */
	protected String setSelectedUsingDisplayName(PropertyLOVButton comp, String strValue) {
		String strRet = strValue;
		TCComponentListOfValues lov = comp.getLovComponent();
		if (lov != null) {
			try {
				ListOfValuesInfo lovInfo = lov.getListOfValues();
				if (lovInfo != null) {
					String[] displayValues = lovInfo.getLOVDisplayValues();
					Object[] values = lovInfo.getListOfValues();
					for (int inx = 0; displayValues != null && values != null
							&& displayValues.length == values.length
							&& inx < displayValues.length && strValue != null; inx++) {
						if (strValue.compareTo(displayValues[inx].toString()) == 0) {
							strRet = values[inx].toString();
							comp.setSelectedText(strRet);
							comp.setDefaultValue(strRet);
							logger.debug("PropertyLOVButton: given "
									+ strValue + ", found " + strRet);
						}
					}
				}
			} catch (TCException e) {
				e.printStackTrace();
			}
		}
		return strRet;
	}

	/**
	 * Maps a LOV id to its display name through this component's LOV, searching nested lists; the
	 * input comes back unchanged when there is no LOV or no match.
	 */
	protected String setSelectedUsingDisplayName(LOVDisplayer comp, String strValue) {
		String strRet = strValue;
		logger.debug("setSelectedUsingDisplayName(" + strValue + ")");
		if (_lov != null) {
			String strNew = TCPB_FormProperty
					.findDisplayNameForLOVIdRecursive(_lov, strValue);
			if (strNew != null) {
				strRet = strNew;
			}
		}
		return strRet;
	}

	/**
	 * Reacts only to events from this component's LOVDisplayer. The selection may be a String or
	 * an array, and an array contributes only its first element; an empty or null selection is
	 * ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (_component instanceof LOVDisplayer
				&& evt.getSource().equals(_component)) {
			Object selected = ((LOVDisplayer) _component).getSelectedValue();
			String strRawValue = null;
			if (selected != null && selected instanceof String) {
				strRawValue = ((LOVDisplayer) _component).getSelectedValue()
						.toString();
			} else if (selected != null && selected.getClass().isArray()) {
				Object[] selected_array = (Object[]) selected;
				if (selected_array.length > 0) {
					strRawValue = selected_array[0].toString();
				}
			}
			if (strRawValue == null) {
				// do nothing
			} else {
				logger.debug("TCPB_FormComponente.propertyChange(): OLD="
						+ evt.getOldValue() + ", NEW=" + strRawValue);
				// The displayed choice is mapped back to its LOV id; when no mapping exists, the
				// raw text is used.
				String strLookupValue = TCPB_FormProperty
						.findLOVIdForDisplayNameRecursive(_lov, strRawValue);
				if (strLookupValue == null) {
					strLookupValue = strRawValue;
				}
				// The value is stored only when neither the id nor the raw text equals the old
				// value: with old value "A", a choice shown as "Alpha" whose id is "A" causes no
				// update.
				if (!strLookupValue
						.equals(evt.getOldValue() != null ? evt.getOldValue()
								: "")
						&& !strRawValue
								.equals(evt.getOldValue() != null ? evt
										.getOldValue() : "")) {
					setNewValue(strLookupValue, _component);
				}
			}
		}
	}

}
