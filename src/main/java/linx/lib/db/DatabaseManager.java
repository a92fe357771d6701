/*
 * Owns one writable SQLite handle for the app and gives it to a DAO for each feature area:
 * notifications, operation validity, used-vehicle evaluations, visit schedules, vehicle inventory,
 * auxiliary tables, service orders and inspections. The constructor opens the database, which runs
 * the helper's create or upgrade step, and only then builds the DAOs. Callers either use the
 * delegating methods for notifications, validity and evaluations, or fetch a DAO through its
 * getter and call it directly. close and drop end the shared handle, and afterwards only the
 * auxiliary-tables getter opens it again.
 */
package linx.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import linx.lib.db.dao.AvaliacaoSeminovoDao;
import linx.lib.db.dao.NotificacaoDao;
import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.db.dao.ValidadeOperacaoDao;
import linx.lib.db.dao.agendaVisita.AgendasInternasDAO;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.db.dao.agendaVisita.SincronizacaoEntradaDAO;
import linx.lib.db.dao.agendaVisita.SincronizacaoSaidaDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoEntradaDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoSaidaDAO;
import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.db.dao.inspecao.InspecaoSincronizacaoSaidaDAO;
import linx.lib.db.dao.inventarioVeiculos.ManutencaoInventarioVeiculosDAO;
import linx.lib.db.dao.inventarioVeiculos.SincronizacaoEntradaInventarioVeiculosDAO;
import linx.lib.db.dao.inventarioVeiculos.SincronizacaoSaidaInventarioVeiculosDAO;
import linx.lib.model.AvaliacaoSeminovoBancoLocal;
import linx.lib.model.Notificacao;
import linx.lib.model.ValidadeOperacao;

/**
 * DatabaseManager
 * Define o gerenciador do banco de dados do app (database)
 * Ele centraliza a abertura, o fechamento e a exclusao da base
 * e contem os metodos de acesso aos dados utilizados pelo app
 * por meio de data access objects (DAO's)
 */
public class DatabaseManager implements NotificacaoManager, ValidadeOperacaoManager, AvaliacaoSeminovoManager, AgendaVisitasManager, InventarioVeiculosManager,AtendimentoOsManager,InspecaoManager {

    /**
     * Kept so that getTabelasAuxiliaresDAO can reopen the database and drop can delete it.
     */
    private Context context;
    /**
     * Every DAO built in the constructor receives this handle. It is replaced only when
     * getTabelasAuxiliaresDAO finds it closed.
     */
    private SQLiteDatabase db;
    /**
     * Name and version are reused on reopen, so the helper sees the same values as on the first
     * open.
     */
    private String dbName;
    private int dbVersion;

    /**
     * These three DAOs have no accessors and are reached only through the delegating methods
     * further down.
     */
    private NotificacaoDao notificacaoDao;
    private ValidadeOperacaoDao validadeOperacaoDao;
    private AvaliacaoSeminovoDao avaliacaoSemiNovoDao;
    private SincronizacaoEntradaDAO sincronizacaoEntradaDAO;

    private AgendasInternasDAO agendasinternasDAO;
    private ManutencaoAgendasDAO manutencaoAgendasDAO;
    private SincronizacaoSaidaDAO sincronizacaoSaidaDAO;

    private ManutencaoInventarioVeiculosDAO manutencaoInventarioVeiculosDAO;
    private SincronizacaoEntradaInventarioVeiculosDAO sincronizacaoEntradaInventarioVeiculosDAO;

    /**
     * This is the only DAO rebuilt when the handle is found closed.
     */
    private TabelasAuxiliaresDao tabelasAuxiliaresDAO;
    private SincronizacaoSaidaInventarioVeiculosDAO sincronizacaoSaidaInventarioVeiculosDAO;

    private AtendimentoOsSincronizacaoEntradaDAO atendimentoOsSincronizacaoEntradaDAO;
    private AtendimentoOsManutencaoDAO atendimentoOsManutencaoDAO;
    private AtendimentoOsSincronizacaoSaidaDAO atendimentoOsSincronizacaoSaidaDAO;

    private InspecaoManutencaoDAO inspecaoManutencaoDAO;
    private InspecaoSincronizacaoSaidaDAO inspecaoSincronizacaoSaidaDAO;

