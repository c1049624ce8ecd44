/* Stand-in for the host client's InterfaceAIFComponent: an object of the model, as the plug-in sees it. */
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponent {
	AbstractAIFSession getSession();

	String getType();

	String getUid();

	String getProperty(String name) throws Exception;
}
