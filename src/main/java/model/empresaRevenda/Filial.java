/*
 * Represents a branch with a code, name, Bandeira, default marker and a list of integer feature
 * codes. It is read from JSON in a full or a short form and written back in three shapes. toJson
 * writes all five fields, matching the full form. toJsonObject writes only the code and Bandeira,
 * matching the short form. toJsonString writes only the code.
 */
package model.empresaRevenda;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filial {

	private String codigoFilial;
	private String nomeFilial;
	private String bandeira;
	private boolean padrao;

	private List<Integer> funcionalidades;

	public Filial() {
		this.funcionalidades = new ArrayList<Integer>();
	}

	/**
	 * Does not call this(), so funcionalidades stays null for objects made here.
	 */
	public Filial(String codigoFilial, String bandeira) {

		setBandeira(bandeira);
		setCodigoFilial(codigoFilial);
	}

	public Filial(JSONObject jObj) throws JSONException {
		this();

		// The presence of Padrao decides the form. With it, all five keys are required and the
		// getters throw if one is missing. Without it, only CodigoFilial and Bandeira are read and
		// nomeFilial stays null.
		if (jObj.has("Padrao")) {
			setCodigoFilial(jObj.getString("CodigoFilial"));
			setNomeFilial(jObj.getString("NomeFilial"));
			setBandeira(jObj.getString("Bandeira"));
			setPadrao(jObj.getBoolean("Padrao"));
			setFuncionalidades(jObj.getJSONArray("Funcionalidades"));
		} else {
			setCodigoFilial(jObj.getString("CodigoFilial"));
			setBandeira(jObj.getString("Bandeira"));
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject filial = new JSONObject();
		filial.put("CodigoFilial", getCodigoFilial());
		filial.put("Bandeira", getBandeira());
		return filial;
	}

	@Override
	public String toString() {
		// Returns only the name, so an object built from the short form returns null here.
		return nomeFilial;
	}

	public String toJsonString() throws JSONException {
		JSONObject filial = new JSONObject();
		filial.put("CodigoFilial", this.codigoFilial);

		return filial.toString();
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jarray = new JSONArray();
		for (int funcionalidade : funcionalidades)
			jarray.put(funcionalidade);

		JSONObject result = new JSONObject();
		result.put("CodigoFilial", this.codigoFilial);
		result.put("NomeFilial", this.nomeFilial);
		result.put("Bandeira", this.bandeira);
		result.put("Padrao", this.padrao);
		result.put("Funcionalidades", jarray);

		return result;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getNomeFilial() {
		return nomeFilial;
	}

	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}

	public String getBandeira() {
		return bandeira;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public boolean isPadrao() {
		return padrao;
	}

	public void setPadrao(boolean padrao) {
		this.padrao = padrao;
	}

	public List<Integer> getFuncionalidades() {
		return funcionalidades;
	}

	public void setFuncionalidades(List<Integer> funcionalidades) {
		this.funcionalidades = funcionalidades;
	}

	public void setFuncionalidades(JSONArray values) throws JSONException {
		// Clears and refills the existing list in place, so a list obtained earlier from
		// getFuncionalidades sees the change. A null array leaves the list empty, and each element
		// must be readable as an int.
		this.funcionalidades.clear();

		if (values != null) {
			for (int i = 0; i < values.length(); ++i)
				this.funcionalidades.add(values.getInt(i));
		}
	}
}
