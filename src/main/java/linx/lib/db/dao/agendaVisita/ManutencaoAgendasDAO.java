/*
 * Reads and writes the visit-agenda data kept in a local SQLite database: lookup tables, client
 * properties, crops, livestock, fleets, negotiations, complaints, activities, visits and
 * preparation answers. Most instance methods first ask PreferenceHelper.isViewDemo and, when it is
 * true, return ValoresDemo data or a success Resposta without touching the database. Every method
 * uses one static SQLiteDatabase set by the constructor that takes a database, so that constructor
 * must have run before any call, static ones included. Pending changes are tracked in an OPERACAO
 * column, and most client-table reads skip rows flagged Excluir; new row IDs come from retornaID.
 */
package linx.lib.db.dao.agendaVisita;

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
import linx.lib.model.CamposChave;
import linx.lib.model.CamposChaveCidade;
import linx.lib.model.Resposta;
import linx.lib.model.agendaVisita.Agenda;
import linx.lib.model.agendaVisita.Atividade;
import linx.lib.model.agendaVisita.CampoPreparacao;
import linx.lib.model.agendaVisita.Cultura;
import linx.lib.model.agendaVisita.Endereco;
import linx.lib.model.agendaVisita.FichaVisita;
import linx.lib.model.agendaVisita.Frota;
import linx.lib.model.agendaVisita.Negociacao;
import linx.lib.model.agendaVisita.Pecuaria;
import linx.lib.model.agendaVisita.Preparacao;
import linx.lib.model.agendaVisita.Propriedade;
import linx.lib.model.agendaVisita.Reclamacao;
import linx.lib.model.agendaVisita.RespostaPreparacaoVisita;
import linx.lib.model.agendaVisita.TipoCultura;
import linx.lib.model.agendaVisita.TipoEspecie;
import linx.lib.model.agendaVisita.UltimaCompra;
import linx.lib.model.agendaVisita.Visita;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;

/**
 * Instances hold no state of their own, so two instances built with different databases still
 * share the one static connection, and the later constructor call wins for both.
 */
public class ManutencaoAgendasDAO {

	/**
	 * Shared by all instances and all static methods. It is assigned only by the one-argument
	 * constructor; a static method called before any such constructor finds it null and fails on
	 * its first query.
	 */
	private static SQLiteDatabase db;
	
	/**
	 * The three OPERACAO values record a row's pending change. The fields are public and not
	 * final, so assigning a new value anywhere changes what every method writes and compares
	 * against. Several reads and updates also compare against literal strings rather than these
	 * fields.
	 */
	public static String OPERACAO_INSERIR = "Inserir";
	public static String OPERACAO_ATUALIZAR = "Atualizar";
	public static String OPERACAO_EXCLUIR = "Excluir";
	/**
	 * Messages that verificaErro puts into a Resposta when an update or delete touched no row; the
	 * exclusion methods pass ERRO_EXCLUSAO and the update methods pass ERRO_GRAVACAO.
	 */
	public static String ERRO_EXCLUSAO = "Erro ao efetuar exclus\u00e3o.";
	public static String ERRO_GRAVACAO = "Erro ao efetuar grava\u00e7\u00e3o.";
	/**
	 * Written into AGENDAS.STATUS by updateInternoVisita when the caller says the appointment took
	 * place; new agendas start as the literal Agendado instead.
	 */
	public static String STATUS_REALIZADO = "Realizado";
	
	/**
	 * Although written through this, the assignment sets the static field, replacing the
	 * connection for every existing instance as well.
	 */
	public ManutencaoAgendasDAO(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Leaves the static connection as the last one-argument constructor set it, so this form only
	 * works once such a constructor has run.
	 */
	public ManutencaoAgendasDAO(){};	
	
	/**
	 * Static and without a demo check, so it always reads the database. Each CAMPOSPREPARACAO row
	 * becomes one CampoPreparacao with TIPO and VALOR_CAMPO trimmed and null kept as null; there
	 * is no ORDER BY, so the order is whatever SQLite returns.
	 */
	public static List<CampoPreparacao> retornaCamposPreparacao(){
		
		List<CampoPreparacao> lista = new ArrayList<CampoPreparacao>();
		
		String sql = "select ID, TIPO, VALOR_CAMPO from " +		         		     
	             "CAMPOSPREPARACAO " ;		        

		Cursor c = db.rawQuery(sql, null);
		
		while(c.moveToNext()){
			
			lista.add(new CampoPreparacao(
					c.getInt(0),
					c.getString(1) == null ? null : c.getString(1).trim(),
					c.getString(2) == null ? null : c.getString(2).trim())
			); 
		}	
		c.close();
		
		return lista;
	}
	
	
	/**
	 * In demo mode the empty list is discarded and the ValoresDemo list is returned instead.
	 * Otherwise every CIDADES row is returned with only the key trimmed; description and UF come
	 * back exactly as stored.
	 */
	public List<CamposChaveCidade> retornaListaCidades(Context context){
		List<CamposChaveCidade> lista = new ArrayList<CamposChaveCidade>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosCidades();
		} else{		
			        		        
		    String sql = "select CHAVE, DESCRICAO, UF from " +		         		     
		                  "CIDADES " ;		        

		    Cursor c = db.rawQuery(sql, null);

		    while(c.moveToNext()){

				lista.add(new CamposChaveCidade(
						 c.getString(0) == null ? null : c.getString(0).trim(),
						 c.getString(1),
						 c.getString(2) )
				);	
			}	
		    
		    c.close();
		}
		return lista;
	}

