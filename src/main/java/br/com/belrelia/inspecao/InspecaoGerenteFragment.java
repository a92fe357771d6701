/*
 * Lists the categories supplied by the host activity in an expandable list and keeps a summary of
 * the checked ones with their money total. onCreate takes the categories and the plan from the
 * activity. onCreateView adds a leading placeholder item to each category and builds both
 * adapters. atualizaListaResumo then refills the summary. The summary list is static and holds the
 * same category objects, so InspecaoGerenteContratoFragment reads and changes them through
 * getListaItensCategoriaResumo.
 */
package br.com.belrelia.inspecao;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.util.TextFormatter;

public class InspecaoGerenteFragment extends Fragment
{

    private List<InspecaoCategoria> listaItensCategorias;
    /**
     * Static and replaced by a fresh list at each onCreateView; the summary adapter keeps that
     * reference, so afterwards the list is only refilled in place.
     */
    private static List<InspecaoCategoria> listaItensCategoriasResumo;

    private TextView tvTotalItensResumo;
    private TextView tvItensResumoEmpty;

    private double somaItensChecadosCategoria;
    private double somaTempoItensChecadosCategoria;

    private PlanoManutencao planoManutencao;

    private InspecaoItensInspecaoAdapter inspecaoItensInspecaoAdapter;
    private InspecaoGerenteResumoAdapter inspecaoGerenteResumoAdapter;

    private LinearLayout llItensGerenteEmpty;
    private static Context context;
    private View rootView;

    public interface InspecaoGerenteFragmentListener
    {
        public PlanoManutencao getPlanoManutencao();

        public List<InspecaoCategoria> getListaItensCategoria();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        listaItensCategorias = ((InspecaoGerenteFragmentListener)getActivity()).getListaItensCategoria();

        planoManutencao = ((InspecaoGerenteFragmentListener)getActivity()).getPlanoManutencao();

        context = getActivity();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the static context only while it still points at this fragment's activity, so a
        // value set by a newer instance is not wiped.
        if (context == getActivity()) {
            context = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.inspecao_itens_gerente_fragment, container, false);

        ExpandableListView elvItens = (ExpandableListView)rootView.findViewById(R.id.elv_itens_gerente_inspecao);

        // Insert an empty item at the start of each non-empty category
        for (int i = 0; i < listaItensCategorias.size(); i++) {
            // A category that still starts with the placeholder (idServico 0) of an earlier view,
            // such as one left by the contract screen, gets no second one.
            if (!listaItensCategorias.get(i).getItensInspecaoCategoria().isEmpty()
                && listaItensCategorias.get(i).getItensInspecaoCategoria().get(0).getIdServico() != 0) {
                listaItensCategorias.get(i).getItensInspecaoCategoria().add(0, new InspecaoItem());
            }
        }

        elvItens.setAdapter(inspecaoItensInspecaoAdapter =
            new InspecaoItensInspecaoAdapter(listaItensCategorias, this, planoManutencao));

        ListView lvResumo = (ListView)rootView.findViewById(R.id.lv_itens_resumo_plano_manutencao);

        llItensGerenteEmpty = (LinearLayout)rootView.findViewById(R.id.ll_itens_gerente_empty);
        tvItensResumoEmpty = (TextView)rootView.findViewById(R.id.tv_itens_resumo_empty);
        tvTotalItensResumo = (TextView)rootView.findViewById(R.id.tv_total_itens_resumo);

        listaItensCategoriasResumo = new ArrayList<InspecaoCategoria>();

        lvResumo.setAdapter(inspecaoGerenteResumoAdapter =
            new InspecaoGerenteResumoAdapter(listaItensCategoriasResumo, context));

        atualizaListaResumo();

        return rootView;
    }

    public void atualizaListaResumo()
    {
        // Starts from all categories and keeps only the checked ones below; clear and addAll
        // preserve the list object that the adapter holds.
        listaItensCategoriasResumo.clear();
        listaItensCategoriasResumo.addAll(listaItensCategorias);

        somaItensChecadosCategoria = 0;
        somaTempoItensChecadosCategoria = 0;

        List<InspecaoCategoria> listaAtualizada = new ArrayList<InspecaoCategoria>();

        for (int i = 0; i < listaItensCategoriasResumo.size(); i++) {

            InspecaoCategoria c = listaItensCategoriasResumo.get(i);

            // Only checked items of checked categories add to the total; for example, a checked
            // category with a checked item of 100 plus 20 in parts gives 120, while a checked item
            // under an unchecked category adds nothing.
            if (c.isChecado()) {

                listaAtualizada.add(c);

                for (InspecaoItem p : c.getItensInspecaoCategoria()) {
                    if (p.isChecado()) {
                        somaItensChecadosCategoria += p.getValorUnitario() + p.getValorPecas();
                        somaTempoItensChecadosCategoria += p.getTempoUnitario();
                    }
                }
            }


            // Set on each pass, so the last pass leaves the full sum; with no categories the loop
            // never runs and the text keeps its previous value.
            tvTotalItensResumo.setText(TextFormatter.formatCurrency(somaItensChecadosCategoria));
        }

        listaItensCategoriasResumo.clear();
        listaItensCategoriasResumo.addAll(listaAtualizada);

        // The empty panel depends on all categories, while the summary empty text depends only on
        // the checked ones.
        if (listaItensCategorias.isEmpty()) {
            llItensGerenteEmpty.setVisibility(View.VISIBLE);
        }
        else {
            llItensGerenteEmpty.setVisibility(View.GONE);
        }

        if (listaItensCategoriasResumo.isEmpty()) {
            tvItensResumoEmpty.setVisibility(View.VISIBLE);
        }
        else {
            tvItensResumoEmpty.setVisibility(View.GONE);
        }

        inspecaoGerenteResumoAdapter.notifyDataSetChanged();
    }

    /**
     * Null until the first onCreateView of this fragment assigns it.
     */
    public static List<InspecaoCategoria> getListaItensCategoriaResumo()
    {
        return listaItensCategoriasResumo;
    }
}
