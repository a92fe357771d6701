/*
 * Request body for a printable service-order PDF: setters fill the branch, user, order and agenda
 * numbers and the e-mail choice, and toJson writes them all with the branch first.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido do PDF de impressão de uma OS, com envio por e-mail opcional.
 */
public class ImprimeOS {

	private Filial filial;
	private int codUsuario;
	private int nroOS;
	private int nroAgenda;
	/**
	 * When true the service is also asked to send the file by e-mail; listaEmail holds the
	 * addresses as one string, with no format checked here.
	 */
	private boolean email;
	private String listaEmail;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public int getCodUsuario() {
		return codUsuario;
	}

	public void setCodUsuario(int codUsuario) {
		this.codUsuario = codUsuario;
	}

	public int getNroOS() {
		return nroOS;
	}

	public void setNroOS(int nroOS) {
		this.nroOS = nroOS;
	}

	public int getNroAgenda() {
		return nroAgenda;
	}

	public void setNroAgenda(int nroAgenda) {
		this.nroAgenda = nroAgenda;
	}

	public boolean getEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public String getListaEmail() {
		return listaEmail;
	}

	public void setListaEmail(String listaEmail) {
		this.listaEmail = listaEmail;
	}

	/**
	 * filial must be set first.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Filial", filial.toJsonObject());
		json.put("CodUsuario", codUsuario);
		json.put("NroOS", nroOS);
		json.put("NroAgenda", nroAgenda);
		json.put("Email", email);
		// A null listaEmail is left out of the payload, since put with a null value removes the
		// name.
		json.put("ListaEmail", listaEmail);
		return json;
	}
}
