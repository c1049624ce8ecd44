/* Stand-in for the host's server: the user service PLME_SrvCallCRJFromPortal(typ, jobfile, 8 more as for
 * TCPB_SrvCallCRJFromPortal, TCComponent[] targets), the report engine's job step: files the report request as
 * TCPB_SrvCallCRJFromPortal does, into the job file folder jobfile (slot 1) on any server; the options (slot 5) hold
 * REPORT=<report>;name=value... Answers the job file's path. */
package com.teamcenter.rac.kernel;

public class PLME_SrvCallCRJFromPortal implements TCUserService.Function {
	public Object call(TCSession session, Object[] args) throws TCException {
		Object[] request = args.clone();
		request[2] = args[1];
		return TCPB_SrvCallCRJFromPortal.writeJobFile(session, request).getPath();
	}
}
