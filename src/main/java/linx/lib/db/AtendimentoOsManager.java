/*
 * Declares getter and setter pairs for the service-order DAOs for incoming sync, maintenance and
 * outgoing sync. DatabaseManager implements it, returning the DAOs it built on its shared handle
 * unless a setter replaced them.
 */
package linx.lib.db;

import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoEntradaDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoSaidaDAO;

public interface AtendimentoOsManager {

    AtendimentoOsSincronizacaoEntradaDAO getAtendimentoOsSincronizacaoEntradaDAO();

    void setAtendimentoOsSincronizacaoEntradaDAO(AtendimentoOsSincronizacaoEntradaDAO atendimentoOsSincronizacaoEntradaDAO);

    AtendimentoOsManutencaoDAO getAtendimentoOsManutencaoDAO();

    void setAtendimentoOsManutencaoDAO(AtendimentoOsManutencaoDAO atendimentoOsManutencaoDAO);

    AtendimentoOsSincronizacaoSaidaDAO getAtendimentoOsSincronizacaoSaidaDAO();

    void setAtendimentoOsSincronizacaoSaidaDAO(AtendimentoOsSincronizacaoSaidaDAO atendimentoOsSincronizacaoSaidaDAO);

}
