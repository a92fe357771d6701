/*
 * Solicitation item that moves two ways: Gson reads it from JSON, and Android's Parcel mechanism
 * copies it between components. Quantity, unit value and total are kept as text. getTotal
 * multiplies the first two on each call, and setQuantidadeItem stores the new quantity then
 * rewrites totalItem from getTotal. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order.
 */
package br.linx.dmscore.model.solicitacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Item (peça ou serviço) de uma solicitação no formato Gson, com as chaves do ItemSolicitacao
 * do linx.lib. Valores e quantidades vêm como texto decimal.
 */
public class ItemSolicitacao implements Parcelable {

	@SerializedName("CodigoItem")
	private String codigoItem;

	@SerializedName("DescricaoItem")
	private String descricaoItem;

	@SerializedName("TipoItem")
	private TipoItem tipoItem;

	@SerializedName("NroLancamento")
	private int nroLancamento;

	@SerializedName("ValorUnitario")
	private String valorUnitario;

	@SerializedName("QuantidadeItem")
	private String quantidadeItem;

	@SerializedName("TotalItem")
	private String totalItem;

	@SerializedName("CodigoPacote")
	private String codigoPacote;

	@SerializedName("Situacao")
	private int situacao;

	@SerializedName("CodigoPecaPublico")
	private String codigoPecaPublico;

	@SerializedName("CodigoServicoPublico")
	private String codigoServicoPublico;

	@SerializedName("Excluida")
	private boolean excluida;

	@SerializedName("CodigoExclusao")
	private int codigoExclusao;

	@SerializedName("DescricaoExclusao")
	private String descricaoExclusao;

	@SerializedName("DataExclusao")
	private String dataExclusao;

	public String getCodigoItem() {
		return codigoItem;
	}

	public String getDescricaoItem() {
		return descricaoItem;
	}

	public TipoItem getTipoItem() {
		return tipoItem;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public String getQuantidadeItem() {
		return quantidadeItem;
	}

	public void setQuantidadeItem(String quantidadeItem) {
		this.quantidadeItem = quantidadeItem;
		// Must run after the quantity is assigned, since getTotal reads quantidadeItem. For
		// example, quantity "2" with unit value "10,50" stores "21.0", and an excluded item stores
		// "0.0".
		this.totalItem = String.valueOf(getTotal());
	}

	public String getTotalItem() {
		return totalItem;
	}

	public boolean isExcluida() {
		return excluida;
	}

	/**
	 * Does not refresh totalItem: getTotal reflects the change at once, but totalItem keeps its
	 * old text until setQuantidadeItem runs again.
	 */
	public void setExcluida(boolean excluida) {
		this.excluida = excluida;
	}

	/**
	 * Quantidade vezes valor unitário (vírgula ou ponto decimal); um item excluído vale 0.
	 */
	public double getTotal() {
		// Exclusion overrides any values, so an excluded item adds nothing to a sum of totals.
		if (excluida) return 0;
		return numero(quantidadeItem) * numero(valorUnitario);
	}

	private static double numero(String texto) {
		// Null or blank text counts as 0, so an item missing a quantity or price totals 0 instead
		// of throwing.
		if (texto == null || texto.trim().isEmpty()) return 0;
		// Comma becomes a dot before parsing, so "1,5" reads as 1.5. Text with a thousands
		// separator, such as "1.234,56", becomes "1.234.56" and throws NumberFormatException.
		return Double.parseDouble(texto.trim().replace(",", "."));
	}

	protected ItemSolicitacao(Parcel in) {
		codigoItem = in.readString();
		descricaoItem = in.readString();
		// tipoItem travels as the string from type(), or null when unset, and is rebuilt here
		// through TipoItem.fromString.
		tipoItem = TipoItem.fromString(in.readString());
		nroLancamento = in.readInt();
		valorUnitario = in.readString();
		quantidadeItem = in.readString();
		totalItem = in.readString();
		codigoPacote = in.readString();
		situacao = in.readInt();
		codigoPecaPublico = in.readString();
		codigoServicoPublico = in.readString();
		// excluida travels as an int, 1 or 0, and any value other than 1 reads back as false.
		excluida = in.readInt() == 1;
		codigoExclusao = in.readInt();
		descricaoExclusao = in.readString();
		dataExclusao = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigoItem);
		dest.writeString(descricaoItem);
		dest.writeString(tipoItem != null ? tipoItem.type() : null);
		dest.writeInt(nroLancamento);
		dest.writeString(valorUnitario);
		dest.writeString(quantidadeItem);
		dest.writeString(totalItem);
		dest.writeString(codigoPacote);
		dest.writeInt(situacao);
		dest.writeString(codigoPecaPublico);
		dest.writeString(codigoServicoPublico);
		dest.writeInt(excluida ? 1 : 0);
		dest.writeInt(codigoExclusao);
		dest.writeString(descricaoExclusao);
		dest.writeString(dataExclusao);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android rebuilds instances and arrays from a Parcel through this field, which must be
	 * public, static and named CREATOR.
	 */
	public static final Creator<ItemSolicitacao> CREATOR = new Creator<ItemSolicitacao>() {
		@Override
		public ItemSolicitacao createFromParcel(Parcel in) {
			return new ItemSolicitacao(in);
		}

		@Override
		public ItemSolicitacao[] newArray(int size) {
			return new ItemSolicitacao[size];
		}
	};
}
