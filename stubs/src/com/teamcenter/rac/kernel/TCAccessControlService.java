/* Stand-in for the host client's TCAccessControlService: answers whether the session's user holds a privilege on an object. */
package com.teamcenter.rac.kernel;

public class TCAccessControlService {
	TCAccessControlService() {
	}

	/** READ is always granted; other privileges (WRITE, DELETE, ...) follow the object's modifiable flag. */
	public boolean checkPrivilege(TCComponent comp, String privilege) throws TCException {
		return privilege.equals("READ") || comp.okToModify();
	}
}
