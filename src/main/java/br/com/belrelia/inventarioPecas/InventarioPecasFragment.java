/*
 * Runs a parts-inventory counting screen: the user picks an inventory type, a digitation mode and
 * a count number, types a product code and gets matching rows into a list backed by
 * BuscaPecaInventarioAdapter. Every server call is a PostTask posting a JSON body for one
 * Service.Operation, and every reply comes back to onTaskFinished, which branches on that
 * operation. The filter validators must run before buscarProdutoService, because they write the
 * digitation and product into entradaPecas, which is replaced after each search. An action-bar
 * item opens a popup for registering a new product, and that popup opens a second one for picking
 * the product code from a server search.
 */
package br.com.belrelia.inventarioPecas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.CamposChave;
import linx.lib.model.Filial;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.inventarioPecas.EntradaAtualizarPeca;
import linx.lib.model.inventarioPecas.EntradaBuscaListaProdutos;
import linx.lib.model.inventarioPecas.EntradaPecas;
import linx.lib.model.inventarioPecas.PecaInventario;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.DateTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.UiUtilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnPostTaskListener, so search, save and update replies all arrive in
 * onTaskFinished, told apart only by the operation argument.
 */
public class InventarioPecasFragment extends Fragment implements OnPostTaskListener {

    private static final String MSG_CARREGAR_PRODUTOS = "Aguarde. Buscando produtos...";

    private static final String MSG_UPDATE_PRODUTOS = "Aguarde. Atualizando produto...";

    /**
     * A Resposta error code with this value also empties the visible product list, besides showing
     * the error.
     */
    private static final int PRODUTO_NAO_ENCONTRADO = 404;

    private String codigoModeloSelecionado;

    private DisplayMetrics metrics;

    /**
     * Public and static, so the portrait values written in onCreate (90 and 70) stay in effect for
     * every later instance in the same process. They are passed to
     * PopupHandler.definirTamanhoPopup when a popup is sized.
     */
    public static int WIDTH_POPUP_MODELOS = 50;

    public static int HEIGHT_POPUP_MODELOS = 80;

    private View rootView;

    private LinearLayout llFiltro;

    private LinearLayout btFiltroFechar;

    private LinearLayout llFiltroContainer;

    private RadioGroup rgTipoDigitacao;

    private RadioGroup rgContagem;

    private RadioGroup rgTipoInventario;

    private Button btBuscarProdutoChecagem;

    private EditText etNroContagem;

    private EditText etPopupProduto;

    private EditText etPopupDescricaoProduto;

    private EditText etPopupContagem1;

    private EditText etPopupContagem2;

    private EditText etBuscarProdutos;

    private EditText etDataContagem;

    private ListView lvBuscaProdutoChecagem;

    private ListView lvProdutosPopup;

    private SearchView svCodigoProduto;

    private RadioButton rbInventarioPecasTipoGeral;

    private RadioButton rbInventarioPecasGrupoProdutos;

    private RadioButton rbInventarioPecasItem;

    private RadioButton rbInventarioPecasGrupoLocacao;

    private RadioButton rbInventarioPecasContagem1;

    private RadioButton rbInventarioPecasContagem2;

    private RadioButton rbInventarioPecasContagem3;

    private TextView tvNroContagem;

    private TextView tvDataContagem;

    private TextView tvPopupContagem2;

    /**
     * Holds only the last PostTask started. Each request overwrites it, and replies are matched by
     * operation, not by task.
     */
    private PostTask inventarioPecasTask;

    /**
     * Request body for the product search. validaFormularioFiltroCheck sets digitation,
     * validaFormularioFiltroSearchView sets product, buscarProdutoService sets the rest, and a
     * successful BUSCAR_PRODUTO_CONTAGEM reply replaces it with a fresh object.
     */
    private EntradaPecas entradaPecas;

    /**
     * The list the adapter shows. It is swapped for a new instance on a date-field touch and on
     * each search reply, so the adapter must be handed each new instance through
     * setPecasInventario.
     */
    private List<PecaInventario> listaPecasInventario;

    /**
     * Parallel to produtosLista: entry i here is the key shown at row i of the picker, which is
     * how a picked row position is mapped back to a key and description.
     */
    private List<CamposChave> camposProdutos;

    private BuscaPecaInventarioAdapter listaPecasAdapter;

    private Filial filial;

    private LinxDmsMobileApp ldmApp;

    private RespostaLogin respostaLogin;

    /**
     * Index of the checked button in rgContagem (0 to 2), forwarded unchanged to the adapter as
     * the count column.
     */
    private int idTipoContagem;

    private int idTipoDigitacao;

    private int idTipoInventario;

    /**
     * Display strings for the product picker, rebuilt from camposProdutos on every
     * BUSCAR_LISTA_PRODUTOS reply.
     */
    private List<String> produtosLista;

    private ArrayAdapter<String> produtosAdapter;

    private LinearLayout llBotaoSalvar;

