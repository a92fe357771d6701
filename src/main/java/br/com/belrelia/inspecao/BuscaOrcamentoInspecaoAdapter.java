/*
 * Backs a list of inspection plans, each row showing the client name, vehicle model, owner, start
 * and end dates and a status. A plan with a non-empty end date counts as finished: the row shows
 * the FINALIZADO label instead of the edit button, and the plan cannot be deleted. Tapping the
 * row, the button or the label opens InspecaoOrcamentoActivity with the plan. A long press asks to
 * delete an unfinished plan through InspecaoManutencaoDAO and, on success, calls
 * BuscaClienteInspecaoActivity.limpaListaClientes(). The row list can be replaced or appended to
 * between binds, while totalRegistros is only stored and read back.
 */
package br.com.belrelia.inspecao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.model.inspecao.PlanoManutencao;

import org.json.JSONArray;
import org.json.JSONException;

public class BuscaOrcamentoInspecaoAdapter extends BaseAdapter
{
	/**
	 * Kept only for callers through its getter and setter; no method here reads it.
	 */
	private int totalRegistros;
	public LayoutInflater inflater;
	private List<PlanoManutencao> orcamentos;
	/**
	 * Starts the row activities; it equals activity unless the two-argument constructor supplies
	 * another context.
	 */
	private Context context;
	private Activity activity;
	private LinxDmsMobileApp ldmApp;
	/**
	 * Used during each row bind to turn the plan's model code into a readable model description.
	 */
	private TabelasAuxiliaresDao manutencaoDao;
	private InspecaoManutencaoDAO inspecaoManutencaoDao;

	private static final CharSequence ORCAMENTO_FINALIZADO = "FINALIZADO";

	/**
	 * Every other constructor chains here, so the list always starts as a non-null empty
	 * ArrayList.
	 */
	public BuscaOrcamentoInspecaoAdapter(Activity activity)
	{
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		orcamentos = new ArrayList<PlanoManutencao>();
		totalRegistros = 0;
		this.activity = activity;
		this.context = activity;
		ldmApp = (LinxDmsMobileApp) activity.getApplication();
		manutencaoDao = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
		inspecaoManutencaoDao = ldmApp.getDatabaseManager().getInspecaoManutencaoDAO();
	}

	public BuscaOrcamentoInspecaoAdapter(Activity activity, List<PlanoManutencao> listaOrdemServicos)
	{
		this(activity);
		addListaOrcamentos(listaOrdemServicos);
	}

	public BuscaOrcamentoInspecaoAdapter(Activity activity, int totalRegistros)
	{
		this(activity);
		setTotalRegistros(totalRegistros);
	}

	public BuscaOrcamentoInspecaoAdapter(Activity activity, List<PlanoManutencao> listaOrdemServicos, int totalRegistros)
	{
		this(activity, listaOrdemServicos);
		setTotalRegistros(totalRegistros);
	}

	/**
	 * This constructor replaces the activity with the given context for the row click handlers
	 * that start activities.
	 */
	public BuscaOrcamentoInspecaoAdapter(Activity activity, Context context)
	{
		this(activity);
		this.context = context;
	}

