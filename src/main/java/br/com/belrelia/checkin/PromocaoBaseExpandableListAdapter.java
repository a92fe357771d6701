/*
 * Adapts a list of promotions for an expandable list. Each group row shows the promotion title
 * under a fixed header, and its one child row shows type, brand, models and start/end dates. The
 * child's button calls initComponentes, which fetches the promotion image through the check-in
 * repository on an IO thread while a progress dialog is shown. Back on the main thread, it decodes
 * the Base64 payload into a bitmap and shows it in an alert dialog. Subscriptions go into a shared
 * CompositeDisposable, and dialogs and error reports cast the context to Activity, so the adapter
 * must be built with an Activity.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.Promocao;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

public class PromocaoBaseExpandableListAdapter extends BaseExpandableListAdapter{

    /**
     * Fixed header labels written into the row views at bind time, replacing whatever text the
     * layouts carry.
     */
    private static final String MARCA = "Marca";
    private static final String MODELOS = "Modelos";
    private static final String TIPO = "Tipo";
    private static final String DATA_INICIO = "Data de Início";
    private static final String DATA_FIM = "Data de Fim";
    private static final String DESCRICAO = "Descrição";
    private static final String CARREGANDO_IMAGEM = "Carregando imagem da promoção...";

    private final Context context;
    private LayoutInflater inflater;
    private CheckinRepository checkinRepository;
    /**
     * Package-private and shared by every image request made from this adapter.
     */
    CompositeDisposable compositeDisposable;
    private ArrayList<Promocao> promocoes = new ArrayList<>();
    /**
     * Holds the last decoded image; each response resets it to null first, so an empty or
     * undecodable response never reuses an earlier image.
     */
    private Bitmap imagemPromocao;

    public PromocaoBaseExpandableListAdapter(Context context, ArrayList<Promocao> promocoes) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.promocoes = promocoes;
        this.compositeDisposable = new CompositeDisposable();
        // The repository targets the base URL stored in preferences plus a fixed service path.
        this.checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(context), "/LinxDms/", true).createService(CheckinService.class));
    }

    @Override
    public int getGroupCount() {
        // The caller's list is kept by reference, not copied, so it must be non-null.
        return promocoes.size();
    }

    // Each promotion shows a single detail row
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return promocoes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the promotion's own item list at childPosition; with one child per group this is
        // item 0, so an empty item list throws IndexOutOfBoundsException.
        return promocoes.get(groupPosition).getItensPromocao().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only one child exists per group, so the group position serves as its id too.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // A new view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.promocao_titulo, parent, false);

        TextView title = (TextView) view.findViewById(R.id.tvTituloPromocaoGroup);
        TextView txtViewCabecalho = (TextView) view.findViewById(R.id.tvTituloPromocaoGroupCabecalho);

        txtViewCabecalho.setText(DESCRICAO);

        // The title must be non-null; toUpperCase uses the device's default locale.
        title.setText(promocoes.get(groupPosition).getTitulo().toUpperCase());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.promocao_child, parent, false);
        TextView txtViewTipoPromocaoChild = (TextView) view.findViewById(R.id.tvTipoPromocaoChild);
        TextView txtViewMarcaPromocaoChild = (TextView) view.findViewById(R.id.tvMarcaPromocaoChild);
        TextView txtViewModelosPromocaoChild = (TextView) view.findViewById(R.id.tvModeloPromocaoChild);
        TextView txtViewDataInicioPromocaoChild = (TextView) view.findViewById(R.id.tvDataDeInicioPromocaoChild);
        TextView txtViewDataFimPromocaoChild = (TextView) view.findViewById(R.id.tvDataDeFimPromocaoChild);
        TextView txtViewTipoPromocaoChildCabecalho = (TextView) view.findViewById(R.id.tvTipoPromocaoChildCabecalho) ;
        TextView txtViewMarcaPromocaoChildCabecalho = (TextView) view.findViewById(R.id.tvMarcaPromocaoChildCabecalho) ;
        TextView txtViewModelosPromocaoChildCabecalho = (TextView) view.findViewById(R.id.tvModelosPromocaoChildCabecalho) ;
        TextView txtViewDataInicioPromocaoChildCabecalho = (TextView) view.findViewById(R.id.tvDataInicioPromocaoChildCabecalho) ;
        TextView txtViewDataFimPromocaoChildCabecalho = (TextView) view.findViewById(R.id.tvDataFimPromocaoChildCabecalho) ;

        // Type, brand and models must all be non-null, or binding throws NullPointerException.
        txtViewTipoPromocaoChild.setText(promocoes.get(groupPosition).getTipoPromocao().toUpperCase());
        txtViewMarcaPromocaoChild.setText(promocoes.get(groupPosition).getMarcaVeiculo().toUpperCase());
        txtViewModelosPromocaoChild.setText(promocoes.get(groupPosition).getModelosVeiculo().toUpperCase());

        txtViewTipoPromocaoChildCabecalho.setText(TIPO);
        txtViewMarcaPromocaoChildCabecalho.setText(MARCA);
        txtViewModelosPromocaoChildCabecalho.setText(MODELOS);
        txtViewDataInicioPromocaoChildCabecalho.setText(DATA_INICIO);
        txtViewDataFimPromocaoChildCabecalho.setText(DATA_FIM);

        Date dataInicio = null;
        Date dataFim = null;

        try {
            // Dates arrive as yyyy-MM-dd; both parses share one try, so if the start date fails
            // the end date is never parsed and both keep their raw text.
            dataInicio = new SimpleDateFormat ("yyyy-MM-dd").parse(promocoes.get(groupPosition).getDataInicio());
            dataFim = new SimpleDateFormat ("yyyy-MM-dd").parse(promocoes.get(groupPosition).getDataFim());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A date that failed to parse is shown exactly as received instead of as dd/MM/yyyy.
        String dataInicioString = dataInicio != null ? new SimpleDateFormat("dd/MM/yyyy").format(dataInicio) : promocoes.get(groupPosition).getDataInicio();
        String dataFimString = dataFim != null ? new SimpleDateFormat("dd/MM/yyyy").format(dataFim) : promocoes.get(groupPosition).getDataFim();

        txtViewDataInicioPromocaoChild.setText(dataInicioString);
        txtViewDataFimPromocaoChild.setText(dataFimString);

        Button btPromocao = (Button) view.findViewById(R.id.btMostrarImagemPromocao);

        btPromocao.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {

                // The store code must be numeric, or Integer.parseInt throws NumberFormatException
                // on click; groupPosition is the one captured when this row was bound.
                initComponentes(Integer.parseInt(LinxDMSMobile.getFilial().getCodigoEmpresa()),promocoes.get(groupPosition).getCodigoPromocao(), promocoes.get(groupPosition).getSequenciaDiv(), promocoes.get(groupPosition).getMarcaVeiculo(), promocoes.get(groupPosition).getLocalDMS());
            }

        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so in a child row only the button reacts to touch.
        return false;
    }

    /**
     * Loads one promotion's image and shows it in a dialog, or shows a "not available" message
     * when the response has no usable image.
     */
    private void initComponentes(int codigoEmpresa, String codigoPromocao, int sequenciaDiv, String codigoMarca, String localDMS){

        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(CARREGANDO_IMAGEM);

        // doOnSubscribe sits downstream of subscribeOn, so it runs on the thread calling
        // subscribe, the UI thread of the click, and can show the dialog there.
        compositeDisposable.add(checkinRepository.carregarImagemPromocao(codigoEmpresa, codigoPromocao, sequenciaDiv, codigoMarca, localDMS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> progressDialog.show())
                .subscribe(
                        obterImagemPromocaoResponse -> {
                            try {
                                imagemPromocao = null;
                                if (obterImagemPromocaoResponse.getImagem() != null) {
                                    // Flag 0 is Base64.DEFAULT; decodeByteArray returns null for
                                    // bytes that are not an image, which leads to the "not
                                    // available" branch.
                                    byte[] bitmap = Base64.decode(obterImagemPromocaoResponse.getImagem(), 0);
                                    imagemPromocao = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                                }

                                // Dismissed before any dialog is built so the progress spinner
                                // never sits over the result.
                                progressDialog.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);

                                LayoutInflater inflater = LayoutInflater.from((Activity) context);
                                // Inflated with no parent because the dialog supplies its own
                                // container.
                                View layout = inflater.inflate(R.layout.imagem_promocao, null);

                                ImageView imgDialog = (ImageView) layout.findViewById(R.id.imagem_dialog);

                                if (imagemPromocao == null) {
                                    builder.setMessage("Imagem não disponível!");
                                    AlertDialog alertDialog = builder.show();
                                    // The message TextView exists only after show(), so centering
                                    // happens after the dialog is displayed.
                                    TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                                    messageText.setGravity(Gravity.CENTER);
                                }
                                else {
                                    imgDialog.setImageBitmap(imagemPromocao);

                                    builder.setView(layout);

                                    builder.show();

                                }

                            } catch (NullPointerException ex) {
                                // Any NullPointerException in building the dialog is reported as
                                // one generic message instead of crashing the app.
                                ErrorHandler.handle(((Activity) context).getFragmentManager(), new IllegalArgumentException("Um problema impediu que a imagem da promoção fosse carregada de forma adequada."));
                            }
                        },
                        throwable -> {
                            // On failure the local progress dialog is closed, the error is mapped
                            // and shown, and any progress dialog held by DialogHelper in the
                            // fragment manager is dismissed too.
                            progressDialog.dismiss();
                            ErrorHandler.handle(((Activity) context).getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                            DialogHelper.dismissProgressDialog(((Activity) context).getFragmentManager());
                        }
                ));
    }

}
