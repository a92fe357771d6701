/*
 * Request body for changing a vehicle's owner. Setters store the chassis, customer code and
 * customer name, and toJson writes them under "Chassi", "CodigoCliente" and "NomeCliente". There
 * are no getters, so the values leave the object only through toJson and toString.
 */
package model.oficina.veiculo;

import org.json.JSONException;
import org.json.JSONObject;

public class TrocarProprietarioVeiculoChamada {

    private String chassi;
    private int codigoCliente;
    private String nomeCliente;

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    /**
     * An unset customer code goes out as 0, and a null chassis or name is left out of the object
     * because put drops null values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(TrocarProprietarioVeiculoChamadaKeys.CHASSI, chassi);
        json.put(TrocarProprietarioVeiculoChamadaKeys.CODIGO_CLIENTE, codigoCliente);
        json.put(TrocarProprietarioVeiculoChamadaKeys.NOME_CLIENTE, nomeCliente);

        return json;
    }

    @Override
    public String toString() {
        return "TrocarProprietarioVeiculoChamada [chassi=" + chassi +
                ", codigoCliente=" + codigoCliente +
                ", nomeCliente=" + nomeCliente + "]";
    }

    private static class TrocarProprietarioVeiculoChamadaKeys {

        private static final String CHASSI = "Chassi";
        private static final String CODIGO_CLIENTE = "CodigoCliente";
        private static final String NOME_CLIENTE = "NomeCliente";
    }
}
