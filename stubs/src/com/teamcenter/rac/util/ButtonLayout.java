/* Stand-in for the host client's ButtonLayout: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/** Lays the visible components out in a centered row, all as large as the largest one. */
public class ButtonLayout implements LayoutManager2 {
	private static final int GAP = 5;

	public void addLayoutComponent(Component component, Object constraint) {
	}

	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Dimension cell = cellSize(parent, true);
		return rowSize(parent, cell);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension cell = cellSize(parent, false);
		return rowSize(parent, cell);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	public void layoutContainer(Container parent) {
		Dimension cell = cellSize(parent, true);
		int count = visibleCount(parent);
		Insets insets = parent.getInsets();
		int rowWidth = count * cell.width + (count - 1) * GAP;
		int room = parent.getWidth() - insets.left - insets.right - 2 * GAP;
		int x = insets.left + GAP + Math.max(0, (room - rowWidth) / 2);
		int y = insets.top + GAP;
		for (Component component : parent.getComponents()) {
			if (!component.isVisible())
				continue;
			component.setBounds(x, y, cell.width, cell.height);
			x += cell.width + GAP;
		}
	}

	private static Dimension cellSize(Container parent, boolean preferred) {
		Dimension cell = new Dimension(0, 0);
		for (Component component : parent.getComponents()) {
			if (!component.isVisible())
				continue;
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			cell.width = Math.max(cell.width, size.width);
			cell.height = Math.max(cell.height, size.height);
		}
		return cell;
	}

	private static int visibleCount(Container parent) {
		int count = 0;
		for (Component component : parent.getComponents()) {
			if (component.isVisible())
				count++;
		}
		return count;
	}

	private static Dimension rowSize(Container parent, Dimension cell) {
		int count = visibleCount(parent);
		Insets insets = parent.getInsets();
		int width = count * cell.width + Math.max(0, count - 1) * GAP + 2 * GAP;
		return new Dimension(width + insets.left + insets.right, cell.height + 2 * GAP + insets.top + insets.bottom);
	}
}
