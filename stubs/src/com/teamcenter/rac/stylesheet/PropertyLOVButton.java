/* Stand-in for the host client's PropertyLOVButton: a button that shows a property value and, when pressed, pops up the values of its list
 * of values to choose from. It fires an ItemEvent SELECTED when the list opens and DESELECTED when it closes, after a choice (the new value
 * is then the button's text) or without one. */
package com.teamcenter.rac.stylesheet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.MandatoryMark;

public class PropertyLOVButton extends JButton {
	private static final long serialVersionUID = 1L;

	private TCComponentListOfValues lov;
	/** The value the shown text stands for; "" when not set. */
	private String realValue = "";
	private String defaultValue;
	private final MandatoryMark mandatoryMark = new MandatoryMark(this);
	/** Values longer than this are not offered. */
	private final LengthLimit lengthLimit = new LengthLimit();
	/** True: the list opens in a window of its own that can be moved about; false: as a popup under the button. */
	private boolean tearoff = true;
	/** The list open now; null when none is. */
	private Window openWindow;
	private JPopupMenu openPopup;

	public PropertyLOVButton() {
		super("");
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openList();
			}
		});
	}

	public void setLovComponent(TCComponentListOfValues lovComponent) {
		lov = lovComponent;
	}

	public TCComponentListOfValues getLovComponent() {
		return lov;
	}

	/** Shows the text as the chosen entry; the list opens with it selected. */
	public void setSelectedText(String text) {
		setText(text == null ? "" : text);
	}

	/** The value the shown text stands for (the stored value when the text is a display name). */
	public void setRealValue(String value) {
		realValue = value == null ? "" : value;
	}

	/** The value chosen or set with setRealValue; the text when there is none. */
	public String getSelectedValue() {
		return realValue.length() > 0 ? realValue : getText();
	}

	/** The entry selected when the list opens and the text does not match any value. */
	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	public void setMandatory(boolean flag) {
		mandatoryMark.set(flag);
	}

	public void setLengthLimit(int limit) {
		lengthLimit.set(limit);
	}

	public void setTearoff(boolean flag) {
		tearoff = flag;
	}

	/** At least as wide as its widest value (80 pixels without a list) and as high as a line of text, so that an empty button can be
	 * found and clicked. */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int width = 80;
		try {
			for (String value : lov == null ? new String[0] : lov.getListOfValues().getStringListOfValues()) {
				width = Math.max(width, getFontMetrics(getFont()).stringWidth(value) + getInsets().left + getInsets().right);
			}
		} catch (TCException e) {
			// the plain width then
		}
		size.width = Math.max(size.width, width);
		size.height = Math.max(size.height, getFontMetrics(getFont()).getHeight() + getInsets().top + getInsets().bottom);
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		mandatoryMark.paint(g);
	}

	/** Opens the list of the values (each with its description) that fit the length limit; nothing happens without a list of values. */
	private void openList() {
		if (lov == null || openWindow != null || openPopup != null) {
			return;
		}
		final List<String> values = new ArrayList<String>();
		List<String> shown = new ArrayList<String>();
		try {
			ListOfValuesInfo info = lov.getListOfValues();
			String[] all = info.getStringListOfValues();
			String[] displays = info.getLOVDisplayValues();
			String[] descriptions = info.getDescriptions();
			for (int i = 0; i < all.length; i++) {
				if (!lengthLimit.admits(all[i])) {
					continue;
				}
				values.add(all[i]);
				String display = i < displays.length ? displays[i] : all[i];
				String description = i < descriptions.length ? descriptions[i] : "";
				shown.add(description == null || description.length() == 0 ? display : display + " - " + description);
			}
		} catch (TCException e) {
			values.clear();
			shown.clear();
			shown.add("(" + e + ")");
		}

		final JList<String> list = new JList<String>(shown.toArray(new String[0]));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(Math.min(Math.max(shown.size(), 1), 12));
		int preselect = values.indexOf(getText());
		if (preselect < 0) {
			preselect = values.indexOf(realValue);
		}
		if (preselect < 0 && defaultValue != null) {
			preselect = values.indexOf(defaultValue);
		}
		if (preselect >= 0) {
			list.setSelectedIndex(preselect);
			list.ensureIndexIsVisible(preselect);
		}
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				choose(list, values);
			}
		});
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					choose(list, values);
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeList();
				}
			}
		});
		JScrollPane scroll = new JScrollPane(list);

		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getText(), ItemEvent.SELECTED));
		if (tearoff) {
			JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), getToolTipText() != null ? getToolTipText() : "");
			dialog.getContentPane().add(scroll);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					listClosed();
				}
			});
			dialog.pack();
			if (isShowing()) {
				dialog.setLocation(getLocationOnScreen().x, getLocationOnScreen().y + getHeight());
			}
			openWindow = dialog;
			dialog.setVisible(true);
		} else {
			JPopupMenu popup = new JPopupMenu();
			popup.add(scroll);
			popup.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// told after the choice is made, once the popup is gone
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							listClosed();
						}
					});
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			openPopup = popup;
			popup.show(this, 0, getHeight());
			list.requestFocusInWindow();
		}
	}

	/** Takes the selected value as the new text and closes the list. */
	private void choose(JList<String> list, List<String> values) {
		int index = list.getSelectedIndex();
		if (index >= 0 && index < values.size()) {
			realValue = values.get(index);
			setText(realValue);
		}
		closeList();
	}

	private void closeList() {
		if (openWindow != null) {
			openWindow.dispose();
		} else if (openPopup != null) {
			openPopup.setVisible(false);
		}
	}

	private void listClosed() {
		if (openWindow == null && openPopup == null) {
			return;
		}
		openWindow = null;
		openPopup = null;
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getText(), ItemEvent.DESELECTED));
	}
}
