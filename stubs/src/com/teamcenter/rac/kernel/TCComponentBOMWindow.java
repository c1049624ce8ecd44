/* Stand-in for the host client's TCComponentBOMWindow: an opened structure: its top line under top_line. */
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindow extends TCComponent {
	public TCComponentBOMLine getTopBOMLine() throws TCException {
		return (TCComponentBOMLine) getRelatedComponent("top_line");
	}
}
