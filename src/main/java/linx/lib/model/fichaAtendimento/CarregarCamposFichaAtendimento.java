/*
 * Builds five lists from the response, each from an optional array. Getters hand out the same list
 * objects, so a change made by one caller is seen by any later reader.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CAMPOS_FICHA_ATENDIMENTO: as listas dos spinners da ficha. Família, origem,
 * forma de contato e marca começam com uma linha vazia de código "", que a tela trata como "não
 * escolhido".
 */
public class CarregarCamposFichaAtendimento {

	private List<FormaContato> formasContatoNovo;
	private List<FamiliaVeiculo> familiasVeiculos;
	private List<OrigemTrafego> origensTrafegoNovo;
	private List<SubTipoContato> subTiposContato;
	private List<LeadMarca> marcasVeiculos;

	public CarregarCamposFichaAtendimento(JSONObject jsonObject) throws JSONException {
		// The blank row is added before the server items, so it sits at index 0: with three forms
		// from the server the list has four entries and the first real one is at index 1.
		formasContatoNovo = new ArrayList<FormaContato>();
		formasContatoNovo.add(new FormaContato("", "", ""));
		// optJSONArray returns null for a missing or non-array key. The ja != null test in the
		// loop then skips it, and the list keeps only its blank row.
		JSONArray ja = jsonObject.optJSONArray("FormasContatoNovo");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			// Each item goes through a constructor that calls getString, so an item without its
			// code or description aborts the whole response with JSONException.
			formasContatoNovo.add(new FormaContato(ja.getJSONObject(i)));
		}

		familiasVeiculos = new ArrayList<FamiliaVeiculo>();
		// The family placeholder uses " " as its description, while the form and brand
		// placeholders use "".
		familiasVeiculos.add(new FamiliaVeiculo("", " "));
		ja = jsonObject.optJSONArray("FamiliasVeiculos");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			familiasVeiculos.add(new FamiliaVeiculo(ja.getJSONObject(i)));
		}

		origensTrafegoNovo = new ArrayList<OrigemTrafego>();
		origensTrafegoNovo.add(new OrigemTrafego("", " "));
		ja = jsonObject.optJSONArray("OrigensTrafegoNovo");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			origensTrafegoNovo.add(new OrigemTrafego(ja.getJSONObject(i)));
		}

		// Subtypes get no blank row, so this list can be empty and its index 0 is a real subtype.
		subTiposContato = new ArrayList<SubTipoContato>();
		ja = jsonObject.optJSONArray("SubTiposContato");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			subTiposContato.add(new SubTipoContato(ja.getJSONObject(i)));
		}

		marcasVeiculos = new ArrayList<LeadMarca>();
		marcasVeiculos.add(new LeadMarca("", ""));
		ja = jsonObject.optJSONArray("MarcasVeiculos");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			marcasVeiculos.add(new LeadMarca(ja.getJSONObject(i)));
		}
	}

	public List<FormaContato> getFormasContatoNovo() {
		return formasContatoNovo;
	}

	public List<FamiliaVeiculo> getFamiliasVeiculos() {
		return familiasVeiculos;
	}

	public List<OrigemTrafego> getOrigensTrafegoNovo() {
		return origensTrafegoNovo;
	}

	public List<SubTipoContato> getSubTiposContato() {
		return subTiposContato;
	}

	public List<LeadMarca> getMarcasVeiculos() {
		return marcasVeiculos;
	}
}
