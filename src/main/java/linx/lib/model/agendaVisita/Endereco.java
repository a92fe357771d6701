/*
 * Holds one customer address as strings plus an integer id and an operation code, filled by the
 * setters, by the seven-argument constructor or by a JSON object. The JSON constructor reads seven
 * capitalized keys listed in the nested key class and stops with a JSONException at the first key
 * that is absent. The two serializers write lowercase keys instead and add the operation, so their
 * output cannot be passed back to that constructor.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contém os dados de endereço de um cliente.
 */
public class Endereco{

    private String logradouro;
    private String bairro;
    private String cidade;
    private String cep;
    private String uf;
    private String complemento;
    private String nroEndereco;
    private String operacao;
    /**
     * Package-private, so classes in the same package can read and write it directly; it is
     * neither read from JSON nor written by either serializer.
     */
    int id;

    /**
     * Construtor vazio
     */
    public Endereco() {}

    /**
     * Construtor com parâmetros
     */
    public Endereco(int id, String logradouro, String bairro, String cidade,
                    String cep, String uf, String complemento) {
        // The number and the operation stay null here; only their setters fill them.
        this.id = id;
        this.logradouro = logradouro;
        this.bairro = bairro;
        this.cidade = cidade;
        this.cep = cep;
        this.uf = uf;
        this.complemento = complemento;
    }

    /**
     * Construtor a partir de objeto JSON.
     *
     * @param enderecoJson Objeto JSON com os dados.
     * @throws JSONException Erro na leitura dos dados ou chave ausente.
     */
    public Endereco(JSONObject enderecoJson) throws JSONException, ParseException {
        // Keys are checked in a fixed order, number first and neighbourhood last, and each value
        // is stored before the next key is checked. A missing key throws out of the constructor,
        // so no partly filled instance reaches the caller. Id and operation are never taken from
        // the JSON.
        if (!enderecoJson.has(EnderecoKeys.NROENDE)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.NROENDE + "\".");
        }
        // getString reads the value under NroEndereco; the check above turns an absent key into a
        // message that names it.
        setNroEndereco(enderecoJson.getString(EnderecoKeys.NROENDE));

        if (!enderecoJson.has(EnderecoKeys.CEP)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.CEP + "\".");
        }
        setCep(enderecoJson.getString(EnderecoKeys.CEP));

        if (!enderecoJson.has(EnderecoKeys.CIDADE)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.CIDADE + "\".");
        }
        setCidade(enderecoJson.getString(EnderecoKeys.CIDADE));

        if (!enderecoJson.has(EnderecoKeys.COMPLEMENTO)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.COMPLEMENTO + "\".");
        }
        setComplemento(enderecoJson.getString(EnderecoKeys.COMPLEMENTO));

        if (!enderecoJson.has(EnderecoKeys.LOGRADOURO)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.LOGRADOURO + "\".");
        }
        setLogradouro(enderecoJson.getString(EnderecoKeys.LOGRADOURO));

        if (!enderecoJson.has(EnderecoKeys.UF)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.UF + "\".");
        }
        setUf(enderecoJson.getString(EnderecoKeys.UF));

        if (!enderecoJson.has(EnderecoKeys.BAIRRO)) {
            throw new JSONException("Missing key: \"" + EnderecoKeys.BAIRRO + "\".");
        }
        setBairro(enderecoJson.getString(EnderecoKeys.BAIRRO));

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return logradouro.
     */
    public String getLogradouro() {
        return logradouro;
    }

    /**
     * @param logradouro logradouro.
     */
    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    /**
     * @return bairro.
     */
    public String getBairro() {
        return bairro;
    }

    /**
     * @param bairro bairro.
     */
    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    /**
     * @return cidade.
     */
    public String getCidade() {
        return cidade;
    }

    /**
     * @param cidade cidade.
     */
    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     * @return cep.
     */
    public String getCep() {
        return cep;
    }

    /**
     * @param cep cep.
     */
    public void setCep(String cep) {
        this.cep = cep;
    }

    /**
     * @return UF (estado).
     */
    public String getUf() {
        return uf;
    }

    /**
     * @param uf UF (estado).
     */
    public void setUf(String uf) {
        this.uf = uf;
    }

    /**
     * @return Complemento.
     */
    public String getComplemento() {
        return complemento;
    }

    /**
     * @param complemento Complemento.
     */
    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getOperacao() {
        return operacao;
    }

    /**
     * This setter is the only place the operation is filled; the value then appears in both
     * serializers under the operacao key.
     */
    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getNroEndereco() {
        return nroEndereco;
    }

    public void setNroEndereco(String nroEndereco) {
        this.nroEndereco = nroEndereco;
    }

    /**
     * Builds the same object as toJsonObject and returns its text. With org.json, putting a null
     * value removes the key, so an address built by the seven-argument constructor has no
     * nroEndereco or operacao entry.
     */
    public String toJsonString() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("logradouro", this.getLogradouro());
        jo.put("bairro", this.getBairro());
        jo.put("cidade", this.getCidade());
        jo.put("cep", this.getCep());
        jo.put("uf", this.getUf());
        jo.put("complemento", this.getComplemento());
        jo.put("nroEndereco", this.getNroEndereco());
        jo.put("operacao", this.getOperacao());

        return jo.toString();
    }

    /**
     * Uses the same eight lowercase keys as toJsonString, but returns the object itself so callers
     * can nest it in a larger JSON payload; the id is not included.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("logradouro", this.getLogradouro());
        jo.put("bairro", this.getBairro());
        jo.put("cidade", this.getCidade());
        jo.put("cep", this.getCep());
        jo.put("uf", this.getUf());
        jo.put("complemento", this.getComplemento());
        jo.put("nroEndereco", this.getNroEndereco());
        jo.put("operacao", this.getOperacao());

        return jo;
    }

    /**
     * Chaves para interpretar um objeto JSON.
     */
    private static class EnderecoKeys {
        private static final String NROENDE = "NroEndereco";
        private static final String CEP = "Cep";
        private static final String CIDADE = "Cidade";
        private static final String COMPLEMENTO = "Complemento";
        private static final String LOGRADOURO = "Logradouro";
        private static final String UF = "Uf";
        private static final String BAIRRO = "Bairro";
    }

}
