/*
 * Shows the check-in's service requests in an expandable list and keeps that list in step with the
 * screens it launches. New and edited requests go through ManutencaoSolicitacaoActivity, and the
 * budget module goes through ModuloOrcamentoActivity; onActivityResult writes each returned result
 * back into the request list, which the host activity owns. After each change,
 * atualizaTotalSolicitacoes sums the request totals into a view owned by the host and refreshes
 * the adapter. The host activity must be a CheckinActivity that also implements
 * SolicitacoesListener and ManutencaoListener, because onCreate casts it to all three.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.checkin.ManutencaoSolicitacaoActivity.ManutencaoListener;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.solicitacao.TipoItem;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.TipoItemSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.Checkin;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.TextFormatter;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

public class SolicitacoesFragment extends Fragment implements SolicitacoesAdapter.OnManterSolicitacaoListener {

	private static final String EXTRA_AGENDA = "agenda";

	public interface SolicitacoesListener {
		String getCodigoAgenda();
		String getCodigoAgendaManter();
        List<Solicitacao> getSolicitacoes();
		Checkin getCheckin();
		Boolean isCheckout();
	}

	/**
	 * Request codes that onActivityResult uses to tell apart the results of adding, editing and
	 * budgeting.
	 */
	public static final int REQ_NOVA_SOLICITACAO = 1;
	public static final int REQ_MANUTENCAO_SOLICITACAO = 2;
	public static final int REQ_MODULO_ORCAMENTO = 3;

	private String codigoAgenda;
    private Integer codigoCliente;
	private Agenda agenda;
	private Activity checkinActivity;

	private List<Solicitacao> solicitacoes;
	private SolicitacoesAdapter solicitacoesAdapter;
	private ManutencaoListener manutencaoListener;
	private TextView tvTotalSolicitacoes;

	/**
	 * Converts the current check-in into the dmscore Checkin type for the budget screen. It uses
	 * custom serializers for Date and TipoItem, a second-precision ISO-style date pattern and
	 * lenient parsing.
	 */
	public Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new DateSerializer())
			.registerTypeAdapter(TipoItem.class, new TipoItemSerializer())
			.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
			.setLenient()
			.create();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// agenda stays null when the intent has no extras; a null agenda allows new requests,
		// because the "already imported" check only runs when an agenda exists.
		Bundle extras = getActivity().getIntent().getExtras();

		if (extras != null)
			agenda = (Agenda) extras.getParcelable(EXTRA_AGENDA);

		setHasOptionsMenu(true);

        manutencaoListener = (ManutencaoListener) getActivity();
		// Takes the host's list itself, so every change below also changes the host's data.
		solicitacoes = ((SolicitacoesListener) getActivity()).getSolicitacoes();
        codigoAgenda = ((CheckinActivity) getActivity()).getCodigoAgendaManter();

		solicitacoesAdapter = new SolicitacoesAdapter(getActivity(), this, solicitacoes);

		checkinActivity = getActivity();

		// Without a consultant, the dialog's OK button finishes the host activity, and
		// codigoCliente is left null.
		if (!((CheckinActivity) getActivity()).hasConsultorForNoPassante()) {

			DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Sistema não tem acesso ao código do consultor.\n\nTente novamente.",
				new BaseOnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						super.onClick(dialog, which);

						getActivity().finish();
					}
				});

		} else {

            codigoCliente = ((CheckinActivity) getActivity()).getCheckin().getCodigoClienteManter();

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.checkin_solicitacoes_fragment, container, false);

		final ExpandableListView listView = (ExpandableListView) root.findViewById(R.id.elvSolicitacoes);
		LinearLayout emptyContentLayout = (LinearLayout) root.findViewById(R.id.llEmptyContentSolicitacoes);

		listView.setFocusable(false);
		listView.setEmptyView(emptyContentLayout);
		listView.setEmptyView(root.findViewById(R.id.llEmptyContentSolicitacoes));
		listView.setAdapter(solicitacoesAdapter);

		// The empty view doubles as an add button, with the same import check as the action bar
		// item.
		emptyContentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if( agenda != null ) {

					if(!agenda.isImportado()) {

						adicionarSolicitacao();

					} else {

						DialogHelper.showOkDialog(getFragmentManager(), "Atenção",
								"Não é possível adicionar solicitações a um Check-In já enviado.", null);
					}

				} else {

					adicionarSolicitacao();

				}

			}
		});


		return root;
	}

    /**
     * Starts the request editor with no request, and its result is appended to the list as a new
     * request.
     */
    public void adicionarSolicitacao(){
        Intent intent = new Intent(getActivity(), ManutencaoSolicitacaoActivity.class);
        intent.putExtra("codigoAgenda", codigoAgenda);
        intent.putParcelableArrayListExtra("solicitacoesPreDeterminadas", manutencaoListener.getSolicitacoesPreDefinidas());
        intent.putExtra("codigoCliente", codigoCliente);
        startActivityForResult(intent, SolicitacoesFragment.REQ_NOVA_SOLICITACAO);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_bar_checkin_solicitacoes_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.nova_solicitacao_actbar:

			if( agenda != null ) {

				if(!agenda.isImportado()) {

					adicionarSolicitacao();

				} else {

					DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível adicionar solicitações a um check-in já enviado.", null);

				}

			} else {

				adicionarSolicitacao();

			}

			break;

		case R.id.abrir_modulo_orcamento:

			Intent intent = new Intent(getActivity(), ModuloOrcamentoActivity.class);

			// Reads the stored response of the login operation to find the user code for the
			// budget screen.
			ValidadeOperacao validadeOperacao = ((LinxDMSMobile) checkinActivity.getApplication()).getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");

			// Each extra has its own try block, so a failed parse or conversion leaves out only
			// that extra and the screen still opens.
			try {

				RespostaLogin r = new RespostaLogin(validadeOperacao.getDados());
				intent.putExtra("usuario", Integer.parseInt(r.getUsuario().getCodigoUsuario()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("contato", Integer.parseInt(
						((SolicitacoesListener) getActivity()).getCodigoAgendaManter()));
			} catch (Exception e) {
				e.printStackTrace();
			}

            try {
                Checkin checkinAtual = ((SolicitacoesListener) getActivity()).getCheckin();

				// Round-trips through JSON to turn the local Checkin model into the dmscore
				// Checkin class the budget screen expects.
				intent.putExtra("checkin", gson.fromJson(checkinAtual.toJson().toString(), br.linx.dmscore.model.checkin.carregarCheckin.Checkin.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }

			intent.putExtra("checkout", ((SolicitacoesListener) getActivity()).isCheckout());

            startActivityForResult(intent, SolicitacoesFragment.REQ_MODULO_ORCAMENTO);
			
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		// Returns true only for the two handled items; any other item is passed to the superclass.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results, and results with an unknown request code, leave the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == REQ_MANUTENCAO_SOLICITACAO || requestCode == REQ_NOVA_SOLICITACAO) {

				Solicitacao solicitacao = data.getParcelableExtra("solicitacao");

				if( requestCode == REQ_NOVA_SOLICITACAO )
					solicitacoes.add(solicitacao);
				else if( requestCode == REQ_MANUTENCAO_SOLICITACAO ) {
					// posicao comes back from the editor, which received it from
					// onEditSolicitacao; -1 means it is missing, and then nothing is replaced.
					int posicao = data.getIntExtra("posicao", -1);
					
					if( posicao != -1 )
						solicitacoes.set(posicao, solicitacao);
				}

				atualizaTotalSolicitacoes();

			} else if (requestCode == REQ_MODULO_ORCAMENTO && data.hasExtra("solicitacoes")) {

                ArrayList<Solicitacao> solicitacoesRecebidas = data.getParcelableArrayListExtra("solicitacoes");
                if (solicitacoesRecebidas != null) {
                    // Clears and refills the same list, instead of assigning a new one, so the
                    // adapter and host keep sharing one reference.
                    solicitacoes.clear();
                    solicitacoes.addAll(solicitacoesRecebidas);
                    atualizaTotalSolicitacoes();
                }

            }
		}
	}

	@Override
	public void onEditSolicitacao(Solicitacao solicitacao, int posicao) {
		Intent intent = new Intent(getActivity(), ManutencaoSolicitacaoActivity.class);
		intent.putExtra("solicitacao", solicitacao);
		intent.putExtra("posicao", posicao);
		intent.putExtra("codigoAgenda", codigoAgenda);
        intent.putParcelableArrayListExtra("solicitacoesPreDeterminadas", manutencaoListener.getSolicitacoesPreDefinidas());
        intent.putExtra("codigoCliente", codigoCliente);
		startActivityForResult(intent, SolicitacoesFragment.REQ_MANUTENCAO_SOLICITACAO);
	}

	@Override
	public void onRemoveSolicitacao(final Solicitacao solicitacao) {

		DialogHelper.showConfirmDialog(getFragmentManager(), "Atenção!", "A solicitação '" + solicitacao.getDescricaoSolicitacao() + "' será removida. Continuar com a operação?", 
				new BaseOnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// remove returns false when the request is no longer in the list; then the refresh
				// and the toast are skipped.
				if( solicitacoes.remove(solicitacao) ) {
					solicitacoesAdapter.notifyDataSetChanged();
					atualizaTotalSolicitacoes();
					
					Toast.makeText(getActivity(), "A solicitação '" + solicitacao.getDescricaoSolicitacao() + "' foi removida.", Toast.LENGTH_LONG).show();
				}
				
			}
		}, null);
		
	}

	/**
	 * Parses each request's total as a double and sums them; for example, totals "10.5" and "4.5"
	 * give 15.0, which is formatted as currency. A total that is not numeric makes parseDouble
	 * throw NumberFormatException.
	 */
	private void atualizaTotalSolicitacoes() {
		Double totalGeral = 0D;
		
		for(Solicitacao solicitacao : solicitacoes)
			totalGeral += Double.parseDouble(solicitacao.getValorTotal());
		
		// The total label belongs to the host activity's layout, not to this fragment, so it is
		// looked up on the activity each time.
		tvTotalSolicitacoes = (TextView) checkinActivity.findViewById(R.id.tv_total_solicitacoes_valor);
		tvTotalSolicitacoes.setText(TextFormatter.formatCurrency(totalGeral.toString()));

		// Refreshes the list here as well, so every add, edit and replace path gets a redraw.
		solicitacoesAdapter.notifyDataSetChanged();
	}

}
