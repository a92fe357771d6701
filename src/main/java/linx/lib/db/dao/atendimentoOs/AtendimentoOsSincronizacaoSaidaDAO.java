/*
 * Reads closed service orders and pre-orders from the local SQLite database into model trees for
 * sending out, and deletes local rows once they are synchronized. buscarDadosGravarAtendimentos
 * nests each closed order's diagnostics, their parts and services, and each service's time
 * entries. buscarDadosGravarPreOsAtendimento builds each closed pre-order with one diagnostic, its
 * service period, service items and parts. verificaOsRelacionaEncerrada then decides whether that
 * pre-order waits for its linked order. The delete methods remove child rows before the rows they
 * hang on, and every method uses the one static connection set by the constructor.
 */
package linx.lib.db.dao.atendimentoOs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Resposta;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.CarregarDadosGravarAtendimentos;
import linx.lib.model.atendimentoOs.CarregarDadosGravarPreOs;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Servico;

public class AtendimentoOsSincronizacaoSaidaDAO {

    /**
     * Static, so it is shared by every instance: each constructor call replaces the connection for
     * all of them. Until one instance has been built, every method throws NullPointerException.
     */
    private static SQLiteDatabase db;

    public AtendimentoOsSincronizacaoSaidaDAO(SQLiteDatabase database){
        db = database;
    }

    /**
     * Empties the order, diagnostic, part, service, time-entry and TURNOSAGENTES tables with no
     * condition. No transaction is opened here, so a failure partway leaves the earlier tables
     * already emptied.
     */
    public void deletaTabelasInternas() {
        db.execSQL("DELETE FROM ORDENSSERVICO");
        db.execSQL("DELETE FROM OSDIAGNOSTICOS");
        db.execSQL("DELETE FROM OSPECAS");
        db.execSQL("DELETE FROM OSSERVICOS");
        db.execSQL("DELETE FROM OSSERVICOSAPONTAMENTO");
        db.execSQL("DELETE FROM TURNOSAGENTES");
        db.execSQL("DELETE FROM TURNOSAGENTES");
    }

    /**
     * Deletes one synchronized OS, found by its capa id, with its time entries, parts, services and
     * diagnostics. The other OS stay for their own save.
     */
    public void deletaOsSincronizada(String idOsCapa) {
        // Subquery giving the IDs of the diagnostics that belong to the order with this capa id.
        // It is reused as an IN clause so each delete binds the same single argument.
        String diagnosticos = "select OSDIAGNOSTICOS.ID from OSDIAGNOSTICOS, ORDENSSERVICO"
                + " where OSDIAGNOSTICOS.ID_ORDENSSERVICO = ORDENSSERVICO.ID and ORDENSSERVICO.IDOSCAPA = ?";
        String[] args = new String[]{idOsCapa};

        // Time entries carry IDOSCAPA directly and go first. Parts, services and diagnostics are
        // reached through a join on ORDENSSERVICO, so the order row must be deleted last. If it
        // were deleted first, the subquery would find nothing and those child rows would stay
        // behind.
        db.delete("OSSERVICOSAPONTAMENTO", "IDOSCAPA = ?", args);
        db.delete("OSPECAS", "ID_DIAGNOSTICOS in (" + diagnosticos + ")", args);
        db.delete("OSSERVICOS", "ID_DIAGNOSTICOS in (" + diagnosticos + ")", args);
        db.delete("OSDIAGNOSTICOS", "ID in (" + diagnosticos + ")", args);
        db.delete("ORDENSSERVICO", "IDOSCAPA = ?", args);
    }

