/*
 * Check-in customer mapped by Gson under PascalCase keys, some of which also accept alternate
 * spellings, and also passed between Android components as a Parcelable. toJson writes the fields
 * with a fresh Gson, and Companion.fromJson reads them back. The two methods agree because both
 * use the same SerializedName keys and the same DateSerializer for the birth date. The Parcel
 * constructor and writeToParcel form a second, independent format that must stay in step field by
 * field.
 */
package br.linx.dmscore.model.checkin.buscarClienteCheckin;

import android.os.Parcel;
import android.os.Parcelable;

import br.linx.dmscore.util.serializers.DateSerializer;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Cliente do check-in, como o DMS o devolve na busca por CPF/CNPJ (Gson, chaves PascalCase).
 * Companion.fromJson / toJson convertem de e para o texto JSON.
 */
public class Cliente implements Parcelable {

	/**
	 * Single shared instance, so Java callers write Cliente.Companion.fromJson(...), the same call
	 * shape a Kotlin companion object gives.
	 */
	public static final Companion Companion = new Companion();
	@SerializedName("CodigoCliente")
	private Integer codigoCliente;
	@SerializedName("NomeCliente")
	private String nomeCliente;
	@SerializedName("Sexo")
	private String sexo;
	/**
	 * Gson reads this field from CpfCNPJ, CgcCpf or Cgccpf. If several appear, the one read last
	 * wins. Output always uses CpfCNPJ.
	 */
	@SerializedName(value = "CpfCNPJ", alternate = {"CgcCpf", "Cgccpf"})
	private String cpfCNPJ;
	@SerializedName("Telefone")
	private String telefone;
	@SerializedName("DDDTelefone")
	private String dddTelefone;
	@SerializedName("Celular")
	private String celular;
	@SerializedName("DDDCelular")
	private String dddCelular;
	@SerializedName("Comercial")
	private String comercial;
	@SerializedName("Ramal")
	private Integer ramal;
	@SerializedName("Email")
	private String email;
	@SerializedName("Endereco")
	private String endereco;
	@SerializedName("Cidade")
	private String cidade;
	@SerializedName("Complemento")
	private String complemento;
	@SerializedName("Estado")
	private String estado;
	@SerializedName("Consultor")
	private String consultor;
	/**
	 * Primitive int, so a missing or null key leaves 0. The same holds for formaContato.
	 */
	@SerializedName("NroNegocio")
	private int nroNegocio;
	@SerializedName("ClienteMarca")
	private String clienteMarca;
	@SerializedName("Cep")
	private String cep;
	/**
	 * Gson hands this field to DateSerializer instead of using its default Date handling.
	 */
	@SerializedName("DataNascimento")
	@JsonAdapter(DateSerializer.class)
	private Date dataNascimento;
	@SerializedName("Bairro")
	private String bairro;
	@SerializedName("FormaContato")
	private int formaContato;
	/**
	 * Accepts Tppessoa as an alternate key on input and always writes TpPessoa.
	 */
	@SerializedName(value = "TpPessoa", alternate = {"Tppessoa"})
	private String tpPessoa;
	@SerializedName("TipoVia")
	private String tipoVia;
	/**
	 * A missing key leaves false.
	 */
	@SerializedName("Checkin")
	private boolean checkin;
	/**
	 * Gson does not call this constructor. The class has no no-arg constructor, so Gson allocates
	 * instances without running any constructor, and parsed objects get their values only from
	 * JSON keys.
	 */
	public Cliente(Integer codigoCliente, String nomeCliente, String sexo, String cpfCNPJ, String telefone, String dddTelefone, String celular, String dddCelular, String comercial, Integer ramal, String email, String endereco, String cidade, String complemento, String estado, String consultor, int nroNegocio, String clienteMarca, String cep, Date dataNascimento, String bairro, int formaContato, String tpPessoa, String tipoVia, boolean checkin) {
		this.codigoCliente = codigoCliente;
		this.nomeCliente = nomeCliente;
		this.sexo = sexo;
		this.cpfCNPJ = cpfCNPJ;
		this.telefone = telefone;
		this.dddTelefone = dddTelefone;
		this.celular = celular;
		this.dddCelular = dddCelular;
		this.comercial = comercial;
		this.ramal = ramal;
		this.email = email;
		this.endereco = endereco;
		this.cidade = cidade;
		this.complemento = complemento;
		this.estado = estado;
		this.consultor = consultor;
		this.nroNegocio = nroNegocio;
		this.clienteMarca = clienteMarca;
		this.cep = cep;
		this.dataNascimento = dataNascimento;
		this.bairro = bairro;
		this.formaContato = formaContato;
		this.tpPessoa = tpPessoa;
		this.tipoVia = tipoVia;
		this.checkin = checkin;
	}