    /**
     * One-letter inventory type sent to the server: index 0, 1, 2 and 3 of rgTipoInventario map to
     * "G", "P", "R" and "D".
     */
    private String tipoInventario;

    /**
     * Set to this in onCreate and passed to every PostTask and to the adapter as the reply target.
     */
    private OnPostTaskListener listener;

    private Context context;

    private MenuItem menuItem;
    private MenuItem itemAdicionar;
    private View layoutProdutosPopup;
    private View layoutPopupCadastroProduto;
    private PopupWindow popupProduto;
    private PopupWindow popupCadastroProduto;
    private PecaInventario pecaInventario;
    /**
     * Row index recorded by atualizarProdutoContagem and used by the ATUALIZAR_PECA_INVENTARIO
     * reply to remove that row from the list.
     */
    private int idProdutoListChecado;

    /**
     * Captures the activity context and application object used by later calls, enables the
     * options menu, and in portrait-only layouts enlarges the popup size percentages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        listener = this;

        ldmApp = ((LinxDmsMobileApp) getActivity().getApplication());

        setHasOptionsMenu(true);

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            WIDTH_POPUP_MODELOS = 90;
            HEIGHT_POPUP_MODELOS = 70;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilds the stored login reply saved under the "efetuarLogin" operation. It supplies
        // the default branch code and the user code used in every request built by this fragment.
        ValidadeOperacao dados = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {
            respostaLogin = new RespostaLogin(dados.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(getActivity().getFragmentManager(), e);
        }
        // Only the branch code is copied. It is later parsed with Double.parseDouble, so a code of
        // "3" is sent as 3.0.
        filial = new Filial();
        filial.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());

        rootView = inflater.inflate(R.layout.inventario_pecas_fragment, container, false);

        llFiltro = (LinearLayout) rootView.findViewById(R.id.ll_inventario_pecas_filtro);

        btBuscarProdutoChecagem = (Button) rootView.findViewById(R.id.bt_inventario_buscar_produto);
        rgTipoDigitacao = (RadioGroup) rootView.findViewById(R.id.rg_inventario_pecas_digitacao);
        rgContagem = (RadioGroup) rootView.findViewById(R.id.rg_inventario_pecas_digitacao_contagem);
        rgTipoInventario = (RadioGroup) rootView.findViewById(R.id.rg_inventario_pecas_tipo);
        svCodigoProduto = (SearchView) rootView.findViewById(R.id.sv_inventario_pecas_produto);
        lvBuscaProdutoChecagem = (ListView) rootView.findViewById(R.id.lv_busca_produto_checagem);

        rbInventarioPecasTipoGeral = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_tipo_geral);
        rbInventarioPecasGrupoProdutos = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_grupo_produto);
        rbInventarioPecasItem = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_item);
        rbInventarioPecasGrupoLocacao = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_grupo_locacao);

        rbInventarioPecasContagem1 = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_contagem1);
        rbInventarioPecasContagem2 = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_contagem2);
        rbInventarioPecasContagem3 = (RadioButton) rootView.findViewById(R.id.rb_inventario_pecas_contagem3);

        tvNroContagem = (TextView) rootView.findViewById(R.id.tv_invetario_pecas_nro_contagem);
        etNroContagem = (EditText) rootView.findViewById(R.id.et_inventario_pecas_nro_contagem);
        tvDataContagem = (TextView) rootView.findViewById(R.id.tv_inventario_pecas_data_contagem);
        etDataContagem = (EditText) rootView.findViewById(R.id.et_inventario_pecas_data_contagem);
        // DateTextWatcher is attached to the date field, which is the only date input read by the
        // search and save requests.
        etDataContagem.addTextChangedListener(new DateTextWatcher(etDataContagem));

        // The close button and the collapsible container exist only in the portrait layout, so
        // they are looked up, and later wired, only when portrait_only is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            btFiltroFechar = (LinearLayout) rootView.findViewById(R.id.ll_inventario_pecas_filtro_fechar);
            llFiltroContainer = (LinearLayout) rootView.findViewById(R.id.ll_inventario_pecas_filtro_container);
        }

        // Count number and date start hidden to match the initial "G" type. The type listener
        // shows them again for "P", "R" and "D".
        tvNroContagem.setVisibility(View.GONE);
        etNroContagem.setVisibility(View.GONE);
        tvDataContagem.setVisibility(View.GONE);
        etDataContagem.setVisibility(View.GONE);

        listaPecasInventario = new ArrayList<>();
        // The adapter also gets the listener, the fragment manager and the user code so it can
        // raise update requests. The inventory type given here is overwritten by setTipoInventario
        // further down.
        listaPecasAdapter = new BuscaPecaInventarioAdapter(context, listaPecasInventario, getActivity(), tipoInventario,
                listener, getActivity().getFragmentManager(), etDataContagem.getText().toString(), respostaLogin.getUsuario().getCodigoUsuario());

        lvBuscaProdutoChecagem.setAdapter(listaPecasAdapter);
        entradaPecas = new EntradaPecas();

        // Any touch on the date field empties the displayed list, so rows fetched for one date are
        // not left showing while another is typed. Returning false lets the field still take focus
        // and the cursor.
        etDataContagem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listaPecasInventario = new ArrayList<>();
                listaPecasAdapter.setPecasInventario(listaPecasInventario);

                return false;
            }
        });

        // In portrait, the filter panel collapses to a bar pinned at the bottom and expands again
        // when that bar is tapped.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            btFiltroFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 250 ms animation matches the 250 ms delay below, so the panel is hidden
                    // and re-anchored only after it has slid away.
                    llFiltroContainer.startAnimation(UiUtilities.currentToYAnimation(250, 0.99f));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btFiltroFechar.setVisibility(View.GONE);
                            llFiltro.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Pinning the container to the parent bottom keeps the collapsed bar
                            // at the bottom of the screen.
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            llFiltroContainer.setLayoutParams(lp);
                        }
                    }, 250);
                }
            });

            llFiltroContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding happens only from the collapsed state. A tap while the filter is
                    // open does nothing.
                    if (llFiltro.getVisibility() == View.GONE) {
                        llFiltro.setVisibility(View.VISIBLE);
                        btFiltroFechar.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A rule value of 0 removes ALIGN_PARENT_BOTTOM, so the expanded container
                        // returns to its normal position.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        llFiltroContainer.setLayoutParams(lp);
                        llFiltroContainer.startAnimation(UiUtilities.fromYToYAnimation(250, 0.99f, 0));
                    }
                }
            });

            btBuscarProdutoChecagem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With &&, the search-view check runs only if the radio and field checks pass,
                    // so an empty query gets focus only once the other filters are complete.
                    if (validaFormularioFiltroCheck() && validaFormularioFiltroSearchView()) {

                        try {
                            // Collapses the filter panel before searching so the result list is
                            // visible while the reply loads.
                            btFiltroFechar.performClick();
                            buscarProdutoService();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Informe todos os filtros", null);
                    }
                }
            });
        } else {
            btBuscarProdutoChecagem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow as the portrait handler, without collapsing the panel.
                    if (validaFormularioFiltroCheck() && validaFormularioFiltroSearchView()) {

                        try {
                            buscarProdutoService();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Informe todos os filtros", null);
                    }
                }
            });
        }

        // Submitting from the keyboard validates and then clicks the search button, whose handler
        // validates again before calling buscarProdutoService. Returning false leaves the
        // SearchView its default submit handling.
        svCodigoProduto.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (validaFormularioFiltroCheck() && validaFormularioFiltroSearchView()) {
                    btBuscarProdutoChecagem.performClick();
                } else {
                    DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Informe todos os filtros", null);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Sets the initial selections, which match tipoInventario "G" set below, so the filter is
        // complete except for the product code.
        rbInventarioPecasTipoGeral.setChecked(true);
        rbInventarioPecasItem.setChecked(true);
        rbInventarioPecasContagem1.setChecked(true);

        // An empty query opens the search view and focuses it so the user can type a code straight
        // away.
        if (svCodigoProduto.getQuery().toString().equals("")) {
            svCodigoProduto.setFocusable(true);
            svCodigoProduto.setIconified(false);
            svCodigoProduto.requestFocusFromTouch();
        }
        tipoInventario = "G";
        listaPecasAdapter.setTipoInventario(tipoInventario);
        // Re-derives the type from the checked button's position and sets which digitation and
        // count options are allowed for it. It relies on itemAdicionar, which exists only after
        // onCreateOptionsMenu has run.
        rgTipoInventario.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Position within the group, not the view id, decides the type, so the order of
                // buttons in the layout defines the mapping.
                idTipoInventario = rgTipoInventario.indexOfChild(rgTipoInventario.findViewById(rgTipoInventario.getCheckedRadioButtonId()));

                if (idTipoInventario == 0) {
                    tipoInventario = "G";
                    rbInventarioPecasItem.setChecked(true);
                    rbInventarioPecasContagem2.setEnabled(true);
                    rbInventarioPecasContagem3.setEnabled(true);
                    rbInventarioPecasItem.setEnabled(true);
                    rbInventarioPecasGrupoProdutos.setEnabled(true);
                    rbInventarioPecasGrupoLocacao.setEnabled(true);
                    tvNroContagem.setVisibility(View.GONE);
                    etNroContagem.setVisibility(View.GONE);
                    tvDataContagem.setVisibility(View.GONE);
                    etDataContagem.setVisibility(View.GONE);
                    // Only type "G" shows the add-product action. The other three types hide it.
                    itemAdicionar.setVisible(true);
                } else if (idTipoInventario == 1) {
                    // "P" forces item digitation, moves a selected third count back to the first,
                    // disables the third count, and shows the count-number field that
                    // validaFormularioFiltroCheck then requires.
                    tipoInventario = "P";
                    rbInventarioPecasItem.setChecked(true);
                    if (rbInventarioPecasContagem3.isChecked()) {
                        rbInventarioPecasContagem1.setChecked(true);
                    }
                    rbInventarioPecasContagem2.setEnabled(true);
                    rbInventarioPecasContagem3.setEnabled(false);
                    rbInventarioPecasItem.setEnabled(true);
                    rbInventarioPecasGrupoProdutos.setEnabled(true);
                    rbInventarioPecasGrupoLocacao.setEnabled(true);
                    tvNroContagem.setVisibility(View.VISIBLE);
                    etNroContagem.setVisibility(View.VISIBLE);
                    tvDataContagem.setVisibility(View.GONE);
                    etDataContagem.setVisibility(View.GONE);
                    itemAdicionar.setVisible(false);
                } else if (idTipoInventario == 2) {
                    // R starts on the first count (the second stays open), fixes digitation to the
                    // product group and requires a date.
                    tipoInventario = "R";
                    rbInventarioPecasContagem1.setChecked(true);
                    rbInventarioPecasContagem2.setEnabled(true);
                    rbInventarioPecasContagem3.setEnabled(false);
                    rbInventarioPecasGrupoProdutos.setChecked(true);
                    rbInventarioPecasItem.setEnabled(false);
                    rbInventarioPecasGrupoLocacao.setEnabled(false);
                    rbInventarioPecasGrupoProdutos.setEnabled(true);
                    tvNroContagem.setVisibility(View.GONE);
                    etNroContagem.setVisibility(View.GONE);
                    tvDataContagem.setVisibility(View.VISIBLE);
                    etDataContagem.setVisibility(View.VISIBLE);
                    itemAdicionar.setVisible(false);
                } else if (idTipoInventario == 3) {
                    // D starts on the first count (the second stays open), fixes digitation to item
                    // and requires a date.
                    tipoInventario = "D";
                    rbInventarioPecasContagem1.setChecked(true);
                    rbInventarioPecasContagem2.setEnabled(true);
                    rbInventarioPecasContagem3.setEnabled(false);
                    rbInventarioPecasItem.setChecked(true);
                    rbInventarioPecasItem.setEnabled(true);
                    rbInventarioPecasGrupoLocacao.setEnabled(false);
                    rbInventarioPecasGrupoProdutos.setEnabled(false);
                    tvNroContagem.setVisibility(View.GONE);
                    etNroContagem.setVisibility(View.GONE);
                    tvDataContagem.setVisibility(View.VISIBLE);
                    etDataContagem.setVisibility(View.VISIBLE);
                    itemAdicionar.setVisible(false);
                }
                // The adapter always receives the type chosen here, even when the index matched no
                // branch and the value stayed the same.
                listaPecasAdapter.setTipoInventario(tipoInventario);
            }
        });

        return rootView;
    }

    /**
     * Returns true only when all three radio groups have a selection and the field required by the
     * current type is filled: the count number for "P", the date for "D" and "R". On success it
     * also pushes count and branch into the adapter and digitation into entradaPecas.
     */
    public boolean validaFormularioFiltroCheck() {
        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        if (rgTipoDigitacao.getCheckedRadioButtonId() != -1 && rgContagem.getCheckedRadioButtonId() != -1 && rgTipoInventario.getCheckedRadioButtonId() != -1) {

            // Uses tipoInventario as last set by the type listener (initially "G"). An empty
            // required field fails the check and nothing else is written.
            if (tipoInventario.equals("P") && etNroContagem.getText().toString().equals("")) {
                return false;
            } else if (tipoInventario.equals("D") && etDataContagem.getText().toString().equals("")) {
                return false;
            } else if (tipoInventario.equals("R") && etDataContagem.getText().toString().equals("")) {
                return false;
            }

            // Indices are positions inside each group. For example, the second digitation button
            // gives 1, which is sent as "L".
            idTipoDigitacao = rgTipoDigitacao.indexOfChild(rgTipoDigitacao.findViewById(rgTipoDigitacao.getCheckedRadioButtonId()));
            idTipoContagem = rgContagem.indexOfChild(rgContagem.findViewById(rgContagem.getCheckedRadioButtonId()));

            if (idTipoContagem == 0) {
                listaPecasAdapter.setContagem(0);
            } else if (idTipoContagem == 1) {
                listaPecasAdapter.setContagem(1);
            } else if (idTipoContagem == 2) {
                listaPecasAdapter.setContagem(2);
            }

            if (idTipoDigitacao == 0) {
                entradaPecas.setDigitacao("I");
            } else if (idTipoDigitacao == 1) {
                entradaPecas.setDigitacao("L");
            } else if (idTipoDigitacao == 2) {
                entradaPecas.setDigitacao("G");
            }

            // The adapter gets the branch as a double, matching what the save and search requests
            // send.
            listaPecasAdapter.setFilial(Double.parseDouble(filial.getCodigoFilial()));
            return true;
        }
        return false;
    }

