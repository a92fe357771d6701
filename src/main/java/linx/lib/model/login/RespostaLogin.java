package linx.lib.model.login;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Filial;
import linx.lib.model.InstanciaBd;
import linx.lib.model.Resposta;
import linx.lib.model.Usuario;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retorno do login (EFETUAR_LOGIN), tambem guardado em ValidadeOperacao "efetuarLogin" por
 * toJsonObject e lido de volta pelo construtor JSON.
 */
public class RespostaLogin {
    
    public static final String NOME_OPERACAO = "efetuarLogin";
    
    public static final int VALIDADE_OPERACAO = 0;

    private static class RespostaLoginKeys {

        public static final String RESPOSTA = "Resposta";
        public static final String USUARIO = "Usuario";
        public static final String FILIAIS = "Filiais";
        public static final String DB_INSTANCE = "InstanciaBd";
    }

    private Resposta resposta;
    private Usuario usuario;
    private List<Filial> filiais;
    private InstanciaBd instanciaBd;

    public RespostaLogin() {

    }

    /**
     * The JSON must hold a "Resposta" object plus the three keys below. Each key must be present
     * even when its value is empty.
     */
    public RespostaLogin(JSONObject json) throws JSONException {
        setResposta(new Resposta(json.getJSONObject(RespostaLoginKeys.RESPOSTA)));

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
            // An empty string marks "no instance" and yields a null instanciaBd. toJsonObject
            // writes "" back for null, so the two forms stay matched.
            if (json.getString(RespostaLoginKeys.DB_INSTANCE) != null
                && !json.getString(RespostaLoginKeys.DB_INSTANCE).isEmpty()) {
                setInstanciaBd(new InstanciaBd(json.getJSONObject(RespostaLoginKeys.DB_INSTANCE)));
            } else {
                setInstanciaBd(null);
            }
        } else {
            throw new JSONException("Missing key: \"" + RespostaLoginKeys.DB_INSTANCE + "\".");
        }
    }

    public Resposta getResposta() {
        return resposta;
    }

    public void setResposta(Resposta resposta) {
        this.resposta = resposta;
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

    public InstanciaBd getInstanciaBd() {
        return instanciaBd;
    }

    public void setInstanciaBd(InstanciaBd instanciaBd) {
        this.instanciaBd = instanciaBd;
    }

    /**
     * The first filial marked Padrao; when none is (the offline login keeps the one filial stored
     * for the user, as it came), the first filial; null when there is no filial.
     */
    public Filial getFilialPadrao() {
        if (filiais != null) {
            for (Filial filial : filiais) {
                if (filial.isPadrao()) {
                    return filial;
                }
            }
        }
        return filiais != null && !filiais.isEmpty() ? filiais.get(0) : null;
    }

    /**
     * Company code of the default filial ("12.3" gives 12).
     */
    public int getEmpresaPadrao() {
        return getFilialPadrao().getEmpresa();
    }

    /**
     * Dealership code of the default filial ("12.3" gives 3).
     */
    public int getRevendaPadrao() {
        return getFilialPadrao().getRevenda();
    }

    public String getBandeiraPadrao() {
        return getFilialPadrao().getBandeira();
    }

    /**
     * Filiais go out in their full form (Filial.toJson), so Padrao and Funcionalidades survive
     * the round trip through the constructor.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONArray filiaisJson = new JSONArray();

        for (Filial filial : filiais != null ? filiais : new ArrayList<Filial>()) {
            filiaisJson.put(filial.toJson());
        }

        JSONObject respostaLoginObj = new JSONObject();
        respostaLoginObj.put(RespostaLoginKeys.RESPOSTA, getResposta().toJsonObject());
        respostaLoginObj.put(RespostaLoginKeys.USUARIO, getUsuario().toJson());
        respostaLoginObj.put(RespostaLoginKeys.FILIAIS, filiaisJson);
        respostaLoginObj.put(RespostaLoginKeys.DB_INSTANCE, instanciaBd == null ? "" : instanciaBd.toJson());

        return respostaLoginObj;
    }

    @Override
    public String toString() {
        return "RespostaLogin [usuario=" + usuario + ", filiais=" + filiais + ", instanciaBd=" + instanciaBd + "]";
    }
}