	/**
	 * Same pattern as the city list, reading CHAVE and DESCRICAO from TIPOVEIC and trimming only
	 * the key.
	 */
	public List<CamposChave> retornaListaTipoVeiculos(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaTipoVeiculos();
		} else{		
			        		        
		    String sql = "select CHAVE, DESCRICAO from " +		         		     
		                  "TIPOVEIC " ;		        

		    Cursor c = db.rawQuery(sql, null);

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						 c.getString(0) == null ? null : c.getString(0).trim(),
						 c.getString(1))
				);	
			}	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Substring search on the model description. Example: descricao "trat" becomes "%trat%",
	 * matching any description that contains it; SQLite LIKE ignores ASCII case by default. A null
	 * descricao is concatenated as the text "%null%". The key returned is MODELO, not CHAVE.
	 */
	public List<CamposChave> retornaListaModeloVeiculos(String descricao, Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaModeloVeiculos();
		} else{		
			
			// Percent signs inside descricao are passed through as wildcards, since the value is
			// bound but not escaped.
			String descri = "%" + descricao + "%";

			String sql = "select MODELO, DESCRICAO from " +		         		     
	             "TIPOMODVEICULO " +
	             "where DESCRICAO like ?" ;		        

		    Cursor c = db.rawQuery(sql, new String[] {descri} );

		    while(c.moveToNext()){
		
				// MODELO is passed on as stored, without trimming, unlike the keys of the type and
				// city lists.
				lista.add(new CamposChave(
						 c.getString(0) == null ? null : c.getString(0),
						 c.getString(1))
				);	
			}	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Exact match on CODIGOMARCA, returning CHAVE and DESCRICAO. In demo mode it returns the same
	 * list as retornaListaModeloVeiculos, whatever brand is asked for.
	 */
	public List<CamposChave> retornaListaModelosPorMarca(String codigoMarca, Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaModeloVeiculos();
		} else{		
			
			String sql = "select CHAVE, DESCRICAO from " +		         		     
	             "TIPOMODVEICULO " +
	             "where CODIGOMARCA = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {codigoMarca} );

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						c.getString(0) == null ? null : c.getString(0),
						c.getString(1))
				);	
			}	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Substring search on brand descriptions, built the same way as the model search: "%" +
	 * descricao + "%" bound to the LIKE parameter, keys returned untrimmed.
	 */
	public List<CamposChave> retornaListaMarcaVeiculos(String descricao, Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaMarcaVeiculos();
		} else{		
			
			String descri = "%" + descricao + "%";

			String sql = "select CHAVE, DESCRICAO from " +		         		     
	             "TIPOMARVEICULO " +
	             "where DESCRICAO like ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {descri} );

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						c.getString(0) == null ? null : c.getString(0),
						c.getString(1))
				);	
			}	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * The query filters only by SEQUENCIA, which inserirPropriedade numbers per client; if several
	 * clients have a property with the same sequence, the first row SQLite returns supplies the
	 * name. No match gives an empty string, not null.
	 */
	public String retornaDescricaoPropriedade(int sequencia, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoPropriedade(sequencia);
		} else{		

			String sql = "select NOME from " +		         		     
	             "PROPRIEDADE " +
	             "where SEQUENCIA = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(sequencia)});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	
	/**
	 * Both sides are trimmed before comparing, so a stored " A100 " matches an argument "A100 ". A
	 * null code is searched as the empty string. A missing row gives "".
	 */
	public String retornaDescricaoTipoCultura(String codigo, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoCulturas(codigo);
		} else{		

			String sql = "select DESCRICAO from " +		         		     
	             "TIPOCULTURA " +
	             "where TRIM(CODCULTURA) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {codigo == null ? "" : codigo.trim()});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	/**
	 * Same lookup as retornaDescricaoTipoCultura but returning OBSERVACAO, which
	 * inserirTipoCultura fills with the culture type text. In demo mode it calls the same
	 * ValoresDemo method as the description lookup, so both return the same value there.
	 */
	public String retornaObservacaoTipoCultura(String codigo, Context context){
		String observacao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			observacao = ValoresDemo.retornaDescricaoCulturas(codigo);
		} else{		

			String sql = "select OBSERVACAO from " +		         		     
	             "TIPOCULTURA " +
	             "where TRIM(CODCULTURA) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {codigo == null ? "" : codigo.trim()});

		    if(c != null && c.moveToNext()){
		    	observacao = c.getString(0);
			}else{
		    
				observacao = "";
			}
		    c.close();
		}
		return observacao;
	}
	
	/**
	 * The stored CODESPECIE is trimmed in SQL but the argument is bound as given, so the argument
	 * must already be trimmed to match; a missing row gives "".
	 */
	public String retornaDescricaoTipoEspecie(String codigo, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoTipoEspecie(codigo);
		} else{		

			String sql = "select DESCRICAO from " +		         		     
	             "TIPOESPECIE " +
	             "where TRIM(CODESPECIE) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {codigo});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	
	/**
	 * Brand description by trimmed key on both sides, with a null key searched as "" and a missing
	 * row returned as "".
	 */
	public String retornaDescricaoMarcaVeiculo(String chave, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoMarcaVeiculo(chave);
		} else{		

			String sql = "select DESCRICAO from " +		         		     
	             "TIPOMARVEICULO " +
	             "where TRIM(CHAVE) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {chave == null ? "" : chave.trim()});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	
	/**
	 * Model description looked up by the trimmed MODELO column, the same key
	 * retornaListaModeloVeiculos returns, not by CHAVE.
	 */
	public String retornaDescricaoModeloVeiculo(String modelo, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoModeloVeiculo(modelo);
		} else{		
			
			String sql = "select DESCRICAO from " +		         		     
	             "TIPOMODVEICULO " +
	             "where TRIM(MODELO) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {modelo == null ? "" : modelo.trim()});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	
	/**
	 * Vehicle type description by trimmed CHAVE from TIPOVEIC, with the same null and no-match
	 * handling as the other description lookups.
	 */
	public String retornaDescricaoTipoVeiculo(String chave, Context context){
		String descricao;
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			descricao = ValoresDemo.retornaDescricaoTipoVeiculo(chave);
		} else{		
			
			String sql = "select DESCRICAO from " +		         		     
	             "TIPOVEIC " +
	             "where TRIM(CHAVE) = ?" ;		        
			
		    Cursor c = db.rawQuery(sql, new String[] {chave == null ? "" : chave.trim()});

		    if(c != null && c.moveToNext()){
		
		    	descricao = c.getString(0);
			}else{
		    
				descricao = "";
			}
		    c.close();
		}
		return descricao;
	}
	
	/**
	 * Fixed list built in code, with no database read and no demo branch; the single-letter keys
	 * are the values the rest of the program receives.
	 */
	public List<CamposChave> retornaListaTipoEixo(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
			
		lista.add(new CamposChave("D", "Dianteiro"));
		lista.add(new CamposChave("T", "Traseiro"));
		lista.add(new CamposChave("K", "Truck"));

		return lista;
	}
	
	/**
	 * Fixed retreading options built in code, independent of the database and of demo mode.
	 */
	public List<CamposChave> retornaListaRecapagem(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
			
		lista.add(new CamposChave("N", "Novo"));
		lista.add(new CamposChave("R", "Recamic"));
		lista.add(new CamposChave("B", "Bandag"));
		lista.add(new CamposChave("V", "Vipal"));
		lista.add(new CamposChave("O", "Outros"));

		return lista;
	}
	
	/**
	 * DESCRICAO is trimmed without a null check, so every TIPOAGENDA row must have a description
	 * or the loop throws NullPointerException.
	 */
	public List<CamposChave> retornaListaTipoAgendas(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaTipoAgenda();
		} else{		
			        		        
		    String sql = "select CHAVE, DESCRICAO from " +		         		     
		                  "TIPOAGENDA " ;		        

		    Cursor c = db.rawQuery(sql, null);

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						 c.getString(0) == null ? null : c.getString(0).trim(),
						 c.getString(1).trim())
				);	
			}
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Returns true in demo mode, or when at least one TIPOCULTURA row carries an OPERACAO value,
	 * meaning a type was added or changed on the device. The loop visits every matching row only
	 * to set the flag; one row is enough for true.
	 */
	public boolean verificaCarregaTipoCultura(Context context){
		boolean carregouDados = true;
		
		/*
		 * se estiver false carrega da base
		 */
		if(!PreferenceHelper.isViewDemo(context)){
			carregouDados = false;
			String sql = "select * from " +		         		     
		       "TIPOCULTURA " +
		       "where OPERACAO is not null" ;		        

			Cursor c = db.rawQuery(sql, null);

			while(c.moveToNext()){
				carregouDados = true;
			}
			c.close();
		}
		return carregouDados;
	}
	
	/**
	 * Same test as verificaCarregaTipoCultura, applied to TIPOESPECIE rows with a non-null
	 * OPERACAO.
	 */
	public boolean verificaCarregaTipoEspecie(Context context){
		boolean carregouDados = true;
		
		/*
		 * se estiver false carrega da base
		 */
		if(!PreferenceHelper.isViewDemo(context)){
			carregouDados = false;
			String sql = "select * from " +		         		     
		       "TIPOESPECIE " +
		       "where OPERACAO is not null" ;		        

			Cursor c = db.rawQuery(sql, null);

			while(c.moveToNext()){
				carregouDados = true;
			}
			c.close();
		}
		return carregouDados;
	}
	
	/**
	 * DESCRICAO and OBSERVACAO are trimmed without null checks, so both must be filled in every
	 * TIPOCULTURA row; only the code may be null.
	 */
	public List<TipoCultura> retornaListaTiposCultura(Context context){
		
		List<TipoCultura> lista = new ArrayList<TipoCultura>();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaTipoCultura();
		} else{	
			
			String sql = "select CODCULTURA, DESCRICAO, OBSERVACAO from " +		         		     
			             "TIPOCULTURA " ; 

			Cursor c = db.rawQuery(sql, null);

			while(c.moveToNext()){

				lista.add(new TipoCultura(
						c.getString(0) == null ? null : c.getString(0).trim(),  
						c.getString(1).trim(),
						c.getString(2).trim())
				);	
			}
			c.close();
		}
		return lista;

	}
	
	/**
	 * Lists the species the client has not yet registered in PECUARIA, plus the one whose code
	 * equals codEspecie, so an already chosen species remains selectable. The subquery ignores
	 * OPERACAO, so species on rows flagged Excluir are still left out. If any of the client's rows
	 * has a null TIPO_ESPECIE, SQL's NOT IN matches no code and only the codEspecie row is
	 * returned.
	 */
	public List<TipoEspecie> retornaListaTiposEspecie(Context context, String cgcCpf, int tpPessoa, String codEspecie){
		
		List<TipoEspecie> lista = new ArrayList<TipoEspecie>();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaTipoEspecie();
		} else{	
			
			String sql = "select ID, CODESPECIE, DESCRICAO, TIPOESPECIE from " +
			 "TIPOESPECIE " +
			 "where CODESPECIE not in (select TIPO_ESPECIE from PECUARIA where CGCCPF = ? and TPPESSOA = ?) " +
			 "or CODESPECIE = ?" ;          

			// Three bound values in order: client document, person type as text, and the species
			// code to keep; TPPESSOA is compared against the text form of tpPessoa.
			Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), codEspecie});

			while(c.moveToNext()){

				lista.add(new TipoEspecie(
						c.getInt(0), 
						c.getString(1),
						(c.getString(2) == null ? null : c.getString(2).trim()),
						(c.getString(3) == null ? null : c.getString(3).trim()))
				);	
			}
			c.close();
		}
		return lista;

	}
	
	/**
	 * Same as retornaListaTiposEspecie without the exception for a current code, so every species
	 * already present in the client's PECUARIA rows is left out, flagged Excluir or not.
	 */
	public List<TipoEspecie> retornaListaTiposEspecieRestantes(Context context, String cgcCpf, int tpPessoa){
		List<TipoEspecie> lista = new ArrayList<TipoEspecie>();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaTipoEspecie();
		} else{	
			
			String sql = "select ID, CODESPECIE, DESCRICAO, TIPOESPECIE from " +
			 "TIPOESPECIE " +
			 "where CODESPECIE not in (select TIPO_ESPECIE from PECUARIA where CGCCPF = ? and TPPESSOA = ?)" ;          

			Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa)});

			while(c.moveToNext()){

				lista.add(new TipoEspecie(
						 c.getInt(0),
						 c.getString(1),
						 (c.getString(2) == null ? null : c.getString(2).trim()),
						 (c.getString(3) == null ? null : c.getString(3).trim()))
				);	
			}
			c.close();
		}
		return lista;

	}
	
	/**
	 * Visit result options from TIPORESVISITA; DESCRICAO is trimmed without a null check and must
	 * be present in every row.
	 */
	public List<CamposChave> retornaListaResultVisitas(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaResultVisitas();
		} else{		
			        		        
		    String sql = "select CHAVE, DESCRICAO from " +		         		     
		                  "TIPORESVISITA " ;		        

		    Cursor c = db.rawQuery(sql, null);

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						 c.getString(0) == null ? null : c.getString(0).trim(),
						 c.getString(1).trim())
				);	
			}
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Activity options from TIPOATIVIDADE, with the same trimmed key and required non-null
	 * description as the result list.
	 */
	public List<CamposChave> retornaListaAtividades(Context context){
		List<CamposChave> lista = new ArrayList<CamposChave>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosAtividades();
		} else{		
			        		        
		    String sql = "select CHAVE, DESCRICAO from " +		         		     
		                  "TIPOATIVIDADE " ;		        

		    Cursor c = db.rawQuery(sql, null);

		    while(c.moveToNext()){
		
				lista.add(new CamposChave(
						 c.getString(0) == null ? null : c.getString(0).trim(),
						 c.getString(1).trim())
				);	
			}
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Returns the client's properties, selected by document and person type, except those flagged
	 * Excluir.
	 */
	public List<Propriedade> retornaDadosPropriedade(String cgcCpf, int tpPessoa, Context context){
		List<Propriedade> lista = new ArrayList<Propriedade>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosPropriedadeDemo();
		} else{		        		        
						
		    String sql = "select ID, CGCCPF, TPPESSOA, NOME, SEQUENCIA, AREAPROPRIA, AREAARRENDADA from " +
                         "PROPRIEDADE " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " +                         
                         "and (OPERACAO != ? or OPERACAO is null)" ;
           
		    // The literal "Excluir" is the same text as OPERACAO_EXCLUIR. The explicit "OPERACAO
		    // is null" is needed because in SQL NULL != 'Excluir' is not true, so without it
		    // untouched rows with no OPERACAO would vanish from the list.
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), "Excluir"});

		    while(c.moveToNext()){
		    	 
		        Propriedade obj = new Propriedade(
		        		c.getInt(0),
		        		c.getString(1),
		        		c.getInt(2),
		        		c.getString(3),
		        		c.getInt(4),
		        		c.getDouble(5),
		        		c.getDouble(6));
		          
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Crops of the client not flagged Excluir; TIPO is trimmed and may be null, SEQPROPRIEDADE
	 * links each crop to a property's SEQUENCIA.
	 */
	public List<Cultura> retornaDadosCultura(String cgcCpf, int tpPessoa, Context context){
		List<Cultura> lista = new ArrayList<Cultura>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosCulturaDemo();
		} else{		        		        
						
		    String sql = "select ID, CGCCPF, TPPESSOA, SEQUENCIA, SEQPROPRIEDADE, TIPO, AREA from " +
                         "CULTURA " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " + 
                         "and (OPERACAO != ? or OPERACAO is null)" ;
           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), "Excluir"});

		    while(c.moveToNext()){
		    	 
		        Cultura obj = new Cultura(
		        		c.getInt(0),
		        		c.getString(1),
		        		c.getInt(2),
		        		c.getInt(3),
		        		c.getInt(4),
		        		c.getString(5) == null ? null : c.getString(5).trim(),
		        		c.getDouble(6));
		          
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Livestock entries of the client not flagged Excluir, one per species as kept by
	 * inserirPecuaria.
	 */
	public List<Pecuaria> retornaDadosPecuaria(String cgcCpf, int tpPessoa, Context context){
		List<Pecuaria> lista = new ArrayList<Pecuaria>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosPecuariaDemo();
		} else{		        		        
						
		    String sql = "select ID, CGCCPF, TPPESSOA, TIPO_ESPECIE, QUANTIDADE from " +
                         "PECUARIA " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " + 
                         "and (OPERACAO != ? or OPERACAO is null)" ;
           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), "Excluir"});

		    while(c.moveToNext()){
		    	 
		        Pecuaria obj = new Pecuaria(
		        		c.getInt(0),
		        		c.getString(1),
		        		c.getInt(2),
		        		c.getString(3),
		        		c.getInt(4));
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Fleet entries of the client not flagged Excluir. The ID is read as text and parsed, so a
	 * non-numeric ID throws NumberFormatException; numeric columns read as NULL come back as 0
	 * through getInt.
	 */
	public List<Frota> retornaDadosFrotas(String cgcCpf, int tpPessoa, Context context){
		
		List<Frota> lista = new ArrayList<Frota>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosFrotasDemo();
		} else{		        		        
						
		    String sql = "select ID, IDFROTA, CGCCPF, TPPESSOA, TIPO, MARCA, MODELO, ANOMODELO, ANOFABRIC, HORIMETRO from " +
		                 "FROTAS " +
		                 "where CGCCPF = ? " +
		                 " and TPPESSOA = ? " +
		                 "and (OPERACAO != ? or OPERACAO is null)";
		           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), "Excluir"});

		    while(c.moveToNext()){
		    	 
		        Frota obj = new Frota(
		        		Integer.parseInt(c.getString(0)),
		        		c.getInt(1),
		        		(c.getString(2) == null ? null : c.getString(2).trim()),
		        		c.getInt(3),
		        		(c.getString(4) == null ? null : c.getString(4).trim()), 
		        		(c.getString(5) == null ? null : c.getString(5).trim()), 
		        		(c.getString(6) == null ? null : c.getString(6).trim()),
		        		c.getInt(7),
		        		c.getInt(8),
		        		c.getInt(9)
		          );	
		          
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * The constructor takes the columns in a different order from the SELECT: ID, formatted
	 * DTPREVISTA, QTDE, MODELO, VALOR, FORMAPGTO, then OBSERVACAO. QTDE and VALOR are parsed from
	 * text, so both must hold numbers; a null VALOR makes Double.parseDouble throw
	 * NullPointerException.
	 */
	public List<Negociacao> retornaDadosNegociacoes(String cgcCpf, int tpPessoa, Context context){
		
		List<Negociacao> lista = new ArrayList<Negociacao>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosNegociacoesDemo();
		} else{		        		        
						
		    String sql = "select ID, QTDE, MODELO, VALOR, DTPREVISTA, OBSERVACAO, FORMAPGTO from " +
                         "NEGOCIACOES " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " + 
                         "and (OPERACAO != ? or OPERACAO is null)" ;
           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa), "Excluir"});

		    while(c.moveToNext()){
		    	 
		        Negociacao obj = new Negociacao(
		        		Integer.parseInt(c.getString(0)),
		        		TextFormatter.formatDate(c.getString(4)),
		        		Integer.parseInt(c.getString(1)),  
		        		c.getString(2),
		        		Double.parseDouble(c.getString(3)),
		        		c.getString(6),
		        		c.getString(5));
		        
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Returns every complaint of the client whatever its OPERACAO, since this query has no Excluir
	 * filter.
	 */
	public List<Reclamacao> retornaDadosReclamacoes(String cgcCpf, int tpPessoa, Context context){
		
		List<Reclamacao> lista = new ArrayList<Reclamacao>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosReclamacoesDemo();
		} else{		        		        
						
		    String sql = "select ID, DATA, CGCCPF, TPPESSOA, OBSERVACAO from " +
                         "RECLAMACOES " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " ; 
           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa)});

		    while(c.moveToNext()){
		    	 
		        Reclamacao obj = new Reclamacao(
		        		c.getInt(0), 
		        		TextFormatter.formatDate(c.getString(1)),  
		        		c.getString(2),
		        		c.getInt(3),
		        		c.getString(4));
		        
		        lista.add(obj); 
		      }	
		    
		    c.close();
		}
		return lista;
	}
	
	/**
	 * Builds the visit history for a screen: first the agenda itself, if its STATUS is still
	 * Agendado, as an entry with its planned date, objective and empty temperature; then every
	 * visit of the client that has DTEFETIVA set. Only the first list entry can be the pending
	 * appointment.
	 */
	public List<Visita> retornaDadosVisitas(String idAgenda, String cgcCpf, Context context){
		
		List<Visita> lista = new ArrayList<Visita>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaDadosVisitasDemo();
		} else{
			String sql = "select ID, DTPREVISTA, OBJETIVO from " +
                         "AGENDAS " +
                         "where ID = ? " +
                         "and STATUS = ? " ;
             
            // ID is the primary key here, so at most one row is expected and an if suffices
            // instead of a loop.
            Cursor c = db.rawQuery(sql, new String[] {idAgenda, "Agendado"});

            if(c.moveToNext()){
               
                Visita obj = new Visita(
                    Integer.parseInt(c.getString(0)),
                    TextFormatter.formatDate(c.getString(1)),  
                    c.getString(2),
                    "");
                lista.add(obj);
            }
            c.close();
            
		    // Completed visits are selected by client document only, so visits from every agenda
		    // of that client are included, not just idAgenda.
		    String sql2 = "select ID, DTEFETIVA, OBSRESUL, TEMPERATURA from " +
                         "VISITAS " +
                         "where CGCCPF = ? " +
                         "and DTEFETIVA is not null" ;
           
		    Cursor c2 = db.rawQuery(sql2, new String[] {cgcCpf});

		    while(c2.moveToNext()){
		    	 // Repeats the SQL condition that DTEFETIVA is not null before formatting the
		    	 // date.
		    	 if(!c2.isNull(1)){
		        Visita obj = new Visita(
		        		Integer.parseInt(c2.getString(0)),
		        		TextFormatter.formatDate(c2.getString(1)),  
		        		c2.getString(2) == null ? null : c2.getString(2).trim(),
		        		(c2.getString(3) == null || c2.getString(3).equals("")) ? " " : c2.getString(3));
		        
		        lista.add(obj); 
		      }
		      }	
		    
		    c2.close();
		}
		return lista;
	}
	
	/**
	 * Assembles the visit sheet for one agenda: the visit with an effective date and the agenda's
	 * negotiations not flagged Excluir. In demo mode the whole FichaVisita comes from ValoresDemo
	 * and the setters below are skipped.
	 */
	public FichaVisita retornaDadosFichaVisita(String idAgenda, String idAgendaSecundario, Context context){
		
		FichaVisita oFichaVisita = new FichaVisita();
		Visita oVisita = new Visita();
		List<Negociacao> lista = new ArrayList<Negociacao>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			oFichaVisita = ValoresDemo.retornaDadosFichaVisita();
		} else{		        		        
						
		    String sql2 = "select ID, DTEFETIVA, OBSRESUL, TEMPERATURA from " +
                         "VISITAS " +
                         "where ID_AGENDA = ? ";

           
		    Cursor c2 = db.rawQuery(sql2, new String[] {idAgenda});

		    // If several visit rows of the agenda have a date, each replaces the previous one and
		    // the last returned wins; with none, the empty Visita created at the top is kept.
		    while(c2.moveToNext()){
		    	 if(!c2.isNull(1)){
		        Visita obj = new Visita(
		        		Integer.parseInt(c2.getString(0)),
		        		TextFormatter.formatDate(c2.getString(1)),  
		        		c2.getString(2),
		        		c2.getString(3));
		        oVisita = obj;
		      }
		      }	
		    
		    c2.close();
		    
		    String sql3 = "select ID, QTDE, MODELO, VALOR, DTPREVISTA, OBSERVACAO, FORMAPGTO from " +
                  "NEGOCIACOES " +
                  "where (OPERACAO != ? or OPERACAO is null) " +
                  "and ID_AGENDA = ?";
    
		    // Bind order follows the SQL: the Excluir literal first, then the agenda ID.
		    Cursor c3 = db.rawQuery(sql3, new String[] {"Excluir", idAgenda});

		    while(c3.moveToNext()){
		    	 
		        // Same argument order and numeric parsing rules as in retornaDadosNegociacoes.
		        Negociacao obj = new Negociacao(
		        		Integer.parseInt(c3.getString(0)),
		        		TextFormatter.formatDate(c3.getString(4)),
		        		Integer.parseInt(c3.getString(1)),  
		        		c3.getString(2),
		        		Double.parseDouble(c3.getString(3)),
		        		c3.getString(6),
		        		c3.getString(5));
		        lista.add(obj); 
		      }	
		    
		    c3.close();
		    
		    // Both setters run even when no rows were found, giving an empty Visita and an empty
		    // negotiation list rather than nulls.
		    oFichaVisita.setVisita(oVisita);
		    oFichaVisita.setNegociacoes(lista);
		    
		}
		
		
		return oFichaVisita;
	}
	
	/**
	 * Each COMPRAS row of the client replaces the previous one, so the last row SQLite returns is
	 * kept; without an ORDER BY that is storage order. No rows leave the empty UltimaCompra.
	 */
	public UltimaCompra retornaDadosCompras(String cgcCpf, int tpPessoa, Context context){
		
		UltimaCompra oCompra = new UltimaCompra();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			oCompra = ValoresDemo.retornaDadosComprasDemo();
		} else{		        		        
						
		    String sql = "select ID, TIPO, MARCA, MODELO from " +
                         "COMPRAS " +
                         "where CGCCPF = ? " +
                         "and TPPESSOA = ? " ;
           
		    Cursor c = db.rawQuery(sql, new String[] {cgcCpf, String.valueOf(tpPessoa)});

		    while(c.moveToNext()){
		    	 
		        UltimaCompra obj = new UltimaCompra(
		        		Integer.parseInt(c.getString(0)),				        		
		        		c.getString(1),
		        		c.getString(2),
		        		c.getString(3));
		        
		        oCompra = obj;
		      }
		    c.close();
		}
		return oCompra;
	}

	/**
	 * Loads one agenda as a client record: the AGENDAS row by ID, its address, and the activities
	 * registered for the same CGCCPF and TPPESSOA. When no row matches, the empty Agenda built at
	 * the top is returned.
	 */
	public Agenda retornaDadosCliente(String idAgenda, Context context){
		
		Agenda objAgenda = new Agenda();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			objAgenda = ValoresDemo.retornaDadosClienteDemo();
		} else{
			String sql = "select ID, NOME, CGCCPF, INSCESTADUAL, FONE, LOGRADOURO, BAIRRO, CIDADE, " +
                         "CEP, UF, COMPLEMENTO, INTCOMPRA, TPPESSOA from " +
                         "AGENDAS " +
                         "where ID = ?";           
                
		    Cursor c = db.rawQuery(sql, new String[] {idAgenda});
                
		    while(c.moveToNext()){
                    
                    List<Atividade> listaAtividades = new ArrayList<Atividade>();
                      
                    String sqlAtividade = "select ID, PERCENTUAL, DESCRICAO from " +
                             "ATIVIDADES " +
                             "where CGCCPF = ? and TPPESSOA = ? and (OPERACAO != ? or OPERACAO is null)" ;
                    
                    // The activity query takes the client document from column 2 and the person
                    // type from column 12 of the current agenda row, and skips activities flagged
                    // Excluir.
                    Cursor cAtiv = db.rawQuery(sqlAtividade, new String[] {c.getString(2), String.valueOf(c.getInt(12)), "Excluir"});

                    while(cAtiv.moveToNext()){
                    	
                    	// Atividade takes ID, trimmed description, then PERCENTUAL parsed from
                    	// text, so a non-numeric percentage throws NumberFormatException.
                    	Atividade oAtividade = new Atividade(
                                Integer.parseInt(cAtiv.getString(0)),
                                (cAtiv.getString(2) == null ? null : cAtiv.getString(2).trim()),
                                Integer.parseInt(cAtiv.getString(1)),
                                "");

                        listaAtividades.add(oAtividade);   
	    			}
                    cAtiv.close();
		
                    // The address reuses the agenda ID as its own ID; CEP is trimmed and then
                    // formatted, other parts only trimmed, and nulls stay null.
                    Endereco oEndereco = new Endereco(
	    				Integer.parseInt(c.getString(0)),
	    				(c.getString(5) == null ? null : c.getString(5).trim()),
	    				(c.getString(6) == null ? null : c.getString(6).trim()),
	    				(c.getString(7) == null ? null : c.getString(7).trim()),
	    				(c.getString(8) == null ? null : TextFormatter.formatCep(c.getString(8).trim())),
	    				(c.getString(9) == null ? null : c.getString(9).trim()),
	    				(c.getString(10) == null ? null : c.getString(10).trim()));
	    				
                    // The CPF or CNPJ goes through formatCpfCnpj untouched by the null check
                    // applied to the other columns; the phone is trimmed and formatted only when
                    // present.
                    Agenda obj = new Agenda(
	    				Integer.parseInt(c.getString(0)),
	    				(c.getString(1) == null ? null : c.getString(1).trim()),
	    				TextFormatter.formatCpfCnpj(c.getString(2)),
	    				(c.getString(3) == null ? null : c.getString(3).trim()),
	    				(c.getString(4) == null ? null : TextFormatter.formatPhoneNumber(c.getString(4).trim())),
	    				oEndereco,
	    				(c.getString(11) == null ? null : c.getString(11).trim()), 	
	    				listaAtividades,
	    				c.getInt(12));
				
                    objAgenda = obj;
		      }	
                
		    c.close();
		}
		return objAgenda;
	}
	
	/**
	 * Each PREPARACAO row of the agenda replaces the previous one, so the last returned is kept;
	 * with none, the empty Preparacao is returned.
	 */
	public Preparacao retornaDadosPreparacao(String idAgenda, Context context){
		
		Preparacao oPreparacao = new Preparacao();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			oPreparacao = ValoresDemo.retornaDadosPreparacaoDemo();
		} else{			        		        
			
			String sql = "select ID, CHECK_1, CHECK_2, CHECK_3, CHECK_4, PERG_1, PERG_2 from " +
                         "PREPARACAO " +
                         "where ID_AGENDA = ?" ;

			Cursor c = db.rawQuery(sql, new String[] {idAgenda});

			while(c.moveToNext()){

				Preparacao obj = new Preparacao(
						Integer.parseInt(c.getString(0)),
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6));

				oPreparacao = obj;
			}			
			c.close();			
			
		}		    
		return oPreparacao;
	}
	
	/**
	 * Static and without a demo check. All fields are inserted in one transaction: a failed insert
	 * throws SQLiteException, setTransactionSuccessful is skipped, endTransaction rolls back every
	 * row inserted so far, and the exception reaches the caller. The IDs come from the
	 * CampoPreparacao objects, not from retornaID.
	 */
	public static void inserirCamposPreparacao(List<CampoPreparacao> campos){
		
		ContentValues values = new ContentValues();
		db.beginTransaction();
			
		try {
			
			for(CampoPreparacao campo : campos){

			  // A fresh ContentValues per field keeps columns from an earlier field from carrying
			  // over.
			  values = new ContentValues();
			  values.put("ID",         campo.getId());
			  values.put("TIPO",       campo.getTipo());
			  values.put("VALOR_CAMPO",	campo.getValor());

			  if (db.insert("CAMPOSPREPARACAO", null, values) == -1){
			     throw new SQLiteException("SQLite - CAMPO PREPARACAO n\u00e3o inserida!");}
			  }
			  
			db.setTransactionSuccessful();

  	    }  finally {
  		    db.endTransaction();
     }
	}
	
	/**
	 * Creates a prospect agenda with no real document: TPPESSOA 9, a generated numeric CGCCPF not
	 * used by another TPPESSOA 9 agenda, ID and IDAGENDA equal, STATUS Agendado and OPERACAO
	 * Inserir, plus a VISITAS row linked by ID_AGENDA. Both inserts share one transaction, so a
	 * failed visit insert also removes the agenda; the SQLiteException then reaches the caller.
	 */
	public static void inserirNovaAgenda(Agenda agenda, String cgcCpfAgente){
	
		ContentValues values = new ContentValues();
		
		// The agenda ID and the generated document are computed before the transaction opens, each
		// by its own query.
		int id = retornaID("AGENDAS");
		int cgcCpfAgenda = retornaCgcCpfNovaAgenda();
				
		db.beginTransaction();
		
		try {
			  
		  values.put("ID",       		id);
		  values.put("IDAGENDA",		id);
		  values.put("CGCCPF",			cgcCpfAgenda);
		  values.put("AGENTE",			cgcCpfAgente);
		  values.put("TPPESSOA",		9);
		  // The text "null" coming from the model is stored as a real SQL NULL; the same rule
		  // applies to hour, objective and type.
		  values.put("NOME",       	    ("null".equals(agenda.getNomeCliente()) ? null : agenda.getNomeCliente()));
		  values.put("DTPREVISTA", 		SincronizacaoEntradaDAO.dataFormatada(agenda.getDataPrevista()));
		  values.put("HRPREVISTA",      ("null".equals(agenda.getHoraPrevista()) ? null : agenda.getHoraPrevista()));
		  values.put("STATUS",          "Agendado");
		  values.put("OBJETIVO",        ("null".equals(agenda.getObjetivo()) ? null : agenda.getObjetivo()));
		  values.put("TIPO",       		("null".equals(agenda.getTipoAgenda()) ? null : agenda.getTipoAgenda()));
		  values.put("OPERACAO",  	    OPERACAO_INSERIR);

		  if (db.insert("AGENDAS", null, values) == -1){
		     throw new SQLiteException("SQLite - AGENDA n\u00e3o inserida!");}
		  
		  // Clearing the same ContentValues keeps the agenda columns out of the VISITAS insert.
		  values.clear();
		  
		  // The visit ID comes from the VISITAS table's own maximum, independent of the agenda ID.
		  values.put("ID",       		retornaID("VISITAS"));
		  values.put("ID_AGENDA",		id);
		  values.put("CGCCPF",			cgcCpfAgenda);
		  
		  if (db.insert("VISITAS", null, values) == -1){
		     throw new SQLiteException("SQLite - VISITAS n\u00e3o inserida!");}
		  
		  db.setTransactionSuccessful();

		  } finally {
		    db.endTransaction();
		 }	
	}
	
	
	/**
	 * Adds a property for a client, numbering it with the next SEQUENCIA for that client. Any
	 * exception inside the transaction is caught, rolled back, and reported as erro 1 with the
	 * exception message; success is erro 0.
	 */
	public Resposta inserirPropriedade(Propriedade propriedade, String cgcCpf, int tpPessoa, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			
			// MAX counts rows flagged Excluir too, so a deleted-but-pending property's sequence is
			// never reused while its row remains.
			String sql = "select MAX(SEQUENCIA) from " +		         		     
		       "PROPRIEDADE " +
		       "where CGCCPF = ? " +
		       "and TPPESSOA = ? ";

			Cursor c = db.rawQuery(sql, new String[] {
					cgcCpf,				
					String.valueOf(tpPessoa)
			});
			
			int maxSequencia = 0;
			
			// An aggregate query always returns exactly one row; with no properties MAX is NULL
			// and getInt reads it as 0, so the first property gets SEQUENCIA 1. Example: existing
			// sequences 1, 2 and 4 give 5.
			while(c.moveToNext()){
		        maxSequencia = c.getInt(0);
			}
			
			maxSequencia++;
			c.close();

			ContentValues values = new ContentValues();

			db.beginTransaction();

			try{
				
			   values.put("ID",        		       retornaID("PROPRIEDADE"));
			   values.put("CGCCPF",                cgcCpf);
			   values.put("TPPESSOA",              tpPessoa);
			   values.put("NOME",	               propriedade.getNome());
			   values.put("SEQUENCIA",	           maxSequencia);
			   values.put("AREAPROPRIA",	       propriedade.getAreaPropria());
			   values.put("AREAARRENDADA",	       propriedade.getAreaArrendada());
			   values.put("OPERACAO",  	           OPERACAO_INSERIR);

			   // insertOrThrow raises SQLException on failure instead of returning -1, sending
			   // control to the catch below.
			   db.insertOrThrow("PROPRIEDADE", null, values);
			   
			   resposta.setErro(0);

			   db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		return resposta;
	}
	
	/**
	 * Unlike inserirPropriedade, the crop's SEQUENCIA and SEQPROPRIEDADE come from the caller's
	 * Cultura, so this method does not number crops itself.
	 */
	public Resposta inserirCultura(Cultura cultura, String cgcCpf, int tpPessoa, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			ContentValues values = new ContentValues();

			db.beginTransaction();

			try{
				
			   values.put("ID",        		       retornaID("CULTURA"));
			   values.put("CGCCPF",                cgcCpf);
			   values.put("TPPESSOA",              tpPessoa);
			   values.put("SEQUENCIA",	           cultura.getSequencia());
			   values.put("SEQPROPRIEDADE",	       cultura.getSeqPropriedade());
			   values.put("TIPO",	               cultura.getTipo());
			   values.put("AREA",	               cultura.getArea());
			   values.put("OPERACAO",  	           OPERACAO_INSERIR);

			   db.insertOrThrow("CULTURA", null, values);
			   
			   resposta.setErro(0);
			   
			   db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		return resposta;
	}
	
	/**
	 * Creates a culture type and returns its generated code, or the exception message on failure;
	 * demo mode returns "0" without writing. The code is the first letter of tipoCultura followed
	 * by the first free number from 100 to 999, and tipoCultura itself is stored in OBSERVACAO.
	 */
	public String inserirTipoCultura(String descricao, String tipoCultura, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		List<String> codigosCadastrados = new ArrayList<String>();
		String codigoCultura = "";
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
			codigoCultura = "0";
		} else{	
			ContentValues values = new ContentValues();

			db.beginTransaction();

			try{
				// All codes are read inside the transaction so the free-code search and the insert
				// see the same table contents.
				Cursor c = db.rawQuery("select CODCULTURA from TIPOCULTURA", null);
				while(c.moveToNext()){
					codigosCadastrados.add(c.getString(0));	
				}
				c.close();
				
				// An empty tipoCultura makes substring throw StringIndexOutOfBoundsException,
				// which the catch turns into erro 1 and the returned message.
				String _inicial = tipoCultura.substring(0, 1);
				codigoCultura = _inicial;
				
				// Example: tipoCultura "Grãos" with G100 and G101 already stored yields G102.
				// Codes are compared as exact strings, so a stored "G100 " with a trailing space
				// does not block G100. If all of G100 to G999 exist, the code stays the bare
				// letter.
				for(int i=100; i<1000; i++){
					String _codigo = "";
					_codigo = _inicial + String.valueOf(i);
					if(!codigosCadastrados.contains(_codigo)){
						codigoCultura = _inicial + String.valueOf(i);
						break;
					}
				}
				
				values.put("ID",        		retornaID("TIPOCULTURA"));
				values.put("CODCULTURA",        codigoCultura);
				values.put("DESCRICAO",   	    descricao);
				values.put("OBSERVACAO",	    tipoCultura);
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("TIPOCULTURA", null, values);
			   
				resposta.setErro(0);
			   
				db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		// On failure the first and only message, the exception text, is returned in place of a
		// code, so callers get a String either way.
		return resposta.getErro() == 0 ? codigoCultura : resposta.getMensagens().get(0);
	}
	
	/**
	 * Creates a livestock species type with a numeric code and returns that code as text, "-1" on
	 * failure. In demo mode nothing is written and "1" is returned, the initial value of
	 * codigoEspecie.
	 */
	public String inserirTipoEspecie(String tipoEspecie, String descricao, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		List<Integer> codigosCadastrados = new ArrayList<Integer>();
		int codigoEspecie = 1;
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			ContentValues values = new ContentValues();

			db.beginTransaction();

			try{
				// Codes are read with getInt and compared as Integer values, so the search treats
				// "003" and 3 as the same code.
				Cursor c = db.rawQuery("select CODESPECIE from TIPOESPECIE", null);
				while(c.moveToNext()){
					codigosCadastrados.add(c.getInt(0));	
				}
				c.close();
				
				// primeiro codigo livre; se 1 a 999 estiverem ocupados, usa 1000
				for(int i=1; i<=1000; i++){
					// Example: stored codes 1, 2 and 4 give 3; an empty table gives 1.
					if(i == 1000 || !codigosCadastrados.contains(i)){
						codigoEspecie = i;
						break;
					}
				}
				
				values.put("ID",        		retornaID("TIPOESPECIE"));
				values.put("CODESPECIE",        codigoEspecie);
				values.put("DESCRICAO",   	    descricao);
				values.put("TIPOESPECIE",	    tipoEspecie);
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("TIPOESPECIE", null, values);
			   
				resposta.setErro(0);
			   
				db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		// "-1" on failure is the only error signal; the exception message collected in resposta is
		// not returned.
		return resposta.getErro() == 0 ? String.valueOf(codigoEspecie) : "-1";
	}
	
	
	/**
	 * Records the head count of one species for a client. The existence check matches client,
	 * person type and species regardless of OPERACAO, so a row flagged Excluir also sends control
	 * to the update path. A new row gets OPERACAO Inserir; exceptions during the insert become
	 * erro 1 with the message.
	 */
	public Resposta inserirPecuaria(Pecuaria pecuaria, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			
			String sql = "select ID from " +		         		     
		       "PECUARIA " +
		       "where CGCCPF = ? " +
		       "and TPPESSOA = ? " +
		       "and TIPO_ESPECIE = ?";

			Cursor c = db.rawQuery(sql, new String[] {
					pecuaria.getCpf(),				
					String.valueOf(pecuaria.getTpPessoa()),
					String.valueOf(pecuaria.getTipoEspecie())
			});
			
			// An existing row for the same client and species is first updated through
			// updateInternoPecuaria, using pecuaria's own ID, and the update's Resposta is
			// returned. The insert below runs only when no such row exists.
			if(c.moveToNext()){
				resposta = updateInternoPecuaria(pecuaria,context);
				c.close();
				return resposta;
			}			
			c.close();
			
			ContentValues values = new ContentValues();

			db.beginTransaction();

			try{
				values.put("ID",        		retornaID("PECUARIA"));
				values.put("CGCCPF",            pecuaria.getCpf());
				values.put("TPPESSOA",          pecuaria.getTpPessoa());
				values.put("TIPO_ESPECIE",	    pecuaria.getTipoEspecie());
				values.put("QUANTIDADE",	    pecuaria.getQuantidade());
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("PECUARIA", null, values);
			   
				resposta.setErro(0);
			   
				db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		return resposta;
	}
	
	/**
	 * Saves the preparation checklist of an agenda, inserting it the first time and updating it
	 * afterwards. idAgenda is parsed to an int for ID_AGENDA on insert, so a non-numeric value
	 * throws NumberFormatException, caught as erro 1.
	 */
	public Resposta inserirPreparacao(Preparacao preparacao, String idAgenda, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			
			db.beginTransaction();

			try{
				Cursor c = db.rawQuery("select ID, CHECK_1, CHECK_2, CHECK_3, CHECK_4, PERG_1, PERG_2 from " +
	                    "PREPARACAO " +
	                    "where ID_AGENDA = ?", new String[] {idAgenda});
				
				// When the agenda already has a PREPARACAO row, it is updated by preparacao's own
				// ID inside this transaction. updateInternoPreparacao opens a nested transaction,
				// and Android commits the outer one only if every nested one was marked
				// successful. The update's Resposta is what this method returns.
				boolean existePreparacao = c != null && c.getCount() > 0;
				c.close();
				if(existePreparacao){
					resposta = updateInternoPreparacao(preparacao,context);
					// The outer transaction is marked successful even when the update matched no
					// row; that case shows only in the erro 1 of the returned Resposta.
					db.setTransactionSuccessful();
				}else{
					
					ContentValues values = new ContentValues();
					values.put("ID",        		retornaID("PREPARACAO"));
					values.put("ID_AGENDA",         Integer.parseInt(idAgenda));
					values.put("CHECK_1 ",          preparacao.getCheck1());
					values.put("CHECK_2",           preparacao.getCheck2());
					values.put("CHECK_3",           preparacao.getCheck3());
					values.put("CHECK_4",           preparacao.getCheck4());
					values.put("PERG_1",	    	preparacao.getPergunta1());
					values.put("PERG_2",	    	preparacao.getPergunta2());

					db.insertOrThrow("PREPARACAO", null, values);
			   
					resposta.setErro(0);
			   
					db.setTransactionSuccessful();
				}
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		return resposta;
	}
	
	/**
	 * Adds an activity for a client document, copying TPPESSOA from AGENDAS. The ID comes from
	 * retornaID on ATIVIDADES and OPERACAO starts as Inserir; failures become erro 1 with the
	 * message.
	 */
	public Resposta inserirAtividade(Atividade atividade, String cgcCpf, Context context){
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{		
		
			db.beginTransaction();

			String tipoPessoa = "";
			try{

				Cursor c = db.rawQuery("select TPPESSOA from AGENDAS where CGCCPF = ?", new String[] {cgcCpf});
							    
				    // If several agendas share the document, the last row returned decides the
				    // person type; with none, TPPESSOA is stored as an empty string.
				    while(c.moveToNext()){
				    	tipoPessoa = c.getString(0);
				    }
				    c.close();
					
				ContentValues values = new ContentValues();

				values.put("ID",        		retornaID("ATIVIDADES"));
				values.put("CGCCPF",            cgcCpf);
				values.put("TPPESSOA",          tipoPessoa);
				values.put("PERCENTUAL",	    atividade.getPercentual());
				values.put("DESCRICAO",	        atividade.getDescricao());
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("ATIVIDADES", null, values);

				resposta.setErro(0);

				db.setTransactionSuccessful();
			}	
			catch (Exception e) {
				resposta.setErro(1);
				listaMensagens.add(e.getMessage());
				resposta.setMensagens(listaMensagens);
			}
			finally{

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Adds a negotiation tied to an agenda and client, taking TPPESSOA from AGENDAS the same way
	 * as inserirAtividade, so a client without an agenda row gets an empty TPPESSOA.
	 */
	public Resposta inserirNegociacao(Negociacao negociacao, String cgcCpf, String idAgenda, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			
			db.beginTransaction();

			try{
				String tipoPessoa = "";

				Cursor c = db.rawQuery("select TPPESSOA from AGENDAS where CGCCPF = ?", new String[] {cgcCpf});
							    
				    while(c.moveToNext()){
				    	tipoPessoa = c.getString(0);
				    }
				    c.close();
				
				ContentValues values = new ContentValues();

			    values.put("ID",        		retornaID("NEGOCIACOES"));
			    values.put("ID_AGENDA",         idAgenda);
			    values.put("CGCCPF",            cgcCpf);
			    values.put("FORMAPGTO",         negociacao.getFormaPgto());
			    values.put("TPPESSOA",          tipoPessoa);
			    // DTINCLUSAO is today's date, yyyy-MM-dd.
			    values.put("DTINCLUSAO",	    new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			    values.put("QTDE",	            negociacao.getQtd());
			    values.put("MODELO",	        negociacao.getModelo());
			    values.put("VALOR",	            negociacao.getValor());
			    // The planned date is converted by formataDataBancoHifen before storage, and
			    // retornaDadosNegociacoes formats it back with formatDate when reading.
			    values.put("DTPREVISTA",	    (TextFormatter.formataDataBancoHifen(negociacao.getDtPrevista())));
			    values.put("OBSERVACAO",	    negociacao.getObservacao());
			    values.put("OPERACAO",  	    OPERACAO_INSERIR);

			    db.insertOrThrow("NEGOCIACOES", null, values);

			    resposta.setErro(0);

			    db.setTransactionSuccessful();
			}	
			catch (Exception e) {
			   
			   resposta.setErro(1);
			   listaMensagens.add(e.getMessage());
			   resposta.setMensagens(listaMensagens);
			}
			finally{
			   
		       db.endTransaction();
		    }
		}
		return resposta;
	}
	
	/**
	 * Chooses between inserting and updating a whole set of preparation answers. The agenda is
	 * taken from the first answer, so the list must not be empty; get(0) on an empty list throws
	 * IndexOutOfBoundsException. If any answer row already exists for that agenda, every answer
	 * goes to the update path.
	 */
	public Resposta manterRespostasPreparacao(List<RespostaPreparacaoVisita> respostas, Context context){
		
		Resposta erro = new Resposta();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			erro.setErro(0);
		} else{	
			
			String sql = "select * from " +		         		     
		                  "RESPOSTASPREPARACAO " +
		                  "where ID_AGENDA = ?" ;       

		    		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(respostas.get(0).getIdAgenda())});

		    		    boolean existeRespostaBanco = false;

		    		    // Any single row is enough to switch to the update path; the loop only
		    		    // sets the flag.
		    		    while(c.moveToNext()){

		    		    	existeRespostaBanco = true;
		    		    }

		    		    c.close();

		    		    if(!existeRespostaBanco){
		    		    	erro = inserirRespostasPreparacao(respostas);
		    		    }else{
		    		    	erro = updateInternoRespostasPreparacao(respostas);
		    		    }
		}
		return erro;	
	}
	
	/**
	 * Returns the stored answers of an agenda, each carrying the agenda ID parsed from idAgenda,
	 * so idAgenda must be numeric whenever at least one row is found.
	 */
	public List<RespostaPreparacaoVisita> retornaRespostasPreparacaoAgenda(String idAgenda, Context context){
		
		List<RespostaPreparacaoVisita> lista = new ArrayList<RespostaPreparacaoVisita>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			lista = ValoresDemo.retornaRespostasCamposPreparacao();
		} else{
			String sql = "select ID, ID_CAMPOPREPARACAO, RESPOSTA from RESPOSTASPREPARACAO " +
					"where ID_AGENDA = ?";           

			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(idAgenda)});

			while(c.moveToNext()){

				RespostaPreparacaoVisita oRespostaPreparacaoVisita = new RespostaPreparacaoVisita();
				oRespostaPreparacaoVisita.setIdAgenda(Integer.parseInt(idAgenda));
				oRespostaPreparacaoVisita.setId(c.getInt(0));
				oRespostaPreparacaoVisita.setIdCampoPreparacao(c.getInt(1));
				oRespostaPreparacaoVisita.setResposta(c.getString(2));
				
				lista.add(oRespostaPreparacaoVisita);   
			}
			c.close();
		}
		return lista;
		
	}
	
	/**
	 * Inserts each answer in its own transaction with the ID supplied by the answer. On the first
	 * failure it returns erro 1 at once; answers inserted before that stay committed, because each
	 * had its own transaction. The finally block still ends the current transaction when the catch
	 * returns.
	 */
	public Resposta inserirRespostasPreparacao(List<RespostaPreparacaoVisita> respostas){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		for(RespostaPreparacaoVisita respostaPreparacaoVisita : respostas){
		
			db.beginTransaction();

			try{
				ContentValues values = new ContentValues();

				values.put("ID",        		respostaPreparacaoVisita.getId());
				values.put("ID_CAMPOPREPARACAO",    	respostaPreparacaoVisita.getIdCampoPreparacao());
				values.put("ID_AGENDA", 		respostaPreparacaoVisita.getIdAgenda());
				values.put("RESPOSTA", 			respostaPreparacaoVisita.getResposta());
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("RESPOSTASPREPARACAO", null, values);
				resposta.setErro(0);


				db.setTransactionSuccessful();
			}	
			catch (Exception e) {

				resposta.setErro(1);
				listaMensagens.add(e.getMessage());
				resposta.setMensagens(listaMensagens);
				return resposta;
			}

			finally{

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Updates each answer's text by its own ID, one transaction per answer. The OPERACAO tested is
	 * the one on the first row found for the agenda of the list's first answer, not the row being
	 * updated: null or Atualizar gives Atualizar, anything else Inserir. Each verificaErro result
	 * replaces the previous one, so a zero-row update is reported only if it is the last answer.
	 */
	public Resposta updateInternoRespostasPreparacao(List<RespostaPreparacaoVisita> respostas){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		for(RespostaPreparacaoVisita respostaPreparacaoVisita : respostas){
		
			db.beginTransaction();

			try{
				Cursor c = db.rawQuery("select OPERACAO from RESPOSTASPREPARACAO where ID_AGENDA = ?",
						new String[] {String.valueOf(respostas.get(0).getIdAgenda())});

				String operacao = null;

				if (c.moveToNext()) {
					operacao = c.getString(0);
				}
				c.close();

				ContentValues values = new ContentValues();

				values.put("RESPOSTA", respostaPreparacaoVisita.getResposta());

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					values.put("OPERACAO", OPERACAO_ATUALIZAR);
				} else {
					values.put("OPERACAO", OPERACAO_INSERIR);
				}

				int linhasAfetadas = db.update("RESPOSTASPREPARACAO", values, "ID=?", new String[] {String.valueOf(respostaPreparacaoVisita.getId())});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);


				db.setTransactionSuccessful();
			}	
			catch (Exception e) {

				// An exception stops the loop and returns at once; updates of earlier answers stay
				// committed.
				resposta.setErro(1);
				listaMensagens.add(e.getMessage());
				resposta.setMensagens(listaMensagens);
				return resposta;
			}

			finally{

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Adds a complaint for a client document with its date converted for the database; unlike
	 * activities and fleets, TPPESSOA is not written here.
	 */
	public Resposta inserirReclamacao(Reclamacao reclamacao, String cgcCpf, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{
		
			db.beginTransaction();

			try{
				ContentValues values = new ContentValues();

				values.put("ID",        		retornaID("RECLAMACOES"));
				values.put("CGCCPF",            cgcCpf);
				values.put("DATA",	            TextFormatter.formataDataBancoHifen(reclamacao.getData()));
				values.put("OBSERVACAO",	    reclamacao.getObservacao());
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("RECLAMACOES", null, values);

				resposta.setErro(0);


				db.setTransactionSuccessful();
			}	
			catch (Exception e) {

				resposta.setErro(1);
				listaMensagens.add(e.getMessage());
				resposta.setMensagens(listaMensagens);
			}
			finally{

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Adds a fleet vehicle and, on success, returns the new row ID as the only entry of mensagens
	 * with erro 0; demo mode returns "0" the same way. On failure mensagens holds the exception
	 * message instead, so erro must be checked before reading the ID.
	 */
	public Resposta inserirFrota(Frota frota, String cgcCpf, Context context){
		
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
			List<String> listaID = new ArrayList<String>();
			listaID.add("0");
			resposta.setMensagens(listaID);
		} else{
				
			db.beginTransaction();

			try{
				String tipoPessoa = "";

				Cursor c = db.rawQuery("select TPPESSOA from AGENDAS where CGCCPF = ?", new String[] {cgcCpf});

				while(c.moveToNext()){
					tipoPessoa = c.getString(0);
				}
				c.close();

				ContentValues values = new ContentValues();
				// The ID is kept in a local so the same value can be both inserted and returned.
				int id = retornaID("FROTAS");

				values.put("ID",        		id);
				values.put("CGCCPF",            cgcCpf);
				values.put("TPPESSOA",	        tipoPessoa);
				values.put("TIPO",	            frota.getTipo());
				values.put("MARCA",	            frota.getMarca());
				values.put("MODELO",	        frota.getModelo());
				values.put("ANOMODELO",	        frota.getAnoModelo());
				values.put("ANOFABRIC",	        frota.getAnoFabric());
				values.put("HORIMETRO",	        frota.getHorimetro());
				values.put("OPERACAO",  	    OPERACAO_INSERIR);

				db.insertOrThrow("FROTAS", null, values);

				resposta.setErro(0);

				List<String> listaID = new ArrayList<String>();
				listaID.add(String.valueOf(id));
				resposta.setMensagens(listaID);

				db.setTransactionSuccessful();
			}	
			catch (Exception e) {

				resposta.setErro(1);
				listaMensagens.add(e.getMessage());
				resposta.setMensagens(listaMensagens);
			}
			finally{

				db.endTransaction();
			}
		}
		return resposta;
	}

	/**
	 * Updates the client fields of an agenda by ID. OPERACAO becomes Atualizar when it was null or
	 * Atualizar, stays Inserir when it was Inserir, and is left out of the update for any other
	 * value. No catch: an exception rolls back in finally and reaches the caller. The address
	 * object must be non-null.
	 */
	public Resposta updateInternoCliente(Agenda cliente, Context context){
		
		Resposta resposta = new Resposta();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {

				Cursor c = db.rawQuery("select OPERACAO from AGENDAS where ID = ?", new String[] {String.valueOf(cliente.getId())});

				String operacao = null;

				if (c.moveToNext()) {
					operacao = c.getString(0);
				}
				c.close();

				ContentValues values = new ContentValues();

				values.put("NOME", 	                cliente.getNomeCliente());
				values.put("INSCESTADUAL", 	    	cliente.getInscEstadual());
				// The phone is converted with formatPhoneNumberServer before storage, the reverse
				// direction of the formatPhoneNumber used by retornaDadosCliente.
				values.put("FONE", 		    		TextFormatter.formatPhoneNumberServer(cliente.getFone()));
				values.put("LOGRADOURO", 			cliente.getEndereco().getLogradouro());
				values.put("BAIRRO", 				cliente.getEndereco().getBairro());
				values.put("CIDADE",				cliente.getEndereco().getCidade()); 
				values.put("CEP",				    cliente.getEndereco().getCep());
				values.put("UF", 					cliente.getEndereco().getUf());
				values.put("COMPLEMENTO",	        cliente.getEndereco().getComplemento());
				values.put("INTCOMPRA",				cliente.getIntencaoCompra());

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){

					values.put("OPERACAO", OPERACAO_ATUALIZAR);

				} else if(operacao.trim().equals(OPERACAO_INSERIR)){

					values.put("OPERACAO", OPERACAO_INSERIR);
				}

				// A zero-row update, for example an unknown ID, becomes erro 1 with ERRO_GRAVACAO;
				// the transaction is still committed.
				int linhasAfetadas = db.update("AGENDAS", values, "ID=?", new String[] {String.valueOf(cliente.getId())});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Updates a negotiation by ID and keeps its OPERACAO mark. A row already marked Inserir
	 * matches neither branch, so OPERACAO is left out of the values and keeps Inserir; a row
	 * flagged Excluir likewise keeps Excluir.
	 */
	public Resposta updateInternoNegociacao(Negociacao negociacao,Context context){
		
		Resposta resposta = new Resposta();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {

				Cursor c = db.rawQuery("select OPERACAO from NEGOCIACOES where ID = ?", new String[] {String.valueOf(negociacao.getId())});

				String operacao = null;

				if (c.moveToNext()) {
					operacao = c.getString(0);
				}
				c.close();

				ContentValues values = new ContentValues();

				values.put("QTDE",         	negociacao.getQtd());
				values.put("FORMAPGTO",     negociacao.getFormaPgto());
				values.put("MODELO",        negociacao.getModelo());
				values.put("VALOR",         negociacao.getValor());
				values.put("DTPREVISTA",    TextFormatter.formataDataBancoHifen(negociacao.getDtPrevista()));
				values.put("OBSERVACAO",    negociacao.getObservacao());

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					values.put("OPERACAO", OPERACAO_ATUALIZAR);
				} else if(operacao.trim().equals("Incluir")){
					values.put("OPERACAO", OPERACAO_INSERIR);
				}

				int linhasAfetadas = db.update("NEGOCIACOES", values, "ID=?", new String[] {String.valueOf(negociacao.getId())});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Updates name and areas of a property by ID; SEQUENCIA is not changed. OPERACAO follows the
	 * same rule as updateInternoNegociacao, so Inserir and Excluir marks are kept as they are.
	 */
	public Resposta updateInternoPropriedade(Propriedade propriedade, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues values = new ContentValues();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

		db.beginTransaction();

		try {
			
			String sql = "select OPERACAO from PROPRIEDADE " +
                    "where ID = ?" ;
            
		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(propriedade.getId())});

		    String operacao = null;
		    
		    // ID is unique, so the loop reads at most one OPERACAO; with no row it stays null and
		    // the update simply affects no row.
		    while(c.moveToNext()){
		      operacao = c.getString(0);
		    }
		    c.close();
			    
			 values.put("NOME",         	propriedade.getNome());
			 values.put("AREAPROPRIA",      propriedade.getAreaPropria());
			 values.put("AREAARRENDADA",    propriedade.getAreaArrendada());
			   
			 if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
			     values.put("OPERACAO", OPERACAO_ATUALIZAR);
			 } else if(operacao.trim().equals("Incluir")){
			     values.put("OPERACAO", OPERACAO_INSERIR);
			 } 
			   
			 int linhasAfetadas = db.update("PROPRIEDADE", values, "ID=?", new String[] {String.valueOf(propriedade.getId())});
			 resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

		   	db.setTransactionSuccessful();
		   	
	     } finally {
		    
		   	db.endTransaction();
		}
	  }
		return resposta; 
	}
	
	/**
	 * Updates type, area and linked property sequence of a crop by ID, keeping Inserir and Excluir
	 * marks by the same rule as the other updates.
	 */
	public Resposta updateInternoCultura(Cultura cultura, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues values = new ContentValues();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

		db.beginTransaction();

		try {
			
			String sql = "select OPERACAO from CULTURA " +
                    "where ID = ?" ;
            
		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(cultura.getId())});

		    String operacao = null;
		    
		    while(c.moveToNext()){
		      operacao = c.getString(0);
		    }
		    c.close();
	
		    values.put("TIPO",         	    cultura.getTipo());
		    values.put("AREA",         	    cultura.getArea());
		    values.put("SEQPROPRIEDADE",    cultura.getSeqPropriedade());
		    
			   
			 if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
			     values.put("OPERACAO", OPERACAO_ATUALIZAR);
			 } else if(operacao.trim().equals("Incluir")){
			     values.put("OPERACAO", OPERACAO_INSERIR);
			 } 
			   
			 int linhasAfetadas = db.update("CULTURA", values, "ID=?", new String[] {String.valueOf(cultura.getId())});
			 resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

		   	db.setTransactionSuccessful();
		   	
	        } finally {
		    
	        	db.endTransaction();
	        }
		}
		return resposta; 
	}
	
	/**
	 * Updates species and quantity of a livestock row by the Pecuaria's own ID, not by client and
	 * species. Called directly or from inserirPecuaria; in both cases it opens and ends its own
	 * transaction.
	 */
	public Resposta updateInternoPecuaria(Pecuaria pecuaria, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues values = new ContentValues();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

		db.beginTransaction();

		try {
			
			String sql = "select OPERACAO from PECUARIA " +
                    "where ID = ?" ;
            
		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(pecuaria.getId())});

		    String operacao = null;
		    
		    while(c.moveToNext()){
		      operacao = c.getString(0);
		    }
		    c.close();
	
		    values.put("TIPO_ESPECIE",    pecuaria.getTipoEspecie());
		    values.put("QUANTIDADE",      pecuaria.getQuantidade());
		    
		    if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
			     values.put("OPERACAO", OPERACAO_ATUALIZAR);
			 } else if(operacao.trim().equals("Incluir")){
			     values.put("OPERACAO", OPERACAO_INSERIR);
			 } 
			   
			 int linhasAfetadas = db.update("PECUARIA", values, "ID=?", new String[] {String.valueOf(pecuaria.getId())});
			 resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

		   	db.setTransactionSuccessful();
		   	
	        } finally {
		    
	        	db.endTransaction();
	        }
		}
		return resposta; 
	}
	
	/**
	 * Updates every vehicle field by ID; the document, person type and IDFROTA are not changed.
	 * OPERACAO follows the rule of the other update methods.
	 */
	public Resposta updateInternoFrota(Frota frota, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues values = new ContentValues();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

		db.beginTransaction();

		try {
			
			String sql = "select OPERACAO from FROTAS " +
                    "where ID = ?" ;
            
		    Cursor c = db.rawQuery(sql, new String[] {String.valueOf(frota.getId())});

		    String operacao = null;
		    
		    while(c.moveToNext()){
		      operacao = c.getString(0);
		    }
		    c.close();
	
		    values.put("TIPO",         	frota.getTipo());
		    values.put("MARCA",      	frota.getMarca());
		    values.put("MODELO",      	frota.getModelo());
		    values.put("ANOMODELO",    	frota.getAnoModelo());
		    values.put("ANOFABRIC",     frota.getAnoFabric());
		    values.put("HORIMETRO",     frota.getHorimetro());
		    
		    if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
			     values.put("OPERACAO", OPERACAO_ATUALIZAR);
			 } else if(operacao.trim().equals("Incluir")){
			     values.put("OPERACAO", OPERACAO_INSERIR);
			 } 
			   
			 int linhasAfetadas = db.update("FROTAS", values, "ID=?", new String[] {String.valueOf(frota.getId())});
			 resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

		   	db.setTransactionSuccessful();
		   	
	} finally {
		    
		   	db.endTransaction();
	        }
		}
		return resposta; 
	}
	
	/**
	 * Overwrites the checklist and both answers by preparation ID without touching OPERACAO. When
	 * called from inserirPreparacao it runs as a transaction nested in that method's transaction.
	 */
	public Resposta updateInternoPreparacao(Preparacao preparacao, Context context){
		
		Resposta resposta = new Resposta();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {

				ContentValues values = new ContentValues();

				values.put("CHECK_1 ",         	preparacao.getCheck1());
				values.put("CHECK_2",    		preparacao.getCheck2());
				values.put("CHECK_3",    		preparacao.getCheck3());
				values.put("CHECK_4",    		preparacao.getCheck4());
				values.put("PERG_1",    		preparacao.getPergunta1());
				values.put("PERG_2",    		preparacao.getPergunta2());

				int linhasAfetadas = db.update("PREPARACAO", values, "ID=?", new String[] {String.valueOf(preparacao.getId())});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Updates date and text of a complaint by ID. The row must exist: moveToFirst on an empty
	 * cursor leaves getString(0) to throw, and the finally block rolls back before the exception
	 * reaches the caller.
	 */
	public Resposta updateInternoReclamacao(Reclamacao reclamacao, Context context){
		
		Resposta resposta = new Resposta();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {

				Cursor c = db.rawQuery("select OPERACAO from RECLAMACOES where ID = ?", new String[] {String.valueOf(reclamacao.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();

				ContentValues values = new ContentValues();

				values.put("DATA",          	TextFormatter.formataDataBancoHifen(reclamacao.getData()));
				values.put("OBSERVACAO",    	reclamacao.getObservacao());

				// Same OPERACAO rule as the other updates, checked in the reverse order; Inserir
				// and Excluir marks are kept.
				if(operacao != null && operacao.trim().equals("Incluir")){
					values.put("OPERACAO", OPERACAO_INSERIR);
				}else if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					values.put("OPERACAO", OPERACAO_ATUALIZAR);
				} 

				int linhasAfetadas = db.update("RECLAMACOES", values, "ID=?", new String[] {String.valueOf(reclamacao.getId())});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Records the result of an agenda's visit and, when agendamentoRealizado is true, sets the
	 * agenda's STATUS to Realizado in the same transaction. The OPERACAO is read from the row with
	 * visita's ID, and that visit row must exist or getString(0) throws.
	 */
	public Resposta updateInternoVisita(Visita visita, String idAgenda, boolean agendamentoRealizado, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues valuesAgenda = new ContentValues();
		
		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {
				if(agendamentoRealizado){
		            valuesAgenda.put("STATUS", STATUS_REALIZADO);
		            // The number of agendas changed is not checked; only the visit update below
		            // decides the returned Resposta.
		            db.update("AGENDAS", valuesAgenda, "ID=?", new String[] {String.valueOf(idAgenda)});
		        }
				
				Cursor c = db.rawQuery("select OPERACAO from VISITAS where ID = ?", new String[] {String.valueOf(visita.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();

				ContentValues values = new ContentValues();

				values.put("DTEFETIVA",     TextFormatter.formataDataBancoHifen(visita.getData()));
				values.put("TEMPERATURA",   visita.getTemperatura());
				values.put("DESCRESUL",   	visita.getResultado());
				values.put("OBSRESUL",      visita.getObservacao());			

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					values.put("OPERACAO", OPERACAO_ATUALIZAR);
				} else if(operacao.trim().equals("Incluir")){
					values.put("OPERACAO", OPERACAO_INSERIR);
				} 

				// The update matches by ID_AGENDA, so every visit row of the agenda receives these
				// values, while the OPERACAO chosen came from the single row with visita's ID.
				int linhasAfetadas = db.update("VISITAS", values, "ID_AGENDA=?", new String[] {String.valueOf(idAgenda)});
				resposta = verificaErro(linhasAfetadas, ERRO_GRAVACAO);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Removes a vehicle. A row whose OPERACAO is null or Atualizar is only flagged Excluir, so the
	 * deletion remains recorded and the row drops out of the filtered reads; any other value, such
	 * as Inserir, deletes the row outright. Example: a row marked Inserir is deleted, one with
	 * null OPERACAO becomes Excluir. The row must exist, or getString(0) throws after moveToFirst
	 * fails.
	 */
	public Resposta excluirFrota(Frota frota, Context context){
		
		Resposta resposta = new Resposta();
		ContentValues values = new ContentValues();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	

			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from FROTAS where ID = ?", new String[] {String.valueOf(frota.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){

					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("FROTAS", values, "ID=?", new String[] {String.valueOf(frota.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("FROTAS", "ID=?", new String[] {String.valueOf(frota.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Same exclusion rule as excluirFrota applied to ATIVIDADES: null or Atualizar becomes
	 * Excluir, any other mark deletes the row, and a missing ID throws.
	 */
	public Resposta excluirAtividade(Atividade atividade, Context context){
		
		Resposta resposta = new Resposta();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from ATIVIDADES where ID = ?", new String[] {String.valueOf(atividade.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();	

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					ContentValues values = new ContentValues();
					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("ATIVIDADES", values, "ID=?", new String[] {String.valueOf(atividade.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("ATIVIDADES", "ID=?", new String[] {String.valueOf(atividade.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Same exclusion rule for PECUARIA. A flagged row still counts for the species filters in
	 * retornaListaTiposEspecie and for the existence check in inserirPecuaria, since those queries
	 * do not look at OPERACAO.
	 */
	public Resposta excluirPecuaria(Pecuaria pecuaria, Context context){
		
		Resposta resposta = new Resposta();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{		

			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from PECUARIA where ID = ?", new String[] {String.valueOf(pecuaria.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();	

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					ContentValues values = new ContentValues();
					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("PECUARIA", values, "ID=?", new String[] {String.valueOf(pecuaria.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("PECUARIA", "ID=?", new String[] {String.valueOf(pecuaria.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Same exclusion rule for PROPRIEDADE. Crops pointing at the property through SEQPROPRIEDADE
	 * are not touched here.
	 */
	public Resposta excluirPropriedade(Propriedade propriedade, Context context){
		
		Resposta resposta = new Resposta();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{		

			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from PROPRIEDADE "+
		                "where ID = ?", new String[] {String.valueOf(propriedade.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();	

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					ContentValues values = new ContentValues();
					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("PROPRIEDADE", values, "ID=?", new String[] {String.valueOf(propriedade.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("PROPRIEDADE", "ID=?", new String[] {String.valueOf(propriedade.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}

	/**
	 * Same exclusion rule for CULTURA: flag Excluir for null or Atualizar, physical delete
	 * otherwise, and an exception if the ID is not found.
	 */
	public Resposta excluirCultura(Cultura cultura, Context context){
		
		Resposta resposta = new Resposta();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from CULTURA "+
		                "where ID = ?", new String[] {String.valueOf(cultura.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();	

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					ContentValues values = new ContentValues();
					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("CULTURA", values, "ID=?", new String[] {String.valueOf(cultura.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("CULTURA", "ID=?", new String[] {String.valueOf(cultura.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
	
	/**
	 * Same exclusion rule for NEGOCIACOES; flagged rows disappear from both
	 * retornaDadosNegociacoes and retornaDadosFichaVisita because both filter out Excluir.
	 */
	public Resposta excluirNegociacao(Negociacao negociacao, Context context){
		
		Resposta resposta = new Resposta();

		/*
		 * se estiver true carrega a demo 
		 */
		if(PreferenceHelper.isViewDemo(context)){
			resposta.setErro(0);
		} else{	
			db.beginTransaction();

			try {
				Cursor c = db.rawQuery("select OPERACAO from NEGOCIACOES "+
		                "where ID = ?", new String[] {String.valueOf(negociacao.getId())});

				c.moveToFirst();
				String operacao = c.getString(0);
				c.close();	

				if(operacao == null || operacao.trim().equals(OPERACAO_ATUALIZAR)){
					ContentValues values = new ContentValues();
					values.put("OPERACAO", OPERACAO_EXCLUIR);
					int linhasAfetadas = db.update("NEGOCIACOES", values, "ID=?", new String[] {String.valueOf(negociacao.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}
				else {
					int linhasAfetadas = db.delete("NEGOCIACOES", "ID=?", new String[] {String.valueOf(negociacao.getId())});
					resposta = verificaErro(linhasAfetadas, ERRO_EXCLUSAO);
				}

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}
		}
		return resposta;
	}
		
	/**
	 * Finds the smallest number, from 0 upward, that no TPPESSOA 9 agenda uses as CGCCPF, with one
	 * query per candidate. Example: 0, 1 and 2 taken give 3; a table without such agendas gives 0.
	 */
	public static int retornaCgcCpfNovaAgenda(){
		
		int cgcCpf = 0;
		
		boolean naoAchou = false; 
		
		while(!naoAchou){
			
			String sql = "SELECT CGCCPF FROM AGENDAS WHERE CGCCPF = ? AND TPPESSOA = 9 " ;
	        		
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(cgcCpf)});  
	
	        if(c != null && c.getCount() == 0){
			   naoAchou = true;
			} else{
			   cgcCpf ++;
			}
	        c.close();
		}
		return cgcCpf;
	}
	
	/**
	 * Turns an affected-row count into a Resposta: 0 gives erro 1 with msg as the only message,
	 * any other count gives erro 0. Example: an update matching two rows reports success just like
	 * one.
	 */
	public static Resposta verificaErro(int linhasAfetadas, String msg){
		Resposta resposta = new Resposta();
		List<String> listaMensagens = new ArrayList<String>();
		
		if(linhasAfetadas == 0){
	    	resposta.setErro(1);
	    	listaMensagens.add(msg);
	    	resposta.setMensagens(listaMensagens);
		}else{
			resposta.setErro(0);
		}
		return resposta; 
	}
	
	/**
	 * Next ID for a table: the highest ID, plus one, since rows are ordered by ID. It is 0 when
	 * the table is empty or that ID is null. Example: rows with IDs 4, 9, 7 give 10. The table name is concatenated into the SQL because names cannot be bound, so pass
	 * only fixed table names.
	 */
	public static int retornaID(String tabela){
  
  	// The cast makes the order numeric even for IDs stored as text: "9" sorts before "10", whereas
  	// text order would put "10" first and give 10 instead of 11. The last row's value is parsed
  	// with Integer.parseInt, so a non-numeric ID throws NumberFormatException.
  	Cursor c = db.rawQuery("select ID from " + tabela + " order by CAST(ID AS INTEGER)",null);
  	int id = 0;
   
  	if ((c != null) && (c.getCount() > 0)){
  		c.moveToLast();

			if (c.getString(0) != null) {
			   	id = Integer.parseInt(c.getString(0));
			   	id = id + 1;
			}
  	}
		c.close();
		return id;
	}
	
	/**
	 * Unlike retornaID there is no ORDER BY, so the last row in SQLite's return order, not the
	 * highest ID, is taken and incremented; an empty table or a null last ID gives 1 rather than
	 * 0. Example: rows returned with IDs 3, 8, 5 give 6. The table name is concatenated into the
	 * SQL as in retornaID.
	 */
	public int retornaIDFrota(String tabela){
		
		Cursor c = db.rawQuery("select ID from " +
    		 tabela,null);
 	
    	int id = 1;
   
    	if ((c != null) && (c.getCount() > 0)){
            c.moveToLast();

       	    if (c.getString(0) != null){
                id = Integer.parseInt(c.getString(0));         	 
                id = id + 1;
    	        }
    	}
    
      c.close();    
      return id;
    }
	
	/**
	 * Current date as month/day/four-digit year, using the device's default locale and time zone,
	 * unlike the yyyy-MM-dd form stored in DTINCLUSAO.
	 */
	public static String getDateTime(){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd/yyyy");
		
		Date date = new Date();
		return dateFormat.format(date);
	}
}
