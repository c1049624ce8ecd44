/*
 * Binds one form property to the Swing components that show it. Settings are read from the
 * registry under the property key, edits arrive through the setNewValue overloads, and
 * getChangedProp writes the pending edit into the TCProperty. Each edit stores its value in
 * _strNew, _bNew or _dNew and sets _changeFlag to say which one is pending. check() validates that
 * pending value, reports errors to the owning form and remembers the outcome in _bOk. Edits are
 * mirrored to the other bound components, to CopyTo properties and, for LOV fields, to
 * interdependent properties. Until setProp supplies a TCProperty, check, checkPropertyChange and
 * getChangedProp return early.
 */
package com.quavero.rac.stylesheet;

import com.quavero.rac.tools.TCPB_ParamLine;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class TCPB_FormProperty {
	
	private static final Logger logger = Logger
			.getLogger(TCPB_FormProperty.class);

// ----------------------------------------------------------------------------------------------	
	static final int CHANGE_NO = 0;
	/**
	 * Values for _changeFlag that tell check() and getChangedProp which pending field holds the
	 * edit: CHANGE_STR for _strNew, CHANGE_BOOL for _bNew and CHANGE_DATE for _dNew. CHANGE_NO
	 * means nothing is pending, so only the stored value is validated.
	 */
	static final int CHANGE_STR = 1;
	static final int CHANGE_BOOL = 2;
	static final int CHANGE_DATE = 3;
	private TCPB_FormReg _Reg;
	public TCPB_Form _plmeasyForm;	
	
	/**
	 * Stays null until setProp is called; check and getChangedProp return early while it is null,
	 * and the type-based helpers read its property type.
	 */
	private TCProperty _prop = null;
	/**
	 * Maps each form component bound to this property to the Swing widget it drives. A Hashtable
	 * enumeration has no fixed order, so the loops over it visit components in an unspecified
	 * order.
	 */
	private Hashtable<TCPB_FormComponente, JComponent> listTCPBComp;
	public String _strSrc;
	public String _strPropName;
	public String _strCompPreFix;
	public String _strPropKey;
	public String _strLabel;
	public String _strTip;
	public String _strInitValue;
	public boolean _bRO;
	/**
	 * When set, an empty value raises the missing-field error. Its default is the
	 * MandatoryAllowDelete setting, so enabling that setting alone also makes the field mandatory.
	 */
	private boolean _bMandatory;
	/**
	 * Decides what check returns for an empty mandatory value: the error is still reported, but
	 * true here lets the empty value through to be saved.
	 */
	private boolean _bMandatoryAllowDelete;
	public boolean _bReplaceCR;
	/**
	 * Holds the ReplaceCR replacement with its backslashes doubled; checkType halves them again to
	 * count how long the saved text becomes.
	 */
	public String _strReplacementCR;
	/**
	 * Smallest positive limit among the bound components, set by initMaxInputLength; 0 or below
	 * means no limit has been found yet.
	 */
	public int _dMaxInputLength;
	public TCPB_ParamLine _plRoGroups;
	public TCPB_ParamLine _plRoRoles;
	public TCPB_ParamLine _plInvisibleGroups;
	public TCPB_ParamLine _plInvisibleRoles;
	public TCPB_ParamLine _plVisibleGroups;
	public TCPB_ParamLine _plVisibleRoles;
	public TCPB_ParamLine _plInvisibleTeileTypeValues;
	public TCPB_ParamLine _plCopyTo;
	/**
	 * Kind of edit that is pending. Each setNewValue overload sets it, and getChangedProp resets
	 * it to CHANGE_NO once the property reads back the same value.
	 */
	public int _changeFlag;
	private String _strNew;
	private boolean _bNew;
	private Date _dNew;
	private DecimalFormat _dezFormat = null;
	private SimpleDateFormat _dateFormat = null;
	/**
	 * Outcome of the previous check; the form's error is cleared only when this outcome turns from
	 * false to true.
	 */
	private boolean _bOk = true;
	/**
	 * Regular expression that the whole value must match, read from the .Match key; empty text
	 * disables the pattern check.
	 */
	private String _strPattern;

	// ------------------------------------------------------------------
	public TCPB_FormProperty(TCPB_FormComponente plmeasyComp,
			JComponent comp) {
		// Delegates with bAddToPlmeComp true, so the given component is registered at once.
		this(plmeasyComp, comp, true);
	}
	// ------------------------------------------------------------------
	public TCPB_FormProperty(TCPB_FormComponente plmeasyComp,
											JComponent comp, boolean bAddToPlmeComp) {
		_changeFlag = CHANGE_NO;
		_strPropKey = plmeasyComp._strPropKey;
		_strCompPreFix = plmeasyComp._strCompPreFix;
		_plmeasyForm = plmeasyComp._plmeasyForm;
		_Reg = plmeasyComp._Reg;
		// The property key is split on '.'; part 0 becomes the source that getSrc uses and part 1
		// the property name.
		TCPB_ParamLine plProp = new TCPB_ParamLine(_strPropKey, ".");
		_strSrc = plProp.GetParaString(0);
		_strPropName = plProp.GetParaString(1);
		
		// Every setting is looked up under the property key plus a suffix, with the second
		// argument passed as the default. So the label defaults to the key with .TITLE appended
		// and the tip to the bare key.
		_strLabel = _Reg.getString(_strPropKey + ".TITLE", _strPropKey
								+ ".TITLE");
		_strTip = _Reg.getString(_strPropKey + ".TIP", _strPropKey);
		_bMandatoryAllowDelete = _Reg.getBoolean(_strPropKey + ".MandatoryAllowDelete", false);
		_bMandatory = _Reg.getBoolean(_strPropKey + ".Mandatory", _bMandatoryAllowDelete);
		_bRO = _Reg.getBoolean(_strPropKey + ".RO", false);
		_strReplacementCR = _Reg.getString(_strPropKey + ".ReplaceCR", "");
		// ReplaceCR is off when it is empty or 'false' in any case. Any other text is the
		// replacement, and 'true' selects the built-in one.
		_bReplaceCR = _strReplacementCR.length() > 0 && _strReplacementCR.compareToIgnoreCase("false") != 0;
		if(_bReplaceCR)
		{
			if(_strReplacementCR.compareToIgnoreCase("true") == 0)
			{
				// This Java literal is three characters: two backslashes and n. Doubling below
				// makes it five, and replaceAll writes it back as three, so each line break grows
				// by two characters in the saved text.
				_strReplacementCR = "\\\\n";
			}
			// escape backslashes so the replacement can be used with Matcher.replaceAll
			Pattern mypattern = Pattern.compile("\\\\", Pattern.CASE_INSENSITIVE);
			Matcher mymatcher = mypattern.matcher(_strReplacementCR);
			// Four backslashes in a replacement string yield two literal ones, so each single
			// backslash is doubled; a setting with one backslash comes out with two.
			_strReplacementCR = mymatcher.replaceAll("\\\\\\\\") ;
		}
		
		// Each of these lists is read from its own key, with ';' as the separator and empty text
		// as the default.
		_plRoGroups = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".RO_Groups", ""), ";");
		_plRoRoles = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".RO_Roles", ""), ";");
		_plVisibleGroups = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".Visible_Groups", ""), ";");
		_plVisibleRoles = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".Visible_Roles", ""), ";");
		_plInvisibleGroups = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".Invisible_Groups", ""), ";");
		_plInvisibleRoles = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".Invisible_Roles", ""), ";");
		_plInvisibleTeileTypeValues = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".Invisible_TeileTypeValues", ""), ";");
		_plCopyTo = new TCPB_ParamLine(_Reg.getString(_strPropKey
				+ ".CopyTo", ""), ";");
		_strPattern = _Reg.getString(_strPropKey + ".Match", "");
		_strInitValue = _Reg.getString(_strPropKey + ".InitValue", "");
		// Created before the optional registration below, which adds the first component.
		listTCPBComp = new Hashtable<TCPB_FormComponente, JComponent>();
		if(bAddToPlmeComp)
		{
			this.addTCPBComp(plmeasyComp, comp);
		}
	}

	/**
	 * Logs a warning, but still returns null, when setProp has not supplied a property.
	 */
	public TCProperty getProp() {
		if(_prop == null)
		{
			logger.warn("getProp() returning null!");
		}
		return _prop;
	}

	public void setProp(TCProperty prop) {
		logger.debug("setProp(" + 
				(prop != null ? prop.getPropertyName() : "(null)") + ")");
		_prop = prop;
	}

	// --------------------------------------------------------------------------
	public SimpleDateFormat getDateFormat() {
		// Built on first use from the key's .DateFormat setting, with the form's date format as
		// default. The instance is then cached, so later changes to either setting are not seen.
		if (_dateFormat == null) {
			_dateFormat = new SimpleDateFormat(_Reg.getString(_strPropKey
							+ ".DateFormat", this._plmeasyForm._strDateFormat));
		}
		return _dateFormat;
	}

	// --------------------------------------------------------------------------
	public DecimalFormat getDezFormat() {
		// Built on first use from the key's .FloatFormat setting, with the form's float format as
		// default, and cached like the date format.
		if (_dezFormat == null) {
			_dezFormat = new DecimalFormat(_Reg.getString(_strPropKey
					+ ".FloatFormat", 
					this._plmeasyForm._strFloatFormat));
		}
		return _dezFormat;
	}
	// --------------------------------------------------------------------------
	public Date toDate(String strDate) {
		// Empty text means no date. Text that does not parse is logged and also gives null, so
		// callers cannot tell the two cases apart.
		if (strDate.length() == 0)
			return null;
		try {
			SimpleDateFormat dateFormat = getDateFormat();
			return dateFormat.parse(strDate);
		} catch (ParseException e) {
			logger.error("ParseException toDate" + e.toString());
			return null;
		}
	}

	// --------------------------------------------------------------------------
	public String toStr(Date dateValue) {
		// Null gives the empty string, which toDate maps back to null.
		if (dateValue == null)
			return "";
		return getDateFormat().format(dateValue);
	}
	// --------------------------------------------------------------------------
	public String toStr(final boolean bValue) {
		// Writes 'Y' for true and empty text for false; toBoolean reads 'Y' back as true and empty
		// text as false.
		if (bValue)
			return "Y";
		return "";
	}
	// --------------------------------------------------------------------------
	public String toStr(double dValue) {
		return getDezFormat().format(dValue);
	}

	// --------------------------------------------------------------------------
	public String getDoubleAsString() {
		try {
			// Any exception while reading the property, a null _prop included, is logged and turns
			// into an empty string.
			return toStr(_prop.getDoubleValue());
		} catch (Exception e) {
			logger.error("TCException in getDoubleAsString():" + e.toString());
			return "";
		}
	}

	// --------------------------------------------------------------------------
	public Date getUifAsDate() {
		// Parses the property's display text with this property's date format; empty or unparsable
		// text gives null.
		return toDate(_prop.getUIFValue());
	}

	// --------------------------------------------------------------------------
	public String getFloatAsString() {
		try {
			return toStr(_prop.getFloatValue());
		} catch (Exception e) {
			logger.error("TCException in getFloatValue():" + e.toString());
			return "";
		}
	}

	// --------------------------------------------------------------------------
	public boolean toBoolean(String strValue) {
		// Only the first character counts, in any case: text starting with Y, J, T or W is true.
		// So 'yes', 'Ja' and 'true' give true, while null, empty text or 'N' give false.
		boolean bRet = false;
		if (strValue != null) {
			String szCaseInsenstive = strValue.toUpperCase();
			bRet = (szCaseInsenstive.startsWith("Y")
					|| szCaseInsenstive.startsWith("J")
					|| szCaseInsenstive.startsWith("T") || szCaseInsenstive
					.startsWith("W"));
		}
		return bRet;
	}
	
	// --------------------------------------------------------------------------
	public boolean getUifAsBoolean() {
		return toBoolean(_prop.getUIFValue());
	}

	// --------------------------------------------------------------------------
	public String type2String() {
		// These names build the registry key "Wrong<name>Format", e.g. PROP_double gives
		// "WrongDoubleFormat".
		switch (_prop.getPropertyType()) {
		case TCProperty.PROP_char:
			return "Char";
		case TCProperty.PROP_date:
			return "Date";
		case TCProperty.PROP_double:
			return "Double";
		case TCProperty.PROP_float:
			return "Float";
		case TCProperty.PROP_int:
			return "Integer";
		case TCProperty.PROP_logical:
			return "Logical";
		case TCProperty.PROP_short:
			return "Short";
		case TCProperty.PROP_string:
			return "String";
		case TCProperty.PROP_note:
			return "Note";
		case TCProperty.PROP_long_string:
			return "LongString";
		default:
			return "UnsupportedType";
		}
	}

	// --------------------------------------------------------------------------
	public void setWrongFormatError() {
		// The message rises in priority step by step: first the type message from
		// Wrong<type>Format, then the pattern message when a pattern is configured, then
		// <key>.ERROR and finally <key>.Error. Each lookup takes the previous result as its
		// default.
		String strLastCheckError = _Reg.getString("Wrong" + type2String()
				+ "Format", "Wrong " + type2String() + "-Format");
		
		if(_strPattern.length()>0)
		{
			strLastCheckError = _Reg.getString("WrongPatternFormat", "String not match:")
													+ _strPattern;
		}
		// Check key(_strPropKey.ERROR) and key(.Error) for possibly
		// additional finer grained message
		String strLastCheckError1 = _Reg.getString(_strPropKey + ".ERROR",
				strLastCheckError);
		
		strLastCheckError = _Reg.getString(_strPropKey + ".Error", 
				strLastCheckError1);
		
		// The field label is prefixed so the form's error line names the field.
		this._plmeasyForm.setError(_strLabel + ": " + strLastCheckError);
	}

	// --------------------------------------------------------------------------
	public void setLengthError() {
		// The key-specific text overrides the global StringToLong.ERROR text, and the limit is
		// appended, giving for example ' (max=40)'.
		String strLengthError = _Reg.getString("StringToLong.ERROR",
				"String excceeds maximum number of characters");
		strLengthError = _Reg.getString(_strPropKey + ".StringToLong.ERROR", strLengthError);
		strLengthError = strLengthError  +  " (max=" + _dMaxInputLength + ")";
		// The ReplaceCR hint is added only when the pending text holds a line break, since only
		// then does the replacement lengthen it.
		if(_bReplaceCR && _strNew != null)
		{
			Pattern mypattern = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);
			Matcher mymatcher = mypattern.matcher(_strNew);
			if(mymatcher.find())
			{
				// User entered a string with CR
				String strLengthErrorCR = _Reg.getString(".ReplaceCR.StringToLong.ERROR",
												"removing Carriage Returns would help.");
				strLengthErrorCR = _Reg.getString(_strPropKey + ".ReplaceCR.StringToLong.ERROR", strLengthErrorCR);
				strLengthError = strLengthError + ", " + strLengthErrorCR;
			}
		}
		_plmeasyForm.setError(_strLabel + ": " + strLengthError);
	}

	// --------------------------------------------------------------------------
	public int toInt(String strValue) {
		try {
			// Parses decimal text with Integer. Anything else, including null or a number outside
			// the int range, is logged and gives 0.
			return new Integer(strValue);
		} catch (NumberFormatException ex) {
			logger.error("Interger erwartet");
		}
		return 0;
	}

	
