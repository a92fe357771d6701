/*
 * Gson adapter for TipoChecklistEnum that writes the number from value() and reads it back with
 * TipoChecklistEnum.fromInt, so the JSON carries the number and never the constant's name.
 */
package br.linx.dmscore.util.serializers;

import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoChecklistEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * TipoChecklistEnum trafega pelo seu valor inteiro.
 */
public class TipoChecklistEnumSerializer implements JsonSerializer<TipoChecklistEnum>, JsonDeserializer<TipoChecklistEnum> {

	@Override
	public JsonElement serialize(TipoChecklistEnum src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.value());
	}

	@Override
	public TipoChecklistEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Null or JSON null maps to null. A value that is not numeric fails in getAsInt.
		if (json == null || json.isJsonNull()) return null;
		// fromInt chooses the result for numbers it does not recognise.
		return TipoChecklistEnum.fromInt(json.getAsInt());
	}
}