    /**
     * An empty query fails the check and reopens and focuses the search view. Otherwise the raw
     * query text, not trimmed, becomes the product filter in entradaPecas.
     */
    public boolean validaFormularioFiltroSearchView() {
        if (svCodigoProduto.getQuery().toString().equals("")) {
            svCodigoProduto.setFocusable(true);
            svCodigoProduto.setIconified(false);
            svCodigoProduto.requestFocusFromTouch();
            return false;
        } else {
            entradaPecas.setProduto(svCodigoProduto.getQuery().toString());
            return true;
        }
    }

    /**
     * Inflates the action-bar menu and keeps the notification and add-product items. The type
     * listener later shows or hides itemAdicionar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.action_bar_inventario_pecas_fragment, menu);
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        itemAdicionar = menu.findItem(R.id.adicionar_produto_actbar);
        itemAdicionar.setVisible(true);
    }

    /**
     * Refreshes the notification item from the local database each time the menu is prepared. A
     * JSON failure is shown through ErrorHandler instead of being thrown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * Each handled item returns true after the switch. Only unknown ids fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), getActivity(), false);
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(
                        getFragmentManager(),
                        "Para digitação de inventario, realize o filtro desejado e busque pelo produto."
                );
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), getActivity());
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.adicionar_produto_actbar:
                // Types "D" and "R" save with a date, so adding a product without one is blocked
                // with a dialog instead of opening the form.
                if ((tipoInventario.equals("D") || tipoInventario.equals("R")) && etDataContagem.getText().toString().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Atenção!");
                    builder.setMessage("Informe a data da contagem para adicionar novo produto.").setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // Order matters: buildPopupCadastroProduto creates the popup and sets
                    // layoutPopupCadastroProduto, which buildPopupCadastroProdutoView then
                    // searches for its fields.
                    buildPopupCadastroProduto();
                    if (getResources().getBoolean(R.bool.portrait_only)) {
                        PopupHandler.definirTamanhoPopup(getActivity(), WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupCadastroProduto);
                    }
                    buildPopupCadastroProdutoView();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds and shows, centred, a new focusable registration popup each time it is called. It
     * does not bind any fields.
     */
    public void buildPopupCadastroProduto() {
        LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.ll_agenda_visitas_atividade_popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the new layout to that root and returns the root.
        // If the id is not found in rootView, viewGroup is null and the new layout itself is
        // returned.
        layoutPopupCadastroProduto = layoutInflater.inflate(R.layout.inventario_pecas_popup_cadastro_produto, viewGroup);

        popupCadastroProduto = new PopupWindow(getActivity());
        popupCadastroProduto.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupCadastroProduto.setContentView(layoutPopupCadastroProduto);

        popupCadastroProduto.setFocusable(true);
        // Giving the focusable popup a background drawable is what lets it close on an outside
        // touch or the back key.
        popupCadastroProduto.setBackgroundDrawable(new BitmapDrawable());
        popupCadastroProduto.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popupCadastroProduto.showAtLocation(layoutPopupCadastroProduto, Gravity.CENTER, 0, 0);
    }

