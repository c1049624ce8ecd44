/* Stand-in for the host client's PropertyLayout: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out in a grid by constraints "row.col.halign.valign[.resizable.preferred]",
 * rows and columns counted from 1, e.g. "1.1.right.center" or "2.2.left.center.resizable.preferred".
 * Each column is as wide as its widest component, each row as high as its highest. A component
 * keeps its preferred size and is placed in its cell by halign (left, center, right; default left)
 * and valign (top, center, bottom; default center); a resizable one is as wide as its column.
 * "preferred", the default anyway, keeps the preferred height.
 */
public class PropertyLayout implements LayoutManager2 {
	private static final int GAP = 5;
	private final Map<Component, Cell> cells = new HashMap<Component, Cell>();

	private static class Cell {
		int row;
		int column;
		String halign = "left";
		String valign = "center";
		boolean resizable;
	}

	public void addLayoutComponent(Component component, Object constraint) {
		if (constraint == null)
			throw new IllegalArgumentException("PropertyLayout needs a constraint row.col.halign.valign");
		String[] parts = constraint.toString().split("\\.");
		Cell cell = new Cell();
		try {
			cell.row = Integer.parseInt(parts[0].trim());
			cell.column = Integer.parseInt(parts[1].trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("PropertyLayout: bad constraint " + constraint);
		}
		if (cell.row < 1 || cell.column < 1)
			throw new IllegalArgumentException("PropertyLayout: bad constraint " + constraint);
		if (parts.length > 2 && parts[2].length() > 0)
			cell.halign = parts[2];
		if (parts.length > 3 && parts[3].length() > 0)
			cell.valign = parts[3];
		for (int i = 4; i < parts.length; i++) {
			if (parts[i].equals("resizable"))
				cell.resizable = true;
		}
		cells.put(component, cell);
	}

	public void addLayoutComponent(String name, Component component) {
		addLayoutComponent(component, name);
	}

	public void removeLayoutComponent(Component component) {
		cells.remove(component);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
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
		int[] widths = new int[columnCount(parent) + 1];
		int[] heights = new int[rowCount(parent) + 1];
		measure(parent, widths, heights, true);

		Insets insets = parent.getInsets();
		int[] xs = starts(widths, insets.left + GAP);
		int[] ys = starts(heights, insets.top + GAP);
		for (Component component : parent.getComponents()) {
			Cell cell = cells.get(component);
			if (!component.isVisible() || cell == null)
				continue;
			int cellWidth = widths[cell.column];
			int cellHeight = heights[cell.row];
			Dimension size = component.getPreferredSize();
			int w = cell.resizable ? cellWidth : Math.min(size.width, cellWidth);
			int h = Math.min(size.height, cellHeight);
			int x = xs[cell.column] + offset(cell.halign, "left", "right", cellWidth - w);
			int y = ys[cell.row] + offset(cell.valign, "top", "bottom", cellHeight - h);
			component.setBounds(x, y, w, h);
		}
	}

	private static int offset(String align, String start, String end, int room) {
		if (align.equals(start))
			return 0;
		if (align.equals(end))
			return room;
		return room / 2;
	}

	/** Where each row or column starts, with GAP between them. */
	private static int[] starts(int[] sizes, int first) {
		int[] starts = new int[sizes.length];
		int position = first;
		for (int i = 1; i < sizes.length; i++) {
			starts[i] = position;
			position += sizes[i] + GAP;
		}
		return starts;
	}

	private void measure(Container parent, int[] widths, int[] heights, boolean preferred) {
		for (Component component : parent.getComponents()) {
			Cell cell = cells.get(component);
			if (!component.isVisible() || cell == null)
				continue;
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			widths[cell.column] = Math.max(widths[cell.column], size.width);
			heights[cell.row] = Math.max(heights[cell.row], size.height);
		}
	}

	private int rowCount(Container parent) {
		int rows = 0;
		for (Component component : parent.getComponents()) {
			Cell cell = cells.get(component);
			if (cell != null)
				rows = Math.max(rows, cell.row);
		}
		return rows;
	}

	private int columnCount(Container parent) {
		int columns = 0;
		for (Component component : parent.getComponents()) {
			Cell cell = cells.get(component);
			if (cell != null)
				columns = Math.max(columns, cell.column);
		}
		return columns;
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		int[] widths = new int[columnCount(parent) + 1];
		int[] heights = new int[rowCount(parent) + 1];
		measure(parent, widths, heights, preferred);
		int width = GAP;
		for (int i = 1; i < widths.length; i++)
			width += widths[i] + GAP;
		int height = GAP;
		for (int i = 1; i < heights.length; i++)
			height += heights[i] + GAP;
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}
}