    /**
     * Construtor
     * @param context
     *  Contexto padrao do core android
     * @param dbName
     *  Nome do database que esta sendo gerenciado
     * @param dbVersion
     *  Versao do database
     */
    public DatabaseManager(Context context, String dbName, int dbVersion) {
        this.context = context;
        // getWritableDatabase creates the file and calls DatabaseHelper.onCreate on first run, or
        // onUpgrade when dbVersion is above the stored version. If opening fails it throws before
        // any field or DAO is set.
        this.db = new DatabaseHelper(this.context, dbName, dbVersion).getWritableDatabase();
        this.dbName = dbName;
        this.dbVersion = dbVersion;

        // Associacao de DAO's ao database gerenciado
        notificacaoDao = new NotificacaoDao(db);
        // All DAOs get the same handle, so they share one connection and all depend on it staying
        // open.
        validadeOperacaoDao = new ValidadeOperacaoDao(db);
        avaliacaoSemiNovoDao = new AvaliacaoSeminovoDao(db);
        sincronizacaoEntradaDAO = new SincronizacaoEntradaDAO(db);
        agendasinternasDAO = new AgendasInternasDAO(db);
        manutencaoAgendasDAO = new ManutencaoAgendasDAO(db);
        sincronizacaoSaidaDAO = new SincronizacaoSaidaDAO(db);

        manutencaoInventarioVeiculosDAO = new ManutencaoInventarioVeiculosDAO(db);
        sincronizacaoEntradaInventarioVeiculosDAO = new SincronizacaoEntradaInventarioVeiculosDAO(db);
        tabelasAuxiliaresDAO = new TabelasAuxiliaresDao(db);
        sincronizacaoSaidaInventarioVeiculosDAO = new SincronizacaoSaidaInventarioVeiculosDAO(db);

        atendimentoOsSincronizacaoEntradaDAO = new AtendimentoOsSincronizacaoEntradaDAO(db);
        atendimentoOsManutencaoDAO = new AtendimentoOsManutencaoDAO(db);
        atendimentoOsSincronizacaoSaidaDAO = new AtendimentoOsSincronizacaoSaidaDAO(db);

        inspecaoManutencaoDAO = new InspecaoManutencaoDAO(db);
        inspecaoSincronizacaoSaidaDAO = new InspecaoSincronizacaoSaidaDAO(db);
    }

    /**
     * Returns the name given to the constructor, which is also the name drop deletes.
     */
    public String getDatabaseName() {
        return dbName;
    }

    public int getDatabaseVersion() {
        return dbVersion;
    }

    /**
     * The isOpen check makes a second close, or a close after drop, do nothing.
     */
    public void close() {
        if(db.isOpen()) {
            db.close();
        }
    }

    /**
     * Closes the handle before deleting so the file is not removed while held open, and returns
     * Context.deleteDatabase's result, true only if the database was removed. A later
     * getTabelasAuxiliaresDAO call then reopens through the helper, which runs onCreate and builds
     * a fresh empty database.
     */
    public boolean drop() {
        this.close();
        return context.deleteDatabase(dbName);
    }

    public SincronizacaoSaidaInventarioVeiculosDAO getSincronizacaoSaidaInventarioVeiculosDAO() {
        return sincronizacaoSaidaInventarioVeiculosDAO;
    }

    /**
     * This setter and the ones below only replace the stored reference. They do no null check and
     * do not tie the new DAO to the current handle.
     */
    public void setSincronizacaoSaidaInventarioVeiculosDAO(SincronizacaoSaidaInventarioVeiculosDAO sincronizacaoSaidaInventarioVeiculosDAO) {
        this.sincronizacaoSaidaInventarioVeiculosDAO = sincronizacaoSaidaInventarioVeiculosDAO;
    }

    public TabelasAuxiliaresDao getTabelasAuxiliaresDAO() {
        // When the handle is closed, by close or drop, this opens a new one and rebuilds only the
        // auxiliary-tables DAO. The db field then points to the new handle, so a later close ends
        // it, while the other DAOs keep the handle they were built with.
        if(!db.isOpen()) {
            db = new DatabaseHelper(this.context, dbName, dbVersion).getWritableDatabase();
            tabelasAuxiliaresDAO = new TabelasAuxiliaresDao(db);
        }
        return tabelasAuxiliaresDAO;
    }

    public void setTabelasAuxiliaresDAO(TabelasAuxiliaresDao tabelasAuxiliaresDAO) {
        // A DAO set here is thrown away the next time the getter finds the handle closed.
        this.tabelasAuxiliaresDAO = tabelasAuxiliaresDAO;
    }

