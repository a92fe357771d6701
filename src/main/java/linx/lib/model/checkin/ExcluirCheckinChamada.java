/*
 * Builds the request body for deleting a check-in. toJsonObject writes the branch, as its own
 * nested JSON object, and the check-in code under the keys "Filial" and "CodigoCheckin".
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcluirCheckinChamada {

    private Filial filial;
    /**
     * Declared as Integer, so it can be left unset as null. JSONObject.put with null then leaves
     * the key out of the output.
     */
    private Integer codigoCheckin;

    /**
     * Calls toJsonObject on the branch, so setFilial must be called before this method.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(ExcluirCheckinChamadaKeys.FILIAL, filial.toJsonObject());
        jsonObject.put(ExcluirCheckinChamadaKeys.CODIGO_CHECKIN, codigoCheckin);

        return jsonObject;
    }

    public Integer getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(Integer codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    @Override
    public String toString() {
        return "ExcluirCheckinChamada [codigoCheckin=" + codigoCheckin + ", filial=" + filial + "]";
    }

    private static class ExcluirCheckinChamadaKeys {
        private static final String FILIAL = "Filial";
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
    }

}
