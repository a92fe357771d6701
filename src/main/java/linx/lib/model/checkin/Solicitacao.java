/*
 * Holds one customer request of a check-in with its items, created from server JSON, from a
 * predetermined template, empty, or from a Parcel. Every construction path starts from the
 * no-argument constructor, so the item list exists before anything is added. getValorTotal derives
 * the total from the items on each call and toJson writes it as ValorTotal, so the total is never
 * stored.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Solicitação do cliente no check-in: descrição, tipo de serviço e itens (peças e serviços).
 * editavel diz se o consultor pode alterá-la; excluida marca uma solicitação removida.
 */
public class Solicitacao implements Parcelable {

	private String descricaoSolicitacao;
	private String codigoTipoServico;
	private List<ItemSolicitacao> itensSolicitacao;
	private boolean editavel;
	private boolean excluida;

	/**
	 * Gives a non-null, mutable list that getItensSolicitacao hands out directly, so callers add
	 * and remove items on this object's own list.
	 */
	public Solicitacao() {
		itensSolicitacao = new ArrayList<>();
	}

	/**
	 * DescricaoSolicitacao and ItensSolicitacao are required; the other keys are optional.
	 */
	public Solicitacao(JSONObject json) throws JSONException {
		this();
		if (!json.has(SolicitacaoKeys.DESCRICAO_SOLICITACAO)) throw new JSONException("Missing key: \"" + SolicitacaoKeys.DESCRICAO_SOLICITACAO + "\".");
		descricaoSolicitacao = json.getString(SolicitacaoKeys.DESCRICAO_SOLICITACAO);
		// A null or absent service type leaves codigoTipoServico null instead of the text "null"
		// that getString returns for a JSON null.
		if (json.has(SolicitacaoKeys.CODIGO_TIPO_SERVICO) && !json.isNull(SolicitacaoKeys.CODIGO_TIPO_SERVICO)) {
			codigoTipoServico = json.getString(SolicitacaoKeys.CODIGO_TIPO_SERVICO);
		}
		editavel = json.optBoolean(SolicitacaoKeys.EDITAVEL, false);
		excluida = json.optBoolean(SolicitacaoKeys.EXCLUIDA, false);
		// Items are required here but optional in initSolicitacaoPreDeterminada; an empty array is
		// accepted and gives a request with no items.
		if (!json.has(SolicitacaoKeys.ITENS_SOLICITACAO)) throw new JSONException("Missing key: \"" + SolicitacaoKeys.ITENS_SOLICITACAO + "\".");
		JSONArray jItens = json.getJSONArray(SolicitacaoKeys.ITENS_SOLICITACAO);
		for (int i = 0; i < jItens.length(); i++) {
			itensSolicitacao.add(new ItemSolicitacao(jItens.getJSONObject(i)));
		}
	}

	/**
	 * Request of a predetermined template: DescricaoSolicitacao is required; the service type and
	 * items are taken when present. It starts editable, like a request typed by the user.
	 */
	public static Solicitacao initSolicitacaoPreDeterminada(JSONObject json) throws JSONException {
		Solicitacao solicitacao = new Solicitacao();
		if (!json.has(SolicitacaoKeys.DESCRICAO_SOLICITACAO)) throw new JSONException("Missing key: \"" + SolicitacaoKeys.DESCRICAO_SOLICITACAO + "\".");
		solicitacao.descricaoSolicitacao = json.getString(SolicitacaoKeys.DESCRICAO_SOLICITACAO);
		if (json.has(SolicitacaoKeys.CODIGO_TIPO_SERVICO) && !json.isNull(SolicitacaoKeys.CODIGO_TIPO_SERVICO)) {
			solicitacao.codigoTipoServico = json.getString(SolicitacaoKeys.CODIGO_TIPO_SERVICO);
		}
		// optJSONArray returns null when the key is absent or not an array, so such a template
		// yields an empty item list instead of failing.
		JSONArray jItens = json.optJSONArray(SolicitacaoKeys.ITENS_SOLICITACAO);
		if (jItens != null) {
			for (int i = 0; i < jItens.length(); i++) {
				solicitacao.itensSolicitacao.add(new ItemSolicitacao(jItens.getJSONObject(i)));
			}
		}
		// Editavel and Excluida in the template JSON are ignored: editavel is forced to true and
		// excluida stays false.
		solicitacao.editavel = true;
		return solicitacao;
	}

