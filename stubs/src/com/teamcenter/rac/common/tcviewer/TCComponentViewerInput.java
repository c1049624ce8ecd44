/* Stand-in for the host client's TCComponentViewerInput: the input of a viewer: the object to show. */
package com.teamcenter.rac.common.tcviewer;

import com.teamcenter.rac.kernel.TCComponent;

public class TCComponentViewerInput {
	private final TCComponent viewable;

	public TCComponentViewerInput(TCComponent component) {
		viewable = component;
	}

	/** The object to show. */
	public Object getViewableObj() {
		return viewable;
	}
}
