/*
 * Models one checklist item that can be marked OK or needing repair; it is read from JSON, written
 * back to JSON in two forms and passed between Android components as a Parcelable. The JSON reader
 * fills only the item code, description, marks and observation, while the category title and code,
 * the wear flag and the evidence list come through setters. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, including the flag that
 * says whether an evidence list follows.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item de checklist marcado como OK ou Reparar, com a observação (código do problema) e as
 * evidências ligadas a ele. Na lista achatada da tela, a entrada de cabeçalho de uma categoria só
 * tem título e código da categoria.
 */
public class ItemChecklistApollo implements Parcelable {

	/**
	 * Category fields filled by setters only; neither JSON form writes them.
	 */
	private String tituloCategoria;
	private int codigoCategoria;
	private int codigoItemChecklist;
	private String descricaoItem;
	private boolean ok;
	private boolean reparar;
	/**
	 * Null when the JSON key is absent or holds JSON null; sent back as an empty string.
	 */
	private String observacao;
	private boolean itemDesgaste;
	/**
	 * Stays null unless set or read from a parcel that carried a list; only the parcel form keeps
	 * it, as no JSON form writes it.
	 */
	private List<Evidencia> evidencias;

	public ItemChecklistApollo() {
	}

	/**
	 * CodigoItemChecklist is required; DescricaoItem, Ok, Reparar and Observacao are optional.
	 */
	public ItemChecklistApollo(JSONObject json) throws JSONException {
		if (!json.has(ItemChecklistApolloKeys.CODIGO_ITEM_CHECKLIST)) throw new JSONException("Missing key: \"" + ItemChecklistApolloKeys.CODIGO_ITEM_CHECKLIST + "\".");
		codigoItemChecklist = json.getInt(ItemChecklistApolloKeys.CODIGO_ITEM_CHECKLIST);
		// Read only when present, so descricaoItem stays null otherwise; a JSON null here would
		// become the text "null".
		if (json.has(ItemChecklistApolloKeys.DESCRICAO_ITEM)) descricaoItem = json.getString(ItemChecklistApolloKeys.DESCRICAO_ITEM);
		// Absent marks default to false; the two marks are read independently, with no check
		// between them.
		ok = json.optBoolean(ItemChecklistApolloKeys.OK, false);
		reparar = json.optBoolean(ItemChecklistApolloKeys.REPARAR, false);
		// The isNull guard keeps a JSON null from turning into the text "null" in the observation.
		if (json.has(ItemChecklistApolloKeys.OBSERVACAO) && !json.isNull(ItemChecklistApolloKeys.OBSERVACAO)) {
			observacao = json.getString(ItemChecklistApolloKeys.OBSERVACAO);
		}
	}

	public String getTituloCategoria() {
		return tituloCategoria;
	}

	public void setTituloCategoria(String tituloCategoria) {
		this.tituloCategoria = tituloCategoria;
	}

	public int getCodigoCategoria() {
		return codigoCategoria;
	}

	public void setCodigoCategoria(int codigoCategoria) {
		this.codigoCategoria = codigoCategoria;
	}

	public int getCodigoItemChecklist() {
		return codigoItemChecklist;
	}

	public void setCodigoItemChecklist(int codigoItemChecklist) {
		this.codigoItemChecklist = codigoItemChecklist;
	}

	public String getDescricaoItem() {
		return descricaoItem;
	}

	public void setDescricaoItem(String descricaoItem) {
		this.descricaoItem = descricaoItem;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public boolean isReparar() {
		return reparar;
	}

	public void setReparar(boolean reparar) {
		this.reparar = reparar;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public boolean isItemDesgaste() {
		return itemDesgaste;
	}

	public void setItemDesgaste(boolean itemDesgaste) {
		this.itemDesgaste = itemDesgaste;
	}

	public List<Evidencia> getEvidencias() {
		return evidencias;
	}

	public void setEvidencias(List<Evidencia> evidencias) {
		this.evidencias = evidencias;
	}

	public JSONObject toJson() throws JSONException {
		// Builds on toJsonManter and adds the description; a null description is not written,
		// since put with a null value removes the name.
		JSONObject json = toJsonManter();
		json.put(ItemChecklistApolloKeys.DESCRICAO_ITEM, descricaoItem);
		return json;
	}

	/**
	 * Form sent with the check-in: the item code and its marks.
	 */
	public JSONObject toJsonManter() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(ItemChecklistApolloKeys.CODIGO_ITEM_CHECKLIST, codigoItemChecklist);
		json.put(ItemChecklistApolloKeys.OK, ok);
		json.put(ItemChecklistApolloKeys.REPARAR, reparar);
		// A null observation is sent as an empty string so the key is always present.
		json.put(ItemChecklistApolloKeys.OBSERVACAO, observacao != null ? observacao : "");
		return json;
	}

	protected ItemChecklistApollo(Parcel in) {
		tituloCategoria = in.readString();
		codigoCategoria = in.readInt();
		codigoItemChecklist = in.readInt();
		descricaoItem = in.readString();
		// Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
		ok = in.readInt() == 1;
		reparar = in.readInt() == 1;
		observacao = in.readString();
		itemDesgaste = in.readInt() == 1;
		// A flag int comes before the list: 1 means a typed list follows, 0 leaves evidencias
		// null, so a null list and an empty list stay distinct.
		if (in.readInt() == 1) {
			evidencias = new ArrayList<>();
			in.readTypedList(evidencias, Evidencia.CREATOR);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tituloCategoria);
		dest.writeInt(codigoCategoria);
		dest.writeInt(codigoItemChecklist);
		dest.writeString(descricaoItem);
		dest.writeInt(ok ? 1 : 0);
		dest.writeInt(reparar ? 1 : 0);
		dest.writeString(observacao);
		dest.writeInt(itemDesgaste ? 1 : 0);
		// Write order must stay in step with the Parcel constructor; a new field has to be added
		// at the same place in both.
		dest.writeInt(evidencias != null ? 1 : 0);
		if (evidencias != null) dest.writeTypedList(evidencias);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special contents such as file descriptors.
		return 0;
	}

	/**
	 * Used by Android to rebuild items from a parcel, including when they sit inside a typed list.
	 */
	public static final Creator<ItemChecklistApollo> CREATOR = new Creator<ItemChecklistApollo>() {
		@Override
		public ItemChecklistApollo createFromParcel(Parcel in) {
			return new ItemChecklistApollo(in);
		}

		@Override
		public ItemChecklistApollo[] newArray(int size) {
			return new ItemChecklistApollo[size];
		}
	};

	/**
	 * JSON key names shared by the reader and both writers.
	 */
	private static class ItemChecklistApolloKeys {
		private static final String CODIGO_ITEM_CHECKLIST = "CodigoItemChecklist";
		private static final String DESCRICAO_ITEM = "DescricaoItem";
		private static final String OK = "Ok";
		private static final String REPARAR = "Reparar";
		private static final String OBSERVACAO = "Observacao";
	}
}
