/*
 * Tests Filial built from JSON in the full login form and in the short code-and-brand form. It
 * also tests the code-and-brand constructor, with a round trip through toJson keeping the feature
 * list.
 */
package linx.lib.model;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilialTest {

	@Test
	public void filialDoLoginLeFuncionalidadesEEmpresaRevenda() throws Exception {
		Filial filial = new Filial(new JSONObject(
				"{\"CodigoFilial\":\"12.3\",\"NomeFilial\":\"Matriz\",\"Bandeira\":\"MIT\",\"Padrao\":true,\"Funcionalidades\":[1,5,16]}"));

		assertEquals("Matriz", filial.toString());
		assertTrue(filial.isPadrao());
		assertEquals(java.util.Arrays.asList(1, 5, 16), filial.getFuncionalidades());
		// "12.3" splits at the dot: company 12, dealership 3.
		assertEquals(12, filial.getEmpresa());
		assertEquals(3, filial.getRevenda());

		// Re-reading its own toJson must give the same feature list [1, 5, 16].
		Filial lida = new Filial(filial.toJson());
		assertEquals(filial.getFuncionalidades(), lida.getFuncionalidades());
	}

	@Test
	public void formaCurtaNaoLeFuncionalidades() throws Exception {
		// The short form has no NomeFilial and no Funcionalidades: the name is null but the list
		// is empty, not null.
		Filial filial = new Filial(new JSONObject("{\"CodigoFilial\":\"1.1\",\"Bandeira\":\"SZK\"}"));

		assertNull(filial.getNomeFilial());
		assertTrue(filial.getFuncionalidades().isEmpty());
	}

	@Test
	public void filialPorCodigoEBandeiraGeraJsonCompleto() throws Exception {
		JSONObject json = new Filial("12.3", "MIT").toJson();

		assertEquals("12.3", json.getString("CodigoFilial"));
		// Even without features, toJson writes Funcionalidades as an empty array rather than
		// leaving the key out.
		assertEquals(0, json.getJSONArray("Funcionalidades").length());
	}
}