    /**
     * Removes one pre-order's parts, service items and service, all keyed by the service id, then
     * its diagnostic and finally the pre-order row. A -1 result from any step throws
     * SQLiteException, so the caller gets the exception instead of a Resposta. When every step
     * passes, the default-constructed Resposta is returned.
     */
    public Resposta deletaPreOsSincronizadas(int idPreOs, int idServico){
        Resposta resposta = new Resposta();

        if(db.delete("PREOSPECAS", "ID_PREOSSERVICOS = ? ",new String[]{String.valueOf(idServico)}) == -1){
            resposta = new Resposta(1, new ArrayList<>());
            throw new SQLiteException("SQLite - PREOSPECAS não excluída!");
        }

        if(db.delete("PREOSITENSSERVICO","ID_PREOSSERVICOS = ?",new String[] {String.valueOf(idServico)}) == -1 ){
            resposta = new Resposta(1, new ArrayList<>());
            throw new SQLiteException("SQLite - PREOSITENSSERVICO não excluída!");
        }

        if(db.delete("PREOSSERVICO","ID = ?",new String[] {String.valueOf(idServico)}) == -1 ){
            resposta = new Resposta(1, new ArrayList<>());
            throw new SQLiteException("SQLite - PREOSSERVICO não excluída!");
        }

        // moveToNext is called only once, so only the first diagnostic row found for this
        // pre-order is deleted.
        Cursor cursor = db.rawQuery("select ID from PREOSDIAGNOSTICO where ID_PREORDEMSERVICO = ?", new String[]{String.valueOf(idPreOs)});
        if(cursor.moveToNext()){
            if(db.delete("PREOSDIAGNOSTICO","ID = ?",new String[] {String.valueOf(cursor.getInt(0))}) == -1){
                resposta = new Resposta(1, new ArrayList<>());
                throw new SQLiteException("SQLite - PREOSDIAGNOSTICO não excluída!");
            }
        }
        cursor.close();

        if(db.delete("PREORDEMSERVICO","ID = ?",new String[] {String.valueOf(idPreOs)}) == -1 ){
            resposta = new Resposta(1, new ArrayList<>());
            throw new SQLiteException("SQLite - PREORDEMSERVICO não excluída!");
        }

        return resposta;
    }


