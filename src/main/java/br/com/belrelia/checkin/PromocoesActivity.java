/*
 * Screen that lists the promotions held statically in LinxDMSMobile.promocoes and, below them, a
 * second expandable list of the expanded promotion's items. That second list stays hidden until a
 * promotion expands. The expand and collapse listeners share ultimaPosicao and posicaoAberto to
 * track which group is open and when to hide the item list.
 */
package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.Promocao;

import java.util.ArrayList;

import linx.lib.util.BandeiraActionbarUtil;

public class PromocoesActivity extends  Activity {

	private ExpandableListView listaPromocoes;
	private ExpandableListView listaItensPromocao;
	ArrayList<Promocao> promocoes = new ArrayList<>();
	/**
	 * -1 means no group is recorded as expanded.
	 */
	private int ultimaPosicao = -1;
	private int posicaoAberto = -1;
	public Context context;

	public static final String PROMOCOES = "promocoes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context goes to the item adapter; the promotion adapter gets the
		// activity itself because it casts its context to Activity.
		context = getApplicationContext();
		promocoes = LinxDMSMobile.promocoes;
		buildView();
	}

	private void buildView(){

			ActionBar actionbar = getActionBar();
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setTitle("Checkin de Oficina - Solicitação");

			BandeiraActionbarUtil.setBandeiraActionbar(actionbar, LinxDMSMobile.getFilial().getBandeira());

			setContentView(R.layout.promocoes_activity);

			listaPromocoes = (ExpandableListView) findViewById(R.id.exlvListaPromocoes);
			listaItensPromocao = (ExpandableListView) findViewById(R.id.exlvListaItensPromocao);
			// INVISIBLE keeps the list's layout space while hiding it.
			listaItensPromocao.setVisibility(View.INVISIBLE);

			listaPromocoes.setAdapter(new PromocaoBaseExpandableListAdapter(this, promocoes));

			// Only one promotion stays expanded; its items are shown in the second list
			listaPromocoes.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// A fresh item adapter is built on every expansion.
					listaItensPromocao.setAdapter(new ItemPromocaoBaseExpandableListAdapter(context, promocoes.get(groupPosition).getItensPromocao(), promocoes));
					listaItensPromocao.setVisibility(View.VISIBLE);
					posicaoAberto = groupPosition;
					// Example: with 0 open, expanding 2 sets posicaoAberto to 2 first, so
					// collapsing 0 leaves the item list visible, and ultimaPosicao becomes 2.
					if (ultimaPosicao != -1 && groupPosition != ultimaPosicao){
						listaPromocoes.collapseGroup(ultimaPosicao);
					}
					ultimaPosicao = groupPosition;
				}
			});

			listaPromocoes.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					// Only collapsing the group that is open hides the items and clears the
					// record.
					if (posicaoAberto == groupPosition){
						listaItensPromocao.setVisibility(View.INVISIBLE);
						ultimaPosicao = -1;
					}
				}
			});


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home-as-up button enabled in buildView simply goes back.
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}





}
