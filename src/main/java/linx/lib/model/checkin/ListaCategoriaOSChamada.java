/*
 * ListaCategoriaOSChamada holds a Filial and a contato number and serializes them as a JSON
 * request object under the keys "Filial" and "Contato".
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaCategoriaOSChamada {

    private Filial filial;
    private int contato;

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // filial must be set before toJson is called, since toJsonObject is invoked on it
        // directly.
        result.put(ListaCategoriaOSChamadaKeys.FILIAL, filial.toJsonObject());
        result.put(ListaCategoriaOSChamadaKeys.CONTATO, contato);
        return result;
    }

    public int getContato() {
        return contato;
    }

    public void setContato(int contato) {
        this.contato = contato;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    private static class ListaCategoriaOSChamadaKeys {
        private static final String FILIAL = "Filial";
        private static final String CONTATO = "Contato";
    }
}
