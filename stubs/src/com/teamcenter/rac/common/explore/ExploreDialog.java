/* Stand-in for the host client's ExploreDialog: a dialog to explore objects; the plug-in only declares a field of this type. */
package com.teamcenter.rac.common.explore;

public class ExploreDialog extends com.teamcenter.rac.aif.AbstractAIFDialog {
	private static final long serialVersionUID = 1L;
}
