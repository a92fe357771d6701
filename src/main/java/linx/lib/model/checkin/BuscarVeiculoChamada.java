/*
 * Request body for looking up a vehicle by chassis or plate within a branch. The three string
 * fields are set independently, and toJson copies them under "Chassi", "Placa" and "CodigoFilial".
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém o número do chassi ou a placa do veículo para testar a existência/presença do veículo informado.
 */
public class BuscarVeiculoChamada {

    //<editor-fold desc="Variáveis de encapsulamento">
    private String chassi;
    private String placa;
    private String codigoFilial;
    //</editor-fold>

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    /**
     * Nothing here requires either identifier to be set. org.json drops a key when put receives
     * null, so with only the plate and branch set, the result holds just Placa and CodigoFilial.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(BuscarVeiculoChamadaKeys.CHASSI, chassi);
        json.put(BuscarVeiculoChamadaKeys.PLACA, placa);
        json.put(BuscarVeiculoChamadaKeys.CODIGO_FILIAL, codigoFilial);

        return json;
    }

    @Override
    public String toString() {
        return "BuscarVeiculoVWChamada [chassi=" + chassi
                + ", placa=" + placa
                + ", codigoFilial =" + codigoFilial + "]";
    }

    private static class BuscarVeiculoChamadaKeys {
        private static final String CHASSI = "Chassi";
        private static final String PLACA = "Placa";
        private static final String CODIGO_FILIAL = "CodigoFilial";
    }

}
