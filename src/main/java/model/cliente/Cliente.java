package model.cliente;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.general.TipoDado;

import org.json.JSONException;
import org.json.JSONObject;

import util.TextFormatter;

/**
 * Contém os dados cadastrais do cliente.
 */
public class Cliente implements Parcelable {

    /**
     * Kept as text. The check-in constructor and check-in JSON output parse it as an int, so in
     * that mode it must be numeric.
     */
    private String codigoCliente;
    /**
     * Nome completo do cliente.
     */
    private String nomeCliente;
    /**
     * Gênero do cliente.
     */
    private String sexo;
    /**
     * CPF ou CNPJ do cliente.
     */
    private String cgcCpf;
    /**
     * Número de telefone.
     */
    private String telefone;
    /**
     * Valor do DDD do telefone.
     */
    private String dddTelefone;
    /**
     * Número de celular.
     */
    private String celular;
    /**
     * Valor do DDD do celular.
     */
    private String dddCelular;
    /**
     * Número de telefone comercial.
     */
    private String comercial;
    /**
     * Número do ramal do telefone comercial.
     */
    private int ramal;
    /**
     * Email do cliente.
     */
    private String email;
    /**
     * Endereço do cliente.
     */
    private String endereco;
    /**
     * Cidade da residência do cliente.
     */
    private String cidade;
    /**
     * Sigla do estado ao qual a cidade do cliente pertence.
     */
    private String estado;
    /**
     * Nome do consultor.
     */
    private String consultor;
    /**
     * Número do negócio.
     */
    private int nroNegocio;
    /**
     * Marca associada ao cliente.
     */
    private String clienteMarca;
    /**
     * CEP
     */
    private String cep;
    /**
     * Data de nascimento.
     */
    private Date dataNascimento;
    /**
     * Bairro
     */
    private String bairro;
    /**
     * Forma de contato preferida.
     */
    private int formaContato;
    /**
     * Tipo de via do endereço.
     */
    private String tipoVia;
    /**
     * Tipo da pessoa
     */
    private String tpPessoa;

    /**
     * Código do cliente convertido para número, usado no check-in.
     */
    private int codigoClienteCheckin;

    /**
     * Chooses which key set toJsonObject emits. It is set only by the check-in constructor and
     * setCheckin.
     */
    private boolean checkin;

    /**
     * Construtor vazio.
     */
    public Cliente() {}

    /**
     * Assigns fields directly, so the null checks in the setters do not apply here.
     */
    public Cliente(String nomeCliente, String cgcCpf, String telefone, String celular,
                   String email, String endereco, String cidade, String estado, String cep,
                   Date dataNascimento, String bairro, int formaContato) {
        this.nomeCliente = nomeCliente;
        this.cgcCpf = cgcCpf;
        this.telefone = telefone;
        this.celular = celular;
        this.email = email;
        this.endereco = endereco;
        this.cidade = cidade;
        this.estado = estado;
        this.cep = cep;
        this.dataNascimento = dataNascimento;
        this.bairro = bairro;
        this.formaContato = formaContato;
    }

    /**
     * Chains to the short constructor and then assigns every field again, so values end up as
     * passed. The new Date() given to the chained call is overwritten by dataNascimento below.
     */
    public Cliente(boolean checkin, String codigoCliente, String nomeCliente, String cgcCpf, String telefone, String celular,
                   String email, String endereco, String cidade, String estado, String cep,
                   Date dataNascimento, String bairro, int formaContato, String dddTelefone, String dddCelular,
                   String tpPessoa) {
        this(nomeCliente, cgcCpf, telefone, celular, email, endereco, cidade, estado, cep,
                new Date(), bairro, formaContato);

        // Throws NumberFormatException when codigoCliente is null or not a plain integer. For
        // example, "00123" becomes 123.
        this.codigoClienteCheckin = Integer.parseInt(codigoCliente);
        this.checkin = checkin;
        this.codigoCliente = codigoCliente;
        this.dddTelefone = dddTelefone;
        this.dddCelular = dddCelular;
        this.tpPessoa = tpPessoa;
        this.nomeCliente = nomeCliente;
        this.cgcCpf = cgcCpf;
        this.telefone = telefone;
        this.celular = celular;
        this.email = email;
        this.endereco = endereco;
        this.cidade = cidade;
        this.estado = estado;
        this.cep = cep;
        this.dataNascimento = dataNascimento;
        this.bairro = bairro;
        this.formaContato = formaContato;
    }

