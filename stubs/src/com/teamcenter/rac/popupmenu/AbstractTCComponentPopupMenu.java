/* Stand-in for the host client's AbstractTCComponentPopupMenu: the right-click menu of the objects selected on the desktop when it is
 * made (the desktop makes it with the no-argument constructor and shows it). */
package com.teamcenter.rac.popupmenu;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.util.Registry;

public class AbstractTCComponentPopupMenu extends JPopupMenu {
	private final AIFComponentContext[] contexts = AIFDesktop.getActiveDesktop().getCurrentApplication().getTargetContexts();

	/** The objects the menu was opened on. */
	public AIFComponentContext[] getComponentContexts() {
		return contexts;
	}

	/** Adds an item to the menu, labelled by the menu's registry entry "<name>.NAME", else by the name. */
	public JMenuItem addMenuItem(JComponent menu, String name) {
		JMenuItem item = new JMenuItem(Registry.getRegistry(this).getString(name + ".NAME", name));
		item.setActionCommand(name);
		menu.add(item);
		return item;
	}
}
