/*
 * Typed accessors for the app's settings. Each public getter or setter names one Set constant and
 * goes through the private get, put and is helpers, which fetch the default SharedPreferences on
 * every call, so this class keeps no state of its own. Flags are written with String.valueOf and
 * read back with Boolean.parseBoolean, so those two must stay paired. getBaseUrl is the only
 * method that combines several settings into one value.
 */
package linx.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import linx.lib.model.configuracao.Set;

/**
 * Settings of the app, kept in the default SharedPreferences under the keys of Set. Every value is
 * stored as a String; flags as "true"/"false". A missing value gives the default of its Set
 * constant.
 */
public class PreferenceHelper {

	/**
	 * The preferences are fetched on every call rather than kept in a field, so the helper needs
	 * no setup and holds no Context between calls.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The Set default is used only when the key is absent, so a stored empty string comes back as
	 * is. getString throws ClassCastException if the key holds a non-String value, so every write
	 * to these keys has to go through put.
	 */
	private static String get(Context context, Set set) {
		return prefs(context).getString(set.key(), set.defValue());
	}

	/**
	 * apply() updates the in-memory values at once, so the next get already sees the new value.
	 * The disk write happens in the background and reports no failure. Passing a null value
	 * removes the key, so a later get falls back to the Set default.
	 */
	private static void put(Context context, Set set, String value) {
		prefs(context).edit().putString(set.key(), value).apply();
	}

	/**
	 * parseBoolean ignores case and gives false for null or any text other than "true": "TRUE"
	 * reads as true, but "1" or "yes" read as false, including when that text is the Set default.
	 */
	private static boolean is(Context context, Set set) {
		return Boolean.parseBoolean(get(context, set));
	}

	/**
	 * http[s]://(FQDN or IP):port, with no trailing slash; callers add the path.
	 */
	public static String getBaseUrl(Context context) {
		// When NET_ENABLE_FQDN is true the host is NET_FQDN; otherwise it is NET_IP. The setting
		// that is not chosen is not read here at all.
		String host = is(context, Set.NET_ENABLE_FQDN) ? get(context, Set.NET_FQDN) : get(context, Set.NET_IP);
		return (is(context, Set.NET_HTTPS) ? "https" : "http") + "://" + host + ":" + get(context, Set.NET_PORT);
	}

	public static String getUrlAtualizacao(Context context) {
		return get(context, Set.URL_ATUALIZACAO);
	}

	public static String getUrlDownloadAtualizacao(Context context) {
		return get(context, Set.URL_DOWNLOAD_ATUALIZACAO);
	}

	public static boolean isViewDemo(Context context) {
		return is(context, Set.VIEW_DEMO);
	}

	public static boolean useBuiltInCamera(Context context) {
		return is(context, Set.USE_BUILT_IN_CAMERA);
	}

	public static boolean isAutoLogin(Context context) {
		return is(context, Set.AUTO_LOGIN);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		// String.valueOf writes exactly "true" or "false", which is what is() reads back.
		put(context, Set.AUTO_LOGIN, String.valueOf(autoLogin));
	}

	public static boolean isExcluirCheckin(Context context) {
		return is(context, Set.EXCLUIR_CHECKIN);
	}

	public static void setExcluirCheckin(Context context, boolean excluirCheckin) {
		put(context, Set.EXCLUIR_CHECKIN, String.valueOf(excluirCheckin));
	}

	public static boolean isAtualizarBusca(Context context) {
		return is(context, Set.ATUALIZAR_BUSCA);
	}

	public static void setAtualizarBusca(Context context, boolean atualizarBusca) {
		put(context, Set.ATUALIZAR_BUSCA, String.valueOf(atualizarBusca));
	}

	public static String getDevDms(Context context) {
		return get(context, Set.DEV_DMS);
	}

	public static void setDevDms(Context context, String devDms) {
		put(context, Set.DEV_DMS, devDms);
	}

	public static String getUsername(Context context) {
		return get(context, Set.USERNAME);
	}

	public static void setUsername(Context context, String username) {
		put(context, Set.USERNAME, username);
	}

	public static String getPassword(Context context) {
		return get(context, Set.PASSWORD);
	}

	public static void setPassword(Context context, String password) {
		put(context, Set.PASSWORD, password);
	}

	public static void setCodigoUsuarioLogado(Context context, String codigoUsuario) {
		put(context, Set.CODIGO_USUARIO_LOGADO, codigoUsuario);
	}

	public static String getCarregarCamposCheckinHpeResponse(Context context) {
		return get(context, Set.CARREGAR_CAMPOS_ITENS_CHECKIN_RESPONSE);
	}

	public static void setCarregarCamposCheckinHpeResponse(Context context, String response) {
		// The whole response text is stored as one string value. It is not parsed or checked here,
		// so the reader receives exactly what was stored.
		put(context, Set.CARREGAR_CAMPOS_ITENS_CHECKIN_RESPONSE, response);
	}

	public static String getCodigoCheckin(Context context) {
		return get(context, Set.CODIGO_CHECKIN);
	}

	public static void setCodigoCheckin(Context context, String codigoCheckin) {
		put(context, Set.CODIGO_CHECKIN, codigoCheckin);
	}

	public static String getCodigoModeloVeiculo(Context context) {
		return get(context, Set.CHECKIN_CODIGO_MODELO_VEICULO);
	}

