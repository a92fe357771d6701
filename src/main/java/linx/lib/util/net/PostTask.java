package linx.lib.util.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import linx.lib.model.Foto;
import linx.lib.model.Multipart;
import linx.lib.util.ui.DialogHelper;

/**
 * Posts one operation in the background and hands the reply to the listener on the main thread,
 * showing a progress dialog with the message meanwhile (when a message is given). Tasks run one
 * after another, in the order they are started.
 *
 * An activity that is recreated keeps the task through onRetainNonConfigurationInstance: detach()
 * in the old one, attach() in the new one. A reply that arrives while detached is delivered on
 * attach().
 */
public class PostTask {

	/**
	 * Shared by PostTask and MultiPostTask, so requests keep their order.
	 */
	static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "PostTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	static final String CONNECT_FAILED = "connect failed";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final Object requestObj;
	private final Service.Operation operation;
	private final String mensagem;

	private Activity activity;
	private OnPostTaskListener listener;

	private boolean terminado;
	private boolean entregue;
	private String resposta;
	private boolean ok;

	public PostTask(Activity activity, OnPostTaskListener listener, String body, Service.Operation operation) {
		this(activity, listener, (Object) body, operation, null);
	}

	public PostTask(Activity activity, OnPostTaskListener listener, String body, Service.Operation operation, String mensagem) {
		this(activity, listener, (Object) body, operation, mensagem);
	}

	public PostTask(Activity activity, OnPostTaskListener listener, Foto foto, Service.Operation operation, String mensagem) {
		this(activity, listener, (Object) foto, operation, mensagem);
	}

	public PostTask(Activity activity, OnPostTaskListener listener, Multipart multipart, Service.Operation operation, String mensagem) {
		this(activity, listener, (Object) multipart, operation, mensagem);
	}

	private PostTask(Activity activity, OnPostTaskListener listener, Object requestObj, Service.Operation operation, String mensagem) {
		this.activity = activity;
		this.listener = listener;
		this.context = activity.getApplicationContext();
		this.requestObj = requestObj;
		this.operation = operation;
		this.mensagem = mensagem;
	}

	public Service.Operation getOperation() {
		return operation;
	}

	public void execute() {
		if (mensagem != null) {
			DialogHelper.showProgressDialog(activity.getFragmentManager(), mensagem);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String texto = null;
				boolean recebido = false;
				try {
					texto = HttpRequest.post(context, operation, requestObj);
					recebido = true;
				} catch (IOException e) {
					if (operation == Service.Operation.VERIFICAR_CONEXAO) {
						// Login goes offline on this text instead of showing an error.
						texto = CONNECT_FAILED + ": " + e;
						recebido = true;
					} else {
						HttpRequest.setaLDMException(context, e);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					HttpRequest.setaLDMException(context, new IOException(e));
				}
				final String respostaFinal = texto;
				final boolean okFinal = recebido;
				handler.post(new Runnable() {
					@Override
					public void run() {
						terminar(respostaFinal, okFinal);
					}
				});
			}
		});
	}

	/**
	 * Binds the task to a new activity and listener after a recreation.
	 */
	public void attach(Activity activity, OnPostTaskListener listener) {
		this.activity = activity;
		this.listener = listener;
		if (terminado && !entregue) {
			entregar();
		}
	}

	public void detach() {
		this.activity = null;
		this.listener = null;
	}

	private void terminar(String resposta, boolean ok) {
		this.terminado = true;
		this.resposta = resposta;
		this.ok = ok;
		if (activity != null) {
			entregar();
		}
	}

	private void entregar() {
		entregue = true;
		if (mensagem != null) {
			DialogHelper.dismissProgressDialog(activity.getFragmentManager());
		}
		OnPostTaskListener destino = listener;
		activity = null;
		listener = null;
		if (destino != null) {
			destino.onTaskFinished(resposta, requestObj, operation, ok);
		}
	}
}
