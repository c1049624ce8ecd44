/* Stand-in for the host client's TCProperty: a typed property value of a model object. A property got from
 * an object is a copy: its setters change the copy, and TCComponent.setTCProperties writes it back. */
package com.teamcenter.rac.kernel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every value, whatever the descriptor's type, sits in values as text, or as a TCComponent for
 * references. The typed getters parse the first value on each call, so an empty value gives 0 or
 * false, and a text that is not a number makes getIntValue or getDoubleValue throw
 * NumberFormatException.
 */
public class TCProperty {
	public static final int PROP_char = 1;
	public static final int PROP_date = 2;
	public static final int PROP_double = 3;
	public static final int PROP_float = 4;
	public static final int PROP_int = 5;
	public static final int PROP_logical = 6;
	public static final int PROP_short = 7;
	public static final int PROP_string = 8;
	public static final int PROP_typed_reference = 9;
	public static final int PROP_untyped_reference = 10;
	public static final int PROP_note = 12;
	public static final int PROP_long_string = 15;

	/** How dates are kept in the data file. */
	static final String STORE_DATE = "yyyy-MM-dd'T'HH:mm:ss";
	/** How dates are shown. */
	static final String SHOW_DATE = "dd-MMM-yyyy HH:mm";

	final TCPropertyDescriptor descriptor;
	final TCComponent owner;
	/** Strings for plain values, TCComponents for references. */
	List<Object> values = new ArrayList<Object>();

	TCProperty(TCComponent owner, TCPropertyDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	TCProperty copy() {
		TCProperty p = new TCProperty(owner, descriptor);
		p.values = new ArrayList<Object>(values);
		return p;
	}

	public String getName() {
		return descriptor.name;
	}

	public String getPropertyName() {
		return descriptor.name;
	}

	public String getPropertyDisplayName() {
		return descriptor.getDisplayName();
	}

	public int getPropertyType() {
		return descriptor.type;
	}

	public TCPropertyDescriptor getDescriptor() {
		return descriptor;
	}

	public TCPropertyDescriptor getPropertyDescriptor() {
		return descriptor;
	}

	public TCComponent getTCComponent() {
		return owner;
	}

	public boolean isRequired() {
		return descriptor.required;
	}

	public boolean isModifiable() {
		return descriptor.modifiable;
	}

	public boolean isNotArray() {
		return !descriptor.array;
	}

	public boolean isReferenceType() {
		return descriptor.type == PROP_typed_reference || descriptor.type == PROP_untyped_reference;
	}

	public boolean isDescriptionAttachment() {
		return false;
	}

	public TCProperty[] getInterdependentProperties() throws TCException {
		return new TCProperty[0];
	}

	public TCComponentListOfValues getLOV() {
		if (descriptor.lovName == null) {
			return null;
		}
		TCComponentListOfValues[] lovs = owner.getSession().findLovs(descriptor.lovName);
		return lovs.length > 0 ? lovs[0] : null;
	}

	String first() {
		return values.isEmpty() || values.get(0) == null ? "" : values.get(0).toString();
	}

	/** The value as the user sees it; array values joined by ",". */
	public String getUIFValue() {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(show(v));
		}
		return sb.toString();
	}

	private String show(Object v) {
		if (v instanceof TCComponent) {
			return ((TCComponent) v).getObjectString();
		}
		if (descriptor.type == PROP_date && v != null && v.toString().length() > 0) {
			Date d = parseDate(v.toString());
			return d == null ? v.toString() : new SimpleDateFormat(SHOW_DATE).format(d);
		}
		return v == null ? "" : v.toString();
	}

	public String getStringValue() {
		return descriptor.type == PROP_date || isReferenceType() ? getUIFValue() : first();
	}

	public String[] getStringValueArray() {
		String[] s = new String[values.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = show(values.get(i));
		}
		return s;
	}

	public Date getDateValue() {
		return parseDate(first());
	}

	static Date parseDate(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(STORE_DATE).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public double getDoubleValue() {
		return first().length() == 0 ? 0 : Double.parseDouble(first());
	}

	public float getFloatValue() {
		return (float) getDoubleValue();
	}

	public int getIntValue() {
		return first().length() == 0 ? 0 : Integer.parseInt(first().trim());
	}

	public boolean getLogicalValue() throws TCException {
		return getBoolValue();
	}

	public boolean getBoolValue() {
		return "true".equalsIgnoreCase(first()) || "1".equals(first()) || "Y".equals(first());
	}

	public TCComponent getReferenceValue() {
		return values.isEmpty() ? null : (TCComponent) values.get(0);
	}

	public TCComponent[] getReferenceValueArray() {
		List<TCComponent> refs = new ArrayList<TCComponent>();
		for (Object v : values) {
			if (v instanceof TCComponent) {
				refs.add((TCComponent) v);
			}
		}
		return refs.toArray(new TCComponent[0]);
	}

	private void set(Object... vs) {
		values = new ArrayList<Object>();
		for (Object v : vs) {
			values.add(v);
		}
	}

	public void setNullVerdict(boolean isNull) {
		if (isNull) {
			values = new ArrayList<Object>();
		}
	}

	/** Sets the value from its text (or from a value of the property's type). */
	public void setPropertyData(Object value) {
		if (value instanceof Date) {
			setDateValueData((Date) value);
		} else if (value instanceof TCComponent) {
			set(value);
		} else {
			set(value == null ? null : value.toString());
		}
	}

	public void setStringValueData(String v) {
		set(v);
	}

	public void setNoteValueData(String v) {
		set(v);
	}

	public void setCharValueData(char v) {
		set(String.valueOf(v));
	}

	public void setDateValueData(Date v) {
		set(v == null ? "" : new SimpleDateFormat(STORE_DATE).format(v));
	}

	public void setDoubleValueData(double v) {
		set(String.valueOf(v));
	}

	public void setFloatValueData(float v) {
		set(String.valueOf(v));
	}

	public void setIntValueData(int v) {
		set(String.valueOf(v));
	}

	public void setShortValueData(short v) {
		set(String.valueOf(v));
	}

	public void setLogicalValueData(boolean v) {
		set(String.valueOf(v));
	}

	public void setStringValueArray(String[] v) {
		set((Object[]) v);
	}

	public void setNoteValueArray(String[] v) {
		set((Object[]) v);
	}

	/**
	 * From here down, each array setter keeps only the first element and throws on an empty array,
	 * unlike the host client's TCProperty, whose array setters store the whole array.
	 * setStringValueArray and setNoteValueArray above do keep all the values.
	 */
	public void setCharValueArray(char[] v) {
		set(String.valueOf(v[0]));
	}

	public void setDateValueArray(Date[] v) {
		setDateValueData(v[0]);
	}

	public void setDoubleValueArray(double[] v) {
		setDoubleValueData(v[0]);
	}

	public void setFloatValueArray(float[] v) {
		setFloatValueData(v[0]);
	}

	public void setIntValueArray(int[] v) {
		setIntValueData(v[0]);
	}

	public void setShortValueArray(short[] v) {
		setShortValueData(v[0]);
	}

	public void setLogicalValueArray(boolean[] v) {
		setLogicalValueData(v[0]);
	}

	/** 0 when the other is a property of the same name on the same object. */
	public int compareTo(Object other) {
		if (other instanceof TCProperty) {
			TCProperty o = (TCProperty) other;
			return o.owner == owner && o.descriptor.name.equals(descriptor.name) ? 0 : 1;
		}
		return 1;
	}

	@Override
	public String toString() {
		return getUIFValue();
	}
}
