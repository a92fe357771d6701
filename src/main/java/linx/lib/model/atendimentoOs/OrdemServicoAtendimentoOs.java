/*
 * Represents a service order in three forms: built from the server's JSON, passed between Android
 * screens as a Parcelable, and written back as an upload body. The JSON constructor fills the
 * descriptive fields and the diagnostic tree. The local id, the closed and signed flags and the
 * branch and user codes are not in that JSON and come through the setters. writeToParcel and the
 * Parcel constructor must list the same fields in the same order. toJsonObject sends only the
 * identifying keys, the branch, the user and the diagnostics.
 */
package linx.lib.model.atendimentoOs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service order to be worked on by the agent, loaded with CARREGAR_ORDENS_SERVICO and kept in
 * ORDENSSERVICO. It travels between the screens as the Parcelable extra "OrdemServico"; the
 * diagnostics are not parcelled, the detail screen reads them from the local tables.
 */
public class OrdemServicoAtendimentoOs implements Parcelable {

	/**
	 * Android rebuilds instances through this creator; createFromParcel delegates to the protected
	 * Parcel constructor and newArray only allocates the array.
	 */
	public static final Parcelable.Creator<OrdemServicoAtendimentoOs> CREATOR = new Parcelable.Creator<OrdemServicoAtendimentoOs>() {
		@Override
		public OrdemServicoAtendimentoOs createFromParcel(Parcel in) {
			return new OrdemServicoAtendimentoOs(in);
		}

		@Override
		public OrdemServicoAtendimentoOs[] newArray(int size) {
			return new OrdemServicoAtendimentoOs[size];
		}
	};

	/**
	 * Local row id; it is not in the server JSON, stays 0 until set, and is parcelled but never
	 * uploaded.
	 */
	private int id;
	/**
	 * Numeric text: the DAO parses it with Integer.parseInt.
	 */
	private String idOsCapa;
	private String ordemServ;
	private String cliente;
	private String chassi;
	private String cgcCpf;
	private int tpPessoa;
	private String dataAbertura;
	private String modelo;
	private String descrModelo;
	private int anoFabric;
	private int anoModelo;
	private boolean encerrada;
	private boolean assinada;
	/**
	 * codigoFilial and codigoUsuario have setters but no getters; they are parcelled and written
	 * as CodigoFilial and CodigoUsuario, and are sent as 0 when never set.
	 */
	private int codigoFilial;
	private int codigoUsuario;
	/**
	 * Starts as an empty list and is still empty after unparcelling, because the Parcel
	 * constructor does not touch it; the JSON constructor appends one Diagnostico per array
	 * element.
	 */
	private List<Diagnostico> diagnosticos = new ArrayList<Diagnostico>();

	public OrdemServicoAtendimentoOs() {}

	/**
	 * Reads one element of "OrdensServico"; every key is required. Texts go through getString, so a
	 * JSON null arrives as "null" (the DAO stores it as SQL NULL) and never as Java null. Only
	 * DataAbertura ("dd/MM/yyyy") keeps a JSON null as null, which the DAO stores as NULL.
	 */
	public OrdemServicoAtendimentoOs(JSONObject json) throws JSONException {
		// Each key is checked before it is read, so a missing field is reported by its own name,
		// and the first absent key aborts the whole order.
		if (!json.has(OrdemServicoKeys.ID_OS_CAPA))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.ID_OS_CAPA + "\".");
		setIdOsCapa(json.getString(OrdemServicoKeys.ID_OS_CAPA));

