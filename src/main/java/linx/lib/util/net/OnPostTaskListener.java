package linx.lib.util.net;

public interface OnPostTaskListener {

	/**
	 * Called on the main thread when a PostTask ends.
	 *
	 * @param response text of the reply, or null when no reply came (the error is then pending in
	 *            LDMException). For VERIFICAR_CONEXAO a failed connection gives a text containing
	 *            "connect failed" instead.
	 * @param requestObj the body the task was created with (String, Foto or Multipart)
	 * @param operation the operation sent
	 * @param ok true when a reply was received
	 */
	void onTaskFinished(String response, Object requestObj, Service.Operation operation, boolean ok);
}
