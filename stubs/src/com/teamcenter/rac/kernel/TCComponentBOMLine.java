/* Stand-in for the host client's TCComponentBOMLine: a line of an opened structure: its revision under bl_revision, its child lines under
 * bl_child_lines; bl_item_<p> and bl_rev_<p> read the item's and the revision's property p. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCComponentBOMLine extends TCComponent {
	private boolean packed;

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
	TCProperty derived(String name) {
		try {
			TCComponentItemRevision rev = getItemRevision();
			if (rev != null && name.startsWith("bl_item_")) {
				return rev.getItem().getTCProperty(name.substring(8));
			}
			if (rev != null && name.startsWith("bl_rev_")) {
				return rev.getTCProperty(name.substring(7));
			}
		} catch (TCException e) {
			e.dump();
		}
		return super.derived(name);
	}

	/** The child lines, as contexts under this line. */
	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		return getRelated(new String[] { "bl_child_lines" });
	}

	/** The line this one stands under; null for the top line. */
	public TCComponentBOMLine parent() {
		for (TCComponent c : session.getComponents()) {
			TCProperty p = c.props.get("bl_child_lines");
			if (c instanceof TCComponentBOMLine && p != null && p.values.contains(this)) {
				return (TCComponentBOMLine) c;
			}
		}
		return null;
	}

	/** The structure window whose top line is this line's topmost parent. */
	public TCComponentBOMWindow window() {
		TCComponentBOMLine top = this;
		while (top.parent() != null) {
			top = top.parent();
		}
		for (TCComponent c : session.getComponents()) {
			TCProperty p = c.props.get("top_line");
			if (c instanceof TCComponentBOMWindow && p != null && p.values.contains(top)) {
				return (TCComponentBOMWindow) c;
			}
		}
		return null;
	}

	public boolean isPacked() {
		return packed;
	}

	public void pack() throws TCException {
		packed = true;
	}

	public void unpack() throws TCException {
		packed = false;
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
