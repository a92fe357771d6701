/*
 * Gson adapter that writes a TipoItem as its code from type() and reads the code back through
 * TipoItem.fromString.
 */
package br.linx.dmscore.util.serializers;

import br.linx.dmscore.model.solicitacao.TipoItem;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * TipoItem trafega pelo código ("PCA", "SRV", "MVO").
 */
public class TipoItemSerializer implements JsonSerializer<TipoItem>, JsonDeserializer<TipoItem> {

	@Override
	public JsonElement serialize(TipoItem src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.type());
	}

	@Override
	public TipoItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// JSON null gives a null item type.
		if (json == null || json.isJsonNull()) return null;
		// getAsString also accepts a JSON number and passes it on as its text, and fromString
		// decides what an unknown code becomes.
		return TipoItem.fromString(json.getAsString());
	}
}
