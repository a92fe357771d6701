/*
 * Backs an expandable list of service requests, one group row per request, followed by one extra
 * child row plus one row per request item. getChildrenCount, getChild and getChildView share an
 * offset of one: the extra row 0 is a bold column header when items exist, or a "no items" message
 * when the list is empty. Group rows show the description and total, and route the edit and delete
 * buttons to an OnManterSolicitacaoListener. The adapter holds the caller's list rather than a
 * copy, so callers must call notifyDataSetChanged after changing that list.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.checkin.ItemSolicitacao;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.util.TextFormatter;

public class SolicitacoesAdapter extends BaseExpandableListAdapter {

	private LayoutInflater myInflater;
	private List<Solicitacao> solicitacoes;
	/**
	 * Receives edit and delete clicks from group rows; may be null, and the click handlers check
	 * for that before calling it.
	 */
	private OnManterSolicitacaoListener listener;
	
	/**
	 * Callback for the buttons on a group row; posicao is the group position, so the receiver can
	 * replace the same list index later.
	 */
	public interface OnManterSolicitacaoListener {
		public void onEditSolicitacao(Solicitacao solicitacao, int posicao);
		public void onRemoveSolicitacao(Solicitacao solicitacao);
	} 

	public SolicitacoesAdapter(Context context, OnManterSolicitacaoListener listener, List<Solicitacao> solicitacoes ) {
		super();
		this.listener = listener;
		this.myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stored by reference: additions and removals made by the owner appear here after a
		// notifyDataSetChanged.
		this.solicitacoes = solicitacoes;
	}

	// Child position 0 is the header row, so items start at position 1
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return solicitacoes.get(groupPosition).getItensSolicitacao().get(childPosition-1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) { return childPosition; }

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		
		if (convertView == null) {
            convertView = myInflater.inflate(R.layout.checkin_solicitacao_child, null);
            
            holder = new ViewHolderChild();
            holder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricaoSolicitacaoItemCheckin);
            holder.tvTipo = (TextView) convertView.findViewById(R.id.tvTipoSolicitacaoItemCheckin);
            holder.tvPacote = (TextView) convertView.findViewById(R.id.tvPacoteSolicitacaoItemCheckin);
            holder.tvValorUnitario = (TextView) convertView.findViewById(R.id.tvValorUnitarioSolicitacaoItemCheckin);
            holder.tvQuantidade = (TextView) convertView.findViewById(R.id.tvQuantidadeSolicitacaoItemCheckin);
            holder.btQuantidade = (Button) convertView.findViewById(R.id.btQuantidade);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotalSolicitacaoItemCheckin);
            holder.ibAction = (ImageButton) convertView.findViewById(R.id.ibActionItemSolicitacaoCheckin);
			holder.ibPromocaoButton = (ImageButton) convertView.findViewById(R.id.ibPromocoesButton);
			convertView.setTag(holder);

        } else {        
            holder = (ViewHolderChild) convertView.getTag();
        }

		// These controls are hidden for every row kind; tvPacote is shown again only when the
		// request has items.
		holder.btQuantidade.setVisibility(View.GONE);
		holder.ibAction.setVisibility(View.GONE);
		holder.tvPacote.setVisibility(View.GONE);
		
		// A count above 1 means at least one item, since the count includes row 0. For example, 3
		// items give 4 children: row 0 is the header and rows 1 to 3 show items 0 to 2.
		if (getChildrenCount(groupPosition) > 1) {
			
			holder.tvTipo.setVisibility(View.VISIBLE);
			holder.tvPacote.setVisibility(View.VISIBLE);
			holder.tvValorUnitario.setVisibility(View.VISIBLE);
			holder.tvQuantidade.setVisibility(View.VISIBLE);
			holder.tvTotal.setVisibility(View.VISIBLE);

			if (childPosition > 0) {
			
				ItemSolicitacao itemSolicitacao = (ItemSolicitacao) getChild(groupPosition, childPosition);
				
				holder.tvDescricao.setText(itemSolicitacao.getDescricaoItem());
				holder.tvTipo.setText(itemSolicitacao.getTipoItem().toString());

				holder.tvValorUnitario.setText(TextFormatter.formatCurrency(itemSolicitacao.getValorUnitario()));
				holder.tvQuantidade.setText(TextFormatter.formatNumber(itemSolicitacao.getQuantidadeItem()));
				holder.tvTotal.setText(TextFormatter.formatCurrency(itemSolicitacao.getTotalItem()));

				// Resets to normal because this view may last have been used as a bold header row.
				holder.tvDescricao.setTypeface(null, Typeface.NORMAL);
                holder.tvTipo.setTypeface(null, Typeface.NORMAL);
                holder.tvValorUnitario.setTypeface(null, Typeface.NORMAL);
                holder.tvQuantidade.setTypeface(null, Typeface.NORMAL);
                holder.tvTotal.setTypeface(null, Typeface.NORMAL);
				
			} else {

				// Row 0 becomes the column header; getChild is not called here because position 0
				// has no item behind it.
				holder.tvDescricao.setText("Item");
				holder.tvTipo.setText("Tipo");
				holder.tvValorUnitario.setText("Vlr unitário");
				holder.tvQuantidade.setText("Qtde");
				holder.tvTotal.setText("Total");

				holder.tvDescricao.setTypeface(null, Typeface.BOLD);
				holder.tvTipo.setTypeface(null, Typeface.BOLD);
				holder.tvPacote.setTypeface(null, Typeface.BOLD);
				holder.tvValorUnitario.setTypeface(null, Typeface.BOLD);
				holder.tvQuantidade.setTypeface(null, Typeface.BOLD);
				holder.tvTotal.setTypeface(null, Typeface.BOLD);

            }
			
		} else {
			// With no items the single child row holds only this message, and the column views are
			// hidden.
			holder.tvDescricao.setText("Nenhum item foi adicionado a esta solicitação.");
			holder.tvDescricao.setTypeface(null, Typeface.NORMAL);
			
			holder.tvTipo.setVisibility(View.GONE);
			holder.tvValorUnitario.setVisibility(View.GONE);
			holder.tvQuantidade.setVisibility(View.GONE);
			holder.tvTotal.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Adds 1 for row 0, so an empty request still has one child to show the "no items"
		// message.
		return solicitacoes.get(groupPosition).getItensSolicitacao().size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return solicitacoes.get(groupPosition);
	}

	@Override
	public int getGroupCount() { return solicitacoes.size(); }

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int posicao, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		
		if (convertView == null) {
            convertView = myInflater.inflate(R.layout.checkin_solicitacao_group, null);
            
            holder = new ViewHolderGroup();
            holder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricaoSolicitacaoCheckin);
            holder.tvValor = (TextView) convertView.findViewById(R.id.tvValorSolicitacaoCheckin);
            holder.ibEditar = (ImageButton) convertView.findViewById(R.id.ibEditarSolicitacaoCheckin);
            holder.ibExcluir = (ImageButton) convertView.findViewById(R.id.ibExcluirSolicitacaoCheckin);
            convertView.setTag(holder);
        } else {        
            holder = (ViewHolderGroup) convertView.getTag();
        }
		
		final Solicitacao solicitacao = (Solicitacao) getGroup(posicao);
		
		holder.tvDescricao.setText(solicitacao.getDescricaoSolicitacao());
		holder.tvValor.setText(TextFormatter.formatCurrency(solicitacao.getValorTotal()));

		// Making the buttons non-focusable leaves the row itself able to take clicks, which
		// ExpandableListView uses to expand and collapse a group.
		holder.ibEditar.setFocusable(false);
        holder.ibExcluir.setFocusable(false);

		// Editable requests get full-opacity buttons wired to the listener; requests that cannot
		// be edited get buttons dimmed to half opacity.
		if (solicitacao.isEditavel()) {
            holder.ibEditar.setAlpha(1f);
            holder.ibEditar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    if( listener != null ) {
                        listener.onEditSolicitacao(solicitacao, posicao);
                    }
				}
			});

            holder.ibExcluir.setAlpha(1f);
            holder.ibExcluir.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listener != null ) {
                        listener.onRemoveSolicitacao(solicitacao);
                    }
                }
            });
		} else {
            holder.ibEditar.setAlpha(0.5f);
            holder.ibEditar.setClickable(false);

			holder.ibExcluir.setAlpha(0.5f);
			holder.ibExcluir.setClickable(false);
		}
		
		return convertView;
		
	}

	@Override
	public boolean hasStableIds() { return false; }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) { return false; }

	/**
	 * Caches the views found in checkin_solicitacao_child, so findViewById runs only when a row is
	 * first inflated.
	 */
	private static class ViewHolderChild {
		public TextView tvDescricao;
		public TextView tvTipo;
		public TextView tvPacote;
		public TextView tvValorUnitario;
		public TextView tvQuantidade;
		public TextView tvTotal;
		public Button btQuantidade;
		public ImageButton ibAction;
		public ImageButton ibPromocaoButton;
	}
	
	/**
	 * Caches the views found in checkin_solicitacao_group for the same reuse.
	 */
	private static class ViewHolderGroup {
		public TextView tvDescricao;
		public TextView tvValor;
		public ImageButton ibEditar;
		public ImageButton ibExcluir;
	}
}
