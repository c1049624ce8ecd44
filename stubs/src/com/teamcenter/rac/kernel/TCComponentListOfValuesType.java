/* Stand-in for the host client's TCComponentListOfValuesType: the type of lists of values: finds them by name. */
package com.teamcenter.rac.kernel;

public class TCComponentListOfValuesType extends TCComponentType {
	public TCComponentListOfValues[] find(String name) throws TCException {
		return session.findLovs(name);
	}
}
