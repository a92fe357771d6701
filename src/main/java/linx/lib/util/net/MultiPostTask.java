package linx.lib.util.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import linx.lib.util.ui.DialogHelper;

/**
 * Posts a list of operations one after another in the background, under one progress dialog. Each
 * OperationContent gets its reply or, when it failed, its exception (an IOException is also
 * recorded as the pending LDMException); a failed one does not stop the others. The listener is
 * called on the main thread with the same list; ok is false only when there was no list to send.
 */
public class MultiPostTask {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final Context context;
	private final OnMultiPostTaskListener listener;
	private final List<OperationContent> contents;
	private final String mensagem;

	public MultiPostTask(Activity activity, OnMultiPostTaskListener listener, List<OperationContent> contents, String mensagem) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.listener = listener;
		this.contents = contents;
		this.mensagem = mensagem;
	}

	public void execute() {
		if (mensagem != null) {
			DialogHelper.showProgressDialog(activity.getFragmentManager(), mensagem);
		}
		PostTask.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (contents != null) {
					for (OperationContent content : contents) {
						try {
							content.setResponseContent(HttpRequest.post(context, content.getOperation(), content.getRequestContent()));
							content.setException(null);
						} catch (IOException e) {
							content.setException(e);
							HttpRequest.setaLDMException(context, e);
						} catch (RuntimeException e) {
							content.setException(e);
						}
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mensagem != null) {
							DialogHelper.dismissProgressDialog(activity.getFragmentManager());
						}
						listener.onMultiTaskFinished(contents, contents != null);
					}
				});
			}
		});
	}
}