    public ManutencaoInventarioVeiculosDAO getManutencaoInventarioVeiculosDAO() {
        return manutencaoInventarioVeiculosDAO;
    }

    public void setManutencaoInventarioVeiculosDAO(ManutencaoInventarioVeiculosDAO manutencaoInventarioVeiculosDAO) {
        this.manutencaoInventarioVeiculosDAO = manutencaoInventarioVeiculosDAO;
    }

    public SincronizacaoEntradaInventarioVeiculosDAO getSincronizacaoEntradaInventarioVeiculosDAO() {
        return sincronizacaoEntradaInventarioVeiculosDAO;
    }

    public void setSincronizacaoEntradaInventarioVeiculosDAO(SincronizacaoEntradaInventarioVeiculosDAO sincronizacaoEntradaInventarioVeiculosDAO) {
        this.sincronizacaoEntradaInventarioVeiculosDAO = sincronizacaoEntradaInventarioVeiculosDAO;
    }

    /**
     * These Override-marked accessors fulfil AgendaVisitasManager. They return the
     * constructor-built DAO unless a setter replaced it.
     */
    @Override
    public SincronizacaoSaidaDAO getSincronizacaoSaidaDAO() {
         return sincronizacaoSaidaDAO ;
    }

    @Override
    public void setSincronizacaoSaidaDAO(SincronizacaoSaidaDAO sincronizacaoSaidaDAO) {
        this.sincronizacaoSaidaDAO = sincronizacaoSaidaDAO;
    }

    @Override
    public ManutencaoAgendasDAO getManutencaoAgendasDAO() {
        return manutencaoAgendasDAO;
    }

    @Override
    public void setManutencaoAgendasDAO(ManutencaoAgendasDAO manutencaoAgendasDAO) {
        this.manutencaoAgendasDAO = manutencaoAgendasDAO;
    }

    @Override
    public AgendasInternasDAO getAgendasinternasDAO() {
        return agendasinternasDAO;
    }

    @Override
    public void setAgendasinternasDAO(AgendasInternasDAO agendasinternasDAO) {
        this.agendasinternasDAO = agendasinternasDAO;
    }

    @Override
    public SincronizacaoEntradaDAO getSincronizacaoEntradaDAO() {
        return sincronizacaoEntradaDAO;
    }

    @Override
    public void setSincronizacaoEntradaDAO(SincronizacaoEntradaDAO sincronizacaoEntradaDAO) {
        this.sincronizacaoEntradaDAO = sincronizacaoEntradaDAO;
    }

