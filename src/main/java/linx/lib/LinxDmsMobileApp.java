package linx.lib;

import linx.lib.db.DatabaseManager;

public interface LinxDmsMobileApp {
    String getAppName();
    String getAppVersion();
    String getAppReleaseDate();

    /**
     * These return classes rather than instances, so callers decide when to instantiate them.
     */
    Class<?> getLoginClass();
    Class<?> getConfigClass();

    // Contrato de acesso ao banco de dados
    DatabaseManager getDatabaseManager();
    boolean createDatabase();
}
