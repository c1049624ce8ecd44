/* Stand-in for the host client's AIFComponentChangeEvent: an object has changed. */
package com.teamcenter.rac.aif.kernel;

public class AIFComponentChangeEvent extends AIFComponentEvent {
	public AIFComponentChangeEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
