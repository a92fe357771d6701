/*
 * Shows the check-in summary: a grid of recorded evidences and a button that captures, saves and
 * uploads the customer's signature. onCreate reads the Agenda from the intent, and the evidence
 * list and vehicle types from the host activity, which must implement both ResumoListener and
 * EvidenciasFragment.EvidenciasListener. onCreateView splits the evidences into grid items and one
 * signature evidence, then gerenciaEvidenciaAssinatura picks the signature vehicle part and wires
 * the button. Tapping a grid item opens ManutencaoEvidenciaActivity, whose result onActivityResult
 * applies to evidencias before rebuilding the grid. A saved signature is posted through PostTask,
 * and onTaskFinished redraws the button and hands the evidence to the activity.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.CamposChave;
import linx.lib.model.ModoOperacao;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.Evidencia;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ManterEvidenciaCheckinResposta;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.draw.DrawView;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.UiUtilities;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also its own OnPostTaskListener, so the signature upload started from the
 * dialog reports back to onTaskFinished here.
 */
@SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
public class ResumoFragment extends Fragment implements OnPostTaskListener {


    // Key under which onCreate reads the Agenda parcelable from the hosting activity's intent
    // extras; a missing bundle leaves agenda null, which onActivityResult treats as editable.
    public static final String EXTRA_AGENDA = "agenda";

    // Progress message handed to PostTask while the signature upload runs.
    private static final String SALVAR_EVIDENCIA_MSG = "Salvando Evidência...";
    // Request code for ManutencaoEvidenciaActivity; onActivityResult ignores any other code.
    private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;

    private Context context;

    private GridView gvResumo;
    // Evidences shown in the grid, a subset of evidencias without the signature, so grid positions
    // differ from indexes in evidencias.
    private List<Evidencia> evidenciasAux;
    private Agenda agenda;
    // Vehicle part stamped on a newly drawn signature; set by gerenciaEvidenciaAssinatura before
    // the dialog can be opened.
    private ParteVeiculo parteAssinatura;
    private LinearLayout llAssinaturaCliente;
    private LinearLayout llAssinaturaConsultor;
    private ImageButton btAssinaturaCliente;
    // Evidence classified as the signature; when several qualify, the last one in evidencias wins.
    private Evidencia evidenciaAssinatura;
    private ResumoListener resumoListener;
    private EvidenciasFragment.EvidenciasListener listener;
    private ImageLoader imageLoader;
    private LinxDmsMobileApp ldmApp;
    private RespostaLogin respostaLogin;
    private List<Evidencia> evidencias;
    private List<TipoVeiculo> tiposVeiculo;
    private PostTask manterEvidenciaTask;
    private TipoVeiculo tipoAssinatura;
    private OnPostTaskListener onPostTaskListener;
    // Signature thumbnail size in pixels; callers pass HEIGHT before WIDTH to the image loaders,
    // and onTaskFinished applies both to the button's layout params.
    private static final int PIC_ASSINATURA_WIDTH = 222;
    private static final int PIC_ASSINATURA_HEIGHT = 125;

    /**
     * Método construtor padrão.
     */
    public ResumoFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must implement ResumoListener and EvidenciasListener; otherwise these casts
        // throw ClassCastException.
        this.resumoListener = (ResumoListener) getActivity();
        Bundle bundle = this.getActivity()
                            .getIntent()
                            .getExtras();

        if (bundle != null) {
            this.agenda = bundle.getParcelable(EXTRA_AGENDA);
        }

        // Kept in a field so the anonymous dialog listener in buildPopupAssinatura can pass this
        // fragment to PostTask.
        this.onPostTaskListener = this;
        this.imageLoader = new ImageLoader(getActivity());

        ldmApp = (LinxDmsMobileApp) this.getActivity()
                                        .getApplication();
        // Loads the stored record of the "efetuarLogin" operation; its data is parsed into
        // respostaLogin below.
        ValidadeOperacao respostaLoginString = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        context = this.getActivity().getBaseContext();

        this.evidenciasAux = new ArrayList<>();
        this.listener = (EvidenciasFragment.EvidenciasListener) getActivity();
        // The grid, item edits and signature classification all work on the list the activity
        // returns here.
        this.evidencias = listener.getEvidencias();
        this.tiposVeiculo = listener.getTiposVeiculos();
        setHasOptionsMenu(true);

