/* Stand-in for the host client's TCComponentItem: an item of the model; its revisions stand under revision_list, the latest last. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentItem extends TCComponent {
	@Override
	public String getObjectString() {
		return stored("item_id") + "-" + stored("object_name");
	}

	public TCComponentItemRevision[] getRevisions() throws TCException {
		List<TCComponentItemRevision> revs = new ArrayList<TCComponentItemRevision>();
		for (TCComponent c : getRelatedComponents("revision_list")) {
			revs.add((TCComponentItemRevision) c);
		}
		return revs.toArray(new TCComponentItemRevision[0]);
	}

	public TCComponentItemRevision getLatestItemRevision() throws TCException {
		TCComponentItemRevision[] revs = getRevisions();
		return revs.length == 0 ? null : revs[revs.length - 1];
	}

	private TCComponentItemRevision[] revisions(boolean released, boolean inProcess) throws TCException {
		List<TCComponentItemRevision> res = new ArrayList<TCComponentItemRevision>();
		for (TCComponentItemRevision rev : getRevisions()) {
			boolean isReleased = rev.getRelatedComponents("release_status_list").length > 0;
			boolean isInProcess = rev.getRelatedComponents("process_stage_list").length > 0;
			if (released ? isReleased : inProcess ? isInProcess && !isReleased : !isReleased && !isInProcess) {
				res.add(rev);
			}
		}
		return res.toArray(new TCComponentItemRevision[0]);
	}

	public TCComponentItemRevision[] getReleasedItemRevisions() throws TCException {
		return revisions(true, false);
	}

	public TCComponentItemRevision[] getWorkingItemRevisions() throws TCException {
		return revisions(false, false);
	}

	public TCComponentItemRevision[] getInProcessItemRevisions() throws TCException {
		return revisions(false, true);
	}

	/** The revision the rule selects: a rule whose name speaks of "Released" or "Any Status" takes the
	 * latest released revision, falling back to the latest; any other rule takes the latest. */
	public TCComponentItemRevision getConfiguredItemRevision(TCComponentRevisionRule rule) throws TCException {
		String name = rule == null ? "" : rule.stored("object_name");
		if (name.contains("Released") || name.contains("Any Status")) {
			TCComponentItemRevision[] released = getReleasedItemRevisions();
			if (released.length > 0) {
				return released[released.length - 1];
			}
		}
		return getLatestItemRevision();
	}
}
