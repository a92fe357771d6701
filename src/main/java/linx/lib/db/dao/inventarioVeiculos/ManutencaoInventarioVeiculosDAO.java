/*
 * Reads and writes the local vehicle inventory in SQLite: colour, location and model lookups, a
 * search for one vehicle by plate and chassis suffix, listing and counting by specification code,
 * and adding or editing vehicles. Every method that takes a Context first checks
 * PreferenceHelper.isViewDemo, and when it is true the method answers from ValoresDemo without
 * touching the database. The database handle is a static field set by the constructor. An instance
 * must therefore be built before any call, including the static
 * retornaDescricaoModeloChaveVeiculo, and the most recently built instance's handle is used by
 * all. Writes report through Resposta, with erro 0 for success and erro 1 plus messages for
 * failure.
 */
package linx.lib.db.dao.inventarioVeiculos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.db.ValoresDemo;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.model.CamposChave;
import linx.lib.model.Resposta;
import linx.lib.model.inventarioVeiculos.VeiculoInventario;
import linx.lib.model.inventarioVeiculos.VeiculoResposta;
import linx.lib.util.PreferenceHelper;

public class ManutencaoInventarioVeiculosDAO {

    /**
     * Message handed to ManutencaoAgendasDAO.verificaErro when the location and specification
     * update is checked.
     */
    public static String ERRO_GRAVACAO = "Erro ao efetuar gravação.";
    /**
     * Codes stored in VEICINVENTARIO.ESPECIFICACAO. inserirVeiculo marks the rows it adds with
     * this code, and retornaQuantidadeEspecificacaoRelatorio counts rows per code.
     */
    public static String ESPECIFICACAO_ADICIONADO = "A";
    /**
     * Same letter that SincronizacaoEntradaInventarioVeiculosDAO writes as a literal for rows it
     * loads.
     */
    public static String ESPECIFICACAO_PENDENTE = "P";
    public static String ESPECIFICACAO_VERIFICADO = "V";

    public ManutencaoInventarioVeiculosDAO(SQLiteDatabase mDB){
		db = mDB;
	}

    /**
     * Static, so it is shared by every instance and by the static methods, and each constructor
     * call replaces it.
     */
    private static SQLiteDatabase db;

    /**
     * Returns colours whose description contains cor anywhere, as key and description pairs. In
     * demo mode cor is ignored and the whole demo list is returned.
     */
    public List<CamposChave> retornaListaCores(String cor, Context context){

        List<CamposChave> cores = new ArrayList<>();

        if(PreferenceHelper.isViewDemo(context)) {
            cores = ValoresDemo.retornaListaCores();
        }else {

            // Wrapping cor in % turns LIKE into a substring match, so "ra" becomes "%ra%".
            // SQLite's LIKE ignores case only for ASCII letters.
            String pesquisa = "%" + cor + "%";

            Cursor c = db.rawQuery("select CHAVE, DESCRICAO from VEICCORES where DESCRICAO like ?", new String[]{pesquisa});

            while (c.moveToNext()){
                cores.add(
                        new CamposChave(
                                (c.getString(0) == null ? null : c.getString(0)),
                                (c.getString(1) == null ? null : c.getString(1))
                        ));
            }

            c.close();

        }
        return cores;

    }

    /**
     * Returns every location row unfiltered, in the order SQLite yields them.
     */
    public List<CamposChave> retornaListaLocais(Context context){

        List<CamposChave> locais = new ArrayList<>();

        if(PreferenceHelper.isViewDemo(context)) {
            locais = ValoresDemo.retornaListaLocais();
        }else {

            Cursor c = db.rawQuery("select CHAVE, DESCRICAO from INVELOCAL", null);

            while (c.moveToNext()) {
                locais.add(
                        new CamposChave(
                                (c.getString(0) == null ? null : c.getString(0)),
                                (c.getString(1) == null ? null : c.getString(1))
                        ));
            }
            c.close();
        }
        return locais;

    }