// --------------------------------------------------------------------------
private boolean checkType(String strValue) {
		// Numeric types accept empty text and otherwise must parse. Text types fail only on the
		// ReplaceCR length test. Date, char and logical types reach the default branch and pass.
		switch (_prop.getPropertyType()) {
			case TCProperty.PROP_float:
			case TCProperty.PROP_double:
				if (strValue.length() == 0)
					return true;
				try {
					// DecimalFormat.parse reads a leading number and ignores whatever follows, so
					// '12abc' passes while 'abc' fails.
					getDezFormat().parse(strValue);
				} catch (ParseException ex) {
				logger.error("Gleitkomma erwartet");
					return false;
				}
				break;
			case TCProperty.PROP_int:
			case TCProperty.PROP_short:
				if (strValue.length() == 0)
					return true;
				try {
					// Only plain decimal integers pass, so '1.5' or '1e3' fail.
					new Integer(strValue);
				} catch (NumberFormatException ex) {
					logger.error("Interger erwartet");
					return false;
				}
				break;
			case TCProperty.PROP_string:
			case TCProperty.PROP_note:
			case TCProperty.PROP_long_string:
				if(this._bReplaceCR)
				{
					// The -1 limit keeps trailing empty parts, so the part count minus one equals
					// the number of line breaks, a trailing one included.
					String[] array = strValue.split("\\n", -1);
					// Each newline is one character in strValue but becomes the whole replacement
					// in the saved text (its backslashes single again), so every line break adds
					// (replacement length - 1). With "<br>" (length 4) and "ab", newline, "cd":
					// 5 + 1 * 3 = 8, which is rejected when the limit is below 8.
					if((strValue.length() + 
						((array.length -1) * (_strReplacementCR.replace("\\\\", "\\").length() - 1)))  > this._dMaxInputLength)
					{
						logger.error("Attribut zu lang durch ReplaceCR");
						return false;
					}
				}
				break;
			default:
				break;
		}
		return true;
	}
	// --------------------------------------------------------------------------
	private boolean checkPattern(String strValue) {
		// Pattern.matches needs the whole value to match, so with '[0-9]+' both '12a' and the
		// empty text fail. An invalid pattern is logged and the value is accepted.
		if(_strPattern.length()>0)
		{
			logger.debug("Check Pattern:" + _strPattern + " to:" + strValue);
			try {
				if(Pattern.matches(_strPattern, strValue))
				{
					return true;
				}
				else
				{
					return false;
				}
			} catch (PatternSyntaxException e) {
				logger.error("Wrong Pattern:" + _strPattern);
				return true;
			}
		}
		return true;
	}
	
	private boolean checkInit() {
		// Used when no edit is pending. Text types validate the stored display value, dates only
		// enforce the mandatory rule, and other types pass.
		switch (_prop.getPropertyType()) {
		case TCProperty.PROP_char:
		case TCProperty.PROP_string:
		case TCProperty.PROP_note:
		case TCProperty.PROP_long_string:
			return check(_prop.getUIFValue());
		case TCProperty.PROP_date:
			// A date counts as missing when the stored display text is empty and no new date is
			// held.
			if (_prop.getUIFValue().length() == 0 && _dNew == null)
			{
				if (_bMandatory)
				{
					this.setMandError();
					return false;
				}
			}
		default:
		}
		return true;
	}
	private boolean check(String strValue) {
		// Runs the type, pattern and mandatory checks in that order. A later stage runs only if
		// the earlier ones passed, and each failed stage reports its own message.
		boolean bRet = checkType(strValue);
		if (!bRet) {
			// For text types checkType fails only on the ReplaceCR length test, so those types get
			// the length message. Other types failed to parse and get the format message.
			switch (_prop.getPropertyType()) {
			// If ReplaceCR, error could be from expanding the CR to lengthy string
			case  TCProperty.PROP_note:
			case  TCProperty.PROP_string:
			case  TCProperty.PROP_long_string:
				this.setLengthError();
				break;
			default:
				setWrongFormatError();
				break;
			}

		}
		if(bRet)
		{
			bRet = checkPattern(strValue);
			if (!bRet) {
				setWrongFormatError();
			}
		}
		// Example: for a mandatory field with MandatoryAllowDelete true, an empty value shows the
		// error but check still returns true.
		if (bRet && strValue.length() == 0 && _bMandatory)
		{
			this.setMandError();
			
			bRet = _bMandatoryAllowDelete;
		}
		return bRet;
	}

	public void setMandError() {
		// The label also goes to the form's mandatory list before the message is set;
		// MissMandatory.Error overrides MissMandatory.ERROR.
		this._plmeasyForm.addMandatoryErr(_strLabel);
		String err1 = _Reg.getString("MissMandatory.ERROR",
		"Missing Mandatory Field:");
		String err = _Reg.getString("MissMandatory.Error", err1);
		this._plmeasyForm.setError(err + " " + _strLabel);
	}
	
	// --------------------------------------------------------------------------
	public boolean check() {
		boolean bRet = true;
		// Without a property nothing can be validated, so the field counts as valid and _bOk is
		// left unchanged.
		if (_prop == null) {
			return true;
		}
		logger.debug("TCPB_FormProperty.check(): " + _prop.getName() + "=" + _strNew);
		switch (_changeFlag) {
		case CHANGE_NO:
			bRet = checkInit();
			break;

		case CHANGE_STR:
			bRet = check(_strNew);
			break;
			
		case CHANGE_DATE:
			// Only the mandatory rule applies to picked dates; the case then falls through to the
			// default break.
			if (_dNew == null && _bMandatory)
			{
				this.setMandError();
				
				bRet = _bMandatoryAllowDelete;
			}
			
		default:
			break;

		}
		// The form is touched only when the outcome changes. A new failure has already reported
		// its message, and a return to valid clears it, so a repeated success does not clear the
		// form's error again.
		if (bRet != _bOk) {
			_bOk = bRet;
			if (_bOk) {
				this._plmeasyForm.clearError();
			}
		}
		return _bOk;
	}
	// --------------------------------------------------------------------------
	public Number toNumber(String strValue) {
		Number num;
		try {
			// Unparsable text is logged and becomes 0.0, so callers get a number in every case.
			num = this.getDezFormat().parse(strValue);
		} catch (ParseException e) {
			logger.error(e.toString());
			return new Double(0.0);
		}
		return num;
	}
	// --------------------------------------------------------------------------
	public void checkPropertyChange()
	{
		if(_prop == null)
		{
			return;
		}
		String value;
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente plmeasyComp = e.nextElement();
			
			// Only hierarchical, description and plain LOV components are read back here; all others
			// are skipped.
			if ((plmeasyComp._iType != TCPB_FormComponente.COMP_HIERARCHICAL_LOV) &&
				(plmeasyComp._iType != TCPB_FormComponente.COMP_DESC_LOV) &&
				(plmeasyComp._iType != TCPB_FormComponente.COMP_LOV))
			{
				continue;
			}
			// read the current value from the GUI component
			value = plmeasyComp.getUIValueString(listTCPBComp.get(plmeasyComp));
			
			// Upper mode upper-cases and lower mode lower-cases the text before it is compared and stored.
			switch (plmeasyComp._autoConvertCase) {
				case TCPB_FormComponente.COMP_AUTO_CONVERT_UPPER:
					value = value.toUpperCase();
					break;
				case TCPB_FormComponente.COMP_AUTO_CONVERT_LOWER:
					value = value.toLowerCase();
					break;
				default:
					{
						// do nothing
					}
				}
			// An empty reading from a component with a configured default first pushes that value
			// through setNewValuePropDefault, which also marks the components as showing the
			// default. The comparison below then runs with the same value.
			if(plmeasyComp._plmeasyPropDefault != null && (value == null || value.length() <= 0) )
			{
				setNewValuePropDefault(value, plmeasyComp);
			}

			try {
				// Compares with the value stored on the property, not with _strNew, so a reading
				// that matches the saved value causes no edit.
				if(this._prop.getStringValue().compareTo(value) != 0)
				{
					setNewValue(value, plmeasyComp);
				}
			} catch (Exception ex) {
				logger.error(ex.toString());
				ex.printStackTrace();
			}
		}
	}
	// --------------------------------------------------------------------------
	public TCProperty getChangedProp() {
		// Returns the property after writing the pending edit into it. Returns null when there is
		// no property, validation fails, nothing is pending or the pending kind does not fit the
		// property type.
		if (_prop == null) {
			return null;
		}
		// Validation runs first, so a failed field reports its error and nothing is written.
		if (!this.check()) {
			return null;
		}
		try {
			switch (_changeFlag) {

			case CHANGE_NO:
				return null;

			case CHANGE_STR:
				switch (_prop.getPropertyType()) {
				case TCProperty.PROP_char:
					// Empty text clears the character through setNullVerdict instead of writing a
					// value.
					if (_strNew.length() == 0) {
						_prop.setNullVerdict(true);
					} else {
						char newCharValue = _strNew.charAt(0);
						logger.info("getChangedProp(" + _strPropKey + " <"
								+ newCharValue + ">)");
						String newStringCharValue = _strNew;
						// With ReplaceCR only the first character of the replaced text is stored,
						// so a value that starts with a line break stores the first character of
						// the replacement.
						if (_bReplaceCR) 
						{
							Pattern mypattern = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);
							Matcher mymatcher = mypattern.matcher(_strNew);
							newStringCharValue = mymatcher.replaceAll(_strReplacementCR);
							newCharValue = newStringCharValue.charAt(0);
							logger.debug(" ReplaceCR so Set new StringValue " + _strPropKey
									+ " <" + newCharValue + ">");
						}
						// Array properties receive a one-element array, which replaces whatever
						// elements they held; the other types below do the same.
						if (_prop.getDescriptor().isArray()) {
								char[] newCharValueArray = new char[1];
								newCharValueArray[0] = newCharValue;
								_prop.setCharValueArray(newCharValueArray);
						} 
						else 
						{
							_prop.setCharValueData(newCharValue);
						}
					}
					return _prop;
				case TCProperty.PROP_date: {
					// Text that is empty or fails to parse leaves date null and clears the
					// property.
					Date date = toDate(_strNew);
					if (date != null) {
						logger.info(" Set new DateValue from str"
								+ _strPropKey + " <" + date.toString() + ">");
						if (_prop.getDescriptor().isArray()) {
							Date[] dateArray = new Date[1];
							dateArray[0] = date;
							_prop.setDateValueArray(dateArray);
						} else {
							_prop.setDateValueData(date);
						}
					}
					else
					{
						logger.info(" Set DateValue=null from str"
								+ _strPropKey);
						_prop.setNullVerdict(true);
					}
					return _prop;
					}				
				case TCProperty.PROP_double:
					// Empty text passes validation for numeric types but does not parse, so
					// toNumber writes it as 0.
					logger.info(" Set new DoubleValue from str"
									+ _strPropKey + " <"
									+ toNumber(_strNew).doubleValue()
									+ ">");
					if (_prop.getDescriptor().isArray()) {
						double[] doubleArray = new double[1];
						doubleArray[0] = toNumber(_strNew)
								.doubleValue();
						_prop.setDoubleValueArray(doubleArray);
					} else {
						_prop.setDoubleValueData(toNumber(_strNew)
								.doubleValue());
					}
					return _prop;

				case TCProperty.PROP_float:
					logger.info(" Set new FloatValue from str"
									+ _strPropKey + " <"
									+ toNumber(_strNew).floatValue()
									+ ">");
					if (_prop.getDescriptor().isArray()) {
						float[] floatArray = new float[1];
						floatArray[0] = toNumber(_strNew).floatValue();
						_prop.setFloatValueArray(floatArray);
					} else {
						_prop.setFloatValueData(toNumber(_strNew)
								.floatValue());
					}
					return _prop;

				// Likewise, toInt writes empty text as 0.
				case TCProperty.PROP_int:
					logger.info(" Set new IntValue from str"
									+ _strPropKey + " <" + toInt(_strNew)
									+ ">");
					if (_prop.getDescriptor().isArray()) {
						int[] intArray = new int[1];
						intArray[0] = toInt(_strNew);
						_prop.setIntValueArray(intArray);
					} else {
						_prop.setIntValueData(toInt(_strNew));
					}
					return _prop;

				// The cast keeps only the low 16 bits, so 70000 is stored as 4464.
				case TCProperty.PROP_short:
					logger.info(" Set new ShortValue from str"
									+ _strPropKey + " <"
									+ (short) toInt(_strNew) + ">");
					if (_prop.getDescriptor().isArray()) {
						short[] shortArray = new short[1];
						shortArray[0] = (short) toInt(_strNew);
						_prop.setShortValueArray(shortArray);
					} else {
						_prop.setShortValueData((short) toInt(_strNew));
					}
					return _prop;

				case TCProperty.PROP_string: {
					String newStringValue = _strNew;
					logger.info("getChangedProp(" + _strPropKey + " <"
							+ _strNew + ">)");
					if (_bReplaceCR) 
					{
						// Every line break is replaced; with the 'true' setting each one becomes
						// two backslashes followed by n.
						Pattern mypattern = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);
						Matcher mymatcher = mypattern.matcher(_strNew);
						newStringValue = mymatcher.replaceAll(_strReplacementCR);
						logger.debug(" ReplaceCR so Set new StringValue " + _strPropKey
								+ " <" + newStringValue + ">");
					}
					if (_prop.getDescriptor().isArray()) {
						String[] stringArray = new String[1];
						stringArray[0] = newStringValue;
						_prop.setStringValueArray(stringArray);
					} else {
						_prop.setStringValueData(newStringValue);
					}
					return _prop;
					}
				case TCProperty.PROP_long_string:
				case TCProperty.PROP_note:
					{
					// Long strings and notes share the note setters.
					String newNoteValue = _strNew;
					if (_bReplaceCR) 
					{
						Pattern mypattern = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);
						Matcher mymatcher = mypattern.matcher(_strNew);
						newNoteValue = mymatcher.replaceAll(_strReplacementCR);
						logger.debug(" ReplaceCR so Set new NoteValue " + _strPropKey
								+ " <" + newNoteValue + ">");
					}
					
					if (_prop.getDescriptor().isArray()) {
							String[] noteArray = new String[1];
							noteArray[0] = newNoteValue;
							_prop.setNoteValueArray(noteArray);
					} else {
						_prop.setNoteValueData(newNoteValue);
					}
					logger.info(" Set new NoteValue " + _strPropKey
							+ " <" + _strNew + ">");
					return _prop;
					}
				// Logical properties cannot be set from text. Like unmatched types, they leave the
				// switch and reach the reset check below without a write.
				case TCProperty.PROP_logical:
				default:
					break;
				}
				break;

			case CHANGE_BOOL:
				switch (_prop.getPropertyType()) {
				case TCProperty.PROP_string:
					logger.info(" Set new StringValue from bool"
									+ _strPropKey + " <" + toStr(_bNew)
									+ ">");
					// The value is the 'Y' or empty form produced by toStr.
					_prop.setStringValueData(toStr(_bNew));
					return _prop;

				case TCProperty.PROP_logical:
					logger.info(" Set new LogicalValue"
									+ _strPropKey + " <" + toStr(_bNew)
									+ ">");
					if (_prop.getDescriptor().isArray()) {
						boolean[] boolArray = new boolean[1];
						boolArray[0] = _bNew;
						_prop.setLogicalValueArray(boolArray);
					} else {
						_prop.setLogicalValueData(_bNew);
					}
					return _prop;

				default:
					break;
				}
				break;

			case CHANGE_DATE:
				switch (_prop.getPropertyType()) {
				case TCProperty.PROP_date:
					if (_dNew != null) {
						logger.info(" Set new DateValue"
								+ _strPropKey + " <"
								+ _dNew.toString() + ">");
						if (_prop.getDescriptor().isArray()) {
							Date[] dateArray = new Date[1];
							dateArray[0] = _dNew;
							_prop.setDateValueArray(dateArray);
						} else {
							_prop.setDateValueData(_dNew);
						}
					}
					else
					{
						logger.info(" Set DateValue=null "
								+ _strPropKey);
						_prop.setNullVerdict(true);
					}
					return _prop;
				case TCProperty.PROP_string:
					if (_dNew != null) {
						logger.info(" Set new StringValue from Date"
								+ _strPropKey + " <" + toStr(_dNew)
										+ ">");
						if (_prop.getDescriptor().isArray()) {
							String[] stringArray = new String[1];
							stringArray[0] = toStr(_dNew);
							_prop.setStringValueArray(stringArray);
						} else {
							_prop.setStringValueData(toStr(_dNew));
						}
					}
					else
					{
						// A missing date writes a single space, not an empty string or a null
						// verdict.
						if (_prop.getDescriptor().isArray()) {
							String[] stringArray = new String[1];
							stringArray[0] = " ";
							_prop.setStringValueArray(stringArray);
						} else {
							_prop.setStringValueData(" ");
						}
						logger.info(" Set StringValue=< > from date"
								+ _strPropKey);
					}
					return _prop;

				default:
					break;
				}
				break;

			default:
				break;
			}
			// reset the change flag if the property already holds the new value
			String szPropUifVal = _prop.getUIFValue();
			switch(_changeFlag)
			{
			case CHANGE_STR:
				// Two nulls count as equal; otherwise the texts must match exactly.
				if((szPropUifVal == null && _strNew == null) ||
				   (szPropUifVal != null && _strNew != null && szPropUifVal.compareTo(_strNew) == 0))
				{
					logger.debug( _strPropKey + "._changeFlag was " + _changeFlag + "; now " + CHANGE_NO);
					_changeFlag = CHANGE_NO;
				}
				break;
				
			case CHANGE_BOOL:
				// The display text is read as a boolean the same way as a user value, so 'Y'
				// matches true.
				boolean bPropBoolVal = this.toBoolean(szPropUifVal);
				if((_bNew && bPropBoolVal) || 
				   (!_bNew && !bPropBoolVal))
				{
					logger.debug( _strPropKey + "._changeFlag was " + _changeFlag + "; now " + CHANGE_NO);
					_changeFlag = CHANGE_NO;
				}
				break;

			case CHANGE_DATE:
				// Non-date properties are compared by parsing their display text, while date
				// properties use the stored date directly.
				Date dPropDateVal = this.getUifAsDate();
				if (_prop.getPropertyType() == TCProperty.PROP_date)
				{
					dPropDateVal = _prop.getDateValue();
				}
				if((dPropDateVal == null && _dNew == null) ||
				   (dPropDateVal != null && _dNew != null && dPropDateVal.compareTo(_dNew) == 0))
				{
					logger.debug( _strPropKey + "._changeFlag was " + _changeFlag + "; now " + CHANGE_NO);
					_changeFlag = CHANGE_NO;
				}
				break;
				
			default: 
				break;
			}
		} catch (Exception ex) {
			logger.error("Error getChangedProp()");
			ex.printStackTrace();
		}
		// Reached after the reset check or after an exception; in both cases nothing was written,
		// so null is returned.
		return null;
	}

	// --------------------------------------------------------------------------
	public void addTCPBComp(TCPB_FormComponente plmeasyComp,
			JComponent comp) {
		// A component already registered keeps its first widget, and a second add with another
		// widget is ignored.
		if (listTCPBComp.containsKey(plmeasyComp) == false) {
			listTCPBComp.put(plmeasyComp, comp);
		}
	}

	// --------------------------------------------------------------------------
	public void removeTCPBComp(TCPB_FormComponente plmeasyComp) {
		if (listTCPBComp.containsKey(plmeasyComp)) {
			listTCPBComp.remove(plmeasyComp);
		}
	}

	// --------------------------------------------------------------------------
	public Hashtable<TCPB_FormComponente, JComponent> getTCPBCompList() {
		return listTCPBComp;
	}

	// --------------------------------------------------------------------------
	public void initProp() {
		// The first check uses the limit known before the components are initialized. It is
		// repeated only when an initComponent call lets initMaxInputLength find a smaller limit.
		boolean bCheck = check();
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			JComponent jcompto = listTCPBComp.get(compto);
			compto.initComponent(jcompto);
			// catch new max length:
			boolean changedLength = initMaxInputLength();
			if(changedLength)
			{
				bCheck = check();
			}
			compto.setError(!bCheck, jcompto);
		}
	}
	// --------------------------------------------------------------------------
	public boolean initMaxInputLength() {
		// Keeps the smallest limit among the components; 0 or below counts as unset, on either
		// side. With limits 40 and then 20, the result is first 40, then 20, and the method
		// returns true.
		boolean ret = false;
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			if(compto._dMaxInputLength > 0 && (_dMaxInputLength <= 0 || _dMaxInputLength > compto._dMaxInputLength))
			{
				_dMaxInputLength	 = compto._dMaxInputLength;
				ret = true;
			}
		}
		return ret;
	}
	// --------------------------------------------------------------------------
	public void setNewValue(Date dValue, TCPB_FormComponente sender) {
		// Stores the date, validates it and mirrors it to every other bound component; every
		// component, the sender included, gets the error state.
		_dNew = dValue;
		_changeFlag = CHANGE_DATE;
		boolean bCheck = check();
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			JComponent jcompto = listTCPBComp.get(compto);
			if (!compto.equals(sender)) {
				compto.setNewValue(dValue, jcompto);
			}
			compto.setError(!bCheck, jcompto);
		}
		
		// CopyTo targets are looked up first with the sender's prefix prepended, then by the bare
		// name. They are called with a null sender, so their own CopyTo lists are not followed and
		// copying goes only one hop.
		if(sender != null)
		{
			for(int ii=0; ii < this._plCopyTo.getLength(); ii++)
			{
				TCPB_FormProperty prop = this._plmeasyForm._htTCPBProps.get(sender._strCompPreFix + _plCopyTo.GetParaString(ii));
				if (prop == null) 
				{
					prop = this._plmeasyForm._htTCPBProps.get(_plCopyTo
							.GetParaString(ii));
				}
	
				if (prop != null) 
				{
					// avoid interactions with the sender
					prop.setNewValue(dValue, null);
				}
			}
		}
	}
	// --------------------------------------------------------------------------
	protected static String findDescriptionForLOVIdRecursive(TCComponentListOfValues lovComponent, String entryId)
	{
		// Depth-first search: each entry is checked for an equal id, then its filter sub-list is
		// searched before the next entry. So a match inside an earlier entry's sub-list wins over
		// a later top-level match.
		try {
			String[] idList = lovComponent.getListOfValues()
					.getStringListOfValues();
			String[] descList = lovComponent.getListOfValues().getDescriptions();
			if (idList != null) {
				for (int i = 0; i < idList.length; i++) {
					if (idList[i].equals(entryId)) {
						// An id whose index has no description does not stop the search; later
						// entries and sub-lists are still tried.
						if (descList != null && i < descList.length) {
							return descList[i];
						}
					}
					
					TCComponentListOfValues subLov = lovComponent
							.getListOfFilterAtIndex(i);
					if (subLov != null) {
						String descFromSubLov = findDescriptionForLOVIdRecursive(
								subLov, entryId);
						if (descFromSubLov != null) {
							return descFromSubLov;
						}
					}
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
		return null;
	}
	// --------------------------------------------------------------------------
	protected static String findLOVIdForDescriptionRecursive(TCComponentListOfValues lovComponent, String desc) 
	{
		try {
			String[] idList = lovComponent.getListOfValues()
					.getStringListOfValues();
			String[] descList = lovComponent.getListOfValues().getDescriptions();
			if (descList != null) {
				for (int i = 0; i < descList.length; i++) {
					if (descList[i].equals(desc)) {
						if (idList != null && i < idList.length) {
							return idList[i];
						}
					}
					
					TCComponentListOfValues subLov = lovComponent.getListOfFilterAtIndex(i);
					if (subLov != null) {
						String idFromSubLov = findLOVIdForDescriptionRecursive(subLov, desc);
						if (idFromSubLov != null) {
							return idFromSubLov;
						}
					}
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
		return null;
	}
	// --------------------------------------------------------------------------
	protected static String findDisplayNameForLOVIdRecursive(TCComponentListOfValues lovComponent, String entryId) 
	{
		// A null list gives null without any lookup.
		if(lovComponent != null)
		{
			try {
				logger.debug("findDisplayNameForLOVIdRecursive(): lov=" +  lovComponent.getListOfValues().getName());
				String[] idList = lovComponent.getListOfValues()
						.getStringListOfValues();
				// Display values come from getLOVDisplayValues, so this search matches the shown
				// names rather than the descriptions used by the searches above.
				String[] dispList = lovComponent.getListOfValues().getLOVDisplayValues();
				if (idList != null) {
					for (int i = 0; i < idList.length; i++) {
						logger.debug("Comparing " +  idList[i] + "<->" + entryId + ": result=" + 
												idList[i].equals(entryId));
						if (idList[i].equals(entryId)) {
							if (dispList != null && i < dispList.length) 
							{
								return dispList[i];
							}
						}
						
						TCComponentListOfValues subLov = lovComponent.getListOfFilterAtIndex(i);
						if (subLov != null) {
							String descFromSubLov = findDisplayNameForLOVIdRecursive(subLov, entryId);
							if (descFromSubLov != null) {
								return descFromSubLov;
							}
						}
					}
				}
			} catch (TCException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	// --------------------------------------------------------------------------
	protected static String findLOVIdForDisplayNameRecursive(TCComponentListOfValues lovComponent, String displayName) 
	{
		if(lovComponent != null)
		{
			try {
				logger.debug("findLOVIdForDisplayNameRecursive(): lov=" +  lovComponent.getListOfValues().getName());
				String[] idList = lovComponent.getListOfValues()
						.getStringListOfValues();
				String[] dispList = lovComponent.getListOfValues().getLOVDisplayValues();
				if (dispList != null) {
					for (int i = 0; i < dispList.length; i++) {
						logger.debug("Comparing " +  dispList[i] + "<->" + displayName + ": result=" + 
												dispList[i].equals(displayName));						
						if (dispList[i].equals(displayName)) {
							if (idList != null && i < idList.length) 
							{
								return idList[i];
							}
						}
						
						TCComponentListOfValues subLov = lovComponent.getListOfFilterAtIndex(i);
						if (subLov != null) {
							String idFromSubLov = findLOVIdForDisplayNameRecursive(subLov, displayName);
							if (idFromSubLov != null) {
								return idFromSubLov;
							}
						}
					}
				}
			} catch (TCException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Resolves the entered text against the sender's LOV and returns what the other components
	 * should show, updating interdependent properties along the way.
	 */
	private String setRelatedPropValue(String strValue, TCPB_FormComponente sender)
	{
		String newCompValue = strValue;
		if(sender != null && strValue != null)
		{
			// Only senders with a LOV and a property take part; for all others the text is
			// returned unchanged.
			if(sender._lov != null && 
			   sender._plmeasyProp._prop != null)
			{
				String value = strValue;
				String desc = null;
				// Empty text clears both the id and the description, so interdependent fields are
				// emptied too.
				if(strValue.length() == 0)
				{
					value = "";
					desc = "";
				}
				else 
				{
					value = strValue;
					desc = findDescriptionForLOVIdRecursive(sender._lov, strValue);
					if (desc != null)
					{
						logger.debug("found LOV entry by value: " + value + " => " + desc);
					}
				}
				// The text is not an id, so it is tried as a description. If it is neither, it is
				// returned as is and no interdependent field is touched.
				if (desc == null)
				{
					desc =  strValue;
					value = findLOVIdForDescriptionRecursive(sender._lov, strValue);
					if (value != null)
					{
						newCompValue = strValue;
						logger.debug("found LOV entry by desc: " + value + " => " + desc);	
					}
					else
					{
						String lov_name = null;
						try {
							lov_name = sender._lov.getProperty("lov_name");
							logger.debug("LOV entry " + strValue + " not found as value or description in LOV " + lov_name );
						} catch (TCException e) {
							logger.debug("LOV entry " + strValue + " not found as value or description in LOV" );
						}
						logger.debug("so we do not try to update any possible interdependent properties" );
						// give up and do not try to update
						// any possible interdependent property any further
						return strValue;
					}
				}
				else
				{
					// When the text was found as an id, a description-attachment property shows
					// the description and other properties keep the id.
					if(sender._plmeasyProp._prop.isDescriptionAttachment())
					{
						newCompValue = desc;
					}
					else
					{
						newCompValue = strValue;
					}
				}

				logger.debug("value: " + value);
				logger.debug("desc : " + desc);
				
				try {
					TCProperty[] interprops = sender._plmeasyProp._prop.getInterdependentProperties();
					if(interprops != null)
					{
						if(interprops.length>0)
						{
							logger.debug("updating interdependent properties for " + 
													sender._plmeasyProp._prop.getPropertyName());
						}
						for (int i=0; i<interprops.length; i++)
						{
							if(interprops[i].compareTo(sender) != 0)
							{
								Enumeration<TCPB_FormProperty> e = _plmeasyForm._htTCPBProps.elements();
								while (e.hasMoreElements()) {
									TCPB_FormProperty plmeasProp = e.nextElement();
									// Only form properties that wrap the same interdependent
									// property with the same source and prefix are updated; one
									// shown under another source or prefix is left alone.
									if (plmeasProp._prop.compareTo(interprops[i]) == 0
										&& plmeasProp._strSrc
											.equals(sender._plmeasyProp._strSrc) &&
											plmeasProp._strCompPreFix.equals(
												sender._plmeasyProp._strCompPreFix)) {
										if(interprops[i].isDescriptionAttachment())
										{
											logger.debug("interdependent property " + interprops[i].getPropertyName() + 
													" update description " + desc);
											// Description attachments get the description and
											// other properties get the id. Each call passes a null
											// sender, so no further LOV lookup or CopyTo follows.
											plmeasProp.setNewValue(desc, null);
										}
										else
										{
											// handle real inter-dependent values here
											logger.debug("interdependent property " + interprops[i].getPropertyName() + 
																								" update value " + value);
											plmeasProp.setNewValue(value, null);
										}
									}
								}
							}
						}
					}
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		}
		return newCompValue;
	}
	
	// --------------------------------------------------------------------------
	public void setNewValuePropDefault(String strValue, 
					TCPB_FormComponente sender) {
		// Unlike setNewValue, every component, the sender included, gets the value and is marked
		// as default, and neither the LOV lookup nor CopyTo takes place.
		_strNew = strValue;
		_changeFlag = CHANGE_STR;
		boolean bCheck = check();
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			JComponent jcompto = listTCPBComp.get(compto);
			compto.setNewValue(strValue, false, jcompto);
			compto.setError(!bCheck, jcompto);
			compto.setDefault(jcompto);
		}
	}
	// --------------------------------------------------------------------------
	public void setNewValue(String strValue, TCPB_FormComponente sender) 
	{
		// Without a sender the type is COMP_UNKNOW, which skips the LOV lookup below.
		int iCompType = TCPB_FormComponente.COMP_UNKNOW;
		if(sender != null)
		{
			iCompType = sender._iType;
		}
		setNewValue(strValue, sender, iCompType);
	}
	// --------------------------------------------------------------------------
	public void setNewValue(String strValue, TCPB_FormComponente sender, int iCompType) {
		
		logger.info("TCPB_FormProperty.setNewValue(): old=" + _strNew + ", new=" + strValue);
		// Null is compared as empty text, so switching from null to '' counts as no change.
		String newValue = strValue != null ? strValue : "";
		String oldValue = _strNew != null ? _strNew : "";
		
		_strNew = strValue;
		_changeFlag = CHANGE_STR;
		// Validation runs on every call, so errors show even when the value did not change; only
		// the propagation below depends on a change.
		boolean bCheck = check();

		// check for changes by equality of strings
		// rather than (strict) item identity comparison
		if(!oldValue.equals(newValue))
		{
			// Auto LOV components, and calls without a sender (COMP_UNKNOW), skip the LOV lookup and
			// the interdependent updates.
			if(iCompType != TCPB_FormComponente.COMP_AUTO_LOV && iCompType != TCPB_FormComponente.COMP_UNKNOW)
			{
	    	    // The components may receive a description in place of the entered id, while the
	    	    // CopyTo targets below still get the original text.
	    	    newValue = this.setRelatedPropValue(strValue, sender);	
			}

			Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
			while (e.hasMoreElements()) {
				TCPB_FormComponente compto = e.nextElement();
				
				JComponent jcompto = listTCPBComp.get(compto);
				
				// The sender already shows the value, so only the other components are updated,
				// and each one gets the error state.
				if (!compto.equals(sender)) {
					compto.setNewValue(newValue, jcompto);
				}
				compto.setError(!bCheck, jcompto);
			}
			
			if(sender != null)
			{
				// propagate the value to the CopyTo properties
				for(int ii=0; ii < this._plCopyTo.getLength(); ii++)
				{
					// Uses the same lookup as the date overload: the prefixed name first, then the
					// bare name, and the null sender keeps the copy to one hop.
					TCPB_FormProperty prop = this._plmeasyForm._htTCPBProps.get(sender._strCompPreFix + _plCopyTo.GetParaString(ii));
					if (prop == null) 
					{
						prop = this._plmeasyForm._htTCPBProps.get(_plCopyTo
								.GetParaString(ii));
					}

					if (prop != null) 
					{
						// avoid interactions with the sender
						prop.setNewValue(strValue, null);
					}
				}
			}
		}
	}
	// --------------------------------------------------------------------------
	public void setNewValue(boolean bValue, TCPB_FormComponente sender) {
		// Unlike the other overloads, no check runs and no error state is set on the components;
		// only the pending flag records the edit.
		_bNew = bValue;
		_changeFlag = CHANGE_BOOL;
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			JComponent jcompto = listTCPBComp.get(compto);
			if (!compto.equals(sender)) {
				compto.setNewValue(bValue, jcompto);
			}
		}
		
		if(sender != null)
		{
			for(int ii=0; ii < this._plCopyTo.getLength(); ii++)
			{
				TCPB_FormProperty prop = this._plmeasyForm._htTCPBProps.get(sender._strCompPreFix + _plCopyTo.GetParaString(ii));
				if (prop == null) 
				{
					prop = this._plmeasyForm._htTCPBProps.get(_plCopyTo
							.GetParaString(ii));
				}
				if (prop != null) 
				{
					// avoid interactions with the sender
					prop.setNewValue(bValue, null);
				}
			}
		}
	}
	// --------------------------------------------------------------------------
	public void checkVisible(String strTeileTypeValue) {
		logger.debug("TCPB_FormProperty.checkVisible(" + strTeileTypeValue + ")");
		Enumeration<TCPB_FormComponente> e = listTCPBComp.keys();
		while (e.hasMoreElements()) {
			TCPB_FormComponente compto = e.nextElement();
			JComponent jcompto = listTCPBComp.get(compto);  
			compto.checkVisible(strTeileTypeValue, jcompto);
		}
	}

	// --------------------------------------------------------------------------
	public String getSrc() {
		// The names IM, IRM, Item and Rev are returned unchanged. Any other source gets the
		// component prefix, so prefix 'A' and source 'Form' give 'AForm'.
		if (_strSrc.equals("IM") || _strSrc.equals("IRM")
				|| _strSrc.equals("Item") || _strSrc.equals("Rev")) {
			return _strSrc;
		}
		return _strCompPreFix + _strSrc;
	}
	
	// --------------------------------------------------------------------------
	public String getStringValue() {
		// Returns the pending text, not the value read from the property; it may be null before
		// any edit.
		return _strNew;
	}

	// --------------------------------------------------------------------------
	public boolean isMandatory() {
		return _bMandatory;
	}
	
	// --------------------------------------------------------------------------
	public void setMandatory(boolean bMandatory) {
		// Affects only later checks; nothing is revalidated here.
		this._bMandatory = bMandatory;
	}
}
