/* Stand-in for the host client's PropertyLayout: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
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
public class PropertyLayout extends LayoutBase {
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

	public void removeLayoutComponent(Component component) {
		cells.remove(component);
	}

	public void layoutContainer(Container parent) {
		int[][] sizes = measure(parent, true);
		int[] widths = sizes[0];
		int[] heights = sizes[1];
		Insets insets = parent.getInsets();
		int[] xs = starts(widths, insets.left + GAP);
		int[] ys = starts(heights, insets.top + GAP);
		for (Component component : visibleComponents(parent)) {
			Cell cell = cells.get(component);
			if (cell == null)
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

	Dimension layoutSize(Container parent, boolean preferred) {
		int[][] sizes = measure(parent, preferred);
		return withInsets(parent, span(sizes[0]), span(sizes[1]));
	}

	/**
	 * The widths of the columns and the heights of the rows, from index 1 on: each as its largest visible component's. Every column and
	 * row up to the last one a component is put in counts, also where only hidden ones are.
	 */
	private int[][] measure(Container parent, boolean preferred) {
		int columns = 0;
		int rows = 0;
		for (Component component : parent.getComponents()) {
			Cell cell = cells.get(component);
			if (cell != null) {
				columns = Math.max(columns, cell.column);
				rows = Math.max(rows, cell.row);
			}
		}
		int[] widths = new int[columns + 1];
		int[] heights = new int[rows + 1];
		for (Component component : visibleComponents(parent)) {
			Cell cell = cells.get(component);
			if (cell == null)
				continue;
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			widths[cell.column] = Math.max(widths[cell.column], size.width);
			heights[cell.row] = Math.max(heights[cell.row], size.height);
		}
		return new int[][] { widths, heights };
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

	/** How long the rows or columns are all together, with GAP before, between and after them. */
	private static int span(int[] sizes) {
		int span = GAP;
		for (int i = 1; i < sizes.length; i++)
			span += sizes[i] + GAP;
		return span;
	}
}