    /**
     * Construtor a partir de objeto JSON.
     *
     * @param clienteJson Objeto JSON com os dados.
     * @throws JSONException Erro na leitura dos dados.
     * @throws Exception     Dados inconsistentes.
     */
    public Cliente(JSONObject clienteJson) throws JSONException, Exception {
        // Every key is optional, and an absent key leaves the field at its default. getInt on a
        // value that cannot be read as an int throws JSONException. tpPessoa is not read and
        // checkin stays false, so toJsonObject on a parsed client emits the non-check-in keys.
        if (clienteJson.has(ClienteKeys.CODIGO_CLIENTE)) {
            setCodigoCliente(clienteJson.getString(ClienteKeys.CODIGO_CLIENTE));
        }
        if (clienteJson.has(ClienteKeys.NOME_CLIENTE)) {
            setNomeCliente(clienteJson.getString(ClienteKeys.NOME_CLIENTE));
        }
        if (clienteJson.has(ClienteKeys.SEXO)) {
            setSexo(clienteJson.getString(ClienteKeys.SEXO));
        }
        if (clienteJson.has(ClienteKeys.CPF_CNPJ)) {
            setCgcCpf(clienteJson.getString(ClienteKeys.CPF_CNPJ));
        }
        // Applied after the "CgcCpf" key, so when both are present the check-in key wins. The two
        // names differ only in case, and JSON keys are case-sensitive.
        if (clienteJson.has(ClienteKeys.CPF_CNPJ_CHECKIN)) {
            setCgcCpf(clienteJson.getString(ClienteKeys.CPF_CNPJ_CHECKIN));
        }
        if (clienteJson.has(ClienteKeys.TELEFONE)) {
            setTelefone(clienteJson.getString(ClienteKeys.TELEFONE));
        }
        if (clienteJson.has(ClienteKeys.CELULAR)) {
            setCelular(clienteJson.getString(ClienteKeys.CELULAR));
        }
        if (clienteJson.has(ClienteKeys.COMERCIAL)) {
            setComercial(clienteJson.getString(ClienteKeys.COMERCIAL));
        }
        if (clienteJson.has("TelefoneComercial")) {
            setComercial(clienteJson.getString("TelefoneComercial"));
        }
        if (clienteJson.has(ClienteKeys.RAMAL)) {
            setRamal(clienteJson.getInt(ClienteKeys.RAMAL));
        }
        if (clienteJson.has(ClienteKeys.EMAIL)) {
            setEmail(clienteJson.getString(ClienteKeys.EMAIL));
        }
        if (clienteJson.has(ClienteKeys.ENDERECO)) {
            setEndereco(clienteJson.getString(ClienteKeys.ENDERECO));
        }
        if (clienteJson.has(ClienteKeys.CIDADE)) {
            setCidade(clienteJson.getString(ClienteKeys.CIDADE));
        }
        if (clienteJson.has(ClienteKeys.ESTADO)) {
            setEstado(clienteJson.getString(ClienteKeys.ESTADO));
        }
        if (clienteJson.has(ClienteKeys.CONSULTOR)) {
            setConsultor(clienteJson.getString(ClienteKeys.CONSULTOR));
        }
        if (clienteJson.has(ClienteKeys.NRO_NEGOCIO)) {
            setNroNegocio(clienteJson.getInt(ClienteKeys.NRO_NEGOCIO));
        }
        if (clienteJson.has(ClienteKeys.CLIENTE_MARCA)) {
            setClienteMarca(clienteJson.getString(ClienteKeys.CLIENTE_MARCA));
        }
        if (clienteJson.has(ClienteKeys.CEP)) {
            setCep(clienteJson.getString(ClienteKeys.CEP));
        }
        if (clienteJson.has(ClienteKeys.DATA_NASCIMENTO)) {
            // Expects dd/MM/yyyy. An empty string leaves the date unset, and unparseable text
            // throws ParseException out of the constructor.
            setDataNascimento(clienteJson.getString(ClienteKeys.DATA_NASCIMENTO));
        }
        if (clienteJson.has(ClienteKeys.BAIRRO)) {
            setBairro(clienteJson.getString(ClienteKeys.BAIRRO));
        }
        if (clienteJson.has(ClienteKeys.FORMA_CONTATO)) {
            setFormaContato(clienteJson.getInt(ClienteKeys.FORMA_CONTATO));
        }
        if (clienteJson.has(ClienteKeys.TIPO_VIA)) {
            setTipoVia(clienteJson.getString(ClienteKeys.TIPO_VIA));
        }
        if (clienteJson.has(ClienteKeys.DDD_TELEFONE)) {
            setDddTelefone(clienteJson.getString(ClienteKeys.DDD_TELEFONE));
        }
        if (clienteJson.has(ClienteKeys.DDD_CELULAR)) {
            setDddCelular(clienteJson.getString(ClienteKeys.DDD_CELULAR));
        }
    }

