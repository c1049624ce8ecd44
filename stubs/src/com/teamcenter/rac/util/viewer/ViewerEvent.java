/* Stand-in for the host client's ViewerEvent: an event of a viewer, such as "com/teamcenter/rac/util/viewer/ReloadView" or
 * ".../NoViewDataFound". queueEvent() delivers it later on the event thread: a Swing component source gets it as the client property
 * ViewerEvent.PROPERTY, so its property change listeners hear of it. */
package com.teamcenter.rac.util.viewer;

import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ViewerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** The client property the event is set as on its source. */
	public static final String PROPERTY = "viewerEvent";

	private final String type;

	public ViewerEvent(Object source, String type) {
		super(source);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/** Delivers the event on the event thread, after the events already queued. */
	public void queueEvent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (getSource() instanceof JComponent) {
					((JComponent) getSource()).putClientProperty(PROPERTY, ViewerEvent.this);
				}
			}
		});
	}

	@Override
	public String toString() {
		return type;
	}
}
