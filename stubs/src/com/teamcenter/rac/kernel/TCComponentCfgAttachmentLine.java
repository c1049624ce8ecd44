/* Stand-in for the host client's TCComponentCfgAttachmentLine: a structure line that shows an object attached to a line (under al_object). */
package com.teamcenter.rac.kernel;

public class TCComponentCfgAttachmentLine extends TCComponentBOMLine {
	@Override
	public TCComponent getUnderlyingComponent() throws TCException {
		return getRelatedComponent("al_object");
	}
}
