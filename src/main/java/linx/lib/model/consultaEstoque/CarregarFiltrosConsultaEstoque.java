/*
 * Parses the stock search's filter options from one JSON object into eight lists, one per JSON
 * array, with each element turned into its own model object. The lists are created empty at
 * declaration, so the no-argument constructor yields a usable object that offers no options. The
 * getters hand out the same lists the constructor filled.
 */
package linx.lib.model.consultaEstoque;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_FILTROS_CONSULTA_ESTOQUE: as opções dos filtros. Sem JSON, as listas ficam
 * vazias.
 */
public class CarregarFiltrosConsultaEstoque {

	private List<Bandeira> bandeiras = new ArrayList<Bandeira>();
	private List<FamiliaVeiculo> familiasVeiculos = new ArrayList<FamiliaVeiculo>();
	private List<Ordenacao> ordenacoesNovo = new ArrayList<Ordenacao>();
	private List<Ordenacao> ordenacoesUsado = new ArrayList<Ordenacao>();
	private List<Combustivel> combustiveisNovo = new ArrayList<Combustivel>();
	private List<Combustivel> combustiveisUsado = new ArrayList<Combustivel>();
	private List<Situacao> situacoes = new ArrayList<Situacao>();
	private List<Disponibilidade> disponibilidades = new ArrayList<Disponibilidade>();

	public CarregarFiltrosConsultaEstoque() {
	}

	/**
	 * Ordenacao and Situacao reject bad codes with Exception, which is passed on.
	 */
	public CarregarFiltrosConsultaEstoque(JSONObject jsonObject) throws JSONException, Exception {
		// Each array key is required: getJSONArray throws JSONException when one is missing or not
		// an array, which stops parsing and discards the lists built so far. Elements keep the
		// server's order, and an empty array leaves its list empty.
		JSONArray ja = jsonObject.getJSONArray("Bandeiras");
		for (int i = 0; i < ja.length(); i++)
			bandeiras.add(new Bandeira(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("FamiliasVeiculos");
		for (int i = 0; i < ja.length(); i++)
			familiasVeiculos.add(new FamiliaVeiculo(ja.getJSONObject(i)));
		// New and used vehicles get separate sort orders and fuel lists, each pair built with the
		// same Ordenacao and Combustivel parsers.
		ja = jsonObject.getJSONArray("OrdenacoesNovo");
		for (int i = 0; i < ja.length(); i++)
			ordenacoesNovo.add(new Ordenacao(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("OrdenacoesUsado");
		for (int i = 0; i < ja.length(); i++)
			ordenacoesUsado.add(new Ordenacao(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("CombustiveisNovo");
		for (int i = 0; i < ja.length(); i++)
			combustiveisNovo.add(new Combustivel(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("CombustiveisUsado");
		for (int i = 0; i < ja.length(); i++)
			combustiveisUsado.add(new Combustivel(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("Situacoes");
		for (int i = 0; i < ja.length(); i++)
			situacoes.add(new Situacao(ja.getJSONObject(i)));
		ja = jsonObject.getJSONArray("Disponibilidades");
		for (int i = 0; i < ja.length(); i++)
			disponibilidades.add(new Disponibilidade(ja.getJSONObject(i)));
	}

	/**
	 * Returns the live list, so a caller that adds or removes options changes this object's state.
	 */
	public List<Bandeira> getBandeiras() {
		return bandeiras;
	}

	public List<FamiliaVeiculo> getFamiliasVeiculos() {
		return familiasVeiculos;
	}

	public List<Ordenacao> getOrdenacoesNovo() {
		return ordenacoesNovo;
	}

	public List<Ordenacao> getOrdenacoesUsado() {
		return ordenacoesUsado;
	}

	public List<Combustivel> getCombustiveisNovo() {
		return combustiveisNovo;
	}

	public List<Combustivel> getCombustiveisUsado() {
		return combustiveisUsado;
	}

	public List<Situacao> getSituacoes() {
		return situacoes;
	}

	public List<Disponibilidade> getDisponibilidades() {
		return disponibilidades;
	}
}
