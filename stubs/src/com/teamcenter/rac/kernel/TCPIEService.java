/* Stand-in for the host client's TCPIEService: the server's PLMXML export and import. A transfer mode is an object of type
 * TransferMode in the model (object_name = the mode, array "relations" = the relations whose objects go along); no mode takes the
 * objects alone, a mode the model lacks is an error. The file holds, in the PLMXML namespace,
 *   <PLMXML author date time><Header transferContext revisionRule traverseRootRefs/>
 *     <Object id="uid" type="..."><Property name [type] [array]>value or <Value>s</Property><Relation name refs="uid uid"/></Object>
 *   </PLMXML>
 * with every stored property of each object, and the followed relations. The import updates the object of each id (= uid) the
 * model has and creates the others under their ids; the log file lies beside the PLMXML file (<file>.log). */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

/**
 * Export walks each given object and, recursively through the transfer mode's relations,
 * everything it leads to into one ordered map, then writes every entry as an Object element.
 * Import works in two passes, first finding or creating each Object by its id, then setting
 * properties and relations, so that a reference may name an object further down the file.
 */
public class TCPIEService {
	public static final String NS = "http://www.plmxml.org/Schemas/PLMXMLSchema";
	private static final List<String> TYPE_NAMES = Arrays.asList("", "char", "date", "double", "float", "int",
			"logical", "short", "string", "typedref", "untypedref", "", "note", "", "", "longstring");

	private final TCSession session;

	TCPIEService(TCSession session) {
		this.session = session;
	}

