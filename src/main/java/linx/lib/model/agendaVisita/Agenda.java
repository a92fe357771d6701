/*
 * Agenda holds one client agenda entry: planned date and time, client identity and contacts, an
 * address, the last machine type, brand and model, purchase intent, and eight child lists. Values
 * arrive either through the positional constructors and setters, or through the JSONObject
 * constructor, which demands every key in AgendaKeys and builds child objects from each array via
 * the JSONArray setter overloads. Output comes in two key styles: toJsonString and toJsonObject
 * write lower camelCase keys with the scalars and the address, while toJson writes the capitalized
 * AgendaKeys names and also the lists. The two styles are not interchangeable, since JSON keys are
 * case-sensitive.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field starts as null or 0 until a constructor or setter fills it. Nothing here checks
 * values beyond confirming that the expected JSON keys are present.
 */
public class Agenda {

    /**
     * Set only by the positional constructors and setId. None of the JSON methods read or write
     * it, so it is lost in any round trip through JSON.
     */
    int id;
    /**
     * Written by toJsonString and toJsonObject, but neither read by the JSON constructor nor
     * written by toJson; operacao on the next line behaves the same way.
     */
    private String codigoUsuario;
    private String idAgenda, dataPrevista, horaPrevista, nomeCliente, cgcCpf, inscEstadual, fone, operacao;
    private Endereco endereco;
    private String intencaoCompra, tipoAgenda, temperatura, ultimoTipo, ultimaMarca, ultimoModelo;
    /**
     * Filled by the JSON constructor and the nine-argument constructor and written by toJson, but
     * left out of toJsonString and toJsonObject.
     */
    private List<Atividade> atividades;
    /**
     * idAgente is reachable only through its getter and setter, and no JSON method includes it.
     * tpPessoa arrives as a string in the JSON constructor and is converted to int there.
     */
    private int idAgente, tpPessoa;
    private String objetivo, resultado, status, celular;
    private List<Frota> frota;
    private List<Negociacao> negociacoes;
    private List<Visita> visitas;
    private List<Reclamacao> reclamacoes;
    private List<Cultura> culturas;
    private List<Pecuaria> pecuarias;
    private List<Propriedade> propriedades;


