package linx.lib.model.fichaAtendimento;

/**
 * Resposta de BUSCAR_CLIENTES. A tela de inspeção só guarda uma instância vazia e não lê nada dela.
 */
public class BuscarClientesResposta {

	public BuscarClientesResposta() {
	}
}
