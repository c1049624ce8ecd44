/* Stand-in for the host client's TCPIEService: the server's PLMXML export and import. */
package com.teamcenter.rac.kernel;

public class TCPIEService {
	private final TCSession session;

	TCPIEService(TCSession session) {
		this.session = session;
	}

	/** Writes a PLMXML file of the objects into the folder and answers the transfer's log file. */
	public java.io.File exportObjectsToPLMXML(String transferMode, String dir, String fileName, String revRuleUid,
			TCComponent[] comps) throws TCException {
		throw new TCException("PLMXML export is not set up on this server");
	}

	/** Reads a PLMXML file into the model and answers the transfer's log file. */
	public java.io.File importObjectsFromPLMXML(String file, String transferMode, Object options) throws TCException {
		throw new TCException("PLMXML import is not set up on this server");
	}
}
