/* Stand-in for the host client's AbstractAIFUIApplication: an application with a user interface on the desktop. */
package com.teamcenter.rac.aif;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;

public class AbstractAIFUIApplication extends AbstractAIFApplication {
	public AbstractAIFUIApplication(AIFDesktop desktop, AbstractAIFSession session) {
		super(desktop, session);
	}
}
