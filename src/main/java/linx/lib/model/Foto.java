/*
 * Describes one vehicle photo (name, mode, photo type, path, cover flag, vehicle identifier,
 * branch and image Uri). It is filled through the setters and turned into a JSONObject by
 * toJsonObject.
 */
package linx.lib.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Foto {
	/**
	 * The mode codes "I", "A" and "E" equal the strings ModoOperacao maps to INCLUIR, ALTERAR and
	 * EXCLUIR. The photo type constants below are the single letters "P", "C" and "M".
	 */
	public static final String MODO_INCLUIR = "I";
	public static final String MODO_ALTERAR = "A";
	public static final String MODO_EXCLUIR = "E";
	
	//TIPOS DE FOTO
	public static final String FOTO_PLACA = "P";
	public static final String FOTO_CHASSI = "C";
	public static final String FOTO_MODELO = "M";
	
	private String nome; 
	private String modo;
	private String tipoFoto;
	private String caminhoFoto;
	private boolean capa;
	private String identificadorVeiculo;
	private String codigoFilial;
	private Uri uriImagem;
	
	public String getNome() {return nome;}
	public void setNome(String nome) {this.nome = nome;}
	public String getModo() {return modo;}
	public void setModo(String modo) {this.modo = modo;}
	public String getTipoFoto() {return tipoFoto;}
	public boolean isCapa() {return capa;}
	public String getCaminhoFoto() {return caminhoFoto;}
	public String getIdentificadorVeiculo() {return identificadorVeiculo;}
	public String getCodigoFilial(){return codigoFilial;}
	
	public void setTipoFoto(String tipoFoto) {this.tipoFoto = tipoFoto;}
	public void setCapa(boolean capa) {this.capa = capa;}
	public void setCaminhoFoto(String caminhoFoto) {this.caminhoFoto = caminhoFoto;}
	public void setIdentificadorVeiculo(String identificadorVeiculo) {this.identificadorVeiculo = identificadorVeiculo;}
	public void setCodigoFilial(String codFilial){this.codigoFilial = codFilial;}
	public Uri getUriImagem() {
		return uriImagem;
	}
	public void setUriImagem(Uri uri) {
		this.uriImagem = uri;		
	}
	
	public JSONObject toJsonObject() throws JSONException {	
		JSONObject jo = new JSONObject();
		// Null string fields are left out of the object, because Android's org.json drops a key
		// whose value is null.
		jo.put("Nome", this.getNome());
		jo.put("Modo", this.getModo());
		jo.put("TipoFoto", this.getTipoFoto());
		jo.put("CaminhoFoto", this.getCaminhoFoto());
		// "Capa" is written as a JSON boolean and is false when setCapa was never called.
		jo.put("Capa", this.isCapa());
		jo.put("IdentificadorVeiculo", this.getIdentificadorVeiculo());				
		jo.put("CodigoFilial", this.getCodigoFilial());
		jo.put("URIImagem", this.getUriImagem().getPath());
		return jo;
	}
	
	@Override
	public String toString() {
		return "Foto [nome=" + nome + ", modo=" + modo + ", tipoFoto="
				+ tipoFoto + ", caminhoFoto=" + caminhoFoto + ", capa=" + capa
				+ ", identificadorVeiculo=" + identificadorVeiculo
				+ ", codigoFilial=" + codigoFilial + ", uriImagem=" + uriImagem
				+ "]";
	}
	
	
}