        // If the stored login data is not valid JSON, the error is shown and respostaLogin stays
        // null.
        try {
            respostaLogin = new RespostaLogin(respostaLoginString.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.checkin_resumo_fragment, container, false);

        llAssinaturaCliente = (LinearLayout) v.findViewById(R.id.ll_checkin_assinatura_cliente);
        btAssinaturaCliente = (ImageButton) v.findViewById(R.id.bt_checkin_assinatura_cliente);

        gvResumo = (GridView) v.findViewById(R.id.gvResumoCheckin);
        gvResumo.setEmptyView(v.findViewById(R.id.llEmptyContentResumo));

        gvResumo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows evidenciasAux; the position sent along is the evidence's index in
                // evidencias, which onActivityResult changes or removes.
                Evidencia item = evidenciasAux.get(position);

                // Describes the tapped item in ALTERAR mode; ManutencaoEvidenciaActivity may
                // return it with mode EXCLUIR or with edited fields.
                EvidenciaMultipart evidencia = new EvidenciaMultipart();
                evidencia.setCodigoCheckin( listener.getCodigoCheckin() );
                evidencia.setCodigoFilial( LinxDMSMobile.getFilial().getCodigoFilial() );
                evidencia.setCodigoParteVeiculo( item.getCodigoParteVeiculo() );
                evidencia.setCodigoTipoVeiculo( 1 );
                evidencia.setDescricaoParteVeiculo( item.getDescricaoParteVeiculo() );
                // Uses the index in evidencias, not the grid position, because the grid skips the
                // signature evidence.
                evidencia.setPosition(evidencias.indexOf(item));
                evidencia.setMode( ModoOperacao.ALTERAR );
                evidencia.setObservacao( item.getObservacao() );
                evidencia.setSequenciaEvidencia( item.getSequenciaEvidencia() );
                evidencia.setImageName( item.getCaminhoFoto() );


                Intent intent = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
                intent.putExtra("evidencia_multipart", evidencia);
                startActivityForResult(intent, MANUTENCAO_EVIDENCIA_REQUEST);
            }
        });

        // An evidence goes to the grid if it has a part description, or an observation longer than
        // 8 characters that doesn't start with "ASSINATU" in any case; otherwise, in demo mode, if
        // it has a photo path; else it becomes the signature. Example: null description with
        // observation "Assinatura" gives length 10, prefix "ASSINATU" matches, so it is the
        // signature outside demo mode; "Risco" (length 5) also falls through.
        for (Evidencia evidencia : evidencias) {

            if (evidencia.getDescricaoParteVeiculo() != null) {
                evidenciasAux.add(evidencia);
            } else if (evidencia.getObservacao()
                            .length() > 8 && !evidencia.getObservacao()
                                                        .toUpperCase(Locale.US)
                                                        .substring(0, 8)
                                                        .equals("ASSINATU")) {
                evidenciasAux.add(evidencia);
            } else {
                if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())
                        && evidencia.getCaminhoFoto() != null) {
                    evidenciasAux.add(evidencia);
                } else {
                    evidenciaAssinatura = evidencia;
                }
            }
        }

        // Loads the thumbnail only for a signature with a nonzero part code; in demo mode a
        // camera-made signature is not loaded here. Otherwise a placeholder image on white invites
        // a tap.
        if (evidenciaAssinatura != null && evidenciaAssinatura.getCodigoParteVeiculo() != 0) {
            imageLoader = new ImageLoader(getActivity());
            if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                if (!evidenciaAssinatura.isCamera()) {
                    imageLoader.loadImageDrawable(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH,
                            btAssinaturaCliente, getActivity());
                }
            } else {
                imageLoader.loadImageDrawable(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH,
                        btAssinaturaCliente, getActivity());
            }
        } else {
            btAssinaturaCliente.setImageResource(R.drawable.click);
            btAssinaturaCliente.setBackgroundColor(Color.WHITE);
        }

        gvResumo.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux, resumoListener));

        this.evidencias = listener.getEvidencias();

        // Must run after btAssinaturaCliente is found above, since it attaches the button's click
        // listener.
        gerenciaEvidenciaAssinatura();

        return v;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for the evidence request; data is then expected to carry the
        // "evidencia_multipart" extra.
        super.onActivityResult(requestCode, resultCode, data);
        Evidencia novaEvidencia;

        if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST && resultCode == Activity.RESULT_OK) {

            EvidenciaMultipart e = data.getParcelableExtra("evidencia_multipart");

            // Deleting and editing are allowed when there is no agenda or it is not imported; for
            // an imported agenda a dialog is shown and the list is left unchanged.
            switch (e.getMode()) {
                case EXCLUIR:
                    if (agenda == null) {
                        // remove(int) deletes by the index stored at item click, shifting later
                        // evidences down.
                        evidencias.remove(e.getPosition());
                    } else if (!agenda.isImportado()) {
                        evidencias.remove(e.getPosition());
                    } else {
                        DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível remover evidências de um check-in já enviado.", null);
                    }
                    break;
                case ALTERAR:
                    if (agenda == null) {
                        novaEvidencia = evidencias.get(e.getPosition());
                        // An image name containing "demo" leaves the stored photo path unchanged;
                        // the other fields are always copied.
                        if (!e.getImageName().contains("demo")) { novaEvidencia.setCaminhoFoto(e.getImageName());}
                        novaEvidencia.setCodigoParteVeiculo(e.getCodigoParteVeiculo());
                        novaEvidencia.setDescricaoParteVeiculo(e.getDescricaoParteVeiculo());
                        novaEvidencia.setObservacao(e.getObservacao());
                        novaEvidencia.setSequenciaEvidencia(e.getSequenciaEvidencia());
                    } else if (!agenda.isImportado()) {
                        novaEvidencia = evidencias.get(e.getPosition());
                        if (!e.getImageName().contains("demo")) { novaEvidencia.setCaminhoFoto(e.getImageName());}
                        novaEvidencia.setCodigoParteVeiculo(e.getCodigoParteVeiculo());
                        novaEvidencia.setDescricaoParteVeiculo(e.getDescricaoParteVeiculo());
                        novaEvidencia.setObservacao(e.getObservacao());
                        novaEvidencia.setSequenciaEvidencia(e.getSequenciaEvidencia());
                    } else {
                        DialogHelper.showOkDialog(getFragmentManager(), "Atenção!",
                                "Não é possível alterar evidências de um check-in já enviado.", null);
                    }
                    break;
            }

            // Rebuilds the grid and re-sends the signature for every mode, including refused
            // changes.
            onUpdateGrid();
            resumoListener.setAssinatura(evidenciaAssinatura);

        }

    }

    /**
     * Método responsável por atualizar o grid.
     */
    public void onUpdateGrid() {
        // Same split as onCreateView but with no demo-mode branch, so every evidence failing the
        // first two tests becomes evidenciaAssinatura; if none does, the previous value is kept.
        gvResumo.invalidateViews();
        evidenciasAux = new ArrayList<>();
        for (Evidencia evidencia : evidencias) {

            if (evidencia.getDescricaoParteVeiculo() != null) {
                evidenciasAux.add(evidencia);
            } else if (evidencia.getObservacao()
                            .length() > 8 && !evidencia.getObservacao()
                                                        .toUpperCase(Locale.US)
                                                        .substring(0, 8)
                                                        .equals("ASSINATU")) {

                evidenciasAux.add(evidencia);
            } else {
                evidenciaAssinatura = evidencia;
            }
        }
        gvResumo.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux, resumoListener));
    }

    /**
     * Método gera a janela para adicionar a assinatura no resumo do check-in
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void buildPopupAssinatura() {

        // The DrawView is added inside signImageParent, so capturing that parent later captures
        // the strokes.
        LayoutInflater li = LayoutInflater.from(getActivity());
        final DrawView myDrawView = new DrawView(getActivity());
        View view = li.inflate(R.layout.assinatura, null);
        Button b = (Button) view.findViewById(R.id.btLimpar);
        LinearLayout wrapSign = (LinearLayout) view.findViewById(R.id.ll_wrap_sign);
        final LinearLayout parent = (LinearLayout) view.findViewById(R.id.signImageParent);
        parent.addView(myDrawView);

        // Width is the screen width minus 48 px; height 0 with weight 100 lets the wrapper take
        // the free vertical space.
        wrapSign.setLayoutParams(new LinearLayout.LayoutParams(UiUtilities.getScreenWidth(getActivity()) - 48, 0, 100));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDrawView.clear();
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
        alt_bld.setTitle("Assinatura");
        alt_bld.setView(view);
        // "Fechar" only dismisses; nothing is saved.
        alt_bld.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alt_bld.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Adição da assinatura desenhada ao layout
                File parentFolder = Environment.getExternalStorageDirectory();
                // One file per check-in code, so a new signature overwrites the previous one for
                // the same check-in.
                File file = new File(parentFolder, "linx-dms-mobile/assinatura" + listener.getCodigoCheckin() + ".jpg");
                final Uri imageUri = Uri.fromFile(file);
                try {
                    // The file is recreated empty each time; an IOException here is only logged
                    // and the write below is still attempted.
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    } else {
                        file.createNewFile();
                    }
                } catch (IOException e) {

                    Log.e("ERRO", e.getMessage());
                }
                // The white background is set before getDrawingCache builds the bitmap, so the
                // JPEG, which has no alpha, shows strokes on white.
                parent.setDrawingCacheEnabled(true);
                parent.setBackgroundColor(Color.WHITE);
                Bitmap b = Bitmap.createBitmap(parent.getDrawingCache(true));
                FileOutputStream fos = null;
                // If the file can't be opened, the handler returns: nothing is uploaded and the
                // button keeps its old image.
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    Log.e("ERRO:", e.toString());
                    return;
                }
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("ERRO:", e.toString());
                }
                Evidencia evidencia = new Evidencia();
                // Stored as a bare file name; onTaskFinished prefixes it with the external storage
                // path plus "/linx-dms-mobile/".
                evidencia.setCaminhoFoto("assinatura" + listener.getCodigoCheckin() + ".jpg");
                evidencia.setCodigoParteVeiculo(parteAssinatura.getCodigoParteVeiculo());
                evidencia.setDescricaoParteVeiculo(parteAssinatura.getDescricaoParteVeiculo());
                evidencia.setObservacao("Assinatura");
                evidencia.setSequenciaEvidencia(0);
                evidencia.setCamera(true);

                EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();
                evidenciaMultipart.setCodigoCheckin(listener.getCodigoCheckin());
                evidenciaMultipart.setCodigoFilial(LinxDMSMobile.getFilial()
                        .getCodigoFilial());
                evidenciaMultipart.setCodigoTipoVeiculo(1);
                // Part code comes from vehicle type 9's first view and first part, or -1 when no
                // type 9 exists.
                evidenciaMultipart.setCodigoParteVeiculo(getCodigoParteVeiculo(tiposVeiculo, 9));
                evidenciaMultipart.setDescricaoParteVeiculo(evidencia.getDescricaoParteVeiculo());
                evidenciaMultipart.setPosition(0);
                evidenciaMultipart.setNroOS(0);
                // INCLUIR when no earlier signature with a photo exists, ALTERAR otherwise.
                if (evidenciaAssinatura == null || evidenciaAssinatura.getCaminhoFoto() == null) {
                    evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
                } else {
                    evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
                }
                // Replaced before the upload answers, because onTaskFinished reads
                // evidenciaAssinatura to redraw the button.
                evidenciaAssinatura = evidencia;

                evidenciaMultipart.setObservacao(evidencia.getObservacao());
                evidenciaMultipart.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
                evidenciaMultipart.setImageName(evidencia.getCaminhoFoto());
                // Points at the JPEG just written, so the task can send its bytes.
                evidenciaMultipart.setImageUri(imageUri);

                manterEvidenciaTask = new PostTask(getActivity(), onPostTaskListener, evidenciaMultipart,
                        Service.Operation.MANTER_EVIDENCIA_CHECKIN, SALVAR_EVIDENCIA_MSG);
                manterEvidenciaTask.execute();

                // Shows the drawn bitmap at once, before the server confirms.
                btAssinaturaCliente.setImageBitmap(b);
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        AlertDialog ad = alt_bld.create();
        ad.show();
        Window window = ad.getWindow();
        // Sized to the screen minus 16 px each way, after show() so the dialog's own setup does
        // not override the size.
        window.setLayout(UiUtilities.getScreenWidth(getActivity()) - 16, UiUtilities.getScreenHeight(getActivity()) - 16);
    }

    /**
     * Método configura a parte de veículo da assinatura e o botão que abre a janela de assinatura
     */
    private void gerenciaEvidenciaAssinatura() {
        // Picks vehicle type 9 as the signature type, the last match winning. Outside demo mode
        // that type must exist with at least one view holding one part, or reading parteAssinatura
        // fails.
        listener = (EvidenciasFragment.EvidenciasListener) getActivity();
        for (TipoVeiculo tipoVeiculo : listener.getTiposVeiculos()) {
            if (tipoVeiculo.getCodigoTipoVeiculo() == 9) {
                tipoAssinatura = tipoVeiculo;
            }
        }


        if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
            parteAssinatura = tipoAssinatura.getVisoesVeiculo()
                    .get(0)
                    .getPartesVeiculo()
                    .get(0);
            // capitalizeFully lowercases then capitalizes each word, e.g. "ASSINATURA CLIENTE"
            // becomes "Assinatura Cliente"; the part object from the activity's list is changed in
            // place.
            parteAssinatura.setDescricaoParteVeiculo(WordUtils.capitalizeFully(parteAssinatura.getDescricaoParteVeiculo()));
        } else {
            // Demo mode uses a fixed part, code 182 and description "Assinatura", instead of the
            // loaded types.
            parteAssinatura = new ParteVeiculo();
            parteAssinatura.setDescricaoParteVeiculo("Assinatura");
            parteAssinatura.setCodigoParteVeiculo(182);
        }

        btAssinaturaCliente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                buildPopupAssinatura();
            }
        });

    }

    /*
    Responsável por receber a resposta
     */
    @Override
    public void onTaskFinished(String task, Object data, Service.Operation operation, boolean succeded) {

        // Only successful tasks are handled; task holds the JSON reply text, and unsuccessful
        // tasks do nothing here.
        if (succeded) {
            if (task != null) {
                try {
                    ManterEvidenciaCheckinResposta manterEvidenciaCheckinResposta = new ManterEvidenciaCheckinResposta(
                            new JSONObject(task));
                    // A reply whose status is not OK is reported as a ServiceException; the button
                    // and activity keep their state.
                    if (manterEvidenciaCheckinResposta.getResposta()
                            .isOk()) {
                        // In demo mode, camera signatures are read from the local file and others
                        // through imageLoader by path; outside demo mode the local file is always
                        // used.
                        if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                            if (evidenciaAssinatura.isCamera()) {
                                File storageDir = new File(
                                        Environment.getExternalStorageDirectory()
                                                + "/linx-dms-mobile/" + evidenciaAssinatura
                                                .getCaminhoFoto());

                                try {
                                    // Reads the JPEG written by buildPopupAssinatura and shrinks
                                    // it to the thumbnail size for the button.
                                    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(storageDir));
                                    btAssinaturaCliente.setImageBitmap(ImageUtilities.shrinkImage(stream, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH));
                                    stream.close();
                                } catch (IOException e) {
                                    ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                }
                            } else {
                                imageLoader.loadImageDrawable(evidenciaAssinatura.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH,
                                        btAssinaturaCliente, getActivity());
                            }
                        } else {
                            File storageDir = new File(
                                    Environment.getExternalStorageDirectory()
                                            + "/linx-dms-mobile/" + evidenciaAssinatura
                                            .getCaminhoFoto());

                            try {
                                BufferedInputStream stream = new BufferedInputStream(new FileInputStream(storageDir));
                                btAssinaturaCliente.setImageBitmap(ImageUtilities.shrinkImage(stream, PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH));
                                stream.close();
                            } catch (IOException e) {
                                ErrorHandler.handle(getActivity().getFragmentManager(), e);
                            }
                        }

                        // Fixes the button at 222 by 125 px; the cast assumes its parent is a
                        // LinearLayout.
                        LinearLayout.LayoutParams params;
                        params = (LinearLayout.LayoutParams) btAssinaturaCliente.getLayoutParams();
                        params.width = PIC_ASSINATURA_WIDTH;
                        params.height = PIC_ASSINATURA_HEIGHT;
                        btAssinaturaCliente.setLayoutParams(params);
                        // The activity receives the new signature only after the server confirms
                        // the save.
                        resumoListener.setAssinatura(evidenciaAssinatura);
                    } else {
                        ErrorHandler.handle(getFragmentManager(), new ServiceException(manterEvidenciaCheckinResposta.getResposta()));
                    }
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
            } else {
                // A successful task with no body is reported as an error.
                ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
            }
        }
    }

    /**
     * Método retorna o código de parte veículo
     *
     * @param tiposVeiculos - lista de tipo de veículo
     * @param tipoVeiculo   - tipo da peça
     * @return - código da parte veículo retornado
     */
    public static int getCodigoParteVeiculo(List<TipoVeiculo> tiposVeiculos, int tipoVeiculo) {
        // Linear scan returning for the first type whose code matches. Example: types with codes
        // [3, 9] and tipoVeiculo 9 return the first part code of the second type's first view; an
        // empty list or no match gives -1.
        for (TipoVeiculo to : tiposVeiculos) {
            if (to.getCodigoTipoVeiculo() == tipoVeiculo) {
                return to.getVisoesVeiculo()
                        .get(0)
                        .getPartesVeiculo()
                        .get(0)
                        .getCodigoParteVeiculo();
            }
        }

        return -1;
    }

    /**
     * Interface que contextualiza os métodos que deverão ser tratados pela implementação da Activity.
     */
    public interface ResumoListener {

        /**
         * Contract the host activity must fulfil; onCreate casts the activity to this interface
         * and passes it to ResumoAdapter.
         */
        void callEnviarCheckin();

        List<CamposChave> getListaObservacoes(Evidencia item);

        String getDescricaoParteChecklist(Evidencia item);

        List<TipoVeiculo> getTiposVeiculo();

        /**
         * Receives the current signature evidence after grid edits and after a confirmed upload;
         * it can be null when no evidence was classified as the signature.
         */
        void setAssinatura(Evidencia evidencia);
    }
}