		if (!json.has(OrdemServicoKeys.ORDEM_SERV))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.ORDEM_SERV + "\".");
		setOrdemServ(json.getString(OrdemServicoKeys.ORDEM_SERV));

		if (!json.has(OrdemServicoKeys.CLIENTE))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.CLIENTE + "\".");
		setCliente(json.getString(OrdemServicoKeys.CLIENTE));

		if (!json.has(OrdemServicoKeys.CHASSI))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.CHASSI + "\".");
		setChassi(json.getString(OrdemServicoKeys.CHASSI));

		if (!json.has(OrdemServicoKeys.CGC_CPF))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.CGC_CPF + "\".");
		setCgcCpf(json.getString(OrdemServicoKeys.CGC_CPF));

		if (!json.has(OrdemServicoKeys.TP_PESSOA))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.TP_PESSOA + "\".");
		// TpPessoa, AnoFabric and AnoModelo go through getInt, which throws when the value is not
		// numeric, a JSON null included.
		setTpPessoa(json.getInt(OrdemServicoKeys.TP_PESSOA));

		if (!json.has(OrdemServicoKeys.DATA_ABERTURA))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.DATA_ABERTURA + "\".");
		setDataAbertura(json.isNull(OrdemServicoKeys.DATA_ABERTURA) ? null : json.getString(OrdemServicoKeys.DATA_ABERTURA));

		if (!json.has(OrdemServicoKeys.MODELO))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.MODELO + "\".");
		setModelo(json.getString(OrdemServicoKeys.MODELO));

		if (!json.has(OrdemServicoKeys.DESCR_MODELO))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.DESCR_MODELO + "\".");
		setDescrModelo(json.getString(OrdemServicoKeys.DESCR_MODELO));

		if (!json.has(OrdemServicoKeys.ANO_FABRIC))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.ANO_FABRIC + "\".");
		setAnoFabric(json.getInt(OrdemServicoKeys.ANO_FABRIC));

		if (!json.has(OrdemServicoKeys.ANO_MODELO))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.ANO_MODELO + "\".");
		setAnoModelo(json.getInt(OrdemServicoKeys.ANO_MODELO));

		if (!json.has(OrdemServicoKeys.DIAGNOSTICOS))
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.DIAGNOSTICOS + "\".");
		// An empty Diagnosticos array is valid; a malformed diagnostic, or a malformed part or
		// service inside one, makes this constructor throw.
		JSONArray jsonDiagnosticos = json.getJSONArray(OrdemServicoKeys.DIAGNOSTICOS);
		for (int i = 0; i < jsonDiagnosticos.length(); i++)
			diagnosticos.add(new Diagnostico(jsonDiagnosticos.getJSONObject(i)));
	}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	protected OrdemServicoAtendimentoOs(Parcel in) {
		// For example, writeToParcel emits the int id and then the five strings from idOsCapa to
		// cgcCpf; reading them in any other order would shift every later value, so a new field
		// has to go at the same position in both methods.
		id = in.readInt();
		idOsCapa = in.readString();
		ordemServ = in.readString();
		cliente = in.readString();
		chassi = in.readString();
		cgcCpf = in.readString();
		tpPessoa = in.readInt();
		dataAbertura = in.readString();
		modelo = in.readString();
		descrModelo = in.readString();
		anoFabric = in.readInt();
		anoModelo = in.readInt();
		// Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		encerrada = in.readByte() != 0;
		assinada = in.readByte() != 0;
		codigoFilial = in.readInt();
		codigoUsuario = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(idOsCapa);
		dest.writeString(ordemServ);
		dest.writeString(cliente);
		dest.writeString(chassi);
		dest.writeString(cgcCpf);
		dest.writeInt(tpPessoa);
		// Parcel.writeString accepts null, so a null dataAbertura comes back as null after the
		// round trip.
		dest.writeString(dataAbertura);
		dest.writeString(modelo);
		dest.writeString(descrModelo);
		dest.writeInt(anoFabric);
		dest.writeInt(anoModelo);
		dest.writeByte((byte) (encerrada ? 1 : 0));
		dest.writeByte((byte) (assinada ? 1 : 0));
		dest.writeInt(codigoFilial);
		dest.writeInt(codigoUsuario);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdOsCapa() {
		return idOsCapa;
	}

	public void setIdOsCapa(String idOsCapa) {
		this.idOsCapa = idOsCapa;
	}

	public String getOrdemServ() {
		return ordemServ;
	}

	public void setOrdemServ(String ordemServ) {
		this.ordemServ = ordemServ;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public String getCgcCpf() {
		return cgcCpf;
	}

	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public int getTpPessoa() {
		return tpPessoa;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}

	public String getDataAbertura() {
		return dataAbertura;
	}

	public void setDataAbertura(String dataAbertura) {
		this.dataAbertura = dataAbertura;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getDescrModelo() {
		return descrModelo;
	}

	public void setDescrModelo(String descrModelo) {
		this.descrModelo = descrModelo;
	}

	public int getAnoFabric() {
		return anoFabric;
	}

	public void setAnoFabric(int anoFabric) {
		this.anoFabric = anoFabric;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	public boolean isEncerrada() {
		return encerrada;
	}

	public void setEncerrada(boolean encerrada) {
		this.encerrada = encerrada;
	}

	public boolean isAssinada() {
		return assinada;
	}

	public void setAssinada(boolean assinada) {
		this.assinada = assinada;
	}

	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public void setCodigoUsuario(int codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public List<Diagnostico> getDiagnosticos() {
		return diagnosticos;
	}

	public void setDiagnosticos(List<Diagnostico> diagnosticos) {
		this.diagnosticos = diagnosticos;
	}

	/**
	 * Body of GRAVAR_ORDENS_SERVICO: the OS keys, the branch and user that send it, and the
	 * diagnostics with their parts and timed services.
	 */
	public JSONObject toJsonObject() throws JSONException {
		// Only these keys are sent; the descriptive fields read from the server, such as client,
		// chassis, model and years, are left out of the upload.
		JSONObject json = new JSONObject();
		// A null idOsCapa or ordemServ is dropped by put, while the int codes are always written,
		// as 0 when unset.
		json.put(OrdemServicoKeys.ID_OS_CAPA, idOsCapa);
		json.put(OrdemServicoKeys.ORDEM_SERV, ordemServ);
		json.put(OrdemServicoKeys.CODIGO_FILIAL, codigoFilial);
		json.put(OrdemServicoKeys.CODIGO_USUARIO, codigoUsuario);

		// Diagnosticos is always present, as an empty array when the list is empty.
		JSONArray jsonDiagnosticos = new JSONArray();
		for (Diagnostico diagnostico : diagnosticos)
			jsonDiagnosticos.put(diagnostico.toJsonObject());
		json.put(OrdemServicoKeys.DIAGNOSTICOS, jsonDiagnosticos);
		return json;
	}

	/**
	 * Key names for both directions: CodigoFilial and CodigoUsuario are only written, Cliente
	 * through AnoModelo are only read, and IdOsCapa, OrdemServ and Diagnosticos are both read and
	 * written.
	 */
	private static class OrdemServicoKeys {
		private static final String ID_OS_CAPA = "IdOsCapa";
		private static final String ORDEM_SERV = "OrdemServ";
		private static final String CLIENTE = "Cliente";
		private static final String CHASSI = "Chassi";
		private static final String CGC_CPF = "CgcCpf";
		private static final String TP_PESSOA = "TpPessoa";
		private static final String DATA_ABERTURA = "DataAbertura";
		private static final String MODELO = "Modelo";
		private static final String DESCR_MODELO = "DescrModelo";
		private static final String ANO_FABRIC = "AnoFabric";
		private static final String ANO_MODELO = "AnoModelo";
		private static final String CODIGO_FILIAL = "CodigoFilial";
		private static final String CODIGO_USUARIO = "CodigoUsuario";
		private static final String DIAGNOSTICOS = "Diagnosticos";
	}
}
