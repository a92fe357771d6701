/*
 * Parses a service reply listing vehicle models. The shared reply fields come from the nested
 * "Resposta" object via the superclass, and the "Modelos" array becomes ModeloVeiculo instances
 * through setModelos(JSONArray).
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *Esta classe contém a lista de identificação e o nome dos modelos de veículos.
 */
public class BuscarModelosVeiculoResposta extends RespostaServico {

    public static final String NOME_OPERACAO = "buscarModelosVeiculoResposta";

    public static final int VALIDADE_OPERACAO = 10;

    //<editor-fold desc="Variáveis de encapsulamento">
    private List<ModeloVeiculo> modelos;
    //</editor-fold>

    public BuscarModelosVeiculoResposta(JSONObject json) throws JSONException {
        // Reading "Resposta" first means a reply without it fails before Modelos is looked at.
        super(json.getJSONObject("Resposta"));

        if (!json.has(buscarModelosRespostaKeys.MODELOS))
            throw new JSONException("Missing key: \"Modelos\".");

        JSONArray jsonArray = json.optJSONArray(buscarModelosRespostaKeys.MODELOS);

        // Modelos must exist, but if its value is not an array (for example JSON null),
        // optJSONArray gives null and modelos stays null rather than becoming an empty list.
        if (jsonArray != null) {
            setModelos(jsonArray);
        }

    }

    public List<ModeloVeiculo> getModelos() {
        return modelos;
    }

    public void setModelos(List<ModeloVeiculo> modelos) {
        this.modelos = modelos;
    }

    /**
     * Replaces any previous list. An element that fails ModeloVeiculo parsing throws out of the
     * loop, leaving the new list holding only the elements before it.
     */
    public void setModelos(JSONArray jsonArray) throws JSONException {
        modelos = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            modelos.add(new ModeloVeiculo(jsonArray.getJSONObject(i)));
        }
    }

    private static class buscarModelosRespostaKeys {
        private static final String MODELOS = "Modelos";
    }
}
