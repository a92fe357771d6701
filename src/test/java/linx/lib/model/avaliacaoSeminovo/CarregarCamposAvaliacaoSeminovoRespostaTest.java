/*
 * Checks that the used-vehicle evaluation fields reply, parsed from JSON and written back with
 * toJsonObject, carries each list's entries as JSON objects.
 */
package linx.lib.model.avaliacaoSeminovo;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarregarCamposAvaliacaoSeminovoRespostaTest {

	@Test
	public void jsonDaRespostaTrazOsItensComoObjetos() throws Exception {
		CarregarCamposAvaliacaoSeminovoResposta resposta = new CarregarCamposAvaliacaoSeminovoResposta(new JSONObject(
				"{\"TiposVeiculos\":[{\"CodigoTipoVeiculo\":1,\"DescricaoTipoVeiculo\":\"AUTOMÓVEL\",\"VisoesVeiculo\":[]}],"
				+ "\"ComponentesVeiculo\":[{\"CodigoComponenteVeiculo\":\"MOT\",\"DescricaoComponenteVeiculo\":\"MOTOR\"}],"
				+ "\"NotasComponenteVeiculo\":[{\"CodigoNotaComponenteVeiculo\":\"3\",\"DescricaoNotaComponenteVeiculo\":\"BOM\"}],"
				+ "\"ItensChecklist\":[{\"CodigoItemChecklist\":\"EST\",\"DescricaoItemChecklist\":\"Estepe\"}],"
				+ "\"Resposta\":{\"Erro\":0,\"Mensagens\":[]}}"));

		// The output is re-parsed from its text so that getJSONObject on each entry fails unless
		// the items were written as objects.
		JSONObject json = new JSONObject(resposta.toJsonObject().toString());

		// The input key is TiposVeiculos, but the written reply is read under TiposVeiculo.
		assertEquals(1, json.getJSONArray("TiposVeiculo").getJSONObject(0).getInt("CodigoTipoVeiculo"));
		assertEquals("MOTOR", json.getJSONArray("ComponentesVeiculo").getJSONObject(0).getString("DescricaoComponenteVeiculo"));
		assertEquals("BOM", json.getJSONArray("NotasComponenteVeiculo").getJSONObject(1).getString("DescricaoNotaComponenteVeiculo"));
		assertEquals("EST", json.getJSONArray("ItensChecklist").getJSONObject(0).getString("CodigoItemChecklist"));
	}
}
