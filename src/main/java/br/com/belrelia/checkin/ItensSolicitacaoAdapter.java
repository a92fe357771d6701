/*
 * Shows check-in request items in a list in one of two modes chosen by the constructor's list
 * argument: search results with an add button, or chosen items with package, type, quantity, total
 * and a remove button. Row buttons pass the bound item to the caller's OnItemChangeListener, which
 * makes the actual list changes. A promotions lookup goes through a repository built in the
 * constructor from the stored base URL. Its results are copied into the shared static promocoes
 * list, stored in a static field of LinxDMSMobile, and then the promotions screen opens.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checkin.ItemSolicitacao;
import linx.lib.model.checkin.TipoItem;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.ui.DialogHelper;

public class ItensSolicitacaoAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the caller's list and this adapter's rows are the same
     * data.
     */
    private List<ItemSolicitacao> itens;
    private ItemSolicitacao itemSolicitacao;
    private LayoutInflater inflater;
    /**
     * Display mode. Any value other than the two constants falls through to the default case,
     * leaving only description and unit value bound.
     */
    private int list;
    public static final int LIST_SEARCH_RESULT = 1;
    public static final int LIST_ITEM_SELECTED = 2;
    /**
     * Static, so every adapter instance shares it. The promotions click clears it before each
     * lookup, and carregarPromocao fills it.
     */
    public static ArrayList<Promocao> promocoes = new ArrayList<>();
    public static final String PROMOCOES = "promocoes";
    public static final String CARREGANDO_PROMOCOES = "Carregando promoções...";
    private OnItemChangeListener listener;
    /**
     * Holds each promotions subscription started by carregarPromocao.
     */
    CompositeDisposable compositeDisposable;
    private CheckinRepository checkinRepository;
    private Context context;

    /**
     * The promotions click casts context to ManutencaoSolicitacaoActivity, and the result dialogs
     * cast it to Activity, so those paths need the context to be such an activity.
     */
    public ItensSolicitacaoAdapter(Context context, List<ItemSolicitacao> itens, int list, OnItemChangeListener callback) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itens = itens;
        this.list = list;
        listener = callback;
        this.compositeDisposable = new CompositeDisposable();
        // One repository per adapter, aimed at the base URL read from preferences when the adapter
        // is built.
        this.checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(
                PreferenceHelper.getBaseUrl(context),
                "/LinxDms/",
                true)
                .createService(CheckinService.class));
        this.context = context;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated and looked up once; the holder travels in the view tag so
        // recycled views skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.checkin_solicitacao_child, null);
            // holder is an instance field overwritten on every call, so it only refers to the row
            // being bound in this call.
            holder = new ViewHolder();
            holder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricaoSolicitacaoItemCheckin);
            holder.tvTipo = (TextView) convertView.findViewById(R.id.tvTipoSolicitacaoItemCheckin);
            holder.tvPacote = (TextView) convertView.findViewById(R.id.tvPacoteSolicitacaoItemCheckin);
            holder.tvValorUnitario = (TextView) convertView.findViewById(R.id.tvValorUnitarioSolicitacaoItemCheckin);
            holder.flQuantidade = (FrameLayout) convertView.findViewById(R.id.flQuantidade);
            holder.tvQuantidade = (TextView) convertView.findViewById(R.id.tvQuantidadeSolicitacaoItemCheckin);
            holder.btQuantidade = (Button) convertView.findViewById(R.id.btQuantidade);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotalSolicitacaoItemCheckin);
            holder.ibAction = (ImageButton) convertView.findViewById(R.id.ibActionItemSolicitacaoCheckin);
            holder.ibPromocaoButton = (ImageButton) convertView.findViewById(R.id.ibPromocoesButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's item. Recycled views get new
        // listeners at every bind, replacing those of their previous position.
        final ItemSolicitacao itemSolicitacao = (ItemSolicitacao) getItem(position);
        holder.tvDescricao.setText(itemSolicitacao.getDescricaoItem());
        holder.tvValorUnitario.setText(TextFormatter.formatCurrency(itemSolicitacao.getValorUnitario()));
        holder.ibAction.setFocusable(false);

        switch (list) {
            case LIST_SEARCH_RESULT:
                // Column weights come from the first item and apply to every row. For parts (PECA)
                // description, value and button get 50/40/10 of the row; otherwise 70/20/10. Width
                // 0 with a weight makes LinearLayout split the space by these ratios.
                if (itens.get(0).getTipoItem() == TipoItem.PECA) {
                    holder.tvDescricao.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50.0f));
                    holder.tvValorUnitario.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40.0f));
                    holder.ibAction.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f));
                } else {
                    holder.tvDescricao.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 70.0f));
                    holder.tvValorUnitario.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 20.0f));
                    holder.ibAction.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f));
                }
                // Search rows show only description, unit value and the add button.
                holder.tvTipo.setVisibility(View.GONE);
                holder.tvPacote.setVisibility(View.GONE);
                holder.flQuantidade.setVisibility(View.GONE);
                holder.tvQuantidade.setVisibility(View.GONE);
                holder.tvTotal.setVisibility(View.GONE);
                holder.btQuantidade.setVisibility(View.GONE);

                holder.ibAction.setImageResource(R.drawable.content_new);
                holder.ibPromocaoButton.setVisibility(View.GONE);
                holder.ibPromocaoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promocoes.clear();
                        // Company and dealer codes of the current filial are parsed with
                        // Integer.parseInt, which throws NumberFormatException for non-numeric
                        // codes. The agenda code comes from the host activity.
                        carregarPromocao(Integer.parseInt(LinxDMSMobile.getFilial().getCodigoEmpresa()),
                                Integer.parseInt(LinxDMSMobile.getFilial().getCodigoRevenda()),
                                ((ManutencaoSolicitacaoActivity)context).getCodigoAgenda(),
                                itemSolicitacao.getCodigoItem(), promocoes);
                    }
                });
                holder.ibAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add and remove actions check the listener for null; the quantity
                        // click below does not.
                        if (listener != null)
                            listener.onAddItem(itemSolicitacao);
                    }
                });
                break;
            case LIST_ITEM_SELECTED:
                holder.tvPacote.setText(itemSolicitacao.getCodigoPacote());
                holder.tvTipo.setText(itemSolicitacao.getTipoItem().toString());
                holder.btQuantidade.setVisibility(View.VISIBLE);
                // In this mode the quantity is shown on the button, and the plain text view is
                // hidden.
                holder.btQuantidade.setText(String.valueOf(itemSolicitacao.getQuantidadeItem()));
                holder.btQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens quantity editing through the listener; the adapter itself never
                        // changes the quantity.
                        listener.onQuantidadeClick(itemSolicitacao);
                    }
                });
                holder.tvQuantidade.setVisibility(View.GONE);
                // The total comes from the item's own getTotalItem, not from quantity times unit
                // value computed here.
                holder.tvTotal.setText(TextFormatter.formatCurrency(itemSolicitacao.getTotalItem()));
                holder.ibAction.setImageResource(R.drawable.content_remove);
                holder.ibAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onRemoveItem(itemSolicitacao);
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    private static class ViewHolder {
        public FrameLayout flQuantidade;
        public TextView tvDescricao;
        public TextView tvTipo;
        public TextView tvPacote;
        public TextView tvValorUnitario;
        public Button btQuantidade;
        public TextView tvQuantidade;
        public TextView tvTotal;
        public ImageButton ibAction;
        public ImageButton ibPromocaoButton;
    }

    private ViewHolder holder;

    /**
     * Callbacks for row actions. The adapter never edits itens itself, so the implementer must
     * change the list and refresh the adapter.
     */
    public interface OnItemChangeListener {
        void onAddItem(ItemSolicitacao itemSolicitacao);

        void onRemoveItem(ItemSolicitacao itemSolicitacao);

        void onQuantidadeClick(ItemSolicitacao itemSolicitacao);
    }

    /**
     * Loads promotions for one item into the given list, normally the static promocoes that the
     * caller cleared. A non-empty result opens PromocoesActivity, an empty one shows an alert, and
     * a failure shows an error. The progress dialog is dismissed on each of these paths.
     */
    private void carregarPromocao(int codigoEmpresa, int codigoRevenda, String codigoAgenda, String codigoItem, ArrayList<Promocao> promocao) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(CARREGANDO_PROMOCOES);
        // The request runs on the io scheduler and its callbacks on the main thread, so they can
        // touch dialogs and start activities. doOnSubscribe shows the progress dialog as soon as
        // the subscription starts.
        compositeDisposable.add(checkinRepository.carregarPromocoes(codigoEmpresa,
                codigoRevenda,
                codigoAgenda,
                codigoItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> progressDialog.show())
                .subscribe(promocoes -> {
                    // Inside this lambda, promocoes is the server's result and hides the static
                    // field of that name; promocao is the destination list.
                    try {
                        if (promocoes.size() != 0) {
                            for (int indice = 0; indice < promocoes.size(); indice++) {
                                // Each entry is rebuilt as a new Promocao, and its sequenciaDiv is
                                // converted with Integer.valueOf.
                                promocao.add(new Promocao(promocoes.get(indice).getCodPromocao(),
                                        Integer.valueOf(promocoes.get(indice).getSequenciaDiv()),
                                        promocoes.get(indice).getLocalDMS(),
                                        promocoes.get(indice).getTitulo(),
                                        promocoes.get(indice).getTipoAcao(),
                                        promocoes.get(indice).getMarca(),
                                        promocoes.get(indice).getModeloVeiculo(),
                                        promocoes.get(indice).getDataInicio(),
                                        promocoes.get(indice).getDataFim(),
                                        promocoes.get(indice).getItens()));
                            }
                        }

                        // The destination was cleared before the call, so a non-empty size here
                        // means this response had promotions.
                        if (promocao.size() != 0) {
                            progressDialog.dismiss();
                            LinxDMSMobile.promocoes = promocao;
                            Intent intent = new Intent(context, PromocoesActivity.class);
                            context.startActivity(intent);
                        } else {
                            progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                            builder.setTitle("Nenhuma promoção encontrada!");
                            builder.show();
                        }
                    } catch (NullPointerException e) {
                        progressDialog.dismiss();
                        // A NullPointerException from missing fields becomes a generic
                        // IllegalArgumentException message shown through ErrorHandler.
                        ErrorHandler.handle(((Activity) context).getFragmentManager(), new IllegalArgumentException("Um problema impediu que as promoções fossem carregadas de forma adequada."));
                    }
                }, throwable -> {
                    // Request failure: DMSErrorHandler turns the throwable into the error that
                    // ErrorHandler displays.
                    progressDialog.dismiss();
                    ErrorHandler.handle(((Activity) context).getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                    DialogHelper.dismissProgressDialog(((Activity) context).getFragmentManager());
                }, () -> {
                    // Runs on completion.
                    DialogHelper.dismissProgressDialog(((Activity) context).getFragmentManager());
                }));
    }
}
