package linx.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import linx.lib.model.TipoDado;

/**
 * Formatação de textos para exibição (padrão brasileiro) e para gravação no banco local e no
 * servidor.
 * <ul>
 * <li>Datas: o banco local guarda "yyyy-MM-dd"; a tela mostra "dd/MM/yyyy".</li>
 * <li>Moeda: "R$ 1.234,56". Número: "12.345" / "1,5".</li>
 * <li>CPF "123.456.789-01", CNPJ "12.345.678/0001-90", CEP "12345-678",
 * telefone "(11) 2345-6789" ou "(11) 92345-6789", placa "ABC-1D23".</li>
 * <li>Os formatos "Server" são só os dígitos (telefone) ou só letras e números (placa).</li>
 * </ul>
 */
public class TextFormatter {

	private static final Locale PT_BR = new Locale("pt", "BR");

	/**
	 * "yyyy-MM-dd" (com ou sem horário em seguida) vira "dd/MM/yyyy" seguido do horário. Outro
	 * texto volta como veio.
	 */
	public static String formatDate(String data) {
		if (data == null || !data.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return data;
		}
		return data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + data.substring(10);
	}

	/**
	 * "dd/MM/yyyy" vira "yyyy-MM-dd", o formato de data do banco local.
	 */
	public static String formataDataBancoHifen(String data) {
		if (data == null) {
			return null;
		}
		String[] partes = data.trim().split("/");
		if (partes.length != 3) {
			return data;
		}
		return partes[2] + "-" + partes[1] + "-" + partes[0];
	}

	/**
	 * Horário "HH:mm".
	 */
	public static String formatTime(Date horario) {
		return new SimpleDateFormat("HH:mm", PT_BR).format(horario);
	}

