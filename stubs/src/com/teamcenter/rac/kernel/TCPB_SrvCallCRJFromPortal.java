/* Stand-in for the host's server: the user service TCPB_SrvCallCRJFromPortal(typ, win_destination_path,
 * unix_destination_path, jobtype, state, options, all_types, relation, programexe, TCComponent[] targets), which writes
 * a plain job file into the destination path (the win one on a Windows server, the unix one else; a leading ~ is the
 * user's home, a relative path lies beside the data file): the nine settings as key=value lines, then for each target
 * a line "target=<uid> <object string>" and a line "dataset=<uid> <type> <name>" for each of its datasets under the
 * relation whose type is one of typ (;-separated), or for all of them when all_types is "true". Answers the job file's
 * path. writeJobFile does the work for other services with the same arguments. */
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TCPB_SrvCallCRJFromPortal implements TCUserService.Function {
	private static final String[] KEYS = { "typ", "win_destination_path", "unix_destination_path", "jobtype", "state",
			"options", "all_types", "relation", "programexe" };

	public Object call(TCSession session, Object[] args) throws TCException {
		return writeJobFile(session, args).getPath();
	}

	/** Writes the job file of the ten arguments and returns it. */
	public static File writeJobFile(TCSession session, Object[] args) throws TCException {
		Object[] targets = (Object[]) args[9];
		if (targets == null || targets.length == 0) {
			throw new TCException("No targets for the job file");
		}
		String path = (String) (File.separatorChar == '\\' ? args[1] : args[2]);
		if (path == null || path.trim().length() == 0) {
			throw new TCException("No destination path for the job file");
		}
		path = path.trim();
		if (path.startsWith("~")) {
			path = System.getProperty("user.home") + path.substring(1);
		}
		List<String> types = new ArrayList<String>();
		for (String t : ((String) args[0]).split(";")) {
			types.add(t.trim());
		}
		boolean allTypes = "true".equalsIgnoreCase((String) args[6]);
		StringBuilder job = new StringBuilder();
		for (int i = 0; i < KEYS.length; i++) {
			job.append(KEYS[i]).append('=').append(args[i] == null ? "" : args[i]).append('\n');
		}
		for (Object o : targets) {
			TCComponent target = (TCComponent) o;
			job.append("target=").append(target.uid).append(' ').append(target.getObjectString()).append('\n');
			for (TCComponent c : target.getRelatedComponents((String) args[7])) {
				if (c instanceof TCComponentDataset && (allTypes || types.contains(c.type))) {
					job.append("dataset=").append(c.uid).append(' ').append(c.type).append(' ')
							.append(c.stored("object_name")).append('\n');
				}
			}
		}
		File dir = session.resolveFile(path);
		try {
			Files.createDirectories(dir.toPath());
			String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
			File file = new File(dir, "job_" + stamp + ".job");
			for (int n = 1; !file.createNewFile(); n++) {
				file = new File(dir, "job_" + stamp + "_" + n + ".job");
			}
			Files.write(file.toPath(), job.toString().getBytes(StandardCharsets.UTF_8));
			return file;
		} catch (IOException e) {
			throw new TCException("Cannot write the job file into " + dir + ": " + e.getMessage());
		}
	}
}
