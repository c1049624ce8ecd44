/* Stand-in for the host client's AbstractPopupButton: called members only. */
package com.teamcenter.rac.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A button that, when clicked, opens a popup window holding getPanel(). Subclasses fill the
 * panel in initPopupWindow(), which runs before the popup first opens.
 */
public abstract class AbstractPopupButton extends javax.swing.JButton {
	private final JPanel panel = new JPanel(new BorderLayout());
	private String popupTitle = "";
	private int suggestedVerticalAlignment = SwingConstants.TOP;
	private int suggestedHorizontalAlignment = SwingConstants.LEFT;
	private boolean initialized;
	private JDialog popup;

	public AbstractPopupButton() {
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				postUp();
			}
		});
	}

	/** Fills getPanel() with the popup's content. */
	public abstract void initPopupWindow();

	/** The popup's content panel. */
	public JPanel getPanel() {
		return panel;
	}

	public void setPopupTitle(String title) {
		popupTitle = title;
		if (popup != null)
			popup.setTitle(title);
	}

	/** Which popup edge meets the button: SwingConstants.BOTTOM opens it above the button, anything else (TOP) below. */
	public void setSuggestedVerticalAlignment(int alignment) {
		suggestedVerticalAlignment = alignment;
	}

	/** How the popup lines up with the button: SwingConstants.RIGHT at its right edge, CENTER centered, anything else at its left edge. */
	public void setSuggestedHorizontalAlignment(int alignment) {
		suggestedHorizontalAlignment = alignment;
	}

	/** Closes the popup. */
	public void postDown() {
		if (popup != null) {
			popup.dispose();
			popup = null;
		}
	}

	private void postUp() {
		if (popup != null)
			return;
		if (!initialized) {
			initialized = true;
			initPopupWindow();
		}
		popup = new JDialog(SwingUtilities.getWindowAncestor(this), popupTitle);
		popup.getContentPane().add(panel, BorderLayout.CENTER);
		popup.pack();
		Dimension size = popup.getSize();
		Point location = isShowing() ? getLocationOnScreen() : new Point(0, 0);
		int x = location.x;
		if (suggestedHorizontalAlignment == SwingConstants.RIGHT)
			x += getWidth() - size.width;
		else if (suggestedHorizontalAlignment == SwingConstants.CENTER)
			x += (getWidth() - size.width) / 2;
		int y = suggestedVerticalAlignment == SwingConstants.BOTTOM ? location.y - size.height : location.y + getHeight();
		popup.setLocation(x, y);
		popup.setVisible(true);
	}
}