    /**
     * Construtor a partir de parcel.
     *
     * @param in Pacote de dados do cliente.
     * @throws Exception Dados inconsistentes.
     */
    public Cliente(Parcel in) throws Exception {
        // Reads fields in exactly the order writeToParcel writes them, so any change on one side
        // must be mirrored on the other. Setters that reject null (name, CPF/CNPJ, phone, mobile,
        // city, state) throw here if the parcel carries null for them, and CREATOR then yields
        // null. tpPessoa, checkin and codigoClienteCheckin are not parceled, so they come back as
        // null, false and 0.
        setCodigoCliente(in.readString());
        setNomeCliente(in.readString());
        setSexo(in.readString());
        setCgcCpf(in.readString());
        setTelefone(in.readString());
        setCelular(in.readString());
        setComercial(in.readString());
        setRamal(in.readInt());
        setEmail(in.readString());
        setEndereco(in.readString());
        setCidade(in.readString());
        setEstado(in.readString());
        setConsultor(in.readString());
        setNroNegocio(in.readInt());
        setClienteMarca(in.readString());
        setCep(in.readString());
        // The null guard is needed because setDataNascimento calls isEmpty on its argument.
        String dataNascimentoTexto = in.readString();
        if (dataNascimentoTexto != null) {
            setDataNascimento(dataNascimentoTexto);
        }
        String bairroTexto = in.readString();
        if (bairroTexto != null) {
            setBairro(bairroTexto);
        }
        setFormaContato(in.readInt());
        String tipoViaTexto = in.readString();
        if (tipoViaTexto != null) {
            setTipoVia(tipoViaTexto);
        }
        String dddTelefoneTexto = in.readString();
        if (dddTelefoneTexto != null) {
            setDddTelefone(dddTelefoneTexto);
        }
        String dddCelularTexto = in.readString();
        if (dddCelularTexto != null) {
            setDddCelular(dddCelularTexto);
        }
    }

