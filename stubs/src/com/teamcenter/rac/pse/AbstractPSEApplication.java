/* Stand-in for the host client's AbstractPSEApplication: the structure editor, current on the desktop while BOM lines are selected;
 * its BOM panel shows their BOM window. */
package com.teamcenter.rac.pse;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.pse.common.BOMPanel;

public class AbstractPSEApplication extends AbstractAIFUIApplication {
	private final BOMPanel bomPanel;

	public AbstractPSEApplication(AIFDesktop desktop, AbstractAIFSession session, TCComponentBOMWindow window) {
		super(desktop, session);
		bomPanel = new BOMPanel(window);
	}

	public BOMPanel getBOMPanel() {
		return bomPanel;
	}
}
