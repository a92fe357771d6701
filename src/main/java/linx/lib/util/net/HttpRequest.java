/*
 * Builds the body for one service operation, posts it over HttpURLConnection and reads the whole
 * reply as UTF-8 text. post picks the body format from the runtime type of the content: null or a
 * String becomes a JSON body, while Foto, Multipart and Assinatura are written field by field into
 * a Formulario, whose fechar closes the multipart body. The whole body is built in memory before
 * the connection opens, so its exact length can be declared. setaLDMException turns an IOException
 * thrown by post into the LDMException error kind that is reported to the user.
 */
package linx.lib.util.net;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import linx.lib.model.Assinatura;
import linx.lib.model.Foto;
import linx.lib.model.Multipart;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.util.LDMException;

/**
 * Sends one operation to the service and returns the text of the reply. A String body goes as it
 * is (JSON or a plain code); Foto, Multipart and Assinatura go as multipart/form-data, one text
 * field per property and one file part per image.
 */
public class HttpRequest {

	/**
	 * Milliseconds: 15 s to open the connection, 60 s for each read while waiting on the reply.
	 */
	private static final int TIMEOUT_CONEXAO = 15000;
	private static final int TIMEOUT_LEITURA = 60000;

	/**
	 * setaLDMException looks for this text inside an exception message to report SEM_DMS.
	 */
	private static final String MSG_SEM_DMS = "DMS não informado";

	/**
	 * Runs on the calling thread, so never on the main one.
	 *
	 * @throws IOException when no reply came; FileNotFoundException for a 404
	 */
	public static String post(Context context, Service.Operation operation, Object conteudo) throws IOException {
		String endereco = NetworkHelper.url(context, operation);
		byte[] corpo;
		String contentType;
		// A null content is sent as an empty body, still with the JSON content type.
		if (conteudo == null || conteudo instanceof String) {
			corpo = conteudo == null ? new byte[0] : ((String) conteudo).getBytes(StandardCharsets.UTF_8);
			contentType = "application/json; charset=utf-8";
		} else {
			Formulario formulario = new Formulario(context);
			if (conteudo instanceof Foto) {
				preencher(formulario, (Foto) conteudo);
			} else if (conteudo instanceof Multipart) {
				preencher(formulario, (Multipart) conteudo);
			} else if (conteudo instanceof Assinatura) {
				preencher(formulario, (Assinatura) conteudo);
			} else {
				// Any other content type fails here, before a connection is opened.
				throw new IllegalArgumentException("Conteúdo não suportado: " + conteudo.getClass().getName());
			}
			// fechar must be the last call, because it writes the closing boundary and returns the
			// bytes. The same Formulario's boundary goes in the header so the server can split the
			// parts.
			corpo = formulario.fechar();
			contentType = "multipart/form-data; boundary=" + formulario.boundary;
		}

		HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
		try {
			conexao.setConnectTimeout(TIMEOUT_CONEXAO);
			conexao.setReadTimeout(TIMEOUT_LEITURA);
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setUseCaches(false);
			conexao.setRequestProperty("Content-Type", contentType);
			// The length is known up front, so the request carries a Content-Length header instead
			// of a chunked body.
			conexao.setFixedLengthStreamingMode(corpo.length);
			OutputStream saida = conexao.getOutputStream();
			try {
				saida.write(corpo);
			} finally {
				saida.close();
			}

			// A 404 becomes FileNotFoundException with the address, which setaLDMException maps to
			// SERVICO_NAO_ENCONTRADO; other error codes make getInputStream throw an IOException.
			if (conexao.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(endereco);
			}
			InputStream entrada = conexao.getInputStream();
			try {
				return new String(ler(entrada), StandardCharsets.UTF_8);
			} finally {
				entrada.close();
			}
		} finally {
			// disconnect runs even when writing or reading throws.
			conexao.disconnect();
		}
	}

	/**
	 * Records the failure as the pending LDMException that ErrorHandler shows next.
	 */
	public static void setaLDMException(Context context, IOException e) {
		LDMException.Erro erro;
		// The specific socket and lookup exceptions are tested first, and the message text only
		// after them. For example, IOException("DMS não informado") gives SEM_DMS, while a read
		// timeout falls through to SEM_CONEXAO.
		if (e instanceof ConnectException) {
			erro = LDMException.Erro.CONEXAO_RECUSADA;
		} else if (e instanceof NoRouteToHostException) {
			erro = LDMException.Erro.SEM_ROTA;
		} else if (e instanceof UnknownHostException) {
			erro = LDMException.Erro.ENDERECO_NAO_ENCONTRADO;
		} else if (e instanceof FileNotFoundException) {
			erro = LDMException.Erro.SERVICO_NAO_ENCONTRADO;
		} else if (e.getMessage() != null && e.getMessage().contains(MSG_SEM_DMS)) {
			erro = LDMException.Erro.SEM_DMS;
		} else {
			erro = LDMException.Erro.SEM_CONEXAO;
		}
		LDMException.setException(new LDMException(context, erro, e, null));
	}

	/**
	 * Capa is sent as "true" or "false". Text getters that return null are dropped by campo, so
	 * only the properties that are set reach the server.
	 */
	private static void preencher(Formulario formulario, Foto foto) throws IOException {
		formulario.campo("Nome", foto.getNome());
		formulario.campo("Modo", foto.getModo());
		formulario.campo("TipoFoto", foto.getTipoFoto());
		formulario.campo("CaminhoFoto", foto.getCaminhoFoto());
		formulario.campo("Capa", String.valueOf(foto.isCapa()));
		formulario.campo("IdentificadorVeiculo", foto.getIdentificadorVeiculo());
		formulario.campo("CodigoFilial", foto.getCodigoFilial());
		formulario.arquivo("Imagem", foto.getUriImagem());
	}

