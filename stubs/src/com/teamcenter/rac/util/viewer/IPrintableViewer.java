/* Stand-in for the host client's IPrintableViewer: a viewer that can say whether it can print what it shows. */
package com.teamcenter.rac.util.viewer;

public interface IPrintableViewer {
	boolean isPrintSupported();
}
