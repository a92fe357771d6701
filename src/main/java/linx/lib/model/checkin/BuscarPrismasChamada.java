/*
 * Request body for fetching prisms: the caller sets the consultant code and branch, then toJson
 * writes them under "CodigoConsultor" and "Filial", the branch through its own toJsonObject.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém o código do consultor e os dados da filial.
 */
public class BuscarPrismasChamada {

    //<editor-fold desc="Variáveis de encapsulamento">
    private int codigoConsultor;
    private Filial filial;
    //</editor-fold>

    public int getCodigoConsultor() {
        return codigoConsultor;
    }

    public void setCodigoConsultor(int codigoConsultor) {
        this.codigoConsultor = codigoConsultor;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    /**
     * setFilial must be called first, because a null filial makes the toJsonObject call throw
     * NullPointerException. An unset consultant code is sent as 0, the int default.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(BuscarPrismasChamadaKeys.CODIGO_CONSULTOR, codigoConsultor);
        json.put(BuscarPrismasChamadaKeys.FILIAL, filial.toJsonObject());

        return json;
    }

    @Override
    public String toString() {
        return "BuscarPrismasChamada [codigoConsultor=" + codigoConsultor
                + ", filial=" + filial + "]";
    }

    private static class BuscarPrismasChamadaKeys {

        private static final String CODIGO_CONSULTOR = "CodigoConsultor";

        private static final String FILIAL = "Filial";

    }

}
