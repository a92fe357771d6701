/*
 * Checks that CamposChaveCgcCpf built from JSON reads the person type from TpPessoa and the name
 * from Descricao, each from its own key.
 */
package linx.lib.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CamposChaveCgcCpfTest {

	@Test
	public void leTipoENomeDaPessoaCadaUmDaSuaChave() throws Exception {
		CamposChaveCgcCpf chave = new CamposChaveCgcCpf(new JSONObject(
				"{\"cgcCpf\":\"52998224725\",\"TpPessoa\":1,\"Descricao\":\"JOSE CARLOS MENDES\"}"));

		assertEquals(1, chave.getTpPessoa());
		assertEquals("JOSE CARLOS MENDES", chave.getNomePessoa());
	}
}