	public Integer getCodigoCliente() {
		return codigoCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getSexo() {
		return sexo;
	}

	public String getCpfCNPJ() {
		return cpfCNPJ;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getdddTelefone() {
		return dddTelefone;
	}

	public String getCelular() {
		return celular;
	}

	public String getdddCelular() {
		return dddCelular;
	}

	public String getComercial() {
		return comercial;
	}

	public Integer getRamal() {
		return ramal;
	}

	public String getEmail() {
		return email;
	}

	public String getEndereco() {
		return endereco;
	}

	public String getCidade() {
		return cidade;
	}

	public String getComplemento() {
		return complemento;
	}

	public String getEstado() {
		return estado;
	}

	public String getConsultor() {
		return consultor;
	}

	public int getNroNegocio() {
		return nroNegocio;
	}

	public String getClienteMarca() {
		return clienteMarca;
	}

	public String getCep() {
		return cep;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public String getBairro() {
		return bairro;
	}

	public int getFormaContato() {
		return formaContato;
	}

	public String getTpPessoa() {
		return tpPessoa;
	}

	public String getTipoVia() {
		return tipoVia;
	}

	public boolean isCheckin() {
		return checkin;
	}

	/**
	 * Grava o CPF/CNPJ já completado com zeros; é o mesmo campo que getCpfCNPJ lê.
	 */
	public void setCgcCpf(String cgcCpf) {
		this.cpfCNPJ = cgcCpf;
	}

	public String toJson() {
		// A new Gson is built per call. Null fields are left out, as with any default Gson. Keys
		// come from SerializedName, so the alternate spellings are never written.
		return new Gson().toJson(this);
	}

	/**
	 * Conversões a partir do texto JSON, no estilo do objeto companheiro.
	 */
	public static final class Companion {

		private Companion() {
		}

		/**
		 * Texto nulo, vazio ou "null" dá null.
		 */
		public Cliente fromJson(String json) {
			// Only null and blank text are caught here. The literal "null" goes on to Gson, which
			// parses it as a JSON null. Malformed text makes Gson throw JsonSyntaxException.
			if (json == null || json.trim().isEmpty()) return null;
			return new Gson().fromJson(json, Cliente.class);
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field means
	 * changing both methods the same way, or every later field is read from the wrong position.
	 */
	protected Cliente(Parcel in) {
		// readValue pairs with writeValue, which stores a type tag, so a null Integer comes back
		// null. The same applies to ramal.
		this.codigoCliente = (Integer) in.readValue(Integer.class.getClassLoader());
		this.nomeCliente = in.readString();
		this.sexo = in.readString();
		this.cpfCNPJ = in.readString();
		this.telefone = in.readString();
		this.dddTelefone = in.readString();
		this.celular = in.readString();
		this.dddCelular = in.readString();
		this.comercial = in.readString();
		this.ramal = (Integer) in.readValue(Integer.class.getClassLoader());
		this.email = in.readString();
		this.endereco = in.readString();
		this.cidade = in.readString();
		this.complemento = in.readString();
		this.estado = in.readString();
		this.consultor = in.readString();
		this.nroNegocio = in.readInt();
		this.clienteMarca = in.readString();
		this.cep = in.readString();
		// writeToParcel stores -1 when there is no date; any other value is epoch milliseconds.
		long dataNascimento_ = in.readLong();
		this.dataNascimento = dataNascimento_ == -1 ? null : new Date(dataNascimento_);
		this.bairro = in.readString();
		this.formaContato = in.readInt();
		this.tpPessoa = in.readString();
		this.tipoVia = in.readString();
		// The boolean travels as int 1 or 0, matching writeInt in writeToParcel.
		this.checkin = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(codigoCliente);
		dest.writeString(nomeCliente);
		dest.writeString(sexo);
		dest.writeString(cpfCNPJ);
		dest.writeString(telefone);
		dest.writeString(dddTelefone);
		dest.writeString(celular);
		dest.writeString(dddCelular);
		dest.writeString(comercial);
		dest.writeValue(ramal);
		dest.writeString(email);
		dest.writeString(endereco);
		dest.writeString(cidade);
		dest.writeString(complemento);
		dest.writeString(estado);
		dest.writeString(consultor);
		dest.writeInt(nroNegocio);
		dest.writeString(clienteMarca);
		dest.writeString(cep);
		dest.writeLong(dataNascimento != null ? dataNascimento.getTime() : -1);
		dest.writeString(bairro);
		dest.writeInt(formaContato);
		dest.writeString(tpPessoa);
		dest.writeString(tipoVia);
		dest.writeInt(checkin ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by name when unparcelling. createFromParcel delegates to
	 * the protected Parcel constructor.
	 */
	public static final Creator<Cliente> CREATOR = new Creator<Cliente>() {
		@Override
		public Cliente createFromParcel(Parcel in) {
			return new Cliente(in);
		}

		@Override
		public Cliente[] newArray(int size) {
			return new Cliente[size];
		}
	};
}
