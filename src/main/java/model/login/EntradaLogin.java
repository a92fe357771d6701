/*
 * Carries login credentials and a device code, and turns them into a JSON request body with the
 * keys Login, Senha and CodigoDispositivo. Values are written exactly as set, with no checks.
 */
package model.login;

import org.json.JSONException;
import org.json.JSONObject;

public class EntradaLogin {
    
    private String Login;
    private String Senha;
    private String CodigoDispositivo;

    public EntradaLogin() {
        
    }

    public EntradaLogin(String login, String senha, String codigoDispositivo) {
        setLogin(login);
        setSenha(senha);
        setCodigoDispositivo(codigoDispositivo);
    }
    
    /**
     * JSONObject.put with a null value removes the key, so an unset field is left out of the body
     * rather than sent as null.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(EntradaLoginKeys.LOGIN, getLogin());
        json.put(EntradaLoginKeys.SENHA, getSenha());
        json.put(EntradaLoginKeys.CODIGO_DISPOSITIVO, getCodigoDispositivo());
        
        return json;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getSenha() {
        return Senha;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public String getCodigoDispositivo() {
        return CodigoDispositivo;
    }

    public void setCodigoDispositivo(String codigoDispositivo) {
        CodigoDispositivo = codigoDispositivo;
    }

    @Override
    public String toString() {
        // The password is masked: "****" when set and null when unset, so the text never holds it.
        return "EntradaLogin [Login=" + Login + ", Senha=" + (Senha == null ? null : "****")
                + ", CodigoDispositivo=" + CodigoDispositivo + "]";
    }

    private static class EntradaLoginKeys {
        
        private static final String LOGIN = "Login";
        private static final String SENHA = "Senha";
        private static final String CODIGO_DISPOSITIVO = "CodigoDispositivo";
    }
}
