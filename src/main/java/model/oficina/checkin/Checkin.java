/*
 * Holds one vehicle check-in record and moves it between JSON, an Android Parcel and plain getters
 * and setters. The record carries the plate, vehicle, owner, consultant, fuel level, mileage,
 * prisma number and colour, requests, checklist items, evidence, an optional client and client
 * vehicle, and start and end dates. There are three ways to build one: the no-argument constructor
 * with defaults, the strict JSON constructor, and the Parcel constructor. There are three ways
 * out: writeToParcel, toJson and toJsonApollo. All JSON paths share the key names in CheckinKeys,
 * and the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package model.oficina.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.checklist.ItemChecklistCategoria;
import model.cliente.Cliente;
import model.oficina.evidencia.Evidencia;
import model.oficina.veiculo.NivelCombustivel;
import model.oficina.veiculo.Veiculo;
import model.oficina.veiculo.VeiculoCheckin;
import model.solicitacao.Solicitacao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ParserHelper;

/**
 * Parcelable, so the record can be passed between Android components; CREATOR rebuilds it through
 * the Parcel constructor.
 */
public class Checkin implements Parcelable {
	
	/**
	 * JSON key names shared by the JSON constructor, toJson and toJsonApollo, so changing a value
	 * renames the key on both the reading and the writing side. Go by the string values: some
	 * constant names do not match the key they hold.
	 */
	private static class CheckinKeys {
		public static final String CODIGO_CHECKIN         = "CodigoCheckin";
		public static final String CODIGO_TIPO_VEICULO    = "CodigoTipoVeiculo";
		public static final String PLACA_VEICULO          = "PlacaVeiculo";
		public static final String VEICULO                = "Veiculo";
		public static final String PROPRIETARIO            = "Proprietario";
		public static final String CODIGO_CONSULTOR       = "CodigoConsultor";
		public static final String NOME_CONSULTOR         = "NomeConsultor";
		public static final String NIVEL_COMBUSTIVEL      = "NivelCombustivel";
		public static final String QUILOMETRAGEM          = "Quilometragem";
		public static final String NUMERO_PRISMA          = "NumeroPrisma";
		public static final String COR_PRISMA             = "CorPrisma";
		public static final String DATA_HORA              = "DataHora";
		public static final String OBSERVACAO             = "Observacao";
		public static final String SOLICITACOES           = "Solicitacoes";
		/**
		 * Despite the constant name, the key is "ItensChecklistCategoria" and holds whole
		 * checklist item objects, not codes.
		 */
		public static final String CODIGOS_ITEM_CHECKLIST_CATEGORIA = "ItensChecklistCategoria";
		public static final String EVIDENCIAS            = "Evidencias";
		public static final String CLIENTE                = "Cliente";
		public static final String VEICULO_CLIENTE                = "VeiculoCliente";
		/**
		 * The key is "CodigoClienteManter" and maps to the int codigoClienteManter, separate from
		 * the Cliente object stored under "Cliente".
		 */
		public static final String CODIGO_CLIENTE = "CodigoClienteManter";
		public static final String CHASSI_MANTER = "ChassiManter";
		public static final String DTA_INICIO = "DtaInicio";
		public static final String DTA_TERMINO = "DtaTermino";
		public static final String CODIGO_AGENDA = "CodigoAgenda";
	}
	
