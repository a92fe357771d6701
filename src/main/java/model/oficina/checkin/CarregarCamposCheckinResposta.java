/*
 * Parses the response that loads check-in fields. The "Resposta" object goes to the
 * RespostaServico superclass, then four optional arrays (checklist categories, vehicle types,
 * checklist items, service types) are each turned into a typed list. Each instance creates its own
 * LogCreator, calls createLogFile, and logs every key as present or absent. A missing key or a
 * non-array value leaves that list null, so callers must check for null; an empty array yields an
 * empty list. The class serves two operation names: toString covers the regular lists and
 * toStringHpe covers the category checklist.
 */
package model.oficina.checkin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.checklist.ItemChecklist;
import model.checklist.ItemChecklistApollo;
import model.general.RespostaServico;
import model.oficina.veiculo.TipoVeiculo;
import model.solicitacao.TipoServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogCreator;

public class CarregarCamposCheckinResposta extends RespostaServico {
    
    public static final String NOME_OPERACAO = "carregarCamposCheckinResposta";
    
    public static final String NOME_OPERACAO_HPE = "carregarCamposHpeCheckinResposta";
    
    public static final int VALIDADE_OPERACAO = 10;

    private static class CarregarCamposCheckinRespostaKeys {

        private static final String ITENS_CHECKLIST_HPE = "ItensChecklistCategorias";
        private static final String TIPOS_VEICULOS = "TiposVeiculos";
        private static final String ITENS_CHECKLIST = "ItensChecklist";
        private static final String TIPOS_SERVICOS = "TiposServicos";
    }

    private List<TipoVeiculo> tiposVeiculos;
    private List<ItemChecklist> itensChecklist;
    private List<TipoServico> tiposServicos;
    private List<ItemChecklistApollo> itensChecklistApollo;

    /**
     * Package-private, so other classes in model.oficina.checkin can reach this instance's logger.
     */
    LogCreator log;

    /**
     * "Resposta" is read with getJSONObject, so unlike the four arrays it is required. If it is
     * absent, JSONException is thrown before any log setup runs.
     */
    public CarregarCamposCheckinResposta(JSONObject json) throws JSONException, IOException {
        super(json.getJSONObject("Resposta"));

        log = new LogCreator();
        //Cria arquivo de log.
        log.createLogFile();
        log.writeLogInfo();
        log.writeLog("Metodo: CarregarCamposCheckinResposta");

        if (json.has(CarregarCamposCheckinRespostaKeys.ITENS_CHECKLIST_HPE)) {

            // optJSONArray returns null when the value is not an array, for example a string or
            // JSON null. In that case the list stays null on the new object, and the same holds
            // for the three arrays below.
            JSONArray itensChecklistApollo = json.optJSONArray(CarregarCamposCheckinRespostaKeys.ITENS_CHECKLIST_HPE);

            if (itensChecklistApollo != null) {
                setItensChecklistApollo(itensChecklistApollo);
            }
            log.writeLogInfo();
            log.writeLog("Campo inserido: ItensChecklistCategorias");
        } else {
            log.writeLogInfo();
            log.writeLog("Chave nula: ItensChecklistCategorias");
        }

        if (json.has(CarregarCamposCheckinRespostaKeys.TIPOS_VEICULOS)) {
            JSONArray tiposVeiculos = json.optJSONArray(CarregarCamposCheckinRespostaKeys.TIPOS_VEICULOS);

            if (tiposVeiculos != null) {
                setTiposVeiculos(tiposVeiculos);
            }
            log.writeLogInfo();
            log.writeLog("Campo inserido: TiposVeiculos");
        } else {
            log.writeLogInfo();
            log.writeLog("Chave nula: TiposVeiculos");
        }

        if (json.has(CarregarCamposCheckinRespostaKeys.ITENS_CHECKLIST)) {
            JSONArray itensChecklist = json.optJSONArray(CarregarCamposCheckinRespostaKeys.ITENS_CHECKLIST);

            if (itensChecklist != null) {
                setItensChecklist(itensChecklist);
            }
            log.writeLogInfo();
            log.writeLog("Campo inserido: ItensChecklist");
        } else {
            log.writeLogInfo();
            log.writeLog("Chave nula: ItensChecklist");
        }

        if (json.has(CarregarCamposCheckinRespostaKeys.TIPOS_SERVICOS)) {
            JSONArray tiposServicos = json.optJSONArray(CarregarCamposCheckinRespostaKeys.TIPOS_SERVICOS);

            if (tiposServicos != null) {
                setTiposServicos(tiposServicos);
            }
            log.writeLogInfo();
            log.writeLog("Campo inserido: TiposServicos");
        } else {
            log.writeLogInfo();
            log.writeLog("Chave nula: TiposServicos");
        }
    }

