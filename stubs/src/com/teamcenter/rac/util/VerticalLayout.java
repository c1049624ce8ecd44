/* Stand-in for the host client's VerticalLayout: called members only. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stacks components by constraints "position.bind.halign.valign", e.g. "top.bind" or
 * "bottom.nobind.right.top". Position top stacks downwards from the top in the order added,
 * bottom upwards from the bottom, unbound shares the space left between them. Bind (the default)
 * makes a component as wide as the container and as high as its slot; nobind keeps its preferred
 * size, placed by halign (left, center, right) and valign (top, center, bottom). Missing parts are
 * top, bind, center, center.
 */
public class VerticalLayout implements LayoutManager2 {
	private final int gap;
	private final int left;
	private final int right;
	private final int top;
	private final int bottom;
	private final Map<Component, String[]> constraints = new HashMap<Component, String[]>();

	public VerticalLayout() {
		this(2, 0, 0, 0, 0);
	}

	/** gap between components, then the margins left, right, top and bottom. */
	public VerticalLayout(int gap, int left, int right, int top, int bottom) {
		this.gap = gap;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void addLayoutComponent(Component component, Object constraint) {
		String[] parts = { "top", "bind", "center", "center" };
		if (constraint != null) {
			String[] given = constraint.toString().split("\\.");
			for (int i = 0; i < given.length && i < parts.length; i++) {
				if (given[i].length() > 0)
					parts[i] = given[i];
			}
		}
		constraints.put(component, parts);
	}

	public void addLayoutComponent(String name, Component component) {
		addLayoutComponent(component, name);
	}

	public void removeLayoutComponent(Component component) {
		constraints.remove(component);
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
		Insets insets = parent.getInsets();
		int x = insets.left + left;
		int width = Math.max(0, parent.getWidth() - x - insets.right - right);
		int yTop = insets.top + top;
		int yBottom = parent.getHeight() - insets.bottom - bottom;
		List<Component> unbound = new ArrayList<Component>();
		for (Component component : parent.getComponents()) {
			if (!component.isVisible())
				continue;
			String position = partsOf(component)[0];
			int height = component.getPreferredSize().height;
			if (position.equals("unbound")) {
				unbound.add(component);
			} else if (position.equals("bottom")) {
				yBottom -= height;
				place(component, x, yBottom, width, height);
				yBottom -= gap;
			} else {
				place(component, x, yTop, width, height);
				yTop += height + gap;
			}
		}
		if (unbound.isEmpty())
			return;
		int free = yBottom - yTop - gap * (unbound.size() - 1);
		int height = Math.max(0, free / unbound.size());
		for (Component component : unbound) {
			place(component, x, yTop, width, height);
			yTop += height + gap;
		}
	}

	/** Puts the component into the slot, whole for bind, else at its preferred size as aligned. */
	private void place(Component component, int x, int y, int width, int height) {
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

	private static int offset(String align, String start, String end, int room) {
		if (align.equals(start))
			return 0;
		if (align.equals(end))
			return room;
		return room / 2;
	}

	private String[] partsOf(Component component) {
		String[] parts = constraints.get(component);
		if (parts == null) {
			addLayoutComponent(component, null);
			parts = constraints.get(component);
		}
		return parts;
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		int width = 0;
		int height = 0;
		int count = 0;
		for (Component component : parent.getComponents()) {
			if (!component.isVisible())
				continue;
			Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
			width = Math.max(width, size.width);
			height += size.height;
			count++;
		}
		if (count > 1)
			height += gap * (count - 1);
		Insets insets = parent.getInsets();
		return new Dimension(width + left + right + insets.left + insets.right, height + top + bottom + insets.top + insets.bottom);
	}
}
