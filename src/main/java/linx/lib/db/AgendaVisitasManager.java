/*
 * Declares getter and setter pairs for the four visit-schedule DAOs. DatabaseManager implements
 * it: each getter returns the DAO built in its constructor on the shared database handle, and each
 * setter swaps in a different instance.
 */
package linx.lib.db;

import linx.lib.db.dao.agendaVisita.AgendasInternasDAO;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.db.dao.agendaVisita.SincronizacaoEntradaDAO;
import linx.lib.db.dao.agendaVisita.SincronizacaoSaidaDAO;

/**
 * Interface com as declaracoes das operacoes que representam um gerenciamento de banco de dados
 */
public interface AgendaVisitasManager {
    SincronizacaoEntradaDAO getSincronizacaoEntradaDAO();

    void setAgendasinternasDAO(AgendasInternasDAO agendasinternasDAO);

    ManutencaoAgendasDAO getManutencaoAgendasDAO();

    void setManutencaoAgendasDAO(ManutencaoAgendasDAO manutencaoAgendasDAO);

    AgendasInternasDAO getAgendasinternasDAO();

    void setSincronizacaoEntradaDAO(SincronizacaoEntradaDAO sincronizacaoEntradaDAO);

    SincronizacaoSaidaDAO getSincronizacaoSaidaDAO();

    void setSincronizacaoSaidaDAO(SincronizacaoSaidaDAO sincronizacaoSaidaDAO);
}
