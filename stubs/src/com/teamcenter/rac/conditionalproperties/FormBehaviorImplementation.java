/* Stand-in for the host client's FormBehaviorImplementation: the controller of a form's conditional behaviour; the plug-in only hands it to
 * and takes it from AbstractRendering (setController, getController). */
package com.teamcenter.rac.conditionalproperties;

public class FormBehaviorImplementation {
}
