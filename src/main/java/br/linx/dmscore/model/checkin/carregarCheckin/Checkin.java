/*
 * Check-in header with its requests. It exists both as Gson JSON under the PascalCase keys and as
 * an Android Parcelable for passing between screens. The parcel constructor and writeToParcel move
 * the same eleven values in the same order. codigoConsultor, nomeConsultor, chassiManter and
 * quilometragem have no getter but still travel in both formats.
 */
package br.linx.dmscore.model.checkin.carregarCheckin;

import android.os.Parcel;
import android.os.Parcelable;

import br.linx.dmscore.model.solicitacao.Solicitacao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-in no formato Gson (chaves do Checkin.toJson do linx.lib): identificação, veículo e
 * solicitações, que o módulo de orçamento lê e devolve.
 */
public class Checkin implements Parcelable {

	@SerializedName("CodigoCheckin")
	private int codigoCheckin;

	@SerializedName("CodigoAgenda")
	private String codigoAgenda;

	@SerializedName("CodigoClienteManter")
	private int codigoClienteManter;

	@SerializedName("CodigoConsultor")
	private String codigoConsultor;

	@SerializedName("NomeConsultor")
	private String nomeConsultor;

	@SerializedName("Proprietario")
	private String proprietario;

	@SerializedName("PlacaVeiculo")
	private String placaVeiculo;

	@SerializedName("Veiculo")
	private String veiculo;

	@SerializedName("ChassiManter")
	private String chassiManter;

	@SerializedName("Quilometragem")
	private Integer quilometragem;

	@SerializedName("Solicitacoes")
	private List<Solicitacao> solicitacoes = new ArrayList<>();

	/**
	 * Gson builds instances through this no-arg constructor, so the solicitacoes initialiser runs
	 * and the list is non-null before the JSON fills it.
	 */
	public Checkin() {
	}

	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public String getCodigoAgenda() {
		return codigoAgenda;
	}

	public int getCodigoClienteManter() {
		return codigoClienteManter;
	}

	public String getProprietario() {
		return proprietario;
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public String getVeiculo() {
		return veiculo;
	}

	public List<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	/**
	 * Replaces the list reference with the one given, so the caller's list becomes this check-in's
	 * list.
	 */
	public void setSolicitacoes(List<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	protected Checkin(Parcel in) {
		codigoCheckin = in.readInt();
		codigoAgenda = in.readString();
		codigoClienteManter = in.readInt();
		codigoConsultor = in.readString();
		nomeConsultor = in.readString();
		proprietario = in.readString();
		placaVeiculo = in.readString();
		veiculo = in.readString();
		chassiManter = in.readString();
		// readValue and writeValue keep a null quilometragem null across the parcel.
		quilometragem = (Integer) in.readValue(Integer.class.getClassLoader());
		// Java runs field initialisers before this constructor body, so readTypedList fills the
		// empty list already created. Each element is rebuilt by Solicitacao.CREATOR.
		in.readTypedList(solicitacoes, Solicitacao.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(codigoCheckin);
		dest.writeString(codigoAgenda);
		dest.writeInt(codigoClienteManter);
		dest.writeString(codigoConsultor);
		dest.writeString(nomeConsultor);
		dest.writeString(proprietario);
		dest.writeString(placaVeiculo);
		dest.writeString(veiculo);
		dest.writeString(chassiManter);
		dest.writeValue(quilometragem);
		// Written last, after the scalar fields, matching where the parcel constructor reads it.
		dest.writeTypedList(solicitacoes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild Checkin objects from a parcel.
	 */
	public static final Creator<Checkin> CREATOR = new Creator<Checkin>() {
		@Override
		public Checkin createFromParcel(Parcel in) {
			return new Checkin(in);
		}

		@Override
		public Checkin[] newArray(int size) {
			return new Checkin[size];
		}
	};
}