    /**
     * Builds the camelCase form and returns it serialized. The body mirrors toJsonObject key for
     * key, so a key added to one must be added to the other to keep the outputs identical. A field
     * left null, such as codigoUsuario after JSON parsing, produces no key at all, because
     * JSONObject.put with a null value removes the key.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("codigoUsuario", getCodigoUsuario());
        json.put("idAgenda", getIdAgenda());
        json.put("dataPrevista", getDataPrevista());
        json.put("horaPrevista", getHoraPrevista());
        json.put("nomeCliente", getNomeCliente());
        json.put("cgcCpf", getCgcCpf());
        json.put("tpPessoa", getTpPessoa());
        json.put("inscEstadual", getInscEstadual());
        json.put("fone", getFone());
        json.put("tipoAgenda", getTipoAgenda());
        json.put("temperatura", getTemperatura());
        json.put("ultimoTipo", getUltimoTipo());
        json.put("ultimaMarca", getUltimaMarca());
        json.put("ultimoModelo", getUltimoModelo());
        json.put("objetivo", getObjetivo());
        json.put("resultado", getResultado());
        json.put("status", getStatus());
        json.put("celular", getCelular());
        json.put("intencaoCompra", getIntencaoCompra());
        json.put("operacao", getOperacao());
        // Requires endereco to be non-null, or this call throws NullPointerException. Only the
        // JSON constructor, the nine-argument constructor and setEndereco ever set it, and toJson
        // handles the null case itself.
        json.put("endereco", endereco.toJsonObject());

        return json.toString();
    }

    /**
     * Same keys and values as toJsonString, but it returns the JSONObject itself so a caller can
     * nest it or add keys before serializing. It carries no child lists, and its keys differ from
     * those the JSONObject constructor expects, so its output cannot be parsed back into an
     * Agenda.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("codigoUsuario", getCodigoUsuario());
        json.put("idAgenda", getIdAgenda());
        json.put("dataPrevista", getDataPrevista());
        json.put("horaPrevista", getHoraPrevista());
        json.put("nomeCliente", getNomeCliente());
        json.put("cgcCpf", getCgcCpf());
        json.put("tpPessoa", getTpPessoa());
        json.put("inscEstadual", getInscEstadual());
        json.put("fone", getFone());
        json.put("tipoAgenda", getTipoAgenda());
        json.put("temperatura", getTemperatura());
        json.put("ultimoTipo", getUltimoTipo());
        json.put("ultimaMarca", getUltimaMarca());
        json.put("ultimoModelo", getUltimoModelo());
        json.put("objetivo", getObjetivo());
        json.put("resultado", getResultado());
        json.put("status", getStatus());
        json.put("celular", getCelular());
        json.put("intencaoCompra", getIntencaoCompra());
        json.put("operacao", getOperacao());
        json.put("endereco", endereco.toJsonObject());

        return json;
    }

    /**
     * Wire names for the capitalized format, shared by the parsing constructor and toJson so that
     * reading and writing agree on spelling; renaming a value here changes both sides at once.
     * FROTAS maps to the singular "Frota", while the other list keys are plural.
     */
    private static class AgendaKeys {
        private static final String VISITAS = "Visitas";
        private static final String NEGOCIACOES = "Negociacoes";
        private static final String FROTAS = "Frota";
        private static final String ENDERECO = "Endereco";
        private static final String ID_AGENDA = "IdAgenda";
        private static final String DATA_PREVISTA = "DataPrevista";
        private static final String HORA_PREVISTA = "HoraPrevista";
        private static final String NOME_CLIENTE = "NomeCliente";
        private static final String CGC_CPF = "CgcCpf";
        private static final String TIPO_PESSOA = "TpPessoa";
        private static final String INSCRICAO_ESTADUAL = "InscEstadual";
        private static final String FONE = "Fone";
        private static final String TIPO_AGENDA = "TipoAgenda";
        private static final String TEMPERATURA = "Temperatura";
        private static final String ULT_TIPO = "UltimoTipo";
        private static final String ULT_MARCA = "UltimaMarca";
        private static final String ULT_MODELO = "UltimoModelo";
        private static final String INTENCAO_COMPRA = "IntencaoCompra";
        private static final String ATIVIDADES = "Atividades";
        private static final String RECLAMACOES = "Reclamacoes";
        private static final String CULTURAS = "Culturas";
        private static final String PECUARIAS = "Pecuarias";
        private static final String PROPRIEDADES = "Propriedades";
        private static final String CELULAR = "Celular";
        private static final String STATUS = "Status";
        private static final String RESULTADO = "Resultado";
        private static final String OBJETIVO = "Objetivo";
    }

    /**
     * Leaves every field null or 0 for callers to fill through setters. endereco must be set
     * before toJsonString or toJsonObject is used.
     */
    public Agenda() {

    }

    /**
     * Sets only id, dataPrevista and objetivo; everything else, including endereco and all lists,
     * stays null.
     */
    public Agenda(int id, String dataPrevista, String objetivo) {
        this.id = id;
        this.dataPrevista = dataPrevista;
        this.objetivo = objetivo;
    }

    /**
     * Stores the endereco and atividades references exactly as passed, so later changes to the
     * caller's list show through getAtividades.
     */
    public Agenda(int id, String nomeCliente, String cgcCpf, String inscEstadual, String fone, Endereco endereco, String intencaoCompra, List<Atividade> atividades, int tpPessoa) {
        this.id = id;
        this.nomeCliente = nomeCliente;
        this.cgcCpf = cgcCpf;
        this.inscEstadual = inscEstadual;
        this.fone = fone;
        this.endereco = endereco;
        this.intencaoCompra = intencaoCompra;
        this.atividades = atividades;
        this.tpPessoa = tpPessoa;
    }

