/*
 * Activity that, once created, loads the data the check-in screens need and then moves to
 * RecepcaoActivity. It first rebuilds the logged-in user's RespostaLogin from the stored result of
 * the "efetuarLogin" operation and stops there if that fails. It then starts two requests at once.
 * The first is an RxJava call through CheckinRepository whose vehicle types, service types and
 * checklist categories are written to AppPreferences as Gson JSON. The second is a PostTask for
 * the checklist items that reports to onTaskFinished. Only an OK reply to the PostTask stores its
 * response, opens RecepcaoActivity and finishes this activity; errors go to ErrorHandler.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import br.com.belrelia.LinxDMSMobile;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.CarregarCamposCheckinParametros;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoChecklistEnum;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.StatusUsuarioSerializer;
import br.linx.dmscore.util.serializers.TipoChecklistEnumSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.StatusUsuario;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.CarregarCamposCheckinHpeResposta;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CarregamentoCamposCheckinActivity extends Activity implements OnPostTaskListener {
    /**
     * Static, so it is shared by every instance and reassigned on each onCreate; here it is used
     * only to reach the database manager.
     */
    private static LinxDmsMobileApp ldmApp;
    private FragmentManager fragManager;

    private PostTask carregarCamposTask;
    private PostTask carregarCamposHpeTask;
    /**
     * Set to this activity in onCreate and passed to the PostTask, so the task's result arrives in
     * onTaskFinished.
     */
    private OnPostTaskListener listener;
    private static final String MSG_CARREGAR_CAMPOS = "Carregando campos do checkin...";
    private static final String MSG_CARREGAR_CAMPOSVW = "Carregando itens de Checklist...";


    private RespostaLogin respostaLogin;

    private CheckinRepository checkinRepository;
    CompositeDisposable compositeDisposable;
    /**
     * Converts the repository's lists to the JSON strings kept in AppPreferences; the registered
     * adapters handle Date, StatusUsuario and TipoChecklistEnum values, and lenient mode relaxes
     * JSON syntax.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(StatusUsuario.class, new StatusUsuarioSerializer())
            .registerTypeAdapter(TipoChecklistEnum.class, new TipoChecklistEnumSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setLenient()
            .create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ldmApp = (LinxDmsMobileApp)getApplication();
        fragManager = getFragmentManager();
        listener = this;


        // Built on every creation from the base URL saved in preferences, so a changed server
        // address takes effect the next time this screen opens.
        checkinRepository = new CheckinRepositoryImpl(
                new ApiLinxDMS(
                        PreferenceHelper.getBaseUrl(getApplicationContext()),
                        "/LinxDms/",
                        true
                ).createService(CheckinService.class)
        );
        // Must exist before carregarCamposCheckin adds its subscription to it, and onStop clears
        // it.
        compositeDisposable = new CompositeDisposable();

        // If the stored login cannot be parsed, respostaLogin stays null and neither request
        // starts; only the error dialog is shown.
        carregarDadosLogin();
        if (respostaLogin == null) {
            return;
        }

        // The request is scoped to the logged-in user's default empresa, revenda and bandeira.
        carregarCamposCheckin(new CarregarCamposCheckinParametros(
                respostaLogin.getEmpresaPadrao(),
                respostaLogin.getRevendaPadrao(),
                respostaLogin.getBandeiraPadrao()
        ));

        // Runs alongside the RxJava request without waiting for it; only this task's reply decides
        // when the screen moves on.
        carregarCamposCheckinVw();

    }

    @Override
    public void onStop() {
        // clear() disposes pending subscriptions so no result is delivered after stop. Unlike
        // dispose(), it leaves the container usable if the activity starts again. A finishing
        // activity keeps them: the checklist's success finishes it while the field lists may
        // still be on their way, and the next screens read those lists once stored.
        if (!isFinishing()) {
            compositeDisposable.clear();
        }
        super.onStop();
    }

    private void carregarDadosLogin(){
        // The login operation's stored dados hold the JSON of the login reply, which the
        // RespostaLogin constructor parses.
        ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {
            respostaLogin = new RespostaLogin(validadeOperacao.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    private void carregarCamposCheckin(CarregarCamposCheckinParametros parametros){
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGAR_CAMPOS);
        // The request runs on an IO thread and its result is handled on the main thread, so the
        // AppPreferences writes and error dialogs happen on the UI thread; adding the disposable
        // lets onStop cancel it.
        compositeDisposable.add(
                checkinRepository.carregarCamposCheckin(parametros)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                resposta -> {
                                    // Each list is saved separately as a JSON string for later
                                    // screens to deserialize.
                                    AppPreferences.setTipos_veiculos(gson.toJson(resposta.getTiposVeiculos()));
                                    AppPreferences.setTipos_servicos(gson.toJson(resposta.getTiposServicos()));
                                    AppPreferences.setItens_checklist_categorias(gson.toJson(resposta.getItensChecklistCategorias()));
                                },
                                e -> {
                                    // ErrorHandler takes an Exception, so any other Throwable,
                                    // such as an Error, is wrapped first.
                                    if (e instanceof Exception) ErrorHandler.handle(getFragmentManager(), (Exception) e);
                                    else ErrorHandler.handle(getFragmentManager(), new Exception(e));
                                })
        );
    }

    private void carregarCamposCheckinVw(){
        try {
            JSONObject params = new JSONObject();

            // The request body has the form {"Filial": {...}}, built from the current filial's
            // JSON.
            JSONObject filial = LinxDMSMobile.getFilial().toJsonObject();
            params.put("Filial", filial);

            // The PostTask shows MSG_CARREGAR_CAMPOSVW while it runs and reports its outcome to
            // listener under the CARREGAR_CAMPOS_CHECKINVW operation.
            carregarCamposHpeTask = new PostTask(this, listener, params.toString(), Service.Operation.CARREGAR_CAMPOS_CHECKINVW, MSG_CARREGAR_CAMPOSVW);
            carregarCamposHpeTask.execute();

        } catch (JSONException e) {
            // A failure while building the body means no request is sent.
            ErrorHandler.handle(fragManager, e);
        }
    }

    @Override
    public void onTaskFinished(String response, Object object, Service.Operation operation, boolean success) {
        // The operation is not checked because this activity starts only one PostTask; a failed
        // call or a null response does nothing here.
        if (success && response != null) {
            try {
                CarregarCamposCheckinHpeResposta carregarCamposCheckinHpeResposta = new CarregarCamposCheckinHpeResposta(new JSONObject(response));

                if(carregarCamposCheckinHpeResposta.getResposta().isOk()){
                    // The raw response text is stored, so later screens parse it again instead of
                    // receiving the parsed object.
                    PreferenceHelper.setCarregarCamposCheckinHpeResponse(CarregamentoCamposCheckinActivity.this, response);
                    startActivity(new Intent(CarregamentoCamposCheckinActivity.this, RecepcaoActivity.class));
                    // Finishing here makes the later onStop skip its clear(), so the RxJava
                    // request can still finish and store its lists.
                    finish();
                }else{
                    // On a reply that is not OK, the server's resposta is shown as a
                    // ServiceException and the user stays on this screen.
                    ErrorHandler.handle(fragManager, new ServiceException(carregarCamposCheckinHpeResposta.getResposta()));
                }
            } catch (JSONException e) {
                ErrorHandler.handle(fragManager, e);
            }
        }
    }
}