	public static String formatCurrency(double valor) {
		return "R$ " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(PT_BR)).format(valor);
	}

	/**
	 * valor é um número com ponto decimal, como "1234.5".
	 */
	public static String formatCurrency(String valor) {
		return formatCurrency(Double.parseDouble(valor.trim()));
	}

	/**
	 * Converte um valor em reais ("R$ 1.234,56" ou "1.234,56") para o texto de um double
	 * ("1234.56").
	 */
	public static String fromRealStringToDoubleString(String valor) {
		return valor.replace("R$", "").replace(".", "").replace(",", ".").trim();
	}

	public static double roundTwoDecimals(double valor) {
		return new BigDecimal(Double.toString(valor)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static String formatNumber(double numero) {
		return new DecimalFormat("#,##0.##", new DecimalFormatSymbols(PT_BR)).format(numero);
	}

	/**
	 * numero é um número com ponto decimal, como "2" ou "1.5".
	 */
	public static String formatNumber(String numero) {
		return formatNumber(Double.parseDouble(numero.trim()));
	}

	/**
	 * 11 dígitos viram CPF e 14 viram CNPJ; outro texto volta como veio.
	 */
	public static String formatCpfCnpj(String cpfCnpj) {
		if (cpfCnpj == null) {
			return null;
		}
		String d = cpfCnpj.replaceAll("\\D", "");
		return d.length() == 11 || d.length() == 14 ? mascaraCpfCnpj(d) : cpfCnpj;
	}

	/**
	 * 8 dígitos viram "12345-678"; outro texto volta como veio.
	 */
	public static String formatCep(String cep) {
		if (cep == null) {
			return null;
		}
		String d = cep.replaceAll("\\D", "");
		return d.length() == 8 ? mascaraCep(d) : cep;
	}

	/**
	 * 10 ou 11 dígitos (com DDD) viram "(11) 2345-6789" / "(11) 92345-6789"; 8 ou 9 dígitos
	 * (sem DDD) viram "2345-6789" / "92345-6789"; outro texto volta como veio.
	 */
	public static String formatPhoneNumber(String telefone) {
		if (telefone == null) {
			return null;
		}
		String d = telefone.replaceAll("\\D", "");
		if (d.length() == 10 || d.length() == 11) {
			return mascaraTelefone(d);
		} else if (d.length() == 8 || d.length() == 9) {
			return d.substring(0, d.length() - 4) + "-" + d.substring(d.length() - 4);
		}
		return telefone;
	}

	/**
	 * Telefone só com os dígitos.
	 */
	public static String formatPhoneNumberServer(String telefone) {
		if (telefone == null) {
			return null;
		}
		return telefone.replaceAll("\\D", "");
	}

	/**
	 * Placa em maiúsculas com hífen depois das três letras, também para a placa ainda
	 * incompleta (enquanto é digitada): "abc1d23" vira "ABC-1D23" e "abc1" vira "ABC-1".
	 */
	public static StringBuilder formatPlaca(String placa) {
		StringBuilder placaFormatada = new StringBuilder();
		if (placa == null) {
			return placaFormatada;
		}
		placaFormatada.append(placa.replaceAll("[\\W_]", "").toUpperCase(PT_BR));
		if (placaFormatada.length() > 3) {
			placaFormatada.insert(3, '-');
		}
		return placaFormatada;
	}

	/**
	 * Placa só com letras e números, em maiúsculas: "ABC-1234" vira "ABC1234".
	 */
	public static String formatPlacaServer(String placa) {
		if (placa == null) {
			return null;
		}
		return placa.replaceAll("[\\W_]", "").toUpperCase(PT_BR);
	}

	public static String formatChassi(String chassi) {
		if (chassi == null) {
			return null;
		}
		return chassi.trim().toUpperCase(PT_BR);
	}

	/**
	 * Primeira letra em maiúscula, o resto como veio: "segunda-feira" vira "Segunda-feira".
	 */
	public static String formatFirstToUpperCase(String texto) {
		if (texto == null || texto.isEmpty()) {
			return texto;
		}
		return texto.substring(0, 1).toUpperCase(PT_BR) + texto.substring(1);
	}

	/**
	 * Máscara de CPF (até 11 dígitos) ou CNPJ (12 a 14 dígitos) sobre os dígitos dados, também
	 * incompletos, como a usada durante a digitação.
	 */
	static String mascaraCpfCnpj(String d) {
		StringBuilder sb = new StringBuilder();
		if (d.length() <= 11) {
			for (int i = 0; i < d.length(); i++) {
				if (i == 3 || i == 6) {
					sb.append('.');
				} else if (i == 9) {
					sb.append('-');
				}
				sb.append(d.charAt(i));
			}
		} else {
			for (int i = 0; i < d.length(); i++) {
				if (i == 2 || i == 5) {
					sb.append('.');
				} else if (i == 8) {
					sb.append('/');
				} else if (i == 12) {
					sb.append('-');
				}
				sb.append(d.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Máscara de CEP sobre os dígitos dados, também incompletos.
	 */
	static String mascaraCep(String d) {
		return d.length() > 5 ? d.substring(0, 5) + "-" + d.substring(5) : d;
	}

	/**
	 * Máscara de telefone com DDD sobre os dígitos dados, também incompletos: "(1", "(11",
	 * "(11) 2345", "(11) 2345-6", "(11) 92345-6789".
	 */
	static String mascaraTelefone(String d) {
		if (d.isEmpty()) {
			return d;
		}
		if (d.length() <= 2) {
			return "(" + d;
		}
		String ddd = "(" + d.substring(0, 2) + ") ";
		String numero = d.substring(2);
		if (numero.length() <= 4) {
			return ddd + numero;
		}
		// 8 dígitos: 4 + 4; 9 dígitos (celular): 5 + 4.
		int corte = numero.length() <= 8 ? 4 : 5;
		return ddd + numero.substring(0, corte) + "-" + numero.substring(corte);
	}

	/**
	 * Valor de uma célula de relatório para exibição: MOEDA em reais, NUMERO com separadores,
	 * PORCENTAGEM com "%"; texto e datas voltam como vieram. (Added by the sales helper for
	 * linx.lib.model.relatorio.)
	 */
	public static String formatDataColumn(String valor, TipoDado tipoDado) {
		if (valor == null || valor.trim().isEmpty()) {
			return "";
		}
		switch (tipoDado) {
			case MOEDA:
				return formatCurrency(ParserHelper.parseDouble(valor));
			case NUMERO:
				return formatNumber(ParserHelper.parseDouble(valor));
			case PORCENTAGEM:
				return formatNumber(ParserHelper.parseDouble(valor)) + "%";
			default:
				return valor;
		}
	}
}
