/* Stand-in for the host's server: the user service TCPB_SrvCall([Integer call type, Integer level, String text]):
 * 0 appends the text to the server's log file (server.log beside the data file), 1 answers that file's path (an empty
 * file while nothing is logged), 2 sets the server's log level (0 leaves it) and answers it, 3 answers it; "SRV_call_fail" where it can't. */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.WeakHashMap;

public class TCPB_SrvCall implements TCUserService.Function {
	/** The log level of each session's server; warning (3) at start. */
	private static final Map<TCSession, Integer> LEVELS = new WeakHashMap<TCSession, Integer>();

	public Object call(TCSession session, Object[] args) throws TCException {
		int callType = (Integer) args[0];
		int level = (Integer) args[1];
		File log = session.resolveFile("server.log");
		synchronized (LEVELS) {
			switch (callType) {
			case 0:
				try {
					Files.write(log.toPath(), ((String) args[2]).replace("%%", "%").getBytes(StandardCharsets.UTF_8),
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					return "";
				} catch (IOException e) {
					return "SRV_call_fail";
				}
			case 1:
				try {
					log.createNewFile();
					return log.getPath();
				} catch (IOException e) {
					return "SRV_call_fail";
				}
			case 2:
				if (level > 0) {
					LEVELS.put(session, level);
				}
				return String.valueOf(LEVELS.getOrDefault(session, 3));
			case 3:
				return String.valueOf(LEVELS.getOrDefault(session, 3));
			default:
				return "SRV_call_fail";
			}
		}
	}
}
