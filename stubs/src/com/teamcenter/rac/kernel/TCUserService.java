/* Stand-in for the host client's TCUserService: the server's user services, called by name; each service is a method of this class. */
package com.teamcenter.rac.kernel;

public class TCUserService {
	private final TCSession session;

	TCUserService(TCSession session) {
		this.session = session;
	}

	public Object call(String name, Object[] args) throws TCException {
		throw new TCException("User service " + name + " is not known to the server");
	}
}