	public static void setCodigoModeloVeiculo(Context context, String codigoModelo) {
		put(context, Set.CHECKIN_CODIGO_MODELO_VEICULO, codigoModelo);
	}

	public static String getDescricaoModeloVeiculo(Context context) {
		return get(context, Set.CHECKIN_DESCRICAO_MODELO_VEICULO);
	}

	public static void setDescricaoModeloVeiculo(Context context, String descricaoModelo) {
		put(context, Set.CHECKIN_DESCRICAO_MODELO_VEICULO, descricaoModelo);
	}

	public static String getDescricaoModeloVeiculoConsultaEstoque(Context context) {
		return get(context, Set.CONSULTA_ESTOQUE_MODELO_VEICULO);
	}

	public static void setDescricaoModeloVeiculoConsultaEstoque(Context context, String descricaoModelo) {
		put(context, Set.CONSULTA_ESTOQUE_MODELO_VEICULO, descricaoModelo);
	}

	// Posições dos filtros da consulta de estoque

	public static String getPosicaoVeiculoNovoUsado(Context context) {
		// Like the other position settings below, this returns the raw stored text. Any conversion
		// to a number is left to the caller, and a missing value gives the Set default.
		return get(context, Set.POSICAO_VEICULO_NOVO_USADO);
	}

	public static void setPosicaoVeiculoNovoUsado(Context context, String posicao) {
		put(context, Set.POSICAO_VEICULO_NOVO_USADO, posicao);
	}

	public static String getPosicaoPrecoVeiculo(Context context) {
		return get(context, Set.POSICAO_PRECO_VEICULO);
	}

	public static void setPosicaoPrecoVeiculo(Context context, String posicao) {
		put(context, Set.POSICAO_PRECO_VEICULO, posicao);
	}

	public static String getPosicaoQuilometragemVeiculo(Context context) {
		return get(context, Set.POSICAO_QUILOMETRAGEM_VEICULO);
	}

	public static void setPosicaoQuilometragemVeiculo(Context context, String posicao) {
		put(context, Set.POSICAO_QUILOMETRAGEM_VEICULO, posicao);
	}

	public static String getPosicaoBandeiraVeiculo(Context context) {
		return get(context, Set.POSICAO_BANDEIRA_VEICULO);
	}

	public static void setPosicaoBandeiraVeiculo(Context context, String posicao) {
		put(context, Set.POSICAO_BANDEIRA_VEICULO, posicao);
	}

	public static String getPosicaoFamiliaVeiculo(Context context) {
		return get(context, Set.POSICAO_FAMILIA_VEICULO);
	}

	public static void setPosicaoFamiliaVeiculo(Context context, String posicao) {
		put(context, Set.POSICAO_FAMILIA_VEICULO, posicao);
	}

	public static String getPosicaoOrdenacaoVeiculoNovo(Context context) {
		return get(context, Set.POSICAO_ORDENACAO_VEICULO_NOVO);
	}

	public static void setPosicaoOrdenacaoVeiculoNovo(Context context, String posicao) {
		put(context, Set.POSICAO_ORDENACAO_VEICULO_NOVO, posicao);
	}

	public static String getPosicaoOrdenacaoVeiculoUsado(Context context) {
		return get(context, Set.POSICAO_ORDENACAO_VEICULO_USADO);
	}

	public static void setPosicaoOrdenacaoVeiculoUsado(Context context, String posicao) {
		put(context, Set.POSICAO_ORDENACAO_VEICULO_USADO, posicao);
	}

	public static String getPosicaoCombustivelVeiculoNovo(Context context) {
		return get(context, Set.POSICAO_COMBUSTIVEL_VEICULO_NOVO);
	}

	public static void setPosicaoCombustivelVeiculoNovo(Context context, String posicao) {
		put(context, Set.POSICAO_COMBUSTIVEL_VEICULO_NOVO, posicao);
	}

	public static String getPosicaoCombustivelVeiculoUsado(Context context) {
		return get(context, Set.POSICAO_COMBUSTIVEL_VEICULO_USADO);
	}

	public static void setPosicaoCombustivelVeiculoUsado(Context context, String posicao) {
		put(context, Set.POSICAO_COMBUSTIVEL_VEICULO_USADO, posicao);
	}

	public static String getFiliaisMarcadas(Context context) {
		// The list of marked branches is kept as a single string. Its separator and format are
		// decided by whoever calls setFiliaisMarcadas; this method does not split or check it.
		return get(context, Set.FILIAIS_MARCADAS);
	}

	public static void setFiliaisMarcadas(Context context, String filiais) {
		put(context, Set.FILIAIS_MARCADAS, filiais);
	}

	public static String getSituacoesVeiculoMarcadas(Context context) {
		return get(context, Set.SITUACOES_VEICULO_MARCADAS);
	}

	public static void setSituacoesVeiculoMarcadas(Context context, String situacoes) {
		put(context, Set.SITUACOES_VEICULO_MARCADAS, situacoes);
	}

	public static String getDisponibilidadesMarcadas(Context context) {
		return get(context, Set.DISPONIBILIDADES_MARCADAS);
	}

	public static void setDisponibilidadesMarcadas(Context context, String disponibilidades) {
		put(context, Set.DISPONIBILIDADES_MARCADAS, disponibilidades);
	}
}
