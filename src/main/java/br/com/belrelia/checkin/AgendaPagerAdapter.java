/*
 * Builds one ViewPager page per Pagina: a header row of timeline labels, then a GridView whose
 * cells come from an AgendaAdapter wrapped in CelulaDestacadaAdapter. The page and cell chosen
 * through setSelection are kept in two fields shared by every page. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds all pages, and each rebuilt page reads
 * those fields to place the highlight. A grid tap goes through abrirAgenda, which filters the
 * cell's selectable agendas and either calls iniciarCheckin directly or first asks the user
 * through a dialog.
 */
package br.com.belrelia.checkin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.agenda.Celula;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.general.Pagina;

import java.util.ArrayList;
import java.util.List;

import linx.lib.util.draw.DrawUtilities;

/**
 * Páginas do quadro de agendamentos: em cada página, a linha dos horários e a grade consultor x
 * horário (AgendaAdapter). Tocar numa agenda abre o check-in dela com o consultor da linha; uma
 * célula com várias agendas pergunta qual. A busca destaca uma célula (setSelection).
 */
public class AgendaPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private final List<Pagina> paginas;
	private final int intervalo;

	/**
	 * -1 in either field means nothing is highlighted; instantiateItem highlights only when the
	 * page matches and the cell index is non-negative.
	 */
	private int paginaSelecionada = -1;
	private int celulaSelecionada = -1;

	public AgendaPagerAdapter(FragmentManager fragmentManager, List<Pagina> paginas, int intervalo) {
		this.fragmentManager = fragmentManager;
		this.paginas = paginas;
		this.intervalo = intervalo;
	}

	@Override
	public int getCount() {
		return paginas.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	/**
	 * Pages are rebuilt on notifyDataSetChanged, so a new highlight shows at once.
	 */
	@Override
	public int getItemPosition(@NonNull Object object) {
		return POSITION_NONE;
	}

	/**
	 * Removes any highlight left by an earlier search.
	 */
	public void clearSelections() {
		paginaSelecionada = -1;
		celulaSelecionada = -1;
		notifyDataSetChanged();
	}

	/**
	 * Highlights cell posicao (index in the page's cells) of page pagina.
	 */
	public void setSelection(int pagina, int posicao) {
		paginaSelecionada = pagina;
		celulaSelecionada = posicao;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		Context context = container.getContext();
		Pagina pagina = paginas.get(position);
		// Counts every timeline entry, including the "timeline" entry, so the grid has one column
		// per header label.
		int colunas = pagina.getTimeline().size();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout cabecalho = new LinearLayout(context);
		cabecalho.setOrientation(LinearLayout.HORIZONTAL);
		for (String horario : pagina.getTimeline()) {
			TextView tvHorario = new TextView(context);
			// Width 0 with weight 1 gives each label an equal share, which lines the header up
			// with the equally wide grid columns below.
			tvHorario.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tvHorario.setGravity(Gravity.CENTER);
			tvHorario.setText("timeline".equals(horario) ? "Consultor" : horario);
			cabecalho.addView(tvHorario);
		}
		layout.addView(cabecalho);

		final AgendaAdapter agendaAdapter = new AgendaAdapter(context, pagina.getConsultores(), pagina.getCelulas(), colunas,
				intervalo, pagina.getTimeline());
		// Turns a cell index into a grid position by adding one slot for the leading column of
		// each row before it, plus one for its own row. Example with colunas 5 (4 cells per row):
		// cell 5 gives 5 + 5/4 + 1 = 7, the second cell of the second grid row. This branch
		// requires colunas > 1.
		int posicaoDestacada = position == paginaSelecionada && celulaSelecionada >= 0
				? celulaSelecionada + celulaSelecionada / (colunas - 1) + 1 : -1;

		GridView gridView = new GridView(context);
		gridView.setNumColumns(colunas);
		gridView.setVerticalSpacing(DrawUtilities.dpToPx(2, context));
		// Height 0 with weight 1 lets the grid take whatever vertical space the header leaves.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		gridView.setAdapter(new CelulaDestacadaAdapter(agendaAdapter, posicaoDestacada));
		// The grid position goes to abrirAgenda unchanged, so AgendaAdapter's getCelula and
		// getConsultor must accept grid positions.
		gridView.setOnItemClickListener((parent, view, posicao, id) -> abrirAgenda(context, agendaAdapter, posicao));
		layout.addView(gridView);

		// The same view is added to the container and returned as the page key, which is what
		// isViewFromObject's identity check and destroyItem's cast rely on.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	private void abrirAgenda(Context context, AgendaAdapter agendaAdapter, int posicao) {
		Celula celula = agendaAdapter.getCelula(posicao);
		Consultor consultor = agendaAdapter.getConsultor(posicao);
		// A tap on a position with no cell, no consultant or no agenda list does nothing.
		if (celula == null || consultor == null || celula.getAgendas() == null) return;

		final List<Agenda> agendas = new ArrayList<>();
		for (Agenda agenda : celula.getAgendas()) {
			// Only selectable agendas count; when none are selectable, neither branch below runs
			// and the tap has no effect.
			if (agenda.isSelecionavel()) agendas.add(agenda);
		}
		if (agendas.size() == 1) {
			iniciarCheckin(context, agendas.get(0), consultor);
		} else if (agendas.size() > 1) {
			String[] opcoes = new String[agendas.size()];
			for (int i = 0; i < agendas.size(); i++) {
				opcoes[i] = agendas.get(i).getFormattedHoraAgenda() + " - " + agendas.get(i).getPlacaVeiculo() + " - "
						+ agendas.get(i).getNomeCliente();
			}
			new AlertDialog.Builder(context)
					.setTitle("Agendas do horário")
					.setItems(opcoes, (dialog, which) -> iniciarCheckin(context, agendas.get(which), consultor))
					.show();
		}
	}

	private void iniciarCheckin(Context context, Agenda agenda, Consultor consultor) {
		// The check-in screen receives the chosen agenda and the consultant of the tapped row as
		// extras.
		Intent intent = new Intent(context, CheckinActivity.class);
		intent.putExtra(CheckinActivity.EXTRA_AGENDA, agenda);
		intent.putExtra(CheckinActivity.EXTRA_CONSULTOR, consultor);
		context.startActivity(intent);
	}

	/**
	 * AgendaAdapter with one grid position drawn highlighted. Views are asked in order, as the
	 * agenda spans need.
	 */
	private static class CelulaDestacadaAdapter extends BaseAdapter {

		/**
		 * The wrapped adapter supplies the count, the items, the ids and the base views.
		 */
		private final AgendaAdapter agendaAdapter;
		/**
		 * Grid position to draw highlighted, or -1 for none.
		 */
		private final int posicaoDestacada;

		CelulaDestacadaAdapter(AgendaAdapter agendaAdapter, int posicaoDestacada) {
			this.agendaAdapter = agendaAdapter;
			this.posicaoDestacada = posicaoDestacada;
		}

		@Override
		public int getCount() {
			return agendaAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return agendaAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return agendaAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = agendaAdapter.getView(position, convertView, parent);
			// The foreground is cleared on every other position because views are recycled, and a
			// reused view would otherwise keep an earlier highlight.
			view.setForeground(position == posicaoDestacada ? new ColorDrawable(Color.argb(110, 0, 120, 255)) : null);
			return view;
		}
	}
}
