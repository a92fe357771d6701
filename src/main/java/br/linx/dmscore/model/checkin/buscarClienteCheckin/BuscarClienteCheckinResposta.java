package br.linx.dmscore.model.checkin.buscarClienteCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Clientes encontrados; a lista vem vazia quando nenhum cliente confere.
 */
public class BuscarClienteCheckinResposta {

	@SerializedName("Cliente")
	private List<Cliente> cliente = new ArrayList<>();

	public List<Cliente> getCliente() {
		return cliente != null ? cliente : new ArrayList<>();
	}
}
