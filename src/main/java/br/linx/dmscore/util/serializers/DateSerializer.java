package br.linx.dmscore.util.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Datas do DMS: escreve "yyyy-MM-dd'T'HH:mm:ss"; lê esse formato e também data brasileira
 * ("dd/MM/yyyy", com ou sem hora) e hora sozinha ("HH:mm:ss" ou "HH:mm", que vira um horário do
 * dia 01/01/1970). Texto vazio vira null.
 */
public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

	private static final String FORMATO_ESCRITA = "yyyy-MM-dd'T'HH:mm:ss";

	private static final String[] FORMATOS_LEITURA = {
			"yyyy-MM-dd'T'HH:mm:ss.SSS", FORMATO_ESCRITA, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
			"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy", "HH:mm:ss", "HH:mm"
	};

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat(FORMATO_ESCRITA, Locale.US).format(src));
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if (json == null || json.isJsonNull()) return null;
		if (json.getAsJsonPrimitive().isNumber()) return new Date(json.getAsLong());
		String texto = json.getAsString().trim();
		if (texto.isEmpty()) return null;
		Date data = parse(texto);
		if (data == null) throw new JsonParseException("Data inválida: " + texto);
		return data;
	}

	/**
	 * Tenta cada formato aceito, por inteiro; null quando nenhum serve.
	 */
	public static Date parse(String texto) {
		for (String formato : FORMATOS_LEITURA) {
			SimpleDateFormat sdf = new SimpleDateFormat(formato, Locale.US);
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date data = sdf.parse(texto, pos);
			if (data != null && pos.getIndex() == texto.length()) return data;
		}
		return null;
	}
}
