/* Stand-in for the host client's PageBar: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A tab-like page chooser: its buttons (the AbstractButton children, in order) are the pages,
 * counted from 0, and the selected one is the current page. Choosing a page fires the property
 * change "activePage".
 */
public class PageBar extends javax.swing.JPanel {
	/** The page whose button is selected; 0 when none is. */
	public int getCurrentPage() {
		List<AbstractButton> pages = pages();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).isSelected())
				return i;
		}
		return 0;
	}

	/** Selects the page's button and deselects the others; a page that does not exist is ignored. */
	public void setActivePage(int page) {
		List<AbstractButton> pages = pages();
		if (page < 0 || page >= pages.size())
			return;
		int oldPage = getCurrentPage();
		for (int i = 0; i < pages.size(); i++)
			pages.get(i).setSelected(i == page);
		firePropertyChange("activePage", oldPage, page);
	}

	private List<AbstractButton> pages() {
		List<AbstractButton> pages = new ArrayList<AbstractButton>();
		for (Component component : getComponents()) {
			if (component instanceof AbstractButton)
				pages.add((AbstractButton) component);
		}
		return pages;
	}
}
