/* Stand-in for the host client's TCComponentRevisionRule: a revision rule. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

public class TCComponentRevisionRule extends TCComponent {
	public static TCComponentRevisionRule[] listAllRules(TCSession session) throws TCException {
		List<TCComponentRevisionRule> res = new ArrayList<TCComponentRevisionRule>();
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentRevisionRule) {
				res.add((TCComponentRevisionRule) c);
			}
		}
		return res.toArray(new TCComponentRevisionRule[0]);
	}
}
