/* Stand-in for the host client's AIFShell: opens a file in the system's viewer (xdg-open), or runs a given command. */
package com.teamcenter.rac.aif;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AIFShell {
	private final String file;
	private String[] command;
	private String mimeType;

	public AIFShell(String file) {
		this.file = file;
	}

	public void setCommand(String[] command) {
		this.command = command;
	}

	/** The file's type; xdg-open finds it by itself, so it is only kept. */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Starts, without waiting: with no command, the viewer on the file; with a command whose first word
	 * (quotes taken off) is a document, an existing file that is not a program, the viewer on that
	 * document; else the command, followed by the file when one was given.
	 */
	public void start() {
		List<String> words = new ArrayList<String>();
		if (command != null)
			for (String word : command)
				words.add(unquote(word));
		if (words.isEmpty() || isDocument(words.get(0))) {
			String target = words.isEmpty() ? file : words.get(0);
			words = new ArrayList<String>(List.of("xdg-open", target));
		} else if (file != null && file.length() > 0) {
			words.add(file);
		}
		try {
			new ProcessBuilder(words).inheritIO().start();
		} catch (IOException e) {
			System.err.println("AIFShell: cannot start " + words + " (" + mimeType + "): " + e);
		}
	}

	private static boolean isDocument(String path) {
		File f = new File(path);
		return f.isFile() && !f.canExecute();
	}

	private static String unquote(String word) {
		if (word.length() >= 2 && word.startsWith("\"") && word.endsWith("\""))
			return word.substring(1, word.length() - 1);
		return word;
	}
}
