/*
 * Parses a prism-list reply: the superclass takes the nested "Resposta" object, and each element
 * of the "Prismas" array becomes a Prisma via its JSON constructor.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Prisma;
import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém a lista de prismas.
 */
public class BuscarPrismasResposta extends RespostaServico {

    public static final String NOME_OPERACAO = "buscarPrismasResposta";

    public static final int VALIDADE_OPERACAO = 10;

    //<editor-fold desc="Variáveis de encapsulamento">
    private List<Prisma> prismas;
    //</editor-fold>

    public BuscarPrismasResposta(JSONObject json) throws JSONException {
        super(json.getJSONObject("Resposta"));

        if (!json.has(buscarPrismasRespostaKeys.PRISMAS))
            throw new JSONException("Missing key: \"Prismas\".");

        JSONArray jsonArray = json.optJSONArray(buscarPrismasRespostaKeys.PRISMAS);

        // A present but non-array Prismas value leaves prismas null, while an empty array yields
        // an empty list, so callers must handle both.
        if (jsonArray != null) {
            setPrismas(jsonArray);
        }

    }

    public List<Prisma> getPrismas() {
        return prismas;
    }

    public void setPrismas(List<Prisma> prismas) {
        this.prismas = prismas;
    }

    /**
     * Elements are added in array order, so index i of the list matches index i of the reply. A
     * Prisma missing any required key throws and stops the loop, leaving the new list holding only
     * the elements before it.
     */
    public void setPrismas(JSONArray jsonArray) throws JSONException {
        prismas = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            prismas.add(new Prisma(jsonArray.getJSONObject(i)));
        }
    }

    private static class buscarPrismasRespostaKeys {
        private static final String PRISMAS = "Prismas";
    }
}
