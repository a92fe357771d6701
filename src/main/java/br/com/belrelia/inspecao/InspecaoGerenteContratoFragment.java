/*
 * Shows the contract step for a PlanoManutencao: the checked categories summarized by
 * InspecaoGerenteFragment, the start and end dates, the contract text, the total of checked items
 * and two signature pads (TIPO_EMPRESA and TIPO_CLIENTE). onCreate takes the summary list and the
 * plan from the host activity. onCreateView wires the views, and the date pickers push each chosen
 * date back to InspecaoOrcamentoActivity. When the plan has a non-empty dataFim, every input is
 * locked and the stored dates and signature PNGs are only displayed. Signatures are drawn in a
 * dialog and saved as PNG files named by plan id, and the static validaCampos reads the date
 * fields of the view inflated last.
 */
package br.com.belrelia.inspecao;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.util.TextFormatter;
import linx.lib.util.draw.DrawView;
import linx.lib.util.io.FileCache;
import linx.lib.util.ui.UiUtilities;

public class InspecaoGerenteContratoFragment extends Fragment
{

    /**
     * Same list object as InspecaoGerenteFragment's static summary list, so its categories and
     * their item lists are shared with that screen.
     */
    private List<InspecaoCategoria> listaItensCategoria;

    private ImageButton btAssinaturaEmpresaInspecao;
    private ImageButton btAssinaturaClienteInspecao;

    /**
     * Static so the static validaCampos can reach them; they point at the fields of whichever view
     * was inflated last.
     */
    private static EditText etDataInicio;
    private static EditText etDataFim;

    private TextView tvContratoTotal;

    /**
     * Hold the picked dates; both start as the current time from onCreate, so a comparison made
     * before any pick uses today.
     */
    private Calendar dataClicadaInicio;
    private Calendar dataClicadaFim;

    /**
     * Reset to zero and recomputed at each onCreateView.
     */
    private double somaTotalItensResumoContrato;

    private PlanoManutencao planoManutencao;

    private InspecaoContratoItensAdapter inspecaoContratoItensAdapter;

    /**
     * Formats picked dates as a two-digit day, a two-digit month and a four-digit year, separated
     * by slashes.
     */
    private SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");

    private InspecaoOrcamentoActivity inspecaoOrcamentoActivity;

    private String textoContratoPadrao;

    /**
     * Set to true when the matching signature is saved, and back to false when its file cannot
     * be opened for writing.
     */
    public static boolean assinouTecnico;
    public static boolean assinouCliente;

    private LinxDmsMobileApp ldmApp;

    /**
     * Set in onCreate and used by deletaAssinaturas to build the FileCache.
     */
    private static Context context;

    /**
     * Passed to buildPopupAssinatura to choose which signature file, flag and button are used.
     */
    protected static final int TIPO_EMPRESA = 0;
    protected static final int TIPO_CLIENTE = 1;
    private View rootView;

    public interface InspecaoGerenteContratoFragmentListener
    {
        PlanoManutencao getPlanoManutencao();

        String retornaTextoContrato();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        listaItensCategoria = new ArrayList<InspecaoCategoria>();

        // Requires InspecaoGerenteFragment's onCreateView to have run first: the static list it
        // returns stays null until then, and the loop below would then fail.
        listaItensCategoria = InspecaoGerenteFragment.getListaItensCategoriaResumo();

        // Remove the empty item that InspecaoGerenteFragment inserts at the start of each category
        for (InspecaoCategoria it : listaItensCategoria) {
            // Removes index 0 whatever it holds; because the categories are shared objects, the
            // other screen sees the shorter lists too, and its own idServico check decides whether
            // to add a placeholder again.
            if (!it.getItensInspecaoCategoria().isEmpty()) {
                it.getItensInspecaoCategoria().remove(0);
            }
        }

        dataClicadaInicio = Calendar.getInstance();
        dataClicadaFim = Calendar.getInstance();

        // Both casts throw ClassCastException unless the host is an InspecaoOrcamentoActivity that
        // also implements InspecaoGerenteContratoFragmentListener.
        inspecaoOrcamentoActivity = (InspecaoOrcamentoActivity)getActivity();

        planoManutencao = ((InspecaoGerenteContratoFragmentListener)getActivity()).getPlanoManutencao();

        textoContratoPadrao = ((InspecaoGerenteContratoFragmentListener)getActivity()).retornaTextoContrato();

