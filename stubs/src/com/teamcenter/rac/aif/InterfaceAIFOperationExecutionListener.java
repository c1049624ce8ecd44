/* Stand-in for the host client's InterfaceAIFOperationExecutionListener: an operation listener that is also told of the exception the
 * operation threw, before endOperation. */
package com.teamcenter.rac.aif;

public interface InterfaceAIFOperationExecutionListener extends InterfaceAIFOperationListener {
	void exceptionThrown(Exception exception);
}
