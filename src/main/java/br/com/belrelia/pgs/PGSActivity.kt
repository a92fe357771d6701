/*
 * Shows a board of nine step views (PassoPgs inside a Flow) above a RecyclerView of vehicles, and
 * lets the user drag a vehicle's car onto another step to change its status. onCreate binds the
 * views, queues the list setup until the Flow is attached, and observes the status LiveData. A
 * successful status load labels the steps, starts observing the panel LiveData and requests the
 * panel for the current filial's empresa and revenda. While a car is dragged, the adapter calls
 * validMove, selectPgs and choose, which test the finger's x against each step's range(). A drop
 * on an allowed other step is sent to the view model's moverVeiculo, while the menu reloads
 * everything, searches the list or leaves the screen.
 */
package br.com.belrelia.pgs

import android.app.ActionBar
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Layout
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.content.Context
import androidx.constraintlayout.helper.widget.Flow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.belrelia.LinxDMSMobile
import br.com.belrelia.R
import br.com.belrelia.configuracoes.ConfiguracaoActivity
import br.linx.dmscore.model.pgs.MovimentoPgs
import br.linx.dmscore.model.pgs.PgsResponse
import br.linx.dmscore.model.pgs.StatusPgs
import br.linx.dmscore.repository.pgs.PgsRepository
import br.linx.dmscore.repositoryImp.pgs.PgsRepositoryImpl
import br.linx.dmscore.service.pgs.PgsService
import br.linx.dmscore.util.BaseActivityLifecyclweOwner
import br.linx.dmscore.util.DMSDialogHelper
import br.linx.dmscore.viewmodel.LinxFactoryViewModel
import br.linx.dmscore.views.PassoPgs
import br.linx.dmscore.views.pgs.PGSAdapter
import br.linx.dmscore.views.pgs.PgsViewModel
import br.linx.dmscore.views.pgs.StatePgs
import linx.lib.LinxDmsMobileApp
import linx.lib.model.Filial
import linx.lib.util.BandeiraActionbarUtil
import linx.lib.util.PreferenceHelper
import linx.lib.util.ui.ActionBarManager

/**
 * The base class must be a lifecycle owner, since fillStatus and fillAdapter pass this activity as
 * the owner to LiveData.observe.
 */
class PGSActivity : BaseActivityLifecyclweOwner() {

    /**
     * Flow helper around the step views; createStatus indexes its referencedIds by status id, and
     * clearScales walks all of them.
     */
    private lateinit var flow: Flow
    /**
     * Internal so the top-level fillAdapterObserver and postFlowFinishRunnable can reach the list;
     * it is bound in fillPgsViews, but its adapter exists only once the posted runnable has run.
     */
    internal lateinit var rc: RecyclerView

    private lateinit var aguardandoServicoPgs: PassoPgs
    private lateinit var servicePgs: PassoPgs
    private lateinit var outroServicoPgs: PassoPgs
    private lateinit var auditoriaPgs: PassoPgs
    private lateinit var orcamentoPgs: PassoPgs
    private lateinit var limpezaPgs: PassoPgs
    private lateinit var preEntregaPgs: PassoPgs
    private lateinit var entreguePgs: PassoPgs
    private lateinit var pecasPgs: PassoPgs
    /**
     * Used only by validMove, and listed in the same order as the range tests in selectPgs and
     * choose.
     */
    private lateinit var listPgs: List<PassoPgs>
    /**
     * Holds the dialog returned by DMSDialogHelper.showSearchPgs; it is replaced each time the
     * search item is used.
     */
    private var dialog: AlertDialog? = null
    /**
     * Lazy, so one Observer instance is reused: fillAdapter runs on every status Success, and
     * LiveData ignores a repeated observe of the same observer with the same owner rather than
     * adding a second subscription.
     */
    private val pgsObserver: Observer<StatePgs> by lazy { fillAdapterObserver(this) }

