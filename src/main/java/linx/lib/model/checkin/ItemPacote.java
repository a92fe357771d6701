/*
 * Represents a package with a code, description, price and a list of ItemSolicitacao entries. An
 * instance is built by copying a Pacote, from JSON, or from a Parcel. It is written back out by
 * toJson or writeToParcel. ItemPacotesKeys supplies the key names for both JSON reading and
 * writing, so toJson output uses the same fields the JSON constructor requires. Nested entries are
 * delegated to ItemSolicitacao's own JSON constructor, toJson and CREATOR.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemPacote implements Parcelable {
	public String codigoPacote;
	public String descricao;
	public Double valor;
	public List<ItemSolicitacao> itensSolicitacao;
	
	/**
	 * Takes the four values from the Pacote's getters; the list is stored as returned, with no new
	 * list built here.
	 */
	public ItemPacote(Pacote pacote){
		this.setCodigoPacote(pacote.getCodigoPacote());
		this.setDescricao(pacote.getDescricao());
		this.setValor(pacote.getValor());
		this.setItensSolicitacao(pacote.getItensSolicitacao());
	}
	
	/**
	 * CodigoPacote, Descricao, Valor and Itens are all required, checked in that order, and a
	 * missing one throws naming the key. If Itens is present but not an array, for example JSON
	 * null, optJSONArray gives null and itensSolicitacao stays null.
	 */
	public ItemPacote(JSONObject jsonObj) throws JSONException {
		if(jsonObj.has(ItemPacotesKeys.CODIGO_PACOTE)){
			setCodigoPacote(jsonObj.getString(ItemPacotesKeys.CODIGO_PACOTE));
		}else{
			throw new JSONException("Missing key: \"" + ItemPacotesKeys.CODIGO_PACOTE + "\".");
		}
		if(jsonObj.has(ItemPacotesKeys.DESCRICAO)){
			setDescricao(jsonObj.getString(ItemPacotesKeys.DESCRICAO));
		}else{
			throw new JSONException("Missing key: \"" + ItemPacotesKeys.DESCRICAO + "\".");
		}
		if(jsonObj.has(ItemPacotesKeys.VALOR)){
			setValor(jsonObj.getDouble(ItemPacotesKeys.VALOR));
		}else{
			throw new JSONException("Missing key: \"" + ItemPacotesKeys.VALOR + "\".");
		}
		
		if (jsonObj.has(ItemPacotesKeys.ITENS)) {
			JSONArray jsonArray = jsonObj.optJSONArray(ItemPacotesKeys.ITENS);
			if (jsonArray != null) {
				this.setItensSolicitacao(jsonArray);
			}
		} else {
			throw new JSONException("Missing key: \""+ ItemPacotesKeys.ITENS + "\".");
		}
		
	}
	
	public String getCodigoPacote() {
		return codigoPacote;
	}

	public void setCodigoPacote(String codigoPacote) {
		this.codigoPacote = codigoPacote;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public List<ItemSolicitacao> getItensSolicitacao() {
		return itensSolicitacao;
	}

	public void setItensSolicitacao(List<ItemSolicitacao> itensSolicitacao) {
		this.itensSolicitacao = itensSolicitacao;
	}

	/**
	 * Replaces any existing list with a new one parsed element by element; an empty array gives an
	 * empty list, and a non-object element makes getJSONObject throw, aborting the whole parse.
	 */
	private void setItensSolicitacao(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		itensSolicitacao = new ArrayList<ItemSolicitacao>();
        for (int i = 0; i < length; i++) {
        	ItemSolicitacao itemSolicitacao = new ItemSolicitacao(jsonArray.getJSONObject(i));
            itensSolicitacao.add(itemSolicitacao);
        }
	}
	
	/**
	 * A null item list is written as an empty array, so the Itens key is still present for the
	 * JSON constructor to find.
	 */
	public JSONObject toJson() throws JSONException{
		JSONArray itensJsonArray = new JSONArray();
		
		if(this.itensSolicitacao != null){
			for(ItemSolicitacao item : this.itensSolicitacao){
				itensJsonArray.put(item.toJson());
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(ItemPacotesKeys.CODIGO_PACOTE, codigoPacote);
		jsonObj.put(ItemPacotesKeys.DESCRICAO, descricao);
		jsonObj.put(ItemPacotesKeys.VALOR, valor);
		jsonObj.put(ItemPacotesKeys.ITENS, itensJsonArray);
		
		return jsonObj;
	}

	private static class ItemPacotesKeys {
		public static final String CODIGO_PACOTE = "CodigoPacote";
		public static final String DESCRICAO = "Descricao";
		public static final String VALOR = "Valor";
		public static final String ITENS = "Itens";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigoPacote);
		dest.writeString(descricao);
		dest.writeDouble(valor);
		dest.writeTypedList(itensSolicitacao);
	}
	
	/**
	 * Reads in writeToParcel's order and fills a fresh list through ItemSolicitacao.CREATOR.
	 */
	public ItemPacote(Parcel in) throws JSONException {
		setCodigoPacote(in.readString());
		setDescricao(in.readString());
		setValor(in.readDouble());
		itensSolicitacao = new ArrayList<ItemSolicitacao>();
		in.readTypedList(itensSolicitacao, ItemSolicitacao.CREATOR);
	}
	
}
