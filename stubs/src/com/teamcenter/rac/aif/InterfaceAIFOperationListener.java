/* Stand-in for the host client's InterfaceAIFOperationListener: told when an operation starts and when it has ended. */
package com.teamcenter.rac.aif;

public interface InterfaceAIFOperationListener {
	void startOperation(String operationName);

	void endOperation();
}
