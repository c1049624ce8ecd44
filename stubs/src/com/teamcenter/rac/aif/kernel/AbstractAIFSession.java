/* Stand-in for the host client's AbstractAIFSession: runs operations, now or in order on one background thread, and keeps the status
 * text. TCSession adds the model. */
package com.teamcenter.rac.aif.kernel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.util.MessageBox;

public class AbstractAIFSession {
	private volatile Thread operationThread;
	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AIF operations");
		t.setDaemon(true);
		operationThread = t;
		return t;
	});
	private volatile String status = "";

	/** Runs the operation on the calling thread; an exception no execution listener took is shown. */
	public void performOperation(AbstractAIFOperation operation) {
		report(operation.performOperation());
	}

	/** Runs the operation later on the session's operation thread, after those queued before it. */
	public void queueOperation(final AbstractAIFOperation operation) {
		queue.execute(() -> report(operation.performOperation()));
	}

	public boolean isOperationThread(Thread thread) {
		return thread != null && thread == operationThread;
	}

	public void setStatus(String text) {
		status = text == null ? "" : text;
	}

	public void setReadyStatus() {
		status = "Ready";
	}

	public String getStatus() {
		return status;
	}

	private static void report(Exception e) {
		if (e != null) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}
}
