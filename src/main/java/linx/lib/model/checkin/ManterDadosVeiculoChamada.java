/*
 * Request body for saving a vehicle's data. User code, branch, mode and a VeiculoCheckin are
 * gathered through setters, and toJson nests the branch and vehicle via their own toJsonObject
 * methods beside the two plain strings.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Esta classe contém a identificação do usuário, o modo, os dados da filial e os dados do veículo.
 */
public class ManterDadosVeiculoChamada {

    //<editor-fold desc="Variáveis de encapsulamento">
    private String codigoUsuario;
    private Filial filial;
    private String modo;
    private VeiculoCheckin veiculo;
    //</editor-fold>

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public String getModo() {
        return modo;
    }

    public void setModo(String modo) {
        this.modo = modo;
    }

    public VeiculoCheckin getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(VeiculoCheckin veiculo) {
        this.veiculo = veiculo;
    }

    /**
     * Both filial and veiculo must be set before calling, since either being null makes its
     * toJsonObject call throw NullPointerException. A null codigoUsuario or modo is not an error:
     * put with a null value leaves that key out, so the object then carries only the keys that
     * have values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ManterDadosVeiculoChamadaKeys.CODIGO_USUARIO, codigoUsuario);
        json.put(ManterDadosVeiculoChamadaKeys.FILIAL, filial.toJsonObject());
        json.put(ManterDadosVeiculoChamadaKeys.MODO, modo);
        json.put(ManterDadosVeiculoChamadaKeys.VEICULO, veiculo.toJsonObject());
        return json;
    }

    @Override
    public String toString() {
        return "ManterDadosVeiculoChamada{" +
                "codigoUsuario='" + codigoUsuario + '\'' +
                ", filial=" + filial +
                ", modo='" + modo + '\'' +
                ", veiculo=" + veiculo +
                '}';
    }

    /**
     * The three public names can be reused outside this class, while CODIGO_USUARIO is private and
     * visible only within this file.
     */
    public static class ManterDadosVeiculoChamadaKeys {
        private static final String CODIGO_USUARIO = "CodigoUsuario";
        public static final String FILIAL = "Filial";
        public static final String MODO = "Modo";
        public static final String VEICULO = "Veiculo";
    }

}
