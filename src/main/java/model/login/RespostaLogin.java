package model.login;

import java.util.ArrayList;
import java.util.List;

import model.empresaRevenda.Filial;
import model.empresaRevenda.Usuario;
import model.general.DbInstance;
import model.general.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespostaLogin extends RespostaServico {
    
    public static final String NOME_OPERACAO = "efetuarLogin";
    
    public static final int VALIDADE_OPERACAO = 0;

    private static class RespostaLoginKeys {

        public static final String USUARIO = "Usuario";
        public static final String FILIAIS = "Filiais";
        public static final String DB_INSTANCE = "InstanciaBd";
    }

    private Usuario usuario;
    private List<Filial> filiais;
    private DbInstance instanceDb;

    public RespostaLogin() {

    }

    /**
     * The JSON must hold a "Resposta" object, which goes to the base class, plus the three keys
     * below. Each key must be present even when its value is empty.
     */
    public RespostaLogin(JSONObject json) throws JSONException {
        super(json.getJSONObject("Resposta"));

        if (json.has(RespostaLoginKeys.USUARIO)) {
            setUsuario(new Usuario(json.getJSONObject(RespostaLoginKeys.USUARIO)));
        } else {
            throw new JSONException("Missing key: \"" + RespostaLoginKeys.USUARIO + "\".");
        }

        if (json.has(RespostaLoginKeys.FILIAIS)) {
            // A value that is not an array, such as JSON null, leaves filiais unset, i.e. null.
            JSONArray filiais = json.optJSONArray(RespostaLoginKeys.FILIAIS);

            if (filiais != null) {
                setFiliais(filiais);
            }
        } else {
            throw new JSONException("Missing key: \"" + RespostaLoginKeys.FILIAIS + "\".");
        }

        if (json.has(RespostaLoginKeys.DB_INSTANCE)) {
            // An empty string marks "no instance" and yields a null instanceDb. toJsonObject
            // writes "" back for null, so the two forms stay matched.
            if (json.getString(RespostaLoginKeys.DB_INSTANCE) != null
                && !json.getString(RespostaLoginKeys.DB_INSTANCE).isEmpty()) {
                setInstanceDb(new DbInstance(json.getJSONObject(RespostaLoginKeys.DB_INSTANCE)));
            } else {
                setInstanceDb(null);
            }
        } else {
            throw new JSONException("Missing key: \"" + RespostaLoginKeys.DB_INSTANCE + "\".");
        }
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    /**
     * The new list is assigned before the loop starts. An element that is not an object throws
     * midway and leaves the list partially filled.
     */
    public void setFiliais(JSONArray filiais) throws JSONException {
        this.filiais = new ArrayList<>();

        for (int i = 0; i < filiais.length(); ++i) {
            this.filiais.add(new Filial(filiais.getJSONObject(i)));
        }
    }

    public void setFiliais(List<Filial> filiais) {
        this.filiais = filiais;
    }

    public DbInstance getInstanceDb() {
        return instanceDb;
    }

    public void setInstanceDb(DbInstance instanceDb) {
        this.instanceDb = instanceDb;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONArray filiaisJson = new JSONArray();

        for (Filial filial : filiais) {
            filiaisJson.put(filial.toJson());
        }

        JSONObject respostaLoginObj = new JSONObject();
        respostaLoginObj.put("Resposta", getResposta().toJsonObject());
        respostaLoginObj.put(RespostaLoginKeys.USUARIO, getUsuario().toJson());
        respostaLoginObj.put(RespostaLoginKeys.FILIAIS, filiaisJson);
        respostaLoginObj.put(RespostaLoginKeys.DB_INSTANCE, instanceDb == null ? "" : instanceDb.toJson());

        return respostaLoginObj;
    }

    @Override
    public String toString() {
        return "RespostaLogin [usuario=" + usuario + ", filiais=" + filiais + ", instanciaBd=" + instanceDb + "]";
    }
}
