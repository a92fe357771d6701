/*
 * Declares getter and setter pairs for the vehicle-inventory DAOs for maintenance, incoming sync
 * and outgoing sync. DatabaseManager implements it: its getters return the DAOs built in its
 * constructor on the shared handle, and its setters only replace the stored reference.
 */
package linx.lib.db;

import linx.lib.db.dao.inventarioVeiculos.ManutencaoInventarioVeiculosDAO;
import linx.lib.db.dao.inventarioVeiculos.SincronizacaoEntradaInventarioVeiculosDAO;
import linx.lib.db.dao.inventarioVeiculos.SincronizacaoSaidaInventarioVeiculosDAO;

/**
 * Interface com as declaracoes das operacoes que representam um gerenciamento de banco de dados
 */
public interface InventarioVeiculosManager {
    ManutencaoInventarioVeiculosDAO getManutencaoInventarioVeiculosDAO();

    void setManutencaoInventarioVeiculosDAO(ManutencaoInventarioVeiculosDAO manutencaoInventarioVeiculosDAO);

    SincronizacaoEntradaInventarioVeiculosDAO getSincronizacaoEntradaInventarioVeiculosDAO();

    void setSincronizacaoEntradaInventarioVeiculosDAO(SincronizacaoEntradaInventarioVeiculosDAO sincronizacaoEntradaInventarioVeiculosDAO);

    SincronizacaoSaidaInventarioVeiculosDAO getSincronizacaoSaidaInventarioVeiculosDAO();

    void setSincronizacaoSaidaInventarioVeiculosDAO(SincronizacaoSaidaInventarioVeiculosDAO sincronizacaoSaidaInventarioVeiculosDAO);
}
