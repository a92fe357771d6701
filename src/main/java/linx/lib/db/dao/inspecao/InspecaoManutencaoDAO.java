package linx.lib.db.dao.inspecao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.db.ValoresDemo;
import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.util.PreferenceHelper;

public class InspecaoManutencaoDAO {

	/**
	 * Shared by every instance and by the static methods. Each constructor call replaces the
	 * database for all of them, and static calls made before any instance exists find it null.
	 */
	private static SQLiteDatabase db;
	
	public InspecaoManutencaoDAO(SQLiteDatabase db){
		InspecaoManutencaoDAO.db = db;
	}
	
	/**
	 * Este metodo deleta todas as tabelas internas
	 */
	public void deletaTabelasInternas(){
		
		//DELETA TODOS OS CLIENTES ATENDIDOS
		db.execSQL("DELETE FROM INSPECAOCLIENTE");
		
		//DELETA TODOS OS ORCAMENTOS
		db.execSQL("DELETE FROM INSPECAOORCAMENTOS");
		
		//DELETA TODOS OS ITENS VINCULADOS AOS CLIENTES ATENDIDOS
		db.execSQL("DELETE FROM INSPECAOSERVICOSA");
	}
	
	/**
	 * Verifica se existem dados sem exportar gravados no banco de dados
	 * @param idFranquia
	 * @param context
	 * @return
	 */
	public boolean verificaExisteDadosBancoInterno(String idFranquia, Context context){
		// In demo mode this always reports pending data, without querying.
		boolean demo = PreferenceHelper.isViewDemo(context);
		
		if(!demo){
			// Any row for the agent counts, finished or not.
			Cursor cursor = db.rawQuery("select * from INSPECAOORCAMENTOS where ID_AGENTE = ?", new String[]{idFranquia});
			
			//VERIFICA SE EXISTE ALGUM ORCAMENTO PENDENTE
			if(cursor.moveToNext()){
				cursor.close();
				return true;
			}else{
				cursor.close();
				return false;
			}
		}
		return true;
	}
	
	public boolean verificaExisteDadosBancoInternoSincronizar(String idFranquia, Context context){
		// Counts only rows whose DATA_FIM was set by finalizaInspecao. Unlike the method above,
		// this does not check demo mode.
		Cursor cursor = db.rawQuery("select * from INSPECAOORCAMENTOS where ID_AGENTE = ? and DATA_FIM is not null", new String[]{idFranquia});
		
		//VERIFICA SE EXISTE ALGUM ORCAMENTO PENDENTE
		if(cursor.moveToNext()){
			cursor.close();
			return true;
		}else{
			cursor.close();
			return false;
		}
	}
	
	
	/**
	 * Recupera o texto padrao do contrato para um possivel aviso de nao atendimento do cliente
	 * @return
	 */
	public String retornaTextoPadraoContrato(Context context){
		String textoContrato = "";
		
		boolean demo = PreferenceHelper.isViewDemo(context);
		
		if(demo){
			textoContrato = ValoresDemo.retornaTextoPadraoContrato();
		}else{
			//Query que busca o texto do contrato
			Cursor cursor = db.rawQuery("SELECT TEXTO FROM INSPECAOTXTCONTRATO", null);
			//Rodando a query
			while(cursor.moveToNext()){
				// If several rows exist, the last one read wins. An empty table leaves the result
				// as "".
				textoContrato = cursor.getString(0);
			}
			cursor.close();
		}
		
		return textoContrato;
	}
	

