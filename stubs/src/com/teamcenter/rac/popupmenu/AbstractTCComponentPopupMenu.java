/* Stand-in for the host client's AbstractTCComponentPopupMenu: the right-click menu of objects; the desktop makes it with the no-argument
 * constructor, then gives it the clicked objects' contexts and shows it. */
package com.teamcenter.rac.popupmenu;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.util.Registry;

public class AbstractTCComponentPopupMenu extends JPopupMenu {
	private AIFComponentContext[] contexts;

	/** The objects the menu was opened on; null until the desktop has set them. */
	public AIFComponentContext[] getComponentContexts() {
		return contexts;
	}

	public void setComponentContexts(AIFComponentContext[] contexts) {
		this.contexts = contexts;
	}

	/** Adds an item to the menu, labelled by the menu's registry entry "<name>.NAME", else by the name. */
	public JMenuItem addMenuItem(JComponent menu, String name) {
		JMenuItem item = new JMenuItem(Registry.getRegistry(this).getString(name + ".NAME", name));
		item.setActionCommand(name);
		menu.add(item);
		return item;
	}
}
