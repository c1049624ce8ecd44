/* Stand-in for the host client's TCComponentGroup: a group of the model; the group named dba is the administrators'. */
package com.teamcenter.rac.kernel;

public class TCComponentGroup extends TCComponent {
	public boolean isDBA() {
		return "dba".equalsIgnoreCase(stored("name"));
	}

	@Override
	public String getObjectString() {
		return stored("name");
	}
}