    /**
     * Builds the outgoing tree for every order marked closed: order, then diagnostics, then parts
     * and services, then time entries for each service. Child rows are read with one nested query
     * per parent row, and each cursor is closed before its parent moves on.
     */
    public CarregarDadosGravarAtendimentos buscarDadosGravarAtendimentos() {
        CarregarDadosGravarAtendimentos carregarDadosGravar = new CarregarDadosGravarAtendimentos();

        List<OrdemServicoAtendimentoOs> ordemServicoAtendimentoOs = new ArrayList<>();
        List<Diagnostico> diagnosticos;
        List<Peca> pecas;
        List<Servico> servicos, servicosFinal;
        List<Apontamento> listaApontamentos;

        // ENCERRADA is compared with the text "true", so only rows stored with exactly that value
        // are collected.
        Cursor cursor = db.rawQuery("select ID, IDOSCAPA, ORDEMSERV from ORDENSSERVICO where ENCERRADA = ?", new String[] {"true"});
        while(cursor.moveToNext()){
            int idDiagnostico;
            // The row's internal ID, kept as text, links the diagnostics to this order; IDOSCAPA
            // and ORDEMSERV are what the model carries out.
            String idOrdemServico = cursor.getString(0);

            OrdemServicoAtendimentoOs ordemServico = new OrdemServicoAtendimentoOs();
            ordemServico.setIdOsCapa(cursor.getString(1));
            ordemServico.setOrdemServ(cursor.getString(2));

            diagnosticos = new ArrayList<>();
            {//Diagnosticos
                Cursor cursorDiagnosticos = db.rawQuery("select ID, NROITEM, TIPODIAGNOSTICO, DIAGNOSTICO from OSDIAGNOSTICOS where ID_ORDENSSERVICO = ?", new String[] {idOrdemServico});
                while (cursorDiagnosticos.moveToNext()) {
                    // The internal diagnostic ID is used only to bind the part and service queries
                    // below. It is never copied into the model.
                    idDiagnostico = cursorDiagnosticos.getInt(0);

                    Diagnostico diagnostico = new Diagnostico();
                    // Fresh lists for each diagnostic, so parts and services never leak from one
                    // diagnostic into the next.
                    pecas = new ArrayList<>();
                    servicosFinal = new ArrayList<>();
                    servicos = new ArrayList<>();

                    diagnostico.setNroItem(cursorDiagnosticos.getInt(1));
                    diagnostico.setTipoDiagnostico(cursorDiagnosticos.getString(2));
                    diagnostico.setDiagnostico(cursorDiagnosticos.getString(3));

                    {//Peças
                        Cursor cursorPecas = db.rawQuery("select PRODUTO, DESCRPRODUTO, ROMANEIO, QUANTIDADEAPLICADA, QUANTIDADE, UNITARIO, DESCONTOUNIT, APLICADO from OSPECAS where ID_DIAGNOSTICOS = ?", new String[] {String.valueOf(idDiagnostico)});
                        while (cursorPecas.moveToNext()) {

                            Peca peca = new Peca();
                            peca.setProduto(cursorPecas.getString(0));
                            peca.setDescrProduto(cursorPecas.getString(1));
                            peca.setRomaneio(cursorPecas.getInt(2));
                            peca.setQuantidadeAplicada(cursorPecas.getInt(3));
                            peca.setQuantidade(cursorPecas.getInt(4));
                            peca.setValorUnitario(cursorPecas.getDouble(5));
                            peca.setValorDescontoUnitario(cursorPecas.getDouble(6));
                            // APLICADO holds the text "true"/"false" written by updateInternoPecasOS.
                            peca.setAplicada(Boolean.parseBoolean(cursorPecas.getString(7)));

                            pecas.add(peca);
                        }
                        cursorPecas.close();
                    }

                    {//Servicos
                        Cursor cursorServico = db.rawQuery("select ID, IDSERVICO, DESCRSERVICO, QUANTIDADE, UNITARIO, DESCONTOUNIT, CONTROLATEMPO from OSSERVICOS where ID_DIAGNOSTICOS = ?", new String[] {String.valueOf(idDiagnostico)});
                        while (cursorServico.moveToNext()) {
                            // The internal service row ID, which time entries reference through
                            // ID_OSSERVICOS.
                            int idServicos = cursorServico.getInt(0);

                            Servico servico = new Servico();
                            servico.setIdServico(cursorServico.getInt(1));
                            servico.setDescrServico(cursorServico.getString(2));
                            servico.setQuantidade(cursorServico.getInt(3));
                            servico.setValorUnitario(cursorServico.getDouble(4));
                            servico.setValorDescontoUnitario(cursorServico.getDouble(5));
                            servico.setControlaTempo(cursorServico.getString(6));

                            {//OSSERVICOSAPONTAMENTO
                                // A new list for each service. The emptiness check after this
                                // block reads the list just filled for this service.
                                listaApontamentos = new ArrayList<>();
                                Cursor cursorApontamentos = db.rawQuery("select DATAINICIO, DATAFIM, ESTADOSERV from OSSERVICOSAPONTAMENTO where ID_OSSERVICOS = ?", new String[] {String.valueOf(idServicos)});
                                while (cursorApontamentos.moveToNext()) {
                                    Apontamento apontamento = new Apontamento();

                                    apontamento.setDataInicial(cursorApontamentos.getString(0));
                                    apontamento.setDataFinal(cursorApontamentos.getString(1));
                                    apontamento.setEstadoServ(cursorApontamentos.getInt(2));

                                    listaApontamentos.add(apontamento);
                                }
                                cursorApontamentos.close();

                                // The entries are attached before the filter, so a dropped service
                                // still holds its empty list. Only servicosFinal reaches the
                                // diagnostic.
                                servico.setApontamentos(listaApontamentos);
                            }

                            // Só envia serviços que possuem apontamentos
                            if (!listaApontamentos.isEmpty()) {
                                servicosFinal.add(servico);
                            }
                        }
                        cursorServico.close();
                    }

                    diagnostico.setPecas(pecas);
                    diagnostico.setServicos(servicosFinal);

                    diagnosticos.add(diagnostico);

                }
                cursorDiagnosticos.close();
            }

            ordemServico.setDiagnosticos(diagnosticos);
            ordemServicoAtendimentoOs.add(ordemServico);
        }
        cursor.close();

        carregarDadosGravar.setOrdensServico(ordemServicoAtendimentoOs);
        return carregarDadosGravar;
    }

