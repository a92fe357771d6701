/*
 * Parses a vehicle lookup reply. The superclass reads the nested "Resposta" object, and a
 * "Veiculo" value that is a JSON object is handed to VeiculoCheckin through
 * setVeiculo(JSONObject).
 */
package model.oficina.veiculo;

import model.general.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém os dados do veículo encontrado.
 */
public class BuscarVeiculoResposta extends RespostaServico {

    //<editor-fold desc="Variáveis de encapsulamento">
    private VeiculoCheckin veiculo;
    //</editor-fold>

    public BuscarVeiculoResposta(JSONObject json) throws Exception {
        super(json.getJSONObject("Resposta"));

        if (!json.has(BuscarVeiculoRespostaKeys.VEICULO)) {
            throw new JSONException("Missing key: \"Veiculo\".");
        }

        // "Veiculo" must exist, but a non-object value such as JSON null leaves veiculo null, so
        // getVeiculo then returns null instead of the constructor throwing.
        JSONObject jsonObject = json.optJSONObject(BuscarVeiculoRespostaKeys.VEICULO);
        if (jsonObject != null) {
            setVeiculo(json.getJSONObject(BuscarVeiculoRespostaKeys.VEICULO));
        }
    }

    public VeiculoCheckin getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(VeiculoCheckin veiculo) {
        this.veiculo = veiculo;
    }

    public void setVeiculo(JSONObject jsonObject) throws Exception {
        setVeiculo(new VeiculoCheckin(jsonObject));
    }

    @Override
    public String toString() {
        return "BuscarVeiculoVWResposta [veiculo=" + veiculo + "]";
    }

    private static class BuscarVeiculoRespostaKeys {
        public static final String VEICULO = "Veiculo";
    }
}
