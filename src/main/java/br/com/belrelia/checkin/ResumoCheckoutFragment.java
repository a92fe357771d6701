/*
 * Shows a check-in's checkout summary: a grid of the vehicle evidences, plus two image buttons for
 * the client's and the consultant's signatures. onCreate takes the evidence list and vehicle types
 * from the host activity and reads the stored login reply. onCreateView splits the evidences into
 * grid items and signature records, fills the buttons, and calls gerenciaEvidenciaAssinatura,
 * which finds the signature vehicle parts and wires the buttons. A signature dialog saves the
 * drawing as a JPEG on external storage and posts it with PostTask; onTaskFinished then reloads
 * that file into the button. Tapping a grid item opens ManutencaoEvidenciaActivity, and
 * onActivityResult applies the edit or removal to evidencias and rebuilds the grid.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.UiUtilities;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPostTaskListener so that it can receive the reply of each signature PostTask it
 * starts. The host activity must implement ResumoFragment.ResumoListener and
 * EvidenciasFragment.EvidenciasListener, and buildPopupObservacoes also casts it to
 * CheckinActivity.
 */
public class ResumoCheckoutFragment extends Fragment implements OnPostTaskListener {
    /**
     * Pixel size given to a signature button after the server accepts a signature; also passed to
     * ImageLoader, with the height argument before the width.
     */
    private static final int PIC_ASSINATURA_WIDTH = 222;
    private static final int PIC_ASSINATURA_HEIGHT = 125;
    /**
     * Request code for ManutencaoEvidenciaActivity; onActivityResult ignores any other code.
     */
    private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
    private static final String SALVAR_EVIDENCIA_MSG = "Salvando Evidência...";
    /**
     * Intent extra key for the Agenda parcelable; when it is present and isImportado() is true,
     * onActivityResult refuses edits and removals.
     */
    private static final String EXTRA_AGENDA = "agenda";
    private LinxDmsMobileApp ldmApp;
    /**
     * List returned by listener.getEvidencias(); onActivityResult updates its entries and removes
     * from it in place, addressing them by index.
     */
    private List<Evidencia> evidencias;
    /**
     * Evidences shown in the grid; the grid click handler reads this field at click time, so it
     * always sees the list onUpdateGrid last built.
     */
    private List<Evidencia> evidenciasAux;
    private GridView gvResumoCheckout;
    private ImageButton btAssinaturaCliente;
    private ImageButton btAssinaturaConsultor;
    private ResumoFragment.ResumoListener resumoListener;
    private TextView tvObservacoes;
    private ImageLoader imageLoader;
    /**
     * True when the consultant button was the last signature button tapped; onTaskFinished uses it
     * to choose which button and evidence to refresh.
     */
    private boolean consultor = false;
    /**
     * Sequence of the evidence last opened from the grid.
     */
    private int sequenciaEvidencia;
    /**
     * Set once the client signature dialog has created its file; onCreateView only picks up a
     * client signature evidence while this is true, so a new fragment instance starts without one.
     */
    private boolean assinatura = false;
    /**
     * Same as assinatura, but for the consultant signature dialog.
     */
    private boolean assinaturaConsultor = false;
    /**
     * Vehicle types with code 25 (client signature) and 10 (consultant signature), and the first
     * part of each one's first view; in demo mode the parts are fixed objects instead.
     */
    private TipoVeiculo tipoAssinatura;
    private ParteVeiculo parteAssinatura;
    private TipoVeiculo tipoAssinaturaCon;
    private ParteVeiculo parteAssinaturaCon;
    private List<TipoVeiculo> tiposVeiculo;
    private EvidenciasFragment.EvidenciasListener listener;
    /**
     * Current signature evidences; a null one, or one with no photo path, makes the next save go
     * out as INCLUIR instead of ALTERAR.
     */
    private Evidencia evidenciaAssinaturaCliente;
    private Evidencia evidenciaAssinaturaConsultor;
    private RespostaLogin respostaLogin;
    private PostTask manterEvidenciaTask;
    /**
     * Holds this fragment so the anonymous dialog listeners can hand it to PostTask; inside those
     * listeners, this would refer to the anonymous class.
     */
    private OnPostTaskListener onPostTaskListener;
    /**
     * Recreated each time the observations dialog opens, and read by that dialog's Confirmar
     * button.
     */
    private EditText etObservacoesCheckout;
    /**
     * Stays null when the activity's intent has no extras, in which case onActivityResult applies
     * changes without the imported check.
     */
    private Agenda agenda;


