/*
 * Holds one vehicle check-in record and converts it between an Android Parcel, an incoming JSON
 * object and two outgoing JSON shapes. The JSON constructor checks a fixed set of required keys
 * one at a time and fills fields through the setters, while optional keys leave their fields at
 * zero or null. toJson writes the full shape and toJsonApollo a reduced one; both put empty
 * strings or zero in place of several null fields. writeToParcel and the Parcel constructor share
 * one field order, so a field added to one must be added to the other at the same position.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.util.ParserHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so a whole check-in, with its nested lists, customer and vehicle, can be
 * placed in an Android Bundle or Intent through CREATOR.
 */
public class Checkin implements Parcelable {
    private int codigoCheckin;
    private int codigoTipoVeiculo;
    private String placaVeiculo;
    private String veiculo;
    private String proprietario;
    private String codigoConsultor;
    private String nomeConsultor;
    /**
     * Starts as EMPTY in the no-arg constructor. writeToParcel calls level() on it, so it must be
     * non-null before parcelling, while both JSON writers write 0 when it is null.
     */
    private NivelCombustivel nivelCombustivel;
    /**
     * Boxed, so it can hold null. writeToParcel unboxes it through writeInt, toJsonApollo writes 0
     * for null, and toJson passes the null on, which removes the key.
     */
    private Integer quilometragem;
    /**
     * Read from JSON and carried through the Parcel, but neither toJson nor toJsonApollo writes
     * it.
     */
    private Double valorVeiculo;
    private int numeroPrisma;
    private String corPrisma;
    /**
     * Kept as the raw string from JSON, unlike dtaInicio and dtaTermino, which are parsed into
     * Date objects.
     */
    private String dataHora;
    private String observacao;
    private List<Solicitacao> solicitacoes;
    /**
     * May be null after the JSON constructor when its optional key is missing; every reader of
     * this field in the class checks for null first.
     */
    private List<ItemChecklistCategoria> codigosItemChecklistCategoria;
    private List<Evidencia> evidencias;
    private Cliente cliente;
    private VeiculoCheckin veiculoCliente;
    /**
     * Stays 0 when the JSON has no CodigoClienteManter key, and is written as 0 in that case.
     */
    private int codigoClienteManter;
    private String chassiManter;
    private Date dtaInicio;
    private Date dtaTermino;
    private String codigoAgenda;

    /**
     * Gives a blank check-in whose three lists exist and are empty, so toJson and writeToParcel
     * can iterate them at once; the string, boxed and object fields start as null.
     */
    public Checkin() {
        nivelCombustivel = NivelCombustivel.EMPTY;
        solicitacoes = new ArrayList<>();
        codigosItemChecklistCategoria = new ArrayList<>();
        evidencias = new ArrayList<>();
    }

    /**
     * Rebuilds the object written by writeToParcel. Each read must match the write at the same
     * position: reading codigoClienteManter before chassiManter, for example, would take an int
     * from where a string was written and shift every later field.
     */
    public Checkin(Parcel in) {
        // readTypedList fills an existing list, so the lists must exist first
        solicitacoes = new ArrayList<>();
        codigosItemChecklistCategoria = new ArrayList<>();
        evidencias = new ArrayList<>();
        codigoCheckin = in.readInt();
        codigoTipoVeiculo = in.readInt();
        placaVeiculo = in.readString();
        veiculo = in.readString();
        proprietario = in.readString();
        codigoConsultor = in.readString();
        nomeConsultor = in.readString();
        // Relies on fromInt turning the number written by level() back into the same constant.
        nivelCombustivel = NivelCombustivel.fromInt(in.readInt());
        quilometragem = in.readInt();
        valorVeiculo = in.readDouble();
        numeroPrisma = in.readInt();
        corPrisma = in.readString();
        dataHora = in.readString();
        observacao = in.readString();
        in.readTypedList(solicitacoes, Solicitacao.CREATOR);
        in.readTypedList(codigosItemChecklistCategoria, ItemChecklistCategoria.CREATOR);
        in.readTypedList(evidencias, Evidencia.CREATOR);
        chassiManter = in.readString();
        codigoClienteManter = in.readInt();
        // Each nested Parcelable is read with its own class's loader so the Parcel can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        setCliente(in.readParcelable(Cliente.class.getClassLoader()));
        setVeiculoCliente(in.readParcelable(VeiculoCheckin.class.getClassLoader()));
        // A null date written by writeToParcel comes back as null.
        dtaInicio = (Date) in.readSerializable();
        dtaTermino = (Date) in.readSerializable();
        codigoAgenda = in.readString();
    }

