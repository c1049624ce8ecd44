/* Stand-in for the host's server: the user service TCPB_ReNameItem(String item id, String name, String description, item):
 * sets the item's id, name and description. Answers 0, or the codes of TCPB_ReNameItemExtended's item check (919315,
 * 919316, 919318), or 919319 when another item has the id. */
package com.teamcenter.rac.kernel;

public class TCPB_ReNameItem implements TCUserService.Function {
	public Object call(TCSession session, Object[] args) throws TCException {
		String itemId = (String) args[0];
		TCComponentItem item = (TCComponentItem) args[3];
		int code = TCPB_ReNameItemExtended.check(session, item, null, TCPB_ReNameItemExtended.ITEM);
		if (code != 0) {
			return code;
		}
		if (TCPB_ReNameItemExtended.idTaken(session, item, itemId)) {
			return 919319;
		}
		TCPB_ReNameItemExtended.rename(item, itemId, (String) args[1], (String) args[2]);
		return 0;
	}
}