    /**
     * Read once on first use; its empresa and revenda go with every panel request and every
     * vehicle move.
     */
    val filial: Filial by lazy { LinxDMSMobile.getFilial() }
    private val baseUrl by lazy { PreferenceHelper.getBaseUrl(this@PGSActivity) }
    private val pgsService by lazy { PgsService.getInstance(this@PGSActivity, baseUrl, PreferenceHelper.isViewDemo(applicationContext)) }
    private val repository: PgsRepository by lazy { PgsRepositoryImpl(pgsService) }
    /**
     * Built on first access through the lazy chain baseUrl, then pgsService, then repository. That
     * first access is in fillStatus during onCreate, so the preference values are read then and
     * not again for this activity.
     */
    internal val viewModel by lazy { LinxFactoryViewModel(arrayOf<PgsRepository>(repository)).create(PgsViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is chosen before setContentView because a theme set after inflation does not
        // restyle views that already exist.
        setupTheme()
        setContentView(R.layout.activity_pgs)
        setupToolBar()
        // Must run before the next two calls: the posted runnable and createStatus both read flow
        // and rc, which are lateinit and throw if read unset.
        this@PGSActivity.fillPgsViews()
        // Posted rather than run now, so the adapter is created after onCreate returns, when the
        // step positions it asks for can be measured.
        this@PGSActivity.setupAdapterPostFlowFinish()
        // Observation starts last because its Success branch needs the step views bound above.
        this@PGSActivity.fillStatus()
    }

    private fun setupTheme() {
        val filial = LinxDMSMobile.getFilial()

        // Only the exact bandeira "SZK" selects the alternate style; any other value uses
        // _AppTheme.
        if (filial.bandeira == "SZK") {
            setTheme(R.style._AppThemeSuzuki)
        } else {
            setTheme(R.style._AppTheme)
        }
    }

    private fun setupToolBar() {
        val mActionBar = actionBar
        // The action bar is null when the theme has none, and then no title, up arrow or demo
        // subtitle is set.
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_SHOW_CUSTOM)
            mActionBar.title = getString(R.string.pgs_title)
            mActionBar.setDisplayHomeAsUpEnabled(true)
            BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().bandeira)
            val demo = PreferenceHelper.isViewDemo(applicationContext)
            if (demo) {
                mActionBar.subtitle = "DEMO"
            }
        }
    }

    private fun fillStatus() {
        // Status drives the screen. Loading shows the CARREGANDO_STATUS progress dialog, Error
        // closes it and shows the dialog that finishes the activity, and only Success moves on to
        // the panel.
        viewModel.statusState.observe(this, Observer { pgs ->
            when (pgs) {
                is StatePgs.Loading -> loading(viewModel.CARREGANDO_STATUS)
                is StatePgs.Error -> {
                    DMSDialogHelper.dismissProgressDialog(viewModel.CARREGANDO_STATUS)
                    error(this@PGSActivity, pgs.exception)
                }
                is StatePgs.Success -> {
                    DMSDialogHelper.dismissProgressDialog(viewModel.CARREGANDO_STATUS)
                    // Order matters: steps get their labels and move rules first, then the panel
                    // observer is registered, then the panel is requested, so every step has its
                    // rule before a vehicle can be dragged.
                    createStatus(pgs.result)
                    fillAdapter()
                    viewModel.callPgsPainel(filial.empresa, filial.revenda)
                }
            }
        })
    }

    private fun createStatus(pgsResponse: PgsResponse) {
        // Each status id is both the constant it is matched against and the index into
        // flow.referencedIds; for example, id 2 would label the view at index 2 of the Flow. Ids
        // matching none of these seven constants leave their step unlabelled.
        pgsResponse.status.forEach {
            when (it.id) {
                viewModel.PRIMEIRO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.SEGUNDO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.TERCEIRO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.QUARTO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.QUINTO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.SEXTO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
                viewModel.SETIMO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
            }
        }
        // Waiting statuses are matched only against OITAVO and NONO; any other id is skipped.
        pgsResponse.statusAguardando.forEach {
            // movement type used for the waiting statuses
            it.tipoMovimentacao = 3
            when (it.id) {
                viewModel.OITAVO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }

                viewModel.NONO -> {
                    val statusPgs = findViewById<PassoPgs>(flow.referencedIds[it.id])
                    createStatusItem(statusPgs, it)
                }
            }
        }
    }

    private fun fillAdapter() {
        // With this activity as owner, updates pause while it is stopped and the observer is
        // removed when it is destroyed.
        viewModel.pgsState.observe(this, pgsObserver)
    }

    private fun fillPgsViews() {
        flow = findViewById(R.id.flow_label)
        rc = findViewById(R.id.rc_pgs)
        aguardandoServicoPgs = findViewById(R.id.aguardando_pgs)
        servicePgs = findViewById(R.id.servico_pgs)
        outroServicoPgs = findViewById(R.id.outro_servico_pgs)
        auditoriaPgs = findViewById(R.id.auditoria_pgs)
        limpezaPgs = findViewById(R.id.limpeza_pgs)
        entreguePgs = findViewById(R.id.entregue_pgs)
        preEntregaPgs = findViewById(R.id.pre_entrega_pgs)
        pecasPgs = findViewById(R.id.pecas_pgs)
        orcamentoPgs = findViewById(R.id.orcamento_pgs)
        listPgs = listOf(
                aguardandoServicoPgs,
                servicePgs,
                outroServicoPgs,
                auditoriaPgs,
                limpezaPgs,
                preEntregaPgs,
                entreguePgs,
                pecasPgs,
                orcamentoPgs
        )
    }

    private fun setupAdapterPostFlowFinish() {
        // post queues the runnable on the view's message queue, so it runs after onCreate has
        // finished and the hierarchy is attached.
        flow.post(postFlowFinishRunnable(this))
    }

    fun toast(context: Context, saved: Boolean) {
        val msg = if (saved) {
            context.getString(R.string.status_alterado)
        } else {
            context.getString(R.string.falha_alterado)
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun error(context: Context, e: Exception) {
        // If the exception has no message, the generic unexpected-error text is used; either way
        // the text is wrapped in the tela_ser_fechada template.
        var message = e.message
        if (message == null) {
            message = context.getString(R.string.aconteceu_um_erro_inesperado)
        }
        message = context.getString(R.string.tela_ser_fechada, message)
        val title = context.getString(R.string.atencao)
        // Confirming finishes the activity, so any error ends the screen. The cast holds for each
        // call here, since both callers pass the PGSActivity.
        DMSDialogHelper.showConfirmDialogWithCallback(context, message, title) {
            (context as Activity).finish()
        }
    }

    internal fun loading(idDialog: String) {
        // The observers close this dialog with dismissProgressDialog, using the same constant they
        // passed here as idDialog.
        DMSDialogHelper.showProgressDialogNotClose(this@PGSActivity, viewModel.CARREGANDO_PGS, getString(R.string.carregando), idDialog)
    }

    /**
     * Looks up the step at the given position (1 to 9) and returns its move type. A position with
     * no step, or a step whose type createStatusItem has not yet set, yields NAO_CADASTRADO.
     */
    internal fun validMoveByStatus(originalStatus: Int): MovimentoPgs {
        val passoPgs = this.getViewByPosition(originalStatus)
        if (passoPgs != null) {
            val movimentacao = passoPgs.tipoMovimentacao
            if (movimentacao != null) {
                return movimentacao
            }
        }
        return MovimentoPgs.NAO_CADASTRADO
    }

    internal fun validMove(status: Int) {
        // Called with the dragged vehicle's status on pick-up and with 0 on drop; each step
        // decides its own mark through handleGreen.
        listPgs.forEach {
            it.handleGreen(status)
        }
    }

    /**
     * Clears every scale, then enlarges the first step whose range contains x. For example, x
     * inside servicePgs.range() leaves that step at 1.1 and all others at 1. Because the tests run
     * in order, overlapping ranges favour the earlier step.
     */
    internal fun selectPgs(x: Float) {
        clearScales()
        when {
            aguardandoServicoPgs.range().contains(x) -> {
                inflater10percent(aguardandoServicoPgs)
            }
            servicePgs.range().contains(x) -> {
                inflater10percent(servicePgs)
            }
            outroServicoPgs.range().contains(x) -> {
                inflater10percent(outroServicoPgs)
            }
            auditoriaPgs.range().contains(x) -> {
                inflater10percent(auditoriaPgs)
            }
            limpezaPgs.range().contains(x) -> {
                inflater10percent(limpezaPgs)
            }
            preEntregaPgs.range().contains(x) -> {
                inflater10percent(preEntregaPgs)
            }
            entreguePgs.range().contains(x) -> {
                inflater10percent(entreguePgs)
            }
            pecasPgs.range().contains(x) -> {
                inflater10percent(pecasPgs)
            }
            orcamentoPgs.range().contains(x) -> {
                inflater10percent(orcamentoPgs)
            }
            else -> clearScales()
        }

    }

    /**
     * Returns the target status for a drop at x, or null when x is over no step or that step's
     * move type refuses a move from status. For example, x over auditoriaPgs gives QUARTO when
     * canMove is true and null when it is false, and the caller then puts the car back.
     */
    internal fun choose(x: Float, status: Int): Int? {
        clearScales()
        return when {
            aguardandoServicoPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(aguardandoServicoPgs.tipoMovimentacao, status) -> viewModel.PRIMEIRO
                    else -> null
                }
            }
            servicePgs.range().contains(x) -> {
                when {
                    viewModel.canMove(servicePgs.tipoMovimentacao, status) -> viewModel.SEGUNDO
                    else -> null
                }
            }
            outroServicoPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(outroServicoPgs.tipoMovimentacao, status) -> viewModel.TERCEIRO
                    else -> null
                }
            }
            auditoriaPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(auditoriaPgs.tipoMovimentacao, status) -> viewModel.QUARTO
                    else -> null
                }
            }
            limpezaPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(limpezaPgs.tipoMovimentacao, status) -> viewModel.QUINTO
                    else -> null
                }
            }
            preEntregaPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(preEntregaPgs.tipoMovimentacao, status) -> viewModel.SEXTO
                    else -> null
                }
            }
            entreguePgs.range().contains(x) -> {
                when {
                    viewModel.canMove(entreguePgs.tipoMovimentacao, status) -> viewModel.SETIMO
                    else -> null
                }
            }
            pecasPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(pecasPgs.tipoMovimentacao, status) -> viewModel.OITAVO
                    else -> null
                }
            }
            orcamentoPgs.range().contains(x) -> {
                when {
                    viewModel.canMove(orcamentoPgs.tipoMovimentacao, status) -> viewModel.NONO
                    else -> null
                }
            }
            else -> null
        }

    }

    /**
     * Scales by 10% on both axes around the view's pivot, which is its centre unless changed.
     */
    private fun inflater10percent(pgs: PassoPgs) {
        pgs.scaleX = 1.1f
        pgs.scaleY = 1.1f
    }

    private fun clearScales() {
        // Walks the Flow's referenced ids rather than listPgs, so every view the Flow holds is
        // reset to normal size.
        flow.referencedIds.forEach {
            findViewById<View>(it).apply {
                scaleX = 1f
                scaleY = 1f
            }
        }
    }

    /**
     * Passes the pair through unchanged, and throws as getCoordenadasCurrent does when the
     * position has no step.
     */
    internal fun getCurrentPositionCar(position: Int): Pair<PassoPgs, Int> {
        return getCoordenadasCurrent(position).let {
            Pair(it.first, it.second)
        }
    }

    /**
     * TextView.getLayout is null until the text is laid out, so the adapter's colunaDescricao
     * falls back to a width of 0. The x value is relative to the label's parent.
     */
    internal fun getPositionDescription(): Pair<Layout, Float> {
        val tv = findViewById<TextView>(R.id.descricao_label)
        return Pair(tv.layout, tv.x)
    }

    private fun getCoordenadasCurrent(position: Int): Pair<PassoPgs, Int> {
        getViewByPosition(position)?.apply {
            val tempInt = IntArray(2)
            this.getLocationOnScreen(tempInt)
            // Centre of the step in screen coordinates: the left edge from getLocationOnScreen
            // plus half the width. For example, left 200 px and width 120 px give 260.
            return Pair(this, (tempInt[0]) + (this.width / 2))
        }
        // Reached only for positions outside 1 to 9; centroPasso catches this and returns null.
        throw Exception(getString(R.string.passopgs_nao_encontrado))
    }

    private fun getViewByPosition(position: Int): PassoPgs? {
        // Positions 1 to 9 are fixed to the nine step ids, looked up by id on each call.
        when (position) {
            1 -> return findViewById(R.id.aguardando_pgs)
            2 -> return findViewById(R.id.servico_pgs)
            3 -> return findViewById(R.id.outro_servico_pgs)
            4 -> return findViewById(R.id.auditoria_pgs)
            5 -> return findViewById(R.id.limpeza_pgs)
            6 -> return findViewById(R.id.pre_entrega_pgs)
            7 -> return findViewById(R.id.entregue_pgs)
            8 -> return findViewById(R.id.pecas_pgs)
            9 -> return findViewById(R.id.orcamento_pgs)
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pgs, menu)

        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                dialogSearchPgs()
            }

            R.id.atualizar -> {
                Toast.makeText(this, getString(R.string.atualizando), Toast.LENGTH_SHORT).show()
                // The panel is cleared and the status reloaded; the status Success then requests
                // the panel again through fillStatus.
                viewModel.clearPgs()
                viewModel.callStatusPgs()
            }
            R.id.configuracoes_actbar -> {
                ActionBarManager.config((application as LinxDmsMobileApp).configClass, this, false)
                ConfiguracaoActivity.setChamador(this.javaClass.name)
            }
            R.id.sair_actbar -> ActionBarManager.exit((application as LinxDmsMobileApp).loginClass, this)
            android.R.id.home -> finish()
        }
        // Every branch falls through to super, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun dialogSearchPgs() {
        // The cast needs the posted runnable to have set a PGSAdapter already. An empty list shows
        // a toast and opens no dialog.
        val adapter = rc.adapter as PGSAdapter
        if (adapter.totalItems == 0) {
            Toast.makeText(this, R.string.not_veiculo_encontrado, Toast.LENGTH_LONG).show()
            return
        }
        // Resetting the filter first makes the dialog's count start from the full list.
        clearSearch()
        val inflater = LayoutInflater.from(this)
        val layout = inflater.inflate(R.layout.search_pgs, null)
        dialog = DMSDialogHelper.showSearchPgs(this, layout)
        dialog?.apply {
            val totalSearch: TextView = this.findViewById(R.id.totalSearch)
            fillTotalItems(totalSearch)
            // UpdateQuerySearch gets one callback that rewrites the count text and one that resets
            // the filter.
            UpdateQuerySearch(this, rc.adapter as PGSAdapter, { v ->
                fillTotalItems(v)
            }, {
                clearSearch()
            })
        }
    }

    /**
     * An empty query serves as the reset for the adapter's filter.
     */
    private fun clearSearch() {
        (rc.adapter as PGSAdapter).filter.filter("")
    }

    private fun fillTotalItems(textView: TextView) {
        // Posted, so the text is set in a later main-thread message and reads totalFilter and
        // totalItems at that time. For example, 3 matches out of 12 vehicles fills
        // total_encontrado with "3" and "12".
        textView.post {
            textView.text = getString(
                    R.string.total_encontrado,
                    (rc.adapter as PGSAdapter).totalFilter.toString(),
                    (rc.adapter as PGSAdapter).totalItems.toString())
        }
    }
}

