/* Stand-in for the host client's ViewEditHelper: tells the check-out state of an object for the session's user and checks objects out
 * and in through the session's reservation service.
 * The state comes from the object's properties "checked_out" ("Y" when checked out) and "checked_out_user" (the user id), the user's
 * write access (okToModify) and the logical preference TC_Auto_Checkout (true: a writable object is checked out implicitly on save). */
package com.teamcenter.rac.common.viewedit;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class ViewEditHelper {
	/** The preference that makes writable objects implicitly checked out. */
	public static final String AUTO_CHECKOUT_PREF = "TC_Auto_Checkout";

	public enum CKO {
		/** No write access, or checked out by another user. */
		NOT_CHECKOUTABLE,
		/** Not checked out; the user may check it out. */
		CHECKED_IN,
		/** Not checked out; it is checked out implicitly when saved. */
		IMPLICITLY_CHECKOUTABLE,
		/** Checked out by the user. */
		CHECKED_OUT_SAME_USER,
		/** Checked out by the user, and the check-out cannot be cancelled (no write access any more). */
		CHECKED_OUT_SAME_USER_NON_CANCEL_CHECKOUTABLE,
		/** Checked out by the user, who may cancel the check-out. */
		CHECKED_OUT_SAME_USER_CANCEL_CHECKOUTABLE
	}

	private final TCSession session;

	public ViewEditHelper(TCSession session) {
		this.session = session;
	}

	/** The state of the object for the session's user; NOT_CHECKOUTABLE when it cannot be read. */
	public CKO getObjectState(TCComponent component) {
		if (component == null) {
			return CKO.NOT_CHECKOUTABLE;
		}
		try {
			boolean writable = component.okToModify();
			if ("Y".equals(component.getProperty("checked_out"))) {
				if (!component.getProperty("checked_out_user").equals(session.getUser().getUserId())) {
					return CKO.NOT_CHECKOUTABLE;
				}
				return writable ? CKO.CHECKED_OUT_SAME_USER_CANCEL_CHECKOUTABLE : CKO.CHECKED_OUT_SAME_USER_NON_CANCEL_CHECKOUTABLE;
			}
			if (!writable) {
				return CKO.NOT_CHECKOUTABLE;
			}
			Boolean auto = session.getPreferenceService().getLogicalValue(AUTO_CHECKOUT_PREF);
			return Boolean.TRUE.equals(auto) ? CKO.IMPLICITLY_CHECKOUTABLE : CKO.CHECKED_IN;
		} catch (TCException e) {
			return CKO.NOT_CHECKOUTABLE;
		}
	}

	private static boolean isCheckedOutBySameUser(CKO state) {
		return state == CKO.CHECKED_OUT_SAME_USER || state == CKO.CHECKED_OUT_SAME_USER_CANCEL_CHECKOUTABLE
				|| state == CKO.CHECKED_OUT_SAME_USER_NON_CANCEL_CHECKOUTABLE;
	}

	/** Checks the object out for the user; true when it is checked out by the user afterwards (also when it already was). */
	public boolean reserveOperation(TCComponent component) throws TCException {
		CKO state = getObjectState(component);
		if (isCheckedOutBySameUser(state)) {
			return true;
		}
		if (state != CKO.CHECKED_IN && state != CKO.IMPLICITLY_CHECKOUTABLE) {
			return false;
		}
		session.getReservationService().reserve(component);
		return isCheckedOutBySameUser(getObjectState(component));
	}

	/** Checks in the object the user has checked out, keeping its saved values; true when done. */
	public boolean checkInOperation(TCComponent component) throws TCException {
		if (!isCheckedOutBySameUser(getObjectState(component))) {
			return false;
		}
		session.getReservationService().unreserve(component);
		return true;
	}

	/** Cancels the user's check-out of the object: it gets back its values of the check-out and is checked in; true when done. */
	public boolean cancelCheckOutOperation(TCComponent component) throws TCException {
		if (getObjectState(component) != CKO.CHECKED_OUT_SAME_USER_CANCEL_CHECKOUTABLE
				&& getObjectState(component) != CKO.CHECKED_OUT_SAME_USER) {
			return false;
		}
		session.getReservationService().cancelReserve(component);
		return true;
	}
}
