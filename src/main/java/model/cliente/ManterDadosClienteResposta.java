package model.cliente;

import model.general.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representação da resposta do serviço.
 */
public class ManterDadosClienteResposta extends RespostaServico {

    /**
     * Código do cliente.
     */
    private int codigoCliente;

    /**
     * Construtor a partir de objeto JSON.
     *
     * @param respostaJson Objeto JSON com os dados.
     * @throws JSONException Dados inconsistentes.
     */
    public ManterDadosClienteResposta(JSONObject respostaJson) throws JSONException {
        // The nested "Resposta" object is required. getJSONObject throws JSONException if it is
        // absent or not an object, before the code is checked.
        super(respostaJson.getJSONObject("Resposta"));
        if(!respostaJson.has(ManterDadosClienteRespostaKeys.CODIGO_CLIENTE)) {
            throw new JSONException("Missing key: \"" + ManterDadosClienteRespostaKeys.CODIGO_CLIENTE + "\".");
        } else {
            // Accepts a number or a numeric string: 42 and "42" both give 42. But 42.0 prints as
            // "42.0" and throws NumberFormatException, which is unchecked and outside the declared
            // JSONException.
            setCodigoCliente(Integer.parseInt(respostaJson.get(ManterDadosClienteRespostaKeys.CODIGO_CLIENTE)
                    .toString()));
        }
    }

    /**
     * @return Código do cliente.
     */
    public int getCodigoCliente() {
        return codigoCliente;
    }

    /**
     * @param codigoCliente Código do cliente.
     */
    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    @Override
    public String toString() {
        return "ManterDadosClienteResposta [codigoCliente=" + codigoCliente
                + "]";
    }

    private static class ManterDadosClienteRespostaKeys {
        public static final String CODIGO_CLIENTE = "CodigoCliente";
    }

}