        // A non-empty dataFim puts the screen in read-only mode: here a menu item of the activity
        // is disabled, and onCreateView locks the fields.
        if (planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty()) {
            inspecaoOrcamentoActivity.desabilitaItemMenu();
        }

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.inspecao_gerente_contrato_fragment, container, false);

        ((ExpandableListView)rootView.findViewById(R.id.elv_itens_resumo_plano_manutencao))
            .setAdapter(inspecaoContratoItensAdapter = new InspecaoContratoItensAdapter(listaItensCategoria, this));

        btAssinaturaEmpresaInspecao = (ImageButton)rootView.findViewById(R.id.btAssinaturaEmpresaInspecao);
        btAssinaturaClienteInspecao = (ImageButton)rootView.findViewById(R.id.btAssinaturaClienteInspecao);

        etDataInicio = (EditText)rootView.findViewById(R.id.et_inspecao_contrato_data_inicio);
        etDataInicio.setInputType(InputType.TYPE_NULL);

        etDataFim = (EditText)rootView.findViewById(R.id.et_inspecao_contrato_data_fim);
        etDataFim.setInputType(InputType.TYPE_NULL);

        btAssinaturaEmpresaInspecao.setImageResource(R.drawable.click);
        btAssinaturaClienteInspecao.setImageResource(R.drawable.click);

        // Read-only mode: nothing is editable, and the stored contract dates and signature images
        // are shown instead.
        if (planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty()) {

            etDataInicio.setEnabled(false);
            etDataFim.setEnabled(false);
            btAssinaturaEmpresaInspecao.setEnabled(false);
            btAssinaturaClienteInspecao.setEnabled(false);


            if (!planoManutencao.getDataInicioContrato().isEmpty()) {
                etDataInicio.setText(planoManutencao.getDataInicioContrato());
            }

            if (!planoManutencao.getDataFimContrato().isEmpty()) {
                etDataFim.setText(planoManutencao.getDataFimContrato());
            }

            // Same path pattern that buildPopupAssinatura writes to, so a signature saved earlier
            // for this plan id is found again.
            File imageTecnico = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
                "assinaturaInspecaoTecnico" + planoManutencao.getId() + ".png");