	public List<PlanoManutencao> getOrcamentos()
	{
		return orcamentos;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show in the
	 * adapter; null becomes a new empty list, so getCount never sees null.
	 */
	public void setOrcamentos(List<PlanoManutencao> orcamentos)
	{
		if (orcamentos != null)
		{
			this.orcamentos = orcamentos;
		}
		else
		{
			this.orcamentos = new ArrayList<PlanoManutencao>();
		}
	}

	/**
	 * Null plans are ignored, so the list never holds a null row for getView to read.
	 */
	public void addOrcamento(PlanoManutencao orcamento)
	{
		if (orcamento != null)
		{
			if (this.orcamentos == null)
			{
				this.orcamentos = new ArrayList<PlanoManutencao>();
			}
			this.orcamentos.add(orcamento);
		}
	}

	/**
	 * The argument must be non-null, because addAll is called on it directly.
	 */
	public void addListaOrcamentos(List<PlanoManutencao> listaOrcamentos)
	{
		this.orcamentos.addAll(listaOrcamentos);
	}

	/**
	 * Each element is cast straight to PlanoManutencao, so the array must already hold plan
	 * objects rather than JSON objects; any other element type throws ClassCastException.
	 */
	public void addListaOrcamentos(JSONArray listaOrcamentosJSON) throws JSONException
	{
		if (listaOrcamentosJSON != null)
		{
			for (int i = 0; i < listaOrcamentosJSON.length(); i++)
			{
				addOrcamento((PlanoManutencao) listaOrcamentosJSON.get(i));
			}
		}
	}

	public int getTotalRegistros()
	{
		return totalRegistros;
	}

	public void setTotalRegistros(int totalRegistros)
	{
		this.totalRegistros = totalRegistros;
	}

	/**
	 * True only when the position is exactly one past the last loaded plan on a non-empty list.
	 * With 10 plans, position 10 gives true, while 5 and 11 give false; with an empty list,
	 * position 0 gives false.
	 */
	public boolean isMaisResultados(int localizacaoNaLista)
	{
		if ((localizacaoNaLista == 0) || (localizacaoNaLista < orcamentos.size()))
		{
			return false;
		}
		else if (localizacaoNaLista == orcamentos.size())
		{
			return true;
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return this.orcamentos.size();
	}

	@Override
	public Object getItem(int location)
	{
		return this.orcamentos.get(location);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.inspecao_busca_cliente_list_item, null);

			holder = new ViewHolder();
			holder.tvNome = (TextView) convertView.findViewById(R.id.tv_inspecao_list_nome);
			holder.tvModelo = (TextView) convertView.findViewById(R.id.tv_inspecao_list_modelo);
			holder.tvEmpresa = (TextView) convertView.findViewById(R.id.tv_inspecao_list_empresa);
			holder.tvDataInicio = (TextView) convertView.findViewById(R.id.tv_inspecao_list_data_inicio);
			holder.tvDataFim = (TextView) convertView.findViewById(R.id.tv_inspecao_list_data_fim);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_inspecao_list_status);
			holder.ibStatus = (ImageButton) convertView.findViewById(R.id.ib_inspecao_list_editar);
			holder.llInspecaoListItem = (LinearLayout) convertView.findViewById(R.id.ll_inspecao_list_item);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final PlanoManutencao orcamento = (PlanoManutencao) getItem(position);

		// Falls back to the CPF/CNPJ when the name is null or empty; a non-empty name is trimmed
		// first.
		if ((orcamento.getNome() != null) && (!orcamento.getNome().isEmpty()))
		{
			holder.tvNome.setText(orcamento.getNome().trim());
		}
		else
		{
			holder.tvNome.setText(orcamento.getCgcCpf());
		}

		holder.tvModelo.setText(manutencaoDao.retornaDescricaoModeloVeiculo(orcamento.getModelo(), activity));
		holder.tvEmpresa.setText(orcamento.getPropriedade());
		holder.tvDataInicio.setText(orcamento.getDataInicio());
		holder.tvDataFim.setText(orcamento.getDataFim());
		// The same non-empty end-date test is repeated in the long-press handler, so finished
		// status is judged the same way in both places.
		if ((orcamento.getDataFim() != null) && (!orcamento.getDataFim().isEmpty()))
		{
			holder.tvStatus.setText(ORCAMENTO_FINALIZADO);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.ibStatus.setVisibility(View.GONE);
		}
		else
		{
			holder.tvStatus.setVisibility(View.GONE);
			holder.ibStatus.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind so that a recycled row captures the plan at its
		// current position, not the one it showed before.
		holder.llInspecaoListItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, InspecaoOrcamentoActivity.class);
				// NEW_TASK lets startActivity work when context is not an Activity, as it can be
				// with the two-argument constructor.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("planoManutencao", orcamento);
				context.startActivity(intent);
			}
		});

		holder.ibStatus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, InspecaoOrcamentoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("planoManutencao", orcamento);
				context.startActivity(intent);
			}
		});

		holder.tvStatus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, InspecaoOrcamentoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("planoManutencao", orcamento);
				context.startActivity(intent);
			}
		});

		holder.llInspecaoListItem.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Dialogs are built on the Activity, not on context, because an AlertDialog needs
				// an Activity window to show.
				AlertDialog.Builder alerta = new AlertDialog.Builder(activity);

				if ((orcamento.getDataFim() != null) && (!orcamento.getDataFim().isEmpty()))
				{
					alerta.setTitle("Alerta!");
					alerta.setMessage("A inspeção já esta finalizada, portanto não pode ser excluída.").setCancelable(false);
					alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});

					alerta.show();
				}
				else
				{
					alerta.setTitle("Alerta!");
					alerta.setMessage("Tem certeza que deseja excluir a inspeção?").setCancelable(false);
					alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							AlertDialog.Builder alerta2 = new AlertDialog.Builder(activity);
							// A delete runs only after the user taps "Sim"; the result picks
							// between the success dialog and the failure dialog.
							if (inspecaoManutencaoDao.excluiInspecao(orcamento))
							{
								alerta2.setTitle("Alerta!");
								alerta2.setMessage("A inspeção foi excluída com sucesso.").setCancelable(false);
								alerta2.setPositiveButton("Ok", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// Refreshing the list is left to the search screen; this
										// adapter does not remove the plan from its own list here.
										BuscaClienteInspecaoActivity.limpaListaClientes();
									}
								});
								alerta2.show();
							}
							else
							{
								alerta2.setTitle("Falha!");
								alerta2.setMessage("Houve um problema ao excluir a inspeção.").setCancelable(false);
								alerta2.setPositiveButton("Ok", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{

									}
								});
								alerta2.show();
							}
						}
					});
					alerta.setNegativeButton("Não", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});

					alerta.show();
				}

				// Returning true consumes the long press, so the click listener does not fire
				// when the press is released.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views in the row tag, so the findViewById calls run only when the row
	 * is first inflated.
	 */
	private static class ViewHolder
	{

		public TextView tvNome;
		public TextView tvModelo;
		public TextView tvEmpresa;
		public TextView tvDataInicio;
		public TextView tvDataFim;
		public TextView tvStatus;
		public ImageButton ibStatus;
		public LinearLayout llInspecaoListItem;
	}
}
