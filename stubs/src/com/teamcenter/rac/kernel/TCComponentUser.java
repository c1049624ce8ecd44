/* Stand-in for the host client's TCComponentUser: a user of the model. */
package com.teamcenter.rac.kernel;

public class TCComponentUser extends TCComponent {
	public String getUserId() {
		return stored("user_id");
	}

	@Override
	public String getObjectString() {
		return getUserId();
	}
}