	private static void preencher(Formulario formulario, Multipart multipart) throws IOException {
		// A null mode sends no Modo field instead of throwing.
		formulario.campo("Modo", multipart.getMode() != null ? multipart.getMode().modo() : null);
		formulario.campo("NomeImagem", multipart.getImageName());
		// Evidence uploads add the check-in fields. Numeric values go through String.valueOf, so
		// they are never skipped as null.
		if (multipart instanceof EvidenciaMultipart) {
			EvidenciaMultipart evidencia = (EvidenciaMultipart) multipart;
			formulario.campo("CodigoFilial", evidencia.getCodigoFilial());
			formulario.campo("CodigoCheckin", String.valueOf(evidencia.getCodigoCheckin()));
			formulario.campo("SequenciaEvidencia", String.valueOf(evidencia.getSequenciaEvidencia()));
			formulario.campo("Observacao", evidencia.getObservacao());
			formulario.campo("CodigoTipoVeiculo", String.valueOf(evidencia.getCodigoTipoVeiculo()));
			formulario.campo("CodigoParteVeiculo", String.valueOf(evidencia.getCodigoParteVeiculo()));
			formulario.campo("DescricaoParteVeiculo", evidencia.getDescricaoParteVeiculo());
			formulario.campo("NroOS", String.valueOf(evidencia.getNroOS()));
		}
		formulario.arquivo("Imagem", multipart.getImageUri());
	}

	private static void preencher(Formulario formulario, Assinatura assinatura) throws IOException {
		formulario.campo("Modo", assinatura.getModo());
		formulario.campo("CodigoFilial", assinatura.getCodigoFilial());
		formulario.campo("Id", assinatura.getId());
		formulario.campo("NomeArquivoAssinaturaCliente", assinatura.getNomeArquivoAssinaturaCliente());
		formulario.campo("NomeArquivoAssinaturaVendedor", assinatura.getNomeArquivoAssinaturaVendedor());
		// Either signature may be absent; arquivo skips a missing Uri, so the form can carry one
		// image, both or neither.
		formulario.arquivo("AssinaturaCliente", assinatura.getUriAssinaturaCliente());
		formulario.arquivo("AssinaturaVendedor", assinatura.getUriAssinaturaVendedor());
	}

	/**
	 * Reads to the end of the stream in 8 KB chunks and keeps everything in memory. The caller
	 * closes the stream.
	 */
	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int lidos;
		while ((lidos = entrada.read(buffer)) != -1) {
			bytes.write(buffer, 0, lidos);
		}
		return bytes.toByteArray();
	}

	/**
	 * multipart/form-data body. A field whose value is null, and a file whose Uri is null or empty,
	 * is left out.
	 */
	private static class Formulario {
		private static final String CRLF = "\r\n";

		private final Context context;
		/**
		 * Built from a random UUID with the hyphens removed, so the delimiter is unlikely to occur
		 * inside a field value or image bytes.
		 */
		private final String boundary = "----LinxDmsMobile" + UUID.randomUUID().toString().replace("-", "");
		private final ByteArrayOutputStream corpo = new ByteArrayOutputStream();

		Formulario(Context context) {
			this.context = context;
		}

		void campo(String nome, String valor) throws IOException {
			if (valor == null) {
				return;
			}
			escrever("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + nome + "\"" + CRLF
					+ "Content-Type: text/plain; charset=utf-8" + CRLF + CRLF);
			escrever(valor);
			escrever(CRLF);
		}

		void arquivo(String nome, Uri uri) throws IOException {
			// Uri.EMPTY and a Uri without a path are treated like null, and nothing is written for
			// them.
			if (uri == null || Uri.EMPTY.equals(uri) || uri.getPath() == null || uri.getPath().isEmpty()) {
				return;
			}
			String nomeArquivo = uri.getLastPathSegment();
			String tipo = URLConnection.guessContentTypeFromName(nomeArquivo);
			// A Uri with no scheme or the file scheme is read from its path; any other scheme goes
			// through the ContentResolver, which can return null.
			InputStream entrada = uri.getScheme() == null || "file".equals(uri.getScheme())
					? new FileInputStream(uri.getPath())
					: context.getContentResolver().openInputStream(uri);
			if (entrada == null) {
				throw new FileNotFoundException(uri.toString());
			}
			byte[] dados;
			try {
				dados = ler(entrada);
			} finally {
				entrada.close();
			}
			escrever("--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + nome + "\"; filename=\"" + nomeArquivo + "\"" + CRLF
					+ "Content-Type: " + (tipo != null ? tipo : "application/octet-stream") + CRLF + CRLF);
			// The file bytes are written as they are, not through escrever, so binary data is not
			// passed through a string encoding.
			corpo.write(dados);
			escrever(CRLF);
		}

		byte[] fechar() throws IOException {
			// The boundary followed by two hyphens marks the end of the last part.
			escrever("--" + boundary + "--" + CRLF);
			return corpo.toByteArray();
		}

		private void escrever(String texto) throws IOException {
			corpo.write(texto.getBytes(StandardCharsets.UTF_8));
		}
	}
}
