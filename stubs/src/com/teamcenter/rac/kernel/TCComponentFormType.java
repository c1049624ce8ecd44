/* Stand-in for the host client's TCComponentFormType: the type of forms: makes new forms, with the properties their type declares. */
package com.teamcenter.rac.kernel;

import org.w3c.dom.Element;

public class TCComponentFormType extends TCComponentType {
	public TCComponentForm create(String name, String desc, String type) throws TCException {
		TCComponent form = session.newComponent(type);
		for (Element p : session.getTypeComponent(type).propDecls) {
			session.readProp(form, p);
		}
		form.put("object_name", name);
		form.put("object_desc", desc);
		return (TCComponentForm) form;
	}
}
