/*
 * Holds one vehicle part read from the service JSON: a code, a description and the rectangles
 * (Regiao) that mark it on a view image. Visao builds one part per entry of its PartesVeiculo
 * array.
 */
package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe contém os códigos que identificam os itens do veículo.
 */
public class ParteVeiculo {

    //<editor-fold desc="Variáveis de encapsulamento">
    private int codigoParteVeiculo;
    private String descricaoParteVeiculo;
    private List<Regiao> regioes;
    //</editor-fold>

    public ParteVeiculo(JSONObject json) throws JSONException {
        // All three keys are required; a missing one throws JSONException, as does a region
        // missing any of its four keys, so no half-built part is returned.
        setCodigoParteVeiculo(json.getInt("CodigoParteVeiculo"));
        setDescricaoParteVeiculo(json.getString("DescricaoParteVeiculo"));
        regioes = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("Regioes");
        // Regions keep the array order; an empty array gives an empty list.
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            regioes.add(new Regiao(jsonArray.getJSONObject(i)));
        }
    }

    /**
     * Leaves regioes null until setRegioes.
     */
    public ParteVeiculo() {
    }

    public int getCodigoParteVeiculo() {
        return codigoParteVeiculo;
    }

    public void setCodigoParteVeiculo(int codigoParteVeiculo) {
        this.codigoParteVeiculo = codigoParteVeiculo;
    }

    public String getDescricaoParteVeiculo() {
        return descricaoParteVeiculo;
    }

    public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
        this.descricaoParteVeiculo = descricaoParteVeiculo;
    }

    /**
     * Returns the stored list itself, so changes made through it change this part.
     */
    public List<Regiao> getRegioes() {
        return regioes;
    }

    public void setRegioes(List<Regiao> regioes) {
        this.regioes = regioes;
    }

    @Override
    public String toString() {
        return "ParteVeiculo [codigoParteVeiculo=" + codigoParteVeiculo + ", descricaoParteVeiculo=" + descricaoParteVeiculo
                + ", regioes=" + regioes + "]";
    }

}
