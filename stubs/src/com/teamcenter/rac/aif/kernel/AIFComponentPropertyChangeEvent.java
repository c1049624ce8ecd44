/* Stand-in for the host client's AIFComponentPropertyChangeEvent: properties of an object have changed (saved, related, ...). */
package com.teamcenter.rac.aif.kernel;

public class AIFComponentPropertyChangeEvent extends AIFComponentChangeEvent {
	public AIFComponentPropertyChangeEvent(InterfaceAIFComponent component) {
		super(component);
	}
}
