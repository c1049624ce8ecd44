package com.quavero.rac.tools;

/**
 * String helpers.
 */
public class TCPB_StringUtils {

	/**
	 * Makes a text usable as one file or folder name: each character that is not allowed in file
	 * names (path separators, control characters and \:*?"<>|) becomes "_", and a name of dots only
	 * ("." or "..") becomes underscores, so the result never leaves the folder it is put in.
	 * "A/B:C" gives "A_B_C"; null gives "".
	 */
	public static String replaceNonFilenameChars(String text) {
		if (text == null) {
			return "";
		}
		String name = text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
		if (name.matches("\\.*")) {
			name = name.replace('.', '_');
		}
		return name;
	}
}
