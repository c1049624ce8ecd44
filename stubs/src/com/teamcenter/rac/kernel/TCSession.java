/* Stand-in for the host client's TCSession: the session with its server, here an in-memory model loaded from
 * an XML data file and written back to it by close(). The data file holds
 *   <model user="uid" group="uid" role="uid">
 *     <type name="..." class="Item|ItemRevision|Form|Dataset|..." parent="..."><namedref name="..." format="..."/>
 *           <prop .../> (as in an object: the properties a new form of the type starts with)</type>
 *     <preference name="..."><value>...</value></preference>
 *     <object uid="..." type="..." [modifiable="false"]>
 *       <prop name="..." [type="string|char|date|double|float|int|logical|short|note|longstring"] [array="true"]
 *             [lov="..."] [required="true"] [modifiable="false"] [maxlength="n"]>value or <value>…</value>s</prop>
 *       <prop name="..." refs="uid uid"/>  (a relation; ref="uid" for a single reference)
 *     </object>
 *   </model>
 * Dates are kept as yyyy-MM-dd'T'HH:mm:ss; files of datasets lie beside the data file. */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;

public class TCSession extends AbstractAIFSession {
	private static final List<String> TYPE_NAMES = Arrays.asList("", "char", "date", "double", "float", "int",
			"logical", "short", "string", "typedref", "untypedref", "", "note", "", "", "longstring");
	private static final Map<String, Class<? extends TCComponent>> CLASSES = new LinkedHashMap<String, Class<? extends TCComponent>>();
	static {
		CLASSES.put("Item", TCComponentItem.class);
		CLASSES.put("ItemRevision", TCComponentItemRevision.class);
		CLASSES.put("Form", TCComponentForm.class);
		CLASSES.put("Dataset", TCComponentDataset.class);
		CLASSES.put("ImanFile", TCComponentTcFile.class);
		CLASSES.put("BOMLine", TCComponentBOMLine.class);
		CLASSES.put("BOPLine", TCComponentBOPLine.class);
		CLASSES.put("GDELine", TCComponentGDELine.class);
		CLASSES.put("CfgAttachmentLine", TCComponentCfgAttachmentLine.class);
		CLASSES.put("BOMWindow", TCComponentBOMWindow.class);
		CLASSES.put("PSBOMView", TCComponentBOMView.class);
		CLASSES.put("PSBOMViewRevision", TCComponentBOMViewRevision.class);
		CLASSES.put("ListOfValues", TCComponentListOfValues.class);
		CLASSES.put("RevisionRule", TCComponentRevisionRule.class);
		CLASSES.put("ImanQuery", TCComponentQuery.class);
		CLASSES.put("PseudoFolder", TCComponentPseudoFolder.class);
		CLASSES.put("User", TCComponentUser.class);
		CLASSES.put("Group", TCComponentGroup.class);
		CLASSES.put("Role", TCComponentRole.class);
	}
	private static final Map<String, Class<? extends TCComponentType>> TYPE_CLASSES = new LinkedHashMap<String, Class<? extends TCComponentType>>();
	static {
		TYPE_CLASSES.put("Item", TCComponentItemType.class);
		TYPE_CLASSES.put("Dataset", TCComponentDatasetType.class);
		TYPE_CLASSES.put("Form", TCComponentFormType.class);
		TYPE_CLASSES.put("ListOfValues", TCComponentListOfValuesType.class);
		TYPE_CLASSES.put("ImanQuery", TCComponentQueryType.class);
		TYPE_CLASSES.put("RevisionRule", TCComponentRevisionRuleType.class);
	}

	private final File dataFile;
	private final Map<String, TCComponent> objects = new LinkedHashMap<String, TCComponent>();
	private final Map<String, TCComponentType> types = new LinkedHashMap<String, TCComponentType>();
	private final List<TCComponentType> declaredTypes = new ArrayList<TCComponentType>();
	final Map<String, List<String>> preferences = new LinkedHashMap<String, List<String>>();
	private final List<InterfaceAIFComponentEventListener> listeners = new ArrayList<InterfaceAIFComponentEventListener>();
	private String userUid;
	private String groupUid;
	private String roleUid;
	private int nextUid = 1;