    // JSON keys
    private static class CheckinKeys {
        public static final String CODIGO_CHECKIN = "CodigoCheckin";
        public static final String CODIGO_TIPO_VEICULO = "CodigoTipoVeiculo";
        public static final String PLACA_VEICULO = "PlacaVeiculo";
        public static final String VEICULO = "Veiculo";
        public static final String PROPRIETARIO = "Proprietario";
        public static final String CODIGO_CONSULTOR = "CodigoConsultor";
        public static final String NOME_CONSULTOR = "NomeConsultor";
        public static final String NIVEL_COMBUSTIVEL = "NivelCombustivel";
        public static final String QUILOMETRAGEM = "Quilometragem";
        public static final String VALOR_VEICULO = "ValorVeiculo";
        public static final String NUMERO_PRISMA = "NumeroPrisma";
        public static final String COR_PRISMA = "CorPrisma";
        public static final String DATA_HORA = "DataHora";
        public static final String OBSERVACAO = "Observacao";
        public static final String SOLICITACOES = "Solicitacoes";
        /**
         * The constant name differs from the key text here, and also for CODIGO_CLIENTE, which
         * maps to CodigoClienteManter.
         */
        public static final String CODIGOS_ITEM_CHECKLIST_CATEGORIA = "ItensChecklistCategoria";
        public static final String EVIDENCIAS = "Evidencias";
        public static final String CODIGO_CLIENTE = "CodigoClienteManter";
        public static final String CHASSI_MANTER = "ChassiManter";
        public static final String DTA_INICIO = "DtaInicio";
        public static final String DTA_TERMINO = "DtaTermino";
        public static final String CODIGO_AGENDA = "CodigoAgenda";
        public static final String VEICULO_CLIENTE = "VeiculoCliente";
        public static final String CLIENTE = "Cliente";
    }

    /**
     * Reads a check-in from JSON. The keys from CodigoCheckin through Evidencias, apart from
     * ItensChecklistCategoria, are required; the later ones are optional. Unlike the no-arg
     * constructor, it creates no empty lists up front, so a list whose value is not an array stays
     * null.
     */
    public Checkin(JSONObject json) throws Exception {
        // A missing key stops construction at once; without CodigoCheckin the message reads
        // Missing key: "CodigoCheckin". A present key with a value of the wrong type still fails,
        // inside getInt or getString.
        if (!json.has(CheckinKeys.CODIGO_CHECKIN)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_CHECKIN + "\".");
        }
        setCodigoCheckin(json.getInt(CheckinKeys.CODIGO_CHECKIN));

        if (!json.has(CheckinKeys.CODIGO_TIPO_VEICULO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_TIPO_VEICULO + "\".");
        }
        setCodigoTipoVeiculo(json.getInt(CheckinKeys.CODIGO_TIPO_VEICULO));

        if (!json.has(CheckinKeys.PLACA_VEICULO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.PLACA_VEICULO + "\".");
        }
        setPlacaVeiculo(json.getString(CheckinKeys.PLACA_VEICULO));

        if (!json.has(CheckinKeys.VEICULO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.VEICULO + "\".");
        }
        setVeiculo(json.getString(CheckinKeys.VEICULO));