	private int                       codigoCheckin;
	private int                       codigoTipoVeiculo;
	private String                    placaVeiculo;
	private String                    veiculo;
	private String                    proprietario;
	private String                    codigoConsultor;
	private String                    nomeConsultor;
	/**
	 * writeToParcel calls level() on this with no null check, so it must be set before parceling;
	 * the no-argument constructor sets it to EMPTY.
	 */
	private NivelCombustivel          nivelCombustivel;
	/**
	 * Boxed so it can be null. writeToParcel stores null as 0, so after a Parcel round trip a
	 * missing mileage reads back as 0.
	 */
	private Integer                   quilometragem;
	private int                   	  numeroPrisma;
	private String                    corPrisma;
	/**
	 * Kept as the raw JSON string, unlike dtaInicio and dtaTermino, which are parsed into Date
	 * objects.
	 */
	private String                    dataHora;
	private String                    observacao;
	private List<Solicitacao>         solicitacoes;
	/**
	 * Holds full ItemChecklistCategoria objects; toJson serialises them with toJson and
	 * toJsonApollo with toJsonManter.
	 */
	private List<ItemChecklistCategoria>    codigosItemChecklistCategoria;
	private List<Evidencia>           evidencias;
	private VeiculoCheckin veiculoCliente;
	/**
	 * Stays 0 when the JSON has no "CodigoClienteManter" key.
	 */
	private int codigoClienteManter;
	private String chassiManter;
	/**
	 * Null when the JSON key is absent; the Parcel form encodes null with a sentinel long.
	 */
	private Date dtaInicio;
	private Date dtaTermino;
	private String codigoAgenda;
	private Cliente cliente;
	
	/**
	 * Starts every list empty and the fuel level at EMPTY, so writeToParcel, toJson and toString
	 * work on a fresh instance before any setter is called.
	 */
	public Checkin() {
		super();
		
		this.nivelCombustivel           = NivelCombustivel.EMPTY;
		this.solicitacoes               = new ArrayList<Solicitacao>();
		this.codigosItemChecklistCategoria    = new ArrayList<ItemChecklistCategoria>();
		this.evidencias                 = new ArrayList<Evidencia>();
	}
	
	/**
	 * Strict parse: every key checked below except the checklist items, chassis, client code,
	 * client, client vehicle, dates and agenda must be present, or a JSONException names the
	 * missing key. This constructor does not chain to the no-arg one, so fuel level and evidencias
	 * start null, while solicitacoes and codigosItemChecklistCategoria start empty.
	 */
	public Checkin(JSONObject checkinJson) throws Exception {
		// Created before parsing, so a missing or non-array value leaves these lists empty rather
		// than null.
		this.solicitacoes               = new ArrayList<Solicitacao>();
		this.codigosItemChecklistCategoria    = new ArrayList<ItemChecklistCategoria>();
		
		// Each required key is checked with has() before its getX call. getInt and getString can
		// still throw a JSONException when a present value cannot be coerced to the requested
		// type.
		if (!checkinJson.has(CheckinKeys.CODIGO_CHECKIN)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_CHECKIN + "\".");
		}
		this.setCodigoCheckin(checkinJson.getInt(CheckinKeys.CODIGO_CHECKIN));
		
