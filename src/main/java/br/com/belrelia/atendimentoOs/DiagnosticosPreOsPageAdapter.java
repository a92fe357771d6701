/*
 * Builds one ViewPager page per diagnostic in the constructor's list. Each page shows the
 * diagnostic's number, description and type, its parts and service items, and start and end time
 * labels. instantiateItem inflates the page, wires date-time pickers that save times through the
 * maintenance DAO, and wires add and delete buttons for service items. It then fills parts and
 * services through carregarPecas and carregarServicos, which read the viewPager field and so must
 * run right after the inflate. Picked times go into one Diagnostico shared by all pages, and
 * service rows are numbered by one adapter-wide counter. After sinalizaCamposDesabilitados, each
 * startUpdate disables part inputs and hides service delete buttons on the pages then in the
 * container.
 */
package br.com.belrelia.atendimentoOs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

import org.json.JSONException;

public class DiagnosticosPreOsPageAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<Diagnostico> mDiagnosticos;
    private View viewPager;
    /**
     * camposDesabilitados is set by sinalizaCamposDesabilitados and no method here clears it; the
     * two quantity flags are scratch values overwritten by each part row built.
     */
    private boolean camposDesabilitados, quantidadeAplicada, quantidadeDisponivel;
    private TextView tvEmptyServicos;
    private LinearLayout llServicos;
    /**
     * Service row counter: carregarServicos resets it per page, each row built raises it, and each
     * successful non-demo delete lowers it, whichever page the row is on.
     */
    private int countItensServico;
    /**
     * Holds the start and end picked on any page; both pickers read and write it, and it is the
     * object passed to the DAO time updates.
     */
    private Diagnostico diagnostico;
    private AtendimentoOsManutencaoDAO manutencaoDAO;
    private LinxDMSMobile ldmApp;
    /**
     * Parsed from the stored login data; it stays null if that JSON fails to parse. Its user code
     * feeds the work-shift check in the start picker.
     */
    private RespostaLogin respostaLogin;
    /**
     * The DAO turns this plan id into the diagnostic and service ids for every time lookup, time
     * update and item insert or delete, so all pages share those ids.
     */
    private int idPlanoManutencao;

    /**
     * The Activity's Application is cast to LinxDMSMobile, so another Application type fails here;
     * the DAO and login data are read once at construction.
     */
    public DiagnosticosPreOsPageAdapter(Activity activity, List<Diagnostico> diagnosticos, AtendimentoDiagnosticosPreOsFragment atendimentoDiagnosticosPreOsFragment, int idPlanoManutencao) {
        this.mActivity = activity;
        this.mDiagnosticos = diagnosticos;
        ldmApp = (LinxDMSMobile) mActivity.getApplication();
        this.manutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
        atendimentoDiagnosticosPreOsFragment = new AtendimentoDiagnosticosPreOsFragment();
        this.diagnostico = new Diagnostico();
        this.idPlanoManutencao = idPlanoManutencao;
        countItensServico = 0;

        // Login data comes from the operation record saved under "efetuarLogin"; its getDados
        // result is what RespostaLogin parses as JSON.
        ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {
            this.respostaLogin = new RespostaLogin(validadeOperacao.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(mActivity.getFragmentManager(), e);
        }
    }

    /**
     * Leaves every field unset; getCount and instantiateItem read mDiagnosticos and mActivity, so
     * only the four-argument constructor yields a usable adapter.
     */
    public DiagnosticosPreOsPageAdapter() {}

    @Override
    public int getCount() {
        // One page per diagnostic; an empty list gives a pager with no pages.
        return mDiagnosticos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is JSON-style text with keys codigo, descricao and tipo, built by string
        // concatenation from the item number, description and type of that position.
        return "{\"codigo\":\"" + mDiagnosticos.get(position).getNroItem() + "\", " +
                "\"descricao\":\"" + mDiagnosticos.get(position).getDiagnostico() + "\", " +
                "\"tipo\":\"" + mDiagnosticos.get(position).getTipoDiagnostico() + "\"" +
                "}";
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);

        // The check runs at the start of each update, before that update instantiates pages, so a
        // page built in the same update is disabled only at a later one.
        if (camposDesabilitados) {
            desabilitarCamposReclamacoes(container);
        }
    }

    public void sinalizaCamposDesabilitados() {
        // Only sets the flag; the screen changes at the pager's next startUpdate.
        this.camposDesabilitados = true;
    }

    /**
     * Walks each page in the container and disables part quantity fields and checkboxes and hides
     * service delete buttons. It does not touch the add-item button or the time labels.
     */
    private void desabilitarCamposReclamacoes(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // Page roots are expected to be ScrollViews, the root of the inflated page layout;
            // other children are skipped.
            if (!(view instanceof ScrollView)) continue;

            ScrollView scrollView = (ScrollView) view;

            LinearLayout llPecas = (LinearLayout) scrollView.findViewById(R.id.llPecas);
            for (int j = 0; j < llPecas.getChildCount(); j++) {
                View view1 = llPecas.getChildAt(j);
                // Only LinearLayout children count as part rows; any other view in llPecas is
                // skipped.
                if (!(view1 instanceof LinearLayout)) continue;

                LinearLayout linearLayout = (LinearLayout) view1; //Pegando 1 peça

                // Only direct EditText and CheckBox children of the row are disabled; controls
                // nested deeper are not reached.
                for (int k = 0; k < linearLayout.getChildCount(); k++) {
                    View view2 = linearLayout.getChildAt(k);

                    if (view2 instanceof EditText) {
                        EditText editText = (EditText) view2;
                        editText.setEnabled(false);
                    }
                    else if (view2 instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view2;
                        checkBox.setEnabled(false);
                    }
                }
            }

            LinearLayout llServicos = (LinearLayout) scrollView.findViewById(R.id.llServicos);
            for (int l = 0; l < llServicos.getChildCount(); l++) {
                View view3 = llServicos.getChildAt(l);
                if (!(view3 instanceof LinearLayout)) continue;

                LinearLayout linearLayout = (LinearLayout) view3; //Pegando 1 serviço

                // Relies on the row layout putting the delete-button container last and the button
                // first inside it; a last child that is not a LinearLayout throws
                // ClassCastException. GONE also frees the button's space.
                LinearLayout llBotaoExcluirItemServico = (LinearLayout) linearLayout.getChildAt(linearLayout.getChildCount()-1);

                //Desabilitando o botão de excluir item do serviço
                llBotaoExcluirItemServico.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // viewPager, llServicos and tvEmptyServicos are adapter fields that are overwritten by
        // every page instantiated. Listeners add or remove rows through references to their own
        // page.
        viewPager = mActivity.getLayoutInflater().inflate(R.layout.atendimento_pre_os_diagnostico_item_pager, container, false);
        // The page view is added here and also returned as the key object, which destroyItem
        // removes and isViewFromObject compares by identity.
        container.addView(viewPager);

        TextView tvNroDiagnostico = (TextView) viewPager.findViewById(R.id.tvNroDiagnostico);
        TextView tvDescricaoDiagnostico = (TextView) viewPager.findViewById(R.id.tvDescricaoDiagnostico);
        TextView tvTipoDiagnostico = (TextView) viewPager.findViewById(R.id.tvTipoDiagnostico);
        TextView tvDataInicioDiagnostico = (TextView) viewPager.findViewById(R.id.tvDataInicioDiagnostico);
        TextView tvDataFimDiagnostico = (TextView) viewPager.findViewById(R.id.tvDataFimDiagnostico);

        Diagnostico diaginostico = new Diagnostico();
        // In demo mode the times start empty and the DAO is not read. Otherwise they are looked up
        // by the diagnostic id of the plan, not by position, so every page shows the same start
        // and end.
        if(PreferenceHelper.isViewDemo(mActivity.getApplicationContext())) {
            diaginostico.setDataFim("");
            diaginostico.setDataInicio("");
        } else {
            diaginostico = manutencaoDAO.retornaTempoInicioServicoDiagnostico(manutencaoDAO.retornaIdDiagnostico(idPlanoManutencao));
        }
        // Final copy of the loaded times for the end listener, which falls back to it for the
        // start. Below, a label shows "date  time" when either part is non-empty, else
        // "Selecione".
        final Diagnostico tempoCarregado = diaginostico;

        //Adiciona o tempo de Inicio no diagnóstico
        if((diaginostico.getDataInicio() != null && !diaginostico.getDataInicio().equals("")) || (diaginostico.getHoraInicio() != null && !diaginostico.getHoraInicio().equals("")))
            tvDataInicioDiagnostico.setText(diaginostico.getDataInicio() + "  " + diaginostico.getHoraInicio());
        else
            tvDataInicioDiagnostico.setText("Selecione");

        //Adiciona o tempo de Fim no diagnóstico
        if((diaginostico.getDataFim() != null && !diaginostico.getDataFim().equals("")) || (diaginostico.getHoraFim() != null && !diaginostico.getHoraFim().equals("")))
            tvDataFimDiagnostico.setText(diaginostico.getDataFim() + "  " + diaginostico.getHoraFim());
        else
            tvDataFimDiagnostico.setText("Selecione");

        // Picking the end runs a date picker and then a time picker. The end is saved with
        // updateTempoFimServicoDiagnostico only if it is not before the start and some start
        // exists.
        tvDataFimDiagnostico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each picker opens on the current date and time. The chosen end is written to the
                // adapter-wide diagnostico; when no start was picked in this adapter, the start
                // loaded for display is copied there before the checks below.
                Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int day = calendario.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                        // The listeners act only while their picker view is shown.
                        if (view.isShown()) {

                            Calendar calendario = Calendar.getInstance();
                            int hour = calendario.get(Calendar.HOUR_OF_DAY);
                            int minute = calendario.get(Calendar.MINUTE);

                            TimePickerDialog timePicker = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timeView, int hourOfDay, int minute) {

                                    if (timeView.isShown()) {

                                        // Example: dayOfMonth 5 and monthOfYear 2 give "05" and
                                        // "03"; hourOfDay 9 and minute 7 give "09:07".
                                        String diaText = String.format("%02d", dayOfMonth);
                                        // O mês do DatePicker começa em 0
                                        String mesText = String.format("%02d", monthOfYear + 1);
                                        String anoText = String.valueOf(year);

                                        String hourText = String.format("%02d", hourOfDay);
                                        String minuteText = String.format("%02d", minute);

                                        // Two spaces separate date and time, matching the labels
                                        // built from the loaded times.
                                        String dataDiagnostico = (diaText + "/" + mesText + "/" + anoText + "  " + hourText + ":" + minuteText);
                                        tvDataFimDiagnostico.setText(dataDiagnostico);
                                        diagnostico.setDataFim(diaText + "/" + mesText + "/" + anoText);
                                        diagnostico.setHoraFim(hourText + ":" + minuteText);
                                        // Only the start date is tested; the start hour is copied
                                        // along with it even if it is empty.
                                        if ((diagnostico.getDataInicio() == null || diagnostico.getDataInicio().isEmpty()) && tempoCarregado.getDataInicio() != null && !tempoCarregado.getDataInicio().isEmpty()) {
                                            diagnostico.setDataInicio(tempoCarregado.getDataInicio());
                                            diagnostico.setHoraInicio(tempoCarregado.getHoraInicio());
                                        }

                                        //Validação de datas
                                        Date dataInicio = null, horaInicio = null, dataFim = null, horaFim = null;
                                        SimpleDateFormat dataFormato = new SimpleDateFormat("dd/MM/yyyy");
                                        SimpleDateFormat horaFormato = new SimpleDateFormat("HH:mm");
                                        try {
                                            // A part cleared to "" is non-null, so it reaches
                                            // parse and throws ParseException. The catch only
                                            // logs, leaving the values null and skipping the order
                                            // check. A throw on the start pair also skips parsing
                                            // the end pair.
                                            if (diagnostico.getDataInicio() != null && diagnostico.getHoraInicio() != null) {
                                                dataInicio = dataFormato.parse(diagnostico.getDataInicio());
                                                horaInicio = horaFormato.parse(diagnostico.getHoraInicio());
                                            }
                                            if (diagnostico.getDataFim() != null && diagnostico.getHoraFim() != null) {
                                                dataFim = dataFormato.parse(diagnostico.getDataFim());
                                                horaFim = horaFormato.parse(diagnostico.getHoraFim());
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Example: same day, start 14:00, end 13:30: the dates are
                                        // equal and 13:30 is before 14:00, so the end is rejected.
                                        // An end a day later at 08:00 passes, since only the date
                                        // is compared then.
                                        if(dataInicio != null && horaInicio != null && dataFim != null && horaFim != null) {

                                            // End counts as earlier when its date is before the
                                            // start date, or when its date is the same
                                            // and its time of day is before the start time. Date
                                            // and time are parsed and compared separately.
                                            if (dataFim.before(dataInicio) || (dataFim.equals(dataInicio) && horaFim.before(horaInicio))) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                builder.setTitle("Alerta!");
                                                builder.setMessage("Data Final não pode ser inferior a Data Inicial.")
                                                        .setCancelable(false);

                                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Clearing the date to "" makes a later parse of it
                                                        // throw, so the next pick skips the order check
                                                        // until a new end date is set.
                                                        diagnostico.setDataFim("");
                                                        tvDataFimDiagnostico.setText("Selecione");
                                                    }
                                                });

                                                // show() does not block; returning keeps the
                                                // rejected end from being saved. Pressing OK clears only
                                                // the end date and the label, not the end hour.
                                                builder.show();
                                                return;
                                            }
                                        }

                                        //Só insere validando todas as datas se o tempo inicio não estiver nulo e nem vazio
                                        if (diagnostico.getDataInicio() == null || diagnostico.getDataInicio().isEmpty()) {

                                            // With no start at all, the end stays in diagnostico
                                            // and in the label but is not saved; the dialog only
                                            // informs.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                            builder.setTitle("Atenção!");
                                            builder.setMessage("Data início deve ser preenchida.");

                                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                            builder.show();
                                        } else {
                                            // Saved for the service id looked up from the plan.
                                            // The start, possibly copied from the loaded time,
                                            // travels in the same object.
                                            manutencaoDAO.updateTempoFimServicoDiagnostico(diagnostico, manutencaoDAO.retornaIdServico(idPlanoManutencao), mActivity.getApplicationContext());
                                        }

                                    }

                                }
                            }, hour, minute, true);
                            // The time picker opens on the current time in 24-hour mode.
                            timePicker.setTitle("Selecione o horário");
                            timePicker.show();

                        }
                    }
                }, ano, mes, day);
                datePicker.setTitle("Selecione a data");
                datePicker.show();


            }
        });


        // Picking the start sets the label and diagnostico before the shift check, then either
        // saves it or, on OK of the out-of-shift alert, clears both. The start is not compared
        // with any end here.
        tvDataInicioDiagnostico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int day = calendario.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                        if (view.isShown()) {

                            Calendar calendario = Calendar.getInstance();
                            int hour = calendario.get(Calendar.HOUR_OF_DAY);
                            int minute = calendario.get(Calendar.MINUTE);

                            TimePickerDialog timePicker = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timeView, int hourOfDay, int minute) {

                                    if (timeView.isShown()) {

                                        String diaText = String.format("%02d", dayOfMonth);
                                        // O mês do DatePicker começa em 0
                                        String mesText = String.format("%02d", monthOfYear + 1);
                                        String anoText = String.valueOf(year);

                                        String hourText = String.format("%02d", hourOfDay);
                                        String minuteText = String.format("%02d", minute);

                                        String dataDiagnostico = (diaText + "/" + mesText + "/" + anoText + "  " + hourText + ":" + minuteText);
                                        tvDataInicioDiagnostico.setText(dataDiagnostico);
                                        diagnostico.setDataInicio(diaText + "/" + mesText + "/" + anoText);
                                        diagnostico.setHoraInicio(hourText + ":" + minuteText);

                                        try {

                                            // The shift check takes the date with dashes and the
                                            // time with seconds: day 5, month 3 and 09:07 give
                                            // "05-03-" plus the year, and "09:07:00".
                                            String dataNew = diaText + "-" + mesText + "-" + anoText;
                                            String horaNew = hourText + ":" + minuteText + ":" + "00";

                                            // Validação com base no turno
                                            if(!manutencaoDAO.estaNoTurno(respostaLogin.getUsuario().getCodigoUsuario(), dataNew, horaNew) && !PreferenceHelper.isViewDemo(mActivity.getApplicationContext())) {
                                                // estaNoTurno runs first even in demo mode, where a
                                                // false result is ignored and the start is still
                                                // saved. respostaLogin must be set, since its user
                                                // code is read.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                builder.setTitle("Atenção!");
                                                builder.setMessage("Data e hora fora do seu turno de trabalho.");

                                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        tvDataInicioDiagnostico.setText("Selecione");

                                                        diagnostico.setDataInicio("");
                                                        diagnostico.setHoraInicio("");
                                                    }
                                                });

                                                builder.show();
                                            }
                                            else {

                                                // A ParseException from the DAO calls in this try
                                                // goes to ErrorHandler, leaving the new label and
                                                // start in place.
                                                manutencaoDAO.updateTempoInicioServicoDiagnostico(diagnostico, manutencaoDAO.retornaIdServico(idPlanoManutencao), mActivity.getApplicationContext());

                                            }

                                        } catch (ParseException e) {
                                            ErrorHandler.handle(mActivity.getFragmentManager(), e);
                                        }

                                    }

                                }
                            }, hour, minute, true);
                            timePicker.setTitle("Selecione o horário");
                            timePicker.show();

                        }
                    }
                }, ano, mes, day);
                datePicker.setTitle("Selecione a data");
                datePicker.show();

            }
        });

        // Starts hidden; the add button below toggles it by its visibility.
        final LinearLayout llNovoItemServico = (LinearLayout) viewPager.findViewById(R.id.llNovoItemServico);
        llNovoItemServico.setVisibility(View.GONE); //Inicia sem mostrar o edittext para add novo item
        final EditText etAtendimentoPreOsNovoItemServico = (EditText) viewPager.findViewById(R.id.etAtendimentoPreOsNovoItemServico);
        LinearLayout llBotaoSalvarItemServico = (LinearLayout) viewPager.findViewById(R.id.llBotaoSalvarItemServico);
        LinearLayout llBotaoAdicionaItemServico = (LinearLayout) viewPager.findViewById(R.id.llBotaoAdicionaItemServico);
        // These page-local references are captured by the listeners, so added rows and the empty
        // label belong to this page even after the fields move to another page.
        final LinearLayout llServicosPagina = (LinearLayout) viewPager.findViewById(R.id.llServicos);
        final TextView tvEmptyServicosPagina = (TextView) viewPager.findViewById(R.id.tvEmptyServicos);

        // INVISIBLE hides the add button on a closed diagnostic while keeping its space.
        if (mDiagnosticos.get(position).isEncerrada())
            llBotaoAdicionaItemServico.setVisibility(View.INVISIBLE);
        else
            llBotaoAdicionaItemServico.setVisibility(View.VISIBLE);

        llBotaoAdicionaItemServico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the input panel; a successful save also hides it.
                if (llNovoItemServico.getVisibility() != View.VISIBLE) {
                    llNovoItemServico.setVisibility(View.VISIBLE);
                } else {
                    llNovoItemServico.setVisibility(View.GONE);
                }
            }
        });

        llBotaoSalvarItemServico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused; text made of spaces passes.
                if (etAtendimentoPreOsNovoItemServico.getText().toString().equals("")) {

                    etAtendimentoPreOsNovoItemServico.setBackgroundResource(R.drawable.red_rounded_border_1dp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("Campos obrigatórios!");
                    builder.setMessage("Preencha o campo em destaque antes de salvar!")
                            .setCancelable(false);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                } else {
                    // Demo mode only adds the row, with id 3, and keeps the typed text; nothing is
                    // written to the database.
                    if(PreferenceHelper.isViewDemo(mActivity.getApplicationContext())) {
                        Toast.makeText(mActivity.getApplicationContext(), "Dado inserido com sucesso!", Toast.LENGTH_LONG).show();
                        Servico servicoInsercao = new Servico();
                        servicoInsercao.setDescrServico(etAtendimentoPreOsNovoItemServico.getText().toString());
                        servicoInsercao.setId(3);
                        tvEmptyServicosPagina.setVisibility(View.GONE);
                        try {
                            llServicosPagina.addView(carregarItensServico(servicoInsercao, true, false));
                        } catch (ParseException e) {
                            ErrorHandler.handle(mActivity.getFragmentManager(), e);
                        }
                        llNovoItemServico.setVisibility(View.GONE);
                    } else {
                        // getErro of 0 means success; any other value shows the failure toast and
                        // leaves the panel and text as they are.
                        int id = manutencaoDAO.insereNovoItemServico(etAtendimentoPreOsNovoItemServico.getText().toString(), manutencaoDAO.retornaIdServico(idPlanoManutencao)).getErro();

                        if(id == 0) {
                            Toast.makeText(mActivity.getApplicationContext(), "Dado inserido com sucesso!", Toast.LENGTH_LONG).show();
                            //Atualizo a lista de serviços sem precisar dar refresh na tela

                            Servico servicoInsercao = new Servico();
                            servicoInsercao.setDescrServico(etAtendimentoPreOsNovoItemServico.getText().toString());
                            // The new row's id is the service's item count after the insert, minus
                            // one when non-zero: 4 items give id 3, and 0 gives 0. The delete
                            // button later sends this id to removeNovoItemServico.
                            int trocaId = manutencaoDAO.retornaNumeroItensServico(manutencaoDAO.retornaIdServico(idPlanoManutencao));
                            if(trocaId != 0)
                                trocaId--;
                            servicoInsercao.setId(trocaId);
                            tvEmptyServicosPagina.setVisibility(View.GONE);
                            try {
                                // The number shown comes from the adapter-wide counter, so it
                                // continues from the count of the last page built, not necessarily
                                // from this page's rows.
                                llServicosPagina.addView(carregarItensServico(servicoInsercao, true, false));
                            } catch (ParseException e) {
                                ErrorHandler.handle(mActivity.getFragmentManager(), e);
                            }

                            etAtendimentoPreOsNovoItemServico.setText("");
                            llNovoItemServico.setVisibility(View.GONE);
                        }
                        else {
                            Toast.makeText(mActivity.getApplicationContext(), "Falha ao inserir. Tente novamente.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });


        // Header texts are filled after the listeners are wired; each reads the same list entry.
        tvNroDiagnostico.setText(String.valueOf(mDiagnosticos.get(position).getNroItem()));
        tvDescricaoDiagnostico.setText(mDiagnosticos.get(position).getDiagnostico());
        tvTipoDiagnostico.setText(mDiagnosticos.get(position).getTipoDiagnostico());

        // Both loaders read the viewPager field, so they must stay in this method after the
        // inflate above. The closed flag locks part inputs and hides service delete buttons.
        carregarPecas(position, mDiagnosticos.get(position).isEncerrada());
        try {
            carregarServicos(position, mDiagnosticos.get(position).isEncerrada());
        } catch (ParseException e) {
            ErrorHandler.handle(mActivity.getFragmentManager(), e);
        }

        return viewPager;
    }

    /**
     * Shows the empty label when the diagnostic has no parts, then appends one row per part in
     * list order. Rows are appended, not replaced, so a second call for one page would duplicate
     * them.
     */
    private void carregarPecas(int position, boolean isEncerrada){

        LinearLayout llPecas = (LinearLayout) viewPager.findViewById(R.id.llPecas);

        TextView tvEmptyPecas = (TextView) viewPager.findViewById(R.id.tvEmptyPecas);

        if (mDiagnosticos.get(position).getPecas().size() > 0) tvEmptyPecas.setVisibility(View.GONE);
        else tvEmptyPecas.setVisibility(View.VISIBLE);

        for (int i=0; i < mDiagnosticos.get(position).getPecas().size(); i++) {
            llPecas.addView(carregarItensPeca(mDiagnosticos.get(position).getPecas().get(i), false, isEncerrada));
        }

    }

    /**
     * Points the llServicos and tvEmptyServicos fields at this page's views and appends one
     * numbered row per service in list order.
     */
    private void carregarServicos(int position, boolean isEncerrada) throws ParseException {

        llServicos = (LinearLayout) viewPager.findViewById(R.id.llServicos);

        tvEmptyServicos = (TextView) viewPager.findViewById(R.id.tvEmptyServicos);

        // countItensServico is adapter-wide and is reset here for every page, so each page's rows
        // are numbered from one.
        countItensServico = 0;
        if (mDiagnosticos.get(position).getServicos().size() > 0) tvEmptyServicos.setVisibility(View.GONE);
        else {
            tvEmptyServicos.setVisibility(View.VISIBLE);
            countItensServico = 0;
        }

        for (int i=0; i < mDiagnosticos.get(position).getServicos().size(); i++) {
            llServicos.addView(carregarItensServico(mDiagnosticos.get(position).getServicos().get(i), true, isEncerrada));
        }

    }

    /**
     * Builds one part row. Its checkbox and quantity field change the Peca held in the list;
     * nothing here writes those changes to the database. isServico is not read.
     */
    private View carregarItensPeca(final Peca item, boolean isServico, boolean isEncerrada){

        View layoutPeca = mActivity.getLayoutInflater().inflate(R.layout.atendimento_os_pre_os_peca_item, null);

        TextView tvCodigoItem = (TextView) layoutPeca.findViewById(R.id.tvCodigoItem);
        TextView tvDescricaoItem = (TextView) layoutPeca.findViewById(R.id.tvDescricaoItem);
        TextView tvValorUnitarioItem = (TextView) layoutPeca.findViewById(R.id.tvValorUnitarioItem);
        TextView tvValorDescontoItem = (TextView) layoutPeca.findViewById(R.id.tvValorDescontoItem);
        TextView tvOrdemServItem = (TextView) layoutPeca.findViewById(R.id.tvOrdemServItem);
        final EditText etQuantidadeItem = (EditText) layoutPeca.findViewById(R.id.etQuantidadeItem);
        final TextView tvTotalItem = (TextView) layoutPeca.findViewById(R.id.tvTotalItem);
        final CheckBox cbAtendimentoPecaAplicada = (CheckBox) layoutPeca.findViewById(R.id.cbAtendimentoPecaAplicada);

        // These flags are adapter fields set for the row being built. The key listener below uses
        // copies taken when the row was built.
        quantidadeAplicada = false;
        quantidadeDisponivel = false;

        if (isEncerrada) {
            etQuantidadeItem.setEnabled(false);
            cbAtendimentoPecaAplicada.setEnabled(false);
        } else {
            etQuantidadeItem.setEnabled(true);
            cbAtendimentoPecaAplicada.setEnabled(true);
        }

        tvCodigoItem.setText(item.getProduto());
        tvDescricaoItem.setText(item.getDescrProduto());
        tvValorUnitarioItem.setText(String.valueOf(item.getValorUnitario()));
        tvValorDescontoItem.setText(String.valueOf(item.getValorDescontoUnitario()));
        tvOrdemServItem.setText(item.getOrdemServ());
        if (item.getQuantidadeAplicada() != 0) {
            etQuantidadeItem.setText(String.valueOf(item.getQuantidadeAplicada()));
            quantidadeAplicada = true; //Sinaliza que o objeto ja tem uma quantidade aplicada
        }
        else {
            etQuantidadeItem.setText(String.valueOf(item.getQuantidade()));
            quantidadeDisponivel = true; //Sinaliza que o objeto tem a quantidade disponivel
        }
        final boolean pecaQuantidadeAplicada = quantidadeAplicada, pecaQuantidadeDisponivel = quantidadeDisponivel;

        // Example: applied 1 locks the field; applied 0 with quantity 1 also locks it; applied 3
        // stays editable unless the diagnostic is closed.
        if ((((item.getQuantidadeAplicada() == 1 && quantidadeAplicada) || (item.getQuantidade() == 1 && quantidadeDisponivel)) || (isEncerrada))) //Desabilita edição da quantidade se ela for == 1
            etQuantidadeItem.setEnabled(false);
        else
            etQuantidadeItem.setEnabled(true);

        // "#.##" keeps at most two decimals, and the default locale may use a comma. Commas become
        // dots before Double.valueOf, so 7.5 × 3 = 22.5 formatted as "22,5" reads back as 22.5.
        DecimalFormat df= new DecimalFormat("#.##");

        // The total uses quantidade only when it equals the applied quantity, else the applied
        // one. Unit 10, discount 2, quantity 5 and applied 0 give total 0.0, while the field shows
        // 5.
        if (item.getQuantidade() == item.getQuantidadeAplicada()) {
            double totalUnitario = (item.getValorUnitario() - item.getValorDescontoUnitario()) * item.getQuantidade();
            tvTotalItem.setText(String.valueOf(Double.valueOf( df.format(totalUnitario).replaceAll(",",".") )));
        } else {
            double totalUnitario = (item.getValorUnitario() - item.getValorDescontoUnitario()) * item.getQuantidadeAplicada();
            tvTotalItem.setText(String.valueOf(Double.valueOf( df.format(totalUnitario).replaceAll(",",".") )));
        }

        if (item.isAplicada()) cbAtendimentoPecaAplicada.setChecked(true);

        // Checking the box copies the field into the applied quantity, so the field must hold an
        // integer or be empty, which counts as 0. Unchecking resets the applied quantity to 0.
        cbAtendimentoPecaAplicada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cbAtendimentoPecaAplicada.isChecked()) {
                    item.setAplicada(true);
                    item.setQuantidadeAplicada(etQuantidadeItem.getText().toString().isEmpty() ? 0 : Integer.parseInt(etQuantidadeItem.getText().toString()));
                } else {
                    item.setAplicada(false);
                    item.setQuantidadeAplicada(0);
                }

            }
        });

        etQuantidadeItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch makes the field focusable in touch mode; returning false lets the
                // touch reach the field's own handling.
                etQuantidadeItem.setFocusableInTouchMode(true);

                return false;
            }
        });

        // Called for key down and key up before the field handles the key, so on key down the text
        // does not yet include that key. Returning false lets the field still process it.
        etQuantidadeItem.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                String textoEdit = ((EditText) v).getText().toString();

                if (!textoEdit.isEmpty()) {

                    // An applied row is checked against the current applied quantity, which the
                    // else branch lowers as the user types: applied 5 edited to 3 caps later edits
                    // at 3. An available row is checked against quantidade, which does not change.
                    if ((pecaQuantidadeAplicada && Double.parseDouble(textoEdit) > item.getQuantidadeAplicada()) || (pecaQuantidadeDisponivel && Double.parseDouble(textoEdit) > item.getQuantidade())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("Alerta");
                        builder.setMessage("Quantidade deve ser igual ou inferior ao valor atual.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                        // On rejection the field is reset to the applied quantity, so an available
                        // row never applied shows 0.
                        etQuantidadeItem.setText(String.valueOf(item.getQuantidadeAplicada()));
                        etQuantidadeItem.setSelection(etQuantidadeItem.getText().length());
                    } else {
                        // The accepted value becomes the applied quantity whether or not the
                        // checkbox is checked; the checkbox state is left as it is.
                        item.setQuantidadeAplicada(Integer.parseInt(textoEdit));

                        // Reaching "1" disables the field, and no listener here enables it again.
                        if (etQuantidadeItem.getText().toString().equals("1")) //Desabilita a edição se a quantidade for 1
                            etQuantidadeItem.setEnabled(false);
                        else //Habilita a edição, caso contrário
                            etQuantidadeItem.setEnabled(true);

                        Double valorUnitario = item.getValorUnitario();
                        Double valorDescontoUnitario = item.getValorDescontoUnitario();
                        int quantidade = 0;

                        if (!textoEdit.isEmpty())
                            quantidade = Integer.parseInt(textoEdit);

                        DecimalFormat df= new DecimalFormat("#.##");

                        // Example: unit 12, discount 1.5 and quantity 2 give (12 − 1.5) × 2 =
                        // 21.0.
                        double totalUnitario = (valorUnitario - valorDescontoUnitario) * quantidade;

                        totalUnitario = Double.valueOf( df.format(totalUnitario).replaceAll(",",".") );

                        tvTotalItem.setText(String.valueOf(totalUnitario));
                    }

                }

                return false;
            }
        });

        return layoutPeca;
    }

    /**
     * Builds one numbered service row with a delete button. The delete button removes the item in
     * the database unless in demo mode, then removes the row and restores the empty label when the
     * list is empty.
     */
    private View carregarItensServico(final Servico item, boolean isServico, boolean isEncerrada) throws ParseException {

        final View layoutServico = mActivity.getLayoutInflater().inflate(R.layout.atendimento_pre_os_servico_item, null);

        TextView tvCodigoItem = (TextView) layoutServico.findViewById(R.id.tvCodigoItem);
        TextView tvDescricaoItem = (TextView) layoutServico.findViewById(R.id.tvDescricaoItem);
        LinearLayout llBotaoExcluirItemServico = (LinearLayout) layoutServico.findViewById(R.id.llBotaoExcluirItemServico);

        // Pre-increment: after carregarServicos resets the counter, a page's first row shows 1.
        ++countItensServico;

        tvCodigoItem.setText(String.valueOf(countItensServico));
        tvDescricaoItem.setText(item.getDescrServico());
        if (isEncerrada)
            llBotaoExcluirItemServico.setVisibility(View.INVISIBLE);

        llBotaoExcluirItemServico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from its own page only after the database call succeeds. In
                // demo mode only the view is removed.
                ViewGroup llServicosPagina = (ViewGroup) layoutServico.getParent();

                if(!PreferenceHelper.isViewDemo(mActivity.getApplicationContext())) {
                    // Sends the row's Servico id: for loaded rows, the id the Servico carried; for
                    // inserted rows, the count-derived id set on save.
                    int id = manutencaoDAO.removeNovoItemServico(manutencaoDAO.retornaIdServico(idPlanoManutencao), item.getId()).getErro();

                    // Only getErro 1 keeps the row; any other value counts as success and lowers
                    // the counter. Rows left behind keep their numbers.
                    if(id == 1) {
                        Toast.makeText(mActivity.getApplicationContext(), "Erro ao excluir item!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else
                        countItensServico--;
                }
                llServicosPagina.removeView(layoutServico);
                exibirVazioSemServicos(llServicosPagina);
            }
        });

        return layoutServico;
    }

    /**
     * Returns early while any LinearLayout row remains in the list. Otherwise it climbs parents to
     * the ScrollView page root, or the top-most view if none, and shows tvEmptyServicos found by
     * id in that subtree.
     */
    private void exibirVazioSemServicos(ViewGroup llServicosPagina) {
        for (int i = 0; i < llServicosPagina.getChildCount(); i++)
            if (llServicosPagina.getChildAt(i) instanceof LinearLayout) return;
        View pagina = llServicosPagina;
        while (!(pagina instanceof ScrollView) && pagina.getParent() instanceof View)
            pagina = (View) pagina.getParent();
        pagina.findViewById(R.id.tvEmptyServicos).setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added and returned as its key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object is the page view itself, so identity decides the match.
        return arg1 == arg0;
    }

}
