/* Stand-in for the host client's AbstractAIFOperation: a piece of work the session runs (see AbstractAIFSession), telling its listeners
 * when it starts and ends, and keeping a result. */
package com.teamcenter.rac.aif;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAIFOperation {
	private final List<InterfaceAIFOperationListener> listeners = new CopyOnWriteArrayList<InterfaceAIFOperationListener>();
	private volatile Object result;

	public abstract void executeOperation() throws Exception;

	public void addOperationListener(InterfaceAIFOperationListener listener) {
		listeners.add(listener);
	}

	public void storeOperationResult(Object result) {
		this.result = result;
	}

	public Object getOperationResult() {
		return result;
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
