/*
 * ListaCategoriaOSResposta parses a JSON response whose "ListaCategoriasOS" array holds one object
 * per CategoriaOS, turning each element into a CategoriaOS in order.
 */
package linx.lib.model.checkin;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaCategoriaOSResposta {

    private List<CategoriaOS> categoriaOSList;

    public ListaCategoriaOSResposta(JSONObject jsonObject) throws JSONException, ParseException {
        JSONArray jsonArray;

        // When the key is missing or its value is not an array, categoriaOSList stays null rather
        // than empty.
        if (jsonObject.has(ListaCategoriaOSRespostaKeys.LISTA_CATEGORIA_OS)) {
            jsonArray = jsonObject.optJSONArray(ListaCategoriaOSRespostaKeys.LISTA_CATEGORIA_OS);
            if (jsonArray != null) {
                setCategoriaOSList(jsonArray);
            }
        }

    }

    public List<CategoriaOS> getCategoriaOSList() {
        return categoriaOSList;
    }

    public void setCategoriaOSList(List<CategoriaOS> categoriaOSList) {
        this.categoriaOSList = categoriaOSList;
    }

    /**
     * The list is replaced by a new one, and a non-object element makes getJSONObject throw
     * JSONException, leaving the partial list in place.
     */
    public void setCategoriaOSList(JSONArray jsonArray) throws JSONException, ParseException {
        this.categoriaOSList = new ArrayList<>();

        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            this.categoriaOSList.add(new CategoriaOS(jsonArray.getJSONObject(i)));
        }
    }

    private static class ListaCategoriaOSRespostaKeys {
        private static final String LISTA_CATEGORIA_OS = "ListaCategoriasOS";
    }


}
