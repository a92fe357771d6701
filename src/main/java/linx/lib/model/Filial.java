package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Classe Filial é referente ao item de uma lista de filiais
 **/
public class Filial {

	private String codigoFilial, nomeFilial, bandeira;
	private boolean padrao;
	private List<Integer> funcionalidades;

	/**
	 * This constructor creates the funcionalidades list; the other constructors reach it through this().
	 */
	public Filial() {

		this.funcionalidades = new ArrayList<Integer>();
	}

	/**
	 * Calls this(), so funcionalidades starts as an empty list.
	 */
	public Filial(String codigoFilial, String bandeira) {
		this();

		this.setBandeira(bandeira);
		this.setCodigoFilial(codigoFilial);
	}

	public Filial(JSONObject jsonObject) throws JSONException {
		// this() must run first so the list exists before setFuncionalidades(JSONArray) clears it.
		this();

		// The presence of "Padrao" selects the full form, where all five keys are required.
		// Without it only CodigoFilial and Bandeira are read, leaving a null name, false padrao
		// and an empty list.
		if (jsonObject.has("Padrao")) {

			this.setCodigoFilial(jsonObject.getString("CodigoFilial"));
			this.setNomeFilial(jsonObject.getString("NomeFilial"));
			this.setBandeira(jsonObject.getString("Bandeira"));
			this.setPadrao(jsonObject.getBoolean("Padrao"));
			this.setFuncionalidades(jsonObject.getJSONArray("Funcionalidades"));
		}
		else {

			this.setCodigoFilial(jsonObject.getString("CodigoFilial"));
			this.setBandeira(jsonObject.getString("Bandeira"));
		}
	}


	/**
	 * Sends only CodigoFilial and Bandeira; toJson writes every field.
	 */
	public JSONObject toJsonObject() throws JSONException {

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("CodigoFilial", this.getCodigoFilial());
		jsonObject.put("Bandeira", this.getBandeira());

		return jsonObject;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public String getNomeFilial() {
		return nomeFilial;
	}

	public String getBandeira() {
		return bandeira;
	}

	public boolean isPadrao() {
		return padrao;
	}

	public List<Integer> getFuncionalidades() {
		return funcionalidades;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public void setNomeFilial(String nomeFilial) {
		this.nomeFilial = nomeFilial;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public void setPadrao(boolean padrao) {
		this.padrao = padrao;
	}

	public void setFuncionalidades(List<Integer> funcionalidades) {
		this.funcionalidades = funcionalidades;
	}
	
	public void setFuncionalidades(JSONArray funcionalidades) throws JSONException {
		
		// Clears in place, so a list handed in earlier through setFuncionalidades(List) is emptied
		// as well. A null array leaves the list empty.
		this.funcionalidades.clear();
		
		if (funcionalidades != null) {
			
			int len = funcionalidades.length();
			
			for (int i = 0; i < len; i++)
				this.funcionalidades.add(funcionalidades.getInt(i));
		}
	}

	@Override
	public String toString() {

		// Returns nomeFilial, which is null for an object read from the short JSON form.
		return this.getNomeFilial();
	}


	public String toJsonString() throws JSONException {

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("CodigoFilial", this.codigoFilial);

		return jsonObject.toString();
	};

  /**
   * Includes "Padrao", so Filial(JSONObject) reads this output back in its full form.
   */
  public JSONObject toJson() throws JSONException {

    JSONArray jsonArrayFunc = new JSONArray();

    for(Integer integer : this.funcionalidades) {
      jsonArrayFunc.put(integer.intValue());
    }

    JSONObject jsonObject = new JSONObject();

    jsonObject.put("CodigoFilial", this.codigoFilial);
    jsonObject.put("NomeFilial", this.nomeFilial);
    jsonObject.put("Bandeira", this.bandeira);
    jsonObject.put("Padrao", this.padrao);
    jsonObject.put("Funcionalidades", jsonArrayFunc);

    return jsonObject;
  }
  
	/**
	 * Retorna o valor numérico antes do ponto em codigoFilial (referente à empresa).
	 * @return Código da empresa (Total)
	 */
	public int getEmpresa() {
		// Expects a dot: "12.3" gives 12. Without a dot substring throws
		// StringIndexOutOfBoundsException, and non-digits make parseInt throw
		// NumberFormatException.
		String strEmpresa = this.codigoFilial.substring(0, this.codigoFilial.indexOf('.'));
		return Integer.parseInt(strEmpresa); 
	}

	/**
	 * Retorna o valor numérico após o ponto em codigoFilial (referente à revenda).
	 * @return Código da revenda
	 */
	public int getRevenda() {
		// "12.3" gives 3. Without a dot indexOf returns -1, so the whole string is parsed: "123"
		// gives 123.
		String strRevenda = this.codigoFilial.substring(this.codigoFilial.indexOf('.') + 1);
		return Integer.parseInt(strRevenda); 
	}

	/**
	 * Caso o parâmetro codigoFilial contenha um ponto, este método retornará o valor antes do ponto (referente à empresa).
	 * Caso contrário, retornará uma string vazia
	 * @return Código da empresa (Total)
	 */
	public String getCodigoEmpresa() {
		
		String[] separador;

		if (codigoFilial == null)
			return "";

		// The regex needs [.] because a bare "." matches any character. With no dot split returns
		// one element, so the whole codigoFilial comes back, and "" returns "".
		separador = codigoFilial.split("[.]");

		if(separador.length > 0)
			return separador[0];

		return "";
	}

	/**
	 * Caso o parâmetro codigoFilial contenha um ponto, este método retornará o valor depois do ponto (referente à revenda).
	 * Caso contrário, retornará uma string vazia
	 * @return Código da revenda
	 */
	public String getCodigoRevenda() {
		
		String[] separador;
		
		if(this.codigoFilial == null)
			return "";
		
		// Only the second element is returned: "12.3.4" gives "3", and ".5" with no empty first
		// part still gives "5".
		separador = codigoFilial.split("[.]");
		
		if(separador.length > 1)
			return separador[1];
		
		return "";
	}
}