    /**
     * Fills only the last type, brand and model fields. The resulting object has a null endereco.
     */
    public Agenda(String ultimoTipo, String ultimaMarca, String ultimoModelo) {
        this.ultimoTipo = ultimoTipo;
        this.ultimaMarca = ultimaMarca;
        this.ultimoModelo = ultimoModelo;
    }

    /**
     * Reads every AgendaKeys entry in a fixed order and throws JSONException naming the first
     * absent key, so no field after it is set. For input lacking both Fone and Status, the message
     * is Missing key: "Fone". ParseException is declared for the child constructors that the array
     * setters call. id, idAgente, codigoUsuario and operacao are not read here.
     */
    public Agenda(JSONObject json) throws JSONException, ParseException {
        // Each has check runs before its getter so that every absent key yields the same message
        // format. Without it, the getter would raise its own JSONException with different text.
        if (!json.has(AgendaKeys.ID_AGENDA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ID_AGENDA + "\".");
        }
        setIdAgenda(json.getString(AgendaKeys.ID_AGENDA));

        if (!json.has(AgendaKeys.DATA_PREVISTA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.DATA_PREVISTA + "\".");
        }
        setDataPrevista(json.getString(AgendaKeys.DATA_PREVISTA));

        if (!json.has(AgendaKeys.HORA_PREVISTA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.HORA_PREVISTA + "\".");
        }
        setHoraPrevista(json.getString(AgendaKeys.HORA_PREVISTA));

        if (!json.has(AgendaKeys.NOME_CLIENTE)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.NOME_CLIENTE + "\".");
        }
        setNomeCliente(json.getString(AgendaKeys.NOME_CLIENTE));

