/* Stand-in for the host client's TCComponentItemRevision: a revision of an item (the item holds it under revision_list). */
package com.teamcenter.rac.kernel;

/**
 * getItem finds the owning item by scanning every component's revision_list, so a revision that no
 * item lists gives null and an empty item id; the host client reads the item from the revision's
 * items_tag instead.
 */
public class TCComponentItemRevision extends TCComponent {
	public TCComponentItem getItem() throws TCException {
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentItem && c.getRelatedComponents("revision_list").length > 0
					&& java.util.Arrays.asList(c.getRelatedComponents("revision_list")).contains(this)) {
				return (TCComponentItem) c;
			}
		}
		return null;
	}

	@Override
	public String getObjectString() {
		String itemId = "";
		try {
			TCComponentItem item = getItem();
			itemId = item == null ? "" : item.stored("item_id");
		} catch (TCException e) {
			e.dump();
		}
		return itemId + "/" + stored("item_revision_id") + "-" + stored("object_name");
	}

	@Override
	TCProperty derived(String name) {
		try {
			if (name.equals("item_id")) {
				TCComponentItem item = getItem();
				return item == null ? null : item.getTCProperty(name);
			}
			if (name.equals("items_tag")) {
				TCPropertyDescriptor d = new TCPropertyDescriptor(name);
				d.type = TCProperty.PROP_typed_reference;
				d.modifiable = false;
				TCProperty p = new TCProperty(this, d);
				p.values.add(getItem());
				return p;
			}
		} catch (TCException e) {
			e.dump();
		}
		return super.derived(name);
	}
}