	public String getDescricaoSolicitacao() {
		return descricaoSolicitacao;
	}

	public void setDescricaoSolicitacao(String descricaoSolicitacao) {
		this.descricaoSolicitacao = descricaoSolicitacao;
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public void setCodigoTipoServico(String codigoTipoServico) {
		this.codigoTipoServico = codigoTipoServico;
	}

	public List<ItemSolicitacao> getItensSolicitacao() {
		return itensSolicitacao;
	}

	public boolean isEditavel() {
		return editavel;
	}

	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	public boolean isExcluida() {
		return excluida;
	}

	public void setExcluida(boolean excluida) {
		this.excluida = excluida;
	}

	/**
	 * Sum of the items' totals as decimal text ("120.5"); excluded items do not count.
	 */
	public String getValorTotal() {
		// Sums in double, so binary rounding can show, e.g. "0.1" plus "0.2" gives
		// "0.30000000000000004". An empty list or all items excluded yields "0.0", and a null or
		// non-numeric item total makes parseDouble throw.
		double total = 0;
		for (ItemSolicitacao item : itensSolicitacao) {
			if (!item.isExcluida()) total += Double.parseDouble(item.getTotalItem());
		}
		return String.valueOf(total);
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jItens = new JSONArray();
		for (ItemSolicitacao item : itensSolicitacao) jItens.put(item.toJson());
		JSONObject json = new JSONObject();
		json.put(SolicitacaoKeys.DESCRICAO_SOLICITACAO, descricaoSolicitacao);
		// A null service type is sent as "" so the key is always present, unlike a null
		// description, which org.json's put removes.
		json.put(SolicitacaoKeys.CODIGO_TIPO_SERVICO, codigoTipoServico != null ? codigoTipoServico : "");
		json.put(SolicitacaoKeys.EDITAVEL, editavel);
		json.put(SolicitacaoKeys.EXCLUIDA, excluida);
		// Recomputed from the current items at this moment, so every non-excluded item's total
		// must parse as a number for toJson to succeed.
		json.put(SolicitacaoKeys.VALOR_TOTAL, getValorTotal());
		json.put(SolicitacaoKeys.ITENS_SOLICITACAO, jItens);
		return json;
	}

	protected Solicitacao(Parcel in) {
		this();
		descricaoSolicitacao = in.readString();
		codigoTipoServico = in.readString();
		// Booleans travel as ints 1 and 0; each read must match the order of writeToParcel field
		// by field.
		editavel = in.readInt() == 1;
		excluida = in.readInt() == 1;
		in.readTypedList(itensSolicitacao, ItemSolicitacao.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(descricaoSolicitacao);
		dest.writeString(codigoTipoServico);
		dest.writeInt(editavel ? 1 : 0);
		dest.writeInt(excluida ? 1 : 0);
		dest.writeTypedList(itensSolicitacao);
	}

	@Override
	public int describeContents() {
		return 0;
	}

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

	private static class SolicitacaoKeys {
		private static final String DESCRICAO_SOLICITACAO = "DescricaoSolicitacao";
		private static final String CODIGO_TIPO_SERVICO = "CodigoTipoServico";
		private static final String ITENS_SOLICITACAO = "ItensSolicitacao";
		private static final String EDITAVEL = "Editavel";
		private static final String EXCLUIDA = "Excluida";
		private static final String VALOR_TOTAL = "ValorTotal";
	}
}
