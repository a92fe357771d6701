/*
 * Keeps a field agent's service-order data in a local SQLite database. It covers service orders
 * (ORDENSSERVICO) with their diagnoses, parts, services and time entries, and pre-orders
 * (PREORDEMSERVICO), each with its own diagnosis, service, service-item and part rows. Read
 * methods query a parent table and then open further cursors per row to fill nested model objects.
 * When PreferenceHelper.isViewDemo reports demo mode, many methods return ValoresDemo data or
 * succeed without touching the database. Most methods use one static connection set by the
 * constructor, so an instance must exist before static helpers such as retornaID run.
 */
package linx.lib.db.dao.atendimentoOs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import linx.lib.db.ValoresDemo;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.model.CamposChave;
import linx.lib.model.CamposChaveCgcCpf;
import linx.lib.model.Resposta;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.EstadoServico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.atendimentoOs.Turno;
import linx.lib.util.PreferenceHelper;

public class AtendimentoOsManutencaoDAO {

    /**
     * One connection shared by every instance and by the static helpers. Each constructor call
     * replaces it, so all instances then use whichever connection was passed last.
     */
    private static SQLiteDatabase db;
    /**
     * Message that verificaErro puts in the Resposta when an update touches zero rows.
     */
    public static String ERRO_GRAVACAO = "Erro ao efetuar gravaÃ§Ã£o.";
    public static String ERRO_EXCLUSAO = "Erro ao efetuar exclusÃ£o.";

    /**
     * Stores the connection in the static field, so it also reaches the static methods retornaID
     * and retornaNroItemServico.
     */
    public AtendimentoOsManutencaoDAO(SQLiteDatabase conexao) {
        db = conexao;
    }


    /**
     * Empties every listed table with unconditional DELETEs for all agents. There is no
     * transaction, so each statement commits on its own. The pre-order header table
     * PREORDEMSERVICO is not in this list; only its child tables are cleared.
     */
    public void deletaTabelasInternas() {
        db.execSQL("DELETE FROM ORDENSSERVICO");
        db.execSQL("DELETE FROM OSDIAGNOSTICOS");
        db.execSQL("DELETE FROM OSPECAS");
        db.execSQL("DELETE FROM OSSERVICOS");
        db.execSQL("DELETE FROM OSSERVICOSAPONTAMENTO");

        db.execSQL("DELETE FROM PREOSDIAGNOSTICO");
        db.execSQL("DELETE FROM PREOSSERVICO");
        db.execSQL("DELETE FROM PREOSITENSSERVICO");
        db.execSQL("DELETE FROM PREOSPECAS");
        db.execSQL("DELETE FROM TURNOSAGENTES");
    }

