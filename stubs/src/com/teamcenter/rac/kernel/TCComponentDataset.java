/* Stand-in for the host client's TCComponentDataset: a dataset: its named references (files and forms) under ref_list, their names in
 * ref_names at the same index; versions share the anchor under rev_chain_anchor. */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.teamcenter.rac.aif.AIFShell;

/**
 * Keeps a dataset's named references as two lists matched by index, ref_list and ref_names, in the
 * object's own properties. addNamedReference creates both lists on first use and then saves.
 * removeNamedReference deletes any removed reference that nothing else still refers to. revise
 * copies the properties into a new version and puts that version in place of this one in every
 * relation that held it, except the anchor's revisions list. setFiles ignores its types and
 * formats arguments and copies each local file into the model's files folder, whereas the host
 * client uploads files to its server volume.
 */
public class TCComponentDataset extends TCComponent {
	private List<Object> refs() {
		TCProperty p = props.get("ref_list");
		return p == null ? new ArrayList<Object>() : p.values;
	}

	private List<Object> refNames() {
		TCProperty p = props.get("ref_names");
		return p == null ? new ArrayList<Object>() : p.values;
	}

	public TCComponent[] getNamedReferences() throws TCException {
		return getRelatedComponents("ref_list");
	}

	public TCComponent[] getNamedRefComponents(String refName) throws TCException {
		List<TCComponent> res = new ArrayList<TCComponent>();
		List<Object> names = refNames();
		List<Object> refs = refs();
		for (int i = 0; i < refs.size() && i < names.size(); i++) {
			if (refName.equals(names.get(i))) {
				res.add((TCComponent) refs.get(i));
			}
		}
		return res.toArray(new TCComponent[0]);
	}

	public TCComponentTcFile[] getTcFiles() throws TCException {
		List<TCComponentTcFile> res = new ArrayList<TCComponentTcFile>();
		for (TCComponent c : getNamedReferences()) {
			if (c instanceof TCComponentTcFile) {
				res.add((TCComponentTcFile) c);
			}
		}
		return res.toArray(new TCComponentTcFile[0]);
	}

	public TCComponent[] getNonTcFileObjects() throws TCException {
		List<TCComponent> res = new ArrayList<TCComponent>();
		for (TCComponent c : getNamedReferences()) {
			if (!(c instanceof TCComponentTcFile)) {
				res.add(c);
			}
		}
		return res.toArray(new TCComponent[0]);
	}

	public void addNamedReference(TCComponent ref, String refName) throws TCException {
		if (!modifiable) {
			throw new TCException("Dataset " + getObjectString() + " may not be modified");
		}
		if (!props.containsKey("ref_list")) {
			put("ref_list");
			props.get("ref_list").descriptor.type = TCProperty.PROP_typed_reference;
			props.get("ref_list").descriptor.array = true;
			put("ref_names");
			props.get("ref_names").descriptor.array = true;
		}
		refs().add(ref);
		refNames().add(refName);
		save();
	}

	/** Takes the named references off this dataset; a file that no other version holds any more is deleted. */
	public void removeNamedReference(String refName) throws TCException {
		List<Object> names = refNames();
		List<Object> refs = refs();
		for (int i = names.size() - 1; i >= 0; i--) {
			if (refName.equals(names.get(i))) {
				names.remove(i);
				TCComponent ref = (TCComponent) refs.remove(i);
				if (ref.whereReferenced().length == 0) {
					session.delete(ref);
				}
			}
		}
		save();
	}

	/** Copies each file into the model's file folder and adds it as a named reference. */
	public void setFiles(String[] files, String[] types, String[] formats, String[] refNames) throws TCException {
		for (int i = 0; i < files.length; i++) {
			File src = new File(files[i]);
			TCComponent file = session.newComponent("ImanFile");
			String stored = "files/" + file.getUid() + "_" + src.getName();
			try {
				File dest = session.resolveFile(stored);
				dest.getParentFile().mkdirs();
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new TCException(e);
			}
			file.put("original_file_name", src.getName());
			file.put("file_path", stored);
			addNamedReference(file, refNames[i]);
		}
	}

	public TCComponentDatasetDefinition getDatasetDefinitionComponent() throws TCException {
		return new TCComponentDatasetDefinition(getTypeComponent());
	}

	/** All versions of the dataset, oldest first. */
	public TCComponentDataset[] getAllVersions() throws TCException {
		TCComponent anchor = getRelatedComponent("rev_chain_anchor");
		if (anchor == null) {
			return new TCComponentDataset[] { this };
		}
		List<TCComponentDataset> res = new ArrayList<TCComponentDataset>();
		for (TCComponent c : anchor.getRelatedComponents("revisions")) {
			res.add((TCComponentDataset) c);
		}
		return res.toArray(new TCComponentDataset[0]);
	}

	/** A new version with this one's properties and named references; it takes this one's place in the
	 * relations that held it. */
	public TCComponentDataset revise() throws TCException {
		TCComponent anchor = getRelatedComponent("rev_chain_anchor");
		if (anchor == null) {
			anchor = session.newComponent("RevisionAnchor");
			anchor.put("revisions", this);
			anchor.put("highest_rev", "1");
			anchor.props.get("highest_rev").descriptor.type = TCProperty.PROP_int;
			put("rev_chain_anchor", anchor);
			props.get("rev_chain_anchor").descriptor.array = false;
		}
		TCComponentDataset next = (TCComponentDataset) session.newComponent(type);
		for (TCProperty p : props.values()) {
			TCProperty q = p.copy();
			next.props.put(p.getName(), new TCProperty(next, p.descriptor));
			next.props.get(p.getName()).values = q.values;
		}
		for (com.teamcenter.rac.aif.kernel.AIFComponentContext ctx : whereReferenced()) {
			TCProperty rel = ((TCComponent) ctx.getComponent()).props.get(ctx.getContext());
			if (!rel.getName().equals("revisions")) {
				rel.values.set(rel.values.indexOf(this), next);
			}
		}
		anchor.props.get("revisions").values.add(next);
		anchor.put("highest_rev", String.valueOf(anchor.getIntProperty("highest_rev") + 1));
		anchor.props.get("highest_rev").descriptor.type = TCProperty.PROP_int;
		return next;
	}

	/** Opens the first file in the system's viewer. */
	public void open() throws TCException, IOException {
		TCComponentTcFile[] files = getTcFiles();
		if (files.length > 0) {
			new AIFShell(files[0].getFmsFile().getPath()).start();
		}
	}
}
