/*
 * Backs a ListView of inspection customers with a list of ClienteInspecao. Each row shows the
 * name, a model description looked up through TabelasAuxiliaresDao, the company, the start and end
 * dates, and either a status text or an edit button. Tapping a row opens InspecaoOrcamentoActivity
 * with that customer as the extra. Every constructor chains to the one-argument one, which casts
 * the activity to BuscaClienteInspecaoActivity, so the adapter must be created from that screen.
 * totalRegistros is stored beside the list and does not change getCount.
 */
package br.com.belrelia.inspecao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import linx.lib.model.inspecao.ClienteInspecao;

import org.json.JSONArray;
import org.json.JSONException;

public class BuscaClienteInspecaoAdapter extends BaseAdapter {
	
	public LayoutInflater inflater;
	private List<ClienteInspecao> clientes;
	/**
	 * This is kept apart from the list size; getCount uses only clientes.size().
	 */
	private int totalRegistros;
	private LinxDmsMobileApp ldmApp;
	private BuscaClienteInspecaoActivity fichaAtendimento;
	private TabelasAuxiliaresDao manutencaoDao;
	private Activity activity;
	private Context context;
	
	public BuscaClienteInspecaoAdapter(Activity activity) {
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		clientes = new ArrayList<>();
		totalRegistros = 0;
		this.activity = activity;
		this.context = activity;
		ldmApp = (LinxDmsMobileApp) activity.getApplication();
		// The DAO is fetched once here and then queried for the model description on every
		// getView.
		manutencaoDao = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
		fichaAtendimento = (BuscaClienteInspecaoActivity) activity;
	}
	
	public BuscaClienteInspecaoAdapter(Activity activity, List<ClienteInspecao> clientes) {
		this(activity);
		// The customers are appended to the empty list that the base constructor created.
		addListaClientes(clientes);
	}
	
	public BuscaClienteInspecaoAdapter(Activity activity, int totalRegistros) {
		this(activity);
		setTotalRegistros(totalRegistros);
	}
	
	public BuscaClienteInspecaoAdapter(Activity activity, List<ClienteInspecao> clientes, int totalRegistros) {
		this(activity, clientes);
		setTotalRegistros(totalRegistros);
	}
	
	/**
	 * This constructor sets a separate context, which the row click uses to open the inspection
	 * budget screen; the other constructors use the activity.
	 */
	public BuscaClienteInspecaoAdapter(Activity activity, Context context) {
		this(activity);
		this.context = context;
	}
	
	public List<ClienteInspecao> getClientes() {
		return clientes;
	}
	
	/**
	 * null becomes an empty list, so getCount and getView never see null. A non-null list is kept
	 * by reference, so later changes by the caller show up in the adapter.
	 */
	public void setClientes(List<ClienteInspecao> clientes) {
		if (clientes != null) {
			this.clientes = clientes;
		} else {
			this.clientes = new ArrayList<>();
		}
	}
	
	/**
	 * A null customer is ignored, and a list is created if none exists.
	 */
	public void addCliente(ClienteInspecao cliente) {
		if (cliente != null) {
			if (clientes == null) {
				clientes = new ArrayList<>();
			}
			
			clientes.add(cliente);
		}
	}
	
	public void addListaClientes(List<ClienteInspecao> clientes) {
		// The customers are appended to the current list; passing null throws NullPointerException
		// from addAll.
		this.clientes.addAll(clientes);
	}
	
	public void addListaClientes(JSONArray jsonClientes) throws JSONException {
		if (jsonClientes != null) {
			for (int i = 0; i < jsonClientes.length(); i++) {
				// Each element is cast to ClienteInspecao as it is, so the array must already hold
				// ClienteInspecao objects, or a ClassCastException is thrown.
				addCliente((ClienteInspecao)jsonClientes.get(i));
			}
		}
	}
	
	public int getTotalRegistros() {
		return totalRegistros;
	}
	
	public void setTotalRegistros(int totalRegistros) {
		this.totalRegistros = totalRegistros;
	}
	
	/**
	 * This is true only for a position equal to the list size, one past the last row, and never
	 * for 0. For example, with 3 customers, position 3 gives true, while 2, 4 and 0 give false;
	 * with an empty list every position gives false.
	 */
	public boolean isMaisResultados(int position) {
		if (position == 0) return false;
		return position >= clientes.size() ? position == clientes.size() : false;
	}
	
	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int position) {
		return clientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		
			// A new row is inflated and its views are cached only when no recycled view is given;
			// a recycled view gets its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.inspecao_busca_cliente_list_item, null);
				
				holder = new ViewHolder();			
				
				holder.tvNome				= (TextView)		convertView.findViewById(R.id.tv_inspecao_list_nome);
				holder.tvModelo 			= (TextView) 		convertView.findViewById(R.id.tv_inspecao_list_modelo);
				holder.tvEmpresa			= (TextView)		convertView.findViewById(R.id.tv_inspecao_list_empresa);
				holder.tvDataInicio 		= (TextView) 		convertView.findViewById(R.id.tv_inspecao_list_data_inicio);
				holder.tvDataFim 			= (TextView) 		convertView.findViewById(R.id.tv_inspecao_list_data_fim);
				holder.tvStatus				= (TextView) 		convertView.findViewById(R.id.tv_inspecao_list_status);
				holder.ibStatus				= (ImageButton) 	convertView.findViewById(R.id.ib_inspecao_list_editar);
				
				holder.llInspecaoListItem	= (LinearLayout)	convertView.findViewById(R.id.ll_inspecao_list_item);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ClienteInspecao cliente = clientes.get(position);
			holder.tvNome.setText(cliente.getNomeCliente());
			holder.tvModelo.setText(manutencaoDao.retornaDescricaoModeloVeiculo(cliente.getCodigoModelo(), activity));
			holder.tvEmpresa.setText(cliente.getNomeEmpresa());
			holder.tvDataInicio.setText(cliente.getDataInicio());
			holder.tvDataFim.setText(cliente.getDataFim());
			// Status "E" hides the text and shows the edit button, while "F" and "P" show the text
			// with "FINALIZADO" or "PENDENTE". A null status throws NullPointerException.
			if (cliente.getStatus().equals("E")) {
				holder.tvStatus.setVisibility(View.GONE);
				holder.ibStatus.setVisibility(View.VISIBLE);
			} else {
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.ibStatus.setVisibility(View.GONE);
				
				if (cliente.getStatus().equals("F")) {
					holder.tvStatus.setText("FINALIZADO");
				} else if (cliente.getStatus().equals("P")) {
					holder.tvStatus.setText("PENDENTE");
				}
			}
			
			// Abre o orçamento da inspeção do cliente
			holder.llInspecaoListItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// context is the activity unless the constructor that takes a Context was
					// used. FLAG_ACTIVITY_NEW_TASK lets startActivity work when that context is
					// not an Activity.
					Intent intent = new Intent(context, InspecaoOrcamentoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The customer travels as an Intent extra, so ClienteInspecao must be
					// Serializable or Parcelable for putExtra to accept it.
					intent.putExtra("cliente", cliente);
					context.startActivity(intent);
				}
			});
		
		return convertView;
	}
	
	/**
	 * The holder caches a row's views in its tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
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
