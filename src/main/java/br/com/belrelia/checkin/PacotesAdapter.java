/*
 * Feeds a list of packages to a ListView, reusing the solicitation row layout. In each row it
 * keeps the description, the value and the add button and hides the other fields. The add button
 * passes the row's Pacote to the OnPacoteChangeListener given to the constructor.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.checkin.Pacote;
import linx.lib.util.TextFormatter;

/**
 * Pacotes (kits) encontrados na busca da solicitação: descrição, valor do pacote e o botão que o
 * adiciona inteiro à solicitação.
 */
public class PacotesAdapter extends BaseAdapter {

	/**
	 * Implemented by the screen that owns the solicitation, which decides what adding a package
	 * means.
	 */
	public interface OnPacoteChangeListener {
		void onAddPacote(Pacote pacote);
	}

	private final LayoutInflater inflater;
	private final List<Pacote> pacotes;
	private final OnPacoteChangeListener listener;

	public PacotesAdapter(Activity activity, List<Pacote> pacotes, OnPacoteChangeListener listener) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pacotes = pacotes;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pacotes.size();
	}

	@Override
	public Object getItem(int position) {
		return pacotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params set below replace any from the
			// layout.
			convertView = inflater.inflate(R.layout.checkin_solicitacao_child, null);
		}
		final Pacote pacote = pacotes.get(position);

		TextView tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricaoSolicitacaoItemCheckin);
		TextView tvValor = (TextView) convertView.findViewById(R.id.tvValorUnitarioSolicitacaoItemCheckin);
		ImageButton ibAdicionar = (ImageButton) convertView.findViewById(R.id.ibActionItemSolicitacaoCheckin);

		// Weights 60/30/10 split the row between description, value and button, because the other
		// columns are hidden.
		tvDescricao.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 60.0f));
		tvValor.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30.0f));
		ibAdicionar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f));
		// The shared row layout also holds type, package, quantity, total and promotion views that
		// have no meaning for a package row.
		convertView.findViewById(R.id.tvTipoSolicitacaoItemCheckin).setVisibility(View.GONE);
		convertView.findViewById(R.id.tvPacoteSolicitacaoItemCheckin).setVisibility(View.GONE);
		convertView.findViewById(R.id.flQuantidade).setVisibility(View.GONE);
		convertView.findViewById(R.id.tvTotalSolicitacaoItemCheckin).setVisibility(View.GONE);
		convertView.findViewById(R.id.ibPromocoesButton).setVisibility(View.GONE);

		// Shows the item count next to the name, e.g. a package with three items reads "Revisão (3
		// itens)".
		tvDescricao.setText(pacote.getDescricao() + " (" + pacote.getItensSolicitacao().size() + " itens)");
		// A package without a value leaves the value text blank instead of formatting null.
		tvValor.setText(pacote.getValor() != null ? TextFormatter.formatCurrency(pacote.getValor()) : "");
		// A non-focusable button keeps a ListView row clickable while the button still handles its
		// own clicks.
		ibAdicionar.setFocusable(false);
		ibAdicionar.setImageResource(R.drawable.content_new);
		// The listener may be null, in which case the button does nothing.
		ibAdicionar.setOnClickListener(v -> {
			if (listener != null) listener.onAddPacote(pacote);
		});
		return convertView;
	}
}