            File imageCliente = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
                "assinaturaInspecaoCliente" + planoManutencao.getId() + ".png");

            try {
                // Opening the stream only checks that the file can be read; a missing file throws
                // FileNotFoundException and the catch keeps the placeholder image.
                InputStream imageStreamTecnico = new BufferedInputStream(new FileInputStream(imageTecnico));

                btAssinaturaEmpresaInspecao.setImageURI(Uri.parse(imageTecnico.toString()));

                imageStreamTecnico.close();
            }
            catch (Exception e) {
                btAssinaturaEmpresaInspecao.setImageResource(R.drawable.click);
            }

            try {
                InputStream imageStreamCliente = new BufferedInputStream(new FileInputStream(imageCliente));

                btAssinaturaClienteInspecao.setImageURI(Uri.parse(imageCliente.toString()));

                imageStreamCliente.close();
            }
            catch (Exception e) {
                btAssinaturaClienteInspecao.setImageResource(R.drawable.click);
            }
        }

        final DatePickerDialog.OnDateSetListener dateInicio = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                // Only the date fields change; hour and milliseconds keep their values from
                // onCreate, where dataClicadaFim was created just after dataClicadaInicio, so
                // equal start and end days do not count as end before start.
                dataClicadaInicio.set(Calendar.YEAR, year);
                dataClicadaInicio.set(Calendar.MONTH, monthOfYear);
                dataClicadaInicio.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                etDataInicio.setText(fmtOut.format(dataClicadaInicio.getTime()));

                // The order check runs only when an end date is shown; for example, end on day 10
                // and a new start on day 12 of the same month gives Fim < Inicio and raises the
                // alert.
                if (!etDataFim.getText().toString().isEmpty()) {
                    if (dataClicadaFim.getTimeInMillis() < dataClicadaInicio.getTimeInMillis()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Alerta!");
                        builder.setMessage("Data Fim não pode ser inferior a Data Início.").setCancelable(false);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Clears only the text; dataClicadaInicio keeps the rejected date,
                                // which is also sent to the activity below.
                                etDataInicio.setText("");
                                etDataInicio.setFocusable(true);
                            }
                        });
                        builder.show();
                    }
                }

                // Runs whether or not the alert was shown, because builder.show() does not wait
                // for the user.
                inspecaoOrcamentoActivity.setDataInicioContrato(fmtOut.format(dataClicadaInicio.getTime()));

            }
        };

        final DatePickerDialog.OnDateSetListener dateFim = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                dataClicadaFim.set(Calendar.YEAR, year);
                dataClicadaFim.set(Calendar.MONTH, monthOfYear);
                dataClicadaFim.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                etDataFim.setText(fmtOut.format(dataClicadaFim.getTime()));

                boolean inicioVazia = false;
                boolean fimInferior = false;

                // Emptiness is judged from the text field, not from dataClicadaInicio, which
                // always holds some date.
                if (etDataInicio.getText().toString().isEmpty()) {
                    inicioVazia = true;
                }
                else {
                    if (dataClicadaFim.getTimeInMillis() < dataClicadaInicio.getTimeInMillis()) {
                        fimInferior = true;
                    }
                }


                if (inicioVazia || fimInferior) {

                    String mensagem = "";

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    if (inicioVazia) {
                        mensagem = "Data Início não pode ser vazia.";
                    }
                    else if (!inicioVazia && fimInferior) {
                        mensagem = "Data Fim não pode ser inferior a Data Início.";
                    }

                    builder.setTitle("Alerta!");
                    builder.setMessage(mensagem).setCancelable(false);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Either way the end text is cleared; with no start date yet, focus
                            // moves to the start field instead.
                            if (etDataInicio.getText().toString().isEmpty()) {
                                etDataFim.setText("");
                                etDataInicio.setFocusable(true);
                                etDataFim.setFocusable(false);
                            }
                            else {
                                etDataFim.setText("");
                                etDataFim.setFocusable(true);
                            }
                        }
                    });
                    builder.show();
                }

                // Also reached when the alert fired, so the activity receives the picked end date
                // before the user dismisses the dialog.
                inspecaoOrcamentoActivity.setDataFimContrato(fmtOut.format(dataClicadaFim.getTime()));

            }
        };

        etDataInicio.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the picker on the last picked date, or on today before any pick.
                new DatePickerDialog(getActivity(), dateInicio, dataClicadaInicio.get(Calendar.YEAR),
                    dataClicadaInicio.get(Calendar.MONTH), dataClicadaInicio.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etDataFim.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(getActivity(), dateFim, dataClicadaFim.get(Calendar.YEAR),
                    dataClicadaFim.get(Calendar.MONTH), dataClicadaFim.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tvContratoTotal = (TextView)rootView.findViewById(R.id.tv_inspecao_contrato_total);

        TextView tvContrato = (TextView)rootView.findViewById(R.id.tv_inspecao_contrato);
        // With no contract text configured, a fixed notice is shown and pushed to the bottom
        // centre.
        if (textoContratoPadrao.isEmpty()) {
            tvContrato.setText("Contrato não cadastrado no sistema");
            tvContrato.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        else {
            tvContrato.setText(textoContratoPadrao);
        }

        btAssinaturaEmpresaInspecao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buildPopupAssinatura(TIPO_EMPRESA);
            }
        });

        btAssinaturaClienteInspecao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buildPopupAssinatura(TIPO_CLIENTE);
            }
        });

        // Reset first because onCreateView runs again whenever the view is recreated, and the
        // field would otherwise keep the old sum.
        somaTotalItensResumoContrato = 0;

        for (InspecaoCategoria ici : listaItensCategoria) {

            for (InspecaoItem ii : ici.getItensInspecaoCategoria()) {

                // Adds unit value plus parts value of the checked items only, as the items screen
                // and the stored budget do.
                if (ii.isChecado()) {
                    somaTotalItensResumoContrato += ii.getValorUnitario() + ii.getValorPecas();
                }
            }
        }

        // Example: checked items 100.00 + 25.50 and 40.00 + 0 add to 165.5, which is rounded to
        // two decimals and then formatted as currency.
        tvContratoTotal.setText(TextFormatter.formatCurrency(TextFormatter.roundTwoDecimals(somaTotalItensResumoContrato)));

        return rootView;
    }

    /**
     * Opens a dialog holding a DrawView for one signature. Closing with Fechar discards the
     * drawing. Gravar Assinatura saves the pad as a PNG named by plan id and shows it on the
     * matching button.
     */
    public void buildPopupAssinatura(final int tipo)
    {
        LayoutInflater li = LayoutInflater.from(this.getActivity());

        final DrawView myDrawView = new DrawView(this.getActivity());

        View dialogLayout = li.inflate(R.layout.assinatura, null);

        Button btnLimpar = (Button)dialogLayout.findViewById(R.id.btLimpar);
        LinearLayout ll_wrap_sign = (LinearLayout)dialogLayout.findViewById(R.id.ll_wrap_sign);
        final LinearLayout parent = (LinearLayout)dialogLayout.findViewById(R.id.signImageParent);

        // The pad sits inside parent, whose drawing cache is captured on save, so everything
        // parent draws ends up in the image.
        parent.addView(myDrawView);

        // Width is the screen width minus 48 pixels; height is 0 with weight 100, so the vertical
        // size comes from the layout weight.
        ll_wrap_sign.setLayoutParams(new LinearLayout.LayoutParams(
            UiUtilities.getScreenWidth(getActivity()) - 48,
            0, 100));

        btnLimpar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDrawView.clear();
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        dialogBuilder.setTitle("Assinatura");
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setNegativeButton("Fechar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        dialogBuilder.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Environment.getExternalStorageDirectory();

                // Makes sure the directory exists before the signature file is created in it.
                File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/");

                if (!file.exists()) {
                    file.mkdirs();
                }

                if (tipo == TIPO_EMPRESA) {
                    file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
                        "assinaturaInspecaoTecnico" + planoManutencao.getId() + ".png");
                    // The flag is set before writing and cleared again only if the output stream
                    // cannot be opened.
                    InspecaoGerenteContratoFragment.assinouTecnico = true;
                }
                else if (tipo == TIPO_CLIENTE) {
                    file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
                        "assinaturaInspecaoCliente" + planoManutencao.getId() + ".png");
                    InspecaoGerenteContratoFragment.assinouCliente = true;
                }

                try {

                    // An existing file is removed and created empty again; an IOException here is
                    // only logged, and writing is still attempted.
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }
                    else {
                        file.createNewFile();
                    }
                }
                catch (IOException e) {

                    Log.e("ERRO", e.getMessage());
                }

                // Captures what parent currently shows, copying the cache into a new Bitmap that
                // is both written to disk and set on the button.
                parent.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(parent.getDrawingCache(true));
                FileOutputStream mFileOutStream = null;
                try {
                    mFileOutStream = new FileOutputStream(file);
                }
                catch (FileNotFoundException e) {
                    Log.e("ERRO:", e.toString());
                    if (tipo == TIPO_EMPRESA) {
                        InspecaoGerenteContratoFragment.assinouTecnico = false;
                    }
                    else if (tipo == TIPO_CLIENTE) {
                        InspecaoGerenteContratoFragment.assinouCliente = false;
                    }
                    // Leaves the button image unchanged when the file cannot be opened.
                    return;
                }
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, mFileOutStream);
                try {
                    mFileOutStream.close();
                }
                catch (IOException e) {
                    Log.e("ERRO:", e.toString());
                }
                Uri.fromFile(file);

                if (tipo == TIPO_EMPRESA) {
                    btAssinaturaEmpresaInspecao.setImageBitmap(bitmap);
                }
                else if (tipo == TIPO_CLIENTE) {
                    btAssinaturaClienteInspecao.setImageBitmap(bitmap);
                }

            }
        });

        dialogBuilder.create();
        dialogBuilder.show();
    }

    /**
     * Returns true when at least one date field is empty, so true means an error. Backgrounds are
     * reset first so that a field filled since the last call loses its red border. Relies on the
     * static fields, so a view must have been created before calling.
     */
    public static boolean validaCampos()
    {
        boolean houveErro = false;

        etDataInicio.setBackgroundResource(0);
        etDataFim.setBackgroundResource(0);

        if (etDataInicio.getText().toString().equals("")) {
            etDataInicio.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            houveErro = true;
        }

        if (etDataFim.getText().toString().equals("")) {
            etDataFim.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            houveErro = true;
        }

        return houveErro;
    }

    @Override
    public void onStop()
    {

        // Deletes the saved signatures only when dataFim is non-null and empty; a plan with a
        // dataFim, or with a null dataFim, keeps its files.
        if (planoManutencao.getDataFim() != null && planoManutencao.getDataFim().isEmpty()) {
            deletaAssinaturas();
        }

        super.onStop();
    }

    public void deletaAssinaturas()
    {
        // Removal goes through FileCache by file name only, using the context saved in onCreate.
        FileCache cache = new FileCache(context);
        cache.deleteFile("assinaturaInspecaoCliente" + planoManutencao.getId() + ".png");
        cache.deleteFile("assinaturaInspecaoTecnico" + planoManutencao.getId() + ".png");
    }

}
