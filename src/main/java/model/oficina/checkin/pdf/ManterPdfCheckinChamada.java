/*
 * Builds the JSON body of a check-in PDF call. The caller sets branch and check-in codes, flags
 * for photos, requests and e-mail sending, and a string of extra addresses. toJson then copies
 * each field under its key. There is no parsing or validation, so values go out exactly as set.
 */
package model.oficina.checkin.pdf;

import org.json.JSONException;
import org.json.JSONObject;

public class ManterPdfCheckinChamada {

    /**
     * Private, so these names are used only by toJson. UTILIZA_EMAIL_CADASTRO writes the
     * utilizarEmailCadastro field under "EnviarEmailCadastro", a name that doesn't match the
     * field.
     */
    private static class ManterPdfCheckinChamadaKeys {
        private static final String CODIGO_FILIAL           = "CodigoFilial";
        private static final String CODIGO_CHECKIN          = "CodigoCheckin";
        private static final String FOTOS                   = "Fotos";
        private static final String SOLICITACOES            = "Solicitacoes";
        private static final String ENVIAR_EMAIL            = "EnviarEmail";
        private static final String UTILIZA_EMAIL_CADASTRO  = "EnviarEmailCadastro";
        private static final String OUTROS_EMAIL            = "OutrosEmails";
    }

    private String  codigoFilial;
    private String  codigoCheckin;
    private boolean fotos;
    private boolean solicitacoes;
    private boolean enviarEmail;
    private boolean utilizarEmailCadastro;
    /**
     * Already a single string and sent unchanged. Unlike the list-based check-in and check-out PDF
     * models, nothing here joins entries or drops empty ones.
     */
    private String  outrosEmails;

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

    public boolean isEnviarEmail() {
        return enviarEmail;
    }

    public void setEnviarEmail(boolean enviarEmail) {
        this.enviarEmail = enviarEmail;
    }

    public boolean isUtilizarEmailCadastro() {
        return utilizarEmailCadastro;
    }

    public void setUtilizarEmailCadastro(boolean utilizarEmailCadastro) {
        this.utilizarEmailCadastro = utilizarEmailCadastro;
    }

    public String getOutrosEmails() {
        return outrosEmails;
    }

    public void setOutrosEmails(String outrosEmails) {
        this.outrosEmails = outrosEmails;
    }

    /**
     * Writes all seven fields into a new object in one pass. The four booleans are always present
     * and are false when unset. With org.json, a null codigoFilial, codigoCheckin or outrosEmails
     * removes the key instead of writing null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonCheckinChamada = new JSONObject();

        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.CODIGO_FILIAL, this.codigoFilial);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.CODIGO_CHECKIN, this.codigoCheckin);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.FOTOS, this.fotos);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.SOLICITACOES, this.solicitacoes);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.ENVIAR_EMAIL, this.enviarEmail);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.UTILIZA_EMAIL_CADASTRO, this.utilizarEmailCadastro);
        jsonCheckinChamada.put(ManterPdfCheckinChamadaKeys.OUTROS_EMAIL, this.outrosEmails);

        return jsonCheckinChamada;
    }
}
