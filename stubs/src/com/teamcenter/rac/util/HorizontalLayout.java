/* Stand-in for the host client's HorizontalLayout: called members only. */
package com.teamcenter.rac.util;

/**
 * Lines components up by constraints "position.bind.halign.valign", e.g. "left.bind.left" or
 * "right.bind.center.center". Position left lines up rightwards from the left in the order added,
 * right leftwards from the right, unbound shares the space left between them. Bind (the default)
 * makes a component as high as the container and as wide as its slot; nobind keeps its preferred
 * size, placed by halign (left, center, right) and valign (top, center, bottom). Missing parts are
 * left, bind, center, center.
 */
public class HorizontalLayout extends LineLayout {
	public HorizontalLayout() {
		this(2);
	}

	public HorizontalLayout(int gap) {
		this(gap, 0, 0, 0, 0);
	}

	/** gap between components, then the margins left, right, top and bottom. */
	public HorizontalLayout(int gap, int left, int right, int top, int bottom) {
		super(true, gap, left, right, top, bottom);
	}
}