	/**
	 * Este metodo busca e traz todos os orcamentos cadastrados no sistema de acordo com os parametros de filtro
	 * @param filtroNome
	 * @param filtroModelo
	 * @param filtroData
	 * @return lista de orcamentos
	 */
	public List<PlanoManutencao> retornaOrcamentosInspecao(String idAgente, Context context, String filtroNome, String filtroModelo, String filtroData){
		List<PlanoManutencao> listaOrcamentosInspecao = new ArrayList<PlanoManutencao>();
		
		//VERIFICA SE EH VALOR DEMO
		boolean demo = PreferenceHelper.isViewDemo(context);
		
		if(demo){
			listaOrcamentosInspecao = ValoresDemo.retornaOrcamentosInspecao();
		}else{
			// Each filter is wrapped in % so it matches as a substring. The date filter is
			// compared against DATA_INICIO text in the dd/MM/yyyy form written by getDateTime.
			String nomeFiltrado = "%" + filtroNome + "%";
			String modeloFiltrado = "%" + filtroModelo + "%";
			String dataFiltrado = "%" + filtroData + "%";
			//Query
			Cursor cursor = db.rawQuery("SELECT IO.ID,IC.NOME, IC.EMAIL, IO.MODELO, IC.PROPRIEDADE, IO.DATA_INICIO, IO.DATA_FIM, IC.CGCCPF, IO.DATA_INICIO_CONTRATO, IO.DATA_FIM_CONTRATO FROM " +
					"INSPECAOORCAMENTOS IO " +
					"INNER JOIN INSPECAOCLIENTE IC ON IO.ID_CLIENTE = IC.ID " +
					"LEFT JOIN TIPOMODVEICULO TV ON TV.MODELO = IO.MODELO " +
					"WHERE IO.MODELO LIKE ? AND IC.NOME LIKE ? AND IO.DATA_INICIO LIKE ? AND IO.ID_AGENTE = ? " +
					"ORDER BY IC.NOME", new String[]{modeloFiltrado, nomeFiltrado, dataFiltrado, idAgente});
			while(cursor.moveToNext()){
				PlanoManutencao manutencao = new PlanoManutencao();
				// Column indexes 0 to 9 follow the SELECT list order.
				manutencao.setId(cursor.getInt(0));
				manutencao.setNome(cursor.getString(1));
				manutencao.setEmail(cursor.getString(2));
				manutencao.setModelo(cursor.getString(3));
				manutencao.setPropriedade(cursor.getString(4));
				manutencao.setDataInicio(cursor.getString(5));
				manutencao.setDataFim(cursor.getString(6));
				manutencao.setCgcCpf(cursor.getString(7));
				manutencao.setDataInicioContrato(cursor.getString(8));
				manutencao.setDataFimContrato(cursor.getString(9));
				
				listaOrcamentosInspecao.add(manutencao);
			}
			cursor.close();
		}
		return listaOrcamentosInspecao;
	}
	
