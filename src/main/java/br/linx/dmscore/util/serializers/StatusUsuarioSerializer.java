/*
 * Gson adapter that sends a StatusUsuario as the integer from value() and turns an integer back
 * into the enum through StatusUsuario.fromInt.
 */
package br.linx.dmscore.util.serializers;

import br.linx.dmscore.model.general.StatusUsuario;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * StatusUsuario trafega pelo seu valor inteiro.
 */
public class StatusUsuarioSerializer implements JsonSerializer<StatusUsuario>, JsonDeserializer<StatusUsuario> {

	@Override
	public JsonElement serialize(StatusUsuario src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.value());
	}

	@Override
	public StatusUsuario deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A JSON null gives a null status. Any other element must be readable as an int, or
		// getAsInt throws.
		if (json == null || json.isJsonNull()) return null;
		// fromInt decides which status an unknown number maps to.
		return StatusUsuario.fromInt(json.getAsInt());
	}
}
