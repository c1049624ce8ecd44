/* Stand-in for the host client's TCException: a server error with its error codes; toString() gives the bare message. */
package com.teamcenter.rac.kernel;

public class TCException extends Exception {
	private static final long serialVersionUID = 1L;

	public int[] errorCodes = new int[0];
	public String[] errorStrings = new String[0];
	public int errorCodeCount = 0;

	public TCException() {
		super("");
	}

	public TCException(String message) {
		super(message);
		errorStrings = new String[] { message };
	}

	public TCException(int code, String message) {
		this(message);
		errorCodes = new int[] { code };
		errorCodeCount = 1;
	}

	public TCException(Throwable cause) {
		super(cause.getMessage(), cause);
		errorStrings = new String[] { cause.getMessage() };
	}

	public String getError() {
		return getMessage();
	}

	public String getDetailsMessage() {
		return getMessage();
	}

	public String getErrorStack() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < errorStrings.length; i++) {
			sb.append(i < errorCodes.length ? errorCodes[i] + ": " : "").append(errorStrings[i]).append('\n');
		}
		return sb.toString();
	}

	public void dump() {
		printStackTrace();
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
