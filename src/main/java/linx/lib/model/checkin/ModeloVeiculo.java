/*
 * Vehicle model as a code plus a description, filled from values or from a JSON object holding
 * "CodigoModelo" and "Descricao". getCodigoModelo and getCodigoModeloVeiculo both read the same
 * field.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém a identificação do modelo do veículo juntamente com o nome do modelo
 */
public class ModeloVeiculo {

    //<editor-fold desc="Variáveis de encapsulamento">
    private String codigoModelo;
    private String descricao;
    //</editor-fold>

    public ModeloVeiculo() {
    }

    public ModeloVeiculo(String codigoModelo, String descricao) throws JSONException {
        setCodigoModelo(codigoModelo);
        setDescricao(descricao);
    }

    /**
     * Checks CodigoModelo before Descricao and throws JSONException for the first absent one, so a
     * model built here always came from an object holding both keys.
     */
    public ModeloVeiculo(JSONObject json) throws JSONException {
        if (!json.has(ModeloVeiculoKeys.CODIGO_MODELO_VEICULO))
            throw new JSONException("Missing key: \"CodigoModelo\".");
        setCodigoModelo(json.getString(ModeloVeiculoKeys.CODIGO_MODELO_VEICULO));

        if (!json.has(ModeloVeiculoKeys.DESCRICAO))
            throw new JSONException("Missing key: \"Descricao\".");
        setDescricao(json.getString(ModeloVeiculoKeys.DESCRICAO));
    }

    public String getCodigoModelo() {
        return codigoModelo;
    }

    /**
     * Same code as getCodigoModelo, under the name the check-in screens use.
     */
    public String getCodigoModeloVeiculo() {
        return codigoModelo;
    }

    public void setCodigoModelo(String codigoModelo) {
        this.codigoModelo = codigoModelo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Returns only the description, so the object shows as its model name wherever it is turned
     * into text. It returns null when the description was never set.
     */
    @Override
    public String toString() {
        return descricao;
    }

    private static class ModeloVeiculoKeys {
        public static final String CODIGO_MODELO_VEICULO = "CodigoModelo";
        public static final String DESCRICAO = "Descricao";
    }
}
