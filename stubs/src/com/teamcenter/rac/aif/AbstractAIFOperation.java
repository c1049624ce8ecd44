/* Stand-in for the host client's AbstractAIFOperation: a piece of work the session runs (see AbstractAIFSession), telling its listeners
 * when it starts and ends. */
package com.teamcenter.rac.aif;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAIFOperation {
	private final List<InterfaceAIFOperationListener> listeners = new CopyOnWriteArrayList<InterfaceAIFOperationListener>();

	public abstract void executeOperation() throws Exception;

	public void addOperationListener(InterfaceAIFOperationListener listener) {
		listeners.add(listener);
	}

	/** No operation of the plug-in stores a result. */
	public Object getOperationResult() {
		return null;
	}

	/**
	 * Runs the operation on the calling thread: listeners get startOperation, then, if it threw,
	 * execution listeners get exceptionThrown, then all get endOperation. Returns the exception when
	 * no execution listener was told of it, else null.
	 */
	public Exception performOperation() {
		String name = getClass().getSimpleName();
		for (InterfaceAIFOperationListener l : listeners)
			l.startOperation(name);
		Exception unhandled = null;
		try {
			executeOperation();
		} catch (Exception e) {
			unhandled = e;
			for (InterfaceAIFOperationListener l : listeners) {
				if (l instanceof InterfaceAIFOperationExecutionListener) {
					((InterfaceAIFOperationExecutionListener) l).exceptionThrown(e);
					unhandled = null;
				}
			}
		} finally {
			for (InterfaceAIFOperationListener l : listeners)
				l.endOperation();
		}
		return unhandled;
	}
}
