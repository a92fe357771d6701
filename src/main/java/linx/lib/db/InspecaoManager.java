/*
 * Declares accessors for the inspection maintenance and outgoing-sync DAOs, which DatabaseManager
 * builds on its shared handle and lets callers replace.
 */
package linx.lib.db;

import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.db.dao.inspecao.InspecaoSincronizacaoSaidaDAO;

public interface InspecaoManager {

    InspecaoManutencaoDAO getInspecaoManutencaoDAO();

    void setInspecaoManutencaoDAO(InspecaoManutencaoDAO inspecaoManutencaoDAO);

    InspecaoSincronizacaoSaidaDAO getInspecaoSincronizacaoSaidaDAO();

    void setInspecaoSincronizacaoSaidaDAO(InspecaoSincronizacaoSaidaDAO inspecaoSincronizacaoSaidaDAO);
}
