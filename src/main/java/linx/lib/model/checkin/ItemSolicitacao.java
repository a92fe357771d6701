/*
 * ItemSolicitacao models one requested item, such as a part (TipoItem.PECA), a service (SERVICO)
 * or a vehicle model (MODELO_VEICULO). It can be built from other model objects, from kit entries
 * or from a server JSON object, and it is written back out with toJson. It also crosses Android
 * components as a Parcelable, with writeToParcel and the Parcel constructor reading and writing
 * the same fixed field order. An optional pecaAlternativa nests another ItemSolicitacao, and the
 * JSON, Parcel and toString paths each recurse into it. Prices and quantities are kept as text
 * that may use a comma as the decimal separator, and getTotalItem computes the total on demand.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import br.linx.dmscore.model.solicitacao.PecasKit;
import br.linx.dmscore.model.solicitacao.ServicosKit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemSolicitacao implements Parcelable {

	public String codigoItem;
	public int nroLancamento;
	public String descricaoItem;
	public TipoItem tipoItem;
	/**
	 * Unit price, quantity and total are held as text and may use a comma as the decimal
	 * separator; getTotalItem and toJson replace commas with points when they read them.
	 */
	public String valorUnitario;
	public String quantidadeItem;
	/**
	 * Filled only by the Peca and Parcel constructors and by its setter, and never written to
	 * JSON.
	 */
	public String quantidadeItemOriginal;
	/**
	 * toJson and the parcel carry this stored value, while getTotalItem ignores it and recomputes
	 * from quantity and unit price.
	 */
	public String totalItem;
	public String codigoPacote; 
	/**
	 * Set to false by both JSON constructors and kept across a parcel round trip, but never
	 * written to JSON.
	 */
	private boolean checked;
	public boolean ppso;
	/**
	 * Constructors without a situacao argument leave this at 0, while both JSON constructors
	 * default it to 2 when the key is absent.
	 */
	public int situacao;
	/**
	 * Must not lead back to this item, because toJson, writeToParcel and toString all recurse into
	 * it.
	 */
	public ItemSolicitacao pecaAlternativa;
	public boolean usoAlternativa;
	public String codigoPecaPublico;
	public String codigoServicoPublico;
	private boolean excluida;
	private int codigoExclusao;
	private String descricaoExclusao;
	/**
	 * Holds the date text, or null when the incoming text is "null" in any letter case (see
	 * setDataExclusao).
	 */
	private String dataExclusao;

	/**
	 * Fields not passed in keep their Java defaults (null, 0, false), so situacao is 0 and
	 * quantidadeItemOriginal, pecaAlternativa and both public codes are null.
	 */
	public ItemSolicitacao(String codigoItem, String descricaoItem, String tipoItem, 
			String codigoPacote, String valorUnitario, String quantidadeItem, String totalItem ){
		this.codigoPacote = codigoPacote;
		this.codigoItem=codigoItem;
		this.descricaoItem=descricaoItem;
		this.tipoItem=TipoItem.fromString(tipoItem);
		this.codigoPacote=codigoPacote; 
		this.valorUnitario=valorUnitario;
		this.quantidadeItem=quantidadeItem; 
		this.totalItem=totalItem;
	}

	public ItemSolicitacao(String codigoItem, String descricaoItem, String tipoItem, 
			String codigoPacote, String valorUnitario, String quantidadeItem, String totalItem, boolean ppso ){
		this.codigoPacote = codigoPacote;
		this.codigoItem=codigoItem;
		this.descricaoItem=descricaoItem;
		this.tipoItem=TipoItem.fromString(tipoItem);
		this.codigoPacote=codigoPacote; 
		this.valorUnitario=valorUnitario;
		this.quantidadeItem=quantidadeItem; 
		this.totalItem=totalItem;
		this.ppso=ppso;
	}

	/**
	 * The alternative item is stored by reference, so later changes to it show through this item.
	 */
	public ItemSolicitacao(String codigoItem, String descricaoItem, String tipoItem, 
			String codigoPacote, String valorUnitario, String quantidadeItem, String totalItem, boolean ppso, ItemSolicitacao pecaAlternativa, String codigoPecaPublico ){
		this.codigoPacote = codigoPacote;
		this.codigoItem=codigoItem;
		this.descricaoItem=descricaoItem;
		this.tipoItem=TipoItem.fromString(tipoItem);
		this.codigoPacote=codigoPacote; 
		this.valorUnitario=valorUnitario;
		this.quantidadeItem=quantidadeItem; 
		this.totalItem=totalItem;
		this.ppso=ppso;
		this.pecaAlternativa = pecaAlternativa;
		this.codigoPecaPublico = codigoPecaPublico;
	}

	public ItemSolicitacao(String codigoItem, String descricaoItem, String tipoItem, 
			String codigoPacote, String valorUnitario, String quantidadeItem, String totalItem, boolean ppso, int situacao ){
		this.codigoPacote = codigoPacote;
		this.codigoItem=codigoItem;
		this.descricaoItem=descricaoItem;
		this.tipoItem=TipoItem.fromString(tipoItem);
		this.codigoPacote=codigoPacote; 
		this.valorUnitario=valorUnitario;
		this.quantidadeItem=quantidadeItem; 
		this.totalItem=totalItem;
		this.ppso=ppso;
		this.situacao=situacao;
	}

	public ItemSolicitacao(String codigoItem, String descricaoItem, String tipoItem, 
			String codigoPacote, String valorUnitario, String quantidadeItem, String totalItem, boolean ppso, int situacao, boolean usoAlternativa ){
		this.codigoPacote = codigoPacote;
		this.codigoItem=codigoItem;
		this.descricaoItem=descricaoItem;
		this.tipoItem=TipoItem.fromString(tipoItem);
		this.codigoPacote=codigoPacote; 
		this.valorUnitario=valorUnitario;
		this.quantidadeItem=quantidadeItem; 
		this.totalItem=totalItem;
		this.ppso=ppso;
		this.situacao=situacao;
		this.usoAlternativa=usoAlternativa;
	}

	public ItemSolicitacao(){}

	/**
	 * Double.toString turns a quantity of 2 into "2.0", which getTotalItem parses back as 2; both
	 * quantity fields start out equal.
	 */
	public ItemSolicitacao(Peca peca){
		this.codigoItem=peca.getCodigoPeca(); 
		this.descricaoItem=peca.getDescricao(); 
		this.valorUnitario=peca.getValorUnitario(); 
		this.quantidadeItem=Double.toString(peca.getQuantidade());
		this.quantidadeItemOriginal=Double.toString(peca.getQuantidade());
		this.tipoItem=TipoItem.PECA;
		this.codigoPecaPublico = peca.getCodigoPecaPublico();
	}
	/**
	 * codigoPacote and totalItem stay null, and getTotalItem still works because it ignores
	 * totalItem.
	 */
	public ItemSolicitacao(Servico servico){
		this.codigoItem=servico.getCodigoServico(); 
		this.descricaoItem=servico.getDescricao(); 
		this.valorUnitario=servico.getValorUnitario();
		this.tipoItem=TipoItem.SERVICO;
		this.quantidadeItem=String.valueOf(servico.getQuantidadeItem());
		this.codigoServicoPublico = servico.getCodigoServicoPublico();
	}
	/**
	 * A vehicle model has no price or quantity, so getTotalItem returns ".0" for it.
	 */
	public ItemSolicitacao(ModeloVeiculo modeloVeiculo){
		this.codigoItem=modeloVeiculo.getCodigoModeloVeiculo(); 
		this.descricaoItem=modeloVeiculo.getDescricao(); 
		this.tipoItem=TipoItem.MODELO_VEICULO;
	}

	/**
	 * Each kit getter followed by toString must return non-null, or the constructor throws
	 * NullPointerException.
	 */
	public ItemSolicitacao(PecasKit pecasKit) {
		this.setCodigoItem(pecasKit.getItemEstoque().toString());
		this.setCodigoPecaPublico(pecasKit.getItemEstoquePublico());
		this.setDescricaoItem(pecasKit.getDescricao());
		this.tipoItem = TipoItem.PECA;
		this.setValorUnitario(pecasKit.getValorUnitario().toString());
		this.setQuantidadeItem(pecasKit.getQuantidade().toString());
		this.setTotalItem(pecasKit.getValorTotal().toString());
	}

	/**
	 * The quantity is taken from getUnidadeTempo, and codigoServicoPublico stays null.
	 */
	public ItemSolicitacao(ServicosKit servicosKit) {
		this.setCodigoItem(servicosKit.getServico().toString());
		this.setDescricaoItem(servicosKit.getDescricao());
		this.setValorUnitario(servicosKit.getValorUnitario().toString());
		this.tipoItem = TipoItem.SERVICO;
		this.setTotalItem(servicosKit.getValorTotal().toString());
		this.setQuantidadeItem(String.valueOf(servicosKit.getUnidadeTempo()));
	}

	/**
	 * CodigoItem, DescricaoItem, TipoItem, ValorUnitario, QuantidadeItem and TotalItem are
	 * required; a missing one throws a JSONException naming the key, for example Missing key:
	 * "TotalItem". Every other field gets a fixed default.
	 */
	public ItemSolicitacao(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_PACOTE)) {
			this.setCodigoPacote(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_PACOTE));
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_ITEM)) {
			this.setCodigoItem(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.CODIGO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.DESCRICAO_ITEM)) {
			this.setDescricaoItem(jsonObject.getString(ItemSolicitacaoKeys.DESCRICAO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.DESCRICAO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.TIPO_ITEM)) {
			this.setTipoItem(jsonObject.getString(ItemSolicitacaoKeys.TIPO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.TIPO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.VALOR_UNITARIO)) {
			this.setValorUnitario(jsonObject.getString(ItemSolicitacaoKeys.VALOR_UNITARIO));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.VALOR_UNITARIO + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.QUANTIDADE_ITEM)) {
			this.setQuantidadeItem(jsonObject.getString(ItemSolicitacaoKeys.QUANTIDADE_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.QUANTIDADE_ITEM + "\".");
		}
		// When QtdDisponivel is present it replaces the QuantidadeItem value read just above,
		// though QuantidadeItem must still exist.
		if(jsonObject.has(ItemSolicitacaoKeys.QUANTIDADE_ITEM_DISPONIVEL)) {
			this.setQuantidadeItem(jsonObject.getString(ItemSolicitacaoKeys.QUANTIDADE_ITEM_DISPONIVEL));
		}
		if(jsonObject.has(ItemSolicitacaoKeys.TOTAL_ITEM)) {
			this.setTotalItem(jsonObject.getString(ItemSolicitacaoKeys.TOTAL_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.TOTAL_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.NRO_LANCAMENTO)) {
			this.setNroLancamento(jsonObject.getInt(ItemSolicitacaoKeys.NRO_LANCAMENTO));
		} else {
			this.setNroLancamento(0);
		}
		// This block sets the final codigoPacote, which becomes "" when the key is absent.
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_PACOTE)) {
			this.setCodigoPacote(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_PACOTE));
		} else {
			this.setCodigoPacote("");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.SITUACAO)) {
			this.setSituacao(jsonObject.getInt(ItemSolicitacaoKeys.SITUACAO));
		} else {
			this.setSituacao(2);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.USO_ALTERNATIVA)) {
			this.setUsoAlternativa(jsonObject.getBoolean(ItemSolicitacaoKeys.USO_ALTERNATIVA));
		} else {
			this.setUsoAlternativa(false);
		}
		// optJSONObject returns null for a JSON null or a non-object value, which leaves no
		// alternative. A nested object goes through this same constructor, so if it lacks a
		// required key the whole parse throws.
		if(jsonObject.has(ItemSolicitacaoKeys.PECA_ALTERNATIVA) && jsonObject.optJSONObject(ItemSolicitacaoKeys.PECA_ALTERNATIVA) != null) {
			this.setPecaAlternativa(new ItemSolicitacao(jsonObject.optJSONObject(ItemSolicitacaoKeys.PECA_ALTERNATIVA)));
		} else {
			this.setPecaAlternativa(null);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_PECA_PUBLICO)) {
			this.setCodigoPecaPublico(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_PECA_PUBLICO));
		} else {
			this.setCodigoPecaPublico("");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_SERVICO_PUBLICO)) {
			this.setCodigoServicoPublico(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_SERVICO_PUBLICO));
		} else {
			this.setCodigoServicoPublico("");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.EXCLUIDA)) {
			this.setExcluida(jsonObject.getBoolean(ItemSolicitacaoKeys.EXCLUIDA));
		} else {
			this.setExcluida(false);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_EXCLUSAO)) {
			this.setCodigoExclusao(jsonObject.getInt(ItemSolicitacaoKeys.CODIGO_EXCLUSAO));
		} else {
			this.setCodigoExclusao(0);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.DESCRICAO_EXCLUSAO)) {
			this.setDescricaoExclusao(jsonObject.getString(ItemSolicitacaoKeys.DESCRICAO_EXCLUSAO));
		} else {
			this.setDescricaoExclusao("");
		}
		// For a JSON null, getString yields the text "null", which setDataExclusao turns back into
		// a null field.
		if(jsonObject.has(ItemSolicitacaoKeys.DATA_EXCLUSAO)) {
			this.setDataExclusao(jsonObject.getString(ItemSolicitacaoKeys.DATA_EXCLUSAO));
		} else {
			this.setDataExclusao("");
		}
		// ppso and checked never come from JSON here, and the PPSO key that toJson writes is not
		// read back.
		this.setChecked(false);
		this.setPpso(false);
	}

	/**
	 * Unlike the one-argument form, this constructor reads no NroLancamento, QtdDisponivel or
	 * public codes, so nroLancamento stays 0 and both public codes stay null rather than "".
	 */
	public ItemSolicitacao(JSONObject jsonObject, String numeroPacote, boolean ppso) throws JSONException {
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_PACOTE)) {
			this.setCodigoPacote(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_PACOTE));
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_ITEM)) {
			this.setCodigoItem(jsonObject.getString(ItemSolicitacaoKeys.CODIGO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.CODIGO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.DESCRICAO_ITEM)) {
			this.setDescricaoItem(jsonObject.getString(ItemSolicitacaoKeys.DESCRICAO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.DESCRICAO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.TIPO_ITEM)) {
			this.setTipoItem(jsonObject.getString(ItemSolicitacaoKeys.TIPO_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.TIPO_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.VALOR_UNITARIO)) {
			this.setValorUnitario(jsonObject.getString(ItemSolicitacaoKeys.VALOR_UNITARIO));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.VALOR_UNITARIO + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.QUANTIDADE_ITEM)) {
			this.setQuantidadeItem(jsonObject.getString(ItemSolicitacaoKeys.QUANTIDADE_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.QUANTIDADE_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.TOTAL_ITEM)) {
			this.setTotalItem(jsonObject.getString(ItemSolicitacaoKeys.TOTAL_ITEM));
		} else {
			throw new JSONException("Missing key: \"" + ItemSolicitacaoKeys.TOTAL_ITEM + "\".");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.SITUACAO)) {
			this.setSituacao(jsonObject.getInt(ItemSolicitacaoKeys.SITUACAO));
		} else {
			this.setSituacao(2);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.USO_ALTERNATIVA)) {
			// The value is read as an integer where only 1 means true, so a JSON boolean here
			// makes getInt throw a JSONException.
			this.setUsoAlternativa(jsonObject.getInt(ItemSolicitacaoKeys.USO_ALTERNATIVA) == 1);
		} else {
			this.setUsoAlternativa(false);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.PECA_ALTERNATIVA) && jsonObject.optJSONObject(ItemSolicitacaoKeys.PECA_ALTERNATIVA) != null) {
			// The nested item is parsed by the one-argument constructor, so it gets ppso false and
			// that constructor's defaults, not numeroPacote.
			this.setPecaAlternativa(new ItemSolicitacao(jsonObject.optJSONObject(ItemSolicitacaoKeys.PECA_ALTERNATIVA)));
		} else {
			this.setPecaAlternativa(null);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.EXCLUIDA)) {
			this.setExcluida(jsonObject.getBoolean(ItemSolicitacaoKeys.EXCLUIDA));
		} else {
			this.setExcluida(false);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.CODIGO_EXCLUSAO)) {
			this.setCodigoExclusao(jsonObject.getInt(ItemSolicitacaoKeys.CODIGO_EXCLUSAO));
		} else {
			this.setCodigoExclusao(0);
		}
		if(jsonObject.has(ItemSolicitacaoKeys.DESCRICAO_EXCLUSAO)) {
			this.setDescricaoExclusao(jsonObject.getString(ItemSolicitacaoKeys.DESCRICAO_EXCLUSAO));
		} else {
			this.setDescricaoExclusao("");
		}
		if(jsonObject.has(ItemSolicitacaoKeys.DATA_EXCLUSAO)) {
			this.setDataExclusao(jsonObject.getString(ItemSolicitacaoKeys.DATA_EXCLUSAO));
		} else {
			this.setDataExclusao("");
		}
		// numeroPacote replaces any CodigoPacote read at the top, and a null numeroPacote leaves
		// the field null.
		this.setCodigoPacote(numeroPacote);
		this.setChecked(false);
		this.setPpso(ppso);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getDescricaoItem() {
		return descricaoItem;
	}

	public void setDescricaoItem(String descricaoItem) {
		this.descricaoItem = descricaoItem;
	}

	public TipoItem getTipoItem() {
		return tipoItem;
	}

	public void setTipoItem(String tipoItem) {
		this.tipoItem = TipoItem.fromString(tipoItem);
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public String getQuantidadeItem() {
		return quantidadeItem;
	}

	public void setQuantidadeItem(String quantidadeItem) {
		this.quantidadeItem = quantidadeItem;
	}

	public String getQuantidadeItemOriginal() {
		return quantidadeItemOriginal;
	}

	public void setQuantidadeItemOriginal(String quantidadeItemOriginal) {
		this.quantidadeItemOriginal = quantidadeItemOriginal;	
	}

	/**
	 * The result is derived from quantidadeItem times valorUnitario, with commas read as decimal
	 * points, rounded to at most two decimals and written with a decimal point. For example, "2,5"
	 * and "10,00" give "25.0", and "3" and "65,90" give "197.7". A null or empty quantity gives
	 * ".0", and an empty unit price counts as 0. A null unit price with a quantity set throws.
	 */
	public String getTotalItem() {
		DecimalFormat decimalFormat = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
		Double valor = 0d;
		if(this.quantidadeItem!=null && !this.quantidadeItem.equals(""))
			valor = Double.parseDouble(this.quantidadeItem.replaceAll(",", ".")) * (!this.valorUnitario.equals("")?Double.parseDouble(this.valorUnitario.trim().replace(",", ".")):0);

		return decimalFormat.format(valor);
	}

	public void setTotalItem(String totalItem) {
		this.totalItem = totalItem;
	}

	public String getCodigoPacote() {
		return codigoPacote;
	}

	public void setCodigoPacote(String codigoPacote) {
		this.codigoPacote = codigoPacote;
	}

	public int getNroLancamento() {
		return nroLancamento;
	}

	public void setNroLancamento(int nroLancamento) {
		this.nroLancamento = nroLancamento;
	}

	public void setPpso(boolean ppso) {
		this.ppso = ppso;
	}

	public boolean getPpso() {
		return ppso;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setPecaAlternativa(ItemSolicitacao pecaAlternativa) {
		this.pecaAlternativa = pecaAlternativa;
	}

	public ItemSolicitacao getPecaAlternativa() {
		return pecaAlternativa;
	}

	public void setUsoAlternativa(boolean usoAlternativa) {
		this.usoAlternativa = usoAlternativa;
	}

	public boolean getUsoAlternativa() {
		return usoAlternativa;
	}

	public String getCodigoPecaPublico() {
		return codigoPecaPublico;
	}

	public void setCodigoPecaPublico(String codigoPecaPublico) {
		this.codigoPecaPublico = codigoPecaPublico;
	}

	public int getCodigoExclusao() {
		return codigoExclusao;
	}

	public void setCodigoExclusao(int codigoExclusao) {
		this.codigoExclusao = codigoExclusao;
	}

	public String getDescricaoExclusao() {
		return descricaoExclusao;
	}

	public void setDescricaoExclusao(String descricaoExclusao) {
		this.descricaoExclusao = descricaoExclusao;
	}

	public String getDataExclusao() {
		return dataExclusao;
	}

	/**
	 * The argument must be non-null, since compareToIgnoreCase is called on it. "null" or "NULL"
	 * becomes a null field, which lets the parcel's String.valueOf text round-trip.
	 */
	public void setDataExclusao(String dataExclusao) {
		if(dataExclusao.compareToIgnoreCase("null")==0) {
			this.dataExclusao = null;
		}else {
			this.dataExclusao = dataExclusao;
		}
	}

	public boolean isExcluida() {
		return excluida;
	}

	public void setExcluida(boolean excluida) {
		this.excluida = excluida;
	}

	/**
	 * Writes the stored totalItem field rather than the value from getTotalItem. checked,
	 * codigoPacote and quantidadeItemOriginal are left out, and tipoItem must be non-null.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject result = new JSONObject();
		result.put(ItemSolicitacaoKeys.CODIGO_ITEM, codigoItem);
		result.put(ItemSolicitacaoKeys.DESCRICAO_ITEM, descricaoItem);
		result.put(ItemSolicitacaoKeys.TIPO_ITEM, tipoItem.type());
		result.put(ItemSolicitacaoKeys.NRO_LANCAMENTO, nroLancamento);
		// A null becomes "" and commas become points, so "65,90" is written as "65.90".
		result.put(ItemSolicitacaoKeys.VALOR_UNITARIO, valorUnitario == null ? "" : String.valueOf(valorUnitario).replace(",", "."));
		result.put(ItemSolicitacaoKeys.QUANTIDADE_ITEM, quantidadeItem == null ? "" : String.valueOf(quantidadeItem).replace(",", "."));
		result.put(ItemSolicitacaoKeys.TOTAL_ITEM, totalItem == null ? "" : String.valueOf(totalItem).replace(",", "."));
		result.put(ItemSolicitacaoKeys.SITUACAO, situacao);
		// org.json's put with a null value removes the key, so no PecaAlternativa key appears when
		// there is no alternative. This matches the readers' has() checks, and null public codes
		// and descricaoExclusao are likewise omitted.
		result.put(ItemSolicitacaoKeys.PECA_ALTERNATIVA, pecaAlternativa != null ? pecaAlternativa.toJson() : null);
		// ppso is written as a boolean under the key CodigoTipoPublico.
		result.put(ItemSolicitacaoKeys.PPSO, ppso);
		result.put(ItemSolicitacaoKeys.CODIGO_PECA_PUBLICO, codigoPecaPublico);
		result.put(ItemSolicitacaoKeys.CODIGO_SERVICO_PUBLICO, codigoServicoPublico);
		result.put(ItemSolicitacaoKeys.EXCLUIDA, excluida);
		result.put(ItemSolicitacaoKeys.CODIGO_EXCLUSAO, codigoExclusao);
		result.put(ItemSolicitacaoKeys.DESCRICAO_EXCLUSAO, descricaoExclusao);
		// A null date is written as "", which a JSON constructor reads back as "".
		result.put(ItemSolicitacaoKeys.DATA_EXCLUSAO, dataExclusao != null ? dataExclusao : "");
		// Por fim retorna o resultado
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the Parcel constructor exactly. codigoPacote is written both
	 * first and sixth, and the reader consumes both slots. Every field is written, even when
	 * codigoItem is null. tipoItem must be non-null, because its type() is called.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		{
			dest.writeString(this.codigoPacote);
			dest.writeString(this.codigoItem);
			dest.writeInt(this.nroLancamento);
			dest.writeString(this.descricaoItem);
			dest.writeString(this.tipoItem.type());
			dest.writeString(this.codigoPacote);
			dest.writeString(this.valorUnitario);
			dest.writeString(this.quantidadeItem);
			dest.writeString(this.quantidadeItemOriginal);
			dest.writeString(this.totalItem);
			dest.writeInt(isChecked() ? 1 : 0);
			dest.writeInt(this.ppso ? 1 : 0);
			dest.writeInt(this.situacao);
			dest.writeInt(this.usoAlternativa ? 1 : 0);
			// The nested item is written recursively through its own writeToParcel, and a null
			// alternative is allowed.
			dest.writeParcelable(this.pecaAlternativa, flags);
			dest.writeString(this.codigoPecaPublico);
			dest.writeString(this.codigoServicoPublico);
			dest.writeInt(this.excluida ? 1 : 0);
			dest.writeInt(this.codigoExclusao);
			dest.writeString(this.descricaoExclusao);
			// String.valueOf turns a null date into "null", which setDataExclusao maps back to
			// null on read.
			dest.writeString(String.valueOf(this.dataExclusao));
		}
	}

	/**
	 * Android requires this static CREATOR to rebuild items from a Parcel and to size arrays of
	 * them.
	 */
	public static final Parcelable.Creator<ItemSolicitacao> CREATOR = new Parcelable.Creator<ItemSolicitacao>() {
		@Override
		public ItemSolicitacao createFromParcel(Parcel source) {
			return new ItemSolicitacao(source);
		} 

		@Override
		public ItemSolicitacao[] newArray(int size) {
			return new ItemSolicitacao[size];
		}
	}; 

	/**
	 * Reads values in exactly the order writeToParcel writes them, and any change on one side must
	 * be mirrored on the other.
	 */
	public ItemSolicitacao(Parcel source) {
		this.setCodigoPacote(source.readString());
		this.setCodigoItem(source.readString());
		this.setNroLancamento(source.readInt());
		this.setDescricaoItem(source.readString());
		this.setTipoItem(source.readString());
		// This second read fills the same field again, and both slots carry the same value from
		// writeToParcel.
		this.setCodigoPacote(source.readString());
		this.setValorUnitario(source.readString());
		this.setQuantidadeItem(source.readString());
		this.setQuantidadeItemOriginal(source.readString());
		this.setTotalItem(source.readString());
		this.setChecked(source.readInt() == 1);
		this.setPpso(source.readInt() == 1);
		this.setSituacao(source.readInt());
		this.setUsoAlternativa(source.readInt() == 1);
		// The class loader lets the nested ItemSolicitacao be rebuilt, and a null written at this
		// slot comes back as null.
		this.setPecaAlternativa((ItemSolicitacao) source.readParcelable(ItemSolicitacao.class.getClassLoader()));
		this.setCodigoPecaPublico(source.readString());
		this.setCodigoServicoPublico(source.readString());
		this.setExcluida(source.readInt() == 1);
		this.setCodigoExclusao(source.readInt());
		this.setDescricaoExclusao(source.readString());
		this.setDataExclusao(source.readString());
	}

	public String getCodigoServicoPublico() {
		return codigoServicoPublico;
	}

	public void setCodigoServicoPublico(String codigoServicoPublico) {
		this.codigoServicoPublico = codigoServicoPublico;
	}

	@Override
	public String toString() {
		// Exclusion fields are omitted here, and pecaAlternativa is printed through its own
		// toString.
		return  "ItemSolicitacao [codigoItem=" + codigoItem	+ ", descricaoItem=" + descricaoItem
				+ ", tipoItem=" + tipoItem + ", valorUnitario=" + valorUnitario
				+ ", quantidadeItem=" + quantidadeItem + ", quantidadeItemOriginal="
				+ quantidadeItemOriginal + ", totalItem=" + totalItem
				+ ", codigoPacote=" + codigoPacote + ", checked=" + checked
				+ ", ppso=" + ppso + ", situacao=" + situacao
				+ ", nroLancamento=" + nroLancamento 
				+ ", usoAlternativa=" + usoAlternativa
				+ ", pecaAlternativa=" + pecaAlternativa
				+ ", codigoPecaPublico=" + codigoPecaPublico
				+ ", codigoServicoPublico=" + codigoServicoPublico
				+ "]";
	}

	/**
	 * These are the JSON key names shared by the two constructors and toJson; QtdDisponivel is
	 * only read, and the PPSO key is only written.
	 */
	private static class ItemSolicitacaoKeys {
		public static final String CODIGO_PACOTE = "CodigoPacote";
		public static final String CODIGO_ITEM = "CodigoItem";
		public static final String DESCRICAO_ITEM = "DescricaoItem";
		public static final String TIPO_ITEM = "TipoItem";
		public static final String VALOR_UNITARIO = "ValorUnitario";
		public static final String QUANTIDADE_ITEM = "QuantidadeItem";
		public static final String QUANTIDADE_ITEM_DISPONIVEL = "QtdDisponivel";
		public static final String TOTAL_ITEM = "TotalItem";
		public static final String CHECKED = "Checked";
		public static final String PPSO = "CodigoTipoPublico";
		public static final String SITUACAO = "Situacao";
		public static final String NRO_LANCAMENTO = "NroLancamento";
		public static final String USO_ALTERNATIVA = "UsoAlternativa";
		public static final String PECA_ALTERNATIVA = "PecaAlternativa";
		public static final String CODIGO_PECA_PUBLICO = "CodigoPecaPublico";
		public static final String CODIGO_SERVICO_PUBLICO = "CodigoServicoPublico";
		public static final String EXCLUIDA = "Excluida";
		public static final String CODIGO_EXCLUSAO = "CodigoExclusao";
		public static final String DESCRICAO_EXCLUSAO = "DescricaoExclusao";
		public static final String DATA_EXCLUSAO = "DataExclusao";
	}

}
