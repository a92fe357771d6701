/*
 * Serves both as a catalog row parsed from JSON and as an inspection budget filled through
 * setters, passed between screens as a Parcel and serialized for MANTER_INSPECAO. The JSON
 * constructor fills only the model, symptom, symptom description, service id and plan value.
 * toJsonObject writes the budget fields plus the categories, each expanded by
 * InspecaoCategoria.toJsonObject and then InspecaoItem.toJsonObject. The Parcel writer and the
 * Parcel constructor must list the same fields in the same order.
 */
package linx.lib.model.inspecao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two uses share this class. As a catalog row (one element of "PlanosManutencao", kept in
 * PLANOMANUTENCAO) it links a model and a symptom to a service with the plan value. As an
 * inspection budget (INSPECAOORCAMENTOS + INSPECAOCLIENTE) it holds the client, the dates and the
 * checked categories; it travels between the screens as the Parcelable extra "planoManutencao",
 * without the categories, which the budget screen reads again from the local tables.
 */
public class PlanoManutencao implements Parcelable {

	/**
	 * CREATOR is the static field the Parcelable contract requires for rebuilding instances; it
	 * delegates to the protected Parcel constructor, and newArray only allocates an empty array of
	 * the requested size.
	 */
	public static final Parcelable.Creator<PlanoManutencao> CREATOR = new Parcelable.Creator<PlanoManutencao>() {
		@Override
		public PlanoManutencao createFromParcel(Parcel in) {
			return new PlanoManutencao(in);
		}

		@Override
		public PlanoManutencao[] newArray(int size) {
			return new PlanoManutencao[size];
		}
	};

	private int id;
	private String nome;
	private String email;
	private String modelo;
	private String propriedade;
	private String dataInicio;
	private String dataFim;
	private String cgcCpf;
	private int tpPessoa;
	private String idAgente;
	private String dataInicioContrato;
	private String dataFimContrato;
	private int codigoFilial;
	/**
	 * Starts empty so that toJsonObject can loop over a budget that never got categories; that
	 * loop has no null check, so this list must not be set to null.
	 */
	private List<InspecaoCategoria> listaItensInspecao = new ArrayList<InspecaoCategoria>();
	private String sintoma;
	private String descrSintoma;
	/**
	 * Kept as text, unlike the int idServico of InspecaoItem, and toJsonObject does not send it.
	 */
	private String idServico;
	private double valorPlano;

	/**
	 * Used for budgets filled through setters: strings start null, numbers start at 0 and the
	 * category list starts empty.
	 */
	public PlanoManutencao() {}

