package linx.lib.db.dao.inspecao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;

public class InspecaoSincronizacaoSaidaDAO {

	/**
	 * Shared by every instance. Each constructor call replaces the database for all of them.
	 */
	private static SQLiteDatabase db;
	
	public InspecaoSincronizacaoSaidaDAO(SQLiteDatabase db){
		InspecaoSincronizacaoSaidaDAO.db = db;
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
	 * Metodo que busca todos os Servicos que terminaram e nao foram sincronizados
	 * @return
	 */
	public List<PlanoManutencao> buscaOrcamentosEncerrados(String codigoFilial){
		List<PlanoManutencao> listaOrcamentosEncerrados = new ArrayList<PlanoManutencao>();
		
		//MONTA A QUERY QUE BUSCA TODOS OS ORCAMENTOS ENCERRADOS
		Cursor cursorOrcamento = db.rawQuery("select IO.ID, IO.ID_AGENTE, IO.MODELO, " +
				"IO.DATA_INICIO_CONTRATO, IO.DATA_FIM_CONTRATO, IC.CGCCPF, IC.TPPESSOA, IC.EMAIL, IC.PROPRIEDADE, IC.NOME, IO.DATA_INICIO, IO.DATA_FIM from INSPECAOORCAMENTOS IO " +
				"inner join INSPECAOCLIENTE IC on IO.ID_CLIENTE = IC.ID where IO.DATA_FIM is not null", null);
		while(cursorOrcamento.moveToNext()){
			
			final int idOrcamento = cursorOrcamento.getInt(0);
			
			//INSTANCIA A INSPECAO DE MANUTENCAO
			PlanoManutencao orcamento = new PlanoManutencao();
			
			//DADOS DO ORCAMENTO
			orcamento.setId(cursorOrcamento.getInt(0));
			orcamento.setIdAgente(cursorOrcamento.getString(1));
			orcamento.setModelo(cursorOrcamento.getString(2));
			orcamento.setDataInicioContrato(cursorOrcamento.getString(3));
			orcamento.setDataFimContrato(cursorOrcamento.getString(4));
			//DADOS DO CLIENTE
			orcamento.setCgcCpf(cursorOrcamento.getString(5));
			orcamento.setTpPessoa(cursorOrcamento.getInt(6));
			orcamento.setEmail(cursorOrcamento.getString(7));
			orcamento.setPropriedade(cursorOrcamento.getString(8));
			orcamento.setNome(cursorOrcamento.getString(9));
			orcamento.setDataInicio(cursorOrcamento.getString(10));
			orcamento.setDataFim(cursorOrcamento.getString(11));
			// Throws NumberFormatException if codigoFilial is not an integer. It is parsed again
			// for every orcamento.
			orcamento.setCodigoFilial(Integer.parseInt(codigoFilial));
			
			//LISTAS DE CATEGORIAS E ITENS DO ORCAMENTO
			List<InspecaoCategoria> categorias = new ArrayList<InspecaoCategoria>();
			List<InspecaoItem> itensInspecao = new ArrayList<InspecaoItem>();
			
			//INSTANCIA A CATEGORIA
			InspecaoCategoria categoria = new InspecaoCategoria();
			String sintomaAtual = "";
			InspecaoItem item = new InspecaoItem();
			
			// One query per orcamento. The PLANOMANUTENCAO join matches on SINTOMA only and can
			// repeat rows, which the GROUP BY collapses. The service value comes from the saved
			// row; time and parts come from the PLANOSERVICOS catalog. Descriptions are null when
			// no catalog row matches.
			Cursor cursor = db.rawQuery("select IA.SINTOMA, IA.ID_SERVICO, PM.DESCRSINTOMA, PS.DESCRPRODSERV, PS.TEMPOSERVICO, IA.VALORSERVICO, PS.VALORPECAS from INSPECAOSERVICOSA IA "+
										"left join PLANOMANUTENCAO PM on PM.SINTOMA = IA.SINTOMA "+
										"left join PLANOSERVICOS PS on IA.ID_SERVICO = PS.ID_SERVICO "+
										"where IA.ID_ORCAMENTO = ? group by IA.SINTOMA, IA.ID_SERVICO, PM.DESCRSINTOMA, PS.DESCRPRODSERV, PS.TEMPOSERVICO, IA.VALORSERVICO", new String[]{String.valueOf(idOrcamento)});
			// Groups consecutive rows with the same SINTOMA into one category, the same way as
			// buscarItensInspecaoModelo, but no total is computed here.
			while(cursor.moveToNext()){
				
				if(sintomaAtual.isEmpty()){
					sintomaAtual = cursor.getString(0);
				}else{
					//VERIFICA O SINTOMA ATUAL COM O ANTERIOR, SE FOREM DIFERENTES
					//ARMAZENA OS ITENS NO SINTOMA ANTERIOR E RESETA A LISTA
					if(!sintomaAtual.equals(cursor.getString(0))){
						if(!sintomaAtual.isEmpty()){
							categoria.setItensInspecaoCategoria(itensInspecao);
							
							//INSTANCIA A LISTA DE ITENS
							itensInspecao = new ArrayList<InspecaoItem>();
							//ARMAZENA A CATEGORIA ANTERIOR
							categorias.add(categoria);
							//INSTANCIA UMA NOVA CATEGORIA
							categoria = new InspecaoCategoria();
							//ARMAZENA O SINTOMA ATUAL
							sintomaAtual = cursor.getString(0);
						}
					}
				}
				
				//SINTOMA
				categoria.setSintoma(cursor.getString(0));
				//NOME DA CATEGORIA(SINTOMA)
				categoria.setDescrCategoria(cursor.getString(2));
				
				//DESCICAO DO PRODUTO/SERVICO
				item.setIdServico(cursor.getInt(1));
				item.setDescrItem(cursor.getString(3));
				//TEMPO DO SERVICO
				item.setTempoUnitario(cursor.getDouble(4));
				//VALOR DO SERVICO
				item.setValorUnitario(cursor.getDouble(5));
				item.setValorPecas(cursor.getDouble(6));
				
				//ARMAZENA O ITEM NO ARRAY
				itensInspecao.add(item);
				//INSTANCIA UM NOVO ITEM
				item = new InspecaoItem();
			}
			
			//ADICIONA O ULTIMO SINTOMA
			if(!sintomaAtual.isEmpty()){
				categoria.setItensInspecaoCategoria(itensInspecao);
				categorias.add(categoria);
				categoria = new InspecaoCategoria();
			}
			cursor.close();
			
			//ARMAZENA A LISTA DE ITENS
			orcamento.setListaItensInspecao(categorias);
			//ARMAZENA O CLIENTE NO ARRAY
			listaOrcamentosEncerrados.add(orcamento);
		}
		cursorOrcamento.close();
		return listaOrcamentosEncerrados;
	}

}