    /**
     * tipoOperacao 0 updates LOCAL and ESPECIFICACAO of the row with novoVeiculo's ID, and 1 adds
     * or edits a vehicle. Any other value returns an empty Resposta and changes nothing. For 1,
     * chassi and placa both null selects adding; otherwise they are the chassis and plate the
     * record had before the edit. In demo mode nothing is written, and the result is erro 0 with
     * the single message "0".
     */
    public Resposta manutencaoVeiculoEstoque(int tipoOperacao, Context context, VeiculoInventario novoVeiculo, int filial, String chassi, String placa){

        Resposta resposta = new Resposta();

        List<String> mensagens = new ArrayList<>();

        ContentValues values = new ContentValues();

        if(PreferenceHelper.isViewDemo(context)){
            resposta.setErro(0);
            List<String> MSG = new ArrayList<>();
            MSG.add("0");
            resposta.setMensagens(MSG);
        } else {

            switch (tipoOperacao) {

                // Atualiza o local e a especificação do veículo
                case 0:

                    values.put("LOCAL", novoVeiculo.getLocal());
                    values.put("ESPECIFICACAO", novoVeiculo.getEspecificacao());

                    // The updated-row count and ERRO_GRAVACAO go to
                    // ManutencaoAgendasDAO.verificaErro, which builds the Resposta returned here.
                    resposta = ManutencaoAgendasDAO.verificaErro(db.update("VEICINVENTARIO", values, "ID=?", new String[]{String.valueOf(novoVeiculo.getIdVeic())}), ERRO_GRAVACAO);

                    break;

                // Adiciona um novo veículo ou altera dados de veículo existente
                case 1:

                    try {

                        // A new vehicle is refused when its plate, or else its chassis, exactly
                        // matches an existing row, and it is inserted only when neither does.
                        if ((chassi == null) && (placa == null)) {
                            // Verifica se a placa já existe no banco de dados
                            Cursor c = db.rawQuery("select ID from VEICINVENTARIO where PLACA = ?", new String[]{novoVeiculo.getPlaca()});

                            if (c.moveToNext()) {

                                resposta.setErro(1);
                                mensagens.add("Veículo com a placa " + novoVeiculo.getPlaca() + " já cadastrado!");
                                resposta.setMensagens(mensagens);
                            } else {
                                // Verifica se chassi já existe no banco de dados

                                c.close();
                                // The plate cursor is closed before the variable is reused, so
                                // only this chassis cursor is left for the close below.
                                c = db.rawQuery("select ID from VEICINVENTARIO where CHASSI = ?", new String[]{novoVeiculo.getChassi()});

                                if (c.moveToNext()) {
                                    resposta.setErro(1);
                                    mensagens.add("Veículo com o chassi " + novoVeiculo.getChassi() + " já cadastrado!");
                                    resposta.setMensagens(mensagens);

                                } else {

                                    // The insert runs in its own transaction, and a failed insert
                                    // throws from insertOrThrow into the catch below.
                                    inserirVeiculo(novoVeiculo, filial);
                                    resposta.setErro(0);

                                }
                            }

                            c.close();

                        } else {

                            // altera veiculo existente
                            if((novoVeiculo.getChassi().trim().equals(chassi.trim())) && (novoVeiculo.getPlaca().trim().equals(placa.trim()))){

                                // Chassis and plate are both unchanged after trimming, so the row
                                // is updated in place by ID. CHASSI and ESPECIFICACAO keep their
                                // stored values.
                                values = new ContentValues();

                                values.put("PLACA", novoVeiculo.getPlaca());
                                values.put("MODELO", novoVeiculo.getModelo());
                                values.put("COR", novoVeiculo.getCor());
                                values.put("ANOFABRIC", novoVeiculo.getAnoFabric());
                                values.put("ANOMODELO", novoVeiculo.getAnoModelo());
                                values.put("LOCAL", novoVeiculo.getLocal());

                                int linhas = db.update("VEICINVENTARIO", values, "ID=?", new String[]{String.valueOf(novoVeiculo.getIdVeic())});

                                // Zero rows updated means no row had novoVeiculo's ID.
                                if(linhas != 0)
                                    resposta.setErro(0);
                                else {

                                    resposta.setErro(1);
                                    mensagens.add("Veículo com o chassi " + novoVeiculo.getChassi() + " já cadastrado!");
                                    resposta.setMensagens(mensagens);

                                }

                            } else{
                                // deleta o registro antigo e adiciona um novo
                                db.beginTransaction();
                                // When the chassis or plate changed, the old row is deleted and
                                // the vehicle re-inserted inside one transaction. The new row gets
                                // a fresh ID from retornaID and code A. Because inserirVeiculo's
                                // own transaction is nested in this one, the delete is rolled back
                                // unless the insert also succeeds.
                                try {
                                int linhas = db.delete("VEICINVENTARIO", "ID=?", new String[]{String.valueOf(novoVeiculo.getIdVeic())});

                                if(linhas != 0) {
                                    inserirVeiculo(novoVeiculo, filial);
                                    db.setTransactionSuccessful();
                                    resposta.setErro(0);
                                } else {

                                    resposta.setErro(1);
                                    mensagens.add("Veículo já cadastrado!");
                                    resposta.setMensagens(mensagens);

                                }
                                } finally {
                                    db.endTransaction();
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any exception thrown above becomes erro 1, whose only message is the
                        // exception's message, which may be null.
                        resposta.setErro(1);
                        mensagens.add(e.getMessage());
                        resposta.setMensagens(mensagens);
                    }

                    break;
            }
        }

        return resposta;

    }

    /**
     * Inserts a vehicle under the next ID from SincronizacaoEntradaInventarioVeiculosDAO.retornaID
     * and marks it with ESPECIFICACAO_ADICIONADO. retornaID uses that class's own static handle,
     * so it must also have been constructed. insertOrThrow makes a failed insert throw, and the
     * transaction then ends without being marked successful, so nothing is kept.
     */
    public void inserirVeiculo(VeiculoInventario veiculo, int filial) {

        db.beginTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put("ID", SincronizacaoEntradaInventarioVeiculosDAO.retornaID("VEICINVENTARIO"));
            valores.put("FILIAL", filial);
            valores.put("CHASSI", (veiculo.getChassi()));
            valores.put("PLACA", (veiculo.getPlaca()));
            valores.put("MODELO", (veiculo.getModelo()));
            valores.put("COR", (veiculo.getCor()));
            valores.put("ANOFABRIC", (veiculo.getAnoFabric()));
            valores.put("ANOMODELO", (veiculo.getAnoModelo()));
            valores.put("LOCAL", (veiculo.getLocal()));
            valores.put("ESPECIFICACAO", ESPECIFICACAO_ADICIONADO);
            db.insertOrThrow("VEICINVENTARIO", null, valores);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Finds exactly one vehicle from a plate, a chassis suffix, or both. Zero or several matches
     * give erro 1 with a message and no vehicle. placa and chassi must not be null, since isEmpty
     * is called on each.
     */
    public VeiculoResposta retornaVeiculoInventario(String placa, String chassi, Context context){

        VeiculoResposta veiculoResposta = new VeiculoResposta();

        Resposta resposta = new Resposta();
        List<String> mensagens = new ArrayList<>();
        VeiculoInventario veiculo = new VeiculoInventario();

        if(PreferenceHelper.isViewDemo(context)){

            veiculoResposta.setVeiculoInventario(ValoresDemo.retornaDadosVeiculoInventario());
            resposta.setErro(0);
            veiculoResposta.setResposta(resposta);

        } else {

            List<VeiculoInventario> veiculos = new ArrayList<>();
            Cursor c = null;
            String chassiFormatado;
            String placaFormatada;

		/*
            Pesquisa pela placa:
			*/
            if ((!placa.isEmpty()) && (chassi.isEmpty())) {

                // The plate must match exactly; it is neither trimmed nor formatted.
                placaFormatada = placa;

                c = db.rawQuery("select ID, FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO where PLACA = ?", new String[]{placaFormatada});

            } else {


		/*
            Pesquisa pelo(s) N últimos dígitos do CHASSI:
		  */
                if ((!chassi.isEmpty()) && (placa.isEmpty())) {

                    // A leading % alone makes the search match chassis ending in the typed digits:
                    // "1234" becomes "%1234" and matches a chassis ending in AB1234.
                    chassiFormatado = "%" + chassi;

                    c = db.rawQuery("select ID, FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO where CHASSI like ? ", new String[]{chassiFormatado});

                } else {

                    if ((!chassi.isEmpty()) && (!placa.isEmpty())) {

                        placaFormatada = placa;
                        chassiFormatado = "%" + chassi;

                        c = db.rawQuery("select ID, FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO where CHASSI like ? and PLACA = ?", new String[]{chassiFormatado, placaFormatada});

                    }

                }

            }

            // c stays null when both placa and chassi are empty, and that case is reported as no
            // vehicle found.
            if (c != null){
                while (c.moveToNext()) {
                    // Columns reach the constructor out of select order: years 6 and 7 come before
                    // colour 5 and model 4, LOCAL is read as an int, FILIAL is not passed, and the
                    // last argument is 0. Integer.parseInt throws NumberFormatException for a null
                    // or non-numeric ID or year.
                    veiculo = new VeiculoInventario(
                            Integer.parseInt(c.getString(0)),
                            (c.getString(2) == null ? null : c.getString(2)),
                            (c.getString(3) == null ? null : c.getString(3)),
                            Integer.parseInt(c.getString(6)),
                            Integer.parseInt(c.getString(7)),
                            (c.getString(5) == null ? null : c.getString(5)),
                            (c.getString(4) == null ? null : c.getString(4)),
                            c.getInt(8),
                            (c.getString(9) == null ? null : c.getString(9)),
                            0);
                    veiculos.add(veiculo);
                }
                c.close();

                // More than one match, which a short chassis suffix easily produces, asks the user
                // for more digits or a second field.
                if (veiculos.size() > 1) {

                    mensagens.add("Informe mais dígitos ou insira mais uma informação para retornar somente o veículo desejado.");

                    resposta.setErro(1);
                    resposta.setMensagens(mensagens);
                    veiculoResposta.setResposta(resposta);

                } else {

                    if (veiculos.size() == 0) {

                        mensagens.add("Nenhum veículo encontrado. Refaça a pesquisa.");

                        resposta.setErro(1);
                        resposta.setMensagens(mensagens);
                        veiculoResposta.setResposta(resposta);

                    } else {

                        resposta.setErro(0);
                        veiculoResposta.setResposta(resposta);
                        veiculoResposta.setVeiculoInventario(veiculos.get(0));

                    }

                }
            } else {

                mensagens.add("Nenhum veículo encontrado. Refaça a pesquisa.");

                resposta.setErro(1);
                resposta.setMensagens(mensagens);
                veiculoResposta.setResposta(resposta);

            }

        }

        return veiculoResposta;

    }

    /**
     * Lists vehicles with the given specification code, or all vehicles when the code is null or
     * empty. Demo mode returns an empty list. ID is not selected, so every vehicle gets ID 0.
     */
    public List<VeiculoInventario> retornaListaVeiculosInventario(Context context, String especificacao){

        List<VeiculoInventario> veiculos = new ArrayList<>();
        VeiculoInventario veiculoInventario;

        if(!PreferenceHelper.isViewDemo(context)) {

            Cursor c;

            if(especificacao != null && !especificacao.isEmpty()){

                c = db.rawQuery("select FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO where ESPECIFICACAO = ?", new String[]{especificacao});

            } else {

                c = db.rawQuery("select FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO", null);

            }

            while (c.moveToNext()) {
                // Indexes are one lower than in retornaVeiculoInventario because ID is absent: 1
                // is chassis, 2 plate, 5 and 6 years, 4 colour, 3 model, 7 location and 8
                // specification.
                veiculoInventario =
                        new VeiculoInventario(
                                0,
                                (c.getString(1) == null ? null : c.getString(1)),
                                (c.getString(2) == null ? null : c.getString(2)),
                                Integer.parseInt(c.getString(5)),
                                Integer.parseInt(c.getString(6)),
                                (c.getString(4) == null ? null : c.getString(4)),
                                (c.getString(3) == null ? null : c.getString(3)),
                                c.getInt(7),
                                (c.getString(8) == null ? null : c.getString(8)),
                                0);

                veiculos.add(veiculoInventario);
            }

            c.close();

        }
        return veiculos;

    }

    /**
     * Returns the description of the location whose trimmed key equals the trimmed chave, or an
     * empty string when no row matches. A null chave is searched as an empty key.
     */
    public String retornaDescricaoLocalVeiculo(String chave, Context context){

        String descricao = "";

        if(PreferenceHelper.isViewDemo(context)) {

            descricao = ValoresDemo.retornaDescricaoLocal(chave);

        }else {

            Cursor c;

            // TRIM on both sides lets padded stored keys match, so a stored " 3 " matches a chave
            // of "3".
            c = db.rawQuery("select DESCRICAO from INVELOCAL where TRIM(CHAVE) = ?", new String[]{chave == null ? "" : chave.trim()});

            // Retorno do nome
            if (c != null) {

                if (c.moveToNext()) {
                    descricao = c.getString(0);
                }

            }

            c.close();
        }

        return descricao;

    }

    /**
     * Same lookup as retornaDescricaoLocalVeiculo, run against VEICCORES.
     */
    public String retornaDescricaoCorVeiculo(String chave, Context context){

        String descricao = "";

        if(PreferenceHelper.isViewDemo(context)) {

            descricao = ValoresDemo.retornaDescricaoCor(chave);

        }else {

            Cursor c;

            c = db.rawQuery("select DESCRICAO from VEICCORES where TRIM(CHAVE) = ?", new String[]{chave == null ? "" : chave.trim()});

            // Retorno do nome
            if (c != null) {

                if (c.moveToNext()) {
                    descricao = c.getString(0);
                }

            }

            c.close();
        }

        return descricao;

    }

    /**
     * Same lookup, run against the DESCRICAO column of TIPOMODVEICULO.
     */
    public String retornaDescricaoModeloVeiculo(String chave, Context context){

        String descricao = "";

        if(PreferenceHelper.isViewDemo(context)) {

            descricao = ValoresDemo.retornaDescricaoModeloVeiculo(chave);

        }else {

            Cursor c;

            c = db.rawQuery("select DESCRICAO from TIPOMODVEICULO where TRIM(CHAVE) = ?", new String[]{chave == null ? "" : chave.trim()});

            // Retorno do nome
            if (c != null) {

                if (c.moveToNext()) {
                    descricao = c.getString(0);
                }

            }

            c.close();
        }

        return descricao;

    }

    /**
     * Static variant that reads the MODELO column instead of DESCRICAO and has no demo check.
     * SincronizacaoSaidaInventarioVeiculosDAO uses it to replace each stored model key. It depends
     * on the static db set by an earlier constructor call.
     */
    public static String retornaDescricaoModeloChaveVeiculo(String chave){

        String descricao = "";

        Cursor c;

        c = db.rawQuery("select MODELO from TIPOMODVEICULO where TRIM(CHAVE) = ?", new String[]{chave == null ? "" : chave.trim()});

        // Retorno do nome
        if (c != null) {

            if (c.moveToNext()) {
                descricao = c.getString(0);
            }

        }

        c.close();

        return descricao;

    }


    /**
     * Counts rows with the given specification code. In demo mode it returns fixed counts: 20 for
     * A, 30 for P and 1230 for any other code. ESPECIFICACAO must not be null, since equals is
     * called on it.
     */
    public int retornaQuantidadeEspecificacaoRelatorio(String ESPECIFICACAO, Context context){

        int quantidade = 0;

        if(PreferenceHelper.isViewDemo(context)) {

            quantidade = ESPECIFICACAO.equals(ESPECIFICACAO_ADICIONADO) ? 20 : ESPECIFICACAO.equals(ESPECIFICACAO_PENDENTE) ? 30 : 1230;

        } else {

            Cursor c;

            c = db.rawQuery("select count(*) from VEICINVENTARIO where ESPECIFICACAO = ?", new String[]{ESPECIFICACAO});

            // Retorno da quantidade
            if (c != null) {

                if (c.moveToNext()) {
                    // count(*) always yields exactly one row, so this single read holds the count.
                    quantidade = Integer.parseInt(c.getString(0));
                }

            }

            c.close();

        }
        return quantidade;
    }

    /**
     * Reports whether VEICINVENTARIO holds at least one row, ignoring demo mode. The count query
     * returns one row; getCount guards the read, and the value in column 0 decides the result.
     */
    public boolean existeDadosBancoInterno(){

        Cursor c = db.rawQuery("select count(*) from VEICINVENTARIO", null);

        if (c != null) {

            if(c.getCount() > 0){

                c.moveToFirst();

                if(c.getInt(0) > 0) {
                    c.close();
                    return true;
                }
            }
            c.close();
        }

        return false;
    }


}
