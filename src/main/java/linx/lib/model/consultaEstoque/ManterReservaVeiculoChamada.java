/*
 * Builds the JSON request that asks for a vehicle reservation, from fields filled in through
 * setters. The setters for the new/used category, branch and user check their input and throw a
 * checked Exception, leaving the field unchanged, while the other setters store anything.
 * toJsonObject then puts the branch object and user code at the top level and nests the vehicle
 * fields under a ReservaVeiculo object. The branch must be set before serializing, because
 * toJsonObject calls straight into it.
 */
package linx.lib.model.consultaEstoque;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ManterReservaVeiculoChamada {

	private String codigoVeiculo;
	private String chassi;
	private String novoUsado;
	private String pedidoFabrica;
	private String codigoFilial;
	private Filial filial;
	private String codigoUsuario;


	/**
	 * Produces {"Filial": {...}, "ReservaVeiculo": {"CodigoVeiculo", "Chassi", "NovoUsado",
	 * "PedidoFabrica", "CodigoFilial"}, "CodigoUsuario": ...}. String fields that are still null
	 * are left out, because org.json's put removes a key when given a null value.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject manterReservaJsonObject = new JSONObject();
		JSONObject reservaVeiculoJsonObject = new JSONObject();

		// getFilial() is null until setFilial succeeds, so calling toJsonObject before that throws
		// NullPointerException here. setFilial never stores null, so once it has been set this
		// call cannot fail for that reason.
		manterReservaJsonObject.put(ManterReservaVeiculoChamadaKeys.FILIAL, this.getFilial().toJsonObject());

		reservaVeiculoJsonObject.put(ManterReservaVeiculoChamadaKeys.CODIGO_VEICULO, this.getCodigoVeiculo());
		reservaVeiculoJsonObject.put(ManterReservaVeiculoChamadaKeys.CHASSI, this.getChassi());
		reservaVeiculoJsonObject.put(ManterReservaVeiculoChamadaKeys.NOVO_USADO, this.getNovoUsado());
		reservaVeiculoJsonObject.put(ManterReservaVeiculoChamadaKeys.PEDIDO_FABRICA, this.getPedidoFabrica());
		reservaVeiculoJsonObject.put(ManterReservaVeiculoChamadaKeys.CODIGO_FILIAL, this.getCodigoFilial());

		manterReservaJsonObject.put(ManterReservaVeiculoChamadaKeys.RESERVA_VEICULO, reservaVeiculoJsonObject);
		manterReservaJsonObject.put(ManterReservaVeiculoChamadaKeys.CODIGO_USUARIO, this.getCodigoUsuario());

		return manterReservaJsonObject;
	}

	/**
	 * @return the codigoVeiculo
	 */
	public String getCodigoVeiculo() {
		return codigoVeiculo;
	}

	/**
	 * @param codigoVeiculo the codigoVeiculo to set
	 */
	public void setCodigoVeiculo(String codigoVeiculo) {
		this.codigoVeiculo = codigoVeiculo;
	}

	/**
	 * @return the chassi
	 */
	public String getChassi() {
		return chassi;
	}

	/**
	 * @param chassi the chassi to set
	 */
	public void setChassi(String chassi) {
		this.chassi = chassi;
	}


	public String getNovoUsado() {
		return novoUsado;
	}

	/**
	 * Rejects both null and the empty string. For example, "" throws with the message about the
	 * category not being selected, and the previous value is kept.
	 */
	public void setNovoUsado(String novoUsado) throws Exception {
		if (novoUsado != null && novoUsado.length() > 0) {
			this.novoUsado = novoUsado;
		} else {
			throw new Exception("Categoria novo/usado não foi selecionada");
		}
	}

	public String getPedidoFabrica() {
		return pedidoFabrica;
	}

	public void setPedidoFabrica(String pedidoFabrica) {
		this.pedidoFabrica = pedidoFabrica;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public Filial getFilial() {
		return this.filial;
	}

	/**
	 * Only null is rejected. The Filial is stored by reference, and its own toJsonObject is what
	 * ends up under the "Filial" key.
	 */
	public void setFilial(Filial filial) throws Exception {
		if (filial != null) {
			this.filial = filial;
		} else {
			throw new Exception("Nenhuma Filial encontrada");
		}
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	/**
	 * Rejects only null; an empty user code is accepted and sent as "".
	 */
	public void setCodigoUsuario(String codigoUsuario) throws Exception {
		if (codigoUsuario != null) {
			this.codigoUsuario = codigoUsuario;
		} else {
			throw new Exception("Nenhuma Usuário encontrado");
		}
	}

	/**
	 * Key names for the request JSON, shared by the top-level object and the nested ReservaVeiculo
	 * object.
	 */
	private static class ManterReservaVeiculoChamadaKeys {

		private static final String FILIAL = "Filial";

		private static final String RESERVA_VEICULO = "ReservaVeiculo";
		private static final String CODIGO_VEICULO = "CodigoVeiculo";
		private static final String CHASSI = "Chassi";
		private static final String NOVO_USADO = "NovoUsado";
		private static final String PEDIDO_FABRICA = "PedidoFabrica";
		private static final String CODIGO_FILIAL = "CodigoFilial";

		private static final String CODIGO_USUARIO = "CodigoUsuario";
	}
}
