/* Stand-in for the host client's Header: called members only. */
package com.teamcenter.rac.util;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/** A title line: the icon and the text in bold. */
public class Header extends javax.swing.JPanel {
	public Header(Icon icon, String text) {
		super(new BorderLayout());
		JLabel label = new JLabel(text, icon, JLabel.LEFT);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(label, BorderLayout.CENTER);
	}
}
