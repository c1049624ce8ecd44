/* Stand-in for the host client's AIFComponentContext: an object as it stands under a parent, by a relation. */
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent parent;
	private final InterfaceAIFComponent component;
	private Object context;

	public AIFComponentContext(InterfaceAIFComponent parent, InterfaceAIFComponent component, Object context) {
		this.parent = parent;
		this.component = component;
		this.context = context;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}

	public InterfaceAIFComponent getParentComponent() {
		return parent;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	@Override
	public String toString() {
		return String.valueOf(component);
	}
}