	/**
	 * Este metodo lista todos os itens categorizados do modelo passado
	 * @param modelo
	 * @return listaOrcamento
	 */
	public List<InspecaoCategoria> buscarItensInspecaoModelo(String modelo){

		//LISTA DE CATEGORIAS
		List<InspecaoCategoria> listaOrcamento = new ArrayList<InspecaoCategoria>();

		//LISTA DE ITENS
		List<InspecaoItem> listaItens = new ArrayList<InspecaoItem>();

		// Declara objetos usados no escopo da classe
		InspecaoCategoria inspCategoria = new InspecaoCategoria();

		String sintomaAux = "";
		double valorTotalCategoria = 0.0D;

		//MONTA A QUERY QUE BUSCA TODOS OS ITENS DESTE MODELO
		Cursor cursor = db.rawQuery("SELECT "
				+ "PM.ID, PM.SINTOMA, PM.DESCRSINTOMA, PM.VALORPLANO, PM.ID_SERVICO, PS.ID, "
				+ "PS.DESCRPRODSERV, PS.TEMPOSERVICO, PS.VALORSERVICO, PS.VALORPECAS "
				+ "FROM PLANOMANUTENCAO PM INNER JOIN PLANOSERVICOS PS "
				+ "ON PM.ID_SERVICO = PS.ID_SERVICO "
				+ "WHERE PM.MODELO = ?", new String[]{modelo.trim()});

		// Consecutive rows with the same SINTOMA form one category. When SINTOMA changes, the
		// finished category is stored and a fresh one is started. A SINTOMA that shows up again
		// later starts another category.
		while(cursor.moveToNext()){

			if(sintomaAux.isEmpty()){
				sintomaAux = cursor.getString(1);
			}else{
				if(!sintomaAux.equals(cursor.getString(1))){
					if(!sintomaAux.isEmpty()){
						inspCategoria.setValorTotal(valorTotalCategoria);
						inspCategoria.setItensInspecaoCategoria(listaItens);

						// Nova lista de itens para a proxima categoria
						listaItens = new ArrayList<InspecaoItem>();

						listaOrcamento.add(inspCategoria);

						inspCategoria = new InspecaoCategoria();
						//Zera o total para a proxima categoria
						valorTotalCategoria = 0;

						sintomaAux = cursor.getString(1);
					}
				}
			}

			// Preenche a categoria a partir da linha da tabela
			inspCategoria.setIdCategoria(cursor.getInt(0));
			inspCategoria.setSintoma(cursor.getString(1));
			// A null DESCRSINTOMA is stored as "".
			inspCategoria.setDescrCategoria(cursor.getString(2)==null?"":cursor.getString(2).trim());

			// Cria o objeto inspecaoItem a partir dos dados da linha da tabela
			InspecaoItem inspItem = new InspecaoItem();
			inspItem.setIdItem(cursor.getInt(5));
			inspItem.setDescrItem(cursor.getString(6));
			// The plan value (VALORPLANO) wins when it is nonzero; otherwise the catalog
			// VALORSERVICO is used.
			if(cursor.getDouble(3) != 0D){
				inspItem.setValorUnitario(cursor.getDouble(3));
			}else{
				inspItem.setValorUnitario(cursor.getDouble(8));
			}
			inspItem.setTempoUnitario(cursor.getDouble(7));
			inspItem.setIdServico(cursor.getInt(4));
			inspItem.setValorPecas(cursor.getDouble(9));

			// Adiciona o item atual à lista de itens
			listaItens.add(inspItem);

			// The category total is unit value plus parts for each item. For example, items (100,
			// 30) and (50, 0) give a total of 180.
			valorTotalCategoria = valorTotalCategoria + inspItem.getValorUnitario() + inspItem.getValorPecas();
		}

		//ADICIONA O ULTIMO SINTOMA
		if(!sintomaAux.isEmpty()){
			// Coloca o sintoma atual na lista de sintomas
			inspCategoria.setItensInspecaoCategoria(listaItens);
			
			inspCategoria.setValorTotal(valorTotalCategoria);

			listaOrcamento.add(inspCategoria);

			inspCategoria = new InspecaoCategoria();
		}
			cursor.close();
		return listaOrcamento;
	}

	/**
	 * Este metodo busca todos os itens que foram checados para este orcamento
	 * @param idOrcamento
	 * @param categorias
	 * @return
	 */
	public List<InspecaoCategoria> retornaServicosChecadosCliente(Context context, int idOrcamento, List<InspecaoCategoria> categorias){
		boolean demo = PreferenceHelper.isViewDemo(context);

		// Demo mode replaces the given list entirely. Otherwise the given categories are marked in
		// place and returned.
		if(demo){
			categorias = ValoresDemo.retornaServicosChecadosCliente();
		}else{
			for(InspecaoCategoria inspecaoCategoria : categorias){
				// One query per category. getSintoma must not be null.
				Cursor cursor = db.rawQuery("SELECT ID, ID_SERVICO FROM INSPECAOSERVICOSA WHERE ID_ORCAMENTO = ? AND SINTOMA = ?", new String[]{String.valueOf(idOrcamento), inspecaoCategoria.getSintoma().trim()});
				while(cursor.moveToNext()){
					//PERCORRE TODOS OS SERVICOS PARA PEGAR O SERVICO DO ORCAMENTO DO CLIENTE
					for(InspecaoItem item : inspecaoCategoria.getItensInspecaoCategoria()){
						// An item is checked when its service was saved for this orcamento and
						// symptom. Its category is checked along with it.
						if(item.getIdServico() == cursor.getInt(1)){
							inspecaoCategoria.setChecado(true);
							item.setChecado(true);
						}
					}
				}
				cursor.close();
			}	
		}
		return categorias;
	}

