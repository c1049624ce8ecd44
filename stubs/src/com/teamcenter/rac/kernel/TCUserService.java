/* Stand-in for the host client's TCUserService: calls the server's user services by name. Each service
 * is a class of this package named as the service, implementing TCUserService.Function. */
package com.teamcenter.rac.kernel;

public class TCUserService {
	/** A user service of the server. */
	public interface Function {
		Object call(TCSession session, Object[] args) throws TCException;
	}

	private final TCSession session;

	TCUserService(TCSession session) {
		this.session = session;
	}

	public Object call(String name, Object[] args) throws TCException {
		Function f;
		try {
			f = (Function) Class.forName(TCUserService.class.getPackage().getName() + "." + name)
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new TCException("User service " + name + " is not known to the server");
		}
		return f.call(session, args);
	}
}