    private ChecklistFragment.ChecklistListener checklistListener;

    /**
     * Both activity casts fail with ClassCastException if the host lacks either listener
     * interface. If the stored login data is not valid JSON, the error is shown and respostaLogin
     * stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumoListener = (ResumoFragment.ResumoListener) getActivity();
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            this.agenda = b.getParcelable(EXTRA_AGENDA);
        }
        this.onPostTaskListener = this;
        this.imageLoader = new ImageLoader(getActivity());
        this.ldmApp = (LinxDmsMobileApp) getActivity().getApplication();
        ValidadeOperacao validadeLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        // Created here so that onCreateView can clear and refill it each time the view is rebuilt.
        evidenciasAux = new ArrayList<Evidencia>();
        listener = (EvidenciasFragment.EvidenciasListener) this.getActivity();
        evidencias = listener.getEvidencias();
        tiposVeiculo = listener.getTiposVeiculos();
        try {
            respostaLogin = new RespostaLogin(validadeLogin.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }

    }

    /**
     * Steps run in order: find the views, wire the observations label and the grid, classify the
     * evidences, show the signatures, and set the adapter. gerenciaEvidenciaAssinatura runs last
     * because it sets listeners on the two buttons found here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkout_resumo_fragment, container, false);
        btAssinaturaCliente = (ImageButton) view.findViewById(R.id.bt_checkout_assinatura_cliente);
        btAssinaturaConsultor = (ImageButton) view.findViewById(R.id.bt_checkout_assinatura_consultor);
        tvObservacoes = (TextView) view.findViewById(R.id.tv_observacoes_inclusao);
        tvObservacoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildPopupObservacoes();
            }
        });

        gvResumoCheckout = (GridView) view.findViewById(R.id.gvResumoCheckout);
        gvResumoCheckout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid is backed by evidenciasAux; the position sent along is the evidence's
                // index in evidencias, which onActivityResult changes or removes.
                Evidencia evidencia = evidenciasAux.get(position);


                // Copies the tapped evidence into an ALTERAR multipart for the maintenance screen;
                // the vehicle type code is fixed at 1 and the OS number at 0.
                EvidenciaMultipart em = new EvidenciaMultipart();
                em.setCodigoCheckin(listener.getCodigoCheckin());
                em.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                em.setCodigoParteVeiculo(evidencia.getCodigoParteVeiculo());
                em.setCodigoTipoVeiculo(1);
                em.setDescricaoParteVeiculo(evidencia.getDescricaoParteVeiculo());
                em.setPosition(evidencias.indexOf(evidencia));
                em.setMode(ModoOperacao.ALTERAR);
                em.setObservacao(evidencia.getObservacao());
                em.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
                em.setImageName(evidencia.getCaminhoFoto());
                em.setNroOS(0);
                // The request is started from the fragment, so its result arrives in this
                // fragment's onActivityResult.
                sequenciaEvidencia = evidencia.getSequenciaEvidencia();

                Intent i = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
                i.putExtra("evidencia_multipart", em);
                startActivityForResult(i, MANUTENCAO_EVIDENCIA_REQUEST);
            }
        });
        // Separates the signature evidences from the ones shown in the grid
        evidenciasAux.clear();
        for (Evidencia e : evidencias) {

            // An evidence with a part description is always a grid item.
            if (e.getDescricaoParteVeiculo() != null) {
                evidenciasAux.add(e);
            } else {
                // With no description, the evidence goes to the grid when its observation has more
                // than 8 characters and the first 8, upper-cased, are not ASSINATU. For example,
                // "Risco na porta" starts with "RISCO NA" and is shown, while "Assinatura" or a
                // 5-character "Farol" falls through.
                if (e.getObservacao().length() > 8
                        && !e.getObservacao().toUpperCase(Locale.US)
                        .substring(0, 8).equals("ASSINATU")) {

                    evidenciasAux.add(e);
                } else {
                    // In demo mode, an evidence that has a photo path is shown in the grid even if
                    // its observation looks like a signature.
                    if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())
                            && e.getCaminhoFoto() != null) {
                        evidenciasAux.add(e);
                    } else {
                        // An observation of 10 characters or more that is not "ASSINATURACON"
                        // (compared case-insensitively) is taken as the client signature. Anything
                        // else, "AssinaturaCon" included, is taken as the consultant signature.
                        // Each one is kept only if this fragment's dialog has already set the
                        // matching flag.
                        if (e.getObservacao().length() >= 10
                                && !e.getObservacao().toUpperCase(Locale.US)
                                .equals("ASSINATURACON")) {
                            if (assinatura) {
                                evidenciaAssinaturaCliente = e;
                            }
                        } else {
                            if (assinaturaConsultor) {
                                evidenciaAssinaturaConsultor = e;
                            }
                        }
                    }
                }
            }
        }
        // With a non-zero part code, the saved signature is loaded into the button at 125 by 222.
        // In demo mode only images with isCamera false are loaded here, and a camera signature
        // leaves the button as laid out. A zero part code, or no signature, shows the click
        // placeholder on white.
        if (evidenciaAssinaturaCliente != null) {
            if (evidenciaAssinaturaCliente.getCodigoParteVeiculo() != 0) {
                // A fresh ImageLoader replaces the one from onCreate before loading;
                // onTaskFinished then uses this newest instance.
                imageLoader = new ImageLoader(getActivity());
                if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                    if (!evidenciaAssinaturaCliente.isCamera()) {
                        imageLoader.loadImageDrawable(evidenciaAssinaturaCliente.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
                    }
                } else {
                    imageLoader.loadImageDrawable(evidenciaAssinaturaCliente.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
                }
            } else {
                btAssinaturaCliente.setImageResource(R.drawable.click);
                btAssinaturaCliente.setBackgroundColor(Color.WHITE);
            }
        } else {
            btAssinaturaCliente.setImageResource(R.drawable.click);
            btAssinaturaCliente.setBackgroundColor(Color.WHITE);
        }
        // Same rules as the client button, applied to the consultant signature.
        if (evidenciaAssinaturaConsultor != null) {
            if (evidenciaAssinaturaConsultor.getCodigoParteVeiculo() != 0) {
                imageLoader = new ImageLoader(getActivity());
                if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                    if (!evidenciaAssinaturaConsultor.isCamera()) {
                        imageLoader.loadImageDrawable(evidenciaAssinaturaConsultor.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor, getActivity());
                    }
                } else {
                    imageLoader.loadImageDrawable(evidenciaAssinaturaConsultor.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor, getActivity());
                }
            } else {
                btAssinaturaConsultor.setImageResource(R.drawable.click);
                btAssinaturaConsultor.setBackgroundColor(Color.WHITE);
            }
        } else {
            btAssinaturaConsultor.setImageResource(R.drawable.click);
            btAssinaturaConsultor.setBackgroundColor(Color.WHITE);
        }
        // Grid positions in the click handler index evidenciasAux, the list passed to this
        // adapter.
        gvResumoCheckout.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux, resumoListener));
        // Fetched again after the classification, so later edits work on the list getEvidencias
        // returns at this point.
        evidencias = listener.getEvidencias();
        gerenciaEvidenciaAssinatura();

        return view;
    }

    /**
     * Opens a near-full-screen dialog with a DrawView inside signImageParent. Limpar clears the
     * drawing and Fechar discards it. Gravar Assinatura writes the drawing to a JPEG, replaces
     * evidenciaAssinaturaCliente with a new signature evidence and posts it, and the reply is
     * handled in onTaskFinished.
     */
    public void buildPopupAssinatura() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final DrawView myDrawView = new DrawView(getActivity());
        View promptsView = li.inflate(R.layout.assinatura, null);
        Button limpar = (Button) promptsView.findViewById(R.id.btLimpar);
        LinearLayout llSign = (LinearLayout) promptsView.findViewById(R.id.ll_wrap_sign);
        final LinearLayout ll = (LinearLayout) promptsView.findViewById(R.id.signImageParent);

