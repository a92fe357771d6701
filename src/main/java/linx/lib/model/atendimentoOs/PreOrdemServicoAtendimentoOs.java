/*
 * Models a pre-order opened on the device, passed between screens as a Parcelable and uploaded as
 * a single JSON object. There is no JSON constructor, so every field is filled through setters.
 * The Parcel constructor and writeToParcel copy every scalar field in one fixed order. The
 * diagnostic is outside the parcel, so after unparcelling it is null and must be set again before
 * toJsonObject, which nests it through its own serializer.
 */
package linx.lib.model.atendimentoOs;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pre-OS opened on the device (PREORDEMSERVICO) with its single diagnostic. It travels between
 * the screens as the Parcelable extra "PreOs"; the diagnostic is not parcelled, the detail screen
 * reads it from the local tables.
 */
public class PreOrdemServicoAtendimentoOs implements Parcelable {

	/**
	 * Android rebuilds instances through this creator, which delegates to the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<PreOrdemServicoAtendimentoOs> CREATOR = new Parcelable.Creator<PreOrdemServicoAtendimentoOs>() {
		@Override
		public PreOrdemServicoAtendimentoOs createFromParcel(Parcel in) {
			return new PreOrdemServicoAtendimentoOs(in);
		}

		@Override
		public PreOrdemServicoAtendimentoOs[] newArray(int size) {
			return new PreOrdemServicoAtendimentoOs[size];
		}
	};

	/**
	 * Local id, also uploaded as Id; it is 0 until set.
	 */
	private int id;
	private int codigoFilial;
	private String cliente;
	private String cgcCpf;
	private int tpPessoa;
	private String chassi;
	/**
	 * Has a setter but no getter; it is only parcelled and sent as CodigoUsuario.
	 */
	private int codigoUsuario;
	private String dataAbertura;
	private String modelo;
	private String descrModelo;
	private int anoFabric;
	private int anoModelo;
	/**
	 * Kept as a double in both the parcel and the JSON, so a reading such as 1250.5 survives both
	 * unchanged.
	 */
	private double horimetro;
	private String tipoCombustivel;
	private String corInterna;
	private String corExterna;
	/**
	 * Holds the single diagnostic; it is not parcelled, so it is null after createFromParcel until
	 * setDiagnostico is called.
	 */
	private Diagnostico diagnostico;
	private boolean encerrada;
	private boolean assinada;

