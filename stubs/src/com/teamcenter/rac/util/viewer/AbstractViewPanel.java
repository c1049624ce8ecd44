/* Stand-in for the host client's AbstractViewPanel: the base of a viewer panel that shows its input object; while busy it shows the wait
 * cursor. */
package com.teamcenter.rac.util.viewer;

import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public AbstractViewPanel() {
		super();
	}

	/** Shows the object (or what it adapts to). */
	public abstract void setInput(Object input);

	/** Shows (true) or hides the wait cursor over the panel; may be called from any thread. */
	public void setBusy(final boolean flag) {
		Runnable r = new Runnable() {
			public void run() {
				setCursor(flag ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
