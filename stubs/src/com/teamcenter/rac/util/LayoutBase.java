/* Stand-in for the host client's layout managers: what HorizontalLayout, VerticalLayout, PropertyLayout and ButtonLayout have in
 * common; part of the stand-in, not a class of the host. */
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout manager whose preferred and minimum sizes come from layoutSize, that takes any larger size and is centred both ways. A
 * component added by name has the name as its constraint.
 */
abstract class LayoutBase implements LayoutManager2 {
	/** The size the parent needs to hold its components at their preferred sizes, or their minimum sizes. */
	abstract Dimension layoutSize(Container parent, boolean preferred);

	public void addLayoutComponent(String name, Component component) {
		addLayoutComponent(component, name);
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

	/** The parent's visible components, in their order. */
	static List<Component> visibleComponents(Container parent) {
		List<Component> visible = new ArrayList<Component>();
		for (Component component : parent.getComponents()) {
			if (component.isVisible())
				visible.add(component);
		}
		return visible;
	}

	/** The size with the parent's insets added. */
	static Dimension withInsets(Container parent, int width, int height) {
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	/** How far into the room to spare an aligned component goes: none for start, all of it for end, half for anything else. */
	static int offset(String align, String start, String end, int room) {
		if (align.equals(start))
			return 0;
		if (align.equals(end))
			return room;
		return room / 2;
	}
}
