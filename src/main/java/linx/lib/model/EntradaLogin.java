package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EntradaLogin {

	/**
	 * Fields keep the capitalized names of the JSON keys that toJsonObject writes.
	 */
	private String Login;
	private String Senha;
	private String CodigoDispositivo;

	public EntradaLogin() {

	}

	public EntradaLogin(String login, String senha, String codDispositivo) {
		super();
		this.setLogin(login);
		this.setSenha(senha);
		this.setCodigoDispositivo(codDispositivo);
	}

	/**
	 * Gera um JSONObject com os dados do Objeto EntradaLogin
	 * @return JSONObject referente a essa classe
	 * @throws JSONException exce&ccedil;&atilde;o lan&ccedil;ada caso algum erro ocorra
	 */
	public JSONObject toJsonObject() throws JSONException {
		// Key names must match what the receiver reads. A null field is dropped by put rather than
		// sent as null.
		JSONObject jo = new JSONObject();
		jo.put("Login", this.getLogin());
		jo.put("Senha", this.getSenha());
		jo.put("CodigoDispositivo", this.getCodigoDispositivo());
		return jo;
	}

	/**
	 * @return the login
	 */
	public String getLogin() {
		return Login;
	}
	/**
	 * @param login the login to set
	 */
	public void setLogin(String login) {
		Login = login;
	}
	/**
	 * @return the senha
	 */
	public String getSenha() {
		return Senha;
	}
	/**
	 * @param senha the senha to set
	 */
	public void setSenha(String senha) {
		Senha = senha;
	}

	/**
	 * @return the codigoDispositivo
	 */
	public String getCodigoDispositivo() {
		return CodigoDispositivo;
	}

	/**
	 * @param codigoDispositivo the codigoDispositivo to set
	 */
	public void setCodigoDispositivo(String codigoDispositivo) {
		CodigoDispositivo = codigoDispositivo;
	}

	@Override
	public String toString() {
		return "EntradaLogin [Login=" + Login + ", Senha=" + Senha
				+ ", CodigoDispositivo=" + CodigoDispositivo + "]";
	}


}
