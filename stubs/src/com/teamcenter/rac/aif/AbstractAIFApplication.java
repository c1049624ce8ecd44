/* Stand-in for the host client's AbstractAIFApplication: an application of the desktop, working on the session; its targets are the
 * objects selected on the desktop. */
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

public class AbstractAIFApplication {
	private final AIFDesktop desktop;
	private final AbstractAIFSession session;

	public AbstractAIFApplication(AIFDesktop desktop, AbstractAIFSession session) {
		this.desktop = desktop;
		this.session = session;
	}

	public AbstractAIFSession getSession() {
		return session;
	}

	public AIFDesktop getDesktop() {
		return desktop;
	}

	/** The selected objects; null when nothing is selected. */
	public InterfaceAIFComponent[] getTargetComponents() {
		return desktop.getSelectedComponents();
	}

	/** The selected objects, each under its parent; empty when nothing is selected. */
	public AIFComponentContext[] getTargetContexts() {
		return desktop.getSelectedContexts();
	}
}