        ll.addView(myDrawView);

        // Width is screen width minus 48 px; a height of 0 with weight 100 lets the wrapper take
        // the space left in its parent LinearLayout.
        llSign.setLayoutParams(new LinearLayout.LayoutParams(UiUtilities.getScreenWidth(getActivity()) - 48, 0, 100F));

        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDrawView.clear();
            }
        });

        AlertDialog.Builder p = new AlertDialog.Builder(getActivity());
        p.setTitle("Assinatura do Cliente");
        p.setView(promptsView);
        p.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        p.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is <external storage>/linx-dms-mobile/assinatura<codigoCheckin>.jpg;
                // for check-in 123 that is assinatura123.jpg. Each save for the same check-in
                // overwrites the earlier file.
                File sdCard = Environment.getExternalStorageDirectory();
                File fileAssinatura = new File(sdCard, "linx-dms-mobile/" + "assinatura"
                        + listener.getCodigoCheckin() + ".jpg");
                Uri imageUri = Uri.fromFile(fileAssinatura);
                // An existing file is deleted and recreated. The flag is set only when
                // createNewFile returns without an IOException; an IOException here is only
                // logged, and the code goes on to open the stream.
                try {
                    if (fileAssinatura.exists()) {
                        fileAssinatura.delete();
                        fileAssinatura.createNewFile();
                        assinatura = true;

                    } else {
                        fileAssinatura.createNewFile();
                        assinatura = true;
                    }
                } catch (IOException e) {
                    Log.e("ERRO", e.getMessage());
                }
                // The drawing cache of the parent layout becomes the image. Bitmap.createBitmap
                // copies it, so the button keeps its own bitmap after the cache changes.
                ll.setDrawingCacheEnabled(true);
                ll.setBackgroundColor(Color.WHITE);
                Bitmap bitmap = Bitmap.createBitmap(ll.getDrawingCache(true));
                FileOutputStream fos = null;
                try {
                    // If the stream cannot be opened, the click returns: nothing is posted, and
                    // the button and evidence field stay as they were.
                    fos = new FileOutputStream(fileAssinatura);
                } catch (FileNotFoundException e) {
                    Log.e("ERRO:", e.toString());
                    return;
                }
                // Writes at JPEG quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("ERRO:", e.toString());
                }
                // The client signature is marked by observation "Assinatura", sequence 100 and
                // isCamera true. Its part comes from parteAssinatura, which
                // gerenciaEvidenciaAssinatura sets before this button can be tapped.
                Evidencia evidenciaAssinatura = new Evidencia();
                evidenciaAssinatura.setCaminhoFoto("assinatura"
                        + listener.getCodigoCheckin() + ".jpg");
                evidenciaAssinatura.setCodigoParteVeiculo(parteAssinatura
                        .getCodigoParteVeiculo());
                evidenciaAssinatura.setDescricaoParteVeiculo(parteAssinatura
                        .getDescricaoParteVeiculo());
                evidenciaAssinatura.setObservacao("Assinatura");
                evidenciaAssinatura.setSequenciaEvidencia(100);
                evidenciaAssinatura.setCamera(true);
                EvidenciaMultipart em = new EvidenciaMultipart();
                em.setCodigoCheckin(listener.getCodigoCheckin());
                em.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                em.setCodigoTipoVeiculo(1);
                // The part code sent is looked up again among the vehicle types for code 25, which
                // gives -1 when no type has that code.
                em.setCodigoParteVeiculo(getCodigoParteVeiculo(tiposVeiculo,
                        25));
                em.setDescricaoParteVeiculo(evidenciaAssinatura
                        .getDescricaoParteVeiculo());
                em.setPosition(0);
                // The mode is decided from the previous signature, before the field is replaced on
                // the next line; swapping these two steps would make every save look like ALTERAR.
                if (evidenciaAssinaturaCliente == null || evidenciaAssinaturaCliente.getCaminhoFoto() == null) {
                    em.setMode(ModoOperacao.INCLUIR);
                } else {
                    em.setMode(ModoOperacao.ALTERAR);
                }
                evidenciaAssinaturaCliente = evidenciaAssinatura;

                em.setObservacao(evidenciaAssinatura.getObservacao());
                em.setSequenciaEvidencia(evidenciaAssinatura
                        .getSequenciaEvidencia());
                em.setImageName("assinatura"
                        + listener.getCodigoCheckin() + ".jpg");

                // Points at the file just written.
                em.setImageUri(imageUri);
                // The result reaches onTaskFinished through onPostTaskListener, which is this
                // fragment.
                manterEvidenciaTask = new PostTask(getActivity(), onPostTaskListener, em,
                        Service.Operation.MANTER_EVIDENCIA_CHECKIN, SALVAR_EVIDENCIA_MSG);
                manterEvidenciaTask.execute();
                // The button shows the captured bitmap right away; once the server accepts it,
                // onTaskFinished replaces it with the file reloaded at the fixed size.
                btAssinaturaCliente.setImageBitmap(bitmap);
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        AlertDialog alert = p.create();
        alert.show();
        // Resized after show() so the size applies to the dialog's window: screen width and height
        // minus 16 px each.
        alert.getWindow().setLayout(UiUtilities.getScreenWidth(getActivity()) - 16, UiUtilities.getScreenHeight(getActivity()) - 16);
    }

    /**
     * Same flow as buildPopupAssinatura, but the file is assinaturaCon<codigoCheckin>.jpg, the
     * observation is "AssinaturaCon", the sequence is 99 and the type code is 10. The consultant
     * evidence and button are updated.
     */
    public void buildPopupAssinaturaConsultor() {

        LayoutInflater li = LayoutInflater.from(getActivity());
        final DrawView myDrawView = new DrawView(getActivity());
        View promptsView = li.inflate(R.layout.assinatura, null);
        Button limpar = (Button) promptsView.findViewById(R.id.btLimpar);
        LinearLayout llSign = (LinearLayout) promptsView.findViewById(R.id.ll_wrap_sign);
        final LinearLayout ll = (LinearLayout) promptsView.findViewById(R.id.signImageParent);

        ll.addView(myDrawView);

        llSign.setLayoutParams(new LinearLayout.LayoutParams(UiUtilities.getScreenWidth(getActivity()) - 48, 0, 100F));

        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDrawView.clear();
            }
        });

        AlertDialog.Builder p = new AlertDialog.Builder(getActivity());
        p.setTitle("Assinatura do Consultor");
        p.setView(promptsView);
        p.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        p.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File sdCard = Environment.getExternalStorageDirectory();
                File fileAssinatura = new File(sdCard, "linx-dms-mobile/" + "assinaturaCon"
                        + listener.getCodigoCheckin() + ".jpg");
                Uri imageUri = Uri.fromFile(fileAssinatura);
                try {
                    if (fileAssinatura.exists()) {
                        fileAssinatura.delete();
                        fileAssinatura.createNewFile();
                        assinaturaConsultor = true;
                    } else {
                        fileAssinatura.createNewFile();
                        assinaturaConsultor = true;
                    }
                } catch (IOException e) {
                    Log.e("ERRO", e.getMessage());
                }
                ll.setDrawingCacheEnabled(true);
                ll.setBackgroundColor(Color.WHITE);
                Bitmap bitmap = Bitmap.createBitmap(ll.getDrawingCache(true));
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(fileAssinatura);
                } catch (FileNotFoundException e) {
                    Log.e("ERRO:", e.toString());
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("ERRO:", e.toString());
                }
                Evidencia evidenciaAssinatura = new Evidencia();
                evidenciaAssinatura.setCaminhoFoto("assinaturaCon"
                        + listener.getCodigoCheckin() + ".jpg");
                evidenciaAssinatura.setCodigoParteVeiculo(parteAssinaturaCon
                        .getCodigoParteVeiculo());
                evidenciaAssinatura.setDescricaoParteVeiculo(parteAssinaturaCon
                        .getDescricaoParteVeiculo());
                // "AssinaturaCon" has 13 characters and upper-cases to ASSINATURACON, so both
                // onCreateView and onUpdateGrid classify it as the consultant signature.
                evidenciaAssinatura.setObservacao("AssinaturaCon");
                evidenciaAssinatura.setSequenciaEvidencia(99);
                evidenciaAssinatura.setCamera(true);
                EvidenciaMultipart em = new EvidenciaMultipart();
                em.setCodigoCheckin(listener.getCodigoCheckin());
                em.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                em.setCodigoTipoVeiculo(1);
                em.setCodigoParteVeiculo(getCodigoParteVeiculo(tiposVeiculo,
                        10));
                em.setDescricaoParteVeiculo(evidenciaAssinatura
                        .getDescricaoParteVeiculo());
                em.setPosition(0);
                // INCLUIR when there is no earlier consultant signature with a photo path,
                // otherwise ALTERAR; this is checked before the field is replaced below.
                if (evidenciaAssinaturaConsultor == null || evidenciaAssinaturaConsultor.getCaminhoFoto() == null) {
                    em.setMode(ModoOperacao.INCLUIR);
                } else {
                    em.setMode(ModoOperacao.ALTERAR);
                }
                evidenciaAssinaturaConsultor = evidenciaAssinatura;
                em.setObservacao(evidenciaAssinatura.getObservacao());
                em.setSequenciaEvidencia(evidenciaAssinatura
                        .getSequenciaEvidencia());
                em.setImageName("assinaturaCon"
                        + listener.getCodigoCheckin() + ".jpg");

                em.setImageUri(imageUri);
                manterEvidenciaTask = new PostTask(getActivity(), onPostTaskListener, em,
                        Service.Operation.MANTER_EVIDENCIA_CHECKIN, SALVAR_EVIDENCIA_MSG);
                manterEvidenciaTask.execute();
                btAssinaturaConsultor.setImageBitmap(bitmap);
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        AlertDialog alert = p.create();
        alert.show();
        alert.getWindow().setLayout(UiUtilities.getScreenWidth(getActivity()) - 16, UiUtilities.getScreenHeight(getActivity()) - 16);
    }

    /**
     * Opens an observations editor filled from the label. Confirmar copies the text to the label
     * and to CheckinActivity.setObservacaoCheckout, and Fechar leaves both unchanged.
     */
    public void buildPopupObservacoes() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.observacoes_checkout, null);
        etObservacoesCheckout = (EditText) promptsView.findViewById(R.id.et_observacoes_popup);
        etObservacoesCheckout.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when an edit leaves exactly 400 characters, so each change that lands
                // on 400 shows the warning again.
                if (s.length() == 400) {
                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Número máximo de caracteres atingido.", null);
                }

            }
        });
        // Filled from the label, so reopening the dialog starts from the last confirmed text.
        etObservacoesCheckout.setText(tvObservacoes.getText().toString());
        AlertDialog.Builder p = new AlertDialog.Builder(getActivity());
        p.setTitle("Observações");
        p.setView(promptsView);
        p.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        p.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvObservacoes.setText(etObservacoesCheckout.getText().toString());
                ((CheckinActivity) getActivity()).setObservacaoCheckout(etObservacoesCheckout.getText().toString());
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        AlertDialog alert = p.create();
        alert.show();
        alert.getWindow().setLayout(UiUtilities.getScreenWidth(getActivity()) - 16, UiUtilities.getScreenHeight(getActivity()) - 16);
    }

    /**
     * Finds the vehicle types with codes 25 and 10; if a code appears more than once, the last
     * match wins. Outside demo mode, both types must be present, each with at least one view and
     * part. Then wires the two signature buttons.
     */
    private void gerenciaEvidenciaAssinatura() {
        listener = (EvidenciasFragment.EvidenciasListener) getActivity();
        List<TipoVeiculo> tipos = listener.getTiposVeiculos();
        for (TipoVeiculo tipoVeiculo : tipos) {
            if (tipoVeiculo.getCodigoTipoVeiculo().intValue() == 25) {
                tipoAssinatura = tipoVeiculo;
            }
            if (tipoVeiculo.getCodigoTipoVeiculo().intValue() == 10) {
                tipoAssinaturaCon = tipoVeiculo;
            }
        }

        if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
            // Takes the first part of the first view as the signature part.
            parteAssinatura = (tipoAssinatura.getVisoesVeiculo().get(0)
                    .getPartesVeiculo()).get(0);
            parteAssinaturaCon = (tipoAssinaturaCon.getVisoesVeiculo().get(0)
                    .getPartesVeiculo()).get(0);
            // capitalizeFully changes the part object in place, so "ASSINATURA CLIENTE" becomes
            // "Assinatura Cliente"; running it again keeps the same text.
            parteAssinatura
                    .setDescricaoParteVeiculo(WordUtils
                            .capitalizeFully(parteAssinatura
                                    .getDescricaoParteVeiculo()));
            parteAssinaturaCon
                    .setDescricaoParteVeiculo(WordUtils
                            .capitalizeFully(parteAssinaturaCon
                                    .getDescricaoParteVeiculo()));
        } else {
            // Demo mode uses fixed part codes, 195 for the client and 185 for the consultant,
            // instead of the vehicle types.
            parteAssinaturaCon = new ParteVeiculo();
            parteAssinatura = new ParteVeiculo();
            parteAssinaturaCon.setDescricaoParteVeiculo("Assinaturacon");
            parteAssinaturaCon.setCodigoParteVeiculo(185);
            parteAssinatura.setDescricaoParteVeiculo("Assinatura");
            parteAssinatura.setCodigoParteVeiculo(195);
        }
        btAssinaturaCliente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the dialog opens, so the later server reply refreshes
                // this button.
                consultor = false;
                buildPopupAssinatura();
            }
        });
        btAssinaturaConsultor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                consultor = true;
                buildPopupAssinaturaConsultor();
            }
        });
    }

    /**
     * Rebuilds the grid from evidencias. An evidence with a part description goes to the grid. One
     * without a description, whose observation is longer than 10 characters and upper-cases to
     * ASSINATURACON, becomes the consultant signature; any other becomes the client signature. For
     * example, "AssinaturaCon" is the consultant's and "Assinatura" the client's. Unlike
     * onCreateView, evidences without a description never go to the grid here.
     */
    public void onUpdateGrid() {
        gvResumoCheckout.invalidateViews();
        // A new list instance; the grid click handler reads the field, so it indexes this list
        // from now on.
        evidenciasAux = new ArrayList<Evidencia>();
        for (Evidencia e : evidencias) {
            if (e.getDescricaoParteVeiculo() != null) {
                evidenciasAux.add(e);
            } else {

                if (e.getObservacao().length() > 10
                        && e.getObservacao().toUpperCase(Locale.US)
                        .equals("ASSINATURACON")) {
                    evidenciaAssinaturaConsultor = e;
                } else {
                    if (e.getDescricaoParteVeiculo() == null) {
                        evidenciaAssinaturaCliente = e;
                    }
                }
            }
        }
        // A new adapter is needed because the old one still holds the previous list.
        gvResumoCheckout.setAdapter(new ResumoAdapter(getActivity(), evidenciasAux, resumoListener));

    }

    /**
     * Acts only on the maintenance request with RESULT_OK. ALTERAR copies the returned fields into
     * the evidence at em.getPosition(), and EXCLUIR removes it; an imported agenda gets a warning
     * instead. Then the grid is rebuilt and both signatures are handed to resumoListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MANUTENCAO_EVIDENCIA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    EvidenciaMultipart em = (EvidenciaMultipart) data.getParcelableExtra("evidencia_multipart");
                    switch (em.getMode()) {
                        case ALTERAR:
                            if (agenda != null) {
                                if (agenda.isImportado()) {
                                    DialogHelper.showOkDialog(getFragmentManager(),
                                            "Atenção!",
                                            "Não é possível alterar evidências de um check-in já enviado.",
                                            null);
                                } else {
                                    Evidencia e = evidencias.get(em.getPosition());
                                    // An image name that contains "demo" keeps the evidence's
                                    // current photo path; the other fields are always overwritten.
                                    if (!em.getImageName().contains("demo")) {
                                        e.setCaminhoFoto(em.getImageName());
                                    }
                                    e.setCodigoParteVeiculo(em.getCodigoParteVeiculo());
                                    e.setDescricaoParteVeiculo(em.getDescricaoParteVeiculo());
                                    e.setObservacao(em.getObservacao());
                                    e.setSequenciaEvidencia(em.getSequenciaEvidencia());
                                }
                            } else {
                                Evidencia e = evidencias.get(em.getPosition());
                                if (!em.getImageName().contains("demo")) {
                                    e.setCaminhoFoto(em.getImageName());
                                }
                                e.setCodigoParteVeiculo(em.getCodigoParteVeiculo());
                                e.setDescricaoParteVeiculo(em.getDescricaoParteVeiculo());
                                e.setObservacao(em.getObservacao());
                                e.setSequenciaEvidencia(em.getSequenciaEvidencia());
                            }
                            break;
                        case EXCLUIR:
                            if (agenda != null) {
                                if (agenda.isImportado()) {
                                    DialogHelper.showOkDialog(getFragmentManager(),
                                            "Atenção!",
                                            "Não é possível remover evidências de um check-in já enviado.",
                                            null);
                                } else {
                                    // remove(int) shifts every later evidence down by one index;
                                    // positions stay valid because each grid click recomputes its
                                    // index with indexOf.
                                    evidencias.remove(em.getPosition());
                                }
                            } else {
                                evidencias.remove(em.getPosition());
                            }
                            break;
                    }
                    // Runs for every RESULT_OK reply, including a refused change, so the grid and
                    // signature fields are always rebuilt from evidencias.
                    onUpdateGrid();
                    // Called twice, client first and consultant second; either argument may be
                    // null.
                    resumoListener.setAssinatura(evidenciaAssinaturaCliente);
                    resumoListener.setAssinatura(evidenciaAssinaturaConsultor);
                }
                break;
        }
    }

    /**
     * Returns the code of the first part in the first view of the first vehicle type whose code
     * equals codigo, or -1 when no type matches or the list is empty. It keeps no state and
     * changes no fields.
     */
    public static int getCodigoParteVeiculo(List<TipoVeiculo> veiculos, int codigo) {
        for (TipoVeiculo t : veiculos) {
            if (t.getCodigoTipoVeiculo().intValue() == codigo) {
                return t.getVisoesVeiculo().get(0).getPartesVeiculo().get(0).getCodigoParteVeiculo();
            }
        }

        return -1;
    }

    /**
     * Handles the reply to a signature post. A failed task does nothing, a null reply reports "Sem
     * resposta do servidor.", and bad JSON goes to ErrorHandler. When the reply is ok, the button
     * chosen by consultor is reloaded and resized to 222 by 125.
     */
    @Override
    public void onTaskFinished(String response, Object requestObject,
                               Service.Operation operation, boolean success) {
        if (success) {
            if (response != null) {
                try {
                    ManterEvidenciaCheckinResposta r = new ManterEvidenciaCheckinResposta(
                            new JSONObject(response));
                    // consultor holds whichever signature button was tapped last, and this decides
                    // which evidence and button the reply is applied to.
                    if (!consultor) {
                        if (r.getResposta().isOk()) {

                            if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                                // In demo mode, a camera signature is read from the saved file,
                                // and any other one goes through ImageLoader.
                                if (evidenciaAssinaturaCliente.isCamera()) {
                                    // Same file the dialog wrote: <external
                                    // storage>/linx-dms-mobile/ plus the photo path, for example
                                    // assinatura123.jpg.
                                    File imgFile = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinaturaCliente.getCaminhoFoto());
                                    try {
                                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imgFile));
                                        // Decodes a reduced bitmap using the same 125 and 222
                                        // figures as the signature constants.
                                        btAssinaturaCliente.setImageBitmap(ImageUtilities.shrinkImage(bis, 125, 222));
                                        // Reached only when decoding succeeds; an exception before
                                        // it skips the close and goes to ErrorHandler.
                                        bis.close();
                                    } catch (IOException e) {
                                        ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                    }
                                } else {
                                    imageLoader.loadImageDrawable(evidenciaAssinaturaCliente.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaCliente, getActivity());
                                }
                            } else {
                                // Outside demo mode, the image is always read back from the saved
                                // file.
                                File imgFile = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinaturaCliente.getCaminhoFoto());
                                try {
                                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imgFile));
                                    btAssinaturaCliente.setImageBitmap(ImageUtilities.shrinkImage(bis, 125, 222));
                                    bis.close();
                                } catch (IOException e) {
                                    ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                }
                            }

                            // LayoutParams sizes are in pixels, so the button becomes exactly 222
                            // px wide and 125 px high, whatever the screen density.
                            ViewGroup.LayoutParams imageButtonLayoutParameters = btAssinaturaCliente.getLayoutParams();
                            imageButtonLayoutParameters.width = PIC_ASSINATURA_WIDTH;
                            imageButtonLayoutParameters.height = PIC_ASSINATURA_HEIGHT;
                            btAssinaturaCliente.setLayoutParams(imageButtonLayoutParameters);

                        }
                    } else {
                        // Same steps as the client branch, applied to the consultant evidence and
                        // button.
                        if (r.getResposta().isOk()) {
                            if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
                                if (evidenciaAssinaturaConsultor.isCamera()) {
                                    File imgFile = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinaturaConsultor.getCaminhoFoto());
                                    try {
                                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imgFile));
                                        btAssinaturaConsultor.setImageBitmap(ImageUtilities.shrinkImage(bis, 125, 222));
                                        bis.close();
                                    } catch (IOException e) {
                                        ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                    }
                                } else {
                                    imageLoader.loadImageDrawable(evidenciaAssinaturaConsultor.getCaminhoFoto(), PIC_ASSINATURA_HEIGHT, PIC_ASSINATURA_WIDTH, btAssinaturaConsultor, getActivity());
                                }
                            } else {
                                // Outside demo mode, the consultant image is always read back from
                                // assinaturaCon<codigoCheckin>.jpg.
                                File imgFile = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + evidenciaAssinaturaConsultor.getCaminhoFoto());
                                try {
                                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imgFile));
                                    btAssinaturaConsultor.setImageBitmap(ImageUtilities.shrinkImage(bis, 125, 222));
                                    bis.close();
                                } catch (IOException e) {
                                    ErrorHandler.handle(getActivity().getFragmentManager(), e);
                                }
                            }
                            // Fixes the consultant button at 222 by 125 px, matching the client
                            // button.
                            ViewGroup.LayoutParams imageButtonLayoutParameters = btAssinaturaConsultor.getLayoutParams();
                            imageButtonLayoutParameters.width = PIC_ASSINATURA_WIDTH;
                            imageButtonLayoutParameters.height = PIC_ASSINATURA_HEIGHT;
                            btAssinaturaConsultor.setLayoutParams(imageButtonLayoutParameters);
                        }
                    }

                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
            } else {
                // A successful task with a null body is reported as an error rather than ignored.
                ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
            }
        }
    }
}
