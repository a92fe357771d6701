/*
 * Builds one service-plan entry from a JSON object and holds it as plain bean fields. The
 * constructor reads five required keys, whose names live in the nested key class, through the
 * setters, and throws a JSONException naming the first one that is absent. The numeric id is not
 * read from the JSON, so it stays 0 until setId is called.
 */
package linx.lib.model.inspecao;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanoServico {
    
    /**
     * Defaults to 0; only setId changes it, and the constructor never touches it.
     */
    private int id;
    private String idServico;
    private String descrProdServ;
    private double tempoServico;
    private double valorServico;
    private double valorPecas;

    /**
     * Keys are checked in a fixed order (IdServico, DescrProdServ, TempoServico, ValorServico,
     * ValorPecas), so an object missing both DescrProdServ and ValorPecas fails with the message
     * for DescrProdServ, and no field after that point is set. The object is never returned on
     * failure, so callers never see a half-filled entry.
     */
    public PlanoServico(JSONObject json) throws JSONException {
        
        if (json.has(PlanoServicoKeys.ID_SERVICO)) {
            setIdServico(json.getString(PlanoServicoKeys.ID_SERVICO));
        }
        else {
            throw new JSONException("Missing key: \"" + PlanoServicoKeys.ID_SERVICO + "\".");
        }
        
        if (json.has(PlanoServicoKeys.DESCRICAO)) {
            setDescrProdServ(json.getString(PlanoServicoKeys.DESCRICAO));
        }
        else {
            throw new JSONException("Missing key: \"" + PlanoServicoKeys.DESCRICAO + "\".");
        }
        
        if (json.has(PlanoServicoKeys.TEMPO_SERVICO)) {
            // getDouble accepts a JSON number or a numeric string, so 1.5 and "1.5" both give 1.5.
            // Any other value throws JSONException even though the key is present.
            setTempoServico(json.getDouble(PlanoServicoKeys.TEMPO_SERVICO));
        }
        else {
            throw new JSONException("Missing key: \"" + PlanoServicoKeys.TEMPO_SERVICO + "\".");
        }
        
        if (json.has(PlanoServicoKeys.VALOR_SERVICO)) {
            setValorServico(json.getDouble(PlanoServicoKeys.VALOR_SERVICO));
        }
        else {
            throw new JSONException("Missing key: \"" + PlanoServicoKeys.VALOR_SERVICO + "\".");
        }
        
        if (json.has(PlanoServicoKeys.VALOR_PECAS)) {
            setValorPecas(json.getDouble(PlanoServicoKeys.VALOR_PECAS));
        }
        else {
            throw new JSONException("Missing key: \"" + PlanoServicoKeys.VALOR_PECAS + "\".");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    public String getDescrProdServ() {
        return descrProdServ;
    }

    public void setDescrProdServ(String descrProdServ) {
        this.descrProdServ = descrProdServ;
    }

    public double getTempoServico() {
        return tempoServico;
    }

    public void setTempoServico(double tempoServico) {
        this.tempoServico = tempoServico;
    }

    public double getValorServico() {
        return valorServico;
    }

    public void setValorServico(double valorServico) {
        this.valorServico = valorServico;
    }

    public double getValorPecas() {
        return valorPecas;
    }

    public void setValorPecas(double valorPecas) {
        this.valorPecas = valorPecas;
    }
    
    /**
     * Wire names of the JSON fields; changing one breaks parsing of every incoming plan entry.
     */
    private static class PlanoServicoKeys {
        
        private static final String ID_SERVICO = "IdServico";
        private static final String DESCRICAO = "DescrProdServ";
        private static final String TEMPO_SERVICO = "TempoServico";
        private static final String VALOR_SERVICO = "ValorServico";
        private static final String VALOR_PECAS = "ValorPecas";
    }
}
