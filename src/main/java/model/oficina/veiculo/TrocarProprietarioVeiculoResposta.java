package model.oficina.veiculo;

import model.general.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe não contém conteúdo exclusivo, apenas itens padrões do web service.
 */
public class TrocarProprietarioVeiculoResposta extends RespostaServico {

    /**
     * Reads only the common reply. A missing "Resposta" object throws JSONException.
     */
    public TrocarProprietarioVeiculoResposta(JSONObject json) throws JSONException {
        super(json.getJSONObject("Resposta"));
    }

}
