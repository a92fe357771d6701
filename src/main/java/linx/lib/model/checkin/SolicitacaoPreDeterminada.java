/*
 * Models a predefined request: a description, a classification type, a service type code and a
 * list of Solicitacao items. It can be built empty, from a JSON object, or from an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the four values in the same order, since a
 * Parcel is read back strictly in sequence. Building the item list from JSON is left to
 * Solicitacao.initSolicitacaoPreDeterminada, one call per array element.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitacaoPreDeterminada implements Parcelable {
	
	private String descricaoSolicitacao;
	private String tipoClassificacao;
	private String codigoTipoServico;
	private List<Solicitacao> solicitacoes;

	
	/**
	 * Only this constructor starts with an empty list. The other two set the list from their
	 * input.
	 */
	public SolicitacaoPreDeterminada() {
		this.solicitacoes = new ArrayList<Solicitacao>();
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them. If a null list was written,
	 * readArrayList gives back null, so the list can be null after unparcelling.
	 */
	public SolicitacaoPreDeterminada(Parcel src) {
		setDescricaoSolicitacao(src.readString());
		setTipoClassificacao(src.readString());
		setCodigoTipoServico(src.readString());
		setSolicitacoes(src.readArrayList(SolicitacaoPreDeterminada.class.getClassLoader()));
	}
	
	/**
	 * Checks each key before reading it, so a missing key raises a JSONException that names it.
	 * The list is filled last, through the JSONArray overload of setSolicitacoes.
	 */
	public SolicitacaoPreDeterminada(JSONObject json) throws JSONException {
		if (!json.has(SolicitacaoPreDeterminadaKeys.DESCRICAO_SOLICITACAO))		throw new JSONException("Missing key: \"" + SolicitacaoPreDeterminadaKeys.DESCRICAO_SOLICITACAO + "\".");
		setDescricaoSolicitacao(json.getString(SolicitacaoPreDeterminadaKeys.DESCRICAO_SOLICITACAO));
		if (!json.has(SolicitacaoPreDeterminadaKeys.TIPO_CLASSIFICACAO))		throw new JSONException("Missing key: \"" + SolicitacaoPreDeterminadaKeys.TIPO_CLASSIFICACAO + "\".");
		setTipoClassificacao(json.getString(SolicitacaoPreDeterminadaKeys.TIPO_CLASSIFICACAO));
		if (!json.has(SolicitacaoPreDeterminadaKeys.CODIGO_TIPO_SERVICO))		throw new JSONException("Missing key: \"" + SolicitacaoPreDeterminadaKeys.CODIGO_TIPO_SERVICO + "\".");
		setCodigoTipoServico(json.getString(SolicitacaoPreDeterminadaKeys.CODIGO_TIPO_SERVICO));
		if (!json.has(SolicitacaoPreDeterminadaKeys.SOLICITACOES))		throw new JSONException("Missing key: \"" + SolicitacaoPreDeterminadaKeys.SOLICITACOES + "\".");
		setSolicitacoes(json.getJSONArray(SolicitacaoPreDeterminadaKeys.SOLICITACOES));
	}
	
	public String getDescricaoSolicitacao() {
		return descricaoSolicitacao;
	}

	public void setDescricaoSolicitacao(String descricaoSolicitacao) {
		this.descricaoSolicitacao = descricaoSolicitacao;
	}

	public String getTipoClassificacao() {
		return tipoClassificacao;
	}

	public void setTipoClassificacao(String tipoClassificacao) {
		this.tipoClassificacao = tipoClassificacao;
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public void setCodigoTipoServico(String codigoTipoServico) {
		this.codigoTipoServico = codigoTipoServico;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	/**
	 * Stores the given list reference as it is, without copying it.
	 */
	public void setSolicitacoes(List<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}
	
	/**
	 * Always replaces the current list with a new one, even when the array is empty. getJSONObject
	 * throws if any element is not a JSON object, and then the field is left holding only the
	 * items converted so far.
	 */
	public void setSolicitacoes(JSONArray jsonArray) throws JSONException {
		solicitacoes = new ArrayList<Solicitacao>();
		
		int jsonArrayLength = jsonArray.length();
		for (int i = 0; i < jsonArrayLength; i++) {
			JSONObject jsonItem = jsonArray.getJSONObject(i);
			Solicitacao s = Solicitacao.initSolicitacaoPreDeterminada(jsonItem);
			solicitacoes.add(s);
		}
	}

	@Override
	public String toString() {
		return "SolicitacaoPreDeterminadas [descricaoSolicitacao="
				+ descricaoSolicitacao + ", tipoClassificacao="
				+ tipoClassificacao + ", codigoTipoServico="
				+ codigoTipoServico + ", solicitacoes=" + solicitacoes + "]";
	}
	
	private static class SolicitacaoPreDeterminadaKeys {
		public static final String DESCRICAO_SOLICITACAO = "DescricaoSolicitacao"; 
		public static final String TIPO_CLASSIFICACAO = "TipoClassificacao"; 
		public static final String CODIGO_TIPO_SERVICO = "CodigoTipoServico"; 
		public static final String SOLICITACOES = "Solicitacoes"; 
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(descricaoSolicitacao);
		dest.writeString(tipoClassificacao);
		dest.writeString(codigoTipoServico);
		// The list must be written last, because the Parcel constructor reads it after the three
		// strings.
		dest.writeList(solicitacoes);
	}
	
	/**
	 * Android uses this to rebuild instances and arrays when reading from a Parcel. It delegates
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SolicitacaoPreDeterminada> CREATOR = new Parcelable.Creator<SolicitacaoPreDeterminada>() {
		public SolicitacaoPreDeterminada createFromParcel(Parcel src) {
			return new SolicitacaoPreDeterminada(src);
		}
		
		public SolicitacaoPreDeterminada[] newArray(int size) {
			return new SolicitacaoPreDeterminada[size];
		}
	};
}
