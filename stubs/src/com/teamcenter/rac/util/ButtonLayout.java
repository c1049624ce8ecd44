/* Stand-in for the host client's ButtonLayout: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

/** Lays the visible components out in a centered row, all as large as the largest one. */
public class ButtonLayout extends LayoutBase {
	private static final int GAP = 5;

	public void addLayoutComponent(Component component, Object constraint) {
	}

	public void removeLayoutComponent(Component component) {
	}

	public void layoutContainer(Container parent) {
		List<Component> components = visibleComponents(parent);
		Dimension cell = cellSize(components, true);
		int count = components.size();
		Insets insets = parent.getInsets();
		int rowWidth = count * cell.width + (count - 1) * GAP;
		int room = parent.getWidth() - insets.left - insets.right - 2 * GAP;
		int x = insets.left + GAP + Math.max(0, (room - rowWidth) / 2);
		int y = insets.top + GAP;
		for (Component component : components) {
			component.setBounds(x, y, cell.width, cell.height);
			x += cell.width + GAP;
		}
	}

	Dimension layoutSize(Container parent, boolean preferred) {
		List<Component> components = visibleComponents(parent);
		Dimension cell = cellSize(components, preferred);
		int count = components.size();
		int width = count * cell.width + Math.max(0, count - 1) * GAP + 2 * GAP;
		return withInsets(parent, width, cell.height + 2 * GAP);
	}

	private static Dimension cellSize(List<Component> components, boolean preferred) {
		Dimension cell = new Dimension(0, 0);
		for (Component component : components) {
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			cell.width = Math.max(cell.width, size.width);
			cell.height = Math.max(cell.height, size.height);
		}
		return cell;
	}
}
