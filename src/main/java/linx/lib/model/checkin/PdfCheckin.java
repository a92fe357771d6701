/*
 * Holds the options for a check-in PDF request and turns them into a JSONObject. Callers fill the
 * fields through the setters and then call toJson, which reads them once in a fixed order.
 * listaEmails must be set to a non-null list before that call, because toJson iterates it without
 * a null check. The nested key class fixes the JSON names, so changing a constant renames that
 * field in the produced JSON.
 */
package linx.lib.model.checkin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfCheckin {

    /**
     * Key names written by toJson. Each constant is the exact, case-sensitive field name in the
     * output.
     */
    public static class PdfCheckinKeys {
        public static final String CODIGO_FILIAL        = "CodigoFilial";
        public static final String CODIGO_CHECKIN       = "CodigoCheckin";
        public static final String EMAIL                = "Email";
        public static final String LISTA_EMAILS         = "ListaEmails";
        public static final String FOTOS                = "Fotos";
        public static final String SOLICITACOES         = "Solicitacoes";
        public static final String MODELO               = "Modelo";
        public static final String CHECKOUT             = "Checkout";
    }

    public static final String  BANDEIRA_MIT            = "MIT";
    public static final String  BANDEIRA_SZK            = "SZK";

    private String codigoFilial;
    private String codigoCheckin;
    private boolean email;
    /**
     * Addresses are kept as a list here and only flattened to one comma-separated string in
     * toJson.
     */
    private List<String> listaEmails;
    private boolean fotos;
    private boolean solicitacoes;
    private String modelo;
    private String checkout;

    public PdfCheckin() {
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(String codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public List<String> getListaEmails() {
        return listaEmails;
    }

    public void setListaEmails(List<String> listaEmails) {
        this.listaEmails = listaEmails;
    }

    public boolean isFotos() {
        return fotos;
    }

    public void setFotos(boolean fotos) {
        this.fotos = fotos;
    }

    public boolean isSolicitacoes() {
        return solicitacoes;
    }

    public void setSolicitacoes(boolean solicitacoes) {
        this.solicitacoes = solicitacoes;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    /**
     * Builds a new JSONObject on each call, so the result doesn't follow later setter calls. With
     * org.json, putting a null String removes the key rather than storing null, so an unset
     * codigoFilial, codigoCheckin or modelo is simply absent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(PdfCheckinKeys.CODIGO_FILIAL   , this.codigoFilial);
        json.put(PdfCheckinKeys.CODIGO_CHECKIN  , this.codigoCheckin);
        json.put(PdfCheckinKeys.EMAIL           , this.email);
        // Empty addresses are dropped and each kept one gets a leading comma. A null element would
        // throw NullPointerException at length().
        String emails = "";
        for(String e : this.listaEmails) {
            if (e.length() > 0) {
                emails += "," + e;
            }
        }
        // Strips the single leading comma. For ["a@x", "", "b@y"] the loop builds ",a@x,b@y" and
        // this yields "a@x,b@y". An empty list, or one holding only empty strings, leaves "".
        json.put(PdfCheckinKeys.LISTA_EMAILS    , (emails.length() > 0 ? emails.substring(1) : emails));
        json.put(PdfCheckinKeys.FOTOS           , this.fotos);
        json.put(PdfCheckinKeys.SOLICITACOES    , this.solicitacoes);
        json.put(PdfCheckinKeys.MODELO          , this.modelo);

        return json;
    }

    @Override
    public String toString() {
        return "PdfCheckin [" +
                "codigoFilial=" + codigoFilial +
                ", codigoCheckin=" + codigoCheckin +
                ", email=" + email +
                ", listaEmails=" + listaEmails +
                ", fotots=" + fotos +
                ", solicitacoes=" + solicitacoes +
                ", modelo=" + modelo +
                "]";
    }
}