		if (!checkinJson.has(CheckinKeys.CODIGO_TIPO_VEICULO)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_TIPO_VEICULO + "\".");
		}
		this.setCodigoTipoVeiculo(checkinJson.getInt(CheckinKeys.CODIGO_TIPO_VEICULO));
		
		if (!checkinJson.has(CheckinKeys.PLACA_VEICULO)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.PLACA_VEICULO + "\".");
		}
		this.setPlacaVeiculo(checkinJson.getString(CheckinKeys.PLACA_VEICULO));
		
		if (!checkinJson.has(CheckinKeys.VEICULO)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.VEICULO + "\".");
		}
		this.setVeiculo(checkinJson.getString(CheckinKeys.VEICULO));
		
		if (!checkinJson.has(CheckinKeys.PROPRIETARIO)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.PROPRIETARIO + "\".");
		}
		this.setProprietario(checkinJson.getString(CheckinKeys.PROPRIETARIO));
		
		if (!checkinJson.has(CheckinKeys.CODIGO_CONSULTOR)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_CONSULTOR + "\".");
		}
		this.setCodigoConsultor(checkinJson.getString(CheckinKeys.CODIGO_CONSULTOR));
		
		if (!checkinJson.has(CheckinKeys.NOME_CONSULTOR)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.NOME_CONSULTOR + "\".");
		}
		this.setNomeConsultor(checkinJson.getString(CheckinKeys.NOME_CONSULTOR));
		
		if (!checkinJson.has(CheckinKeys.NIVEL_COMBUSTIVEL)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.NIVEL_COMBUSTIVEL + "\".");
		}
		// Read as an int and mapped through the int overload of setNivelCombustivel, which calls
		// NivelCombustivel.fromInt.
		this.setNivelCombustivel(checkinJson.getInt(CheckinKeys.NIVEL_COMBUSTIVEL));
		
		if (!checkinJson.has(CheckinKeys.QUILOMETRAGEM)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.QUILOMETRAGEM + "\".");
		}
		// getInt returns a primitive that is autoboxed, so this constructor never leaves
		// quilometragem null.
		this.setQuilometragem(checkinJson.getInt(CheckinKeys.QUILOMETRAGEM));
		
		if (!checkinJson.has(CheckinKeys.NUMERO_PRISMA)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.NUMERO_PRISMA + "\".");
		}
		this.setNumeroPrisma(checkinJson.getInt(CheckinKeys.NUMERO_PRISMA));
		
		if (!checkinJson.has(CheckinKeys.COR_PRISMA)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.COR_PRISMA + "\".");
		}
		this.setCorPrisma(checkinJson.getString(CheckinKeys.COR_PRISMA));
		
		if (!checkinJson.has(CheckinKeys.DATA_HORA)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.DATA_HORA + "\".");
		}
		this.setDataHora(checkinJson.getString(CheckinKeys.DATA_HORA));
		
		if (!checkinJson.has(CheckinKeys.OBSERVACAO)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.OBSERVACAO + "\".");
		}
		this.setObservacao(checkinJson.getString(CheckinKeys.OBSERVACAO));
		
		// The key is required, but a non-array value such as JSON null is accepted and leaves
		// solicitacoes empty.
		if (!checkinJson.has(CheckinKeys.SOLICITACOES)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.SOLICITACOES + "\".");
		}
		// optJSONArray returns null for a value that is not an array, which is why the null check
		// follows.
		JSONArray solicitacoesJson = checkinJson.optJSONArray(CheckinKeys.SOLICITACOES);
		if (solicitacoesJson != null) {
			this.setSolicitacoes(solicitacoesJson);
		}
		
		// Optional; when absent or not an array, codigosItemChecklistCategoria stays empty.
		if (checkinJson.has(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA)) {
			JSONArray checklistItensJson = checkinJson.optJSONArray(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA);
			if (checklistItensJson != null) {
				this.setCodigosItemChecklistCategoria(checklistItensJson);				
			}			
		}
		
		if (!checkinJson.has(CheckinKeys.EVIDENCIAS)) {
			throw new JSONException("Missing key: \"" + CheckinKeys.EVIDENCIAS + "\".");
		}
		// When the value is not an array, nothing is assigned and evidencias stays null.
		JSONArray evidenciasJson = checkinJson.optJSONArray(CheckinKeys.EVIDENCIAS);
		if (evidenciasJson != null) {
			this.setEvidencias(evidenciasJson);			
		}
		
		// Optional; when absent, chassiManter stays null, and toJson later writes it as an empty
		// string.
		if (checkinJson.has(CheckinKeys.CHASSI_MANTER)) {
			this.setChassiManter(checkinJson.getString(CheckinKeys.CHASSI_MANTER));
		}
		
		// Optional; when absent, codigoClienteManter stays 0.
		if (checkinJson.has(CheckinKeys.CODIGO_CLIENTE)) {
			this.setCodigoClienteManter(checkinJson.getInt(CheckinKeys.CODIGO_CLIENTE));
		}
		
		if (checkinJson.has(CheckinKeys.CLIENTE)) {
			// Passes whatever optJSONObject returns to the Cliente constructor, which is null when
			// the value is not a JSON object.
			this.setCliente(new Cliente(checkinJson.optJSONObject(CheckinKeys.CLIENTE)));
		} else {
			this.setCliente(null);
		}
		
		if (checkinJson.has(CheckinKeys.VEICULO_CLIENTE)) {
			// A present key whose value is not an object leaves veiculoCliente at its default
			// null, the same result as an absent key.
			if (checkinJson.optJSONObject(CheckinKeys.VEICULO_CLIENTE) != null) {				
				this.setVeiculoCliente(new VeiculoCheckin(checkinJson.optJSONObject(CheckinKeys.VEICULO_CLIENTE)));				
			}
		} else {
			this.setVeiculoCliente(null);
		}
		
		if (checkinJson.has(CheckinKeys.DTA_INICIO)) {
			// The pattern is day/month/four-digit year with 24-hour time and seconds, the same
			// pattern toJson and toJsonApollo use to format these dates.
			this.setDtaInicio(ParserHelper.parseDate(checkinJson.getString(CheckinKeys.DTA_INICIO), "dd/MM/yyyy HH:mm:ss"));
		} else {
			this.setDtaInicio(null);
		}
		
		// Same pattern and null-when-absent rule as dtaInicio.
		if (checkinJson.has(CheckinKeys.DTA_TERMINO)) {
			this.setDtaTermino(ParserHelper.parseDate(checkinJson.getString(CheckinKeys.DTA_TERMINO), "dd/MM/yyyy HH:mm:ss"));
		} else {
			this.setDtaTermino(null);
		}
		
		// Optional; when absent, codigoAgenda stays null, and both serialisers then write an empty
		// string.
		if (checkinJson.has(CheckinKeys.CODIGO_AGENDA)) {
			this.setCodigoAgenda(checkinJson.getString(CheckinKeys.CODIGO_AGENDA));
		}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
	 * reordered must change both methods the same way, or later reads pick up the wrong bytes.
	 */
	public Checkin(Parcel in) {
		codigoCheckin           = in.readInt();
		codigoTipoVeiculo       = in.readInt();
		placaVeiculo            = in.readString();
		veiculo                 = in.readString();
		proprietario             = in.readString();
		codigoConsultor         = in.readString();
		nomeConsultor           = in.readString();
		// Restores the enum from the int that writeToParcel stored with level().
		nivelCombustivel        = NivelCombustivel.fromInt(in.readInt());
		// Always non-null after unparceling, because writeToParcel stores a null mileage as 0.
		quilometragem           = in.readInt();
		numeroPrisma            = in.readInt();
		corPrisma               = in.readString();
		dataHora                = in.readString();
		observacao              = in.readString();
		// The lists must exist before readTypedList, which fills the list it is given.
		solicitacoes            = new ArrayList<Solicitacao>();
		codigosItemChecklistCategoria = new ArrayList<ItemChecklistCategoria>();
		evidencias              = new ArrayList<Evidencia>();
		// The three typed lists come back in the order they were written: requests, checklist
		// items, evidence.
		in.readTypedList(solicitacoes, Solicitacao.CREATOR);
		in.readTypedList(codigosItemChecklistCategoria, ItemChecklistCategoria.CREATOR);
		in.readTypedList(evidencias, Evidencia.CREATOR);
		this.chassiManter = in.readString();
		this.codigoClienteManter = in.readInt();
		// readParcelable returns null when writeParcelable was given null, so cliente can be null
		// here.
		this.setCliente((Cliente) in.readParcelable(Cliente.class.getClassLoader()));
		this.setVeiculoCliente((VeiculoCheckin) in.readParcelable(Veiculo.class.getClassLoader()));
		long inicio = in.readLong();
		// Turns the sentinel written by writeToParcel back into null; any other value becomes a
		// Date with those epoch milliseconds.
		this.dtaInicio = inicio != Long.MIN_VALUE ? new Date(inicio) : null;
		long termino = in.readLong();
		this.dtaTermino = termino != Long.MIN_VALUE ? new Date(termino) : null;
		this.codigoAgenda = in.readString();
	}
	
	/**
	 * Required by the Parcelable contract; Android calls createFromParcel to rebuild an instance
	 * and newArray to size typed arrays.
	 */
	public static final Creator<Checkin> CREATOR = new Creator<Checkin>() {
		@Override
		public Checkin createFromParcel(Parcel in) {
			return new Checkin(in);
		}

		@Override
		public Checkin[] newArray(int size) {
			return new Checkin[size];
		}
	};

	public int getCodigoCheckin() {
		return codigoCheckin;
	}
	
	public void setCodigoCheckin(int checkinId) {
		this.codigoCheckin = checkinId;
	}
	
	public int getCodigoTipoVeiculo() {
		return codigoTipoVeiculo;
	}
	
	public void setCodigoTipoVeiculo(int codrodutoId) {
		this.codigoTipoVeiculo = codrodutoId;
	}
	
	public String getPlacaVeiculo() {
		return placaVeiculo;
	}
	
	public void setPlacaVeiculo(String placa) {
		this.placaVeiculo = placa;
	}
	
	public String getVeiculo() {
		return veiculo;
	}
	
	public void setVeiculo(String veiculo) {
		this.veiculo = veiculo;
	}
	
	public String getProprietario() {
		return proprietario;
	}
	
	public void setProprietario(String proprietario) {
		this.proprietario = proprietario;
	}
	
	public String getCodigoConsultor() {
		return codigoConsultor;
	}

	public void setCodigoConsultor(String codigoConsultor) {
		this.codigoConsultor = codigoConsultor;
	}

	public String getNomeConsultor() {
		return nomeConsultor;
	}
	
	public void setNomeConsultor(String nomeConsultor) {
		this.nomeConsultor = nomeConsultor;
	}
	
	public NivelCombustivel getNivelCombustivel() {
		return nivelCombustivel;
	}
	
	public void setNivelCombustivel(NivelCombustivel nivelCombustivel) {
		this.nivelCombustivel = nivelCombustivel;
	}
	
	/**
	 * Can return null for an instance built with the no-argument constructor or given null through
	 * the setter.
	 */
	public Integer getQuilometragem() {
		return quilometragem;
	}
	
	public void setQuilometragem(Integer quilometragem) {
		this.quilometragem = quilometragem;
	}
	
	public int getNumeroPrisma() {
		return numeroPrisma;
	}
	
	public void setNumeroPrisma(int sequencial) {
		this.numeroPrisma = sequencial;
	}
	
	public String getCorPrisma() {
		return corPrisma;
	}
	
	public void setCorPrisma(String corPrisma) {
		this.corPrisma = corPrisma;
	}
	
	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataCriacao) {
		this.dataHora = dataCriacao;
	}
	
	public String getObservacao() {
		return observacao;
	}
	
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	public List<Solicitacao> getSolicitacoes() {
		return solicitacoes;
	}

	public void setSolicitacoes(List<Solicitacao> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public List<ItemChecklistCategoria> getCodigosItemChecklistCategoria() {
		return codigosItemChecklistCategoria;
	}
	
	public void setCodigosItemChecklistCategoria(List<ItemChecklistCategoria> checklistItens) {
		this.codigosItemChecklistCategoria = checklistItens;
	}

	public List<Evidencia> getEvidencias() {
		return evidencias;
	}

	public void setEvidencias(List<Evidencia> evidencias) {
		this.evidencias = evidencias;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public VeiculoCheckin getVeiculoCliente() {
		return veiculoCliente;
	}

	public void setVeiculoCliente(VeiculoCheckin veiculoCliente) {
		this.veiculoCliente = veiculoCliente;
	}

	public int getCodigoClienteManter() {
		return codigoClienteManter;
	}

	public void setCodigoClienteManter(int codigoClienteManter) {
		this.codigoClienteManter = codigoClienteManter;
	}

	public String getChassiManter() {
		return chassiManter;
	}

	public void setChassiManter(String chassiManter) {
		this.chassiManter = chassiManter;
	}

	public Date getDtaInicio() {
		return dtaInicio;
	}

	public void setDtaInicio(Date dtaInicio) {
		this.dtaInicio = dtaInicio;
	}

	public Date getDtaTermino() {
		return dtaTermino;
	}

	public void setDtaTermino(Date dtaTermino) {
		this.dtaTermino = dtaTermino;
	}

	public String getCodigoAgenda() {
		return codigoAgenda;
	}

	public void setCodigoAgenda(String codigoAgenda) {
		this.codigoAgenda = codigoAgenda;
	}

	/**
	 * Overload used by the JSON constructor; converts the numeric level read from JSON or a Parcel
	 * into the enum.
	 */
	public void setNivelCombustivel(int nivelCombustivel) {
		this.nivelCombustivel = NivelCombustivel.fromInt(nivelCombustivel);
	}

	/**
	 * Replaces the list with a new one rather than appending. If an element is not a JSON object,
	 * getJSONObject throws and the field keeps only the items parsed before it.
	 */
	private void setSolicitacoes(JSONArray solicitacoesJson) throws JSONException {
		int length = solicitacoesJson.length();
		this.solicitacoes = new ArrayList<Solicitacao>();
		for (int i = 0; i < length; i++) {
			JSONObject solicitacaoJson = solicitacoesJson.getJSONObject(i);
			solicitacoes.add(new Solicitacao(solicitacaoJson));
		}
	}
	
	/**
	 * Public, unlike the other two JSONArray setters, so callers can reload checklist items from
	 * JSON after construction. Each call discards the previous list.
	 */
	public void setCodigosItemChecklistCategoria(JSONArray checklistItensJson) throws Exception {
		int length = checklistItensJson.length();
		this.codigosItemChecklistCategoria = new ArrayList<ItemChecklistCategoria>();
		for (int i = 0; i < length; i++) {
			JSONObject checklistItemJson = checklistItensJson.getJSONObject(i);
			codigosItemChecklistCategoria.add(new ItemChecklistCategoria(checklistItemJson));
		}
	}

	/**
	 * Same replace-then-fill pattern as setSolicitacoes; exceptions from getJSONObject propagate
	 * to the JSON constructor.
	 */
	private void setEvidencias(JSONArray evidenciasJson) throws JSONException {
		int length = evidenciasJson.length();
		this.evidencias = new ArrayList<Evidencia>();
		for (int i = 0; i < length; i++) {
			JSONObject evidenciaJson = evidenciasJson.getJSONObject(i);
			evidencias.add(new Evidencia(evidenciaJson));
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(codigoCheckin);
		dest.writeInt(codigoTipoVeiculo);
		dest.writeString(placaVeiculo);
		dest.writeString(veiculo);
		dest.writeString(proprietario);
		dest.writeString(codigoConsultor);
		dest.writeString(nomeConsultor);
		// Dereferences nivelCombustivel directly, so parceling needs a non-null fuel level.
		dest.writeInt(nivelCombustivel.level());
		// A null mileage is written as 0 because a Parcel int cannot hold null.
		dest.writeInt(quilometragem != null ? quilometragem : 0);
		dest.writeInt(numeroPrisma);
		dest.writeString(corPrisma);
		dest.writeString(dataHora);
		dest.writeString(observacao);
		// writeTypedList writes each element through its own writeToParcel, matching the
		// readTypedList calls in the Parcel constructor.
		dest.writeTypedList(solicitacoes);
		dest.writeTypedList(codigosItemChecklistCategoria);
		dest.writeTypedList(evidencias);
		dest.writeString(this.chassiManter);
		dest.writeInt(this.codigoClienteManter);
		// writeParcelable stores the class name and then the object, and accepts null, so an
		// absent client or client vehicle survives the round trip as null.
		dest.writeParcelable(this.cliente, flags);
		dest.writeParcelable(this.veiculoCliente, flags);
		// Long.MIN_VALUE marks a missing date
		dest.writeLong(this.dtaInicio != null ? this.dtaInicio.getTime() : Long.MIN_VALUE);
		dest.writeLong(this.dtaTermino != null ? this.dtaTermino.getTime() : Long.MIN_VALUE);
		dest.writeString(this.codigoAgenda);
	}
	
	/**
	 * Builds the full JSON form. Strings for consultant code, prisma colour, observacao, chassi
	 * and agenda are written as an empty string when null. Fuel level becomes 0 when null. Other
	 * fields are passed to put unchanged, and org.json's put removes the key when the value is
	 * null.
	 */
	public JSONObject toJson() throws JSONException {
		
		JSONArray solicitacoesJson = new JSONArray();
		for (Solicitacao solicitacao : solicitacoes) {
			JSONObject solicitacaoJson = solicitacao.toJson();
			solicitacoesJson.put(solicitacaoJson);
		}
		
		JSONArray checklistItensJson = new JSONArray();
		for (ItemChecklistCategoria checklistItem : codigosItemChecklistCategoria) {
			JSONObject checklistItemJson = checklistItem.toJson();
			checklistItensJson.put(checklistItemJson);
		}
		
		JSONArray evidenciasJson = new JSONArray();
		
		JSONObject checkinJson = new JSONObject();
		// codigoClienteManter is written under "CodigoClienteManter", the key the JSON constructor
		// reads it from.
		checkinJson.put(CheckinKeys.CODIGO_CLIENTE, this.codigoClienteManter);
		checkinJson.put(CheckinKeys.CODIGO_CHECKIN,         codigoCheckin);
		checkinJson.put(CheckinKeys.CODIGO_CONSULTOR,      (this.codigoConsultor == null ? "" : this.codigoConsultor));
		checkinJson.put(CheckinKeys.CODIGO_TIPO_VEICULO,    codigoTipoVeiculo);
		checkinJson.put(CheckinKeys.PLACA_VEICULO,          placaVeiculo);
		checkinJson.put(CheckinKeys.VEICULO,                veiculo);
		checkinJson.put(CheckinKeys.PROPRIETARIO,           proprietario);
		checkinJson.put(CheckinKeys.CODIGO_CONSULTOR,       (this.codigoConsultor == null ? "" : this.codigoConsultor));
		checkinJson.put(CheckinKeys.NOME_CONSULTOR,         nomeConsultor);
		// Unlike writeToParcel, this guards a null fuel level and writes 0.
		checkinJson.put(CheckinKeys.NIVEL_COMBUSTIVEL,      (this.nivelCombustivel != null ? this.nivelCombustivel.level() : 0));
		// No null guard, so a null mileage leaves the "Quilometragem" key out of the output.
		checkinJson.put(CheckinKeys.QUILOMETRAGEM,          quilometragem);
		checkinJson.put(CheckinKeys.NUMERO_PRISMA,          numeroPrisma);
		checkinJson.put(CheckinKeys.COR_PRISMA,             (this.corPrisma == null ? "" : corPrisma));
		checkinJson.put(CheckinKeys.DATA_HORA,              dataHora);
		checkinJson.put(CheckinKeys.OBSERVACAO,            (this.observacao == null ? "" : observacao));
		checkinJson.put(CheckinKeys.SOLICITACOES,           solicitacoesJson);
		checkinJson.put(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA, checklistItensJson);
		checkinJson.put(CheckinKeys.CHASSI_MANTER,          (this.chassiManter == null ? "" : this.chassiManter));
		// Formatted with the same pattern the JSON constructor parses, or an empty string when the
		// date is null.
		checkinJson.put(CheckinKeys.DTA_INICIO,             (this.dtaInicio != null ? ParserHelper.parseDate(this.dtaInicio, "dd/MM/yyyy HH:mm:ss") : ""));
		checkinJson.put(CheckinKeys.DTA_TERMINO,            (this.dtaTermino != null ? ParserHelper.parseDate(this.dtaTermino, "dd/MM/yyyy HH:mm:ss") : ""));
		checkinJson.put(CheckinKeys.CODIGO_AGENDA,          (this.codigoAgenda != null ? this.codigoAgenda : ""));
		// A null client vehicle is replaced by a default VeiculoCheckin's JSON, so
		// "VeiculoCliente" is always an object in the output.
		checkinJson.put(CheckinKeys.VEICULO_CLIENTE,        (this.veiculoCliente == null ? new VeiculoCheckin().toJsonObject() : this.veiculoCliente.toJsonObject()));
		
		return checkinJson;
	}
	
	/**
	 * A reduced JSON form. Compared with toJson, it leaves out plate, vehicle, owner, consultant
	 * name, dataHora and chassi. It writes checklist items with toJsonManter, and it writes a null
	 * mileage as 0 instead of dropping the key.
	 */
	public JSONObject toJsonApollo() throws JSONException {
		
		JSONArray solicitacoesJson = new JSONArray();
		for (Solicitacao solicitacao : solicitacoes) {
			JSONObject solicitacaoJson = solicitacao.toJson();
			solicitacoesJson.put(solicitacaoJson);
		}
		
		JSONArray checklistItensJson = new JSONArray();
		for (ItemChecklistCategoria checklistItem : codigosItemChecklistCategoria) {
			// toJsonManter rather than toJson gives each checklist item the other JSON shape.
			JSONObject checklistItemJson = checklistItem.toJsonManter();
			checklistItensJson.put(checklistItemJson);
		}
		
		JSONObject checkinJson = new JSONObject();
		checkinJson.put(CheckinKeys.CODIGO_CLIENTE, this.codigoClienteManter);
		checkinJson.put(CheckinKeys.CODIGO_CHECKIN,         codigoCheckin);
		checkinJson.put(CheckinKeys.CODIGO_CONSULTOR,      (this.codigoConsultor == null ? "" : this.codigoConsultor));
		checkinJson.put(CheckinKeys.CODIGO_TIPO_VEICULO,    codigoTipoVeiculo);
		checkinJson.put(CheckinKeys.NIVEL_COMBUSTIVEL,      (this.nivelCombustivel != null ? this.nivelCombustivel.level() : 0));
		// Guarded here, so "Quilometragem" is always present, with 0 when mileage is null.
		checkinJson.put(CheckinKeys.QUILOMETRAGEM,          (this.quilometragem != null ? quilometragem : 0));
		checkinJson.put(CheckinKeys.NUMERO_PRISMA,          numeroPrisma);
		checkinJson.put(CheckinKeys.COR_PRISMA,             (this.corPrisma == null ? "" : corPrisma));
		checkinJson.put(CheckinKeys.OBSERVACAO,            (this.observacao == null ? "" : observacao));
		checkinJson.put(CheckinKeys.SOLICITACOES,           solicitacoesJson);
		checkinJson.put(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA, checklistItensJson);
		checkinJson.put(CheckinKeys.DTA_INICIO,             (this.dtaInicio != null ? ParserHelper.parseDate(this.dtaInicio, "dd/MM/yyyy HH:mm:ss") : ""));
		checkinJson.put(CheckinKeys.DTA_TERMINO,            (this.dtaTermino != null ? ParserHelper.parseDate(this.dtaTermino, "dd/MM/yyyy HH:mm:ss") : ""));
		checkinJson.put(CheckinKeys.CODIGO_AGENDA,          (this.codigoAgenda != null ? this.codigoAgenda : ""));
		checkinJson.put(CheckinKeys.VEICULO_CLIENTE,        (this.veiculoCliente == null ? new VeiculoCheckin().toJsonObject() : this.veiculoCliente.toJsonObject()));
		
		return checkinJson;
	}
	
	@Override
	public String toString() {
		// Concatenates every field; the lists, client and vehicle are rendered through their own
		// toString, and null values appear as "null".
		return "Checkin [codigoCheckin=" + codigoCheckin
				+ ", codigoTipoVeiculo=" + codigoTipoVeiculo
				+ ", placaVeiculo=" + placaVeiculo + ", veiculo=" + veiculo
				+ ", proprietario=" + proprietario + ", codigoConsultor="
				+ codigoConsultor + ", nomeConsultor=" + nomeConsultor
				+ ", nivelCombustivel=" + nivelCombustivel + ", quilometragem="
				+ quilometragem + ", numeroPrisma=" + numeroPrisma
				+ ", corPrisma=" + corPrisma + ", dataHora="
				+ dataHora + ", observacao=" + observacao + ", solicitacoes="
				+ solicitacoes + ", codigosItemChecklistCategoria="
				+ codigosItemChecklistCategoria + ", evidencias=" + evidencias
				+ ", cliente=" + cliente + ", veiculoCliente=" + veiculoCliente + ", codigoClienteManter=" + codigoClienteManter + ", chassiManter=" + chassiManter 
				+ ", dtaInicio=" + dtaInicio + ", dtaTermino=" + dtaTermino + ", codigoAgenda=" + codigoAgenda  
				+ "]";
	}
}