	/**
	 * Reads a catalog row; all five keys are required and checked in this order.
	 */
	public PlanoManutencao(JSONObject json) throws JSONException {
		// Each key is tested with has before it is read, so the error names the key, and the first
		// missing key in this order is the one reported; a row lacking both Sintoma and ValorPlano
		// reports Sintoma.
		if (!json.has(PlanoManutencaoKeys.MODELO))
			throw new JSONException("Missing key: \"" + PlanoManutencaoKeys.MODELO + "\".");
		setModelo(json.getString(PlanoManutencaoKeys.MODELO));

		if (!json.has(PlanoManutencaoKeys.SINTOMA))
			throw new JSONException("Missing key: \"" + PlanoManutencaoKeys.SINTOMA + "\".");
		setSintoma(json.getString(PlanoManutencaoKeys.SINTOMA));

		if (!json.has(PlanoManutencaoKeys.DESCR_SINTOMA))
			throw new JSONException("Missing key: \"" + PlanoManutencaoKeys.DESCR_SINTOMA + "\".");
		descrSintoma = json.getString(PlanoManutencaoKeys.DESCR_SINTOMA);

		if (!json.has(PlanoManutencaoKeys.ID_SERVICO))
			throw new JSONException("Missing key: \"" + PlanoManutencaoKeys.ID_SERVICO + "\".");
		setIdServico(json.getString(PlanoManutencaoKeys.ID_SERVICO));

		if (!json.has(PlanoManutencaoKeys.VALOR_PLANO))
			throw new JSONException("Missing key: \"" + PlanoManutencaoKeys.VALOR_PLANO + "\".");
		// getDouble accepts a JSON number or a numeric string, and any other value throws
		// JSONException.
		setValorPlano(json.getDouble(PlanoManutencaoKeys.VALOR_PLANO));
	}

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	protected PlanoManutencao(Parcel in) {
		id = in.readInt();
		nome = in.readString();
		email = in.readString();
		modelo = in.readString();
		propriedade = in.readString();
		dataInicio = in.readString();
		dataFim = in.readString();
		cgcCpf = in.readString();
		tpPessoa = in.readInt();
		idAgente = in.readString();
		dataInicioContrato = in.readString();
		dataFimContrato = in.readString();
		codigoFilial = in.readInt();
		sintoma = in.readString();
		descrSintoma = in.readString();
		idServico = in.readString();
		valorPlano = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries positions, not field names. The sequence here (an int, seven strings,
		// an int, three strings, an int, three strings and a double) is what the Parcel
		// constructor reads back, so adding or moving a field means changing both places the same
		// way.
		dest.writeInt(id);
		dest.writeString(nome);
		dest.writeString(email);
		dest.writeString(modelo);
		dest.writeString(propriedade);
		dest.writeString(dataInicio);
		dest.writeString(dataFim);
		dest.writeString(cgcCpf);
		dest.writeInt(tpPessoa);
		dest.writeString(idAgente);
		dest.writeString(dataInicioContrato);
		dest.writeString(dataFimContrato);
		dest.writeInt(codigoFilial);
		dest.writeString(sintoma);
		dest.writeString(descrSintoma);
		dest.writeString(idServico);
		dest.writeDouble(valorPlano);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getPropriedade() {
		return propriedade;
	}

	public void setPropriedade(String propriedade) {
		this.propriedade = propriedade;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(String dataInicio) {
		this.dataInicio = dataInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public void setDataFim(String dataFim) {
		this.dataFim = dataFim;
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

	public String getIdAgente() {
		return idAgente;
	}

	public void setIdAgente(String idAgente) {
		this.idAgente = idAgente;
	}

	public String getDataInicioContrato() {
		return dataInicioContrato;
	}

	public void setDataInicioContrato(String dataInicioContrato) {
		this.dataInicioContrato = dataInicioContrato;
	}

	public String getDataFimContrato() {
		return dataFimContrato;
	}

	public void setDataFimContrato(String dataFimContrato) {
		this.dataFimContrato = dataFimContrato;
	}

	/**
	 * codigoFilial has no getter, so only writeToParcel and toJsonObject read it.
	 */
	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public List<InspecaoCategoria> getListaItensInspecao() {
		return listaItensInspecao;
	}

	public void setListaItensInspecao(List<InspecaoCategoria> listaItensInspecao) {
		this.listaItensInspecao = listaItensInspecao;
	}

	public String getSintoma() {
		return sintoma;
	}

	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}

	public String getDescrSintoma() {
		return descrSintoma;
	}

	public String getIdServico() {
		return idServico;
	}

	public void setIdServico(String idServico) {
		this.idServico = idServico;
	}

	public double getValorPlano() {
		return valorPlano;
	}

	public void setValorPlano(double valorPlano) {
		this.valorPlano = valorPlano;
	}

	/**
	 * The budget as sent inside MANTER_INSPECAO: client, dates, branch and the categories with
	 * their items. Null texts are left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Id, TpPessoa and CodigoFilial are ints, so their keys are always present, written as 0
		// when never set.
		json.put(PlanoManutencaoKeys.ID, id);
		json.put(PlanoManutencaoKeys.ID_AGENTE, idAgente);
		// The catalog-only fields sintoma, descrSintoma, idServico and valorPlano are not written,
		// and modelo is the only field both uses share.
		json.put(PlanoManutencaoKeys.MODELO, modelo);
		json.put(PlanoManutencaoKeys.DATA_INICIO_CONTRATO, dataInicioContrato);
		json.put(PlanoManutencaoKeys.DATA_FIM_CONTRATO, dataFimContrato);
		json.put(PlanoManutencaoKeys.CGC_CPF, cgcCpf);
		json.put(PlanoManutencaoKeys.TP_PESSOA, tpPessoa);
		json.put(PlanoManutencaoKeys.EMAIL, email);
		json.put(PlanoManutencaoKeys.PROPRIEDADE, propriedade);
		json.put(PlanoManutencaoKeys.NOME, nome);
		json.put(PlanoManutencaoKeys.DATA_INICIO, dataInicio);
		json.put(PlanoManutencaoKeys.DATA_FIM, dataFim);
		json.put(PlanoManutencaoKeys.CODIGO_FILIAL, codigoFilial);

		// Categories are written in list order, and an empty list still yields an empty Categorias
		// array rather than a missing key.
		JSONArray jsonCategorias = new JSONArray();
		for (InspecaoCategoria categoria : listaItensInspecao)
			jsonCategorias.put(categoria.toJsonObject());
		json.put(PlanoManutencaoKeys.CATEGORIAS, jsonCategorias);
		return json;
	}

	/**
	 * The catalog reader and the budget writer both use these keys. Modelo is read and written
	 * under the same key, and the last four are read only by the JSON constructor.
	 */
	private static class PlanoManutencaoKeys {
		private static final String ID = "Id";
		private static final String ID_AGENTE = "IdAgente";
		private static final String MODELO = "Modelo";
		private static final String DATA_INICIO_CONTRATO = "DataInicioContrato";
		private static final String DATA_FIM_CONTRATO = "DataFimContrato";
		private static final String CGC_CPF = "CgcCpf";
		private static final String TP_PESSOA = "TpPessoa";
		private static final String EMAIL = "Email";
		private static final String PROPRIEDADE = "Propriedade";
		private static final String NOME = "Nome";
		private static final String DATA_INICIO = "DataInicio";
		private static final String DATA_FIM = "DataFim";
		private static final String CODIGO_FILIAL = "CodigoFilial";
		private static final String CATEGORIAS = "Categorias";
		private static final String SINTOMA = "Sintoma";
		private static final String DESCR_SINTOMA = "DescrSintoma";
		private static final String ID_SERVICO = "IdServico";
		private static final String VALOR_PLANO = "ValorPlano";
	}
}
