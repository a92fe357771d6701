/*
 * Collects the ficha, branch and user code through setters and turns them into one JSON request
 * string with toJsonString. The ficha must be set before that call; the branch and user code may
 * stay null.
 */
package linx.lib.model.fichaAtendimento;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de MANTER_FICHA_ATENDIMENTO (e de VERIFICAR_CADASTRO_CLIENTE_LEAD): a ficha, a filial e o
 * usuário. Campos nulos ficam fora do JSON.
 */
public class ManterFichaAtendimentoChamada {

	private FichaAtendimento fichaAtendimento;
	private Filial filial;
	private String codigoUsuario;

	public FichaAtendimento getFichaAtendimento() {
		return fichaAtendimento;
	}

	public void setFichaAtendimento(FichaAtendimento fichaAtendimento) {
		this.fichaAtendimento = fichaAtendimento;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String toJsonString() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// fichaAtendimento is dereferenced without a check, so calling toJsonString before
		// setFichaAtendimento throws NullPointerException.
		jsonObject.put("FichaAtendimento", fichaAtendimento.toJsonObject());
		jsonObject.put("Filial", filial != null ? filial.toJsonObject() : null);
		jsonObject.put("CodigoUsuario", codigoUsuario);
		return jsonObject.toString();
	}
}
