/* Stand-in for the host client's AIFComponentEvent: news that an object of the model has changed, as the session tells its listeners. */
package com.teamcenter.rac.aif.kernel;

public class AIFComponentEvent {
	private final InterfaceAIFComponent component;

	public AIFComponentEvent(InterfaceAIFComponent component) {
		this.component = component;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}
}