	/**
	 * Insere um novo inspecao na base de dados
	 * @return boolean
	 */
	public static boolean insereNovoOrcamento(PlanoManutencao manutencao){
		long cliente = 0;
		long orcamento = 0;

		// Abrir uma transação no banco de dados
		db.beginTransaction();

		try{
			int idCliente = 0;
			//DADOS DO CLIENTE
			ContentValues valuesCliente = new ContentValues();
			// IDs come from retornaID, not from the row id returned by insert. That return value
			// is only compared with -1.
			idCliente = retornaID("INSPECAOCLIENTE");
			valuesCliente.put("ID", idCliente);
			valuesCliente.put("CGCCPF",manutencao.getCgcCpf());
			valuesCliente.put("TPPESSOA",manutencao.getTpPessoa());
			valuesCliente.put("NOME",manutencao.getNome());
			valuesCliente.put("EMAIL",manutencao.getEmail());
			valuesCliente.put("PROPRIEDADE",manutencao.getPropriedade());
			
			//INCLUSAO NO BANCO DE DADOS
			cliente = db.insert("INSPECAOCLIENTE", null, valuesCliente);

			//VERIFICA SE CLIENTE FOI INSERIDO CORRETAMENTE NA BASE
			if(cliente == -1){
				// Throwing skips setTransactionSuccessful, so endTransaction rolls back the client
				// insert as well.
				throw new SQLiteException("SQLite - Cliente não inserido!");
			}

			//DADOS DO ORCAMENTO DA INSPECAO
			ContentValues valuesOrcamento = new ContentValues();
			int idOrcamento = retornaID("INSPECAOORCAMENTOS");
			valuesOrcamento.put("ID",idOrcamento);
			valuesOrcamento.put("ID_CLIENTE",idCliente);
			valuesOrcamento.put("ID_AGENTE", manutencao.getIdAgente());
			valuesOrcamento.put("MODELO", manutencao.getModelo());
			valuesOrcamento.put("DATA_INICIO", getDateTime());

			//INCLUSAO DO ORCAMENTO DE MANUTENCAO NO BANCO
			orcamento = db.insert("INSPECAOORCAMENTOS", null, valuesOrcamento);

			//VERIFICA SE O ORCAMENTO FOI INSERIDO CORRETAMENTE NA BASE
			if(orcamento == -1){
				throw new SQLiteException("SQLite - Orçamento não inserido!");
			}

			db.setTransactionSuccessful();
		}catch(SQLiteException e){
			//A TRANSACAO EH DESFEITA NO FINALLY
			return false;
		}finally{
			// Finalizar a transação
			db.endTransaction();
		}
		// Returns true only when both rows were inserted and committed.
		return cliente != -1 && orcamento != -1;
	}