        if (!json.has(CheckinKeys.PROPRIETARIO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.PROPRIETARIO + "\".");
        }
        setProprietario(json.getString(CheckinKeys.PROPRIETARIO));

        if (!json.has(CheckinKeys.CODIGO_CONSULTOR)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.CODIGO_CONSULTOR + "\".");
        }
        setCodigoConsultor(json.getString(CheckinKeys.CODIGO_CONSULTOR));

        if (!json.has(CheckinKeys.NOME_CONSULTOR)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.NOME_CONSULTOR + "\".");
        }
        setNomeConsultor(json.getString(CheckinKeys.NOME_CONSULTOR));

        if (!json.has(CheckinKeys.NIVEL_COMBUSTIVEL)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.NIVEL_COMBUSTIVEL + "\".");
        }
        // The int overload of setNivelCombustivel converts the number through
        // NivelCombustivel.fromInt.
        setNivelCombustivel(json.getInt(CheckinKeys.NIVEL_COMBUSTIVEL));

        if (!json.has(CheckinKeys.QUILOMETRAGEM)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.QUILOMETRAGEM + "\".");
        }
        setQuilometragem(json.getInt(CheckinKeys.QUILOMETRAGEM));

        if (!json.has(CheckinKeys.VALOR_VEICULO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.VALOR_VEICULO + "\".");
        }
        setValorVeiculo(json.getDouble(CheckinKeys.VALOR_VEICULO));

        if (!json.has(CheckinKeys.NUMERO_PRISMA)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.NUMERO_PRISMA + "\".");
        }
        setNumeroPrisma(json.getInt(CheckinKeys.NUMERO_PRISMA));

        if (!json.has(CheckinKeys.COR_PRISMA)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.COR_PRISMA + "\".");
        }
        setCorPrisma(json.getString(CheckinKeys.COR_PRISMA));

        if (!json.has(CheckinKeys.DATA_HORA)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.DATA_HORA + "\".");
        }
        setDataHora(json.getString(CheckinKeys.DATA_HORA));

        if (!json.has(CheckinKeys.OBSERVACAO)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.OBSERVACAO + "\".");
        }
        setObservacao(json.getString(CheckinKeys.OBSERVACAO));

        if (!json.has(CheckinKeys.SOLICITACOES)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.SOLICITACOES + "\".");
        }

        // The key must be present, but when its value is not an array, such as a JSON null,
        // optJSONArray returns null and solicitacoes is left null.
        JSONArray solicitacoes = json.optJSONArray(CheckinKeys.SOLICITACOES);
        if (solicitacoes != null) {
            setSolicitacoes(solicitacoes);
        }

        // This key is optional. When absent or not an array, codigosItemChecklistCategoria stays
        // null, which both toJson and toJsonApollo tolerate.
        if (json.has(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA)) {
            JSONArray codigosItemChecklistCategoria = json.optJSONArray(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA);
            if (codigosItemChecklistCategoria != null) {
                setCodigosItemChecklistCategoria(codigosItemChecklistCategoria);
            }
        }

        if (!json.has(CheckinKeys.EVIDENCIAS)) {
            throw new JSONException("Missing key: \"" + CheckinKeys.EVIDENCIAS + "\".");
        }
        // Same rule as Solicitacoes: the key is required, yet a non-array value leaves evidencias
        // null.
        JSONArray evidencias = json.optJSONArray(CheckinKeys.EVIDENCIAS);
        if (evidencias != null) {
            setEvidencias(evidencias);
        }

        // CodigoClienteManter is optional; when absent codigoClienteManter stays 0.
        if (json.has(CheckinKeys.CODIGO_CLIENTE)) {
            setCodigoClienteManter(json.getInt(CheckinKeys.CODIGO_CLIENTE));
        }

        // Optional; when absent chassiManter stays null and toJson writes an empty string for it.
        if (json.has(CheckinKeys.CHASSI_MANTER)) {
            setChassiManter(json.getString(CheckinKeys.CHASSI_MANTER));
        }

        if (json.has(CheckinKeys.CLIENTE)) {
            // The value is read with getString, which in Android's org.json turns a nested object
            // into its JSON text; that text is then parsed by Cliente's fromJson.
            setCliente(Cliente.Companion.fromJson(json.getString(CheckinKeys.CLIENTE)));
        } else {
            setCliente(null);
        }

        if (json.has(CheckinKeys.VEICULO_CLIENTE)) {
            // A present key whose value is not an object leaves veiculoCliente as it is, which is
            // null in this constructor; an absent key sets null explicitly.
            if (json.optJSONObject(CheckinKeys.VEICULO_CLIENTE) != null) {
                setVeiculoCliente(new VeiculoCheckin(json.optJSONObject(CheckinKeys.VEICULO_CLIENTE)));
            }
        } else {
            setVeiculoCliente(null);
        }

        if (json.has(CheckinKeys.DTA_INICIO)) {
            // Parsed with the pattern dd/MM/yyyy HH:mm:ss. Both JSON writers format with the same
            // pattern, so a value read here is written back in the same layout.
            setDtaInicio(ParserHelper.parseDate(json.getString(CheckinKeys.DTA_INICIO), "dd/MM/yyyy HH:mm:ss"));
        } else {
            setDtaInicio(null);
        }

        if (json.has(CheckinKeys.DTA_TERMINO)) {
            setDtaTermino(ParserHelper.parseDate(json.getString(CheckinKeys.DTA_TERMINO), "dd/MM/yyyy HH:mm:ss"));
        } else {
            setDtaTermino(null);
        }

        // Optional; when absent codigoAgenda stays null, and both writers send an empty string.
        if (json.has(CheckinKeys.CODIGO_AGENDA)) {
            setCodigoAgenda(json.getString(CheckinKeys.CODIGO_AGENDA));
        }

    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public int getCodigoTipoVeiculo() {
        return codigoTipoVeiculo;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public String getProprietario() {
        return proprietario;
    }

    public String getCodigoConsultor() {
        return codigoConsultor;
    }

    public String getNomeConsultor() {
        return nomeConsultor;
    }

    public NivelCombustivel getNivelCombustivel() {
        return nivelCombustivel;
    }

    /**
     * May return null, because the field is boxed and the no-arg constructor never sets it.
     */
    public Integer getQuilometragem() {
        return quilometragem;
    }

    public void setQuilometragem(Integer quilometragem) {
        this.quilometragem = quilometragem;
    }

    public Double getValorVeiculo() {
        return valorVeiculo;
    }

    public void setValorVeiculo(Double valorVeiculo) {
        this.valorVeiculo = valorVeiculo;
    }

    public int getNumeroPrisma() {
        return numeroPrisma;
    }

    public void setNumeroPrisma(int numeroPrisma) {
        this.numeroPrisma = numeroPrisma;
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

    public String getObservacao() {
        return observacao;
    }

    /**
     * Returns the list held by this object, so a caller's changes to it also change what toJson
     * and writeToParcel emit.
     */
    public List<Solicitacao> getSolicitacoes() {
        return solicitacoes;
    }

    public List<Evidencia> getEvidencias() {
        return evidencias;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
        this.codigoTipoVeiculo = codigoTipoVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public void setProprietario(String proprietario) {
        this.proprietario = proprietario;
    }

    public void setCodigoConsultor(String codigoConsultor) {
        this.codigoConsultor = codigoConsultor;
    }

    public void setNomeConsultor(String nomeConsultor) {
        this.nomeConsultor = nomeConsultor;
    }

    public void setNivelCombustivel(NivelCombustivel nivelCombustivel) {
        this.nivelCombustivel = nivelCombustivel;
    }

    /**
     * Converts a numeric level with NivelCombustivel.fromInt; the JSON constructor uses this
     * overload.
     */
    public void setNivelCombustivel(int nivelCombustivel) {
        this.nivelCombustivel = NivelCombustivel.fromInt(nivelCombustivel);
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSolicitacoes(List<Solicitacao> solicitacoes) {
        this.solicitacoes = solicitacoes;
    }

    /**
     * Replaces solicitacoes with a new list holding one Solicitacao per array element, in array
     * order. An empty array gives an empty list, and any element that is not an object makes
     * getJSONObject throw.
     */
    private void setSolicitacoes(JSONArray solicitacoesJsonArray) throws JSONException {
        int size = solicitacoesJsonArray.length();
        solicitacoes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            solicitacoes.add(new Solicitacao(solicitacoesJsonArray.getJSONObject(i)));
        }
    }

    public List<ItemChecklistCategoria> getCodigosItemChecklistCategoria() {
        return codigosItemChecklistCategoria;
    }

    public void setCodigosItemChecklistCategoria(List<ItemChecklistCategoria> codigosItemChecklistCategoria) {
        this.codigosItemChecklistCategoria = codigosItemChecklistCategoria;
    }

    /**
     * Public overload that builds a fresh list of ItemChecklistCategoria, one per array element,
     * replacing any list held before.
     */
    public void setCodigosItemChecklistCategoria(JSONArray itensChecklistCategoriaJSONArray) throws Exception {
        int size = itensChecklistCategoriaJSONArray.length();
        codigosItemChecklistCategoria = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            codigosItemChecklistCategoria.add(new ItemChecklistCategoria(itensChecklistCategoriaJSONArray.getJSONObject(i)));
        }
    }

    /**
     * Replaces evidencias with one Evidencia per array element; a non-object element makes
     * getJSONObject throw.
     */
    private void setEvidencias(JSONArray evidenciasJSONArray) throws JSONException {
        int size = evidenciasJSONArray.length();
        evidencias = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            evidencias.add(new Evidencia(evidenciasJSONArray.getJSONObject(i)));
        }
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
     * Builds the full JSON shape. Nulls in codigoConsultor, corPrisma, observacao, chassiManter,
     * codigoAgenda and the two dates become empty strings, a null nivelCombustivel becomes 0, and
     * a null checklist list becomes an empty array. Evidencias and ValorVeiculo are not written.
     */
    public JSONObject toJson() throws JSONException {
        JSONArray solicitacoesJson = new JSONArray();
        // Iterated without a null check, so solicitacoes must hold a list here.
        for (Solicitacao s : solicitacoes) {
            solicitacoesJson.put(s.toJson());
        }

        JSONArray codigosItensChecklistJson = new JSONArray();
        if (codigosItemChecklistCategoria != null) {
            for (ItemChecklistCategoria icc : codigosItemChecklistCategoria) {
                codigosItensChecklistJson.put(icc.toJson());
            }
        }

        JSONObject json = new JSONObject();
        json.put(CheckinKeys.CODIGO_CLIENTE, codigoClienteManter);
        json.put(CheckinKeys.CODIGO_CHECKIN, codigoCheckin);
        json.put(CheckinKeys.CODIGO_CONSULTOR, codigoConsultor != null ? codigoConsultor : "");
        json.put(CheckinKeys.CODIGO_TIPO_VEICULO, codigoTipoVeiculo);
        // Android's JSONObject.put with a null value removes the key, so a null placaVeiculo,
        // veiculo, proprietario, nomeConsultor, quilometragem or dataHora leaves that key out of
        // the output.
        json.put(CheckinKeys.PLACA_VEICULO, placaVeiculo);
        json.put(CheckinKeys.VEICULO, veiculo);
        json.put(CheckinKeys.PROPRIETARIO, proprietario);
        json.put(CheckinKeys.CODIGO_CONSULTOR, codigoConsultor != null ? codigoConsultor : "");
        json.put(CheckinKeys.NOME_CONSULTOR, nomeConsultor);
        // Writes the numeric level rather than the enum name, the same number that
        // setNivelCombustivel(int) reads back.
        json.put(CheckinKeys.NIVEL_COMBUSTIVEL, nivelCombustivel != null ? nivelCombustivel.level() : 0);
        json.put(CheckinKeys.QUILOMETRAGEM, quilometragem);
        json.put(CheckinKeys.NUMERO_PRISMA, numeroPrisma);
        json.put(CheckinKeys.COR_PRISMA, corPrisma != null ? corPrisma : "");
        json.put(CheckinKeys.DATA_HORA, dataHora);
        json.put(CheckinKeys.OBSERVACAO, observacao != null ? observacao : "");
        json.put(CheckinKeys.SOLICITACOES, solicitacoesJson);
        json.put(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA, codigosItensChecklistJson);
        json.put(CheckinKeys.CHASSI_MANTER, chassiManter != null ? chassiManter : "");
        json.put(CheckinKeys.DTA_INICIO, dtaInicio != null ? ParserHelper.parseDate(dtaInicio, "dd/MM/yyyy HH:mm:ss") : "");
        json.put(CheckinKeys.DTA_TERMINO, dtaTermino != null ? ParserHelper.parseDate(dtaTermino, "dd/MM/yyyy HH:mm:ss") : "");
        json.put(CheckinKeys.CODIGO_AGENDA, codigoAgenda != null ? codigoAgenda : "");
        // Always present: a null veiculoCliente is replaced by the JSON of a new, empty
        // VeiculoCheckin.
        json.put(CheckinKeys.VEICULO_CLIENTE, (veiculoCliente == null ? new VeiculoCheckin() : veiculoCliente).toJsonObject());
        // A null cliente removes the Cliente key because of the put-null rule; otherwise the value
        // is whatever cliente.toJson returns.
        json.put(CheckinKeys.CLIENTE, cliente != null ? cliente.toJson() : null);
        return json;
    }

    /**
     * Reduced JSON form. It omits placa, veiculo, proprietario, nomeConsultor, dataHora, chassi
     * and cliente, and serializes checklist items with toJsonManter. solicitacoes must be
     * non-null here.
     */
    public JSONObject toJsonApollo() throws JSONException {
        JSONArray solicitacoesJson = new JSONArray();
        for (Solicitacao s : solicitacoes) {
            solicitacoesJson.put(s.toJson());
        }

        JSONArray codigosItensChecklistJson = new JSONArray();
        if (codigosItemChecklistCategoria != null) {
            for (ItemChecklistCategoria icc : codigosItemChecklistCategoria) {
                // Uses toJsonManter instead of toJson for each checklist item, so item entries
                // differ from those in the full shape.
                codigosItensChecklistJson.put(icc.toJsonManter());
            }
        }

        JSONObject json = new JSONObject();
        json.put(CheckinKeys.CODIGO_CLIENTE, codigoClienteManter);
        json.put(CheckinKeys.CODIGO_CHECKIN, codigoCheckin);
        json.put(CheckinKeys.CODIGO_CONSULTOR, codigoConsultor != null ? codigoConsultor : "");
        json.put(CheckinKeys.CODIGO_TIPO_VEICULO, codigoTipoVeiculo);
        json.put(CheckinKeys.NIVEL_COMBUSTIVEL, nivelCombustivel != null ? nivelCombustivel.level() : 0);
        // Unlike toJson, a null quilometragem is sent as 0, so this key is always present.
        json.put(CheckinKeys.QUILOMETRAGEM, quilometragem != null ? quilometragem : 0);
        json.put(CheckinKeys.NUMERO_PRISMA, numeroPrisma);
        json.put(CheckinKeys.COR_PRISMA, corPrisma != null ? corPrisma : "");
        json.put(CheckinKeys.OBSERVACAO, observacao != null ? observacao : "");
        json.put(CheckinKeys.SOLICITACOES, solicitacoesJson);
        json.put(CheckinKeys.CODIGOS_ITEM_CHECKLIST_CATEGORIA, codigosItensChecklistJson);
        json.put(CheckinKeys.DTA_INICIO, dtaInicio != null ? ParserHelper.parseDate(dtaInicio, "dd/MM/yyyy HH:mm:ss") : "");
        json.put(CheckinKeys.DTA_TERMINO, dtaTermino != null ? ParserHelper.parseDate(dtaTermino, "dd/MM/yyyy HH:mm:ss") : "");
        json.put(CheckinKeys.CODIGO_AGENDA, codigoAgenda != null ? codigoAgenda : "");
        // As in toJson, a missing vehicle is sent as the JSON of an empty VeiculoCheckin rather
        // than left out.
        json.put(CheckinKeys.VEICULO_CLIENTE, (veiculoCliente == null ? new VeiculoCheckin() : veiculoCliente).toJsonObject());
        return json;
    }

    /**
     * Android calls createFromParcel to rebuild a Checkin from a Parcel and newArray to size typed
     * arrays; both simply delegate to the Parcel constructor or array creation.
     */
    public static final Creator<Checkin> CREATOR = new Creator<Checkin>() {

        @Override
        public Checkin[] newArray(int size) {
            return new Checkin[size];
        }

        @Override
        public Checkin createFromParcel(Parcel in) {
            return new Checkin(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codigoCheckin);
        dest.writeInt(codigoTipoVeiculo);
        dest.writeString(placaVeiculo);
        dest.writeString(veiculo);
        dest.writeString(proprietario);
        dest.writeString(codigoConsultor);
        dest.writeString(nomeConsultor);
        dest.writeInt(nivelCombustivel.level());
        dest.writeInt(quilometragem);
        dest.writeDouble(valorVeiculo);
        dest.writeInt(numeroPrisma);
        dest.writeString(corPrisma);
        dest.writeString(dataHora);
        dest.writeString(observacao);
        // A null list is written as a count of -1, and readTypedList into the fresh empty list
        // leaves it empty, so a null list comes back as an empty one.
        dest.writeTypedList(solicitacoes);
        dest.writeTypedList(codigosItemChecklistCategoria);
        dest.writeTypedList(evidencias);
        dest.writeString(chassiManter);
        dest.writeInt(codigoClienteManter);
        // A null cliente or veiculoCliente is written as a null marker and read back as null.
        dest.writeParcelable(cliente, flags);
        dest.writeParcelable(veiculoCliente, flags);
        // A null date is written as a null marker and comes back as null.
        dest.writeSerializable(dtaInicio);
        dest.writeSerializable(dtaTermino);
        dest.writeString(codigoAgenda);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field, including the nested lists, customer and vehicle through their own
        // toString, so the text can be long for a check-in with many items.
        return "Checkin [codigoCheckin=" + codigoCheckin + ", codigoTipoVeiculo=" + codigoTipoVeiculo + ", placaVeiculo=" + placaVeiculo + ", veiculo=" + veiculo + ", proprietario=" + proprietario + ", codigoConsultor=" + codigoConsultor + ", nomeConsultor=" + nomeConsultor
                + ", nivelCombustivel=" + nivelCombustivel + ", quilometragem=" + quilometragem + ", numeroPrisma=" + numeroPrisma + ", corPrisma=" + corPrisma + ", dataHora=" + dataHora + ", observacao=" + observacao + ", solicitacoes=" + solicitacoes
                + ", codigosItemChecklistCategoria=" + codigosItemChecklistCategoria + ", evidencias=" + evidencias + ", cliente=" + cliente + ", veiculoCliente=" + veiculoCliente + ", codigoClienteManter=" + codigoClienteManter + ", chassiManter=" + chassiManter
                + ", dtaInicio=" + dtaInicio + ", dtaTermino=" + dtaTermino + ", codigoAgenda=" + codigoAgenda + ", valorVeiculo=" + valorVeiculo + "]";
    }
}
