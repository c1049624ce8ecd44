/* Stand-in for the host client's TCTypeRenderer: gives the icon of an object's type: here a square in a colour made from the type name. */
package com.teamcenter.rac.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class TCTypeRenderer {
	private static final Map<String, Icon> icons = new HashMap<String, Icon>();

	/** The icon of the object's type, 16 pixels (24 when large); a blank one for no object. The same type always gets the same icon. */
	public static Icon getIcon(InterfaceAIFComponent component, boolean large) {
		String type = component == null ? null : component.getType();
		String key = type + "|" + large;
		synchronized (icons) {
			Icon icon = icons.get(key);
			if (icon == null) {
				int size = large ? 24 : 16;
				BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
				if (type != null) {
					Graphics g = image.getGraphics();
					float hue = (type.hashCode() & 0xffff) / 65536f;
					g.setColor(Color.getHSBColor(hue, 0.6f, 0.85f));
					g.fillRect(2, 2, size - 4, size - 4);
					g.setColor(Color.darkGray);
					g.drawRect(2, 2, size - 5, size - 5);
					g.dispose();
				}
				icon = new ImageIcon(image);
				icons.put(key, icon);
			}
			return icon;
		}
	}
}
