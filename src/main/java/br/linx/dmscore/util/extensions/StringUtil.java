package br.linx.dmscore.util.extensions;

/**
 * Utilidades de texto: limpeza de CPF/CNPJ e partes de um caminho de arquivo vindo do servidor.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Só os dígitos: "123.456.789-09" vira "12345678909"; null vira "".
	 */
	public static String limpaCgcCpf(String cgcCpf) {
		return cgcCpf == null ? "" : cgcCpf.replaceAll("\\D", "");
	}

	/**
	 * Pasta do arquivo no caminho (sem o nome do arquivo, sem barras nas pontas, barras invertidas
	 * como "/"): "pdf/os/5120/os.pdf" dá "pdf/os/5120". Sem pasta no caminho, devolve o padrão.
	 */
	public static String getDirectoryOnPath(String caminho, String padrao) {
		if (caminho == null) return padrao;
		String normalizado = caminho.replace('\\', '/');
		int fim = normalizado.lastIndexOf('/');
		if (fim <= 0) return padrao;
		String pasta = normalizado.substring(0, fim);
		while (pasta.startsWith("/")) pasta = pasta.substring(1);
		return pasta.isEmpty() ? padrao : pasta;
	}

	/**
	 * Nome do arquivo no fim do caminho, quando for um .pdf; senão, o nome padrão.
	 */
	public static String getNameFileOnPath(String caminho, String padrao) {
		if (caminho == null) return padrao;
		String normalizado = caminho.replace('\\', '/');
		String nome = normalizado.substring(normalizado.lastIndexOf('/') + 1);
		return nome.toLowerCase().endsWith(".pdf") && nome.length() > 4 ? nome : padrao;
	}
}
