package linx.lib.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static br.com.belrelia.ServidorTestSupport.apontarPara;
import static br.com.belrelia.ServidorTestSupport.esperar;

import android.app.Activity;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import linx.lib.model.Assinatura;
import linx.lib.util.LDMException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostTaskTest {

	/** Each request the server got: path, Content-Type and body. */
	private final List<String[]> recebidos = new CopyOnWriteArrayList<String[]>();
	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/LinxDmsMobile/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String corpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			recebidos.add(new String[] { path, exchange.getRequestHeaders().getFirst("Content-Type"), corpo });
			byte[] resposta = ("{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},\"Operacao\":\"" + path.substring(path.lastIndexOf('/') + 1) + "\"}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, resposta.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(resposta);
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		apontarPara(activity, server.getAddress().getPort());
		LDMException.setException(null);
	}

	@After
	public void tearDown() {
		server.stop(0);
		LDMException.setException(null);
	}

	private static class Resultado implements OnPostTaskListener {
		boolean chamado;
		String response;
		Object requestObj;
		Service.Operation operation;
		boolean ok;

		@Override
		public void onTaskFinished(String response, Object requestObj, Service.Operation operation, boolean ok) {
			this.chamado = true;
			this.response = response;
			this.requestObj = requestObj;
			this.operation = operation;
			this.ok = ok;
		}
	}

	private Resultado enviar(String body, Service.Operation operation) {
		Resultado resultado = new Resultado();
		new PostTask(activity, resultado, body, operation).execute();
		esperar(() -> resultado.chamado);
		return resultado;
	}

	@Test
	public void replyReachesListenerWithRequestObject() {
		String body = "MIT";
		Resultado resultado = enviar(body, Service.Operation.BUSCAR_TIPOS_OS);

		assertTrue(resultado.ok);
		assertEquals("{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},\"Operacao\":\"BUSCAR_TIPOS_OS\"}", resultado.response);
		assertSame(body, resultado.requestObj);
		assertEquals(Service.Operation.BUSCAR_TIPOS_OS, resultado.operation);
		String[] recebido = recebidos.get(0);
		assertEquals("/LinxDmsMobile/BUSCAR_TIPOS_OS", recebido[0]);
		assertEquals("application/json; charset=utf-8", recebido[1]);
		assertEquals("MIT", recebido[2]);
	}

	@Test
	public void multiPostSendsInOrderAndUploadsSignatureAsMultipart() throws IOException {
		File imagem = File.createTempFile("assinaturaInspecaoCliente", ".png");
		Files.write(imagem.toPath(), new byte[] { 'P', 'N', 'G', 1, 2, 3 });
		Assinatura assinatura = new Assinatura();
		assinatura.setModo("I");
		assinatura.setId("42");
		assinatura.setUriAssinaturaCliente(Uri.fromFile(imagem));
		OperationContent upload = new OperationContent();
		upload.setOperation(Service.Operation.ENVIAR_ASSINATURA_INSPECAO);
		upload.setRequestContent(assinatura);
		OperationContent texto = new OperationContent();
		texto.setOperation(Service.Operation.MANTER_INSPECAO);
		texto.setRequestContent("{\"Id\":42}");

		final List<Object> fim = new ArrayList<Object>();
		new MultiPostTask(activity, (contents, ok) -> fim.addAll(Arrays.asList(contents, ok)),
				Arrays.asList(upload, texto), null).execute();
		esperar(() -> !fim.isEmpty());

		assertEquals(Boolean.TRUE, fim.get(1));
		assertNull(upload.getException());
		assertTrue(upload.getResponseContent().contains("ENVIAR_ASSINATURA_INSPECAO"));
		assertTrue(texto.getResponseContent().contains("MANTER_INSPECAO"));
		assertEquals("/LinxDmsMobile/ENVIAR_ASSINATURA_INSPECAO", recebidos.get(0)[0]);
		assertEquals("/LinxDmsMobile/MANTER_INSPECAO", recebidos.get(1)[0]);
		String tipo = recebidos.get(0)[1];
		assertTrue(tipo, tipo.startsWith("multipart/form-data; boundary="));
		String boundary = tipo.substring(tipo.indexOf('=') + 1);
		String corpo = recebidos.get(0)[2];
		assertTrue(corpo, corpo.contains("Content-Disposition: form-data; name=\"Id\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n42\r\n--" + boundary));
		assertTrue(corpo, corpo.contains("name=\"AssinaturaCliente\"; filename=\"" + imagem.getName() + "\"\r\nContent-Type: image/png\r\n\r\nPNG\u0001\u0002\u0003\r\n--" + boundary + "--\r\n"));
		assertTrue(!corpo.contains("AssinaturaVendedor"));
	}

	@Test
	public void serverDownGivesConnectFailedOrPendingError() throws IOException {
		server.stop(0);

		Resultado verificar = enviar("", Service.Operation.VERIFICAR_CONEXAO);
		assertTrue(verificar.ok);
		assertTrue(verificar.response, verificar.response.contains("connect failed"));
		assertNull(LDMException.getException());

		Resultado login = enviar("{}", Service.Operation.EFETUAR_LOGIN);
		assertEquals(false, login.ok);
		assertNull(login.response);
		assertEquals(activity.getString(linx.lib.R.string.MSG_CONEXAO_RECUSADA), LDMException.getException().getMensagem());

		HttpRequest.setaLDMException(activity, new IOException("DMS não informado."));
		assertEquals(activity.getString(linx.lib.R.string.MSG_SEM_DMS), LDMException.getException().getMensagem());
	}
}