    /**
     * Binds the registration form fields, greys out the second count for types "R" and "D", and
     * wires the product-picker opener and the save button. It needs buildPopupCadastroProduto to
     * have run first.
     */
    public void buildPopupCadastroProdutoView() {
        etPopupProduto = (EditText) layoutPopupCadastroProduto.findViewById(R.id.et_inventario_pecas_codigo_produto);
        etPopupDescricaoProduto = (EditText) layoutPopupCadastroProduto.findViewById(R.id.et_inventario_pecas_descricao_produto_cadastro);
        etPopupContagem1 = (EditText) layoutPopupCadastroProduto.findViewById(R.id.et_inventario_pecas_cadastro_produto_contagem1);
        etPopupContagem2 = (EditText) layoutPopupCadastroProduto.findViewById(R.id.et_inventario_pecas_cadastro_produto_contagem2);
        llBotaoSalvar = (LinearLayout) layoutPopupCadastroProduto.findViewById(R.id.ll_inventario_pecas_botao_salvar_produto);
        tvPopupContagem2 = (TextView) layoutPopupCadastroProduto.findViewById(R.id.tv_inventario_pecas_popup_contagem2);

        idTipoInventario = rgTipoInventario.indexOfChild(rgTipoInventario.findViewById(rgTipoInventario.getCheckedRadioButtonId()));

        // Rereads the type from the radio group, so the form reflects the current selection even
        // if tipoInventario was last set elsewhere.
        verificaTipoInventario();
        if (tipoInventario.equals("R") || tipoInventario.equals("D")) {
            etPopupContagem2.setEnabled(false);
            tvPopupContagem2.setTextColor(Color.LTGRAY);
        } else {
            etPopupContagem2.setEnabled(true);
            tvPopupContagem2.setTextColor(Color.BLACK);
        }

        // Touching the product-code field opens the picker popup instead of typing. The code and
        // description are filled when a row is picked.
        etPopupProduto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so a single tap opens one popup, not one per
                // motion event. Returning false keeps the normal touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buildPopupPecas();
                    PopupHandler.definirTamanhoPopup(getActivity(), WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupProduto);
                    buildPopupPecasView();
                }
                return false;
            }
        });
        llBotaoSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again at save time, so a type change made while the form was
                // open is the one that gets sent.
                verificaTipoInventario();
                if (validarCamposPecas()) {
                    pecaInventario = new PecaInventario();
                    pecaInventario.setProduto(etPopupProduto.getText().toString());
                    pecaInventario.setDescricaoProduto(etPopupDescricaoProduto.getText().toString());
                    // Empty counts become 0.0, and other text is parsed as an int and widened, so
                    // "12" is stored as 12.0.
                    pecaInventario.setContagem1(etPopupContagem1.getText().toString().equals("") ? 0.0 : Integer.parseInt(etPopupContagem1.getText().toString()));
                    pecaInventario.setContagem2(etPopupContagem2.getText().toString().isEmpty() ? 0.0 : Integer.parseInt(etPopupContagem2.getText().toString()));
                    pecaInventario.setFilial(Double.parseDouble(filial.getCodigoFilial()));
                    // The count number comes from the main filter panel, not the popup. It is 0
                    // when that field is empty.
                    pecaInventario.setMovContag(etNroContagem.getText().toString().isEmpty() ? 0 : Integer.parseInt(etNroContagem.getText().toString()));
                    try {
                        EntradaAtualizarPeca entradaAtualizarPeca = new EntradaAtualizarPeca();
                        entradaAtualizarPeca.setPecaInventario(pecaInventario);
                        entradaAtualizarPeca.setTpInventario(tipoInventario);
                        entradaAtualizarPeca.setCodigoUsuario(Integer.parseInt(respostaLogin.getUsuario().getCodigoUsuario()));
                        // The date goes into the request only for "D" and "R", matching the date
                        // check done before the form opened.
                        if (tipoInventario.equals("D") || tipoInventario.equals("R")) {
                            entradaAtualizarPeca.setDataGeracaoDiaria(etDataContagem.getText().toString());
                        }

                        // In demo mode no request is sent: success is shown and the popup closes
                        // at once. Otherwise the reply reaches onTaskFinished as
                        // GRAVAR_NOVO_ITEM_INVENTARIO.
                        if (PreferenceHelper.isViewDemo(getActivity())) {
                            DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Produto Cadastrado com Sucesso.", null);
                            popupCadastroProduto.dismiss();
                        } else {
                            inventarioPecasTask = new PostTask(getActivity(), listener, entradaAtualizarPeca.toJsonString(), Service.Operation.GRAVAR_NOVO_ITEM_INVENTARIO, MSG_CARREGAR_PRODUTOS);
                            inventarioPecasTask.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates and shows the product-picker popup. Like the registration popup, it is built anew on
     * every open and set not to resize for the soft keyboard.
     */
    public void buildPopupPecas() {
        LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.ll_inventario_pecas_produto_popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutProdutosPopup = layoutInflater.inflate(R.layout._modelos_produto_popup, viewGroup);

        popupProduto = new PopupWindow(getActivity());
        popupProduto.setContentView(layoutProdutosPopup);

        popupProduto.setFocusable(true);
        popupProduto.setBackgroundDrawable(new BitmapDrawable());
        popupProduto.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or moving the picker while
        // the search field is being edited.
        popupProduto.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        popupProduto.showAtLocation(layoutProdutosPopup, Gravity.CENTER, 0, 0);
    }

    /**
     * Binds the picker's search field and list, starting from an empty list. A keyboard search
     * sends BUSCAR_LISTA_PRODUTOS, and picking a row copies its key and description into the
     * registration form.
     */
    public void buildPopupPecasView() {
        etBuscarProdutos = (EditText) layoutProdutosPopup.findViewById(R.id.et_inventario_pecas_produto_popup_descricao);
        lvProdutosPopup = (ListView) layoutProdutosPopup.findViewById(R.id.lv_inventario_pecas_produto_popup_lista);

        // A new list and adapter on every open means results from an earlier picker are never
        // shown.
        produtosLista = new ArrayList<>();

        produtosAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, produtosLista);
        lvProdutosPopup.setAdapter(produtosAdapter);

        lvProdutosPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes camposProdutos directly. This works because
                // produtosLista was built from camposProdutos in the same order.
                codigoModeloSelecionado = camposProdutos.get(position).getChave();
                etPopupProduto.setText(camposProdutos.get(position).getChave());
                etPopupDescricaoProduto.setText(camposProdutos.get(position).getDescricao());
                // After a pick, the description is locked so it stays the one returned for the
                // chosen key.
                etPopupDescricaoProduto.setEnabled(false);
                etPopupDescricaoProduto.setFocusable(false);
                popupProduto.dismiss();

            }
        });

        etBuscarProdutos.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etBuscarProdutos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the search IME action is handled. It hides the keyboard and searches the
                // trimmed text. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    try {
                        buscarProdutos(etBuscarProdutos.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * A blank code sends nothing and leaves camposProdutos as it was. Otherwise camposProdutos is
     * reset before the request so the reply adds only fresh results.
     */
    public void buscarProdutos(String codigoProduto) throws JSONException {
        EntradaBuscaListaProdutos entradaBuscaListaProdutos = new EntradaBuscaListaProdutos();
        if (codigoProduto.length() > 0) {
            camposProdutos = new ArrayList<>();
            entradaBuscaListaProdutos.setFilial(filial);
            entradaBuscaListaProdutos.setPesquisa(codigoProduto);

            inventarioPecasTask = new PostTask(getActivity(), listener, entradaBuscaListaProdutos.toJsonString(), Service.Operation.BUSCAR_LISTA_PRODUTOS, MSG_CARREGAR_PRODUTOS);
            inventarioPecasTask.execute();
        }
    }

    /**
     * Handles every PostTask reply. Failed or null replies are ignored. A non-zero error code is
     * reported, and for a save it also closes the form. A zero error code is handled by the branch
     * for the operation that was sent.
     */
    @Override
    public void onTaskFinished(String json, Object data, Service.Operation operation, boolean success) {
        if (success && json != null) {
            try {
                Resposta resposta;
                // The status may arrive nested under "Resposta" or at the top level of the reply,
                // so both shapes are accepted.
                if (new JSONObject(json).has("Resposta")) {
                    resposta = new Resposta(new JSONObject(json).getJSONObject("Resposta"));
                } else {
                    resposta = new Resposta(new JSONObject(json));
                }
                if (resposta.getErro() != 0) {
                    // A not-found error also empties the current product list, so stale rows from
                    // an earlier search are not left showing.
                    if (resposta.getErro() == PRODUTO_NAO_ENCONTRADO) {
                        listaPecasInventario.clear();
                        listaPecasAdapter.notifyDataSetChanged();
                    }
                    ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta));
                    // A failed save closes the registration popup after the error is shown, so the
                    // user must reopen it to try again.
                    if (operation.equals(Service.Operation.GRAVAR_NOVO_ITEM_INVENTARIO)) {
                        popupCadastroProduto.dismiss();
                    }
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        ErrorHandler.handle(getFragmentManager(), e);
                    }
                    switch (operation) {
                        case BUSCAR_PRODUTO_CONTAGEM:
                            // entradaPecas is reset after a successful search, so its digitation
                            // and product must be set again by the validators before the next
                            // search.
                            entradaPecas = new EntradaPecas();
                            if (jsonObject.has("ListaProdutos")) {
                                listaPecasInventario = new ArrayList<>();
                                try {
                                    // isNull(0) is true both for a null first element and for an
                                    // empty array. For example, "ListaProdutos": [] shows the
                                    // not-found dialog and gives the adapter an empty list.
                                    if (!jsonObject.getJSONArray("ListaProdutos").isNull(0)) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("ListaProdutos");
                                        for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                            listaPecasInventario.add(new PecaInventario(jsonArray.getJSONObject(i)));
                                        }
                                    } else {
                                        DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Nenhum produto encontrado", null);
                                    }
                                    listaPecasAdapter.setPecasInventario(listaPecasInventario);
                                    // The adapter gets the date in effect at reply time, so later
                                    // updates made from its rows carry the same date.
                                    listaPecasAdapter.setDataGeracaoDiaria(etDataContagem.getText().toString());
                                    listaPecasAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    ErrorHandler.handle(getFragmentManager(), e);
                                }
                            }
                            break;
                        case ATUALIZAR_PECA_INVENTARIO:
                            Resposta respostaAtualizarPecaInventario = resposta;
                            if (respostaAtualizarPecaInventario.getErro() == 1) {
                                DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, respostaAtualizarPecaInventario.getMensagens().get(0), null);
                            } else {
                                // Reaching this branch means the error code was 0. The row at the
                                // index stored by atualizarProdutoContagem is removed, so the
                                // stored index must still point at that row.
                                listaPecasInventario.remove(idProdutoListChecado);
                                listaPecasAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Results are appended to camposProdutos, which buscarProdutos emptied
                        // before the request, and the key-only display list is rebuilt from them
                        // in the same order.
                        case BUSCAR_LISTA_PRODUTOS:
                            if (jsonObject.has("ListaProdutos")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ListaProdutos");
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    camposProdutos.add(new CamposChave(jsonArray.getJSONObject(i)));
                                }
                            }
                            produtosLista.clear();
                            for (CamposChave campoProduto : camposProdutos) {
                                produtosLista.add(campoProduto.getChave());
                            }

                            // An empty result leaves the picker list empty and shows a dialog
                            // asking the user to try again.
                            if (produtosLista.isEmpty()) {
                                DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Nenhum produto encontrado. Tente novamente.", null);
                            }

                            produtosAdapter.notifyDataSetChanged();
                            break;
                        case GRAVAR_NOVO_ITEM_INVENTARIO:
                            try {
                                // The save status is read again from the whole reply object. If
                                // the error code is not 1, the popup closes and success is shown.
                                Resposta respostaGravarItem = new Resposta(jsonObject);
                                if (respostaGravarItem.getErro() == 1) {
                                    DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, respostaGravarItem.getMensagens().get(0), null);
                                } else {
                                    popupCadastroProduto.dismiss();
                                    DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Produto cadastrado com sucesso", null);
                                }
                            } catch (JSONException e) {
                                ErrorHandler.handle(getFragmentManager(), e);
                            }
                            break;
                    }
                }
            } catch (JSONException | ParseException e) {
                ErrorHandler.handle(getFragmentManager(), e);
            } catch (Exception e) {
                ErrorHandler.handle(getFragmentManager(), e);
            }
        }
    }

    /**
     * Returns true when the product code is filled, which is the only required field. It first
     * clears every field's background so earlier red highlights do not persist.
     */
    public boolean validarCamposPecas() {
        boolean bolValidaCampos = false;
        etPopupProduto.setBackgroundResource(0);
        etPopupDescricaoProduto.setBackgroundResource(0);
        etPopupContagem1.setBackgroundResource(0);
        etPopupContagem2.setBackgroundResource(0);

        // An empty code gets a red border and a blocking dialog, and the method returns false so
        // no request is built.
        if (etPopupProduto.getText().toString().equals("")) {
            etPopupProduto.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            bolValidaCampos = true;
        }
        if (bolValidaCampos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Campo obrigatório!");
            builder.setMessage("Preencha os campos em destaque antes de salvar!").setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Completes entradaPecas with branch, type, count number and date, then posts
     * BUSCAR_PRODUTO_CONTAGEM. Digitation and product must already be set by the two validators.
     */
    public void buscarProdutoService() throws JSONException {
        entradaPecas.setFilial(Double.parseDouble(filial.getCodigoFilial()));
        // The type is re-derived from the radio group here, so the request uses the current
        // checked button.
        verificaTipoInventario();
        entradaPecas.setTpInventario(tipoInventario);
        // For "P" the count number is parsed as an int. validaFormularioFiltroCheck has already
        // required it to be non-empty. The other types send 0.
        if (tipoInventario.equals("P")) {
            entradaPecas.setMovContag(Integer.parseInt(etNroContagem.getText().toString()));
        } else {
            entradaPecas.setMovContag(0);
        }

        if (tipoInventario.equals("D") || tipoInventario.equals("R")) {
            entradaPecas.setDataGeracaoDiaria(etDataContagem.getText().toString());
        }

        inventarioPecasTask = new PostTask(getActivity(), listener, entradaPecas.toJsonString(), Service.Operation.BUSCAR_PRODUTO_CONTAGEM, MSG_CARREGAR_PRODUTOS);
        inventarioPecasTask.execute();
    }

    /**
     * Posts ATUALIZAR_PECA_INVENTARIO with the given activity and listener rather than this
     * fragment's fields. It stores the row index on this instance, where the success reply uses it
     * to remove that row.
     */
    public void atualizarProdutoContagem(EntradaAtualizarPeca entradaAtualizarPeca, Activity activity, OnPostTaskListener fragment, int idProdutoListChecado, String dataGeracaoDiaria, String codigoUsuario) {
        // The index must be stored before the request so it is already set when the reply arrives.
        this.idProdutoListChecado = idProdutoListChecado;
        entradaAtualizarPeca.setDataGeracaoDiaria(dataGeracaoDiaria);
        entradaAtualizarPeca.setCodigoUsuario(Integer.parseInt(codigoUsuario));
        try {
            inventarioPecasTask = new PostTask(activity, fragment, entradaAtualizarPeca.toJsonString(), Service.Operation.ATUALIZAR_PECA_INVENTARIO, MSG_UPDATE_PRODUTOS);
            inventarioPecasTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the checked type button's position to "G", "P", "R" or "D". When no button is checked,
     * findViewById(-1) gives null and indexOfChild gives -1, so tipoInventario keeps its previous
     * value.
     */
    public void verificaTipoInventario() {
        idTipoInventario = rgTipoInventario.indexOfChild(rgTipoInventario.findViewById(rgTipoInventario.getCheckedRadioButtonId()));
        if (idTipoInventario == 0) {
            tipoInventario = "G";
        } else if (idTipoInventario == 1) {
            tipoInventario = "P";
        } else if (idTipoInventario == 2) {
            tipoInventario = "R";
        } else if (idTipoInventario == 3) {
            tipoInventario = "D";
        }
    }

}
