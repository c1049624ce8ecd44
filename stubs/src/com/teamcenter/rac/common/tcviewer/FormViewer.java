/* Stand-in for the host client's FormViewer: a viewer of forms; the plug-in only declares a field of this type. */
package com.teamcenter.rac.common.tcviewer;

public class FormViewer {
}
