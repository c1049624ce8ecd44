/* Stand-in for the host client's VerticalLayout: called members only. */
package com.teamcenter.rac.util;

/**
 * Stacks components by constraints "position.bind.halign.valign", e.g. "top.bind" or
 * "bottom.nobind.right.top". Position top stacks downwards from the top in the order added,
 * bottom upwards from the bottom, unbound shares the space left between them. Bind (the default)
 * makes a component as wide as the container and as high as its slot; nobind keeps its preferred
 * size, placed by halign (left, center, right) and valign (top, center, bottom). Missing parts are
 * top, bind, center, center.
 */
public class VerticalLayout extends LineLayout {
	public VerticalLayout() {
		this(2, 0, 0, 0, 0);
	}

	/** gap between components, then the margins left, right, top and bottom. */
	public VerticalLayout(int gap, int left, int right, int top, int bottom) {
		super(false, gap, left, right, top, bottom);
	}
}
