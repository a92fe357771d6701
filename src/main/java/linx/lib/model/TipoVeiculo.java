/*
 * Models a vehicle type as a code, a description and an ordered list of Visao views, filled either
 * through setters or from a JSON object whose VisoesVeiculo array is converted element by element.
 */
package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipoVeiculo {
	private int codigoTipoVeiculo;
	private String descricaoTipoVeiculo;
    private List<Visao> visoesVeiculo;

    /**
     * Reads CodigoTipoVeiculo, DescricaoTipoVeiculo and VisoesVeiculo; org.json throws
     * JSONException when any of these keys is missing. Array order is kept.
     */
    public TipoVeiculo(JSONObject json) throws JSONException{
        this.setCodigoTipoVeiculo(json.getInt("CodigoTipoVeiculo"));
        this.setDescricaoTipoVeiculo(json.getString("DescricaoTipoVeiculo"));
        JSONArray resource = json.getJSONArray("VisoesVeiculo");
        this.visoesVeiculo = new ArrayList<Visao>();
        for(int i = 0, size = resource.length(); i < size; i++){
            JSONObject objectInArray = resource.getJSONObject(i);
            this.visoesVeiculo.add(new Visao(objectInArray));
        }
    }

	/**
	 * Leaves visoesVeiculo null until setVisoesVeiculo is called.
	 */
	public TipoVeiculo () {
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

    @Override
    public String toString() {
        return descricaoTipoVeiculo;
    }

    /**
     * Returns the code of the first part in the first view of the first type matching tipoVeiculo,
     * or -1 when no type matches. With tipoVeiculoDemo's list, code 1 gives 1 and code 2 gives -1.
     */
    public static int getCodigoParteVeiculo (List<TipoVeiculo> tipos, int tipoVeiculo) {
        for(TipoVeiculo t : tipos) {
            if(t.getCodigoTipoVeiculo() == tipoVeiculo)
                return t.getVisoesVeiculo().get(0).getPartesVeiculo().get(0).getCodigoParteVeiculo();
        }
        return -1;
    }
}