    /**
     * Builds each closed pre-order with a single Diagnostico. The Diagnostico holds the period of
     * the first service row, the items and parts of that service, and the order number of each
     * part. Pre-orders whose parts point to an order that still has unfinished services are left
     * out.
     */
    public CarregarDadosGravarPreOs buscarDadosGravarPreOsAtendimento() {
        CarregarDadosGravarPreOs carregarDadosGravar = new CarregarDadosGravarPreOs();

        List<PreOrdemServicoAtendimentoOs> preOrdemServicoAtendimentoOs = new ArrayList<>();
        List<Peca> pecas;
        List<Servico> listaServicos;
        Diagnostico diagnostico;

        Cursor cursor = db.rawQuery("select ID, FILIAL, CLIENTE, CGCCPF, TPPESSOA, CHASSI, AGENTE, DTABERTURA, MODELO, DESCRMODELO, " +
                "ANOFABRIC, ANOMODELO, COMBUSTIVEL, CORINTERNA, COREXTERNA, HORIMETRO   from PREORDEMSERVICO where ENCERRADA = ?", new String[] {"true"});
        while(cursor.moveToNext()){

            String idPreOs = cursor.getString(0);
            int idPreOsDiagnostico;
            // Declared inside the loop, so each pre-order starts at 0. When no diagnostic or no
            // service row is found, the item and part queries below bind "0". They then match only
            // rows whose ID_PREOSSERVICOS is 0.
            int idPreOsServico = 0;

            PreOrdemServicoAtendimentoOs preOrdemServicoAtendimentoOs1 = new PreOrdemServicoAtendimentoOs();
            preOrdemServicoAtendimentoOs1.setId(cursor.getInt(0));
            preOrdemServicoAtendimentoOs1.setCodigoFilial(cursor.getInt(1));
            preOrdemServicoAtendimentoOs1.setCliente(cursor.getString(2));
            preOrdemServicoAtendimentoOs1.setCgcCpf(cursor.getString(3));
            preOrdemServicoAtendimentoOs1.setTpPessoa(cursor.getInt(4));
            preOrdemServicoAtendimentoOs1.setChassi(cursor.getString(5));
            preOrdemServicoAtendimentoOs1.setCodigoUsuario(cursor.getInt(6));
            preOrdemServicoAtendimentoOs1.setDataAbertura(cursor.getString(7));
            preOrdemServicoAtendimentoOs1.setModelo(cursor.getString(8));
            preOrdemServicoAtendimentoOs1.setDescrModelo(cursor.getString(9));
            preOrdemServicoAtendimentoOs1.setAnoFabric(cursor.getInt(10));
            preOrdemServicoAtendimentoOs1.setAnoModelo(cursor.getInt(11));
            preOrdemServicoAtendimentoOs1.setTipoCombustivel(cursor.getString(12));
            preOrdemServicoAtendimentoOs1.setCorInterna(cursor.getString(13));
            preOrdemServicoAtendimentoOs1.setCorExterna(cursor.getString(14));
            preOrdemServicoAtendimentoOs1.setHorimetro(cursor.getDouble(15));

            // Created even when no diagnostic row exists, so every pre-order carries a
            // Diagnostico, possibly with only lists filled.
            diagnostico = new Diagnostico();
            {//Diagnostico
                Cursor cursorDiagnosticos = db.rawQuery("select ID, TIPODIAGNOSTICO, DIAGNOSTICO from PREOSDIAGNOSTICO where ID_PREORDEMSERVICO = ?", new String[] {String.valueOf(idPreOs)});
                // Only the first diagnostic and, below, the first service row are read; any
                // further rows are ignored.
                if (cursorDiagnosticos.moveToNext()) {
                    idPreOsDiagnostico = cursorDiagnosticos.getInt(0);

                    diagnostico.setTipoDiagnostico(cursorDiagnosticos.getString(1));
                    diagnostico.setDiagnostico(cursorDiagnosticos.getString(2));

                    {//Servicos
                        Cursor cursorServico = db.rawQuery("select ID, DATAINICIO, HORAINICIO, DATAFIM, HORAFIM from PREOSSERVICO where ID_PREOSDIAGNOSTICO = ?", new String[] {String.valueOf(idPreOsDiagnostico)});
                        if (cursorServico.moveToNext()) {
                            idPreOsServico = cursorServico.getInt(0);

                            // Dates go through dataFormatada, which turns day/month/year text into
                            // year-month-day. Hours are passed on as stored.
                            diagnostico.setDataInicio(dataFormatada(cursorServico.getString(1)));
                            diagnostico.setHoraInicio(cursorServico.getString(2));
                            diagnostico.setDataFim(dataFormatada(cursorServico.getString(3)));
                            diagnostico.setHoraFim(cursorServico.getString(4));
                        }
                        cursorServico.close();
                    }
                }
                cursorDiagnosticos.close();
            }

            {//Itens de Serviço
                listaServicos = new ArrayList<>();

                // Items and parts hang off the service row, not the diagnostic, so both depend on
                // idPreOsServico found above.
                Cursor cursorItensServico = db.rawQuery("select ID, DESCRSERVICO from PREOSITENSSERVICO where ID_PREOSSERVICOS = ?", new String[] {String.valueOf(idPreOsServico)});
                while(cursorItensServico.moveToNext()){

                    Servico servico = new Servico();
                    servico.setId(cursorItensServico.getInt(0));
                    servico.setDescrServico(cursorItensServico.getString(1));

                    listaServicos.add(servico);
                }
                cursorItensServico.close();

                diagnostico.setServicos(listaServicos);
            }

            {//Peças
                pecas = new ArrayList<>();

                Cursor cursorPecas = db.rawQuery("select PREOSPECAS.ID, PREOSPECAS.IDOSCAPA, PREOSPECAS.ROMANEIO, PREOSPECAS.PRODUTO, PREOSPECAS.QUANTIDADEAPLICADA, PREOSPECAS.UNITARIO, PREOSPECAS.DESCONTOUNIT, PREOSPECAS.DESCRPRODUTO, PREOSPECAS.NROITEM from PREOSPECAS where PREOSPECAS.ID_PREOSSERVICOS = ? ", new String[] {String.valueOf(idPreOsServico)});
                while(cursorPecas.moveToNext()){

                    Peca peca = new Peca();
                    peca.setId(cursorPecas.getInt(0));
                    peca.setIdOsCapa(cursorPecas.getString(1));
                    peca.setRomaneio(cursorPecas.getInt(2));
                    peca.setProduto(cursorPecas.getString(3));
                    peca.setQuantidadeAplicada(cursorPecas.getInt(4));
                    peca.setValorUnitario(cursorPecas.getDouble(5));
                    peca.setValorDescontoUnitario(cursorPecas.getDouble(6));
                    peca.setDescrProduto(cursorPecas.getString(7));
                    peca.setNroItem(cursorPecas.getInt(8));

                    // Looks up the order number through the part's IDOSCAPA. If no order row
                    // matches, ordemServ stays unset on the part.
                    Cursor cursorOrdemServico = db.rawQuery("select ORDENSSERVICO.ORDEMSERV from ORDENSSERVICO where ORDENSSERVICO.IDOSCAPA = ? ", new String[]{peca.getIdOsCapa()});
                    if (cursorOrdemServico.moveToNext()){
                        peca.setOrdemServ(cursorOrdemServico.getString(0));
                    }
                    cursorOrdemServico.close();

                    pecas.add(peca);
                }
                cursorPecas.close();

                diagnostico.setPecas(pecas);
            }

            preOrdemServicoAtendimentoOs1.setDiagnostico(diagnostico);

            /*
                Manda para sincronizar apenas as pré os que não estão relacionadas a uma os não encerrada.
             */


            if(!diagnostico.getPecas().isEmpty() && !verificaOsRelacionaEncerrada(diagnostico.getPecas())){
                // Reached when there are parts and verificaOsRelacionaEncerrada reports no
                // unfinished service in the linked orders.
                preOrdemServicoAtendimentoOs.add(preOrdemServicoAtendimentoOs1);
            }else{
                // In the else branch, a pre-order with parts is held back when
                // verificaOsRelacionaEncerrada returned true. A pre-order with no parts is always
                // sent.
                if(diagnostico.getPecas().isEmpty()){
                    preOrdemServicoAtendimentoOs.add(preOrdemServicoAtendimentoOs1);
                }
            }

        }
        cursor.close();

        carregarDadosGravar.setPreOrdensServico(preOrdemServicoAtendimentoOs);
        return carregarDadosGravar;
    }

