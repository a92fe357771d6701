/*
 * Request body for generating a service order: the caller fills each value through setters and
 * toJson copies them into a JSON object together with the branch. Every value except the two text
 * fields and the branch is a wrapper type, so a value never set stays null rather than 0. Because
 * put with a null value removes the name, such a value is left out of the payload instead of being
 * sent as 0.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de geração da OS a partir do check-in (contato = código da agenda do check-in).
 */
public class GeraOSChamada {

	private Integer contato;
	private Integer categoria;
	private Integer quilometragem;
	private Double valorVeiculo;
	private Integer nroPrisma;
	private Integer nivelCombustivel;
	private String corPrisma;
	/**
	 * Completion date and time as text; no format is enforced here.
	 */
	private String dataHoraConclusao;
	private Filial filial;

	public Integer getContato() {
		return contato;
	}

	public void setContato(Integer contato) {
		this.contato = contato;
	}

	public Integer getCategoria() {
		return categoria;
	}

	public void setCategoria(Integer categoria) {
		this.categoria = categoria;
	}

	public Integer getQuilometragem() {
		return quilometragem;
	}

	public void setQuilometragem(Integer quilometragem) {
		this.quilometragem = quilometragem;
	}

	public Double getValorVeiculo() {
		return valorVeiculo;
	}

	public void setValorVeiculo(Double valorVeiculo) {
		this.valorVeiculo = valorVeiculo;
	}

	public Integer getNroPrisma() {
		return nroPrisma;
	}

	public void setNroPrisma(Integer nroPrisma) {
		this.nroPrisma = nroPrisma;
	}

	public Integer getNivelCombustivel() {
		return nivelCombustivel;
	}

	public void setNivelCombustivel(Integer nivelCombustivel) {
		this.nivelCombustivel = nivelCombustivel;
	}

	public String getCorPrisma() {
		return corPrisma;
	}

	public void setCorPrisma(String corPrisma) {
		this.corPrisma = corPrisma;
	}

	public String getDataHoraConclusao() {
		return dataHoraConclusao;
	}

	public void setDataHoraConclusao(String dataHoraConclusao) {
		this.dataHoraConclusao = dataHoraConclusao;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	/**
	 * filial must be set first.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Contato", contato);
		json.put("Categoria", categoria);
		json.put("Quilometragem", quilometragem);
		json.put("ValorVeiculo", valorVeiculo);
		json.put("NroPrisma", nroPrisma);
		json.put("NivelCombustivel", nivelCombustivel);
		json.put("CorPrisma", corPrisma);
		json.put("DataHoraConclusao", dataHoraConclusao);
		// Written last, so a null filial throws NullPointerException only after the other keys are
		// already put.
		json.put("Filial", filial.toJsonObject());
		return json;
	}
}