	/** Writes a PLMXML file of the objects into the folder and answers the transfer's log file. */
	public File exportObjectsToPLMXML(String transferMode, String dir, String fileName, String revRuleUid,
			TCComponent[] comps) throws TCException {
		List<String> relations = relationsOf(transferMode);
		TCComponentRevisionRule rule = null;
		if (revRuleUid != null && revRuleUid.length() > 0) {
			if (!(session.getComponent(revRuleUid) instanceof TCComponentRevisionRule)) {
				throw new TCException("Revision rule " + revRuleUid + " not found");
			}
			rule = (TCComponentRevisionRule) session.getComponent(revRuleUid);
		}
		File file = new File(dir, fileName);
		StringBuilder log = new StringBuilder("PLMXML export to " + file + ", transfer mode " + transferMode
				+ (rule == null ? "" : ", revision rule " + rule.stored("object_name")) + "\n");
		Map<TCComponent, List<String>> objects = new LinkedHashMap<TCComponent, List<String>>();
		for (TCComponent c : comps) {
			if (c != null) {
				collect(c, relations, rule, objects);
			}
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElementNS(NS, "PLMXML");
			doc.appendChild(root);
			Date now = new Date();
			root.setAttribute("schemaVersion", "6");
			root.setAttribute("author", session.getUser() == null ? "" : session.getUser().stored("user_id"));
			root.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
			root.setAttribute("time", new SimpleDateFormat("HH:mm:ss").format(now));
			Element header = child(root, "Header");
			header.setAttribute("transferContext", transferMode == null ? "" : transferMode);
			header.setAttribute("revisionRule", rule == null ? "" : rule.uid);
			StringBuilder roots = new StringBuilder();
			for (TCComponent c : comps) {
				if (c != null) {
					roots.append(roots.length() > 0 ? " " : "").append(c.uid);
				}
			}
			header.setAttribute("traverseRootRefs", roots.toString());
			for (Map.Entry<TCComponent, List<String>> e : objects.entrySet()) {
				writeObject(root, e.getKey(), e.getValue());
				log.append("Exported ").append(e.getKey().type).append(' ').append(e.getKey().uid).append(" (")
						.append(e.getKey().getObjectString()).append(")\n");
			}
			file.getAbsoluteFile().getParentFile().mkdirs();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
				t.transform(new DOMSource(doc), new StreamResult(out));
			}
		} catch (Exception e) {
			throw new TCException(e);
		}
		log.append(objects.size()).append(" objects exported\n");
		return writeLog(file, log);
	}

	/** Reads a PLMXML file into the model and answers the transfer's log file. */
	public File importObjectsFromPLMXML(String file, String transferMode, Object options) throws TCException {
		// Here the transfer mode is only checked to exist, its relations are not used, and options
		// is never read, so every Object in the file is imported whatever the mode. This differs
		// from the host client's import, where the transfer mode decides what is read.
		relationsOf(transferMode);
		if (file == null || !new File(file).isFile()) {
			throw new TCException("PLMXML file " + file + " not found");
		}
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			root = f.newDocumentBuilder().parse(new File(file)).getDocumentElement();
		} catch (Exception e) {
			throw new TCException(e);
		}
		if (!"PLMXML".equals(root.getLocalName())) {
			throw new TCException(file + " is not a PLMXML file");
		}
		StringBuilder log = new StringBuilder("PLMXML import of " + file + ", transfer mode " + transferMode + "\n");
		// first the objects, so that relations may point at objects further down the file
		Map<String, TCComponent> byId = new LinkedHashMap<String, TCComponent>();
		List<Element> elements = children(root, "Object");
		for (Element o : elements) {
			String id = o.getAttribute("id");
			TCComponent c = session.getComponent(id);
			if (c == null) {
				c = session.newComponent(o.getAttribute("type"), id);
				log.append("Created ").append(c.type).append(' ').append(id).append('\n');
			} else if (!c.modifiable) {
				log.append("Skipped ").append(c.type).append(' ').append(id).append(": no write access\n");
				c = null;
			} else {
				log.append("Updated ").append(c.type).append(' ').append(id).append('\n');
			}
			byId.put(id, c);
		}
		for (Element o : elements) {
			TCComponent c = byId.get(o.getAttribute("id"));
			if (c == null) {
				continue;
			}
			for (Element p : children(o, "Property")) {
				if (!computed(c, p.getAttribute("name"))) {
					readProperty(c, p);
				}
			}
			for (Element r : children(o, "Relation")) {
				String name = r.getAttribute("name");
				if (computed(c, name)) {
					continue;
				}
				List<Object> refs = new ArrayList<Object>();
				for (String id : r.getAttribute("refs").trim().split("\\s+")) {
					TCComponent ref = byId.containsKey(id) ? byId.get(id) : session.getComponent(id);
					if (ref != null) {
						refs.add(ref);
					} else if (id.length() > 0) {
						log.append("Warning: ").append(o.getAttribute("id")).append('.').append(name).append(": no object ")
								.append(id).append('\n');
					}
				}
				TCProperty prop = c.props.get(name);
				if (prop == null) {
					c.put(name, refs.isEmpty() ? new Object[0] : refs.toArray());
					prop = c.props.get(name);
					prop.descriptor.type = TCProperty.PROP_typed_reference;
					prop.descriptor.array = !"false".equals(r.getAttribute("array"));
				}
				prop.values = refs;
			}
			c.save();
		}
		log.append(byId.size()).append(" objects imported\n");
		return writeLog(new File(file), log);
	}

	/** A property the object computes from others (not stored): the import leaves it. */
	private static boolean computed(TCComponent c, String name) {
		return !c.props.containsKey(name) && c.derived(name) != null;
	}

	/** The relations of the transfer mode; none for no mode. */
	private List<String> relationsOf(String transferMode) throws TCException {
		List<String> res = new ArrayList<String>();
		if (transferMode == null || transferMode.length() == 0) {
			return res;
		}
		for (TCComponent c : session.getComponents()) {
			if (c.type.equals("TransferMode") && c.stored("object_name").equals(transferMode)) {
				TCProperty p = c.props.get("relations");
				if (p != null) {
					for (Object v : p.values) {
						res.add(v.toString());
					}
				}
				return res;
			}
		}
		throw new TCException("Transfer mode " + transferMode + " not found");
	}

	/** The object and, through the mode's relations, the objects it leads to; an item's revisions are the one the rule configures. */
	private void collect(TCComponent c, List<String> relations, TCComponentRevisionRule rule,
			Map<TCComponent, List<String>> objects) throws TCException {
		if (objects.containsKey(c)) {
			return;
		}
		List<String> followed = new ArrayList<String>();
		objects.put(c, followed);
		for (String rel : relations) {
			TCComponent[] related = c.getRelatedComponents(rel);
			if (rule != null && rel.equals("revision_list") && c instanceof TCComponentItem) {
				TCComponentItemRevision configured = ((TCComponentItem) c).getConfiguredItemRevision(rule);
				related = configured == null ? new TCComponent[0] : new TCComponent[] { configured };
			}
			if (related.length > 0) {
				followed.add(rel);
			}
			for (TCComponent r : related) {
				if (r != null) {
					collect(r, relations, rule, objects);
				}
			}
		}
	}

	private void writeObject(Element root, TCComponent c, List<String> followed) throws TCException {
		Element o = child(root, "Object");
		o.setAttribute("id", c.uid);
		o.setAttribute("type", c.type);
		for (TCProperty p : c.props.values()) {
			if (p.isReferenceType()) {
				relation(o, p.getName(), p.getReferenceValueArray(), p.descriptor.array);
				continue;
			}
			Element e = child(o, "Property");
			e.setAttribute("name", p.getName());
			if (p.descriptor.type != TCProperty.PROP_string) {
				e.setAttribute("type", TYPE_NAMES.get(p.descriptor.type));
			}
			if (p.descriptor.array) {
				e.setAttribute("array", "true");
				for (Object v : p.values) {
					child(e, "Value").setTextContent(v == null ? "" : v.toString());
				}
			} else if (!p.values.isEmpty() && p.values.get(0) != null) {
				e.setTextContent(p.values.get(0).toString());
			}
		}
		// followed relations the object computes (an item revision's items_tag)
		for (String rel : followed) {
			if (!c.props.containsKey(rel)) {
				relation(o, rel, c.getRelatedComponents(rel), true);
			}
		}
	}

	private static void relation(Element o, String name, TCComponent[] refs, boolean array) {
		Element e = child(o, "Relation");
		e.setAttribute("name", name);
		StringBuilder uids = new StringBuilder();
		for (TCComponent r : refs) {
			if (r != null) {
				uids.append(uids.length() > 0 ? " " : "").append(r.uid);
			}
		}
		e.setAttribute("refs", uids.toString());
		if (!array) {
			e.setAttribute("array", "false");
		}
	}

	private static void readProperty(TCComponent c, Element p) {
		List<Object> values = new ArrayList<Object>();
		boolean array = "true".equals(p.getAttribute("array"));
		List<Element> vs = children(p, "Value");
		if (array || !vs.isEmpty()) {
			for (Element v : vs) {
				values.add(v.getTextContent());
			}
		} else if (p.getTextContent().length() > 0) {
			values.add(p.getTextContent());
		}
		String name = p.getAttribute("name");
		TCProperty prop = c.props.get(name);
		if (prop == null) {
			TCPropertyDescriptor d = new TCPropertyDescriptor(name);
			d.type = p.hasAttribute("type") ? TYPE_NAMES.indexOf(p.getAttribute("type")) : TCProperty.PROP_string;
			d.array = array;
			prop = new TCProperty(c, d);
			c.props.put(name, prop);
		}
		prop.values = values;
	}

	private static Element child(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElementNS(NS, name);
		parent.appendChild(e);
		return e;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> res = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				res.add((Element) n);
			}
		}
		return res;
	}

	private static File writeLog(File file, StringBuilder log) throws TCException {
		File logFile = new File(file.getPath() + ".log");
		try {
			Files.write(logFile.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new TCException(e);
		}
		return logFile;
	}
}
