/*
 * Vehicle type with its code, description and list of Visao views, parsed from JSON or filled by
 * setters. The static getCodigoParteVeiculo searches a list of types and returns a part code taken
 * from the matching type's views.
 */
package model.oficina.veiculo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém o código de identificação e a descrição do tipo de veículo, com as suas visões.
 */
public class TipoVeiculo {

    //<editor-fold desc="Variáveis de encapsulamento">
    private int codigoTipoVeiculo;
    private String descricaoTipoVeiculo;
    private List<Visao> visoesVeiculo;
    //</editor-fold>

    public TipoVeiculo(JSONObject json) throws JSONException {
        setCodigoTipoVeiculo(json.getInt("CodigoTipoVeiculo"));

        setDescricaoTipoVeiculo(json.getString("DescricaoTipoVeiculo"));

        JSONArray jsonArray = json.getJSONArray("VisoesVeiculo");
        visoesVeiculo = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            visoesVeiculo.add(new Visao(jsonArray.getJSONObject(i)));
        }
    }

    public TipoVeiculo() {
    }

    public int getCodigoTipoVeiculo() {
        return codigoTipoVeiculo;
    }

    public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
        this.codigoTipoVeiculo = codigoTipoVeiculo;
    }

    public String getDescricaoTipoVeiculo() {
        return descricaoTipoVeiculo;
    }

    public void setDescricaoTipoVeiculo(String descricaoTipoVeiculo) {
        this.descricaoTipoVeiculo = descricaoTipoVeiculo;
    }

    public List<Visao> getVisoesVeiculo() {
        return visoesVeiculo;
    }

    public void setVisoesVeiculo(List<Visao> visoesVeiculo) {
        this.visoesVeiculo = visoesVeiculo;
    }

    /**
     * Takes the first type whose code matches and returns the code of the first part of its first
     * view, or -1 when no type matches. For example, with types coded 3 and 7, asking for 7 reads
     * type 7's first view and then its first part, while asking for 9 returns -1. A matching type
     * with an empty views list makes get(0) throw IndexOutOfBoundsException.
     */
    public static int getCodigoParteVeiculo(List<TipoVeiculo> tiposVeiculo, int codigoTipoVeiculo) {

        for (TipoVeiculo tipo : tiposVeiculo) {
            if (tipo.getCodigoTipoVeiculo() == codigoTipoVeiculo) {
                return tipo.getVisoesVeiculo().get(0).getPartesVeiculo().get(0).getCodigoParteVeiculo();
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        return descricaoTipoVeiculo;
    }

}
