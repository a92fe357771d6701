/*
 * Binds a list of PecaInventario rows to a form of up to three counts, and on each row's check
 * button checks the typed counts and sends the row on. getView fills a recycled ViewHolder, hides
 * or shows the third count by tipoInventario and enables only the count field that the contagem
 * stage selects. The click handler parses all three fields and applies the rules for type "G",
 * "R"/"D" or "P". It writes the results into the shared pecaInventario field and calls
 * updateContagemService, which hands the row to the listening InventarioPecasFragment. Callers set
 * filial and contagem through setters, since the constructor leaves both at 0.
 */
package br.com.belrelia.inventarioPecas;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.inventarioPecas.EntradaAtualizarPeca;
import linx.lib.model.inventarioPecas.PecaInventario;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.ui.DialogHelper;

public class BuscaPecaInventarioAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PecaInventario> pecasInventario;
	/**
	 * Shared by getView and every click handler. It holds whichever row was bound or clicked last,
	 * so each click re-reads its own row before changing it, and updateContagemService sends
	 * whatever it holds at that moment.
	 */
	private PecaInventario pecaInventario;
	private String tipoInventario;
	private OnPostTaskListener listener;
	private int position;
	private Activity activity;
	private InventarioPecasFragment inventarioPecasFragment;
	private FragmentManager fragmentManager;
	/**
	 * Not set by the constructor, so it stays 0 until setFilial is called; each click copies it
	 * into the row before sending.
	 */
	private double filial;
	/**
	 * Selects the active count stage: 0, 1 or 2 enables only count field 1, 2 or 3. After
	 * setContagem, rows already on screen keep their old state until the list redraws them.
	 */
	private int contagem;
	private String dataGeracaoDiaria;
	private String codigoUsuario;

	public BuscaPecaInventarioAdapter(Context context, List<PecaInventario> pecasInventario, Activity activity, String tipoInventario, OnPostTaskListener listener, FragmentManager fragmentManager, String dataGeracaoDiaria, String codigoUsuario) {
		this.activity = activity;
		this.tipoInventario = tipoInventario;
		this.listener = listener;
		this.fragmentManager = fragmentManager;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.pecasInventario = pecasInventario;
		this.dataGeracaoDiaria = dataGeracaoDiaria; 
		this.codigoUsuario = codigoUsuario;
	}

	public String getDataGeracaoDiaria() {
		return dataGeracaoDiaria;
	}

	public void setDataGeracaoDiaria(String dataGeracaoDiaria) {
		this.dataGeracaoDiaria = dataGeracaoDiaria;
	}

	public double getFilial() {
		return filial;
	}

	public void setFilial(double filial) {
		this.filial = filial;
	}

	public String getTipoInventario() {
		return tipoInventario;
	}

	public void setTipoInventario(String tipoInventario) {
		this.tipoInventario = tipoInventario;
	}

	public int getContagem() {
		return contagem;
	}

	public void setContagem(int contagem) {
		this.contagem = contagem;
	}

	/**
	 * setPecasInventario only swaps the list reference, so the count changes only when the list is
	 * next redrawn.
	 */
	public int getCount() {
		return pecasInventario.size();
	}

	public Object getItem(int position) {
		return pecasInventario.get(position);
	}

	public List<PecaInventario> getPecasInventario() {
		return pecasInventario;
	}

	public void setPecasInventario(List<PecaInventario> pecasInventario) {
		this.pecasInventario = pecasInventario;
	}

	/**
	 * The position doubles as the id, so ids move when items are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inventario_pecas_produto_adapter, null);

			holder = new ViewHolder();
			holder.tvCodigoProduto = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_codigo_pruduto);
			holder.tvProdutoDescricao = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_descricao_produto);
			holder.tvProdutoClasse = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_classe_descricao);
			holder.tvContagem1 = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_contagem1);
			holder.tvContagem2 = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_contagem2);
			holder.tvContagem3 = (TextView) convertView.findViewById(R.id.tv_inventario_pecas_contagem3);
			holder.etContagem1 = (EditText) convertView.findViewById(R.id. et_inventario_pecas_contagem1);
			holder.etContagem2 = (EditText) convertView.findViewById(R.id. et_inventario_pecas_contagem2);
			holder.etContagem3 = (EditText) convertView.findViewById(R.id. et_inventario_pecas_contagem3);
			holder.rlInventarioPecasBotaoCheck = (RelativeLayout) convertView.findViewById(R.id.rl_inventario_pecas_botao_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Overwrites the shared field with this row's item, and every text below comes from it, so
		// a recycled row never keeps the previous row's values.
		pecaInventario = (PecaInventario) getItem(position);

		holder.tvCodigoProduto.setText(pecaInventario.getProduto());
		holder.tvProdutoDescricao.setText(pecaInventario.getDescricaoProduto());
		holder.tvProdutoClasse.setText(pecaInventario.getClasse());

		// Counts are shown through Double.toString, so a count of 5 reads "5.0".
		holder.etContagem1.setText(Double.toString(pecaInventario.getContagem1()));
		//No inventario rapido a contagem2 mostra o valor da primeira contagem
		if(tipoInventario.equals("R")){
			holder.etContagem2.setText(Double.toString(pecaInventario.getContagem1()));
		} else {
			holder.etContagem2.setText(Double.toString(pecaInventario.getContagem2()));
		}
		holder.etContagem3.setText(Double.toString(pecaInventario.getContagem3()));
		
		// Count 3 is hidden for these three types and shown for any other, such as "G"; both cases
		// are set because a recycled row may carry the other state.
		if(tipoInventario.equals("P")|| tipoInventario.equals("R") || tipoInventario.equals("D")){
			holder.tvContagem3.setVisibility(View.GONE);
			holder.etContagem3.setVisibility(View.GONE);
		} else {
			holder.tvContagem3.setVisibility(View.VISIBLE);
			holder.etContagem3.setVisibility(View.VISIBLE);
		}
		
		// Each branch enables one field, moves its cursor to the end of the text and darkens its
		// label, greying the other two labels.
		if(contagem == 0){
			holder.etContagem1.setEnabled(true);
			holder.etContagem1.setSelection(holder.etContagem1.getText().length());
			holder.etContagem2.setEnabled(false);
			holder.etContagem3.setEnabled(false);
			holder.tvContagem1.setTextColor(Color.BLACK);
			holder.tvContagem2.setTextColor(Color.LTGRAY);
			holder.tvContagem3.setTextColor(Color.LTGRAY);		
		} else if (contagem == 1){
			holder.etContagem1.setEnabled(false);
			holder.etContagem2.setEnabled(true);
			holder.etContagem2.setSelection(holder.etContagem2.getText().length());
			holder.etContagem3.setEnabled(false);
			holder.tvContagem1.setTextColor(Color.LTGRAY);
			holder.tvContagem2.setTextColor(Color.BLACK);
			holder.tvContagem3.setTextColor(Color.LTGRAY);	
		} else if(contagem == 2){
			holder.etContagem1.setEnabled(false);
			holder.etContagem2.setEnabled(false);
			holder.etContagem3.setEnabled(true);
			holder.etContagem3.setSelection(holder.etContagem3.getText().length());
			holder.tvContagem1.setTextColor(Color.LTGRAY);
			holder.tvContagem2.setTextColor(Color.LTGRAY);
			holder.tvContagem3.setTextColor(Color.BLACK);			
		}

		// The listener is reattached on every bind, so the captured position always matches the
		// item now shown in this row.
		final ViewHolder finalHolder = holder;
		holder.rlInventarioPecasBotaoCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-read here because the shared field may by now hold a row bound later.
				pecaInventario = (PecaInventario) getItem(position);  
				Double valorContagem1, valorContagem2, valorContagem3;
				// Empty fields count as 0. Any text that Double.parseDouble rejects shows a dialog
				// and returns before the row or any field is changed.
				try {
					valorContagem1 = finalHolder.etContagem1.getText().toString() != null && !finalHolder.etContagem1.getText().toString().equals("") ? Double.parseDouble(finalHolder.etContagem1.getText().toString()) : 0d;
					valorContagem2 = finalHolder.etContagem2.getText().toString() != null && !finalHolder.etContagem2.getText().toString().equals("") ? Double.parseDouble(finalHolder.etContagem2.getText().toString()) : 0d;
					valorContagem3 = finalHolder.etContagem3.getText().toString() != null && !finalHolder.etContagem3.getText().toString().equals("") ? Double.parseDouble(finalHolder.etContagem3.getText().toString()) : 0d;
				} catch (NumberFormatException e) {
					DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
					return;
				}

				pecaInventario.setFilial(filial);
				// Worked example for stage 0 with count 1 entered as 5: if count field 2 reads
				// 5.0, count 3 becomes 5.0 too; if it reads 3.0 and the stored count 3 is not 5.0,
				// count 3 is reset to 0.0. The update is sent either way.
				if(tipoInventario.equals("G")){
					if(contagem == 0){
						if(finalHolder.etContagem1.getText().toString() != null && !finalHolder.etContagem1.getText().toString().equals("")){
							pecaInventario.setContagem1(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							if(valorContagem1.equals(valorContagem2)){
								finalHolder.etContagem3.setText(valorContagem2.toString());
								pecaInventario.setContagem3(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							} 
							if(pecaInventario.getContagem3() != valorContagem1){
								finalHolder.etContagem3.setText("0.0");
								pecaInventario.setContagem3(Double.parseDouble(finalHolder.etContagem3.getText().toString()));
							}
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					} else if (contagem == 1){
						if(finalHolder.etContagem2.getText().toString() != null && !finalHolder.etContagem2.getText().toString().equals("")){
							pecaInventario.setContagem2(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							// Same rule as stage 0 with counts 1 and 2 swapped: a match copies
							// count 2 into count 3, otherwise a count 3 that differs from count 2
							// is cleared.
							if(valorContagem2.equals(valorContagem1)){
								finalHolder.etContagem3.setText(valorContagem2.toString());
								pecaInventario.setContagem3(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							} 
							if(pecaInventario.getContagem3() != valorContagem2){
								finalHolder.etContagem3.setText("0.0");
								pecaInventario.setContagem3(Double.parseDouble(finalHolder.etContagem3.getText().toString()));
							}
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					} else if (contagem == 2){
						if(finalHolder.etContagem3.getText().toString() != null && !finalHolder.etContagem3.getText().toString().equals("")){
							// Count 3 is sent only if it matches one of the first two. For
							// example, counts 4 and 6 accept 4 or 6, while 5 shows a dialog and
							// sends nothing.
							if(valorContagem3.equals(valorContagem2) || valorContagem3.equals(valorContagem1)){
								pecaInventario.setContagem3(Double.parseDouble(finalHolder.etContagem3.getText().toString()));
								updateContagemService(position);
							} else { 
								DialogHelper.showOkDialog(fragmentManager, null, "Valor inválido. O valor da terceira contagem deve ser igual à primeira ou segunda contagem.", null);
							}
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					}
				} else if(tipoInventario.equals("R") || tipoInventario.equals("D")) {
					// Both stages keep counts 1 and 2 equal: the value just typed is copied into
					// the other field and both are stored, so typing 7 stores 7.0 and 7.0.
					if(contagem == 0){
						if(finalHolder.etContagem1.getText().toString() != null && !finalHolder.etContagem1.getText().toString().equals("")){
							//Copia a contagem1 para a contagem2
							finalHolder.etContagem2.setText(valorContagem1.toString());
							pecaInventario.setContagem1(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							pecaInventario.setContagem2(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					} else if(contagem == 1){
						if(finalHolder.etContagem2.getText().toString() != null && !finalHolder.etContagem2.getText().toString().equals("")){
							//Altera a contagem1 e pula a 3
							finalHolder.etContagem1.setText(valorContagem2.toString());
							pecaInventario.setContagem1(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							pecaInventario.setContagem2(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					}
				} else if (tipoInventario.equals("P")){
					if(contagem == 0){
						if(finalHolder.etContagem1.getText().toString() != null && !finalHolder.etContagem1.getText().toString().equals("")){
							pecaInventario.setContagem1(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							// A mismatch with count 2 shows a dialog and clears count 2 to 0.0,
							// but the update is still sent with count 1 as typed.
							if(!valorContagem1.equals(valorContagem2)){
								DialogHelper.showOkDialog(fragmentManager, null, "Valores divergentes. Verifique novamente a contagem 2.", null);
								finalHolder.etContagem2.setText("0.0");
								pecaInventario.setContagem2(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							}
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					} else if(contagem == 1){
						if(finalHolder.etContagem2.getText().toString() != null && !finalHolder.etContagem2.getText().toString().equals("")){
							// Mirrors stage 0: here a mismatch clears count 1 instead, and count 2
							// is always kept as typed.
							if(!valorContagem2.equals(valorContagem1)){
								DialogHelper.showOkDialog(fragmentManager, null, "Valores divergentes. Verifique novamente a contagem 1.", null);
								finalHolder.etContagem1.setText("0.0");
								pecaInventario.setContagem1(Double.parseDouble(finalHolder.etContagem1.getText().toString()));
							}
							pecaInventario.setContagem2(Double.parseDouble(finalHolder.etContagem2.getText().toString()));
							// Count 3 is overwritten on every stage-1 save of this type, whether
							// or not the counts matched.
							pecaInventario.setContagem3(Double.parseDouble("99999.99"));
							updateContagemService(position);
						} else {
							DialogHelper.showOkDialog(fragmentManager, null, "Preencha o campo com um valor válido", null);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends the shared pecaInventario, so the click handler must set it before calling. The update
	 * runs on the fragment that listens for the reply, so it removes the row saved.
	 */
	public void updateContagemService(int position) {
		// Throws ClassCastException unless the listener given to the constructor is an
		// InventarioPecasFragment; the same object is also passed on as the reply listener.
		inventarioPecasFragment = (InventarioPecasFragment) listener;

		EntradaAtualizarPeca entrada = new EntradaAtualizarPeca();
		entrada.setPecaInventario(pecaInventario);
		entrada.setTpInventario(tipoInventario);

		inventarioPecasFragment.atualizarProdutoContagem(entrada, activity, listener, position, dataGeracaoDiaria, codigoUsuario);
	}

	/**
	 * Caches a row's views in its tag so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		public TextView tvCodigoProduto;
		public TextView tvContagem1;
		public TextView tvContagem2;
		public TextView tvContagem3;
		public TextView tvProdutoDescricao;
		public TextView tvProdutoClasse;
		public EditText etContagem1;
		public EditText etContagem2;
		public EditText etContagem3;
		public RelativeLayout rlInventarioPecasBotaoCheck;
	}
}
