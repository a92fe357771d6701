package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém apenas os itens padrões da resposta do serviço.
 */
public class ManterDadosVeiculoResposta extends RespostaServico {

    /**
     * Only the common fields are read. A missing "Resposta" throws JSONException.
     */
    public ManterDadosVeiculoResposta(JSONObject json) throws JSONException {
        super(json.getJSONObject("Resposta"));
    }

}