    /**
     * Demo mode answers true without a query. Otherwise the method returns true as soon as either
     * ORDENSSERVICO or PREORDEMSERVICO has any row for the agent, and false when both are empty
     * for that agent.
     */
    public boolean verificaExisteDadosBancoInterno(String agente, Context context) {
        if (PreferenceHelper.isViewDemo(context)) {
            return true;
        }
        Cursor cursor = db.rawQuery("select * from ORDENSSERVICO where AGENTE = ?", new String[]{agente});
        // The loop body returns on the first row, so it acts as an "if". The cursor is closed
        // before the early return so it is not left open.
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();

        cursor = db.rawQuery("select * from PREORDEMSERVICO where AGENTE = ?", new String[]{agente});
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Checks only ORDENSSERVICO. A row counts when ENCERRADA is not SQL NULL, whether it holds
     * 'true' or 'false', because the condition is "is not null" and not a comparison with 'true'.
     */
    public boolean verificaExisteDadosBancoInternoGravar(String agente, Context context) {

        Cursor cursor = db.rawQuery("select * from ORDENSSERVICO where AGENTE = ? and ENCERRADA is not null", new String[]{agente});
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    /**
     * In demo mode the filters are ignored and ValoresDemo supplies the list. Otherwise each
     * filter becomes a substring LIKE pattern. For example, cliente "SILVA" becomes "%SILVA%" and
     * matches "JOAO SILVA ME". An empty filter becomes "%%", which matches any non-NULL value. A
     * row with NULL in CLIENTE, ORDEMSERV or CHASSI never matches.
     */
    public List<OrdemServicoAtendimentoOs> retornaOrdemServicoAtendimentoOs(String agente, Context context,
                                                                            String cliente, String ordemServ, String chassi) {
        List<OrdemServicoAtendimentoOs> lstOrdemServico = new ArrayList<>();
        if (PreferenceHelper.isViewDemo(context)) {
            lstOrdemServico = ValoresDemo.retornaOrdemServicoAtendimentoOs();
        } else {
            // Plain concatenation, so a Java null argument turns into the pattern "%null%".
            cliente = "%" + cliente + "%";
            ordemServ = "%" + ordemServ + "%";
            chassi = "%" + chassi + "%";

            Cursor rsOrdemServico = db.rawQuery(
                    "select ID, IDOSCAPA, ORDEMSERV, CLIENTE, CHASSI, DESCRMODELO, DTABERTURA, ANOFABRIC, ANOMODELO, ENCERRADA, ASSINADA from ORDENSSERVICO where " +
                            "AGENTE = ? and CLIENTE like ? and ORDEMSERV like ? and CHASSI like ?", new String[]{agente,cliente,ordemServ,chassi});
            while (rsOrdemServico.moveToNext()) {
                OrdemServicoAtendimentoOs ordemServicoAtendimentoOs = new OrdemServicoAtendimentoOs();

                ordemServicoAtendimentoOs.setId(rsOrdemServico.getInt(0));
                ordemServicoAtendimentoOs.setIdOsCapa(rsOrdemServico.getString(1));
                ordemServicoAtendimentoOs.setOrdemServ(rsOrdemServico.getString(2));
                ordemServicoAtendimentoOs.setCliente(rsOrdemServico.getString(3));
                ordemServicoAtendimentoOs.setChassi(rsOrdemServico.getString(4));
                ordemServicoAtendimentoOs.setDescrModelo(rsOrdemServico.getString(5));
                ordemServicoAtendimentoOs.setDataAbertura(rsOrdemServico.getString(6));
                ordemServicoAtendimentoOs.setAnoFabric(rsOrdemServico.getInt(7));
                ordemServicoAtendimentoOs.setAnoModelo(rsOrdemServico.getInt(8));
                // Flags are stored as text. Boolean.parseBoolean returns true only for "true" in
                // any letter case, so SQL NULL or any other text reads as false.
                ordemServicoAtendimentoOs.setEncerrada(Boolean.parseBoolean(rsOrdemServico.getString(9)));
                ordemServicoAtendimentoOs.setAssinada(Boolean.parseBoolean(rsOrdemServico.getString(10)));

                lstOrdemServico.add(ordemServicoAtendimentoOs);
            }
            rsOrdemServico.close();
        }
        return lstOrdemServico;
    }

    /**
     * Same substring filtering as for orders, with no order-number filter. There is no demo
     * branch, so this always reads PREORDEMSERVICO.
     */
    public List<PreOrdemServicoAtendimentoOs> retornaPreOrdemServicoAtendimentoOs(String agente, Context context,
                                                                                  String cliente, String chassi) {
        List<PreOrdemServicoAtendimentoOs> lstPreOrdemServico = new ArrayList<>();
        cliente = "%" + cliente + "%";
        chassi = "%" + chassi + "%";

        Cursor rsPreOrdemServico = db.rawQuery("select ID, CLIENTE, CHASSI, DESCRMODELO, DTABERTURA, ANOFABRIC, ANOMODELO, ENCERRADA, ASSINADA" +
                "  from PREORDEMSERVICO where AGENTE = ? and CLIENTE like ? and CHASSI like ?", new String[]{agente, cliente, chassi});
        while (rsPreOrdemServico.moveToNext()) {
            PreOrdemServicoAtendimentoOs preOrdemServicoAtendimentoOs = new PreOrdemServicoAtendimentoOs();
            preOrdemServicoAtendimentoOs.setId(rsPreOrdemServico.getInt(0));
            preOrdemServicoAtendimentoOs.setCliente(rsPreOrdemServico.getString(1));
            preOrdemServicoAtendimentoOs.setChassi(rsPreOrdemServico.getString(2));
            preOrdemServicoAtendimentoOs.setDescrModelo(rsPreOrdemServico.getString(3));
            preOrdemServicoAtendimentoOs.setDataAbertura(rsPreOrdemServico.getString(4));
            preOrdemServicoAtendimentoOs.setAnoFabric(rsPreOrdemServico.getInt(5));
            preOrdemServicoAtendimentoOs.setAnoModelo(rsPreOrdemServico.getInt(6));
            preOrdemServicoAtendimentoOs.setEncerrada(Boolean.parseBoolean(rsPreOrdemServico.getString(7)));
            preOrdemServicoAtendimentoOs.setAssinada(Boolean.parseBoolean(rsPreOrdemServico.getString(8)));

            lstPreOrdemServico.add(preOrdemServicoAtendimentoOs);
        }
        rsPreOrdemServico.close();

        return lstPreOrdemServico;
    }

    /**
     * Builds the diagnosis tree of one service order. For each OSDIAGNOSTICOS row it loads the
     * parts, trims their quantity by what pre-orders already applied, and then loads the services
     * with their time entries. isEncerrada is copied onto every diagnosis. idOsCapa is used both
     * to match pre-order parts and to stamp each Servico.
     */
    public List<Diagnostico> retornaDiagnosticosOS(int iIdOrdemServico, boolean isEncerrada, String idOsCapa,
                                                   Context context) {
        List<Diagnostico> listDiagnostico = new ArrayList<>();
        if (PreferenceHelper.isViewDemo(context)) {
            listDiagnostico = ValoresDemo.retornaDiagnosticosOs();
        } else {
            Cursor rsDiagnosticosOS = db.rawQuery("select OS.ID, OS.NROITEM, OS.DIAGNOSTICO, OS.TIPODIAGNOSTICO from " +
                    "OSDIAGNOSTICOS OS where ID_ORDENSSERVICO = ?", new String[]{String.valueOf(iIdOrdemServico)});
            while (rsDiagnosticosOS.moveToNext()) {
                List<Peca> listPeca = new ArrayList<>();
                List<Servico> listServico = new ArrayList<>();

                int iIdDiagnostico = rsDiagnosticosOS.getInt(0);
                Diagnostico diagnostico = new Diagnostico();
                diagnostico.setNroItem(rsDiagnosticosOS.getInt(1));
                diagnostico.setDiagnostico(rsDiagnosticosOS.getString(2));
                diagnostico.setTipoDiagnostico(rsDiagnosticosOS.getString(3));
                diagnostico.setEncerrada(isEncerrada);

                // ROMANEIO, column 8, is read only to match pre-order parts below; it is not
                // stored on the Peca.
                Cursor rsRetornaPecasOS = db.rawQuery("select PE.ID, PE.PRODUTO, PE.DESCRPRODUTO, PE.QUANTIDADE, " +
                        " PE.UNITARIO, PE.DESCONTOUNIT, PE.APLICADO, " +
                        " PE.QUANTIDADEAPLICADA, PE.ROMANEIO " +
                        " from OSPECAS PE " +
                        " where ID_DIAGNOSTICOS = ?", new String[]{String.valueOf(iIdDiagnostico)});
                while (rsRetornaPecasOS.moveToNext()) {

                    Peca peca = new Peca();
                    peca.setId(rsRetornaPecasOS.getInt(0));
                    peca.setProduto(rsRetornaPecasOS.getString(1));
                    peca.setDescrProduto(rsRetornaPecasOS.getString(2));
                    peca.setQuantidade(rsRetornaPecasOS.getInt(3));
                    peca.setValorUnitario(rsRetornaPecasOS.getDouble(4));
                    peca.setValorDescontoUnitario(rsRetornaPecasOS.getDouble(5));
                    peca.setAplicada(Boolean.parseBoolean(rsRetornaPecasOS.getString(6)));
                    peca.setQuantidadeAplicada(rsRetornaPecasOS.getInt(7));

                    // Quantidade ja aplicada desta peca nas pre-OS
                    int iQuantidadePreOs = 0;
                    // Sums what every pre-order of this order applied for the same item number,
                    // product and romaneio. PRODUTO is compared exactly here, while
                    // retornaDiagnosticosPreOS trims both sides, so padding must match for this
                    // lookup. An aggregate without GROUP BY returns exactly one row.
                    Cursor cursorPeca = db.rawQuery("select sum(QUANTIDADEAPLICADA) from PREOSPECAS " +
                                    "where IDOSCAPA = ? and NROITEM = ? and PRODUTO = ? and ROMANEIO = ?",
                            new String[]{String.valueOf(idOsCapa), String.valueOf(diagnostico.getNroItem()),
                                    peca.getProduto(), String.valueOf(rsRetornaPecasOS.getInt(8))});
                    while (cursorPeca.moveToNext()) {
                        iQuantidadePreOs = cursorPeca.getInt(0);
                    }
                    cursorPeca.close();
                    // The quantity shown becomes what is still free for pre-orders. For example, 5
                    // units on the order with 3 applied in pre-orders leaves 2.
                    peca.setQuantidade(peca.getQuantidade() - iQuantidadePreOs);

                    // Drops a part that pre-orders have used up and that the order itself never
                    // applied. With 5 on the order and 5 in pre-orders, the remainder is 0; the
                    // part is dropped when QUANTIDADEAPLICADA is 0 and kept when it is 1.
                    if (peca.getQuantidadeAplicada() == 0 && peca.getQuantidade() <= 0)
                        continue;

                    listPeca.add(peca);
                }
                rsRetornaPecasOS.close();

                diagnostico.setPecas(listPeca);


                Cursor rsRetornaServicoOS = db.rawQuery("select SE.ID, SE.IDSERVICO, SE.DESCRSERVICO, SE.QUANTIDADE, " +
                        " SE.UNITARIO, SE.DESCONTOUNIT, SE.CONTROLATEMPO from OSSERVICOS SE " +
                        " where ID_DIAGNOSTICOS = ?", new String[]{String.valueOf(iIdDiagnostico)});
                while (rsRetornaServicoOS.moveToNext()) {
                    Servico servico = new Servico();

                    // The service row ID is kept separately because it keys the time-entry lookup
                    // below.
                    int iIdServicoOs = rsRetornaServicoOS.getInt(0);
                    servico.setId(rsRetornaServicoOS.getInt(0));
                    servico.setIdServico(rsRetornaServicoOS.getInt(1));
                    servico.setDescrServico(rsRetornaServicoOS.getString(2));
                    servico.setQuantidade(rsRetornaServicoOS.getInt(3));
                    servico.setValorUnitario(rsRetornaServicoOS.getDouble(4));
                    servico.setValorDescontoUnitario(rsRetornaServicoOS.getDouble(5));
                    servico.setControlaTempo(rsRetornaServicoOS.getString(6));
                    servico.setIdOsCapa(idOsCapa);

                    List<Apontamento> listApontamento = new ArrayList<>();
                    // Time entries are matched on ID_OSSERVICOS only. Unlike
                    // updateInternoServicoOS, this lookup does not filter on IDOSCAPA.
                    Cursor rsRetornaApontamentoOS = db.rawQuery("select AP.DATAINICIO, AP.DATAFIM, " +
                            "AP.ESTADOSERV, AP.PREENCHIDOLOCALMENTE " +
                            " from OSSERVICOSAPONTAMENTO AP " +
                            " where ID_OSSERVICOS = ?", new String[]{String.valueOf(iIdServicoOs)});
                    while (rsRetornaApontamentoOS.moveToNext()) {
                        Apontamento apontamento = new Apontamento();

                        apontamento.setDataInicial(rsRetornaApontamentoOS.getString(0));
                        apontamento.setDataFinal(rsRetornaApontamentoOS.getString(1));
                        apontamento.setEstadoServ(rsRetornaApontamentoOS.getInt(2));
                        apontamento.setPreenchidoLocalmente(rsRetornaApontamentoOS.getString(3));

                        listApontamento.add(apontamento);
                    }
                    servico.setApontamentos(listApontamento);
                    rsRetornaApontamentoOS.close();

                    listServico.add(servico);
                }
                rsRetornaServicoOS.close();

                diagnostico.setServicos(listServico);

                listDiagnostico.add(diagnostico);
            }
            rsDiagnosticosOS.close();
        }
        return listDiagnostico;
    }

    /**
     * Returns the ID of the PREOSSERVICO row reached through the pre-order's diagnoses, or 0 when
     * there is none. With several rows the last one the cursor yields wins, and the query has no
     * ORDER BY.
     */
    public int retornaIdServico(int idPreOs) {
        Cursor cursor = db.rawQuery("select POS.ID from PREOSSERVICO POS, PREOSDIAGNOSTICO POD " +
                " where POS.ID_PREOSDIAGNOSTICO = POD.ID and POD.ID_PREORDEMSERVICO = ? ", new String[]{String.valueOf(idPreOs)});
        int idServico = 0;
        while (cursor.moveToNext()) {
            idServico = cursor.getInt(0);
        }
        cursor.close();
        return idServico;
    }

    /**
     * Same last-row-wins rule as retornaIdServico, applied to the pre-order's PREOSDIAGNOSTICO
     * rows; returns 0 when there are none.
     */
    public int retornaIdDiagnostico(int idPreOs) {
        Cursor cursor = db.rawQuery("select ID from PREOSDIAGNOSTICO where ID_PREORDEMSERVICO = ? ", new String[]{String.valueOf(idPreOs)});
        int idDiagnostico = 0;
        while (cursor.moveToNext()) {
            idDiagnostico = cursor.getInt(0);
        }
        cursor.close();
        return idDiagnostico;
    }

    /**
     * Builds the pre-order view. For each pre-order diagnosis it attaches a list of parts still
     * available, with the quantity this pre-order service (idPreOsServico) already applied. It
     * then reads the start and end times from PREOSSERVICO and attaches the free-text service
     * items as Servico objects.
     */
    public List<Diagnostico> retornaDiagnosticosPreOS(int iIdPreOrdemServico, boolean isEncerrada, int idPreOsServico) {
        List<Diagnostico> listDiagnostico = new ArrayList<>();

        Cursor cursor = db.rawQuery("select POS.ID, POS.NROITEM, POS.DIAGNOSTICO, POS.TIPODIAGNOSTICO " +
                " from PREOSDIAGNOSTICO POS " +
                " where POS.ID_PREORDEMSERVICO = ?", new String[]{String.valueOf(iIdPreOrdemServico)});
        while (cursor.moveToNext()) {
            List<Peca> listPeca = new ArrayList<>();
            List<Servico> listServico = new ArrayList<>();

            int idDiagnostico = cursor.getInt(0);
            Diagnostico diagnostico = new Diagnostico();
            diagnostico.setNroItem(cursor.getInt(1));
            diagnostico.setDiagnostico(cursor.getString(2));
            diagnostico.setTipoDiagnostico(cursor.getString(3));
            diagnostico.setEncerrada(isEncerrada);

            // The query takes no parameters, so it groups parts from every order in ORDENSSERVICO,
            // not only one tied to this pre-order. It is rerun for each diagnosis. Rows that agree
            // on every GROUP BY column merge, and their QUANTIDADE and QUANTIDADEAPLICADA are
            // summed: two equal rows of 2 units give 4. ID, ROMANEIO, ORDEMSERV and NROITEM are
            // not grouped, so SQLite takes them from one row of the group.
            Cursor rsRetornaPecasOS = db.rawQuery("select PE.ID, PE.PRODUTO, PE.DESCRPRODUTO, SUM(PE.QUANTIDADE), " +
                    " PE.UNITARIO, PE.DESCONTOUNIT, PE.APLICADO, " +
                    " SUM(PE.QUANTIDADEAPLICADA), PE.ROMANEIO, OS.IDOSCAPA, OS.ORDEMSERV, OD.NROITEM " +
                    " from OSPECAS PE " +
                    " inner join OSDIAGNOSTICOS OD on PE.ID_DIAGNOSTICOS = OD.ID " +
                    " inner join ORDENSSERVICO OS on OD.ID_ORDENSSERVICO = OS.ID "+
                    " group by PE.PRODUTO, PE.DESCRPRODUTO, PE.QUANTIDADE, " +
                    " PE.UNITARIO, PE.DESCONTOUNIT, PE.APLICADO, PE.QUANTIDADEAPLICADA, OS.IDOSCAPA" , null);
            while (rsRetornaPecasOS.moveToNext()) {
                Peca peca = new Peca();
                peca.setId(rsRetornaPecasOS.getInt(0));
                peca.setProduto(rsRetornaPecasOS.getString(1));
                peca.setDescrProduto(rsRetornaPecasOS.getString(2));
                peca.setQuantidade(rsRetornaPecasOS.getInt(3));
                peca.setValorUnitario(rsRetornaPecasOS.getDouble(4));
                peca.setValorDescontoUnitario(rsRetornaPecasOS.getDouble(5));
                // Starts as not applied; it becomes true below only if the current pre-order
                // service holds some of this part.
                peca.setAplicada(false);
                // Holds the quantity applied on the order just long enough for the availability
                // sum below; the line setting QuantidadeAplicada later replaces it.
                peca.setQuantidadeAplicada(rsRetornaPecasOS.getInt(7));

                peca.setRomaneio(rsRetornaPecasOS.getInt(8));
                peca.setIdOsCapa(rsRetornaPecasOS.getString(9));
                peca.setOrdemServ(rsRetornaPecasOS.getString(10));
                peca.setNroItem(rsRetornaPecasOS.getInt(11));

                // Quantidade ja aplicada desta peca nas pre-OS
                int iQuantidadePreOs = 0;
                // Counts units of this part applied by every pre-order, with PRODUTO trimmed on
                // both sides so padded and unpadded codes match.
                Cursor cursorPeca = db.rawQuery("select sum(QUANTIDADEAPLICADA) from PREOSPECAS " +
                                "where IDOSCAPA = ? and NROITEM = ? and TRIM(PRODUTO) = ? and ROMANEIO = ?",
                        new String[]{String.valueOf(peca.getIdOsCapa())
                                , String.valueOf(peca.getNroItem())
                                , peca.getProduto().trim()
                                , String.valueOf(peca.getRomaneio())});
                while (cursorPeca.moveToNext()) {
                    iQuantidadePreOs = cursorPeca.getInt(0);
                }
                cursorPeca.close();

                // Free quantity = order total − applied on the order − applied in all pre-orders.
                // For example, 10 − 3 − 4 leaves 3.
                peca.setQuantidade(peca.getQuantidade() - peca.getQuantidadeAplicada() - iQuantidadePreOs);

                // Verifica se a peca foi aplicada na pre-OS atual
                int qtdAplicadaAtual = 0;
                // Same sum, restricted to the pre-order service being shown. This is what the
                // screen treats as applied here.
                Cursor cursorPecaAtual = db.rawQuery("select SUM(QUANTIDADEAPLICADA) from PREOSPECAS " +
                                "where IDOSCAPA = ? and NROITEM = ? and TRIM(PRODUTO) = ? and ROMANEIO = ?" +
                                " and ID_PREOSSERVICOS = ? ",
                        new String[]{String.valueOf(peca.getIdOsCapa())
                                , String.valueOf(peca.getNroItem())
                                , peca.getProduto().trim()
                                , String.valueOf(peca.getRomaneio())
                                , String.valueOf(idPreOsServico)});
                // A single aggregate row always comes back, so "if" is enough here.
                if (cursorPecaAtual.moveToNext()) {
                    qtdAplicadaAtual = cursorPecaAtual.getInt(0);
                }

                cursorPecaAtual.close();

                if (qtdAplicadaAtual != 0) {
                    peca.setAplicada(true);
                }
                // From here on, QuantidadeAplicada means the amount applied in this pre-order
                // service, not on the order.
                peca.setQuantidadeAplicada(qtdAplicadaAtual);

                // Hides a part with nothing left that this pre-order service also did not use.
                // With 10 − 3 − 7 = 0 the part is hidden when the current service applied 0, and
                // kept when it applied 2 of those 7, so it can still be edited.
                if (peca.getQuantidade() <= 0 && peca.getQuantidadeAplicada() == 0)
                    continue;

                listPeca.add(peca);
            }
            rsRetornaPecasOS.close();

            diagnostico.setPecas(listPeca);

            // Despite its name, this holds the ID of the PREOSSERVICO row, which keys the service
            // items below. It stays 0 when the diagnosis has no service row.
            int idDiagnosticoPreOs = 0;
            Cursor rsRetornaDiagnosticoPreOS = db.rawQuery("select PSE.ID, PSE.DATAINICIO, PSE.HORAINICIO, " +
                    " PSE.DATAFIM, PSE.HORAFIM " +
                    " from PREOSSERVICO PSE " +
                    " where PSE.ID_PREOSDIAGNOSTICO = ?", new String[]{String.valueOf(idDiagnostico)});
            // With several service rows under the diagnosis, the last one read sets both the times
            // and the ID.
            while (rsRetornaDiagnosticoPreOS.moveToNext()) {
                idDiagnosticoPreOs = rsRetornaDiagnosticoPreOS.getInt(0);
                diagnostico.setDataInicio(rsRetornaDiagnosticoPreOS.getString(1));
                diagnostico.setHoraInicio(rsRetornaDiagnosticoPreOS.getString(2));
                diagnostico.setDataFim(rsRetornaDiagnosticoPreOS.getString(3));
                diagnostico.setHoraFim(rsRetornaDiagnosticoPreOS.getString(4));
            }
            rsRetornaDiagnosticoPreOS.close();

            // Each service item becomes a Servico that carries only its ID and description.
            Cursor rsRetornaServicoPreOS = db.rawQuery("select PIS.ID, PIS.DESCRSERVICO from PREOSITENSSERVICO PIS " +
                    " where PIS.ID_PREOSSERVICOS = ?", new String[]{String.valueOf(idDiagnosticoPreOs)});
            while (rsRetornaServicoPreOS.moveToNext()) {
                Servico servico = new Servico();
                servico.setId(rsRetornaServicoPreOS.getInt(0));
                servico.setDescrServico(rsRetornaServicoPreOS.getString(1));

                listServico.add(servico);
            }
            rsRetornaServicoPreOS.close();

            diagnostico.setServicos(listServico);

            listDiagnostico.add(diagnostico);
        }
        cursor.close();

        return listDiagnostico;
    }

    /**
     * Adds a free-text item to a pre-order service. The ID is the last PREOSITENSSERVICO ID + 1,
     * and ITEM is the highest item number of that service + 1. insertOrThrow throws on failure;
     * endTransaction then rolls back and the exception reaches the caller. The error-0 Resposta is
     * returned only after a successful insert.
     */
    public Resposta insereNovoItemServico(String descrServico, int idPreOsServico) {
        Resposta resp = new Resposta(0, new ArrayList());
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put("ID", retornaID("PREOSITENSSERVICO"));
            values.put("ID_PREOSSERVICOS", idPreOsServico);
            values.put("ITEM", retornaNroItemServico(idPreOsServico));
            values.put("DESCRSERVICO", descrServico);

            db.insertOrThrow("PREOSITENSSERVICO", null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return resp;
    }

    /**
     * Deletes the item only when it belongs to the given pre-order service. Zero matching rows
     * still returns the Resposta from the no-argument constructor.
     */
    public Resposta removeNovoItemServico(int idPreOsServico, int idItemSevico) {
        Resposta resp = new Resposta();

        long lRetorno = db.delete("PREOSITENSSERVICO", "ID = ? and ID_PREOSSERVICOS = ?",
                new String[]{String.valueOf(idItemSevico), String.valueOf(idPreOsServico)});

        if (lRetorno == -1) {
            resp = new Resposta(1, new ArrayList());
            throw new SQLiteException("SQLite - ITEM n\u00c3\u00a3o exclu\u00c3\u00adda!");
        }

        return resp;
    }

    /**
     * Reads every shift row of the agent. DATAINTERVALODIFERENCIADO is kept as text; estaNoTurno
     * treats both Java null and the literal text "null" as absent.
     */
    public List<Turno> retornaTurnosAgente(String agente) {
        List<Turno> listTurnoAgente = new ArrayList<>();

        Cursor cursor = db.rawQuery(" select DIASEMANA, " +
                " HORAINICIO," +
                " HORAFIM," +
                " HORAINICIOINTERVALO," +
                " HORAFIMINTERVALO," +
                " DATAINTERVALODIFERENCIADO" +
                " from TURNOSAGENTES where AGENTE = ?", new String[]{agente});

        while (cursor.moveToNext()) {
            Turno turno = new Turno();
            turno.setDiaSemana(cursor.getInt(0));
            turno.setHoraInicio(cursor.getString(1));
            turno.setHoraFim(cursor.getString(2));
            turno.setHoraInicioIntervalo(cursor.getString(3));
            turno.setHoraFimIntervalo(cursor.getString(4));
            turno.setDataIntervaloDiferenciado(cursor.getString(5));

            listTurnoAgente.add(turno);
        }
        cursor.close();

        return listTurnoAgente;
    }

    /**
     * Demo mode and an empty list both give true. For each order, any pre-order part tied to its
     * IDOSCAPA counts as an open pre-order when either the pre-order or the order still has
     * ENCERRADA = 'false'; finding one such part returns false at once. Pre-orders without parts
     * never appear in this join.
     */
    public boolean verificaEncerramentoPreOs(List<OrdemServicoAtendimentoOs> listOrdemServico, Context context) {
        if (PreferenceHelper.isViewDemo(context)) {
            return true;
        }
        for (OrdemServicoAtendimentoOs ordemServico : listOrdemServico) {
            Cursor cursor = db.rawQuery(" select PREOSPECAS.ID_PREOSSERVICOS, PREORDEMSERVICO.ENCERRADA " +
                    " from PREOSPECAS " +
                    " inner join PREOSSERVICO on PREOSPECAS.ID_PREOSSERVICOS = PREOSSERVICO.ID" +
                    " inner join PREOSDIAGNOSTICO on PREOSSERVICO.ID_PREOSDIAGNOSTICO = PREOSDIAGNOSTICO.ID" +
                    " inner join PREORDEMSERVICO on PREOSDIAGNOSTICO.ID_PREORDEMSERVICO = PREORDEMSERVICO.ID" +
                    " inner join ORDENSSERVICO on PREOSPECAS.IDOSCAPA = ORDENSSERVICO.IDOSCAPA" +
                    " where PREOSPECAS.IDOSCAPA = ? and (PREORDEMSERVICO.ENCERRADA = 'false' OR ORDENSSERVICO.ENCERRADA = 'false')", new String[]{String.valueOf(ordemServico.getIdOsCapa())});
            // Any row means an open pre-order. The cursor is closed before the early return.
            while (cursor.moveToNext()) {
                cursor.getString(1);
                cursor.close();
                return false;
            }
            cursor.close();
        }

        return true;
    }

    /**
     * Returns true when the given date and time, or now when a string is empty, is not flagged
     * outside a matching shift. Dates use dd-MM-yyyy and times use HH:mm:ss; malformed text throws
     * ParseException to the caller.
     */
    public boolean estaNoTurno(String agente, String data, String hora) throws ParseException {
        List<Turno> listTurnoAgente = retornaTurnosAgente(agente);
        boolean isForaTurno = false;


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Calendar calAgora = Calendar.getInstance();
        // The current time and date are formatted and then parsed back below, so they take the
        // same form as caller-supplied values.
        String horaAgora = timeFormat.format(calAgora.getTime());
        String dataAgora = dateFormat.format(calAgora.getTime());

        Calendar calAuxData = Calendar.getInstance();
        Calendar calAuxHora = Calendar.getInstance();

        if (!data.isEmpty()) {
            calAuxData.setTime(dateFormat.parse(data));
        } else {
            calAuxData.setTime(dateFormat.parse(dataAgora));
        }

        if (!hora.isEmpty()) {
            // Parsing time-only text puts the time on the epoch date. Shift hours are parsed the
            // same way, so before and after below compare time of day only.
            calAuxHora.setTime(timeFormat.parse(hora));
        } else {
            calAuxHora.setTime(timeFormat.parse(horaAgora));
        }

        for (Turno turno : listTurnoAgente) {
            // Starts at the current moment and is replaced by the shift's own date only when one
            // is present, so the equals check below can match only for dated shifts.
            Calendar dataTurno = Calendar.getInstance();
            if (turno.getDataIntervaloDiferenciado() != null) {
                if (!turno.getDataIntervaloDiferenciado().equals("null")) {
                    dataTurno.setTime(dateFormat.parse(turno.getDataIntervaloDiferenciado()));
                }
            }

            // Only shifts that have a DATAINTERVALODIFERENCIADO value other than null or "null"
            // are checked. Shifts without one are skipped, so an agent with only undated shifts
            // always gets true.
            if (turno.getDataIntervaloDiferenciado() != null) {
                if (!turno.getDataIntervaloDiferenciado().equals("null")) {
                    // A shift applies when its own date equals the requested one, or when
                    // DIASEMANA equals DAY_OF_WEEK − 1. Calendar numbers Sunday as 1, so a
                    // Wednesday gives 4 and is matched by DIASEMANA 3.
                    if (dataTurno.equals(calAuxData) || turno.getDiaSemana() == (calAuxData.get(Calendar.DAY_OF_WEEK) - 1)) {
                        Calendar calHoraInicioTurno = Calendar.getInstance();
                        calHoraInicioTurno.setTime(timeFormat.parse(turno.getHoraInicio()));
                        Calendar calHoraFimTurno = Calendar.getInstance();
                        calHoraFimTurno.setTime(timeFormat.parse(turno.getHoraFim()));
                        Calendar calHoraInicioIntervalodeTurno = Calendar.getInstance();
                        calHoraInicioIntervalodeTurno.setTime(timeFormat.parse(turno.getHoraInicioIntervalo()));
                        Calendar calHoraFimIntervalodeTurno = Calendar.getInstance();
                        calHoraFimIntervalodeTurno.setTime(timeFormat.parse(turno.getHoraFimIntervalo()));

                        // The time is outside when it falls before the start, after the end, or
                        // strictly inside the break. For a shift from 08:00:00 to 18:00:00 with a
                        // break from 12:00:00 to 13:00:00: 07:59:59 and 12:30:00 are outside,
                        // while exactly 12:00:00 is not, because after() is strict.
                        if (calAuxHora.before(calHoraInicioTurno) || (calAuxHora.after(calHoraFimTurno)) || ((calAuxHora.after(calHoraInicioIntervalodeTurno)) && (calAuxHora.before(calHoraFimIntervalodeTurno)))) {
                            // The flag is never reset, so one matching shift that marks the time
                            // as outside decides the result even if a later shift covers it.
                            isForaTurno = true;
                        }

                        if (turno.getDataIntervaloDiferenciado() != null) {
                            if (!turno.getDataIntervaloDiferenciado().equals("null")) {
                                // A shift dated exactly for the requested day stops the scan, so
                                // no later shift is checked after it.
                                if (dataTurno.equals(calAuxData)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Inverts the flag: true means inside the shift.
        return isForaTurno ? false : true;
    }

    /**
     * Writes the applied quantity and flag to the order's part row. The flag is stored as the text
     * 'true' or 'false', which the readers parse with Boolean.parseBoolean. When no row has that
     * ID, verificaErro returns error 1, and the transaction still commits, with nothing changed.
     */
    public Resposta updateInternoPecasOS(Context context, Peca peca) {
        Resposta resp = new Resposta();
        ContentValues values = new ContentValues();
        values.put("QUANTIDADEAPLICADA", peca.getQuantidadeAplicada());

        String aplicado = "false";
        if (peca.isAplicada()) {
            aplicado = "true";
        }
        values.put("APLICADO", aplicado);

        db.beginTransaction();
        try {
            int iUpdate = db.update("OSPECAS", values, "ID=?", new String[]{String.valueOf(peca.getId())});
            resp = verificaErro(iUpdate, ERRO_GRAVACAO);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return resp;
    }

    /**
     * Replaces all time entries of one service in a single transaction. It deletes them and then
     * inserts each entry from the model, marked PREENCHIDOLOCALMENTE 'S'. An empty list leaves the
     * service with no entries, commits, and returns the Resposta from the no-argument constructor.
     */
    public Resposta updateInternoServicoOS(Context context, Servico servico, String idCapa) {
        Resposta resp = new Resposta();
        List<String> lstMensagens = new ArrayList<>();

        ContentValues values = new ContentValues();

        db.beginTransaction();
        try {
            // DELETA TODOS OS APONTAMENTOS DO SERVICO ANTES DE REGRAVA-LOS
            db.delete("OSSERVICOSAPONTAMENTO", "ID_OSSERVICOS = ? AND IDOSCAPA = ? ", new String[]{String.valueOf(servico.getId()), idCapa});

            for (Apontamento apon : servico.getApontamentos()) {

                // INSERE NOVO APONTAMENTO COM O SERVICO ATUAL
                try {
                    values = new ContentValues();

                    values.put("ID", retornaID("OSSERVICOSAPONTAMENTO"));
                    values.put("ID_OSSERVICOS", servico.getId());
                    // A non-numeric idCapa throws NumberFormatException here. The catch below
                    // turns it into error 1 and a rollback.
                    values.put("IDOSCAPA", Integer.parseInt(idCapa));
                    values.put("DATAINICIO", apon.getDataInicial());
                    values.put("DATAFIM", apon.getDataFinal());
                    values.put("ESTADOSERV", apon.getEstadoServ());
                    values.put("PREENCHIDOLOCALMENTE", "S");

                    db.insertOrThrow("OSSERVICOSAPONTAMENTO", null, values);
                    // The error flag is reset after each good insert; the last outcome is what the
                    // caller sees on success.
                    resp.setErro(0);
                } catch (Exception ex) {

                    resp.setErro(1);
                    lstMensagens.add(ex.getMessage());
                    resp.setMensagens(lstMensagens);

                    // Returning before setTransactionSuccessful makes endTransaction roll back the
                    // delete and inserts already made in this call. The caller gets erro 1 and the exception
                    // message.
                    return resp;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return resp;
    }

    /**
     * In demo mode the state code is used as a position in the demo list, so List.get throws
     * IndexOutOfBoundsException when the code is outside it. Otherwise the last matching row fills
     * the object, and an unknown code returns an empty EstadoServico.
     */
    public EstadoServico retornaEstado(int estadoServ, Context context) {
        EstadoServico estadoServico = new EstadoServico();
        if (PreferenceHelper.isViewDemo(context)) {
            List<EstadoServico> listEstadoServico = retornaEstadosServico(context);
            estadoServico = listEstadoServico.get(estadoServ);
        } else {
            Cursor rsEstadoservico = db.rawQuery(" select ESTADOSERV, " +
                    "      DESCRESTADO, " +
                    "		 FINAL " +
                    " from ESTADOSERVICO " +
                    " where ESTADOSERV = ? ", new String[]{String.valueOf(estadoServ)});
            while (rsEstadoservico.moveToNext()) {
                estadoServico.setEstadoServ(rsEstadoservico.getInt(0));
                estadoServico.setDescrEstado(rsEstadoservico.getString(1));
                estadoServico.setFinalServ(rsEstadoservico.getString(2));
            }
            rsEstadoservico.close();
        }

        return estadoServico;
    }

    /**
     * Each row gets its own EstadoServico, so list entries do not share an instance.
     */
    public List<EstadoServico> retornaEstadosServico(Context context) {
        List<EstadoServico> listEstadoServico = new ArrayList<>();
        if (PreferenceHelper.isViewDemo(context)) {
            listEstadoServico = ValoresDemo.retornaDadosEstadoServico();
        } else {
            EstadoServico estadoServico = new EstadoServico();

            Cursor rsEstadoservico = db.rawQuery(" select ESTADOSERV, " +
                    "      DESCRESTADO, " +
                    "		 FINAL " +
                    " from ESTADOSERVICO ", null);
            while (rsEstadoservico.moveToNext()) {
                estadoServico = new EstadoServico();

                estadoServico.setEstadoServ(rsEstadoservico.getInt(0));
                estadoServico.setDescrEstado(rsEstadoservico.getString(1));
                estadoServico.setFinalServ(rsEstadoservico.getString(2));

                listEstadoServico.add(estadoServico);
            }
            rsEstadoservico.close();
        }
        return listEstadoServico;
    }

    /**
     * Finds a service's state through its time entries joined to ESTADOSERVICO by code. With
     * several entries, the last row read wins, and the query has no ORDER BY. With none, the
     * result is an empty EstadoServico. Demo mode returns the first demo state.
     */
    public EstadoServico retornaEstadoDoServico(int idOsServico, int idOsCapa, Context context) {

        EstadoServico estadoServico = new EstadoServico();
        if (PreferenceHelper.isViewDemo(context)) {
            List<EstadoServico> listEstadoServico = retornaEstadosServico(context);
            estadoServico = listEstadoServico.get(0);
        } else {

            Cursor rsEstadoservico = db.rawQuery(" select ESTADOSERVICO.ESTADOSERV, " +
                    "      ESTADOSERVICO.DESCRESTADO, " +
                    "		 ESTADOSERVICO.FINAL " +
                    " from ESTADOSERVICO, OSSERVICOSAPONTAMENTO " +
                    " where OSSERVICOSAPONTAMENTO.ID_OSSERVICOS = ? " +
                    "   and OSSERVICOSAPONTAMENTO.IDOSCAPA = ? " +
                    "   and OSSERVICOSAPONTAMENTO.ESTADOSERV = ESTADOSERVICO.ESTADOSERV", new String[]{String.valueOf(idOsServico), String.valueOf(idOsCapa)});
            while (rsEstadoservico.moveToNext()) {
                estadoServico = new EstadoServico();

                estadoServico.setEstadoServ(rsEstadoservico.getInt(0));
                estadoServico.setDescrEstado(rsEstadoservico.getString(1));
                estadoServico.setFinalServ(rsEstadoservico.getString(2));
            }
            rsEstadoservico.close();
        }

        return estadoServico;
    }

    /**
     * Reads the order types as key and description pairs, or the demo list in demo mode.
     */
    public List<CamposChave> retornaTiposOs(Context context) {
        List<CamposChave> lstTiposOs = new ArrayList<>();
        if (PreferenceHelper.isViewDemo(context)) {
            lstTiposOs = ValoresDemo.retornaTiposOs();
        } else {
            CamposChave itemTipoOs = new CamposChave();

            Cursor cursor = db.rawQuery(" select TPORDEM, DESCRTIPOOS " +
                    " from TIPOSOS", null);

            while (cursor.moveToNext()) {
                itemTipoOs = new CamposChave();

                itemTipoOs.setChave(cursor.getString(0));
                itemTipoOs.setDescricao(cursor.getString(1));

                lstTiposOs.add(itemTipoOs);
            }
            cursor.close();
        }
        return lstTiposOs;
    }

    /**
     * Reads the fuel types as key and description pairs, or the demo list in demo mode.
     */
    public List<CamposChave> retornaTiposCombustivel(Context context) {
        List<CamposChave> lstTiposCombustivel = new ArrayList<>();
        if (PreferenceHelper.isViewDemo(context)) {
            lstTiposCombustivel = ValoresDemo.retornaTiposCombustivel();
        } else {
            CamposChave itemTipoCombustivel = new CamposChave();

            Cursor cursor = db.rawQuery(" select COMBUSTIVEL, DESCRICAO " +
                    " from TIPOCOMBUSTIVEL", null);

            while (cursor.moveToNext()) {
                itemTipoCombustivel = new CamposChave();

                itemTipoCombustivel.setChave(cursor.getString(0));
                itemTipoCombustivel.setDescricao(cursor.getString(1));

                lstTiposCombustivel.add(itemTipoCombustivel);
            }
            cursor.close();
        }

        return lstTiposCombustivel;
    }

    /**
     * Stores the start date and time on every PREOSSERVICO row under the given pre-order
     * diagnosis. A Resposta with error 1 means no row matched. Demo mode writes nothing and
     * returns error 0.
     */
    public Resposta updateTempoInicioServicoDiagnostico(Diagnostico diagnostico, int iIdPreOsDiagnostico, Context context) {
        Resposta resp = new Resposta(0,new ArrayList());
        if (!PreferenceHelper.isViewDemo(context)) {
            ContentValues values = new ContentValues();
            values.put("DATAINICIO", diagnostico.getDataInicio());
            values.put("HORAINICIO", diagnostico.getHoraInicio());

            db.beginTransaction();
            try {
                int iUpdate = db.update("PREOSSERVICO", values, "ID_PREOSDIAGNOSTICO = ?", new String[]{String.valueOf(iIdPreOsDiagnostico)});
                resp = verificaErro(iUpdate, ERRO_GRAVACAO);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return resp;
    }

    /**
     * Same as the start-time update, but for the end date and time.
     */
    public Resposta updateTempoFimServicoDiagnostico(Diagnostico diagnostico, int iIdPreOsDiagnostico, Context context) {
        Resposta resp = new Resposta(0,new ArrayList());
        if (!PreferenceHelper.isViewDemo(context)) {
            ContentValues values = new ContentValues();
            values.put("DATAFIM", diagnostico.getDataFim());
            values.put("HORAFIM", diagnostico.getHoraFim());

            db.beginTransaction();
            try {
                int iUpdate = db.update("PREOSSERVICO", values, "ID_PREOSDIAGNOSTICO = ?", new String[]{String.valueOf(iIdPreOsDiagnostico)});
                resp = verificaErro(iUpdate, ERRO_GRAVACAO);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return resp;
    }

    /**
     * Reads the first service row of the pre-order diagnosis, even though the parameter is named
     * for the pre-order. A missing row returns a Diagnostico with no times set.
     */
    public Diagnostico retornaTempoInicioServicoDiagnostico(int iIdPreOs) {
        Diagnostico diagnostico = new Diagnostico();

        Cursor rsRetornaDiagnosticoPreOS = db.rawQuery("select DATAINICIO, HORAINICIO, DATAFIM, HORAFIM from PREOSSERVICO where ID_PREOSDIAGNOSTICO = ?", new String[]{String.valueOf(iIdPreOs)});
        if (rsRetornaDiagnosticoPreOS.moveToNext()) {
            diagnostico.setDataInicio(rsRetornaDiagnosticoPreOS.getString(0));
            diagnostico.setHoraInicio(rsRetornaDiagnosticoPreOS.getString(1));
            diagnostico.setDataFim(rsRetornaDiagnosticoPreOS.getString(2));
            diagnostico.setHoraFim(rsRetornaDiagnosticoPreOS.getString(3));
        }
        rsRetornaDiagnosticoPreOS.close();

        return diagnostico;
    }

    /**
     * DISTINCT applies to the full triple, so one client name stored with two document numbers or
     * person types appears twice. Sorting is done on the untrimmed name, before trim() runs.
     */
    public List<CamposChaveCgcCpf> retornaClientesAtendimentoOs() {
        List<CamposChaveCgcCpf> listClientes = new ArrayList<>();
        CamposChaveCgcCpf cliente = new CamposChaveCgcCpf();

        Cursor rsClientes = db.rawQuery("select distinct CGCCPF, TPPESSOA, CLIENTE from ORDENSSERVICO order by CLIENTE asc", null);
        while (rsClientes.moveToNext()) {
            cliente = new CamposChaveCgcCpf();
            cliente.setCgcCpf(rsClientes.getString(0));
            cliente.setTpPessoa(rsClientes.getInt(1));
            cliente.setNomePessoa(rsClientes.getString(2).trim());

            listClientes.add(cliente);
        }
        rsClientes.close();

        return listClientes;
    }


    /**
     * Replaces the entry of this part in one pre-order service. It first deletes any row with the
     * same order, item, product, romaneio and service, so a successful call leaves exactly one
     * row. That delete runs before the transaction begins, so it commits on its own.
     */
    public Resposta inserePecaPreOs(Peca peca, int iIdPreOsServico) {
        Resposta resp = new Resposta(0, new ArrayList());
        db.delete("PREOSPECAS", " IDOSCAPA = ? and NROITEM = ? and PRODUTO = ? and ROMANEIO = ? and ID_PREOSSERVICOS = ?"
                , new String[]{String.valueOf(peca.getIdOsCapa()), String.valueOf(peca.getNroItem()), String.valueOf(peca.getProduto()), String.valueOf(peca.getRomaneio()), String.valueOf(iIdPreOsServico)});

        ContentValues values = new ContentValues();
        // The ID comes from ManutencaoAgendasDAO.retornaID, not from this class's retornaID.
        values.put("ID", ManutencaoAgendasDAO.retornaID("PREOSPECAS"));
        values.put("ID_PREOSSERVICOS", iIdPreOsServico);
        values.put("IDOSCAPA", peca.getIdOsCapa());
        values.put("NROITEM", peca.getNroItem());
        values.put("ROMANEIO", peca.getRomaneio());
        values.put("PRODUTO", peca.getProduto());
        values.put("DESCRPRODUTO", peca.getDescrProduto());
        values.put("QUANTIDADEAPLICADA", peca.getQuantidadeAplicada());
        values.put("UNITARIO", peca.getValorUnitario());
        values.put("DESCONTOUNIT", peca.getValorDescontoUnitario());

        db.beginTransaction();
        try {
            long lRetorno = db.insert("PREOSPECAS", null, values);
            // insert returns −1 on failure. The thrown exception ends the transaction without
            // success, so the insert is rolled back and the exception reaches the caller.
            if (lRetorno == -1) {
                resp = new Resposta(1, new ArrayList());
                throw new SQLiteException("SQLite - PEÃ‡A PRÃ‰ OS nÃ£o inserida!");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return resp;
    }


    /**
     * True when at least one time entry of the service points at a state whose FINAL is 'S'. A
     * COUNT always returns one row, so the loop runs once. Entries are matched on the service ID
     * alone.
     */
    public boolean isServicoFinalizado(int iIdOsServico) {
        List<String> lstResultado = new ArrayList();
        Cursor rsServicoAberto = db.rawQuery("  select count(*) " +
                "  from OSSERVICOSAPONTAMENTO, ESTADOSERVICO" +
                " where OSSERVICOSAPONTAMENTO.ID_OSSERVICOS = ? " +
                "   and OSSERVICOSAPONTAMENTO.ESTADOSERV = ESTADOSERVICO.ESTADOSERV " +
                "   and ESTADOSERVICO.FINAL = 'S' ", new String[]{String.valueOf(iIdOsServico)});
        while (rsServicoAberto.moveToNext()) {
            if (rsServicoAberto.getInt(0) > 0) {
                rsServicoAberto.close();
                return true;
            }
        }
        rsServicoAberto.close();
        return false;
    }


    /**
     * Creates a pre-order header, one diagnosis with NROITEM 1, and one PREOSSERVICO row labelled
     * DIAGNOSTICO, all in one transaction. It returns the new header ID. Any failed insert throws,
     * so nothing is returned and nothing is committed.
     */
    public int insereNovaPreOs(PreOrdemServicoAtendimentoOs preOrdemServicoAtendimentoOs, String agente) {
        Resposta resp = new Resposta(0, new ArrayList());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // DTABERTURA is stored as yyyy-MM-dd, a different format from the dd-MM-yyyy dates that
        // estaNoTurno parses.
        String dataAtual = sdf.format(calendar.getTime());

        ContentValues values = new ContentValues();
        // The header ID is taken before the transaction starts, from
        // ManutencaoAgendasDAO.retornaID.
        int idPreOs = ManutencaoAgendasDAO.retornaID("PREORDEMSERVICO");

        db.beginTransaction();
        try {

            values.put("ID", idPreOs);
            values.put("FILIAL", preOrdemServicoAtendimentoOs.getCodigoFilial());
            // The literal text "null" is stored as SQL NULL. Cliente, CgcCpf, Chassi, Modelo,
            // TipoCombustivel, CorInterna, CorExterna and the diagnosis type must be non-null Java
            // strings, because equals or trim is called on them.
            values.put("CLIENTE", preOrdemServicoAtendimentoOs.getCliente().equals("null") ? null : preOrdemServicoAtendimentoOs.getCliente().trim());
            values.put("CGCCPF", preOrdemServicoAtendimentoOs.getCgcCpf().equals("null") ? null : preOrdemServicoAtendimentoOs.getCgcCpf().trim());
            values.put("TPPESSOA", preOrdemServicoAtendimentoOs.getTpPessoa());
            values.put("AGENTE", agente);
            values.put("CHASSI", preOrdemServicoAtendimentoOs.getChassi().trim());
            values.put("DTABERTURA", dataAtual);
            values.put("MODELO", preOrdemServicoAtendimentoOs.getModelo().equals("null") ? null : preOrdemServicoAtendimentoOs.getModelo());
            // Looked up in TIPOMODVEICULO; an unknown model stores the empty string, not NULL.
            values.put("DESCRMODELO", retornaDescricaoModelo(preOrdemServicoAtendimentoOs.getModelo()));
            values.put("ANOFABRIC", preOrdemServicoAtendimentoOs.getAnoFabric());
            values.put("ANOMODELO", preOrdemServicoAtendimentoOs.getAnoModelo());
            values.put("HORIMETRO", preOrdemServicoAtendimentoOs.getHorimetro());
            values.put("COMBUSTIVEL", preOrdemServicoAtendimentoOs.getTipoCombustivel().equals("null") ? null : preOrdemServicoAtendimentoOs.getTipoCombustivel());
            values.put("CORINTERNA", preOrdemServicoAtendimentoOs.getCorInterna().equals("null") ? null : preOrdemServicoAtendimentoOs.getCorInterna());
            values.put("COREXTERNA", preOrdemServicoAtendimentoOs.getCorExterna().equals("null") ? null : preOrdemServicoAtendimentoOs.getCorExterna());
            values.put("ASSINADA", "false");
            values.put("ENCERRADA", "false");

            long rePreOS = db.insert("PREORDEMSERVICO", null, values);
            if (rePreOS == -1) {
                resp = new Resposta(1, new ArrayList());
                throw new SQLiteException("SQLite - PRÃ‰ OS nÃ£o inserida!");
            }

            int idPreOsDiagnostico = ManutencaoAgendasDAO.retornaID("PREOSDIAGNOSTICO");
            ContentValues valuesPreOsDiagnostico = new ContentValues();
            valuesPreOsDiagnostico.put("ID", idPreOsDiagnostico);
            valuesPreOsDiagnostico.put("ID_PREORDEMSERVICO", idPreOs);
            valuesPreOsDiagnostico.put("NROITEM", 1);
            valuesPreOsDiagnostico.put("TIPODIAGNOSTICO", preOrdemServicoAtendimentoOs.getDiagnostico().getTipoDiagnostico().equals("null") ? null : preOrdemServicoAtendimentoOs.getDiagnostico().getTipoDiagnostico());
            // The diagnosis text is the description of the order type, or an empty string when
            // TIPOSOS has no match.
            valuesPreOsDiagnostico.put("DIAGNOSTICO", retornaDescricaoTipoOs(preOrdemServicoAtendimentoOs.getDiagnostico().getTipoDiagnostico()));

            long reDiagnostico = db.insert("PREOSDIAGNOSTICO", null, valuesPreOsDiagnostico);
            if (reDiagnostico == -1) {
                resp = new Resposta(1, new ArrayList());
                // These manual deletes run inside the transaction that is about to end without
                // success, so rollback would undo the header insert anyway.
                db.delete("PREORDEMSERVICO", "ID = ?", new String[]{String.valueOf(idPreOs)});
                throw new SQLiteException("SQLite - DiagnÃ³stico de PRÃ‰ OS nÃ£o inserido!");
            }

            int idPreOsServico = ManutencaoAgendasDAO.retornaID("PREOSSERVICO");
            ContentValues valuesServicoPreOs = new ContentValues();
            valuesServicoPreOs.put("ID", idPreOsServico);
            valuesServicoPreOs.put("ID_PREOSDIAGNOSTICO", idPreOsDiagnostico);
            valuesServicoPreOs.put("SERVICO", "DIAGNOSTICO");

            long reServicoPreOs = db.insert("PREOSSERVICO", null, valuesServicoPreOs);
            if (reServicoPreOs == -1) {
                resp = new Resposta(1, new ArrayList());
                db.delete("PREORDEMSERVICO", "ID = ?", new String[]{String.valueOf(idPreOs)});
                db.delete("PREOSDIAGNOSTICO", "ID = ?", new String[]{String.valueOf(idPreOsDiagnostico)});
                throw new SQLiteException("SQLite - ServiÃ§o de PRÃ‰ OS nÃ£o inserido!");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return idPreOs;
    }

    /**
     * Compares both sides trimmed. The last matching row wins, and no match returns "". sTpoOS
     * must not be null.
     */
    public String retornaDescricaoTipoOs(String sTpoOS) {
        String sDescrTipoOS = "";

        Cursor rsDescrTpoOs = db.rawQuery("select DESCRTIPOOS from TIPOSOS where TRIM(TPORDEM) = ?", new String[]{sTpoOS.trim()});
        while (rsDescrTpoOs.moveToNext()) {
            sDescrTipoOS = rsDescrTpoOs.getString(0);
        }
        rsDescrTpoOs.close();

        return sDescrTipoOS;
    }

    /**
     * Same lookup pattern for vehicle models: trimmed match, last row wins, and "" when there is
     * no match.
     */
    public String retornaDescricaoModelo(String sModelo) {
        String sDescrModelo = "";

        Cursor rsDescrModelo = db.rawQuery("select DESCRICAO from TIPOMODVEICULO where TRIM(MODELO) = ?", new String[]{sModelo.trim()});
        while (rsDescrModelo.moveToNext()) {
            sDescrModelo = rsDescrModelo.getString(0);
        }
        rsDescrModelo.close();

        return sDescrModelo;
    }

    /**
     * Marks the order as signed with the text 'true'. A Resposta with error 1 means no order has
     * that ID; demo mode returns error 0 with no write.
     */
    public Resposta assinaOS(int iIdOrdemServico, Context context) {
        Resposta resp = new Resposta();
        if (PreferenceHelper.isViewDemo(context)) {
            resp = new Resposta(0, new ArrayList());
        } else {
            ContentValues values = new ContentValues();
            values.put("ASSINADA", "true");

            db.beginTransaction();
            try {
                int iUpdateAssina = db.update("ORDENSSERVICO", values, "ID=?", new String[]{String.valueOf(iIdOrdemServico)});
                resp = verificaErro(iUpdateAssina, ERRO_GRAVACAO);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return resp;
    }

    /**
     * Same signing update applied to the pre-order header.
     */
    public Resposta assinaPreOS(int iIdPreOrdemServico, Context context) {
        Resposta resp = new Resposta();
        if (PreferenceHelper.isViewDemo(context)) {
            resp = new Resposta(0, new ArrayList());
        } else {
            ContentValues values = new ContentValues();
            values.put("ASSINADA", "true");

            db.beginTransaction();
            try {
                int iUpdateAssina = db.update("PREORDEMSERVICO", values, "ID=?", new String[]{String.valueOf(iIdPreOrdemServico)});
                resp = verificaErro(iUpdateAssina, ERRO_GRAVACAO);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return resp;
    }

    /**
     * Sets ENCERRADA to 'true'. verificaEncerramentoPreOs compares with 'false', so after this an
     * order no longer counts as open there.
     */
    public Resposta encerraOS(int iIdOrdemServico, Context context) {
        Resposta resp = new Resposta();
        if (PreferenceHelper.isViewDemo(context)) {
            resp = new Resposta(0, new ArrayList());
        } else {
            ContentValues values = new ContentValues();
            values.put("ENCERRADA", "true");

            db.beginTransaction();
            try {
                int iUpdateEncerra = db.update("ORDENSSERVICO", values, "ID=?", new String[]{String.valueOf(iIdOrdemServico)});
                resp = verificaErro(iUpdateEncerra, ERRO_GRAVACAO);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return resp;
    }

    /**
     * Closes the pre-order header the same way. After this, a pre-order no longer counts as open
     * in verificaEncerramentoPreOs.
     */
    public Resposta encerraPreOS(int iIdPreOrdemServico, Context context) {
        Resposta resp = new Resposta();
        if (PreferenceHelper.isViewDemo(context)) {
            resp = new Resposta(0, new ArrayList());
        } else {
            ContentValues values = new ContentValues();
            values.put("ENCERRADA", "true");

            db.beginTransaction();
            try {
                int iUpdateEncerra = db.update("PREORDEMSERVICO", values, "ID=?", new String[]{String.valueOf(iIdPreOrdemServico)});
                resp = verificaErro(iUpdateEncerra, ERRO_GRAVACAO);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        return resp;
    }

    /**
     * retorno is the number of rows an update changed. Zero gives error 1 with the given text as
     * the only message; for example, an update that matched 1 row gives error 0 and leaves the
     * messages unset. Callers pass a message here, not a method name.
     */
    public static Resposta verificaErro(int retorno, String metodo) {
        Resposta resp = new Resposta();
        List<String> lstMensagens = new ArrayList<>();

        if (retorno == 0) {
            resp.setErro(1);
            lstMensagens.add(metodo);
            resp.setMensagens(lstMensagens);
        } else {
            resp.setErro(0);
        }
        return resp;
    }

    /**
     * Next ID = the ID of the last row the cursor returns + 1, with 0 for an empty table. The
     * SELECT has no ORDER BY, so "last" depends on the order the rows come back in: IDs returned
     * as 1, 2, 7 give 8. sTabela is placed into the SQL text rather than bound, so it must be a
     * bare table name.
     */
    public static int retornaID(String sTabela) {
        int proximoID = 0;
        Cursor cur = db.rawQuery("select ID from " + sTabela, null);

        // A NULL ID in the last row leaves the result at 0.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToLast();
            if (cur.getString(0) != null)
                proximoID = Integer.parseInt(cur.getString(0)) + 1;
        }

        cur.close();
        return proximoID;
    }

    /**
     * Next item number of a pre-order service = current highest ITEM + 1. With items 1 and 3
     * present it returns 4, so gaps are not reused.
     */
    public static int retornaNroItemServico(int idPreOsServico) {
        int retorno = 0;
        Cursor cur = db.rawQuery("select max(ITEM) from PREOSITENSSERVICO where ID_PREOSSERVICOS = ?", new String[]{String.valueOf(idPreOsServico)});
        while (cur.moveToNext()) {
            retorno = cur.getInt(0) + 1;
        }
        cur.close();
        return retorno;
    }

    /**
     * Counts only rows whose ITEM is not NULL, since COUNT on a column skips NULLs.
     */
    public int retornaNumeroItensServico(int idPreOsServico) {
        int retorno = 0;
        Cursor cursor = db.rawQuery("select count(ITEM) from PREOSITENSSERVICO where ID_PREOSSERVICOS = ?", new String[]{String.valueOf(idPreOsServico)});
        while (cursor.moveToNext()) {
            retorno = cursor.getInt(0);
        }

        cursor.close();
        return retorno;
    }
}