	private TCSession(File dataFile) {
		this.dataFile = dataFile;
	}

	/** Loads the model from the data file. */
	public static TCSession open(File dataFile) throws TCException {
		TCSession s = new TCSession(dataFile.getAbsoluteFile());
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
			s.userUid = root.getAttribute("user");
			s.groupUid = root.getAttribute("group");
			s.roleUid = root.getAttribute("role");
			for (Element t : children(root, "type")) {
				TCComponentType type = s.declareType(t.getAttribute("name"), t.getAttribute("class"), t.getAttribute("parent"));
				type.propDecls.addAll(children(t, "prop"));
				for (Element nr : children(t, "namedref")) {
					type.namedRefs.add(new String[] { nr.getAttribute("name"), nr.getAttribute("format") });
				}
				s.declaredTypes.add(type);
			}
			for (Element p : children(root, "preference")) {
				List<String> values = new ArrayList<String>();
				for (Element v : children(p, "value")) {
					values.add(v.getTextContent());
				}
				s.preferences.put(p.getAttribute("name"), values);
			}
			List<Element> objs = children(root, "object");
			for (Element o : objs) {
				s.register(o.getAttribute("type"), o.getAttribute("uid")).modifiable = !"false".equals(o.getAttribute("modifiable"));
			}
			for (Element o : objs) {
				TCComponent c = s.objects.get(o.getAttribute("uid"));
				for (Element p : children(o, "prop")) {
					s.readProp(c, p);
				}
			}
		} catch (TCException e) {
			throw e;
		} catch (Exception e) {
			throw new TCException(e);
		}
		return s;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> res = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				res.add((Element) n);
			}
		}
		return res;
	}

	void readProp(TCComponent c, Element p) throws TCException {
		TCPropertyDescriptor d = new TCPropertyDescriptor(p.getAttribute("name"));
		TCProperty prop = new TCProperty(c, d);
		if (p.hasAttribute("ref") || p.hasAttribute("refs")) {
			d.type = TCProperty.PROP_typed_reference;
			d.array = p.hasAttribute("refs");
			for (String uid : (p.getAttribute("ref") + " " + p.getAttribute("refs")).trim().split("\\s+")) {
				TCComponent ref = objects.get(uid);
				if (uid.length() > 0 && ref == null) {
					throw new TCException("Object " + c.uid + ": no object " + uid);
				}
				if (ref != null) {
					prop.values.add(ref);
				}
			}
		} else {
			d.type = p.hasAttribute("type") ? TYPE_NAMES.indexOf(p.getAttribute("type")) : TCProperty.PROP_string;
			d.array = "true".equals(p.getAttribute("array"));
			List<Element> values = children(p, "value");
			if (d.array || !values.isEmpty()) {
				for (Element v : values) {
					prop.values.add(v.getTextContent());
				}
			} else if (p.getTextContent().length() > 0) {
				prop.values.add(p.getTextContent());
			}
		}
		d.lovName = p.hasAttribute("lov") ? p.getAttribute("lov") : null;
		d.required = "true".equals(p.getAttribute("required"));
		d.modifiable = !"false".equals(p.getAttribute("modifiable"));
		d.maxLength = p.hasAttribute("maxlength") ? Integer.parseInt(p.getAttribute("maxlength")) : 0;
		d.displayName = p.hasAttribute("display") ? p.getAttribute("display") : null;
		c.props.put(d.name, prop);
	}

	/** Writes the model back to the data file. */
	public void close() throws TCException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("model");
			doc.appendChild(root);
			root.setAttribute("user", userUid);
			root.setAttribute("group", groupUid);
			root.setAttribute("role", roleUid);
			for (TCComponentType t : declaredTypes) {
				Element e = child(root, "type");
				e.setAttribute("name", t.typeName);
				e.setAttribute("class", t.className);
				if (t.parentType != null) {
					e.setAttribute("parent", t.parentType);
				}
				for (String[] nr : t.namedRefs) {
					Element n = child(e, "namedref");
					n.setAttribute("name", nr[0]);
					n.setAttribute("format", nr[1]);
				}
				for (Element p : t.propDecls) {
					e.appendChild(doc.importNode(p, true));
				}
			}
			for (Map.Entry<String, List<String>> p : preferences.entrySet()) {
				Element e = child(root, "preference");
				e.setAttribute("name", p.getKey());
				for (String v : p.getValue()) {
					child(e, "value").setTextContent(v);
				}
			}
			for (TCComponent c : objects.values()) {
				writeObject(root, c);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			try (java.io.OutputStream out = new java.io.FileOutputStream(dataFile)) {
				t.transform(new DOMSource(doc), new StreamResult(out));
			}
		} catch (Exception e) {
			throw new TCException(e);
		}
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	private void writeObject(Element root, TCComponent c) {
		Element o = child(root, "object");
		o.setAttribute("uid", c.uid);
		o.setAttribute("type", c.type);
		if (!c.modifiable) {
			o.setAttribute("modifiable", "false");
		}
		for (TCProperty p : c.props.values()) {
			TCPropertyDescriptor d = p.descriptor;
			Element e = child(o, "prop");
			e.setAttribute("name", d.name);
			if (p.isReferenceType()) {
				StringBuilder uids = new StringBuilder();
				for (TCComponent ref : p.getReferenceValueArray()) {
					uids.append(uids.length() > 0 ? " " : "").append(ref.uid);
				}
				e.setAttribute(d.array ? "refs" : "ref", uids.toString());
				continue;
			}
			if (d.type != TCProperty.PROP_string) {
				e.setAttribute("type", TYPE_NAMES.get(d.type));
			}
			if (d.array) {
				e.setAttribute("array", "true");
			}
			if (d.lovName != null) {
				e.setAttribute("lov", d.lovName);
			}
			if (d.required) {
				e.setAttribute("required", "true");
			}
			if (!d.modifiable) {
				e.setAttribute("modifiable", "false");
			}
			if (d.maxLength > 0) {
				e.setAttribute("maxlength", String.valueOf(d.maxLength));
			}
			if (d.displayName != null) {
				e.setAttribute("display", d.displayName);
			}
			if (d.array || p.values.size() > 1) {
				for (Object v : p.values) {
					child(e, "value").setTextContent(v == null ? "" : v.toString());
				}
			} else if (!p.values.isEmpty() && p.values.get(0) != null) {
				e.setTextContent(p.values.get(0).toString());
			}
		}
	}

	private TCComponentType declareType(String name, String className, String parent) throws TCException {
		try {
			Class<? extends TCComponentType> cls = TYPE_CLASSES.containsKey(className) ? TYPE_CLASSES.get(className)
					: TCComponentType.class;
			TCComponentType t = cls.getDeclaredConstructor().newInstance();
			t.session = this;
			t.uid = "type:" + name;
			t.type = "ImanType";
			t.typeName = name;
			t.className = className;
			t.parentType = parent == null || parent.length() == 0 ? null : parent;
			types.put(name, t);
			return t;
		} catch (ReflectiveOperationException e) {
			throw new TCException(e);
		}
	}

	/** The type of the name; a type not declared in the data file is its own class. */
	public TCComponentType getTypeComponent(String name) {
		TCComponentType t = types.get(name);
		if (t == null) {
			try {
				t = declareType(name, name, null);
			} catch (TCException e) {
				e.dump();
			}
		}
		return t;
	}

	private TCComponent register(String type, String uid) throws TCException {
		String cls = getTypeComponent(type).className;
		for (TCComponentType t = getTypeComponent(type); !CLASSES.containsKey(cls) && t.parentType != null;) {
			t = getTypeComponent(t.parentType);
			cls = t.className;
		}
		try {
			TCComponent c = CLASSES.containsKey(cls) ? CLASSES.get(cls).getDeclaredConstructor().newInstance()
					: new TCComponent();
			c.session = this;
			c.type = type;
			c.uid = uid;
			objects.put(uid, c);
			return c;
		} catch (ReflectiveOperationException e) {
			throw new TCException(e);
		}
	}

	/** Makes a new, empty object of the type in the model. */
	public TCComponent newComponent(String type) throws TCException {
		return newComponent(type, null);
	}

	/** Makes a new, empty object of the type in the model, under the uid when it is given and free (the PLMXML import keeps a file's ids). */
	TCComponent newComponent(String type, String uid) throws TCException {
		while (uid == null || uid.isEmpty() || objects.containsKey(uid)) {
			uid = "n" + nextUid++;
		}
		TCComponent c = register(type, uid);
		if (getUser() != null) {
			c.put("owning_user", getUser());
			c.props.get("owning_user").descriptor.array = false;
		}
		return c;
	}

	/** Removes the object from the model and from every relation that holds it, and tells the listeners; an object the
	 * user may not modify is refused. */
	public void delete(TCComponent comp) throws TCException {
		if (!comp.okToModify()) {
			throw new TCException(comp.getObjectString() + " may not be deleted");
		}
		objects.remove(comp.uid);
		for (TCComponent c : objects.values()) {
			for (TCProperty p : c.props.values()) {
				p.values.removeIf(v -> v == comp);
			}
		}
		fireComponentEvent(new AIFComponentEvent(comp));
	}

	public TCComponent getComponent(String uid) {
		return objects.get(uid);
	}

	/** All objects of the model, in the data file's order. */
	public List<TCComponent> getComponents() {
		return new ArrayList<TCComponent>(objects.values());
	}

	TCComponentListOfValues[] findLovs(String name) {
		List<TCComponentListOfValues> res = new ArrayList<TCComponentListOfValues>();
		for (TCComponent c : objects.values()) {
			if (c instanceof TCComponentListOfValues && c.stored("lov_name").equals(name)) {
				res.add((TCComponentListOfValues) c);
			}
		}
		return res.toArray(new TCComponentListOfValues[0]);
	}

	/** A path of the data file's folder. */
	public File resolveFile(String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(dataFile.getParentFile(), path);
	}

	public TCComponentUser getUser() {
		return (TCComponentUser) objects.get(userUid);
	}

	public TCComponentGroup getGroup() {
		return (TCComponentGroup) objects.get(groupUid);
	}

	public TCComponentRole getRole() {
		return (TCComponentRole) objects.get(roleUid);
	}

	/**
	 * In this stub the current group and role are fixed to the ones named by the data file's group
	 * and role attributes, and nothing here changes them. The host client instead lets the user
	 * switch group and role while the session runs.
	 */
	public TCComponentGroup getCurrentGroup() {
		return getGroup();
	}

	public TCComponentRole getCurrentRole() {
		return getRole();
	}

	public TCTypeService getTypeService() {
		return new TCTypeService(this);
	}

	public TCUserService getUserService() {
		return new TCUserService(this);
	}

	public TCPreferenceService getPreferenceService() {
		return new TCPreferenceService(this);
	}

	public TCReservationService getReservationService() {
		return new TCReservationService(this);
	}

	public TCAccessControlService getTCAccessControlService() {
		return new TCAccessControlService();
	}

	public TCPIEService getTCPIEService() {
		return new TCPIEService(this);
	}

	/** Adds the listener, once: adding it again changes nothing. */
	public void addAIFComponentEventListener(InterfaceAIFComponentEventListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeAIFComponentEventListener(InterfaceAIFComponentEventListener l) {
		listeners.remove(l);
	}

	/** Tells each listener of the change. */
	public void fireComponentEvent(AIFComponentEvent event) {
		for (InterfaceAIFComponentEventListener l : new ArrayList<InterfaceAIFComponentEventListener>(listeners)) {
			l.processComponentEvents(new AIFComponentEvent[] { event });
		}
	}
}
