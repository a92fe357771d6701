package linx.lib.util.net;

import java.util.List;

public interface OnMultiPostTaskListener {

	/**
	 * Called on the main thread when a MultiPostTask ends. Each OperationContent holds either its
	 * reply (getResponseContent) or the exception that stopped it (getException).
	 */
	void onMultiTaskFinished(List<OperationContent> contents, boolean ok);
}
