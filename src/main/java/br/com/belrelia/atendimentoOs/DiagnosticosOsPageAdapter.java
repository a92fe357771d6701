/*
 * Builds one pager page per diagnostic of a service order, listing its parts with an editable
 * quantity, an "applied" checkbox and a running total, and its services with a start/stop time
 * button. instantiateItem inflates the page and stores it in viewPager, then carregarPecas and
 * carregarServicos fill that page by looking views up through the field, so they must run right
 * after it is set. Part edits are written back into the shared Diagnostico list. Timer clicks
 * append or close Apontamento entries on the Servico and then call the activity's updateItensOS.
 * The fields iniciou and ultimoBotao are shared by every page and service, so a second timer
 * cannot be started while one is running, and calculaTempoTotalServico sums closed entries into an
 * "HH:mm" string.
 */
package br.com.belrelia.atendimentoOs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.util.IOUtilities;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import linx.lib.db.ValoresDemo;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.EstadoServico;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

import org.json.JSONException;

public class DiagnosticosOsPageAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<Diagnostico> mDiagnosticos;
    private LinxDMSMobile ldmApp;
    /**
     * Holds the most recently inflated page, not the pager itself; carregarPecas and
     * carregarServicos find their lists through it.
     */
    private View viewPager;
    private Context context;
    private AtendimentoOsManutencaoDAO manutencaoDAO;
    /**
     * Once sinalizaCamposDesabilitados sets this, it stays true, and every later startUpdate
     * disables the controls of all attached pages.
     */
    private boolean camposDesabilitados;
    /**
     * Scratch flags that carregarItensPeca resets for each part row; they record which quantity
     * the field shows and are copied into final locals so each row's listeners keep their own
     * values.
     */
    private boolean quantidadeAplicada;
    private boolean quantidadeDisponivel;
    /**
     * True while a service timer is running; shared across all pages and services so only the
     * running button can act.
     */
    private boolean iniciou = false;
    /**
     * Button of the running service, compared by identity with the clicked view to tell a stop
     * request from a new start.
     */
    private View ultimoBotao;
    /**
     * Entry opened or closed by the latest timer action; reused and overwritten on every start and
     * stop.
     */
    private Apontamento apontamento;
    /**
     * States offered in the stop popup menu and checked for their final flag.
     */
    private List<EstadoServico> estadosServico;
    /**
     * Supplies the user code for the shift check before a timer starts; it stays null if the
     * stored login data fails to parse.
     */
    private RespostaLogin respostaLogin;
    private AtendimentoDiagnosticosOsFragment atendimentoFragment;

    /**
     * Leaves every field at its default value.
     */
    public DiagnosticosOsPageAdapter() {
        super();
    }

    /**
     * Reaches the database manager through the application, so manutencaoDAO is set before the
     * service states are loaded from it. It then parses the stored login data into respostaLogin;
     * a JSONException is passed to ErrorHandler and the constructor still returns.
     */
    public DiagnosticosOsPageAdapter(Activity _mAcitivty, List<Diagnostico> diagnosticos, AtendimentoDiagnosticosOsFragment atendimentoOsFragment) {
        mActivity = _mAcitivty;
        context = mActivity.getBaseContext();
        mDiagnosticos = diagnosticos;
        ldmApp = (LinxDMSMobile) mActivity.getApplication();
        manutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
        atendimentoFragment = atendimentoOsFragment;



        //Ativa o modo demonstração caso a opção seja escolhida
        if(PreferenceHelper.isViewDemo(mActivity.getApplicationContext()))
            this.estadosServico = ValoresDemo.retornaEstadosServico();
        else
            this.estadosServico = manutencaoDAO.retornaEstadosServico(_mAcitivty.getApplicationContext());

        // The stored "efetuarLogin" operation carries the login response JSON that RespostaLogin
        // parses.
        ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        AtendimentoDiagnosticosOsFragment adf = new AtendimentoDiagnosticosOsFragment();

        try {
            respostaLogin = new RespostaLogin(validadeOperacao.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(_mAcitivty.getFragmentManager(),e);
        }
    }

    @Override
    public int getCount() {
        // One page per diagnostic in the list given to the constructor.
        return mDiagnosticos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The title is a JSON-shaped string built by concatenation; for example item 3,
        // description Freio and type C give {"codigo":"3", "descricao":"Freio", "tipo":"C"}.
        String diagnostico = "{\"codigo\":" + "\"" + mDiagnosticos.get(position).getNroItem() +"\"" + ", \"descricao\":" + "\"" + mDiagnosticos.get(position).getDiagnostico()+"\"" + ", \"tipo\":" + "\"" + mDiagnosticos.get(position).getTipoDiagnostico()+"\"" + "}";
        return diagnostico;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Runs before each pager update, so reapplying the disabling here also covers pages
        // instantiated after the flag was set.
        super.startUpdate(container);
        if(camposDesabilitados){
            this.desabilitarCamposReclamacoes(container);
        }
    }

    public void sinalizaCamposDesabilitados(){
        camposDesabilitados = true;
    }

    /**
     * Walks only the direct children of the container. For each ScrollView page it disables every
     * EditText and CheckBox that is a direct child of a part row, then disables and greys out
     * every Button that is a direct child of a service row; controls nested deeper are left
     * untouched.
     */
    private void desabilitarCamposReclamacoes(ViewGroup container){
        for(int i=0; i<container.getChildCount(); i++){
            View view = container.getChildAt(i);
            if(view instanceof ScrollView){
                LinearLayout llPecas = (LinearLayout) ((ScrollView) view).findViewById(R.id.llPecas);

                for(int j=0; j<llPecas.getChildCount(); j++){
                    View v_peca = llPecas.getChildAt(j);
                    if(v_peca instanceof LinearLayout){
                        LinearLayout llPecaItem = (LinearLayout) v_peca;
                        for(int k=0; k<llPecaItem.getChildCount(); k++){
                            View v_etQtd = llPecaItem.getChildAt(k);
                            if(v_etQtd instanceof EditText)
                                ((EditText) v_etQtd).setEnabled(false);
                            else if(v_etQtd instanceof CheckBox)
                            {
                                ((CheckBox) v_etQtd).setEnabled(false);
                            }
                        }
                    }
                }

                LinearLayout llServicos = (LinearLayout) ((ScrollView) view).findViewById(R.id.llServicos);

                for(int j=0; j<llServicos.getChildCount(); j++){
                    View v_servico = llServicos.getChildAt(j);
                    if(v_servico instanceof LinearLayout){
                        LinearLayout llServicoItem = (LinearLayout) v_servico;

                        LinearLayout llTempos = (LinearLayout) llServicoItem.getChildAt(llServicoItem.getChildCount() - 1);
                        for(int k=0; k<llServicoItem.getChildCount(); k++){
                            View v_etQtd = llServicoItem.getChildAt(k);
                            if(v_etQtd instanceof Button){
                                ((Button) v_etQtd).setEnabled(false);
                                ((Button) v_etQtd).setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand; the same view is returned, so
        // isViewFromObject and destroyItem can match it by identity.
        View view = mActivity.getLayoutInflater().inflate(R.layout.atendimento_os_diagnostico_item_pager, container, false);
        container.addView(view);
        // Must be assigned before the two loaders below, because they look up llPecas and
        // llServicos through this field.
        viewPager = view;

        //CABEÇALHO
        TextView tvNroDiagnostico = (TextView) view.findViewById(R.id.tvNroDiagnostico);
        TextView tvDescrDiagnostico = (TextView) view.findViewById(R.id.tvDescricaoDiagnostico);
        TextView tvTipoDiagnostico = (TextView) view.findViewById(R.id.tvTipoDiagnostico);
        tvNroDiagnostico.setText(String.valueOf(mDiagnosticos.get(position).getNroItem()));
        tvDescrDiagnostico.setText(mDiagnosticos.get(position).getDiagnostico());
        tvTipoDiagnostico.setText(mDiagnosticos.get(position).getTipoDiagnostico());
        // The diagnostic's closed flag becomes isFinalizada for every row, locking quantities,
        // checkboxes and timer buttons.
        carregarPecas(position, mDiagnosticos.get(position).isEncerrada());
        // A ParseException means an entry's dates did not match the expected pattern; the page is
        // still returned with whatever rows were added before the failure.
        try {
            carregarServicos(position, mDiagnosticos.get(position).isEncerrada());
        } catch (ParseException e) {
            ErrorHandler.handle(mActivity.getFragmentManager(), e);
        }

        return view;
    }

    /**
     * Shows the empty label when there are no parts. Otherwise it adds one row per part and passes
     * the index i as subPosition, so the row's checkbox writes back to
     * mDiagnosticos.get(position).getPecas().get(i).
     */
    private void carregarPecas(final int position, boolean isFinalizada) {
        LinearLayout llPecas = (LinearLayout) viewPager.findViewById(R.id.llPecas);
        TextView tvPecasEmpty = (TextView) viewPager.findViewById(R.id.tvEmptyPecas);

        if (mDiagnosticos.get(position).getPecas().size() > 0) {
            tvPecasEmpty.setVisibility(View.GONE);
        } else {
            tvPecasEmpty.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mDiagnosticos.get(position).getPecas().size(); i++) {
            llPecas.addView(this.carregarItensPeca(mDiagnosticos.get(position).getPecas().get(i), i, position, false, isFinalizada));
        }
    }

    /**
     * Same pattern as carregarPecas for services; a ParseException from any row stops the loop and
     * reaches instantiateItem.
     */
    private void carregarServicos(final int position, boolean isFinalizada) throws ParseException {
        LinearLayout llServicos = (LinearLayout) viewPager.findViewById(R.id.llServicos);
        TextView tvServicosEmpty = (TextView) viewPager.findViewById(R.id.tvEmptyServicos);

        if (mDiagnosticos.get(position).getServicos().size() > 0) {
            tvServicosEmpty.setVisibility(View.GONE);
        } else {
            tvServicosEmpty.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < mDiagnosticos.get(position).getServicos().size(); i++) {
            llServicos.addView(this.carregarItensServico(mDiagnosticos.get(position).getServicos().get(i),true, isFinalizada));
        }
    }

    /**
     * Builds one part row. The field shows the applied quantity, or the available one when nothing
     * has been applied yet, and the total is derived from that value. The listeners keep the
     * model's applied quantity and the total line in step with user input.
     */
    private View carregarItensPeca(final Peca _peca, final int subPosition, final int position,  boolean isEncerrada, boolean isFinalizada) {
        View pecas = mActivity.getLayoutInflater().inflate(R.layout.atendimento_os_peca_item, null);

        final TextView tvCodItem = (TextView) pecas.findViewById(R.id.tvCodigoItem);
        final TextView tvDescricaoItem = (TextView) pecas.findViewById(R.id.tvDescricaoItem);
        final TextView tvValorUnitarioItem = (TextView) pecas.findViewById(R.id.tvValorUnitarioItem);
        final TextView tvValorDescontoItem = (TextView) pecas.findViewById(R.id.tvValorDescontoItem);
        final EditText etQuantidadeItem = (EditText) pecas.findViewById(R.id.etQuantidadeItem);
        final TextView tvTotalItem = (TextView) pecas.findViewById(R.id.tvTotalItem);
        final CheckBox cb = (CheckBox) pecas.findViewById(R.id.cbAtendimentoPecaAplicada);

        // Reset for every row so a previous part's choice cannot leak into this one.
        quantidadeAplicada = false;
        quantidadeDisponivel = false;

        if(isFinalizada) {
            etQuantidadeItem.setEnabled(false);
            cb.setEnabled(false);
        }
        else{
            etQuantidadeItem.setEnabled(true);
            cb.setEnabled(true);
        }

        tvCodItem.setText(_peca.getProduto());
        tvDescricaoItem.setText(_peca.getDescrProduto());
        tvValorUnitarioItem.setText(String.valueOf(_peca.getValorUnitario()));
        tvValorDescontoItem.setText(String.valueOf(_peca.getValorDescontoUnitario()));

        // A nonzero applied quantity wins; for example applied 0 and available 4 shows "4" and
        // marks the available quantity as the one shown.
        if(_peca.getQuantidadeAplicada() != 0)
        {
            etQuantidadeItem.setText(String.valueOf(_peca.getQuantidadeAplicada()));
            quantidadeAplicada = true;

        }
        else
        {
            etQuantidadeItem.setText(String.valueOf(_peca.getQuantidade()));
            quantidadeDisponivel = true;
        }
        final boolean mostraAplicada = quantidadeAplicada;
        final boolean mostraDisponivel = quantidadeDisponivel;

        // Overrides the earlier enable step: the field is locked when the shown quantity is 1 or
        // the diagnostic is finalized, and editable otherwise.
        if((_peca.getQuantidadeAplicada() == 1 && quantidadeAplicada)	||
                (_peca.getQuantidade() == 1 && quantidadeDisponivel) || isFinalizada)
            etQuantidadeItem.setEnabled(false);
        else
            etQuantidadeItem.setEnabled(true);

        DecimalFormat df = new DecimalFormat("#.##");
        // The initial total uses the quantity shown in the field.
        // For example, (10.50 - 0.25) * 3 gives 30.75.
        double valorTotal = (_peca.getValorUnitario() - _peca.getValorDescontoUnitario()) * (mostraAplicada ? _peca.getQuantidadeAplicada() : _peca.getQuantidade());
        // "#.##" rounds to at most two decimals using the locale's separator, so commas are turned
        // into dots before Double.valueOf. For example 30.756 formats as "30,76" in a comma locale
        // and becomes 30.76; trailing zeros are dropped, so 30.70 shows as 30.7.
        double valorTotalFormatado = Double.valueOf(df.format(valorTotal).replaceAll(",", "."));
        tvTotalItem.setText(String.valueOf(valorTotalFormatado));
        // setChecked does not fire the OnClickListener below, so presetting the box leaves the
        // model unchanged.
        if(_peca.isAplicada())
        {
            cb.setChecked(true);
        }

        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IOUtilities.logger(mActivity, "DiagnosticoOsPageAdapter item " + _peca.getDescrProduto() + " cbAtendimentoPecaAplicada.isChecked() " + cb.isChecked());
                // Checking stores the field's current text as the applied quantity, with empty
                // text counting as 0; unchecking clears both the flag and the quantity.
                if (cb.isChecked()) {
                    mDiagnosticos.get(position).getPecas().get(subPosition).setAplicada(true);
                    mDiagnosticos.get(position).getPecas().get(subPosition).setQuantidadeAplicada(etQuantidadeItem.getText().toString().isEmpty() ? 0 : Integer.parseInt(etQuantidadeItem.getText().toString()));
                } else {
                    mDiagnosticos.get(position).getPecas().get(subPosition).setAplicada(false);
                    mDiagnosticos.get(position).getPecas().get(subPosition).setQuantidadeAplicada(0);
                }
            }
        });

        etQuantidadeItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Re-enables touch focus and returns false so the EditText still handles the touch
                // itself.
                etQuantidadeItem.setFocusableInTouchMode(true);
                return false;
            }
        });

        etQuantidadeItem.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs on each key event delivered to the field; empty text skips all checks and
                // updates.
                EditText ed = (EditText) v;
                String qtde = ed.getText().toString();

                if(!qtde.isEmpty()) {
                    // The typed value may not exceed the quantity shown when the row was built.
                    // For example, with available 4 and typed 6, a normal session gets an alert,
                    // the text reset to the part's applied quantity and the key left to the field;
                    // in demo mode the check is skipped and 6 is accepted.
                    if ((mostraAplicada && Double.parseDouble(qtde) > _peca.getQuantidadeAplicada()) ||
                            (mostraDisponivel && Double.parseDouble(qtde) > _peca.getQuantidade())) {
                        if (!PreferenceHelper.isViewDemo(context)) {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mActivity);
                            dlgAlert.setTitle("Alerta");
                            dlgAlert.setMessage("Quantidade deve ser igual ou inferior ao valor atual.");
                            dlgAlert.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });
                            dlgAlert.show();

                            etQuantidadeItem.setText(String.valueOf(_peca.getQuantidadeAplicada()));
                            etQuantidadeItem.setSelection(etQuantidadeItem.getText().length());

                            return false;
                        }
                    }

                    // Updates the part object directly, so the quantity changes even if the
                    // checkbox is never clicked.
                    _peca.setQuantidadeAplicada(Integer.parseInt(qtde));

                    // Reaching exactly "1" locks the field, matching the initial lock rule.
                    if (etQuantidadeItem.getText().toString().equals("1")) {
                        etQuantidadeItem.setEnabled(false);
                    } else
                        etQuantidadeItem.setEnabled(true);

                    double valorUnitario = _peca.getValorUnitario();
                    double valorDesconto = _peca.getValorDescontoUnitario();
                    // qtde is already known to be non-empty here, so this always parses the typed
                    // text.
                    int quantidade = (!qtde.isEmpty()) ? Integer.parseInt(qtde) : 0;

                    DecimalFormat df = new DecimalFormat("#.##");
                    // For example (10.50 - 0.25) * 2 gives 20.5, formatted the same way as the
                    // initial total.
                    double valorTotal = (valorUnitario - valorDesconto) * quantidade;
                    double valorTotalFormatado = Double.valueOf(df.format(valorTotal).replaceAll(",", "."));

                    tvTotalItem.setText(String.valueOf(valorTotalFormatado));
                }

                // Returning false lets the EditText process the key normally.
                return false;
            }
        });

        return pecas;
    }

    /**
     * Builds one service row and derives the button state from the model before wiring the click
     * handler. Services that do not control time get a disabled "S/C" button and no handler. For
     * the others, a click starts a new entry when no timer runs, or opens a state menu on the
     * running button to close the entry.
     */
    private View carregarItensServico(final Servico _servico,final boolean _finalizado, boolean isFinalizada) throws ParseException {
        View servicos = mActivity.getLayoutInflater().inflate(R.layout.atendimento_os_servico_item, null);

        TextView tvCodItem = (TextView) servicos.findViewById(R.id.tvCodigoItem);
        final TextView tvDescricaoItem = (TextView) servicos.findViewById(R.id.tvDescricaoItem);
        TextView tvValorUnitarioItem = (TextView) servicos.findViewById(R.id.tvValorUnitarioItem);
        TextView tvValorDescontoItem = (TextView) servicos.findViewById(R.id.tvValorDescontoItem);
        final TextView tvDataItem = (TextView) servicos.findViewById(R.id.tvDataItem);
        final Button btTempoItem = (Button) servicos.findViewById(R.id.btTempoItem);
        btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_pressed_holo_light);
        btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
        final TextView tvStatusItem = (TextView) servicos.findViewById(R.id.tvStatusItem);
        final TextView tvTempoTotalItem = (TextView) servicos.findViewById(R.id.tvTempoTotalItem);

        final boolean isFinalizada2 = isFinalizada;
        
        // 1-based counter so qtdSom == total identifies the last entry in the loop.
        int qtdSom = 1; //posição do apontamento atual, usada para identificar o último
        boolean isFinalizado = false;//variavel usada na comparacao do tipo de estado de servico selecionado, para definir false no botao
        boolean getDataFinal = false;//indica que o último apontamento ainda não tem data final
        if(isFinalizada) {
            btTempoItem.setEnabled(false);
            btTempoItem.setText("Finalizado");
            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
        }
        else {
            btTempoItem.setEnabled(true);
        }

        int total = _servico.getApontamentos().size();
        
        for(Apontamento apontamento : _servico.getApontamentos()){
            // One DAO lookup per entry to read the state's final flag.
            EstadoServico est = manutencaoDAO.retornaEstado(apontamento.getEstadoServ(), mActivity.getApplicationContext());
            
            // Any entry in a state flagged "S" marks the whole service as finished, not only the
            // last entry.
            if ((est.getEstadoServ() == apontamento.getEstadoServ()) && (est.getFinalServ().equals("S"))) {
                isFinalizado = true;
            }
            
            if (qtdSom == total) {
                // Only an open last entry counts as a running timer; an open entry earlier in the
                // list does not.
                if (!(apontamento.getDataFinal() != null)) {
                    getDataFinal = true;
                }
            }
            
            qtdSom ++;
        }
        
        
        // Precedence is final state, then finalized diagnostic, then running, then idle. For
        // example an open last entry on an unfinished diagnostic shows "Parar" and claims the
        // shared running state.
        if (isFinalizado) {
            btTempoItem.setEnabled(false);
            btTempoItem.setText("Finalizado");
            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
        } else {
            if (isFinalizada2) {
                btTempoItem.setText("Iniciar");
                btTempoItem.setEnabled(false);
                btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
            } else if (getDataFinal) {
                btTempoItem.setText("Parar");
                btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_on_focused_holo_light);
                btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
                // Restores the running state when the page is rebuilt, so other buttons refuse to
                // start and this one opens the stop menu.
                iniciou = true;
                ultimoBotao = btTempoItem;
            } else {
                btTempoItem.setText("Iniciar");
                btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_pressed_holo_light);
                btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
        }

        tvCodItem.setText(String.valueOf(_servico.getIdServico()));
        tvDescricaoItem.setText(_servico.getDescrServico());
        tvValorUnitarioItem.setText(String.valueOf(_servico.getValorUnitario()));
        tvValorDescontoItem.setText(String.valueOf(_servico.getValorDescontoUnitario()));

        // sdfBanco must keep the same pattern that calculaTempoTotalServico parses, otherwise
        // totals throw ParseException.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        final SimpleDateFormat sdfBanco = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The date column shows today's date, not a date taken from the entries.
        tvDataItem.setText(sdf.format(new Date()));

        // "N" overrides the earlier label and state and attaches no listener.
        if (_servico.getControlaTempo().equals("N")) {
            btTempoItem.setEnabled(false);
            btTempoItem.setText("S/C");
            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
            btTempoItem.setVisibility(View.VISIBLE);

        } else {
            btTempoItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Starting requires that no timer is running and that the user is within the
                    // shift according to estaNoTurno. The new entry gets the current time, state 0
                    // and the local flag "S", is appended to the service and the activity
                    // refreshes its items.
                    if (!iniciou && ultimoBotao != v) {
                        try {
                            if (manutencaoDAO.estaNoTurno(respostaLogin.getUsuario().getCodigoUsuario(), "", "")) {
                                apontamento = new Apontamento();
                                iniciou = true;
                                ultimoBotao = v;

                                final String dataInicial = sdfBanco.format(new Date());
                                apontamento.setDataInicial(dataInicial);
                                apontamento.setEstadoServ(0);
                                apontamento.setPreenchidoLocalmente("S");

                                btTempoItem.setText("Parar");
                                btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_on_focused_holo_light);
                                btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));

                                _servico.getApontamentos().add(apontamento);
                                ((OsAtendimentoActivity)mActivity).updateItensOS(false);
                            } else {
                                final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mActivity);
                                dlgAlert.setTitle("Não é possível iniciar o serviço!");
                                dlgAlert.setMessage("Você está fora do seu turno de trabalho.");
                                dlgAlert.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        });
                                dlgAlert.show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // While a timer runs, only its own button reacts; clicks on other buttons
                        // do nothing. The menu lists every service state with its id as the item
                        // id.
                        if(ultimoBotao == v) {
                            PopupMenu popup = new PopupMenu(mActivity, btTempoItem);

                            for (EstadoServico est : estadosServico)
                                popup.getMenu().add(Menu.NONE, est.getEstadoServ(), Menu.NONE, est.getDescrEstado());

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    try {
                                        // Mirrors the start path, but uses the selected state id
                                        // instead of 0.
                                        if (!iniciou && ultimoBotao != v) {
                                            apontamento = new Apontamento();
                                            iniciou = true;
                                            ultimoBotao = v;

                                            final String dataInicial = sdfBanco.format(new Date());
                                            apontamento.setDataInicial(dataInicial);
                                            apontamento.setEstadoServ(item.getItemId());
                                            apontamento.setPreenchidoLocalmente("S");


                                            btTempoItem.setText("Parar");
                                            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_on_focused_holo_light);
                                            btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));

                                            _servico.getApontamentos().add(apontamento);
                                            ((OsAtendimentoActivity)mActivity).updateItensOS(false);
                                        } else if (ultimoBotao == v) {
                                            //botao clicado de parar
                                            iniciou = false;
                                            // Clears the shared running state first, so any button
                                            // can start again after this stop.
                                            ultimoBotao = null;
                                            final String dataFinal = sdfBanco.format(new Date());
                                            // If several entries are open, the last one in the
                                            // list is the one closed.
                                            for (Apontamento apontamento : _servico.getApontamentos()) {
                                                if (apontamento.getDataFinal() == null) {
                                                    DiagnosticosOsPageAdapter.this.apontamento = apontamento;
                                                }
                                            }

                                            // End time and chosen state are set on the same entry
                                            // object held in the service's list.
                                            DiagnosticosOsPageAdapter.this.apontamento.setDataFinal(dataFinal);
                                            DiagnosticosOsPageAdapter.this.apontamento.setEstadoServ(item.getItemId());
                                            DiagnosticosOsPageAdapter.this.apontamento.setPreenchidoLocalmente("S");

                                            if(!_servico.getApontamentos().isEmpty()) {
                                                try {
                                                    // The total covers every entry of the service, so
                                                    // each one needs both dates set.
                                                    final String tempoTotal = calculaTempoTotalServico(_servico.getApontamentos());
                                                    // Dates have minute precision, so starting and
                                                    // stopping within the same clock minute gives
                                                    // "00:00"; outside demo mode the entry just closed
                                                    // is then removed and the button returns to
                                                    // "Iniciar". For example 10:15 to 10:15 is dropped,
                                                    // while 10:15 to 10:16 shows "00:01".
                                                    if (tempoTotal.equals("00:00") && !(PreferenceHelper.isViewDemo(mActivity.getApplicationContext())))
                                                    {
                                                        _servico.getApontamentos().remove(DiagnosticosOsPageAdapter.this.apontamento);
                                                        btTempoItem.setText("Iniciar");
                                                        btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_pressed_holo_light);
                                                        btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
                                                        tvTempoTotalItem.setText(tempoTotal);
                                                        Toast.makeText(mActivity, "Tempo menor que 1 minuto não computado!",Toast.LENGTH_SHORT).show();
                                                    }
                                                    else {

                                                        tvTempoTotalItem.setText(tempoTotal);
                                                        // The status shows the description of the state
                                                        // chosen in the menu.
                                                        EstadoServico estado = manutencaoDAO.retornaEstado(item.getItemId(), mActivity.getApplicationContext());
                                                        tvStatusItem.setText(estado.getDescrEstado());

                                                        boolean isFinalizado = false;
                                                        for (EstadoServico est : estadosServico) {
                                                            // A chosen state flagged "S" in estadosServico ends
                                                            // the service and disables its button for good; any
                                                            // other state leaves it ready to start again.
                                                            if ((est.getEstadoServ() == item.getItemId()) && (est.getFinalServ().equals("S"))) {
                                                                isFinalizado = true;
                                                            }
                                                        }

                                                        if (isFinalizado) {
                                                            btTempoItem.setEnabled(false);
                                                            btTempoItem.setText("Finalizado");
                                                            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_disabled_holo_light);
                                                        } else {
                                                            btTempoItem.setText("Iniciar");
                                                            btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_pressed_holo_light);
                                                            btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
                                                        }
                                                        ((OsAtendimentoActivity) mActivity).updateItensOS(false);
                                                    }
                                                } catch (ParseException e) {
                                                    ErrorHandler.handle(mActivity.getFragmentManager(), e);
                                                }
                                            }
                                            else {
                                                // With an empty entry list, the row is reset to idle
                                                // with a zero total.
                                                btTempoItem.setText("Iniciar");
                                                btTempoItem.setBackgroundResource(R.drawable.apptheme_btn_toggle_off_pressed_holo_light);
                                                btTempoItem.setTextColor(mActivity.getResources().getColor(R.color.white));
                                                tvTempoTotalItem.setText("00:00");
                                            }
                                        } else {
                                            // Reached when the menu is used while another
                                            // service's timer owns the running state.
                                            Toast.makeText(mActivity, "Só deve ser iniciado 1 serviço por vez!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        ErrorHandler.handle(mActivity.getFragmentManager(), e);
                                    }

                                    return false;
                                }
                            });
                            popup.show();
                        }
                    }
                }
            });
        }

        // Totals are computed only when no last entry is open, since an open entry has no end date
        // to parse; a running or empty service shows "00:00". The status comes from the last
        // entry's state.
        if(!_servico.getApontamentos().isEmpty() && !getDataFinal) {
            tvTempoTotalItem.setText(calculaTempoTotalServico(_servico.getApontamentos()));
            tvStatusItem.setText(manutencaoDAO.retornaEstado(_servico.getApontamentos().get(_servico.getApontamentos().size() - 1).getEstadoServ(), mActivity.getApplicationContext()).getDescrEstado());
        }
        else {
            tvTempoTotalItem.setText("00:00");
        }

        return servicos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, because instantiateItem returns the inflated view itself.
        return object == view;
    }

    /**
     * Parses each entry's start and end with the same pattern the stop path writes, sums the
     * differences in milliseconds and formats the sum as hours and minutes. Every entry must have
     * both dates in that pattern, or parsing fails with ParseException.
     */
    public String calculaTempoTotalServico(List<Apontamento> listaApont) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long diferencaTotal = 0;
        long diferenca = 0;
        long diferencaS;
        long diferencaT;
        long diferencaH;
        Date dateFinal;
        Date dateInicial;
        String segundoS;
        String minutoT;
        String horaH;

        for(Apontamento apontamento : listaApont) {
            dateInicial = sdf.parse(apontamento.getDataInicial());
            dateFinal = sdf.parse(apontamento.getDataFinal());

            // Both dates lack seconds, so each difference is a whole number of minutes.
            diferenca = dateFinal.getTime() - dateInicial.getTime();
            diferencaTotal += diferenca;
        }

        diferencaS = (diferencaTotal >= 1000) ? diferencaTotal / 1000 % 60 : 0 + diferenca;
        // Minutes wrap at 60; for example 5,400,000 ms is 90 minutes, giving 30 minutes and 1
        // hour.
        diferencaT = diferencaTotal / 60000 % 60;
        // Hours do not wrap, so a total of 25 h 5 min prints as "25:05".
        diferencaH = diferencaTotal / 3600000;

        if (diferencaS >= 10) {
            segundoS = String.valueOf(diferencaS);
        }
        // Pads values below 10 to two digits, so 1 hour and 5 minutes gives "01" and "05".
        minutoT = (diferencaT < 10) ? "0" + String.valueOf(diferencaT) : String.valueOf(diferencaT);
        horaH = (diferencaH < 10) ? "0" + String.valueOf(diferencaH) : String.valueOf(diferencaH);

        // "00:00" means the whole list totals under one minute, which the stop path uses to drop
        // the entry.
        final String tempoTotalServico = horaH + ":" + minutoT;

        return tempoTotalServico;
    }
}
