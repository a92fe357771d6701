/*
 * Base for list adapters that keeps the backing list, the inflater and the activity. The count and
 * the items come from whatever list is current, item ids are positions, and subclasses supply
 * getView.
 */
package br.linx.dmscore.adapters;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base dos adapters de lista: guarda os itens, o inflater e a activity; a subclasse monta as views.
 */
public abstract class Adapter<T> extends BaseAdapter {

	private List<T> lista;
	private final LayoutInflater inflater;
	private final Activity activity;

	public Adapter(List<T> lista, LayoutInflater inflater, Activity activity) {
		this.lista = lista;
		this.inflater = inflater;
		this.activity = activity;
	}

	/**
	 * Only swaps the reference; nothing here notifies the view, and a null list makes getCount
	 * throw.
	 */
	public void setLista(List<T> lista) {
		this.lista = lista;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Returns the stored activity as the Context.
	 */
	public Context getContext() {
		return activity;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public T getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
