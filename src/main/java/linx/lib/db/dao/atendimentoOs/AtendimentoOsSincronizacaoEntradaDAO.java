/*
 * Stores a synchronization payload from JSON in local SQLite tables. guardarDados parses the
 * OrdensServico array into order models and writes each order with its diagnostics, parts,
 * services and time appointments. It then parses TurnosAgente and writes each shift for the given
 * agent. Each order is written in one transaction that nests the per-appointment transactions,
 * while each shift gets its own transaction. All instances share one static database handle set by
 * the constructor, and row IDs for every table except TURNOSAGENTES come from
 * ManutencaoAgendasDAO.retornaID.
 */
package linx.lib.db.dao.atendimentoOs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.atendimentoOs.Turno;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtendimentoOsSincronizacaoEntradaDAO {

    /**
     * Static, so every instance writes to the handle passed most recently to any constructor;
     * creating a second instance with another database redirects the first one too.
     */
    private static SQLiteDatabase db;

    public AtendimentoOsSincronizacaoEntradaDAO(SQLiteDatabase database){
        db = database;
    }

    public void guardarDados(JSONObject json, String agente) throws JSONException, ParseException {
        List<OrdemServicoAtendimentoOs> ordensServico = new ArrayList<>();
        List<Turno> turnosAgente = new ArrayList<>();

        // A parse failure in OrdensServico throws before any order is written.
        if(json.has("OrdensServico")) {
            ordensServico = buscarOsRetornoLista(json.getJSONArray("OrdensServico"));
        }
        else
            throw new JSONException("Missing key: \"ordensServico\".");

        for (OrdemServicoAtendimentoOs OS : ordensServico)
            inserirOrdemServico(OS, agente);

        // Orders are already inserted and committed when this key is checked, so a payload without
        // TurnosAgente, or with a bad shift entry, still leaves its orders stored and then throws
        // JSONException.
        if(json.has("TurnosAgente")) {
            turnosAgente = buscarTurnosRetornoLista(json.getJSONArray("TurnosAgente"));
        }
        else
            throw new JSONException("Missing key: \"turnosAgente\".");

        for (Turno turno : turnosAgente)
            inserirTurnoAgente(turno, agente);
    }

    private void inserirOrdemServico(OrdemServicoAtendimentoOs os, String agente) {
        List<Diagnostico> diagnosticos = new ArrayList<>();
        List<Peca> pecas;
        List<Servico> servicos;

        // getDiagnosticos must not be null, since isEmpty is called on it; an empty list inserts
        // only the header row.
        if(!os.getDiagnosticos().isEmpty()) {
            diagnosticos.addAll(os.getDiagnosticos());
        }
        ContentValues values = new ContentValues();
        // The header ID is taken before the transaction starts and is reused as ID_ORDENSSERVICO
        // for every diagnostic row of this order.
        int idOrdemServico = ManutencaoAgendasDAO.retornaID("ORDENSSERVICO");

        db.beginTransaction();
        try {
            values.put("ID", idOrdemServico);
            values.put("IDOSCAPA", os.getIdOsCapa());
            values.put("ORDEMSERV", os.getOrdemServ());
            // Text fields arriving as the literal string "null" are stored as SQL NULL; a real
            // null from a getter would throw NullPointerException at equals, so the model must
            // supply a string.
            values.put("CLIENTE", (os.getCliente().equals("null") ? null : os.getCliente()));
            values.put("AGENTE", agente);
            values.put("CHASSI", (os.getChassi().equals("null") ? null : os.getChassi()));
            values.put("CGCCPF", (os.getCgcCpf().equals("null") ? null : os.getCgcCpf()));
            values.put("TPPESSOA", os.getTpPessoa());
            // A null opening date is stored as SQL NULL, since dataFormatada returns null for it.
            values.put("DTABERTURA", dataFormatada(os.getDataAbertura()));
            values.put("MODELO", (os.getModelo().equals("null") ? null : os.getModelo()));
            values.put("DESCRMODELO", (os.getDescrModelo().equals("null") ? null : os.getDescrModelo()));
            values.put("ANOFABRIC", os.getAnoFabric());
            values.put("ANOMODELO", os.getAnoModelo());
            // New orders start unsigned and open, stored as the text "false" rather than a numeric
            // flag.
            values.put("ASSINADA", "false");
            values.put("ENCERRADA", "false");

            // insert returns -1 on failure instead of throwing; throwing here skips
            // setTransactionSuccessful, so the finally block rolls the order back.
            if (db.insert("ORDENSSERVICO", null, values) == -1) {
                throw new SQLiteException("SQLite - ORDEM DE SERVIÇO não inserida!");
            }

            // The header commits together with its children. If a diagnostic, part, service or
            // appointment insert fails, the ORDENSSERVICO row is rolled back with them.
            for (Diagnostico diagnostico : diagnosticos) {
                pecas = new ArrayList<>();
                servicos = new ArrayList<>();

                if(!diagnostico.getPecas().isEmpty()) {
                    pecas.addAll(diagnostico.getPecas());
                }
                if(!diagnostico.getServicos().isEmpty()) {
                    servicos.addAll(diagnostico.getServicos());
                }
                int idDiag = ManutencaoAgendasDAO.retornaID("OSDIAGNOSTICOS");
                // values is reused across tables, so it is cleared before each row to keep columns
                // of the previous row out of this insert.
                values.clear();

                values.put("ID", idDiag);
                values.put("ID_ORDENSSERVICO", idOrdemServico);
                values.put("NROITEM", diagnostico.getNroItem());
                values.put("TIPODIAGNOSTICO", (diagnostico.getTipoDiagnostico().equals("null") ? null : diagnostico.getTipoDiagnostico()));
                values.put("DIAGNOSTICO", diagnostico.getDiagnostico());

                if (db.insert("OSDIAGNOSTICOS", null, values) == -1) {
                    throw new SQLiteException("SQLite - DIAGNOSTICO não inserido!");
                }

                for (Peca peca : pecas) {
                    int idPeca = ManutencaoAgendasDAO.retornaID("OSPECAS");
                    values.clear();

                    values.put("ID", idPeca);
                    values.put("ID_DIAGNOSTICOS", idDiag);
                    values.put("ROMANEIO", peca.getRomaneio());
                    values.put("PRODUTO", peca.getProduto().equals("null") ? null : peca.getProduto());
                    values.put("DESCRPRODUTO", peca.getDescrProduto().equals("null") ? null : peca.getDescrProduto());
                    values.put("QUANTIDADE", peca.getQuantidade());
                    values.put("QUANTIDADEAPLICADA", peca.getQuantidadeAplicada());
                    values.put("UNITARIO", peca.getValorUnitario());
                    values.put("DESCONTOUNIT", peca.getValorDescontoUnitario());
                    // Each part starts with APLICADO "false", while QUANTIDADEAPLICADA is copied
                    // from the payload as it is.
                    values.put("APLICADO", "false");

                    if (db.insert("OSPECAS", null, values) == -1) {
                        throw new SQLiteException("SQLite - PEÇA não inserida!");
                    }
                }
                for (Servico servico : servicos) {
                    int idServ = ManutencaoAgendasDAO.retornaID("OSSERVICOS");
                    values.clear();

                    values.put("ID", idServ);
                    values.put("ID_DIAGNOSTICOS", idDiag);
                    values.put("IDSERVICO", servico.getIdServico());
                    values.put("DESCRSERVICO", servico.getDescrServico().equals("null") ? null : servico.getDescrServico());
                    values.put("QUANTIDADE", servico.getQuantidade());
                    values.put("UNITARIO", servico.getValorUnitario());
                    values.put("DESCONTOUNIT", servico.getValorDescontoUnitario());
                    values.put("CONTROLATEMPO", servico.getControlaTempo());

                    if (db.insert("OSSERVICOS", null, values) == -1) {
                        throw new SQLiteException("SQLite - SERVIÇO não inserido!");
                    }

                    // Integer.parseInt throws NumberFormatException on a non-numeric IdOsCapa,
                    // which rolls back this whole order, header included.
                    for (Apontamento apontamento : servico.getApontamentos())
                        inserirApontamentos(apontamento, idServ, Integer.parseInt(os.getIdOsCapa()));
                }
            }

            // Reached only when every nested insert succeeded; the nested appointment transactions
            // become permanent only when this outer one ends successfully.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each shift runs in its own transaction, so a failing shift throws SQLiteException out of
     * guardarDados while shifts inserted before it stay committed. No ID column is set here,
     * unlike the other tables.
     */
    private void inserirTurnoAgente(Turno turno, String agente) {
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put("AGENTE", agente);
            values.put("DIASEMANA", turno.getDiaSemana());
            values.put("HORAINICIO", turno.getHoraInicio());
            values.put("HORAFIM", turno.getHoraFim());
            values.put("HORAINICIOINTERVALO", turno.getHoraInicioIntervalo());
            values.put("HORAFIMINTERVALO", turno.getHoraFimIntervalo());
            values.put("DATAINTERVALODIFERENCIADO", turno.getDataIntervaloDiferenciado().equals("null") ? null : turno.getDataIntervaloDiferenciado());

            if (db.insert("TURNOSAGENTES", null, values) == -1) {
                throw new SQLiteException("SQLite - TURNO não inserido!");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Called inside the order transaction, so beginTransaction here nests. On Android, a nested
     * transaction that ends without being marked successful makes the outer transaction roll back
     * too, which is how a failed appointment undoes its whole order.
     */
    private void inserirApontamentos(Apontamento apontamento, int idServico, int IDOsCapa) {
        ContentValues values = new ContentValues();

        db.beginTransaction();
        try {
            int idApontamento = ManutencaoAgendasDAO.retornaID("OSSERVICOSAPONTAMENTO");
            values.put("ID", idApontamento);
            values.put("ID_OSSERVICOS", idServico);
            // IDOSCAPA is copied onto each appointment as an integer, parsed by the caller from
            // the order's string IdOsCapa.
            values.put("IDOSCAPA", IDOsCapa);
            values.put("DATAINICIO", apontamento.getDataInicial());
            values.put("DATAFIM", apontamento.getDataFinal());
            values.put("ESTADOSERV", apontamento.getEstadoServ());
            values.put("PREENCHIDOLOCALMENTE", apontamento.getPreenchidoLocalmente());

            if (db.insert("OSSERVICOSAPONTAMENTO", null, values) == -1) {
                throw new SQLiteException("SQLite - APONTAMENTO não inserido!");
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    private List<OrdemServicoAtendimentoOs> buscarOsRetornoLista(JSONArray jsonArray) throws JSONException, ParseException {
        List<OrdemServicoAtendimentoOs> ordensServicoList = new ArrayList<>();

        int barcoSize = jsonArray.length();

        // getJSONObject throws JSONException if an element is not an object, which aborts the
        // whole list before anything is inserted.
        for (int i = 0; i < barcoSize; i++)
            ordensServicoList.add(new OrdemServicoAtendimentoOs(jsonArray.getJSONObject(i)));

        return ordensServicoList;
    }

    private List<Turno> buscarTurnosRetornoLista(JSONArray jsonArray) throws JSONException, ParseException {
        List<Turno> turnosList = new ArrayList<>();

        int barcoSize = jsonArray.length();

        // Each element becomes a Turno through its JSON constructor; an empty array yields an
        // empty list and no shift inserts.
        for (int i = 0; i < barcoSize; i++)
            turnosList.add(new Turno(jsonArray.getJSONObject(i)));

        return turnosList;
    }

    /** Converts a date from dd/MM/yyyy to yyyy-MM-dd. */
    public static String dataFormatada(String dataRetorno) {
        String[] dataOriginal;
        String data;
        String dataFormatada = null;

        // A null input returns null, which ContentValues stores as SQL NULL.
        if (dataRetorno != null) {
            dataOriginal = dataRetorno.split("/");
            // Reverses the slash-separated parts, so input a/b/c gives c-b-a. No validation
            // occurs: text with fewer than two slashes throws ArrayIndexOutOfBoundsException, and
            // parts after the third are dropped.
            data = dataOriginal[2] + "-" + dataOriginal[1] + "-" + dataOriginal[0];
            dataFormatada = data;
        }

        return dataFormatada;
    }
}
