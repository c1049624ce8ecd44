/* Stand-in for the host client's ItemValidationInfo: the answer of an id check. */
package com.teamcenter.rac.kernel;

public class ItemValidationInfo {
	public static final int VALID = 0;
	public static final int INVALID = 2;
	public static final int MODIFIED = 3;
	public static final int MODIFIED_SILENTLY = 4;

	private final int status;
	private final String itemId;
	private final String revId;

	public ItemValidationInfo(int status, String itemId, String revId) {
		this.status = status;
		this.itemId = itemId;
		this.revId = revId;
	}

	public int getModificationStatus() {
		return status;
	}

	public String getModifiedItemId() {
		return itemId;
	}

	public String getModifiedItemRevId() {
		return revId;
	}
}
