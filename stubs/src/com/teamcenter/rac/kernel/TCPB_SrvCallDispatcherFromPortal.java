/* Stand-in for the host's server: the user service TCPB_SrvCallDispatcherFromPortal(provider, service, request_type,
 * interval, priority, start_time, end_time, path_to_sec, arguments, TCComponent[] targets), which files a dispatcher
 * request: a new DispatcherRequest object of the model holding each value under its argument's name and the targets
 * under "targets". Provider and service must be given, interval and priority be whole numbers, and targets be there.
 * Answers the request. */
package com.teamcenter.rac.kernel;

public class TCPB_SrvCallDispatcherFromPortal implements TCUserService.Function {
	private static final String[] KEYS = { "provider", "service", "request_type", "interval", "priority", "start_time",
			"end_time", "path_to_sec", "arguments" };

	public Object call(TCSession session, Object[] args) throws TCException {
		TCComponent[] targets = (TCComponent[]) args[9];
		if (targets == null || targets.length == 0) {
			throw new TCException("No targets for the dispatcher request");
		}
		for (int i = 0; i < 2; i++) {
			if (args[i] == null || ((String) args[i]).trim().length() == 0) {
				throw new TCException("No " + KEYS[i] + " for the dispatcher request");
			}
		}
		for (int i = 3; i < 5; i++) {
			try {
				Integer.parseInt(((String) args[i]).trim());
			} catch (NumberFormatException | NullPointerException e) {
				throw new TCException("The " + KEYS[i] + " of the dispatcher request is not a number: " + args[i]);
			}
		}
		TCComponent request = session.newComponent("DispatcherRequest");
		request.put("object_name", args[0] + "/" + args[1]);
		for (int i = 0; i < KEYS.length; i++) {
			request.put(KEYS[i], args[i] == null ? "" : args[i]);
		}
		request.put("targets", (Object[]) targets);
		return request;
	}
}