	/**
	 * Inclui os itens orcados para o cliente
	 * @param mManutencao
	 * @return
	 */
	public boolean insereDadosOrcamentoCliente(PlanoManutencao mManutencao){
		ContentValues valuesItens = new ContentValues();

		// Abrir uma transação no banco de dados
		db.beginTransaction();

		try{
			//EXCLUI OS ITENS VINCULADOS AO ORCAMENTO DO CLIENTE ANTES DE INSERIR
			db.delete("INSPECAOSERVICOSA", "ID_ORCAMENTO=?", new String[]{String.valueOf(mManutencao.getId())});

			//PERCORRE AS CATEGORIAS
			for(InspecaoCategoria categoria : mManutencao.getListaItensInspecao()){
				// Only checked items inside checked categories are stored.
				if(categoria.isChecado()){

					//PERCORRE OS ITENS VINCULADOS A ESTA CATEGORIA
					for(InspecaoItem item : categoria.getItensInspecaoCategoria()){
						if(item.isChecado()){
							valuesItens = new ContentValues();
							// Runs inside the same transaction, so it sees rows inserted earlier
							// in this loop and the IDs keep increasing.
							int idItem = retornaID("INSPECAOSERVICOSA");
							valuesItens.put("ID",idItem);
							valuesItens.put("ID_ORCAMENTO",mManutencao.getId()); // AQUI DEVE VIR O ID DO ORCAMENTO
							valuesItens.put("SINTOMA", categoria.getSintoma());
							valuesItens.put("ID_SERVICO", item.getIdServico());
							valuesItens.put("VALORSERVICO", item.getValorUnitario());
							valuesItens.put("VALORPECAS", item.getValorPecas());

							//INSERE OS SERVICOS DO CLIENTE
							long verifica = db.insert("INSPECAOSERVICOSA", null, valuesItens);

							if(verifica == -1){
								// Returning here skips setTransactionSuccessful. The delete above
								// is rolled back too, so the previous items remain.
								return false;
							}
						}
					}
				}
			}
			db.setTransactionSuccessful();
		}finally{
			// Finalizar a transação
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Finaliza a inspecao, gravando a data do fim.
	 * @param manutencao
	 * @return
	 */
	public boolean finalizaInspecao(PlanoManutencao manutencao){
		int orcamento = 0;

		db.beginTransaction();
		ContentValues valores;
		try{
			valores = new ContentValues();
			// Setting DATA_FIM is what makes the orcamento visible to the sync queries.
			valores.put("DATA_FIM",getDateTime());
			// A null contract date is stored as "" rather than NULL.
			if(manutencao.getDataInicioContrato() == null){
				valores.put("DATA_INICIO_CONTRATO","");
			}else{
				valores.put("DATA_INICIO_CONTRATO",manutencao.getDataInicioContrato());
			}
			if(manutencao.getDataFimContrato() == null){
				valores.put("DATA_FIM_CONTRATO","");
			}else{
				valores.put("DATA_FIM_CONTRATO",manutencao.getDataFimContrato());
			}
			
			//ATUALIZA AS DATAS DO INICIO E FIM DA INSPECAO
			orcamento = db.update("INSPECAOORCAMENTOS", valores, "ID=?", new String[]{String.valueOf(manutencao.getId())});
			db.setTransactionSuccessful();
		}finally{
			// Finalizar a transação
			db.endTransaction();
		}
		return orcamento > 0;
	}

	/**
	 * Exclui a inspecao da base de dados interna.
	 * @param manutencao
	 * @return
	 */
	public boolean excluiInspecao(PlanoManutencao manutencao){
		int cliente = 0;
		int orcamento = 0;

		db.beginTransaction();

		try{
			//BUSCA O ID DO CLIENTE
			Cursor cursor = db.rawQuery("select ID_CLIENTE from INSPECAOORCAMENTOS where ID = ?", new String[]{String.valueOf(manutencao.getId())});
			
			if(cursor.moveToNext()){
				//EXCLUI O CLIENTE
				cliente = db.delete("INSPECAOCLIENTE", "ID=?", new String[]{String.valueOf(cursor.getInt(0))});
				
				if(cliente != 0){
					//EXCLUI O ORCAMENTO DE INSPECAO
					orcamento = db.delete("INSPECAOORCAMENTOS", "ID=?", new String[]{String.valueOf(manutencao.getId())});
					//EXCLUI OS ITENS VINCULADOS AO ORCAMENTO
					db.delete("INSPECAOSERVICOSA", "ID_ORCAMENTO=?", new String[]{String.valueOf(manutencao.getId())});
				}
			}
			cursor.close();
			
			// The transaction is always committed, whatever the deletes returned.
			db.setTransactionSuccessful();
		}finally{
			// Finalizar a transação
			db.endTransaction();
		}
		// True only when both the client row and the orcamento row were deleted.
		return cliente != 0 && orcamento != 0;
	}

	/**
	 * Retorna o proximo ID (ultimo ID + 1)
	 * @param nomeTabela
	 * @return
	 */
	public static int retornaID(String nomeTabela){
		int ID = 1;
		//Chama a query
		Cursor cursor = db.rawQuery("select ID from " + nomeTabela, null);
		//Valida se a query foi bem sucedida
		if (cursor != null && cursor.getCount() > 0){
			//Pega a ultima posição retornada do cursor
			cursor.moveToLast();
			//Verifica se o primeiro campo nao é nulo
			if(cursor.getString(0) != null){
				// The next ID is the last row's ID plus one; for example, a last ID of 7 gives 8.
				// An empty table, or a NULL ID, gives 1. parseInt throws if the ID text is not an
				// integer.
				ID = 1 + Integer.parseInt(cursor.getString(0));
			}
		}
		cursor.close();
		//Retorna o ID ja adicionado de 1
		return ID;
	}

	/**
	 * Pega a data do sistema e passa para uma string
	 * @return  data do sistema em String
	 */
	public static String getDateTime() {
	    // Day only, with no time, in the device's default time zone. The LIKE date filter in
	    // retornaOrcamentosInspecao depends on this format.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	    Date date = new Date();
	    return dateFormat.format(date);
	}
}
