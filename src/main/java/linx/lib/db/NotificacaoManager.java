package linx.lib.db;

import java.util.List;

import linx.lib.model.Notificacao;

/**
 * Interface com as declaracoes das operacoes que representam um gerenciamento de banco de dados
 */
public interface NotificacaoManager {

    /**
     * Insere nova notificacao
     */
    long inserirNotificacao(Notificacao notificacao);

    /**
     * Retorna todas as notificações de um Usuario
     */
    List<Notificacao> carregarTodasNotificacoes(String codigoUsuario);

    /**
     * Marca todas as nofiticações como lidas
     */
    void marcarTodasNofificacoesComoLidas(String codigoUsuario);

    /**
     * Unlike the other methods, this takes a Notificacao rather than a codigoUsuario, so it
     * affects one record, not all of a user's notifications.
     */
    void removerNoficiacao(Notificacao notificacao);
}
