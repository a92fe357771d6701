package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response da chamada de manterCheckin.
 * 
 * 
 *
 */
public class ManterCheckinResposta extends RespostaServico {

	private int codigoCheckin;
	private String codigoAgendaManter;
	
	/**
	 * Construtor a partir de um JSON.
	 * @param jsonObj
	 * @throws JSONException
	 */
	public ManterCheckinResposta(JSONObject jsonObj) throws JSONException{
		// The nested "Resposta" object is parsed first. If it is missing, construction fails
		// before the check-in fields are read.
		super(jsonObj.getJSONObject("Resposta"));
		
		// CodigoCheckin is required, even in a response that reports an error.
		if(!jsonObj.has(ManterCheckinRespostaKeys.CODIGO_CHECKIN)){
			throw new JSONException("Missing key: \"" + ManterCheckinRespostaKeys.CODIGO_CHECKIN +"\".");
		}
		setCodigoCheckin(jsonObj.getInt(ManterCheckinRespostaKeys.CODIGO_CHECKIN));
		
		// CodigoAgenda is optional. When it is absent, codigoAgendaManter stays null.
		if(jsonObj.has(ManterCheckinRespostaKeys.CODIGO_AGENDA)){
			setCodigoAgendaManter(jsonObj.getString(ManterCheckinRespostaKeys.CODIGO_AGENDA));
		}
	}
	
	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(int codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public String getCodigoAgendaManter() {
		return codigoAgendaManter;
	}
	
	public void setCodigoAgendaManter(String codigoAgendaManter) {
		this.codigoAgendaManter = codigoAgendaManter;
	}

	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a ManterCheckinResposta.
	 * 
	 * 
	 *
	 */
	private static class ManterCheckinRespostaKeys {


		//KEYS
		private static final String CODIGO_CHECKIN = "CodigoCheckin";
		private static final String CODIGO_AGENDA = "CodigoAgenda";
		
	}


}
