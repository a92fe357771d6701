/*
 * Gson-filled checklist category with its code, description, marking style (TipoChecklistEnum) and
 * its items as nested ItemChecklist entries, each with a code and a description. The item list
 * starts empty, so a category without an Itens key yields an empty list.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Categoria de checklist com seus itens.
 */
public class ItemChecklistCategoria {

	@SerializedName("CodigoCategoria")
	private int codigoCategoria;

	@SerializedName("DescricaoCategoria")
	private String descricaoCategoria;

	@SerializedName("TipoChecklist")
	private TipoChecklistEnum tipoChecklist;

	@SerializedName("ImagemSketch")
	private String imagemSketch;

	@SerializedName("Itens")
	private List<ItemChecklist> itens = new ArrayList<>();

	public int getCodigoCategoria() {
		return codigoCategoria;
	}

	public String getDescricaoCategoria() {
		return descricaoCategoria;
	}

	public TipoChecklistEnum getTipoChecklist() {
		return tipoChecklist;
	}

	public List<ItemChecklist> getItens() {
		return itens;
	}

	/**
	 * Um item de checklist da categoria.
	 */
	public static class ItemChecklist {

		/**
		 * Primitive, so a missing code reads as 0.
		 */
		@SerializedName("CodigoItemChecklist")
		private int codigoItemChecklist;

		@SerializedName("DescricaoItem")
		private String descricaoItem;

		public int getCodigoItemChecklist() {
			return codigoItemChecklist;
		}

		public String getDescricaoItem() {
			return descricaoItem;
		}
	}
}