        if (!json.has(AgendaKeys.CGC_CPF)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.CGC_CPF + "\".");
        }
        setCgcCpf(json.getString(AgendaKeys.CGC_CPF));

        if (!json.has(AgendaKeys.TIPO_PESSOA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.TIPO_PESSOA + "\".");
        }
        // TpPessoa is read as a string and then converted, so "2" becomes 2. A non-numeric value
        // such as "F" throws NumberFormatException, which is unchecked and is not a JSONException.
        setTpPessoa(Integer.parseInt(json.getString(AgendaKeys.TIPO_PESSOA)));

        if (!json.has(AgendaKeys.INSCRICAO_ESTADUAL)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.INSCRICAO_ESTADUAL + "\".");
        }
        setInscEstadual(json.getString(AgendaKeys.INSCRICAO_ESTADUAL));

        if (!json.has(AgendaKeys.FONE)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.FONE + "\".");
        }
        setFone(json.getString(AgendaKeys.FONE));

        if (!json.has(AgendaKeys.TIPO_AGENDA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.TIPO_AGENDA + "\".");
        }
        setTipoAgenda(json.getString(AgendaKeys.TIPO_AGENDA));

        if (!json.has(AgendaKeys.TEMPERATURA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.TEMPERATURA + "\".");
        }
        setTemperatura(json.getString(AgendaKeys.TEMPERATURA));

        if (!json.has(AgendaKeys.ULT_TIPO)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ULT_TIPO + "\".");
        }
        setUltimoTipo(json.getString(AgendaKeys.ULT_TIPO));

        if (!json.has(AgendaKeys.ULT_MARCA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ULT_MARCA + "\".");
        }
        setUltimaMarca(json.getString(AgendaKeys.ULT_MARCA));

        if (!json.has(AgendaKeys.ULT_MODELO)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ULT_MODELO + "\".");
        }
        setUltimoModelo(json.getString(AgendaKeys.ULT_MODELO));

        if (!json.has(AgendaKeys.INTENCAO_COMPRA)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.INTENCAO_COMPRA + "\".");
        }
        setIntencaoCompra(json.getString(AgendaKeys.INTENCAO_COMPRA));

        if (!json.has(AgendaKeys.ENDERECO)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ENDERECO + "\".");
        }
        // The address is parsed by Endereco's own JSONObject constructor. getJSONObject throws
        // JSONException if the value is not an object.
        setEndereco(new Endereco(json.getJSONObject(AgendaKeys.ENDERECO)));

        if (!json.has(AgendaKeys.FROTAS)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.FROTAS + "\".");
        }
        // List keys must be present even when there are no items; an empty array yields an empty
        // list, not null.
        setFrota(json.getJSONArray(AgendaKeys.FROTAS));

        if (!json.has(AgendaKeys.VISITAS)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.VISITAS + "\".");
        }
        setVisitas(json.getJSONArray(AgendaKeys.VISITAS));

        if (!json.has(AgendaKeys.NEGOCIACOES)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.NEGOCIACOES + "\".");
        }
        setNegociacoes(json.getJSONArray(AgendaKeys.NEGOCIACOES));

        if (!json.has(AgendaKeys.ATIVIDADES)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.ATIVIDADES + "\".");
        }
        setAtividades(json.getJSONArray(AgendaKeys.ATIVIDADES));

        if (!json.has(AgendaKeys.RECLAMACOES)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.RECLAMACOES + "\".");
        }
        setReclamacoes(json.getJSONArray(AgendaKeys.RECLAMACOES));

        if (!json.has(AgendaKeys.CULTURAS)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.CULTURAS + "\".");
        }
        setCulturas(json.getJSONArray(AgendaKeys.CULTURAS));

        if (!json.has(AgendaKeys.PECUARIAS)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.PECUARIAS + "\".");
        }
        setPecuarias(json.getJSONArray(AgendaKeys.PECUARIAS));

        if (!json.has(AgendaKeys.PROPRIEDADES)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.PROPRIEDADES + "\".");
        }
        // Resolves to the private JSONArray overload of setPropriedades, the only array setter
        // that is not public.
        setPropriedades(json.getJSONArray(AgendaKeys.PROPRIEDADES));

        if (!json.has(AgendaKeys.CELULAR)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.CELULAR + "\".");
        }
        setCelular(json.getString(AgendaKeys.CELULAR));

        if (!json.has(AgendaKeys.STATUS)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.STATUS + "\".");
        }
        setStatus(json.getString(AgendaKeys.STATUS));

        if (!json.has(AgendaKeys.RESULTADO)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.RESULTADO + "\".");
        }
        setResultado(json.getString(AgendaKeys.RESULTADO));

        if (!json.has(AgendaKeys.OBJETIVO)) {
            throw new JSONException("Missing key: \"" + AgendaKeys.OBJETIVO + "\".");
        }
        setObjetivo(json.getString(AgendaKeys.OBJETIVO));

    }

    /**
     * Replaces propriedades with a fresh list before looping, so earlier contents are discarded.
     * If element i is not an object or its constructor fails, the exception propagates and the
     * field keeps the items built before i. For example, a failure at index 2 leaves two items.
     */
    private void setPropriedades(JSONArray jsonArray) throws JSONException, ParseException {
        propriedades = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            propriedades.add(new Propriedade(jsonItem));
        }
    }


    /**
     * Produces the capitalized format, whose keys match the parsing constructor. Any null field,
     * including a null list, leaves its key out. Output from a partly filled Agenda therefore
     * lacks keys the constructor requires, and feeding it back in throws JSONException.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(AgendaKeys.ID_AGENDA, idAgenda);
        json.put(AgendaKeys.DATA_PREVISTA, dataPrevista);
        json.put(AgendaKeys.HORA_PREVISTA, horaPrevista);
        json.put(AgendaKeys.NOME_CLIENTE, nomeCliente);
        json.put(AgendaKeys.CGC_CPF, cgcCpf);
        // Written as an int, whereas the parsing constructor fetches this key with getString and
        // then applies parseInt.
        json.put(AgendaKeys.TIPO_PESSOA, tpPessoa);
        json.put(AgendaKeys.INSCRICAO_ESTADUAL, inscEstadual);
        json.put(AgendaKeys.FONE, fone);
        json.put(AgendaKeys.CELULAR, celular);
        json.put(AgendaKeys.STATUS, status);
        json.put(AgendaKeys.RESULTADO, resultado);
        json.put(AgendaKeys.OBJETIVO, objetivo);
        json.put(AgendaKeys.INTENCAO_COMPRA, intencaoCompra);

        json.put(AgendaKeys.TIPO_AGENDA, tipoAgenda);
        json.put(AgendaKeys.TEMPERATURA, temperatura);
        json.put(AgendaKeys.ULT_TIPO, ultimoTipo);
        json.put(AgendaKeys.ULT_MARCA, ultimaMarca);
        json.put(AgendaKeys.ULT_MODELO, ultimoModelo);

        // Unlike toJsonString and toJsonObject, this tolerates a null endereco: passing null to
        // put removes the key instead of throwing.
        json.put(AgendaKeys.ENDERECO, endereco == null ? null : endereco.toJsonObject());
        // The lists are handed to put as Java List objects rather than JSONArray instances built
        // here.
        json.put(AgendaKeys.FROTAS, frota);
        json.put(AgendaKeys.VISITAS, visitas);
        json.put(AgendaKeys.NEGOCIACOES, negociacoes);
        json.put(AgendaKeys.ATIVIDADES, atividades);
        json.put(AgendaKeys.RECLAMACOES, reclamacoes);
        json.put(AgendaKeys.CULTURAS, culturas);
        json.put(AgendaKeys.PECUARIAS, pecuarias);
        json.put(AgendaKeys.PROPRIEDADES, propriedades);

        return json;
    }

    public List<Propriedade> getPropriedades() {
        return propriedades;
    }

    /**
     * Stores the given reference directly, as every List-parameter setter here does, so caller and
     * Agenda share one list.
     */
    public void setPropriedades(List<Propriedade> propriedades) {
        this.propriedades = propriedades;
    }

    public int getTpPessoa() {
        return tpPessoa;
    }

    public void setTpPessoa(int tpPessoa) {
        this.tpPessoa = tpPessoa;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public int getIdAgente() {
        return idAgente;
    }

    public void setIdAgente(int idAgente) {
        this.idAgente = idAgente;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntencaoCompra() {
        return intencaoCompra;
    }

    public void setIntencaoCompra(String intencaoCompra) {
        this.intencaoCompra = intencaoCompra;
    }

    public String getIdAgenda() {
        return idAgenda;
    }

    public void setIdAgenda(String idAgenda) {
        this.idAgenda = idAgenda;
    }

    public String getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(String objetivo) {
        this.objetivo = objetivo;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getDataPrevista() {
        return dataPrevista;
    }

    public void setDataPrevista(String dataPrevista) {
        this.dataPrevista = dataPrevista;
    }

    public String getHoraPrevista() {
        return horaPrevista;
    }

    public void setHoraPrevista(String horaPrevista) {
        this.horaPrevista = horaPrevista;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getTipoAgenda() {
        return tipoAgenda;
    }

    public void setTipoAgenda(String tipoAgenda) {
        this.tipoAgenda = tipoAgenda;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public void setEndereco(Endereco endereco) {
        this.endereco = endereco;
    }

    /**
     * Public array overload used by the parsing constructor, with the same fresh-list and
     * partial-failure behavior as setPropriedades(JSONArray). Because both overloads take a
     * reference type, setFrota(null) is ambiguous and does not compile without a cast.
     */
    public void setFrota(JSONArray jsonArray) throws JSONException, ParseException {
        frota = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            frota.add(new Frota(jsonItem));
        }
    }

    /**
     * Returns the stored list itself, so callers can change the Agenda's contents through it. It
     * stays null until a setter or the parsing constructor runs.
     */
    public List<Frota> getFrota() {
        return frota;
    }

    public void setFrota(List<Frota> frota) {
        this.frota = frota;
    }

    public String getCgcCpf() {
        return cgcCpf;
    }

    public void setCgcCpf(String cgcCpf) {
        this.cgcCpf = cgcCpf;
    }

    public String getInscEstadual() {
        return inscEstadual;
    }

    public void setInscEstadual(String inscEstadual) {
        this.inscEstadual = inscEstadual;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public List<Visita> getVisitas() {
        return visitas;
    }

    public void setVisitas(List<Visita> visitas) {
        this.visitas = visitas;
    }

    /**
     * Builds one Visita per array element in index order, so the list keeps the array's order.
     */
    public void setVisitas(JSONArray jsonArray) throws JSONException, ParseException {
        visitas = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            visitas.add(new Visita(jsonItem));
        }
    }

    public String getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public List<Negociacao> getNegociacoes() {
        return negociacoes;
    }

    /**
     * Each element must be a JSON object; a number or string at any index makes getJSONObject
     * throw JSONException and stops the loop there.
     */
    public void setNegociacoes(JSONArray jsonArray) throws JSONException, ParseException {
        negociacoes = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            negociacoes.add(new Negociacao(jsonItem));
        }
    }

    public void setNegociacoes(List<Negociacao> negociacoes) {
        this.negociacoes = negociacoes;
    }

    public List<Atividade> getAtividades() {
        return atividades;
    }

    /**
     * Calling this after the nine-argument constructor discards the list that constructor stored
     * and replaces it with newly built Atividade objects.
     */
    public void setAtividades(JSONArray jsonArray) throws JSONException, ParseException {
        atividades = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            atividades.add(new Atividade(jsonItem));
        }
    }

    public void setAtividades(List<Atividade> atividades) {
        this.atividades = atividades;
    }

    public List<Reclamacao> getReclamacoes() {
        return reclamacoes;
    }

    /**
     * An array of length 0 sets an empty list, so getReclamacoes then returns an empty list rather
     * than null.
     */
    public void setReclamacoes(JSONArray jsonArray) throws JSONException, ParseException {
        reclamacoes = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            reclamacoes.add(new Reclamacao(jsonItem));
        }
    }

    public void setReclamacoes(List<Reclamacao> reclamacoes) {
        this.reclamacoes = reclamacoes;
    }

    public List<Cultura> getCulturas() {
        return culturas;
    }

    public void setCulturas(List<Cultura> culturas) {
        this.culturas = culturas;
    }

    /**
     * Same pattern as the other array setters: fresh list, one Cultura per element, and exceptions
     * propagate with the partly built list left in place.
     */
    public void setCulturas(JSONArray jsonArray) throws JSONException, ParseException {
        culturas = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            culturas.add(new Cultura(jsonItem));
        }
    }

    public List<Pecuaria> getPecuarias() {
        return pecuarias;
    }

    public void setPecuarias(List<Pecuaria> pecuarias) {
        this.pecuarias = pecuarias;
    }

    /**
     * The parsing constructor calls this before reading Propriedades, so a bad Pecuaria element
     * stops parsing while propriedades, celular, status, resultado and objetivo are still unset.
     */
    public void setPecuarias(JSONArray jsonArray) throws JSONException, ParseException {
        pecuarias = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            pecuarias.add(new Pecuaria(jsonItem));
        }
    }

    public String getUltimoTipo() {
        return ultimoTipo;
    }

    public void setUltimoTipo(String ultimoTipo) {
        this.ultimoTipo = ultimoTipo;
    }

    public String getUltimaMarca() {
        return ultimaMarca;
    }

    public void setUltimaMarca(String ultimaMarca) {
        this.ultimaMarca = ultimaMarca;
    }

    public String getUltimoModelo() {
        return ultimoModelo;
    }

    public void setUltimoModelo(String ultimoModelo) {
        this.ultimoModelo = ultimoModelo;
    }
}
