/*
 * Lists the app's settings as pairs of a storage key and a default value, both strings, read
 * through key() and defValue(). Boolean and numeric settings are therefore held as text such as
 * "false" or "0", and entries with an empty default have no preset value. EXTRA_IS_NET_EDITABLE is
 * a plain constant beside the entries, not an entry itself. Because the enum is named Set, a file
 * that also uses java.util.Set must fully qualify one of them.
 */
package linx.lib.model.configuracao;

public enum Set {

	APP_VERSION("app_version", ""),
	APP_RELEASE_DATE("app_release_date", ""),
	PROP_CONN("prop_conn", ""),

	NET_IP("net_ip", "0.0.0.0"),
	NET_FQDN("net_fqdn", ""),
	NET_PORT("net_port", ""),
	NET_HTTPS("net_https", "false"),

	NET_TEST("net_test", ""),

	/**
	 * For these port entries the key and the default are the same text, so key() and defValue()
	 * return equal strings.
	 */
	PORTA_80("80", "80"),
	PORTA_8080("8080", "8080"),
	PORTA_443("443", "443"),
	PORTA_8443("8443", "8443"),

	// Usuário e senha
	USERNAME("user", ""),
	PASSWORD("password", ""),

	AUTO_LOGIN("auto_login", "false"),

	DEV_DMS("dev_dms", ""),
	DEV_PIN("dev_pin", ""),

	BD_SYNC("bd_sync", ""),

	REPORT_EMAIL("report_email", ""),
	REPORT_LOG("report_log", ""),

	NET_ENABLE_FQDN("net_enable_fqdn", "false"),

	VIEW_DEMO("view_demo", ""),

	/**
	 * "true" takes photos with the app's own camera screen instead of an external camera app.
	 */
	USE_BUILT_IN_CAMERA("use_built_in_camera", "false"),

	DMS_APOLLO("Apollo", ""),
	DMS_SISDIA("Sisdia", ""),

	CODIGO_CHECKIN("codigo_checkin", "0"),

	CHECKIN_CODIGO_MODELO_VEICULO("codigo_modelo_veiculo", ""),
	CHECKIN_CODIGO_PRISMA("codigo_prisma", ""),
	CHECKIN_COR_PRISMA("cor_prisma", ""),
	CHECKIN_DESCRICAO_MODELO_VEICULO("descricao_modelo_veiculo", ""),

	EXCLUIR_CHECKIN("excluir_checkin", "false"),

	CARREGAR_CAMPOS_CHECKIN_RESPONSE("carregar_campos_checkin_response", ""),
	/**
	 * The key string differs from the constant's name. key() returns only the key string, so
	 * renaming the constant alone changes no key.
	 */
	CARREGAR_CAMPOS_ITENS_CHECKIN_RESPONSE("carregar_campos_checkin_hpe_response", ""),

	CODIGO_USUARIO_LOGADO("codigo_usuario_logado", ""),

	ATUALIZAR_BUSCA("atualizar_busca", "false"),

	POSICAO_VEICULO_NOVO_USADO("posicao_veiculo_novo_usado", "0"),

	POSICAO_ORDENACAO_VEICULO_NOVO("posicao_ordenacao_veiculo_novo", "0"),

	POSICAO_ORDENACAO_VEICULO_USADO("posicao_ordenacao_veiculo_usado", "0"),
	POSICAO_BANDEIRA_VEICULO("posicao_bandeira_veiculo", "0"),

	POSICAO_FAMILIA_VEICULO("posicao_familia_veiculo", "0"),

	CONSULTA_ESTOQUE_MODELO_VEICULO("consulta_estoque_modelo_veiculo", ""),

	POSICAO_PRECO_VEICULO("posicao_preco_veiculo", "0"),

	POSICAO_COMBUSTIVEL_VEICULO_NOVO("posicao_combustivel_veiculo_novo", "0"),
	POSICAO_COMBUSTIVEL_VEICULO_USADO("posicao_combustivel_veiculo_usado", "0"),

	POSICAO_ANO_MODELO_MINIMO("posicao_ano_modelo_minimo", "0"),
	POSICAO_ANO_MODELO_MAXIMO("posicao_ano_modelo_maximo", "0"),

	POSICAO_QUILOMETRAGEM_VEICULO("posicao_quilometragem_veiculo", "0"),

	/**
	 * Unlike most entries, these two defaults name a single option as text instead of being empty
	 * or numeric.
	 */
	DISPONIBILIDADES_MARCADAS("disponibilidades_marcadas", "Disponível"),

	SITUACOES_VEICULO_MARCADAS("situacoes_veiculo_marcadas", "ESTOQUE"),

	FILIAIS_MARCADAS("filiais_marcadas", ""),

	/**
	 * Hosts of the update check and of the APK download; the defaults are the addresses the Dashboard gives.
	 */
	URL_ATUALIZACAO("url_atualizacao", "http://dms-app.example"),
	URL_DOWNLOAD_ATUALIZACAO("url_download_atualizacao", "https://storage.example");

	public static final String EXTRA_IS_NET_EDITABLE = "is_net_editable";

	private final String key;
	private final String defValue;

	/**
	 * Enum constructors are implicitly private. Each entry fixes its key and default once, in
	 * final fields.
	 */
	private Set(String key, String defValue) {
		this.key = key;
		this.defValue = defValue;
	}

	public String key() {
		return key;
	}

	public String defValue() {
		return defValue;
	}
}
