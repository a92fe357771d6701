/*
 * Carries the options for a check-out PDF request and serializes them with toJson. It follows the
 * check-in request's pattern and adds an observation text and a check-out value. Setters fill the
 * fields, then toJson reads them once in a fixed order. listaEmails must be non-null before that
 * call, since it is iterated directly. Keys come from the nested key class, so each constant is
 * the field name in the produced JSON.
 */
package linx.lib.model.checkin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfCheckout {

    public static final String  BANDEIRA_MIT            = "MIT";
    public static final String  BANDEIRA_SZK            = "SZK";

    /**
     * CHECKOUT here is "CheckOut" with a capital O, while the check-in key class uses "Checkout".
     * The two key classes can't be swapped without changing the output.
     */
    public static class PdfCheckoutKeys {
        public static final String CODIGO_FILIAL        = "CodigoFilial";
        public static final String CODIGO_CHECKIN       = "CodigoCheckin";
        public static final String EMAIL                = "Email";
        public static final String LISTA_EMAILS         = "ListaEmails";
        public static final String FOTOS                = "Fotos";
        public static final String SOLICITACOES         = "Solicitacoes";
        public static final String MODELO               = "Modelo";
        public static final String OBSERVACAO           = "Observacao";
        public static final String CHECKOUT             = "CheckOut";
    }

    public PdfCheckout() {
    }

    private String codigoFilial;
    private String codigoCheckin;
    private boolean email;
    private List<String> listaEmails;
    private boolean fotos;
    private boolean solicitacoes;
    private String modelo;
    private String observacao;
    private String checkout;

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

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    /**
     * Returns a fresh JSONObject on each call. Null strings, such as an unset observacao or
     * checkout, are dropped by org.json's put, so the key is missing instead of holding null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(PdfCheckoutKeys.CODIGO_FILIAL   , this.codigoFilial);
        json.put(PdfCheckoutKeys.CODIGO_CHECKIN  , this.codigoCheckin);
        json.put(PdfCheckoutKeys.EMAIL           , this.email);
        // Skips empty entries and prefixes each kept address with a comma. An entry that is null
        // throws NullPointerException at length().
        String emails = "";
        for(String e : this.listaEmails) {
            if (e.length() > 0) {
                emails += "," + e;
            }
        }
        // Removes the leading comma. ["x@a", "y@b"] builds ",x@a,y@b" and sends "x@a,y@b". An
        // empty list sends the empty string.
        json.put(PdfCheckoutKeys.LISTA_EMAILS    , (emails.length() > 0 ? emails.substring(1) : emails));
        json.put(PdfCheckoutKeys.FOTOS           , this.fotos);
        json.put(PdfCheckoutKeys.SOLICITACOES    , this.solicitacoes);
        json.put(PdfCheckoutKeys.MODELO          , this.modelo);
        json.put(PdfCheckoutKeys.OBSERVACAO      , this.observacao);
        json.put(PdfCheckoutKeys.CHECKOUT        , this.checkout);

        return json;
    }

    /**
     * Debug text only. It prints the list in its List form, not the joined string that toJson
     * sends.
     */
    @Override
    public String toString() {
        return "PdfCheckout [" +
                "codigoFilial=" + codigoFilial +
                ", codigoCheckin=" + codigoCheckin +
                ", email=" + email +
                ", listaEmails=" + listaEmails +
                ", fotos=" + fotos +
                ", solicitacoes=" + solicitacoes +
                ", modelo=" + modelo +
                ", observacao=" + observacao +
                ", checkout=" + checkout +
                "]";
    }
}
