/* Stand-in for the host client's TCComponentFormType: the type of forms: makes new forms. */
package com.teamcenter.rac.kernel;

public class TCComponentFormType extends TCComponentType {
	public TCComponentForm create(String name, String desc, String type) throws TCException {
		TCComponent form = session.newComponent(type);
		form.put("object_name", name);
		form.put("object_desc", desc);
		return (TCComponentForm) form;
	}
}