    public List<TipoVeiculo> getTiposVeiculos() {
        return tiposVeiculos;
    }

    public void setTiposVeiculos(List<TipoVeiculo> tiposVeiculos) {
        this.tiposVeiculos = tiposVeiculos;
    }

    public List<ItemChecklist> getItensChecklist() {
        return itensChecklist;
    }

    public void setItensChecklist(List<ItemChecklist> itensChecklist) {
        this.itensChecklist = itensChecklist;
    }

    public List<TipoServico> getTiposServicos() {
        return tiposServicos;
    }

    public void setTiposServicos(List<TipoServico> tiposServicos) {
        this.tiposServicos = tiposServicos;
    }

    /**
     * These private JSONArray overloads sit beside the public List setters of the same name, and
     * the constructor's JSONArray argument selects them. Each one replaces the list with a fresh
     * one. An element that is not an object makes getJSONObject throw, which aborts the whole
     * constructor.
     */
    private void setItensChecklist(JSONArray itensChecklist) throws JSONException {
        this.itensChecklist = new ArrayList<>();

        int len = itensChecklist.length();

        for (int i = 0; i < len; ++i) {
            this.itensChecklist.add(new ItemChecklist(itensChecklist.getJSONObject(i)));
        }
    }

    private void setTiposVeiculos(JSONArray tiposVeiculo) throws JSONException {
        this.tiposVeiculos = new ArrayList<>();

        int len = tiposVeiculo.length();

        for (int i = 0; i < len; ++i) {
            this.tiposVeiculos.add(new TipoVeiculo(tiposVeiculo.getJSONObject(i)));
        }
    }

    private void setTiposServicos(JSONArray tiposServicos) throws JSONException {
        this.tiposServicos = new ArrayList<>();

        int len = tiposServicos.length();

        for (int i = 0; i < len; ++i) {
            this.tiposServicos.add(new TipoServico(tiposServicos.getJSONObject(i)));
        }
    }

    public List<ItemChecklistApollo> getItensChecklistApollo() {
        return itensChecklistApollo;
    }

    public void setItensChecklistApollo(List<ItemChecklistApollo> itensChecklistApollo) {
        this.itensChecklistApollo = itensChecklistApollo;
    }

    /**
     * Unlike the other three arrays, a bad entry here does not fail the parse. Any exception from
     * getJSONObject or from the ItemChecklistApollo constructor is printed and that entry is
     * skipped, so a three-element array with one bad item yields a two-element list.
     */
    private void setItensChecklistApollo(JSONArray itensChecklistApollo) throws JSONException {
        this.itensChecklistApollo = new ArrayList<>();

        int len = itensChecklistApollo.length();

        for (int i = 0; i < len; ++i) {
            try {
                this.itensChecklistApollo.add(new ItemChecklistApollo(itensChecklistApollo.getJSONObject(i)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Leaves out itensChecklistApollo; toStringHpe prints that list.
     */
    @Override
    public String toString() {
        return "CarregarCamposCheckinResposta [tiposVeiculos="
                + tiposVeiculos + ", itensChecklist=" + itensChecklist
                + ", tiposServicos=" + tiposServicos + "]";
    }

    public String toStringHpe() {
        return "CarregarCamposCheckinHpeResposta{" +
                "itensChecklist=" + itensChecklistApollo +
                '}';
    }
}
