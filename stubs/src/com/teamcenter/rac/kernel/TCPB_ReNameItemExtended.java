/* Stand-in for the host's server: the user service TCPB_ReNameItemExtended(String item id, String revision id, String name,
 * String description, item, revision, Integer mode): mode bit 2 stands for the item (id, name, description), bit 1 for
 * the revision (id). Without bit 4 it only checks those objects; with bit 4 it checks them, then renames them. Answers 0,
 * or 919315 (checked out by another user), 919316 (no write access), 919317 (the revision has a release status),
 * 919318 (a revision of the item has a release status, so the item id is locked), 919319 (another item has the id),
 * 919320 (another revision of the item has the revision id). */
package com.teamcenter.rac.kernel;

public class TCPB_ReNameItemExtended implements TCUserService.Function {
	static final int ITEM = 2;
	static final int REVISION = 1;
	static final int PERFORM = 4;

	public Object call(TCSession session, Object[] args) throws TCException {
		String itemId = (String) args[0];
		String revId = (String) args[1];
		TCComponentItem item = (TCComponentItem) args[4];
		TCComponentItemRevision rev = (TCComponentItemRevision) args[5];
		int mode = (Integer) args[6];
		int code = check(session, item, rev, mode);
		if (code != 0 || (mode & PERFORM) == 0) {
			return code;
		}
		if ((mode & ITEM) != 0 && idTaken(session, item, itemId)) {
			return 919319;
		}
		if ((mode & REVISION) != 0) {
			for (TCComponentItemRevision other : item.getRevisions()) {
				if (other != rev && other.stored("item_revision_id").equalsIgnoreCase(revId)) {
					return 919320;
				}
			}
		}
		if ((mode & ITEM) != 0) {
			rename(item, itemId, (String) args[2], (String) args[3]);
		}
		if ((mode & REVISION) != 0) {
			rev.put("item_revision_id", revId);
			rev.save();
		}
		return 0;
	}

	/** The state checks of the objects the mode's bits name; 0 when they may be renamed. */
	static int check(TCSession session, TCComponentItem item, TCComponentItemRevision rev, int mode) throws TCException {
		TCComponent[] objects = { (mode & ITEM) != 0 ? item : null, (mode & REVISION) != 0 ? rev : null };
		for (TCComponent c : objects) {
			if (c != null && "Y".equals(c.stored("checked_out"))
					&& !c.stored("checked_out_user").equals(session.getUser().getUserId())) {
				return 919315;
			}
		}
		for (TCComponent c : objects) {
			if (c != null && !c.modifiable) {
				return 919316;
			}
		}
		if (objects[1] != null && rev.getRelatedComponents("release_status_list").length > 0) {
			return 919317;
		}
		if (objects[0] != null && item.getReleasedItemRevisions().length > 0) {
			return 919318;
		}
		return 0;
	}

	/** True when another item has the id. */
	static boolean idTaken(TCSession session, TCComponentItem item, String itemId) {
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentItem && c != item && c.stored("item_id").equals(itemId)) {
				return true;
			}
		}
		return false;
	}

	/** Sets the item's id, name and description. */
	static void rename(TCComponentItem item, String itemId, String name, String desc) throws TCException {
		item.put("item_id", itemId);
		item.put("object_name", name);
		item.put("object_desc", desc);
		item.save();
	}
}
