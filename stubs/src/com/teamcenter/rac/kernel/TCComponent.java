/* Stand-in for the host client's TCComponent: an object of the in-memory model (see TCSession), with typed
 * properties; relations are reference properties. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class TCComponent implements InterfaceAIFComponent {
	/** Properties every object has, empty until set. */
	static final List<String> SYSTEM_PROPS = Arrays.asList("object_name", "object_desc", "owning_user",
			"owning_group", "owning_site", "checked_out", "checked_out_user", "last_mod_date", "creation_date");

	TCSession session;
	String uid;
	String type;
	final Map<String, TCProperty> props = new LinkedHashMap<String, TCProperty>();
	boolean modifiable = true;
	boolean locked;

	public TCSession getSession() {
		return session;
	}

	public String getUid() {
		return uid;
	}

	public String getType() {
		return type;
	}

	public TCComponentType getTypeComponent() {
		return session.getTypeComponent(type);
	}

	public String getDisplayType() {
		return type;
	}

	public String getObjectString() {
		String name = stored("object_name");
		return name.length() > 0 ? name : uid;
	}

	@Override
	public String toString() {
		return getObjectString();
	}

	/** The stored first value of a property, "" when not set. */
	String stored(String name) {
		TCProperty p = props.get(name);
		return p == null ? "" : p.first();
	}

	/** The stored property, made on first use for the system properties; null when the object has none. */
	TCProperty storedProp(String name) {
		TCProperty p = props.get(name);
		if (p == null && (SYSTEM_PROPS.contains(name))) {
			p = new TCProperty(this, new TCPropertyDescriptor(name));
			props.put(name, p);
		}
		return p;
	}

	/** A property computed from others (object_string, object_type, ...); null when not one. */
	TCProperty derived(String name) {
		TCPropertyDescriptor d = new TCPropertyDescriptor(name);
		Object value;
		if (name.equals("object_string")) {
			value = getObjectString();
		} else if (name.equals("object_type")) {
			value = type;
		} else if (name.equals("is_modifiable")) {
			d.type = TCProperty.PROP_logical;
			value = String.valueOf(modifiable);
		} else if (name.equals("release_status_list")) {
			d.type = TCProperty.PROP_typed_reference;
			d.array = true;
			TCProperty p = new TCProperty(this, d);
			return p;
		} else {
			return null;
		}
		d.modifiable = false;
		TCProperty p = new TCProperty(this, d);
		p.values.add(value);
		return p;
	}

	public TCProperty getTCProperty(String name) throws TCException {
		boolean stored = props.containsKey(name);
		TCProperty p = storedProp(name);
		if (p != null) {
			if (!stored) {
				// only read: kept once it is written
				props.remove(name);
			}
			return p.copy();
		}
		return derived(name);
	}

	public TCProperty[] getTCProperties(String[] names) throws TCException {
		TCProperty[] res = new TCProperty[names.length];
		for (int i = 0; i < names.length; i++) {
			res[i] = getTCProperty(names[i]);
		}
		return res;
	}

	/** Copies of all the object's stored properties, in order. */
	public TCProperty[] getAllTCProperties() throws TCException {
		List<TCProperty> res = new ArrayList<TCProperty>();
		for (TCProperty p : props.values()) {
			res.add(p.copy());
		}
		return res.toArray(new TCProperty[0]);
	}

	/** The property; a TCException when the object has none of that name. */
	private TCProperty existingProperty(String name) throws TCException {
		TCProperty p = getTCProperty(name);
		if (p == null) {
			throw new TCException("Property " + name + " not found on " + type + " " + getObjectString());
		}
		return p;
	}

	public String getProperty(String name) throws TCException {
		return existingProperty(name).getUIFValue();
	}

	public String getStringProperty(String name) throws TCException {
		return getProperty(name);
	}

	public boolean getLogicalProperty(String name) throws TCException {
		return existingProperty(name).getLogicalValue();
	}

	public int getIntProperty(String name) throws TCException {
		TCProperty p = getTCProperty(name);
		return p == null ? 0 : p.getIntValue();
	}

	public void setProperty(String name, String value) throws TCException {
		TCProperty p = existingProperty(name);
		if (!modifiable || !props.containsKey(name) && !SYSTEM_PROPS.contains(name)) {
			throw new TCException("Property " + name + " of " + getObjectString() + " may not be modified");
		}
		p.setPropertyData(value);
		setTCProperties(new TCProperty[] { p });
	}

	/** Writes the properties' values back into the object and tells the session's listeners. */
	public void setTCProperties(TCProperty[] changed) throws TCException {
		for (TCProperty p : changed) {
			if (p == null) {
				continue;
			}
			TCProperty target = storedProp(p.getName());
			if (target == null) {
				throw new TCException("Property " + p.getName() + " not found on " + getObjectString());
			}
			target.values = new ArrayList<Object>(p.values);
		}
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	/** Sets a value without the write checks: for the server's own services. */
	void put(String name, Object... values) {
		TCProperty p = props.get(name);
		if (p == null) {
			TCPropertyDescriptor d = new TCPropertyDescriptor(name);
			if (values.length > 0 && values[0] instanceof TCComponent) {
				d.type = TCProperty.PROP_typed_reference;
				d.array = true;
			}
			p = new TCProperty(this, d);
			props.put(name, p);
		}
		p.values = new ArrayList<Object>(Arrays.asList(values));
	}

	public TCComponent getRelatedComponent(String relation) throws TCException {
		TCComponent[] comps = getRelatedComponents(relation);
		return comps.length > 0 ? comps[0] : null;
	}

	public TCComponent[] getRelatedComponents(String relation) throws TCException {
		TCProperty p = getTCProperty(relation);
		return p == null ? new TCComponent[0] : p.getReferenceValueArray();
	}

	/** The related objects under the given relations, as contexts under this object. */
	public AIFComponentContext[] getRelated(String[] relations) throws TCException {
		List<AIFComponentContext> res = new ArrayList<AIFComponentContext>();
		for (String rel : relations) {
			for (TCComponent c : getRelatedComponents(rel)) {
				res.add(new AIFComponentContext(this, c, rel));
			}
		}
		return res.toArray(new AIFComponentContext[0]);
	}

	public void add(String relation, TCComponent comp) throws TCException {
		TCProperty p = props.get(relation);
		if (p == null) {
			put(relation, comp);
		} else {
			p.values.add(comp);
		}
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	public void remove(String relation, TCComponent comp) throws TCException {
		TCProperty p = props.get(relation);
		if (p != null) {
			p.values.remove(comp);
		}
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	/** The objects under each reference property, in order. */
	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> res = new ArrayList<AIFComponentContext>();
		for (TCProperty p : props.values()) {
			if (p.isReferenceType()) {
				for (TCComponent c : p.getReferenceValueArray()) {
					res.add(new AIFComponentContext(this, c, p.getName()));
				}
			}
		}
		return res.toArray(new AIFComponentContext[0]);
	}

	/** The objects that refer to this one (structure lines and the object's own version anchor aside): each the component of a
	 * context under this object, with the relation as context. */
	public AIFComponentContext[] whereReferenced() throws TCException {
		return whereReferencedByTypeRelation(null, null);
	}

	public AIFComponentContext[] whereReferencedByTypeRelation(String[] types, String[] relations) throws TCException {
		List<AIFComponentContext> res = new ArrayList<AIFComponentContext>();
		TCComponent anchor = getRelatedComponent("rev_chain_anchor");
		for (TCComponent c : session.getComponents()) {
			if (c == anchor || c instanceof TCComponentBOMLine || c instanceof TCComponentBOMWindow
					|| types != null && !Arrays.asList(types).contains(c.type)) {
				continue;
			}
			for (TCProperty p : c.props.values()) {
				// a revision's IMAN_master_form_rev is its property of the relation IMAN_master_form
				String relation = p.getName().equals("IMAN_master_form_rev") ? "IMAN_master_form" : p.getName();
				if (p.values.contains(this) && (relations == null || Arrays.asList(relations).contains(relation)
						|| Arrays.asList(relations).contains(p.getName()))) {
					res.add(new AIFComponentContext(this, c, p.getName()));
				}
			}
		}
		return res.toArray(new AIFComponentContext[0]);
	}

	/** False for an object that may not be modified or that another user has checked out. */
	public boolean okToModify() throws TCException {
		return modifiable && (!"Y".equals(stored("checked_out")) || stored("checked_out_user").equals(session.getUser().getUserId()));
	}

	public void lock() throws TCException {
		locked = true;
	}

	public void unlock() throws TCException {
		locked = false;
	}

	public void save() throws TCException {
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	public void refresh() throws TCException {
	}
}
