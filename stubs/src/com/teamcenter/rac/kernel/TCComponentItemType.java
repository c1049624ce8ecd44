/* Stand-in for the host client's TCComponentItemType: the type of items: new ids and id checks. */
package com.teamcenter.rac.kernel;

public class TCComponentItemType extends TCComponentType {
	/** A new id, one above the highest numeric item id in use, six digits at least. */
	public String getNewID() throws TCException {
		long max = 0;
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentItem && c.stored("item_id").matches("\\d+")) {
				max = Math.max(max, Long.parseLong(c.stored("item_id")));
			}
		}
		return String.format("%06d", max + 1);
	}

	/** Checks an item id and revision id: empty ids are invalid; characters other than letters, digits,
	 * '-', '_' and '.' are replaced by '_' and reported as modified; else the ids are valid. */
	public ItemValidationInfo validateId(String itemId, String revId, String itemType) throws TCException {
		if (itemId == null || itemId.trim().length() == 0 || revId == null || revId.trim().length() == 0) {
			return new ItemValidationInfo(ItemValidationInfo.INVALID, itemId, revId);
		}
		String id = itemId.replaceAll("[^A-Za-z0-9_.-]", "_");
		String rev = revId.replaceAll("[^A-Za-z0-9_.-]", "_");
		if (!id.equals(itemId) || !rev.equals(revId)) {
			return new ItemValidationInfo(ItemValidationInfo.MODIFIED, id, rev);
		}
		return new ItemValidationInfo(ItemValidationInfo.VALID, itemId, revId);
	}
}
