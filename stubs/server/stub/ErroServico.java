package stub;

/**
 * A refusal of a PostTask operation: the server answers 200 with
 * {"Resposta":{"Erro":codigo,"Mensagens":[mensagem]}}, as the app expects errors.
 */
public class ErroServico extends Exception {

	public static final int REQUISICAO_INVALIDA = 1;
	public static final int ACESSO_NEGADO = 2;
	public static final int NAO_ENCONTRADO = 3;

	private final int codigo;

	public ErroServico(int codigo, String mensagem) {
		super(mensagem);
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}
}
