/* Stand-in for the host client's mark of a mandatory value: the red corner that the property fields and the list-of-values components
 * paint at their top right; part of the stand-in, not a class of the host. */
package com.teamcenter.rac.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/** Whether the owner's value is mandatory; the owner paints the mark after itself. */
public final class MandatoryMark {
	private final Component owner;
	private boolean shown;

	public MandatoryMark(Component owner) {
		this.owner = owner;
	}

	/** Shows or hides the mark. */
	public void set(boolean mandatory) {
		shown = mandatory;
		owner.repaint();
	}

	/** Paints the mark over the owner, when it is shown. */
	public void paint(Graphics g) {
		if (shown) {
			int w = owner.getWidth();
			g.setColor(Color.red);
			g.fillPolygon(new int[] { w - 7, w, w }, new int[] { 0, 0, 7 }, 3);
		}
	}
}
