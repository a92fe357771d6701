/*
 * Reads a delete-check-in response by handing the object nested under "Resposta" to
 * RespostaServico. getJSONObject throws a JSONException when that key is absent or not an object.
 */
package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcluirCheckinResposta extends RespostaServico {

    public ExcluirCheckinResposta(JSONObject jsonObject) throws JSONException {
        super(jsonObject.getJSONObject("Resposta"));
    }
}
