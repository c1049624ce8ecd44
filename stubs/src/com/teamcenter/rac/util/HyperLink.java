/* Stand-in for the host client's HyperLink: called members only. */
package com.teamcenter.rac.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A text shown as a link; clicking it tells the action listeners. */
public class HyperLink extends javax.swing.JLabel {
	public HyperLink(String text) {
		super(text);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (isEnabled())
					doClick();
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	/** Acts as if the link were clicked. */
	public void doClick() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
		for (ActionListener listener : listenerList.getListeners(ActionListener.class))
			listener.actionPerformed(event);
	}
}
