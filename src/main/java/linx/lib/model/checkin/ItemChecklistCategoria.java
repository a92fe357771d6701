/*
 * Holds one checklist category and its items, built from a server JSON object or restored from a
 * Parcel. The JSON constructor stamps the category code onto each parsed item. toJson writes every
 * field back, while toJsonManter writes only the code and each item's own toJsonManter form.
 * getItens and setItens share the list by reference, so changes made by callers are seen by both
 * serializers and by writeToParcel.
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
 * Categoria de checklist com seus itens (OK / Reparar).
 */
public class ItemChecklistCategoria implements Parcelable {

	private int codigoCategoria;
	private String descricaoCategoria;
	private String imagemSketch;
	/**
	 * Starts empty so the Parcel constructor can fill it in place and a default-constructed
	 * category serializes an empty Itens array; it must not be set to null, since toJson,
	 * toJsonManter and writeToParcel all iterate it.
	 */
	private List<ItemChecklistApollo> itens = new ArrayList<>();

	public ItemChecklistCategoria() {
	}

	/**
	 * CodigoCategoria and Itens are required; each item takes the category's code.
	 */
	public ItemChecklistCategoria(JSONObject json) throws JSONException {
		if (!json.has(ItemChecklistCategoriaKeys.CODIGO_CATEGORIA)) throw new JSONException("Missing key: \"" + ItemChecklistCategoriaKeys.CODIGO_CATEGORIA + "\".");
		codigoCategoria = json.getInt(ItemChecklistCategoriaKeys.CODIGO_CATEGORIA);
		// A missing description stays null, while a missing sketch becomes "". A JSON null value
		// gives the text "null" for either, because optString only falls back when the key is
		// absent.
		descricaoCategoria = json.optString(ItemChecklistCategoriaKeys.DESCRICAO_CATEGORIA, null);
		imagemSketch = json.optString(ItemChecklistCategoriaKeys.IMAGEM_SKETCH, "");
		if (!json.has(ItemChecklistCategoriaKeys.ITENS)) throw new JSONException("Missing key: \"" + ItemChecklistCategoriaKeys.ITENS + "\".");
		JSONArray jItens = json.getJSONArray(ItemChecklistCategoriaKeys.ITENS);
		// Items keep the server's order. An empty array gives a category with no items, and any
		// item that fails to parse aborts the whole category with its JSONException.
		for (int i = 0; i < jItens.length(); i++) {
			ItemChecklistApollo item = new ItemChecklistApollo(jItens.getJSONObject(i));
			item.setCodigoCategoria(codigoCategoria);
			itens.add(item);
		}
	}

	public int getCodigoCategoria() {
		return codigoCategoria;
	}

	public void setCodigoCategoria(int codigoCategoria) {
		this.codigoCategoria = codigoCategoria;
	}

	public String getDescricaoCategoria() {
		return descricaoCategoria;
	}

	public void setDescricaoCategoria(String descricaoCategoria) {
		this.descricaoCategoria = descricaoCategoria;
	}

	public String getImagemSketch() {
		return imagemSketch;
	}

	public void setImagemSketch(String imagemSketch) {
		this.imagemSketch = imagemSketch;
	}

	public List<ItemChecklistApollo> getItens() {
		return itens;
	}

	public void setItens(List<ItemChecklistApollo> itens) {
		this.itens = itens;
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jItens = new JSONArray();
		for (ItemChecklistApollo item : itens) jItens.put(item.toJson());
		JSONObject json = new JSONObject();
		json.put(ItemChecklistCategoriaKeys.CODIGO_CATEGORIA, codigoCategoria);
		// With a null description org.json's put removes the key, so the output then has no
		// DescricaoCategoria entry at all.
		json.put(ItemChecklistCategoriaKeys.DESCRICAO_CATEGORIA, descricaoCategoria);
		json.put(ItemChecklistCategoriaKeys.IMAGEM_SKETCH, imagemSketch);
		json.put(ItemChecklistCategoriaKeys.ITENS, jItens);
		return json;
	}

	/**
	 * Form sent with the check-in: the category code and its items' marks.
	 */
	public JSONObject toJsonManter() throws JSONException {
		JSONArray jItens = new JSONArray();
		for (ItemChecklistApollo item : itens) jItens.put(item.toJsonManter());
		JSONObject json = new JSONObject();
		json.put(ItemChecklistCategoriaKeys.CODIGO_CATEGORIA, codigoCategoria);
		json.put(ItemChecklistCategoriaKeys.ITENS, jItens);
		return json;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; readTypedList appends into the
	 * list the field initializer already created.
	 */
	protected ItemChecklistCategoria(Parcel in) {
		codigoCategoria = in.readInt();
		descricaoCategoria = in.readString();
		imagemSketch = in.readString();
		in.readTypedList(itens, ItemChecklistApollo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(codigoCategoria);
		dest.writeString(descricaoCategoria);
		dest.writeString(imagemSketch);
		// Must stay last, matching the Parcel constructor; each item is written through its own
		// writeToParcel.
		dest.writeTypedList(itens);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ItemChecklistCategoria> CREATOR = new Creator<ItemChecklistCategoria>() {
		@Override
		public ItemChecklistCategoria createFromParcel(Parcel in) {
			return new ItemChecklistCategoria(in);
		}

		@Override
		public ItemChecklistCategoria[] newArray(int size) {
			return new ItemChecklistCategoria[size];
		}
	};

	private static class ItemChecklistCategoriaKeys {
		private static final String CODIGO_CATEGORIA = "CodigoCategoria";
		private static final String DESCRICAO_CATEGORIA = "DescricaoCategoria";
		private static final String IMAGEM_SKETCH = "ImagemSketch";
		private static final String ITENS = "Itens";
	}
}
