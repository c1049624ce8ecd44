/* Stand-in for the host client's TCComponentQueryType: the type of saved queries: finds them by name. */
package com.teamcenter.rac.kernel;

public class TCComponentQueryType extends TCComponentType {
	public TCComponent find(String name) throws TCException {
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentQuery && c.stored("query_name").equals(name)) {
				return c;
			}
		}
		return null;
	}
}
