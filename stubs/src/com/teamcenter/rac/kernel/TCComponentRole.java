/* Stand-in for the host client's TCComponentRole: a role of the model. */
package com.teamcenter.rac.kernel;

public class TCComponentRole extends TCComponent {
	@Override
	public String getObjectString() {
		return stored("role_name");
	}
}
