/* Stand-in for the host client's HorizontalLayout and VerticalLayout: the layout both are, along the one axis or the other; part of
 * the stand-in, not a class of the host. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts components in a line by constraints "position.bind.halign.valign". Along the line, position start (left or top, the default)
 * lines up from the start in the order added, end (right or bottom) from the end backwards, unbound shares the space left between
 * them. Bind (the default) makes a component as thick as the container across the line and as long as its slot; nobind keeps its
 * preferred size, placed by halign (left, center, right) and valign (top, center, bottom), both center by default.
 */
abstract class LineLayout extends LayoutBase {
	private final boolean horizontal;
	/** The positions that line up from the start and from the end. */
	private final String start;
	private final String end;
	private final int gap;
	private final int left;
	private final int right;
	private final int top;
	private final int bottom;
	private final Map<Component, String[]> constraints = new HashMap<Component, String[]>();

	/** Along the x axis when horizontal, else along the y axis; gap between components, then the margins. */
	LineLayout(boolean horizontal, int gap, int left, int right, int top, int bottom) {
		this.horizontal = horizontal;
		this.start = horizontal ? "left" : "top";
		this.end = horizontal ? "right" : "bottom";
		this.gap = gap;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void addLayoutComponent(Component component, Object constraint) {
		String[] parts = { start, "bind", "center", "center" };
		if (constraint != null) {
			String[] given = constraint.toString().split("\\.");
			for (int i = 0; i < given.length && i < parts.length; i++) {
				if (given[i].length() > 0)
					parts[i] = given[i];
			}
		}
		constraints.put(component, parts);
	}

	public void removeLayoutComponent(Component component) {
		constraints.remove(component);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x = insets.left + left;
		int y = insets.top + top;
		int width = parent.getWidth() - insets.right - right - x;
		int height = parent.getHeight() - insets.bottom - bottom - y;
		// the free stretch of the line runs from "from" to "to"; across it every slot is the same band
		int from = horizontal ? x : y;
		int to = from + (horizontal ? width : height);
		int across = horizontal ? y : x;
		int breadth = Math.max(0, horizontal ? height : width);
		List<Component> unbound = new ArrayList<Component>();
		for (Component component : visibleComponents(parent)) {
			String position = partsOf(component)[0];
			int length = along(component.getPreferredSize());
			if (position.equals("unbound")) {
				unbound.add(component);
			} else if (position.equals(end)) {
				to -= length;
				place(component, to, across, length, breadth);
				to -= gap;
			} else {
				place(component, from, across, length, breadth);
				from += length + gap;
			}
		}
		if (unbound.isEmpty())
			return;
		int free = to - from - gap * (unbound.size() - 1);
		int length = Math.max(0, free / unbound.size());
		for (Component component : unbound) {
			place(component, from, across, length, breadth);
			from += length + gap;
		}
	}

	Dimension layoutSize(Container parent, boolean preferred) {
		List<Component> components = visibleComponents(parent);
		int length = 0;
		int breadth = 0;
		for (Component component : components) {
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			length += along(size);
			breadth = Math.max(breadth, across(size));
		}
		if (components.size() > 1)
			length += gap * (components.size() - 1);
		return withInsets(parent, (horizontal ? length : breadth) + left + right, (horizontal ? breadth : length) + top + bottom);
	}

	private int along(Dimension size) {
		return horizontal ? size.width : size.height;
	}

	private int across(Dimension size) {
		return horizontal ? size.height : size.width;
	}

	/**
	 * Puts the component into the slot that runs along the line from along for length and across it from across for breadth: whole for
	 * bind, else at its preferred size as aligned.
	 */
	private void place(Component component, int along, int across, int length, int breadth) {
		int x = horizontal ? along : across;
		int y = horizontal ? across : along;
		int width = horizontal ? length : breadth;
		int height = horizontal ? breadth : length;
		String[] parts = partsOf(component);
		if (parts[1].equals("bind")) {
			component.setBounds(x, y, width, height);
			return;
		}
		Dimension size = component.getPreferredSize();
		int w = Math.min(size.width, width);
		int h = Math.min(size.height, height);
		component.setBounds(x + offset(parts[2], "left", "right", width - w), y + offset(parts[3], "top", "bottom", height - h), w, h);
	}

	private String[] partsOf(Component component) {
		String[] parts = constraints.get(component);
		if (parts == null) {
			addLayoutComponent(component, null);
			parts = constraints.get(component);
		}
		return parts;
	}
}