/**
 * Shows the status in its step and gives the step the view model's move rule, so that handleGreen
 * marks it while a vehicle that may go there is dragged.
 */
internal fun PGSActivity.createStatusItem(passoPgs: PassoPgs, status: StatusPgs) {
    passoPgs.text = status.descricao
    passoPgs.idStatus = status.id
    // Waiting statuses arrive here with code 3 set in createStatus; other statuses keep their own
    // code.
    passoPgs.tipoMovimentacao = MovimentoPgs.fromCodigo(status.tipoMovimentacao)
    // The lambda reads passoPgs.tipoMovimentacao when called, not when built, so relabelling a
    // step later changes what it accepts.
    passoPgs.aceita = { origem -> viewModel.canMove(passoPgs.tipoMovimentacao, origem) }
}

/**
 * The panel's states: a progress dialog while loading, the error dialog (which closes the screen),
 * or the vehicles in the list.
 */
internal fun fillAdapterObserver(activity: PGSActivity): Observer<StatePgs> = Observer { estado ->
    val viewModel = activity.viewModel
    // Same shape as fillStatus, but keyed by CARREGANDO_PGS and only filling the list on Success.
    when (estado) {
        is StatePgs.Loading -> activity.loading(viewModel.CARREGANDO_PGS)
        is StatePgs.Error -> {
            DMSDialogHelper.dismissProgressDialog(viewModel.CARREGANDO_PGS)
            activity.error(activity, estado.exception)
        }
        is StatePgs.Success -> {
            // The safe cast skips the update while the runnable has not yet created the adapter;
            // the runnable's last line pushes any Success already held.
            DMSDialogHelper.dismissProgressDialog(viewModel.CARREGANDO_PGS)
            (activity.rc.adapter as PGSAdapter?)?.setVeiculos(estado.result.veiculos)
        }
    }
}