    /**
     * Returns true when any service of any order referenced by the parts' IDOSCAPA is still open.
     * A service is open when it has no time entries, or when the last entry read has a state other
     * than the final state. Example: final state 3, with entry states 1, 2, 3 for one service,
     * gives false; one service with no entries gives true.
     */
    private boolean verificaOsRelacionaEncerrada(List<Peca> pecas){

        List<Integer> idServicos = new ArrayList<Integer>();
        // Stays 0 when no ESTADOSERVICO row has FINAL = 'S'. If several rows do, the last one read
        // wins.
        int estadoServFinal = 0;
        boolean osRelacionada = false;

        /*
            Procura pela Id do estado final de um serviço
         */
        Cursor cursorEstadoFinal = db.rawQuery("select  ESTADOSERVICO.ESTADOSERV from ESTADOSERVICO where ESTADOSERVICO.FINAL = 'S' ", null);
        while(cursorEstadoFinal.moveToNext()){
            estadoServFinal = cursorEstadoFinal.getInt(0);
        }
        cursorEstadoFinal.close();

        /*
            Retorna os servicos da OS relacionada
         */
        for(Peca peca : pecas){
            // One query per part. Parts sharing an order add the same service IDs again, which
            // cannot change the result because it only ever moves to true.
            Cursor cursorServicosOsRelacionada = db.rawQuery("select OSSERVICOS.ID, OSSERVICOS.DESCRSERVICO, ORDENSSERVICO.IDOSCAPA from OSSERVICOS inner join OSDIAGNOSTICOS " +
                    "on OSDIAGNOSTICOS.ID = OSSERVICOS.ID_DIAGNOSTICOS " +
                    "inner join ORDENSSERVICO on ORDENSSERVICO.ID = OSDIAGNOSTICOS.ID_ORDENSSERVICO where ORDENSSERVICO.IDOSCAPA = ? ", new String[] {String.valueOf(peca.getIdOsCapa())});
            while(cursorServicosOsRelacionada.moveToNext()){
                idServicos.add(cursorServicosOsRelacionada.getInt(0));
            }
            cursorServicosOsRelacionada.close();
        }

        /*
            Pega todos os estados do serviço relacionado
         */
        for(Integer idServico : idServicos){
            List<Apontamento> apontamentos = new ArrayList<Apontamento>();
            // No ORDER BY is given, so "last entry" below means the last row in the order SQLite
            // returns them.
            Cursor cursorEstadosServicos = db.rawQuery("select OSSERVICOSAPONTAMENTO.ESTADOSERV from OSSERVICOSAPONTAMENTO where OSSERVICOSAPONTAMENTO.ID_OSSERVICOS = ?", new String[] {String.valueOf(idServico)});
            while(cursorEstadosServicos.moveToNext()){
                Apontamento apontamento = new Apontamento();
                apontamento.setEstadoServ(cursorEstadosServicos.getInt(0));
                apontamentos.add(apontamento);
            }
            cursorEstadosServicos.close();

            // A service with no time entries counts as unfinished, so its order holds the
            // pre-order back.
            if(apontamentos.isEmpty()) {
                osRelacionada = true;
            }else {
                if (apontamentos.get(apontamentos.size() - 1).getEstadoServ() != estadoServFinal) {
                    osRelacionada = true;
                }
            }
        }

        return osRelacionada;
    }

    /**
     * Reverses a slash-separated date, so "d/m/y" becomes "y-m-d". Null in gives null out. Text
     * with fewer than three parts throws ArrayIndexOutOfBoundsException, and any parts beyond the
     * third are dropped.
     */
    public static String dataFormatada(String data){
        String dados = null;
        if(data != null){
            String[] partes = data.split("/");

            dados = partes[2] + "-" + partes[1] + "-" + partes[0];
        }
        return dados;
    }

}
