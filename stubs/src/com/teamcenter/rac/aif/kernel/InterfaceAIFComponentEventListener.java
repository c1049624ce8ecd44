/* Stand-in for the host client's InterfaceAIFComponentEventListener: told by the session of changes to objects of the model. */
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponentEventListener {
	void processComponentEvents(AIFComponentEvent[] events);
}
