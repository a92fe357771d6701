package linx.lib.util.net;

import linx.lib.model.Assinatura;

/**
 * One request of a MultiPostTask: the operation, its body (text or a signature upload) and,
 * after the task, the reply or the exception.
 */
public class OperationContent {

	private Service.Operation operation;
	private Object requestContent;
	private String responseContent;
	private Exception exception;

	public Service.Operation getOperation() {
		return operation;
	}

	public void setOperation(Service.Operation operation) {
		this.operation = operation;
	}

	public Object getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}

	public void setRequestContent(Assinatura assinatura) {
		this.requestContent = assinatura;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	/**
	 * Null when the reply was received.
	 */
	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
