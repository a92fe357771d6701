package br.linx.dmscore.views.oficina;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pede o valor do veículo quando o servidor exige um para a nota de entrada. O botão de
 * confirmação é posto por quem chama; getValorVeiculo lê o valor digitado.
 */
public class ValorVeiculoPopup {

	private final Activity activity;
	private EditText etValorVeiculo;

	public ValorVeiculoPopup(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Diálogo com a mensagem do servidor e um campo decimal para o valor.
	 */
	public AlertDialog.Builder buildValorVeiculoPopup(Activity activity, String mensagem) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int margem = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(margem, margem, margem, 0);

		TextView tvMensagem = new TextView(activity);
		tvMensagem.setText(mensagem);
		layout.addView(tvMensagem);

		etValorVeiculo = new EditText(activity);
		etValorVeiculo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etValorVeiculo.setHint("Valor do veículo");
		layout.addView(etValorVeiculo);

		return new AlertDialog.Builder(activity)
				.setTitle("Valor do veículo")
				.setView(layout)
				.setCancelable(false);
	}

	/**
	 * Valor digitado (vírgula ou ponto decimal); vazio ou inválido vale 0.
	 */
	public Double getValorVeiculo() {
		if (etValorVeiculo == null) return 0d;
		String texto = etValorVeiculo.getText().toString().trim().replace(",", ".");
		try {
			return texto.isEmpty() ? 0d : Double.valueOf(texto);
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
}
