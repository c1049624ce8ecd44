/* Stand-in for the host client's TCReservationService: checks objects out (reserve) and in (unreserve) for the session's user. */
package com.teamcenter.rac.kernel;

public class TCReservationService {
	private final TCSession session;

	TCReservationService(TCSession session) {
		this.session = session;
	}

	public void reserve(TCComponent comp) throws TCException {
		if ("Y".equals(comp.stored("checked_out"))) {
			throw new TCException(comp + " is checked out by " + comp.stored("checked_out_user"));
		}
		comp.put("checked_out", "Y");
		comp.put("checked_out_user", session.getUser().getUserId());
		comp.save();
	}

	public void unreserve(TCComponent comp) throws TCException {
		comp.put("checked_out", "");
		comp.put("checked_out_user", "");
		comp.save();
	}
}
