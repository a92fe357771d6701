/*
 * Holds one signature record (mode, branch code, id, and for both the customer and the salesperson
 * an image Uri plus a file name) and turns it into a JSONObject through toJsonObject. Fields are
 * filled one by one through the setters, nothing is checked or derived, and any field never set
 * stays null.
 */
package linx.lib.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/** Classe Assinatura é referente ao item de uma assinatura
 **/
public class Assinatura {

	/**
	 * The codes "I" and "A" are the same strings that ModoOperacao maps to INCLUIR and ALTERAR, so
	 * the two sets of codes can be compared directly.
	 */
	public static final String MODO_INCLUIR = "I";
	public static final String MODO_ALTERAR = "A";
	
	private String modo;

	private String codigoFilial;
	private String id;

	private Uri uriAssinaturaCliente;
	private String nomeArquivoAssinaturaCliente;

	private Uri uriAssinaturaVendedor;
	private String nomeArquivoAssinaturaVendedor;

	public String getModo() {
		return modo;
	}

	public void setModo(String modo) {
		this.modo = modo;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Uri getUriAssinaturaCliente() {
		return uriAssinaturaCliente;
	}

	public void setUriAssinaturaCliente(Uri uriAssinaturaCliente) {
		this.uriAssinaturaCliente = uriAssinaturaCliente;
	}

	public String getNomeArquivoAssinaturaCliente() {
		return nomeArquivoAssinaturaCliente;
	}

	public void setNomeArquivoAssinaturaCliente(String nomeArquivoAssinaturaCliente) {
		this.nomeArquivoAssinaturaCliente = nomeArquivoAssinaturaCliente;
	}

	public Uri getUriAssinaturaVendedor() {
		return uriAssinaturaVendedor;
	}

	public void setUriAssinaturaVendedor(Uri uriAssinaturaVendedor) {
		this.uriAssinaturaVendedor = uriAssinaturaVendedor;
	}

	public String getNomeArquivoAssinaturaVendedor() {
		return nomeArquivoAssinaturaVendedor;
	}

	public void setNomeArquivoAssinaturaVendedor(
			String nomeArquivoAssinaturaVendedor) {
		this.nomeArquivoAssinaturaVendedor = nomeArquivoAssinaturaVendedor;
	}
	
	/**
	 * Gera um JSONObject com os dados da obj
	 * @return JSONObject referente a essa classe
	 * @throws JSONException exce&ccedil;&atilde;o lan&ccedil;ada caso algum erro ocorra
	 */
	public JSONObject toJsonObject() throws JSONException {
		
		// Each key copies one field unchanged. With Android's org.json a null value removes the
		// key instead of writing null, so an unset field is absent from the output. The two Uri
		// fields are put as Uri objects, not converted first.
		JSONObject jo = new JSONObject();
		jo.put("Modo", getModo());
		jo.put("CodigoFilial", getCodigoFilial());
		jo.put("Id", getId());		
		jo.put("UriAssinaturaCliente", getUriAssinaturaCliente());
		jo.put("NomeArquivoAssinaturaCliente", getNomeArquivoAssinaturaCliente());
		jo.put("UriAssinaturaVendedor", getUriAssinaturaVendedor());
		jo.put("NomeArquivoAssinaturaVendedor", getNomeArquivoAssinaturaVendedor());

		return jo;
	}
}
