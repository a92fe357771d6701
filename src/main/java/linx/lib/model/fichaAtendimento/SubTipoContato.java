package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subtipo de contato; "Padrao" marca o item que a tela seleciona de início.
 */
public class SubTipoContato {

	private String codigoSubTipoContato;
	private String descricaoSubTipoContato;
	private boolean padrao;

	public SubTipoContato(JSONObject jsonObject) throws JSONException {
		this.codigoSubTipoContato = jsonObject.getString("CodigoSubTipoContato");
		this.descricaoSubTipoContato = jsonObject.getString("DescricaoSubTipoContato");
		this.padrao = jsonObject.optBoolean("Padrao", false);
	}

	public String getCodigoSubTipoContato() {
		return codigoSubTipoContato;
	}

	public String getDescricaoSubTipoContato() {
		return descricaoSubTipoContato;
	}

	/**
	 * Rejects null, so the description shown in the spinner is never null.
	 */
	public void setDescricaoSubTipoContato(String descricaoSubTipoContato) throws Exception {
		if (descricaoSubTipoContato == null) {
			throw new Exception("O campo 'DescricaoSubTipoContato' é nulo.");
		}
		this.descricaoSubTipoContato = descricaoSubTipoContato;
	}

	public boolean getPadrao() {
		return padrao;
	}

	@Override
	public String toString() {
		return descricaoSubTipoContato;
	}
}
