/* Stand-in for the host's server: the user service TCPB_DeleteDeluxe(TCComponent[] components), the check before a
 * delete. An object that is referenced by more than one object outside the given ones (the delete would take it out of
 * all of them) gives 919303, a released object (one with a release status) 919304; the call then fails with one
 * TCException error: 919304 when any object is released, else 919303, its text naming each such object. Otherwise it
 * returns null and changes nothing. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

public class TCPB_DeleteDeluxe implements TCUserService.Function {
	static final int STILL_REFERENCED = 919303;
	static final int RELEASED = 919304;

	public Object call(TCSession session, Object[] args) throws TCException {
		List<Object> given = Arrays.asList((Object[]) args[0]);
		List<String> problems = new ArrayList<String>();
		int code = 0;
		for (Object o : given) {
			TCComponent comp = (TCComponent) o;
			if (comp.getRelatedComponents("release_status_list").length > 0) {
				problems.add(comp.getObjectString() + " is released.");
				code = RELEASED;
				continue;
			}
			List<String> referencers = new ArrayList<String>();
			for (AIFComponentContext ctx : comp.whereReferenced()) {
				if (!given.contains(ctx.getComponent())) {
					referencers.add(ctx.getComponent().toString());
				}
			}
			if (referencers.size() > 1) {
				problems.add(comp.getObjectString() + " is still referenced by " + String.join(", ", referencers) + ".");
				code = code == 0 ? STILL_REFERENCED : code;
			}
		}
		if (code != 0) {
			throw new TCException(code, String.join("\n", problems));
		}
		return null;
	}
}
