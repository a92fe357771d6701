/*
 * Carries one check-in request: a description, a service type code, a list of items and two flags.
 * Gson fills it from the capitalised JSON keys, and it moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same six fields in the same
 * order, so a field added to one must be added at the same position in the other.
 */
package br.linx.dmscore.model.solicitacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Solicitação do check-in no formato Gson (mesmas chaves da Solicitacao do linx.lib).
 */
public class Solicitacao implements Parcelable {

	@SerializedName("DescricaoSolicitacao")
	private String descricaoSolicitacao;

	@SerializedName("CodigoTipoServico")
	private String codigoTipoServico;

	/**
	 * The list starts empty rather than null, which the Parcel constructor needs because
	 * readTypedList fills the list it is given. When the JSON has no ItensSolicitacao key, this
	 * empty list stays in place.
	 */
	@SerializedName("ItensSolicitacao")
	private List<ItemSolicitacao> itensSolicitacao = new ArrayList<>();

	@SerializedName("Editavel")
	private boolean editavel;

	@SerializedName("Excluida")
	private boolean excluida;

	@SerializedName("ValorTotal")
	private String valorTotal;

	public Solicitacao() {
	}

	public String getDescricaoSolicitacao() {
		return descricaoSolicitacao;
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public List<ItemSolicitacao> getItensSolicitacao() {
		return itensSolicitacao;
	}

	public boolean isEditavel() {
		return editavel;
	}

	public boolean isExcluida() {
		return excluida;
	}

	/**
	 * Soma dos totais dos itens, como texto decimal ("120.5"); sem itens, o valor recebido.
	 */
	public String getValorTotal() {
		// With no items the received text is returned as is, for example "35" gives "35", and a
		// null value gives "0.0".
		if (itensSolicitacao == null || itensSolicitacao.isEmpty()) return valorTotal != null ? valorTotal : "0.0";
		double total = 0;
		// The sum is a double and becomes its decimal text, so items totalling 100.0 and 20.5 give
		// "120.5", and the received ValorTotal is ignored.
		for (ItemSolicitacao item : itensSolicitacao) total += item.getTotal();
		return String.valueOf(total);
	}

	protected Solicitacao(Parcel in) {
		descricaoSolicitacao = in.readString();
		codigoTipoServico = in.readString();
		// Reads the fields back in exactly the order writeToParcel wrote them; a mismatch would
		// shift every later read.
		in.readTypedList(itensSolicitacao, ItemSolicitacao.CREATOR);
		// Booleans travel as 1 or 0, and any other int reads as false.
		editavel = in.readInt() == 1;
		excluida = in.readInt() == 1;
		valorTotal = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor field for field.
		dest.writeString(descricaoSolicitacao);
		dest.writeString(codigoTipoServico);
		dest.writeTypedList(itensSolicitacao);
		dest.writeInt(editavel ? 1 : 0);
		dest.writeInt(excluida ? 1 : 0);
		dest.writeString(valorTotal);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses CREATOR to rebuild a Solicitacao from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<Solicitacao> CREATOR = new Creator<Solicitacao>() {
		@Override
		public Solicitacao createFromParcel(Parcel in) {
			return new Solicitacao(in);
		}

		@Override
		public Solicitacao[] newArray(int size) {
			return new Solicitacao[size];
		}
	};
}