/**
 * Sets up the vehicle list once the steps are laid out: each row's car sits under the step of its
 * status; dragging it marks the steps it may go to and enlarges the one under the finger; dropping
 * it on an allowed step other than its own stores the move (then a toast and the panel reloads),
 * anywhere else puts it back.
 */
internal fun postFlowFinishRunnable(activity: PGSActivity): Runnable = Runnable {
    val rc = activity.rc
    rc.layoutManager = LinearLayoutManager(activity)
    // The adapter gets its screen geometry and drag events only through these callbacks into the
    // activity.
    rc.adapter = PGSAdapter(
            colunaDescricao = {
                val (layout, x) = activity.getPositionDescription()
                Pair(x, layout?.width ?: 0)
            },
            centroPasso = { status ->
                try {
                    // The step centre is made relative to the list. For example, a centre at 260
                    // on screen with the list's left edge at 16 gives 244. A status with no step
                    // gives null instead of throwing.
                    val lista = IntArray(2)
                    rc.getLocationOnScreen(lista)
                    activity.getCurrentPositionCar(status).second - lista[0]
                } catch (e: Exception) {
                    null
                }
            },
            aoPegar = { veiculo -> activity.validMove(veiculo.status) },
            aoArrastar = { x -> activity.selectPgs(x) },
            aoSoltar = { veiculo, x ->
                // No step has status 0, so this clears every mark.
                activity.validMove(0)
                val destino = activity.choose(x, veiculo.status)
                if (destino == null || destino == veiculo.status) {
                    // A drop on no step, on a refusing step, or on the vehicle's own step redraws
                    // the list so the car returns to its place.
                    rc.adapter?.notifyDataSetChanged()
                } else {
                    // salvo chooses between the status_alterado and falha_alterado toasts.
                    activity.viewModel.moverVeiculo(veiculo, destino, activity.filial.empresa, activity.filial.revenda) { salvo ->
                        activity.toast(activity, salvo)
                    }
                }
            })
    (activity.viewModel.pgsState.value as? StatePgs.Success)?.let { (rc.adapter as PGSAdapter).setVeiculos(it.result.veiculos) }
}