	public PreOrdemServicoAtendimentoOs() {}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	protected PreOrdemServicoAtendimentoOs(Parcel in) {
		// Order must match writeToParcel field by field: id, branch, two texts, tpPessoa, chassi,
		// user, date, model pair, years, horimetro, three texts, then the two flags. A mismatch
		// shifts every later value.
		id = in.readInt();
		codigoFilial = in.readInt();
		cliente = in.readString();
		cgcCpf = in.readString();
		tpPessoa = in.readInt();
		chassi = in.readString();
		codigoUsuario = in.readInt();
		dataAbertura = in.readString();
		modelo = in.readString();
		descrModelo = in.readString();
		anoFabric = in.readInt();
		anoModelo = in.readInt();
		// readDouble pairs with writeDouble; reading this as an int would consume the wrong number
		// of bytes and corrupt every field after it.
		horimetro = in.readDouble();
		tipoCombustivel = in.readString();
		corInterna = in.readString();
		corExterna = in.readString();
		// Booleans are one byte each, 1 for true, and any nonzero byte reads back as true.
		encerrada = in.readByte() != 0;
		assinada = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(codigoFilial);
		dest.writeString(cliente);
		dest.writeString(cgcCpf);
		dest.writeInt(tpPessoa);
		dest.writeString(chassi);
		dest.writeInt(codigoUsuario);
		dest.writeString(dataAbertura);
		dest.writeString(modelo);
		dest.writeString(descrModelo);
		dest.writeInt(anoFabric);
		dest.writeInt(anoModelo);
		dest.writeDouble(horimetro);
		dest.writeString(tipoCombustivel);
		dest.writeString(corInterna);
		dest.writeString(corExterna);
		// encerrada and assinada are parcelled but are not part of the upload written by
		// toJsonObject.
		dest.writeByte((byte) (encerrada ? 1 : 0));
		dest.writeByte((byte) (assinada ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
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

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public void setCodigoUsuario(int codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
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

	public double getHorimetro() {
		return horimetro;
	}

	public void setHorimetro(double horimetro) {
		this.horimetro = horimetro;
	}

	public String getTipoCombustivel() {
		return tipoCombustivel;
	}

	public void setTipoCombustivel(String tipoCombustivel) {
		this.tipoCombustivel = tipoCombustivel;
	}

	public String getCorInterna() {
		return corInterna;
	}

	public void setCorInterna(String corInterna) {
		this.corInterna = corInterna;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public void setCorExterna(String corExterna) {
		this.corExterna = corExterna;
	}

	public Diagnostico getDiagnostico() {
		return diagnostico;
	}

	public void setDiagnostico(Diagnostico diagnostico) {
		this.diagnostico = diagnostico;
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

	/**
	 * Body of GRAVAR_PRE_ORDENS_SERVICO. The reply's "IdPreOs" names the Id sent here, which the
	 * app then deletes locally. CodigoUsuario is the agent; null texts are left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Ints and the double are always written, as 0 when unset, while null texts such as an
		// unset colour are dropped by put.
		json.put(PreOrdemServicoKeys.ID, id);
		json.put(PreOrdemServicoKeys.CODIGO_FILIAL, codigoFilial);
		json.put(PreOrdemServicoKeys.CLIENTE, cliente);
		json.put(PreOrdemServicoKeys.CGC_CPF, cgcCpf);
		json.put(PreOrdemServicoKeys.TP_PESSOA, tpPessoa);
		json.put(PreOrdemServicoKeys.CHASSI, chassi);
		json.put(PreOrdemServicoKeys.CODIGO_USUARIO, codigoUsuario);
		json.put(PreOrdemServicoKeys.DATA_ABERTURA, dataAbertura);
		json.put(PreOrdemServicoKeys.MODELO, modelo);
		json.put(PreOrdemServicoKeys.DESCR_MODELO, descrModelo);
		json.put(PreOrdemServicoKeys.ANO_FABRIC, anoFabric);
		json.put(PreOrdemServicoKeys.ANO_MODELO, anoModelo);
		// put with a double throws JSONException for NaN or infinity, which aborts the whole body.
		json.put(PreOrdemServicoKeys.HORIMETRO, horimetro);
		json.put(PreOrdemServicoKeys.TIPO_COMBUSTIVEL, tipoCombustivel);
		json.put(PreOrdemServicoKeys.COR_INTERNA, corInterna);
		json.put(PreOrdemServicoKeys.COR_EXTERNA, corExterna);
		// Nested as a single object, not an array; diagnostico must be non-null here, and its own
		// serializer adds its time fields, parts and services.
		json.put(PreOrdemServicoKeys.DIAGNOSTICO, diagnostico.toJsonObject());
		return json;
	}

	/**
	 * Keys for the upload only; nothing in this class reads them back from JSON.
	 */
	private static class PreOrdemServicoKeys {
		private static final String ID = "Id";
		private static final String CODIGO_FILIAL = "CodigoFilial";
		private static final String CLIENTE = "Cliente";
		private static final String CGC_CPF = "CgcCpf";
		private static final String TP_PESSOA = "TpPessoa";
		private static final String CHASSI = "Chassi";
		private static final String CODIGO_USUARIO = "CodigoUsuario";
		private static final String DATA_ABERTURA = "DataAbertura";
		private static final String MODELO = "Modelo";
		private static final String DESCR_MODELO = "DescrModelo";
		private static final String ANO_FABRIC = "AnoFabric";
		private static final String ANO_MODELO = "AnoModelo";
		private static final String HORIMETRO = "Horimetro";
		private static final String TIPO_COMBUSTIVEL = "TipoCombustivel";
		private static final String COR_INTERNA = "CorInterna";
		private static final String COR_EXTERNA = "CorExterna";
		private static final String DIAGNOSTICO = "Diagnostico";
	}
}
