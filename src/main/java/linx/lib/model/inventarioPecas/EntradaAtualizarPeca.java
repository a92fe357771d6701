/*
 * Bundles one inventory part with an inventory type, a user code and a daily generation date. It
 * renders them as a single JSON string, with the part nested through PecaInventario.toJsonObject.
 */
package linx.lib.model.inventarioPecas;

import org.json.JSONException;
import org.json.JSONObject;

public class EntradaAtualizarPeca {

	private PecaInventario pecaInventario;
	private String tpInventario;
	private int codigoUsuario;
	private String dataGeracaoDiaria;

	public String toJsonString() throws JSONException{
		JSONObject json = new JSONObject();
		// pecaInventario must be set first, or this throws NullPointerException. The nested object
		// uses lowercase keys and leaves out classe.
		json.put("pecaInventario", this.pecaInventario.toJsonObject());
		json.put("tpInventario", this.tpInventario);
		// codigoUsuario is a primitive, so it is always written and is 0 if never set. The string
		// fields are dropped when null, because org.json put removes null values.
		json.put("codigoUsuario", this.codigoUsuario);
		json.put("dataGeracaoDiaria", this.dataGeracaoDiaria);
		return json.toString();
	}

	public PecaInventario getPecaInventario() {
		return pecaInventario;
	}

	public void setPecaInventario(PecaInventario pecaInventario) {
		this.pecaInventario = pecaInventario;
	}

	public String getTpInventario() {
		return tpInventario;
	}

	public void setTpInventario(String tpInventario) {
		this.tpInventario = tpInventario;
	}

	public int getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(int codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getDataGeracaoDiaria() {
		return dataGeracaoDiaria;
	}

	public void setDataGeracaoDiaria(String dataGeracaoDiaria) {
		this.dataGeracaoDiaria = dataGeracaoDiaria;
	}
	
	
	
}
