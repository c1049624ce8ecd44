/* Stand-in for the host client's TCComponentQuery: a saved query: finds the objects of its type whose properties match the entries. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentQuery extends TCComponent {
	/** The objects of the query's type (query_type, any when empty) whose properties named by the entries
	 * match the values; "*" in a value matches any text. */
	public TCComponent[] execute(String[] names, String[] values) throws TCException {
		List<TCComponent> res = new ArrayList<TCComponent>();
		String qtype = stored("query_type");
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentType || qtype.length() > 0 && !c.getTypeComponent().isTypeOf(qtype)) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < names.length && match; i++) {
				TCProperty p = c.getTCProperty(names[i]);
				String regex = java.util.regex.Pattern.quote(values[i]).replace("*", "\\E.*\\Q");
				match = p != null && p.getUIFValue().matches(regex);
			}
			if (match) {
				res.add(c);
			}
		}
		return res.toArray(new TCComponent[0]);
	}
}
