/* Stand-in for the host client's TCTypeService: finds the model's types. */
package com.teamcenter.rac.kernel;

public class TCTypeService {
	private final TCSession session;

	TCTypeService(TCSession session) {
		this.session = session;
	}

	public TCComponentType getTypeComponent(String name) throws TCException {
		return session.getTypeComponent(name);
	}
}
