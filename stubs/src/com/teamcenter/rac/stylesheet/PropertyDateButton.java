/* Stand-in for the host client's PropertyDateButton: a button that shows a date in its display format and, when pressed, pops up a field
 * to pick or type another (OK), to clear it (Clear) or to keep it (Cancel). It fires an ItemEvent SELECTED when the popup opens and
 * DESELECTED when it closes; the date is then the one chosen. */
package com.teamcenter.rac.stylesheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.teamcenter.rac.util.MandatoryMark;

public class PropertyDateButton extends JButton {
	private static final long serialVersionUID = 1L;

	private Date date;
	private String displayFormat = "dd-MMM-yyyy";
	private final MandatoryMark mandatoryMark = new MandatoryMark(this);
	private JPopupMenu openPopup;

	public PropertyDateButton() {
		super("");
		showDate();
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openPopup();
			}
		});
	}

	/** Shows the date; null clears it. */
	public void setDate(Date d) {
		date = d == null ? null : new Date(d.getTime());
		showDate();
	}

	/** The date; null when none is set. */
	public Date getDate() {
		return date == null ? null : new Date(date.getTime());
	}

	/** The date in the display format; "" when none is set. */
	public String getDateString() {
		return date == null ? "" : new SimpleDateFormat(displayFormat).format(date);
	}

	/** The SimpleDateFormat pattern the date is shown and typed in. */
	public void setDisplayFormat(String pattern) {
		new SimpleDateFormat(pattern); // rejects a bad pattern before it is used
		displayFormat = pattern;
		showDate();
	}

	public void setMandatory(boolean flag) {
		mandatoryMark.set(flag);
	}

	private void showDate() {
		// a blank keeps the button's height when there is no date
		setText(date == null ? " " : getDateString());
	}

	/** At least as wide as a date in the display format, also while it shows none. */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int width = getFontMetrics(getFont()).stringWidth(new SimpleDateFormat(displayFormat).format(new Date())) + getInsets().left
				+ getInsets().right;
		size.width = Math.max(size.width, width);
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		mandatoryMark.paint(g);
	}

	private void openPopup() {
		if (openPopup != null) {
			return;
		}
		final JSpinner spinner = new JSpinner(new SpinnerDateModel(date != null ? date : new Date(), null, null,
				java.util.Calendar.DAY_OF_MONTH));
		final JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, displayFormat);
		spinner.setEditor(editor);
		final JPopupMenu popup = new JPopupMenu();
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// a typed date counts even when the field was not left
					spinner.commitEdit();
				} catch (ParseException ex) {
					editor.getTextField().setBackground(Color.pink);
					return;
				}
				setDate((Date) spinner.getValue());
				popup.setVisible(false);
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDate(null);
				popup.setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		buttons.add(ok);
		buttons.add(clear);
		buttons.add(cancel);
		JPanel panel = new JPanel(new BorderLayout(2, 2));
		panel.add(spinner, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		popup.add(panel);
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						openPopup = null;
						fireItemStateChanged(new ItemEvent(PropertyDateButton.this, ItemEvent.ITEM_STATE_CHANGED, getDateString(),
								ItemEvent.DESELECTED));
					}
				});
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		openPopup = popup;
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getDateString(), ItemEvent.SELECTED));
		popup.show(this, 0, getHeight());
	}
}
