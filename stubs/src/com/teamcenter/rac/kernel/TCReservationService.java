/* Stand-in for the host client's TCReservationService: checks objects out (reserve) and in (unreserve) for the session's user. It keeps
 * the values an object had when it was checked out, so that cancelReserve can give them back. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TCReservationService {
	/** Per checked-out object, its properties' values when it was checked out (in this session). */
	private static final Map<TCComponent, Map<String, List<Object>>> checkedOutValues = new WeakHashMap<TCComponent, Map<String, List<Object>>>();

	private final TCSession session;

	TCReservationService(TCSession session) {
		this.session = session;
	}

	public void reserve(TCComponent comp) throws TCException {
		if ("Y".equals(comp.stored("checked_out"))) {
			throw new TCException(comp + " is checked out by " + comp.stored("checked_out_user"));
		}
		Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
		for (Map.Entry<String, TCProperty> e : comp.props.entrySet()) {
			values.put(e.getKey(), new ArrayList<Object>(e.getValue().values));
		}
		synchronized (checkedOutValues) {
			checkedOutValues.put(comp, values);
		}
		comp.put("checked_out", "Y");
		comp.put("checked_out_user", session.getUser().getUserId());
		comp.save();
	}

	/** Checks the object in, keeping its values. */
	public void unreserve(TCComponent comp) throws TCException {
		synchronized (checkedOutValues) {
			checkedOutValues.remove(comp);
		}
		comp.put("checked_out", "");
		comp.put("checked_out_user", "");
		comp.save();
	}

	/** Cancels the check-out: the object gets back the values it had when it was checked out (when that was in this session), and is checked in. */
	public void cancelReserve(TCComponent comp) throws TCException {
		Map<String, List<Object>> values;
		synchronized (checkedOutValues) {
			values = checkedOutValues.get(comp);
		}
		if (values != null) {
			comp.props.keySet().retainAll(values.keySet());
			for (Map.Entry<String, List<Object>> e : values.entrySet()) {
				TCProperty p = comp.props.get(e.getKey());
				if (p != null) {
					p.values = new ArrayList<Object>(e.getValue());
				}
			}
		}
		unreserve(comp);
	}
}
