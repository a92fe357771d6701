package linx.lib.db;

import linx.lib.model.ValidadeOperacao;

/**
 * Interface com as declaracoes das operacoes que representam um gerenciamento de banco de dados
 */
public interface ValidadeOperacaoManager {

    /**
     * Retorna a hora fim de validade da operação
     */
    ValidadeOperacao getValidadeOperacaoByOperacao(String operacao);

    /**
     * Retorna o registro da hora fim da validade de operação válida
     */
    ValidadeOperacao getValidadeOperacaoValida(String operacao, String codigoUsuario, String codigoAvaliacao);

    /**
     * Atualiza a hora validade de operação
     */
    void updateValidadeOperacao(ValidadeOperacao validadeOperacao);
}