    /**
     * Converte o objeto Cliente em um objeto JSON.
     *
     * @return Objeto JSON criado.
     * @throws JSONException Erro ao criar o objeto.
     */
    public JSONObject toJsonObject() throws JSONException {
        // Fields put without a null guard, such as sexo, email or consultor, lose their key
        // entirely when null, because JSONObject.put with a null value removes the key. The
        // guarded fields are always present, as "" when unset.
        JSONObject c = new JSONObject();
        c.put(ClienteKeys.NOME_CLIENTE, getNomeCliente());
        c.put(ClienteKeys.SEXO, sexo);
        c.put(ClienteKeys.TELEFONE, getTelefone());
        c.put(ClienteKeys.CELULAR, getCelular());
        c.put("TelefoneComercial", comercial);
        c.put(ClienteKeys.EMAIL, email);
        c.put(ClienteKeys.ENDERECO, getEndereco());
        c.put(ClienteKeys.CIDADE, getCidade());
        c.put(ClienteKeys.ESTADO, getEstado());
        c.put(ClienteKeys.CONSULTOR, getConsultor());
        c.put(ClienteKeys.CLIENTE_MARCA, getClienteMarca());
        c.put(ClienteKeys.CEP, (getCep() == null)? "" : getCep());
        // The date goes out through TextFormatter with TipoDado.DATA, while the JSON constructor
        // parses dd/MM/yyyy. The two must agree for a round trip.
        c.put(ClienteKeys.DATA_NASCIMENTO, (getDataNascimento() == null)? "" : TextFormatter.formatDate(getDataNascimento(),
                TipoDado.DATA));
        c.put(ClienteKeys.BAIRRO, (getBairro() == null)? "" : getBairro());
        c.put(ClienteKeys.FORMA_CONTATO, formaContato);
        c.put(ClienteKeys.TIPO_VIA, (getTipoVia() == null)? "" : getTipoVia());
        c.put(ClienteKeys.DDD_TELEFONE, (getDddTelefone() == null)? "": getDddTelefone());
        c.put(ClienteKeys.DDD_CELULAR, (getDddCelular() == null)? "": getDddCelular());

        c.put(ClienteKeys.TP_PESSOA, (getTpPessoa() == null)? "": getTpPessoa());
        c.put(ClienteKeys.CODIGO_CLIENTE, (getCodigoCliente() == null)? "": getCodigoCliente());

        // In check-in mode the code is sent as a number and CPF/CNPJ goes under the "Cgccpf" key,
        // with nroNegocio and ramal left out. Otherwise CPF/CNPJ goes under "CgcCpf", together
        // with business number and extension.
        if (checkin) {
            // Replaces the text code put just above. A non-numeric code throws
            // NumberFormatException, which is unchecked and not covered by the declared
            // JSONException. A null code is sent as 0.
            c.put(ClienteKeys.CODIGO_CLIENTE, (getCodigoCliente() == null)? 0: Integer.parseInt(getCodigoCliente()));
            c.put(ClienteKeys.CPF_CNPJ_CHECKIN, (getCgcCpf() != null)? getCgcCpf(): "");
        } else {
            c.put(ClienteKeys.NRO_NEGOCIO, getNroNegocio());
            c.put(ClienteKeys.RAMAL, ramal);
            c.put(ClienteKeys.CPF_CNPJ, (getCgcCpf() != null)? getCgcCpf(): "");
        }
        return c;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    /**
     * @return Nome completo do cliente.
     */
    public String getNomeCliente() {
        return nomeCliente;
    }

    /**
     * @param nomeCliente Nome completo do cliente.
     * @throws Exception Nulo.
     */
    public void setNomeCliente(String nomeCliente) throws Exception {
        // Only null is rejected; an empty string is accepted.
        if (nomeCliente == null) {
            throw new Exception("Nome do Cliente nulo.");
        }
        this.nomeCliente = nomeCliente;
    }

    /**
     * @return Gênero do cliente.
     */
    public String getSexo() {
        return sexo;
    }

    /**
     * @param sexo Gênero do cliente.
     */
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    /**
     * @return CPF ou CNPJ do cliente.
     */
    public String getCgcCpf() {
        return cgcCpf;
    }

    /**
     * @param cgcCpf CPF ou CNPJ do cliente.
     * @throws Exception Nulo.
     */
    public void setCgcCpf(String cgcCpf) throws Exception {
        if (cgcCpf == null) {
            throw new Exception("CPF/CNPJ nulo.");
        }
        this.cgcCpf = cgcCpf;
    }

    /**
     * @return Número de telefone.
     */
    public String getTelefone() {
        return telefone;
    }

    /**
     * @param telefone Número de telefone.
     * @throws Exception Nulo.
     */
    public void setTelefone(String telefone) throws Exception {
        if (telefone == null) {
            throw new Exception("Telefone nulo.");
        }
        this.telefone = telefone;
    }


    /**
     * @return Valor do DDD do telefone.
     */
    public String getDddTelefone() {
        return dddTelefone;
    }

    /**
     * @param dddTelefone Valor do DDD do telefone.
     */
    public void setDddTelefone(String dddTelefone) {
        this.dddTelefone = dddTelefone;
    }

    /**
     * @return Número de celular.
     */
    public String getCelular() {
        return celular;
    }

    /**
     * @param celular Número de celular.
     * @throws Exception Nulo.
     */
    public void setCelular(String celular) throws Exception {
        if (celular == null) {
            throw new Exception("Celular nulo.");
        }
        this.celular = celular;
    }

    /**
     * @return Valor do DDD do celular.
     */
    public String getDddCelular() {
        return dddCelular;
    }

    /**
     * @param dddCelular Valor do DDD do celular.
     */
    public void setDddCelular(String dddCelular) {
        this.dddCelular = dddCelular;
    }

    /**
     * @return Número de telefone comercial.
     */
    public String getComercial() {
        return comercial;
    }

    /**
     * @param comercial Número de telefone comercial.
     */
    public void setComercial(String comercial) {
        this.comercial = comercial;
    }

    /**
     * @return Número do ramal do telefone comercial.
     */
    public int getRamal() {
        return ramal;
    }

    /**
     * @param ramal Número do ramal do telefone comercial.
     */
    public void setRamal(int ramal) {
        this.ramal = ramal;
    }

    /**
     * @return Email do cliente.
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email Email do cliente.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return Endereço do cliente.
     */
    public String getEndereco() {
        return endereco;
    }

    /**
     * @param endereco Endereço do cliente.
     */
    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    /**
     * @return Cidade da residência do cliente.
     */
    public String getCidade() {
        return cidade;
    }

    /**
     * @param cidade Cidade da residência do cliente.
     * @throws Exception Nulo.
     */
    public void setCidade(String cidade) throws Exception {
        if (cidade == null) {
            throw new Exception("Cidade nulo.");
        }
        this.cidade = cidade;
    }

    /**
     * @return Tipo de via do endereço.
     */
    public String getTipoVia() {
        return tipoVia;
    }

    /**
     * @param tipoVia Tipo de via do endereço.
     */
    public void setTipoVia(String tipoVia) {
        this.tipoVia = tipoVia;
    }

    /**
     * @return Sigla do estado a qual a cidade pertence.
     */
    public String getEstado() {
        return estado;
    }

    /**
     * @param estado Sigla do estado a qual a cidade pertence.
     * @throws Exception Nulo.
     */
    public void setEstado(String estado) throws Exception {
        if (estado == null) {
            throw new Exception("Estado nulo.");
        }
        this.estado = estado;
    }

    /**
     * @return Nome do consultor.
     */
    public String getConsultor() {
        return consultor;
    }

    /**
     * @param consultor Nome do consultor.
     */
    public void setConsultor(String consultor) {
        this.consultor = consultor;
    }

    /**
     * @return Número do negócio.
     */
    public int getNroNegocio() {
        return nroNegocio;
    }

    /**
     * @param nroNegocio Número do negócio.
     */
    public void setNroNegocio(int nroNegocio) {
        this.nroNegocio = nroNegocio;
    }

    /**
     * @return Marca associada ao cliente.
     */
    public String getClienteMarca() {
        return clienteMarca;
    }

    /**
     * @param clienteMarca Marca associada ao cliente.
     */
    public void setClienteMarca(String clienteMarca) {
        this.clienteMarca = clienteMarca;
    }

    /**
     * @return CEP
     */
    public String getCep() {
        return cep;
    }

    /**
     * @param cep CEP
     */
    public void setCep(String cep) {
        this.cep = cep;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    /**
     * @param dataNascimento Data de nascimento no formato dd/MM/yyyy; vazia é ignorada.
     */
    public void setDataNascimento(String dataNascimento) throws ParseException {
        // A null argument throws NullPointerException. The format is lenient, so out-of-range
        // parts roll over: "32/01/2000" becomes 1 February 2000, at midnight in the default time
        // zone. Trailing text after a valid date is ignored. A formatter is created per call
        // rather than sharing a SimpleDateFormat, which is not thread-safe.
        if (!dataNascimento.isEmpty()) {
            this.dataNascimento = new SimpleDateFormat("dd/MM/yyyy").parse(dataNascimento);
        }
    }

    /**
     * @return Bairro
     */
    public String getBairro() {
        return bairro;
    }

    /**
     * @param bairro Bairro
     */
    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    /**
     * @return Valor da forma de contato.
     */
    public int getFormaContato() {
        return formaContato;
    }

    /**
     * @param formaContato Valor da forma de contato.
     */
    public void setFormaContato(int formaContato) {
        this.formaContato = formaContato;
    }

    public String getTpPessoa() {
        return tpPessoa;
    }

    public void setTpPessoa(String tpPessoa) {
        this.tpPessoa = tpPessoa;
    }

    public int getCodigoClienteCheckin() {
        return codigoClienteCheckin;
    }

    public void setCodigoClienteCheckin(int codigoClienteCheckin) {
        this.codigoClienteCheckin = codigoClienteCheckin;
    }

    public boolean isCheckin() {
        return checkin;
    }

    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the read order of Cliente(Parcel), and both must change together.
        parcel.writeString(codigoCliente);
        parcel.writeString(nomeCliente);
        parcel.writeString(sexo);
        parcel.writeString(cgcCpf);
        parcel.writeString(telefone);
        parcel.writeString(celular);
        parcel.writeString(comercial);
        parcel.writeInt(ramal);
        parcel.writeString(email);
        parcel.writeString(endereco);
        parcel.writeString(cidade);
        parcel.writeString(estado);
        parcel.writeString(consultor);
        parcel.writeInt(nroNegocio);
        parcel.writeString(clienteMarca);
        parcel.writeString(cep);
        // Campos opcionais são sempre gravados (nulos inclusive) para manter a ordem de leitura.
        parcel.writeString(dataNascimento != null ? new SimpleDateFormat("dd/MM/yyyy").format(dataNascimento) : null);
        parcel.writeString(bairro);
        parcel.writeInt(formaContato);
        parcel.writeString(tipoVia);
        parcel.writeString(dddTelefone);
        parcel.writeString(dddCelular);
    }

    /**
     * A parcel that fails to rebuild yields a null element instead of an exception, so readers of
     * the parcel must handle null.
     */
    public static final Creator<Cliente> CREATOR = new Creator<Cliente>() {
        @Override
        public Cliente createFromParcel(Parcel parcel) {
            try {
                return new Cliente(parcel);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Cliente[] newArray(int size) {
            return new Cliente[size];
        }
    };

    /**
     * Chaves para criar um objeto JSON.
     */
    private static class ClienteKeys {
        /**
         * Key names must match the service exactly, including case, e.g. "CgcCpf" versus "Cgccpf",
         * and "nroNegocio" starting lowercase.
         */
        private static final String CODIGO_CLIENTE = "CodigoCliente";
        private static final String NOME_CLIENTE = "NomeCliente";
        private static final String SEXO = "Sexo";
        private static final String CPF_CNPJ = "CgcCpf";
        private static final String CPF_CNPJ_CHECKIN = "Cgccpf";
        private static final String TELEFONE = "Telefone";
        private static final String CELULAR = "Celular";
        private static final String COMERCIAL = "Comercial";
        private static final String RAMAL = "Ramal";
        private static final String EMAIL = "Email";
        private static final String ENDERECO = "Endereco";
        private static final String CIDADE = "Cidade";
        private static final String ESTADO = "Estado";
        private static final String CONSULTOR = "Consultor";
        private static final String NRO_NEGOCIO = "nroNegocio";
        private static final String CLIENTE_MARCA = "ClienteMarca";
        private static final String CEP = "Cep";
        private static final String DATA_NASCIMENTO = "DataNascimento";
        private static final String BAIRRO = "Bairro";
        private static final String FORMA_CONTATO = "FormaContato";
        private static final String TIPO_VIA = "TipoVia";
        private static final String DDD_TELEFONE = "DDDTelefone";
        private static final String DDD_CELULAR = "DDDCelular";
        /**
         * Written by toJsonObject but not read by the JSON constructor.
         */
        private static final String TP_PESSOA = "Tppessoa";
    }

}
