/*
 * Follows a warranty-registration search from the result list to the detail screen. The
 * transaction-type spinner must hold two entries before a search can run. A search with no filter
 * returns two invoices, and a search by invoice number 1002 narrows the result to one. Clicking
 * that row starts the detail activity with the number as a Long extra. The detail screen, built
 * from that intent, shows the customer and the not-sent flag.
 */
package br.com.belrelia.registroGarantia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegistroGarantiaTest extends VendasTestSupport {

	@Test
	public void buscaNotasDaFilialPeloTipoEFiltrosEAbreODetalhe() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		RegistroGarantiaActivity activity = Robolectric.buildActivity(RegistroGarantiaActivity.class).setup().get();
		Spinner tipos = activity.findViewById(R.id.spBuscaTipoTransacao);
		esperar(() -> tipos.getAdapter() != null && tipos.getAdapter().getCount() == 2);
		GridView notas = activity.findViewById(R.id.lvResultadosNotas);

		activity.findViewById(R.id.bBuscarNotas).performClick();
		esperar(() -> notas.getAdapter().getCount() == 2);

		((EditText) activity.findViewById(R.id.etBuscaNumeroNf)).setText("1002");
		activity.findViewById(R.id.bBuscarNotas).performClick();
		esperar(() -> notas.getAdapter().getCount() == 1);
		notas.getAdapter().getView(0, null, notas).findViewById(R.id.ll_item).performClick();
		Intent detalhe = shadowOf(activity).getNextStartedActivity();
		assertEquals(Long.valueOf(1002), detalhe.getExtras().get("NUMERO_NOTA_FISCAL"));

		RegistroGarantiaDetalhesActivity detalhes = Robolectric.buildActivity(RegistroGarantiaDetalhesActivity.class, detalhe).setup().get();
		TextView cliente = detalhes.findViewById(R.id.tvCliente);
		esperar(() -> cliente.getText().length() > 0);
		assertEquals("502 - JOAO PEREIRA", cliente.getText().toString());
		assertEquals("Não", ((TextView) detalhes.findViewById(R.id.tvEnviado)).getText().toString());

		((EditText) activity.findViewById(R.id.etBuscaNumeroNf)).setText("10a2");
		// The invoice number field is parsed when the search runs, so a value containing a letter
		// throws a NumberFormatException that escapes the click.
		assertThrows(NumberFormatException.class, () -> activity.findViewById(R.id.bBuscarNotas).performClick());
	}
}
