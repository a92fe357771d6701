/*
 * Holds the parameters of a check-in maintenance request and turns them into the JSON object sent
 * to the web call. A caller fills the fields through the setters and then calls toJson, which
 * reads them all in one pass. The JSON key names come from the private nested key class. The
 * Filial must be set before toJson runs, because toJson calls toJsonObject on it.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request para a chamada web de manterCheckin.
 * 
 * 
 *
 */
public class ManterCheckinChamada {
	/**
	 * Intended values for modo. setModo does not check its argument, so any string set there
	 * reaches the JSON unchanged.
	 */
	public static final String MODO_INCLUIR = "I";
	public static final String MODO_ALTERAR = "A";
	
	private Filial filial;
	private String codigoUsuario;
	private String codigoAgenda;
	private String codigoConsultor;
	private String modo;
	private Checkin checkin;
	private String checkout;
	
	public Filial getFilial() {
		return filial;
	}
	public void setFilial(Filial filial) {
		this.filial = filial;
	}
	public String getCodigoUsuario() {
		return codigoUsuario;
	}
	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}
	public String getCodigoAgenda() {
		return codigoAgenda;
	}
	public void setCodigoAgenda(String codigoAgenda) {
		this.codigoAgenda = codigoAgenda;
	}
	public String getCodigoConsultor() {
		return codigoConsultor;
	}
	public void setCodigoConsultor(String codigoConsultor) {
		this.codigoConsultor = codigoConsultor;
	}
	public String getModo() {
		return modo;
	}
	public void setModo(String modo) {
		this.modo = modo;
	}
	public Checkin getCheckin() {
		return checkin;
	}
	public void setCheckin(Checkin checkin) {
		this.checkin = checkin;
	}
	public String getCheckout() {
		return checkout;
	}
	public void setCheckout(String checkout) {
		this.checkout = checkout;
	}
	
	/**
	 * Cria um objeto JSON a partir da ManterCheckinChamada
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		// A null filial throws NullPointerException here, before any other key is added to the
		// object.
		jsonObj.put(ManterCheckinChamadaKeys.FILIAL, filial.toJsonObject());
		// With org.json, putting a null value removes the key. An unset codigoUsuario,
		// codigoConsultor, modo or checkout is therefore left out of the JSON rather than sent as
		// null.
		jsonObj.put(ManterCheckinChamadaKeys.CODIGO_USUARIO, codigoUsuario);
		jsonObj.put(ManterCheckinChamadaKeys.CODIGO_CONSULTOR, codigoConsultor);
		jsonObj.put(ManterCheckinChamadaKeys.MODO, modo);
		// A missing check-in is written as JSONObject.NULL so that the key is still present with a
		// JSON null. Otherwise the check-in's own toJsonApollo form is nested under this key.
		jsonObj.put(ManterCheckinChamadaKeys.CHECKIN, checkin == null ? JSONObject.NULL:checkin.toJsonApollo());
		jsonObj.put(ManterCheckinChamadaKeys.CHECKOUT, checkout);
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "ManterCheckinChamada [filial=" + filial + ", codigoConsultor=" + codigoConsultor + ", codigoUsuario="
				+ codigoUsuario + ", modo=" + modo + ", checkin=" + checkin + ", checkout=" + checkout + "]";
	}


	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a ManterCheckinChamada.
	 * 
	 * 
	 *
	 */
	private static class ManterCheckinChamadaKeys {

		//KEYS
		private static final String FILIAL = "Filial";
		private static final String CODIGO_USUARIO = "CodigoUsuario";
		private static final String CODIGO_AGENDA = "CodigoAgenda";
		private static final String CODIGO_CONSULTOR = "CodigoConsultor";
		private static final String MODO = "Modo";
		private static final String CHECKIN = "Checkin";
		private static final String CHECKOUT = "Checkout";
		
	}

}