    /**
     * Atualiza avaliacaoSeminovoBancoLocal
     * @param avaliacao
     *  Registro da tabela avaliacaoSeminovoBancoLocal
     */
    @Override
    public void updateAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacao) {
        // Each evaluation method passes its argument straight to the evaluation DAO with no checks
        // of its own.
        avaliacaoSemiNovoDao.update(avaliacao);
    }

    /**
     * Recupera um Registro de avaliacaoSeminovoBancoLocal, utilizando como parametro o codigoAvaliacao
     * @param codigoAvaliacao
     *  Codigo da avaliação
     * @return
     *  Objeto AvaliacaoSeminovoBancoLocal
     */
    @Override
    public AvaliacaoSeminovoBancoLocal getAvaliacaoSemiNovoByCodigoAvaliacao(String codigoAvaliacao) {
        return avaliacaoSemiNovoDao.get(codigoAvaliacao);
    }

    /**
     * Insere um resgistro na tabela de avaliacaoSeminovoBancoLocal
     * @param avaliacao
     *  Objeto AvaliacaoSeminovoBancoLocal
     */
    @Override
    public void insertAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacao) {
        avaliacaoSemiNovoDao.insert(avaliacao);
    }

    /**
     * Remove um registro da avaliacaoSeminovoBancoLocal
     * @param avaliacao
     *  Objeto AvaliacaoSeminovoBancoLocal
     */
    @Override
    public void deleteAvaliacaoSemiNovo(AvaliacaoSeminovoBancoLocal avaliacao) {
        avaliacaoSemiNovoDao.delete(avaliacao);
    }

    /**
     * Remove todos os registros da tabela avaliacaoSeminovoBancoLocal
     */
    @Override
    public void deleteAllAvaliacaoSemiNovo() {
        // Removes every evaluation row, while deleteAvaliacaoSemiNovo removes only the record
        // passed in.
        avaliacaoSemiNovoDao.deleteAll();
    }

    /**
     * Atualiza a hora validade de operação
     */
    @Override
    public void updateValidadeOperacao(ValidadeOperacao validadeOperacao) {
        // The validity methods forward to the single validity DAO, which has no setter, so they
        // always use the constructor-built instance.
        this.validadeOperacaoDao.update(validadeOperacao);
    }

    /**
     * Retorna a hora fim de validade da operação
     */
    @Override
    public ValidadeOperacao getValidadeOperacaoByOperacao(String operacao) {
        return this.validadeOperacaoDao.get(operacao);
    }

    @Override
    public ValidadeOperacao getValidadeOperacaoValida(String operacao, String codigoUsuario, String codigoAvaliacao) {
        // Passes operation, user code and evaluation code to getValida in that order. Unlike
        // getValidadeOperacaoByOperacao, the lookup also takes the user and the evaluation.
        return validadeOperacaoDao.getValida(operacao, codigoUsuario, codigoAvaliacao);
    }

    /**
     * Insere nova notificacao
     */
    @Override
    public long inserirNotificacao(Notificacao notificacao) {
        // Returns the DAO's long result unchanged.
        return notificacaoDao.insert(notificacao);
    }

    /**
     * Retorna todas as notificações de um Usuario
     */
    @Override
    public List<Notificacao> carregarTodasNotificacoes(String codigoUsuario) {
        // The user code is passed through, and any filtering by user happens in the DAO. This
        // method adds no sorting or filtering.
        return notificacaoDao.getAllByCodigoUsuario(codigoUsuario);
    }

    /**
     * Marca todas as nofiticações como lidas
     */
    @Override
    public void marcarTodasNofificacoesComoLidas(String codigoUsuario) {
        // Passes the user code through, so the DAO decides which rows are marked as read.
        notificacaoDao.updateAllAsRead(codigoUsuario);
    }

    @Override
    public void removerNoficiacao(Notificacao notificacao) {
        notificacaoDao.delete(notificacao);
    }

    /**
     * Service-order accessors fulfilling AtendimentoOsManager. They return the DAOs built in the
     * constructor unless replaced.
     */
    @Override
    public AtendimentoOsSincronizacaoEntradaDAO getAtendimentoOsSincronizacaoEntradaDAO() {
        return atendimentoOsSincronizacaoEntradaDAO;
    }

    @Override
    public void setAtendimentoOsSincronizacaoEntradaDAO(AtendimentoOsSincronizacaoEntradaDAO atendimentoOsSincronizacaoEntradaDAO) {
        this.atendimentoOsSincronizacaoEntradaDAO = atendimentoOsSincronizacaoEntradaDAO;
    }

    @Override
    public AtendimentoOsManutencaoDAO getAtendimentoOsManutencaoDAO() {
        return atendimentoOsManutencaoDAO;
    }

    @Override
    public void setAtendimentoOsManutencaoDAO(AtendimentoOsManutencaoDAO atendimentoOsManutencaoDAO) {
        this.atendimentoOsManutencaoDAO = atendimentoOsManutencaoDAO;
    }

    @Override
    public AtendimentoOsSincronizacaoSaidaDAO getAtendimentoOsSincronizacaoSaidaDAO() {
        return atendimentoOsSincronizacaoSaidaDAO;
    }

    @Override
    public void setAtendimentoOsSincronizacaoSaidaDAO(AtendimentoOsSincronizacaoSaidaDAO atendimentoOsSincronizacaoSaidaDAO) {
        this.atendimentoOsSincronizacaoSaidaDAO = atendimentoOsSincronizacaoSaidaDAO;
    }

    /**
     * Only maintenance and outgoing-sync DAOs exist for inspections. Both were built on the
     * constructor's handle.
     */
    @Override
    public InspecaoManutencaoDAO getInspecaoManutencaoDAO() {
        return inspecaoManutencaoDAO;
    }

    @Override
    public void setInspecaoManutencaoDAO(InspecaoManutencaoDAO inspecaoManutencaoDAO) {
        this.inspecaoManutencaoDAO = inspecaoManutencaoDAO;
    }

    @Override
    public InspecaoSincronizacaoSaidaDAO getInspecaoSincronizacaoSaidaDAO() {
        return inspecaoSincronizacaoSaidaDAO;
    }

    @Override
    public void setInspecaoSincronizacaoSaidaDAO(InspecaoSincronizacaoSaidaDAO inspecaoSincronizacaoSaidaDAO) {
        this.inspecaoSincronizacaoSaidaDAO = inspecaoSincronizacaoSaidaDAO;
    }
}
