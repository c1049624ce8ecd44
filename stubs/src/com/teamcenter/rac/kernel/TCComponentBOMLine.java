/* Stand-in for the host client's TCComponentBOMLine: a line of an opened structure: its revision under bl_revision, its child lines under
 * bl_child_lines; bl_item_<p> and bl_rev_<p> read and write the item's and the revision's property p. A packed line (bl_is_packed) stands
 * for itself and its later sibling lines of the same revision, which its parent's children then leave out. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;

public class TCComponentBOMLine extends TCComponent {
	/** Properties every line has, empty until set. */
	static final List<String> LINE_PROPS = Arrays.asList("bl_quantity", "bl_sequence_no");

	public TCComponentItemRevision getItemRevision() throws TCException {
		return (TCComponentItemRevision) getRelatedComponent("bl_revision");
	}

	public TCComponent getUnderlyingComponent() throws TCException {
		return getItemRevision();
	}

	@Override
	public String getObjectString() {
		try {
			TCComponentItemRevision rev = getItemRevision();
			return rev == null ? uid : rev.getObjectString();
		} catch (TCException e) {
			return uid;
		}
	}

	@Override
	TCProperty storedProp(String name) {
		TCProperty p = super.storedProp(name);
		if (p == null && LINE_PROPS.contains(name)) {
			p = new TCProperty(this, new TCPropertyDescriptor(name));
			props.put(name, p);
		}
		return p;
	}

	@Override
	TCProperty derived(String name) {
		try {
			TCComponentItemRevision rev = getItemRevision();
			if (rev != null && name.startsWith("bl_item_")) {
				return rev.getItem().getTCProperty(name.substring(8));
			}
			if (rev != null && name.startsWith("bl_rev_")) {
				return rev.getTCProperty(name.substring(7));
			}
			if (name.equals("bl_pack_count")) {
				TCProperty p = new TCProperty(this, new TCPropertyDescriptor(name));
				p.values.add(String.valueOf(1 + packedLines().size()));
				return p;
			}
		} catch (TCException e) {
			e.dump();
		}
		return super.derived(name);
	}

	/** Writes bl_item_<p> and bl_rev_<p> to the item's and the revision's property p. */
	@Override
	public void setProperty(String name, String value) throws TCException {
		TCComponentItemRevision rev = getItemRevision();
		if (rev != null && name.startsWith("bl_item_")) {
			rev.getItem().setProperty(name.substring(8), value);
		} else if (rev != null && name.startsWith("bl_rev_")) {
			rev.setProperty(name.substring(7), value);
		} else {
			super.setProperty(name, value);
		}
	}

	/** The child lines, as contexts under this line; lines packed into a sibling are left out. */
	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		List<AIFComponentContext> res = new ArrayList<AIFComponentContext>();
		List<TCComponentBOMLine> hidden = new ArrayList<TCComponentBOMLine>();
		for (AIFComponentContext c : getRelated(new String[] { "bl_child_lines" })) {
			TCComponentBOMLine line = (TCComponentBOMLine) c.getComponent();
			if (!hidden.contains(line)) {
				res.add(c);
				hidden.addAll(line.packedLines());
			}
		}
		return res.toArray(new AIFComponentContext[0]);
	}

	/** The line this one stands under; null for the top line. */
	public TCComponentBOMLine parent() {
		return holder(TCComponentBOMLine.class, "bl_child_lines", this);
	}

	/** The structure window whose top line is this line's topmost parent. */
	public TCComponentBOMWindow window() {
		TCComponentBOMLine top = this;
		while (top.parent() != null) {
			top = top.parent();
		}
		return holder(TCComponentBOMWindow.class, "top_line", top);
	}

	/** The first object of the type whose property holds the line; null when there is none. */
	private <T extends TCComponent> T holder(Class<T> type, String property, TCComponentBOMLine line) {
		for (TCComponent c : session.getComponents()) {
			TCProperty p = c.props.get(property);
			if (type.isInstance(c) && p != null && p.values.contains(line)) {
				return type.cast(c);
			}
		}
		return null;
	}

	public boolean isPacked() {
		return "true".equals(stored("bl_is_packed"));
	}

	public void pack() throws TCException {
		put("bl_is_packed", "true");
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	public void unpack() throws TCException {
		put("bl_is_packed", "false");
		session.fireComponentEvent(new AIFComponentPropertyChangeEvent(this));
	}

	/** When packed, the later sibling lines of the same revision, which this line stands for; else none. */
	List<TCComponentBOMLine> packedLines() throws TCException {
		List<TCComponentBOMLine> res = new ArrayList<TCComponentBOMLine>();
		TCComponentBOMLine parent = parent();
		if (!isPacked() || parent == null) {
			return res;
		}
		TCComponent[] siblings = parent.getRelatedComponents("bl_child_lines");
		for (int i = Arrays.asList(siblings).indexOf(this) + 1; i < siblings.length; i++) {
			TCComponentBOMLine s = (TCComponentBOMLine) siblings[i];
			if (s.getItemRevision() == getItemRevision()) {
				res.add(s);
			}
		}
		return res;
	}

	/** All lines below this one, depth first. */
	List<TCComponentBOMLine> allChildLines() throws TCException {
		List<TCComponentBOMLine> res = new ArrayList<TCComponentBOMLine>();
		for (TCComponent c : getRelatedComponents("bl_child_lines")) {
			res.add((TCComponentBOMLine) c);
			res.addAll(((TCComponentBOMLine) c).allChildLines());
		}
		return res;
	}
}
