package linx.lib.db;

import linx.lib.model.AvaliacaoSeminovoBancoLocal;

/**
 * Interface com as declaracoes das operacoes que representam um gerenciamento de banco de dados
 */
public interface AvaliacaoSeminovoManager {
    void updateAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacaoSeminovoBancoLocal);
    AvaliacaoSeminovoBancoLocal getAvaliacaoSemiNovoByCodigoAvaliacao(String codigoAvaliacao);
    void insertAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacaoSeminovoBancoLocal);
    void deleteAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacaoSeminovoBancoLocal);
    /**
     * Removes all stored evaluations at once; deleteAvaliacaoSemiNovo is the call for a single
     * record.
     */
    void deleteAllAvaliacaoSemiNovo();
}
