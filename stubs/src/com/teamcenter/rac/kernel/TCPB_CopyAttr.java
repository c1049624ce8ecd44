/* Stand-in for the host's server: the user service TCPB_CopyAttr(template, targets), which copies the template's
 * attribute values onto each target. A target keeps its identity: its ids (properties named *_id), the system
 * properties (TCComponent.SYSTEM_PROPS), its relations and named reference names, and its read-only properties.
 * A target of another type, or one the user may not modify, fails the call before anything is written. */
package com.teamcenter.rac.kernel;

import java.util.ArrayList;

import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;

public class TCPB_CopyAttr implements TCUserService.Function {

	public Object call(TCSession session, Object[] args) throws TCException {
		TCComponent template = (TCComponent) args[0];
		Object[] targets = (Object[]) args[1];
		for (Object o : targets) {
			TCComponent target = (TCComponent) o;
			if (!target.type.equals(template.type)) {
				throw new TCException(target.getObjectString() + " is not of the type " + template.type);
			}
			if (!target.modifiable) {
				throw new TCException("No write access to " + target.getObjectString());
			}
		}
		for (Object o : targets) {
			TCComponent target = (TCComponent) o;
			for (TCProperty p : template.props.values()) {
				String name = p.getName();
				TCProperty old = target.props.get(name);
				if (p.isReferenceType() || TCComponent.SYSTEM_PROPS.contains(name) || name.endsWith("_id")
						|| name.equals("ref_names") || !p.descriptor.modifiable
						|| old != null && !old.descriptor.modifiable) {
					continue;
				}
				if (old == null) {
					old = new TCProperty(target, copy(p.descriptor));
					target.props.put(name, old);
				}
				old.values = new ArrayList<Object>(p.values);
			}
			session.fireComponentEvent(new AIFComponentPropertyChangeEvent(target));
		}
		return null;
	}

	private static TCPropertyDescriptor copy(TCPropertyDescriptor d) {
		TCPropertyDescriptor c = new TCPropertyDescriptor(d.name);
		c.displayName = d.displayName;
		c.type = d.type;
		c.array = d.array;
		c.maxLength = d.maxLength;
		c.lovName = d.lovName;
		c.required = d.required;
		return c;
	}
}
