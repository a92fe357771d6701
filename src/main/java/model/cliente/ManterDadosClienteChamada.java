/*
 * Bundles a user code, a mode string, a Cliente and a Filial into one JSON object under four
 * capitalized keys. Both the Cliente and the Filial must be set before toJson is called, since it
 * calls toJsonObject on each without a null check.
 */
package model.cliente;

import model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class ManterDadosClienteChamada {

    private String codigoUsuario;
    private String modo;
    private Cliente cliente;
    private Filial filial;

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    /**
     * The Cliente part depends on its checkin flag: when true it carries a numeric CodigoCliente
     * and Cgccpf, otherwise nroNegocio, Ramal and CgcCpf. A null user code or mode leaves that key
     * out, as org.json drops null values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ChamadaManterDadosClienteKeys.CODIGO_USUARIO, getCodigoUsuario());
        jsonObject.put(ChamadaManterDadosClienteKeys.MODO, getModo());
        jsonObject.put(ChamadaManterDadosClienteKeys.CLIENTE, getCliente().toJsonObject());
        jsonObject.put(ChamadaManterDadosClienteKeys.FILIAL, getFilial().toJsonObject());
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ManterDadosClienteChamada [codigoUsuario=" + codigoUsuario + ", modo="
                + modo + ", cliente=" + cliente + ", filial=" + filial
                + "]";
    }

    private static class ChamadaManterDadosClienteKeys {
        private static final String CODIGO_USUARIO = "CodigoUsuario";
        private static final String MODO = "Modo";
        private static final String CLIENTE = "Cliente";
        private static final String FILIAL = "Filial";
    }

}
