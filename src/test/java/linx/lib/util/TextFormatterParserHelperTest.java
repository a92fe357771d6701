/*
 * Robolectric tests of the text helpers between screen, local database and server forms. They
 * cover dates, money, numbers, documents, phone, postcode and plate. They also cover the date
 * parsing and arithmetic of ParserHelper and DateHandler, and the typing masks of the TextWatchers
 * on EditText.
 */
package linx.lib.util;

import static org.junit.Assert.*;

import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterParserHelperTest {

	/** Screen <-> local database <-> server forms used by the DAOs, adapters and screens. */
	@Test
	public void formataParaTelaBancoEServidor() {
		// datas: SincronizacaoEntrada grava "yyyy-MM-dd"; as telas mostram "dd/MM/yyyy"
		assertEquals("2024-03-05", TextFormatter.formataDataBancoHifen("05/03/2024"));
		// formatDate accepts a date with or without a time; only the first ten characters are
		// compared for the timed form.
		assertEquals("05/03/2024", TextFormatter.formatDate("2024-03-05"));
		assertEquals("05/03/2024", TextFormatter.formatDate("2024-03-05 10:30:00").substring(0, 10));

		// moeda: ItemSolicitacao guarda texto com ponto; a valorização recebe reais
		assertEquals("R$ 1.234,50", TextFormatter.formatCurrency(1234.5));
		// A money value may also come as a dot-decimal string.
		assertEquals("R$ 0,00", TextFormatter.formatCurrency("0.0"));
		// "1.234,56" in Brazilian form becomes "1234.56" and formats back to the same text.
		assertEquals("R$ 1.234,56", TextFormatter.formatCurrency(TextFormatter.fromRealStringToDoubleString("1.234,56")));
		// The delta is 0, so exactly 2.68 must come out, although 2.675 has no exact binary form.
		assertEquals(2.68, TextFormatter.roundTwoDecimals(2.675), 0);
		// A whole number gets a dot per thousand, and "2.0" loses its zero decimal.
		assertEquals("12.345", TextFormatter.formatNumber(12345));
		assertEquals("2", TextFormatter.formatNumber("2.0"));

		// The mask is chosen by length: 11 digits as CPF, 14 as CNPJ.
		assertEquals("123.456.789-01", TextFormatter.formatCpfCnpj("12345678901"));
		assertEquals("12.345.678/0001-90", TextFormatter.formatCpfCnpj("12345678000190"));
		assertEquals("12345-678", TextFormatter.formatCep("12345678"));
		// Eleven digits split as 5+4 after the area code, ten digits as 4+4.
		assertEquals("(11) 98765-4321", TextFormatter.formatPhoneNumber("11987654321"));
		assertEquals("(11) 2345-6789", TextFormatter.formatPhoneNumber("1123456789"));
		assertEquals("11987654321", TextFormatter.formatPhoneNumberServer("(11) 98765-4321"));

		// Lower case is raised and a hyphen goes after the three letters; the letter in "1D23" is
		// kept.
		assertEquals("ABC-1D23", TextFormatter.formatPlaca("abc1d23").toString());
		assertEquals("ABC-1234", TextFormatter.formatPlaca("ABC-1234").toString());
		// The server form is upper case with the hyphen removed.
		assertEquals("ABC1234", TextFormatter.formatPlacaServer("abc-1234"));
	}

	/** Lead digital: dates from the server, demo times and the age colour; agenda slots. */
	@Test
	public void converteECalculaDatas() throws Exception {
		Date data = ParserHelper.parseDate("2024-03-05 10:30:00", "yyyy-MM-dd HH:mm:ss");
		assertEquals("05/03/2024 10:30", ParserHelper.parseDate(data, "dd/MM/yyyy HH:mm"));
		// An empty string gives null rather than an exception.
		assertNull(ParserHelper.parseDate("", "yyyy-MM-dd HH:mm:ss"));

		String agora = "2024-03-05T10:30:00";
		// Subtracting 40 minutes from 10:30 gives 09:50, written back in the same pattern.
		String antes = ParserHelper.getCalculoData(agora, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -40);
		assertEquals("2024-03-05T09:50:00", antes);
		Date inicio = ParserHelper.parseDate(antes, "yyyy-MM-dd'T'HH:mm:ss");
		Date fim = ParserHelper.parseDate(agora, "yyyy-MM-dd'T'HH:mm:ss");
		// Both helpers measure the same 40-minute span.
		assertEquals(40, ParserHelper.getDiferencaEntreDatas(inicio, fim, TimeUnit.MINUTES));
		assertEquals(40, DateHandler.retornaDiferencaEntreDatas(inicio, fim, TimeUnit.MINUTES));

		assertTrue(DateHandler.isTime24("09:35"));
		assertFalse(DateHandler.isTime24("timeline"));
	}

	/** The masks the watchers type must be what ClienteActivity.salvarCliente reads back. */
	@Test
	public void mascarasDeDigitacao() {
		// The phone watcher output is split on the space: "(11)" gives "11" at positions 1 to 3,
		// and the rest minus its hyphen gives the nine digits.
		EditText telefone = new EditText(RuntimeEnvironment.getApplication());
		telefone.addTextChangedListener(new PhoneTextWatcher(telefone));
		telefone.setText("11987654321");
		String[] partes = telefone.getText().toString().split(" ");
		assertEquals("11", partes[0].substring(1, 3));
		assertEquals("987654321", partes[1].replace("-", ""));

		EditText cnpj = new EditText(RuntimeEnvironment.getApplication());
		cnpj.addTextChangedListener(new CpfCnpjTextWatcher(cnpj));
		// Fifteen digits are typed; the mask keeps the first 14 as a CNPJ.
		cnpj.setText("123456780001901");
		assertEquals("12.345.678/0001-90", cnpj.getText().toString());

		EditText cep = new EditText(RuntimeEnvironment.getApplication());
		cep.addTextChangedListener(new CepTextWatcher(cep));
		cep.setText("12345678");
		assertEquals("12345678", cep.getText().toString().replace("-", ""));

		EditText placa = new EditText(RuntimeEnvironment.getApplication());
		placa.addTextChangedListener(new PlacaTextWatcher(placa));
		// Eight characters are typed; the plate keeps seven and adds the hyphen.
		placa.setText("abc1d234");
		assertEquals("ABC-1D23", placa.getText().toString());
	}
}
