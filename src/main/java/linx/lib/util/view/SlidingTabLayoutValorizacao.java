package linx.lib.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONException;
import org.json.JSONObject;

import linx.lib.util.draw.DrawUtilities;

/**
 * Faixa de abas rolável ligada a um ViewPager: uma aba por página, com o título da página
 * (PagerAdapter.getPageTitle). Um toque na aba mostra a página, e a aba da página atual fica
 * sublinhada e visível na faixa.
 */
public class SlidingTabLayoutValorizacao extends HorizontalScrollView {

	private static final int PADDING_ABA_DP = 16;
	private static final int ALTURA_INDICADOR_DP = 3;
	private static final int COR_INDICADOR = Color.rgb(51, 181, 229);

	private final FaixaAbas faixaAbas;
	private ViewPager viewPager;
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			faixaAbas.marcar(position, positionOffset);
			rolarAte(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			faixaAbas.marcar(position, 0f);
			rolarAte(position, 0f);
		}
	};

	public SlidingTabLayoutValorizacao(Context context) {
		this(context, null);
	}

	public SlidingTabLayoutValorizacao(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayoutValorizacao(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		faixaAbas = new FaixaAbas(context);
		addView(faixaAbas, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Liga a faixa ao ViewPager e refaz as abas com as páginas do adapter atual. Pode ser chamado
	 * de novo depois que as páginas mudam.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		this.viewPager = viewPager;
		faixaAbas.removeAllViews();
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		PagerAdapter adapter = viewPager.getAdapter();
		int paginas = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < paginas; i++) {
			final int pagina = i;
			TextView aba = criarAba(getContext());
			CharSequence titulo = adapter.getPageTitle(i);
			aba.setText(titulo != null ? textoAba(titulo.toString()) : String.valueOf(i + 1));
			aba.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayoutValorizacao.this.viewPager.setCurrentItem(pagina);
				}
			});
			faixaAbas.addView(aba);
		}
		faixaAbas.marcar(viewPager.getCurrentItem(), 0f);
	}

	/**
	 * Os adapters de diagnósticos dão o título como JSON com codigo, descricao e tipo: a aba mostra
	 * "codigo - descricao" e o tipo na linha de baixo. Outro título fica como está.
	 */
	private static String textoAba(String titulo) {
		try {
			JSONObject diagnostico = new JSONObject(titulo);
			return diagnostico.optString("codigo") + " - " + diagnostico.optString("descricao") + "\n" + diagnostico.optString("tipo");
		} catch (JSONException e) {
			return titulo;
		}
	}

	private TextView criarAba(Context context) {
		TextView aba = new TextView(context);
		aba.setGravity(Gravity.CENTER);
		aba.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		aba.setTypeface(Typeface.DEFAULT_BOLD);
		aba.setAllCaps(true);
		int padding = DrawUtilities.dpToPx(PADDING_ABA_DP, context);
		aba.setPadding(padding, padding, padding, padding);
		return aba;
	}

	private void rolarAte(int posicao, float deslocamento) {
		View aba = faixaAbas.getChildAt(posicao);
		if (aba == null) {
			return;
		}
		int x = aba.getLeft() + (int) (deslocamento * aba.getWidth());
		scrollTo(Math.max(0, x - getWidth() / 2 + aba.getWidth() / 2), 0);
	}

	/**
	 * As abas lado a lado, com o indicador sob a aba atual.
	 */
	private static class FaixaAbas extends LinearLayout {
		private final Paint paintIndicador = new Paint();
		private final int alturaIndicador;
		private int posicao;
		private float deslocamento;

		FaixaAbas(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setWillNotDraw(false);
			paintIndicador.setColor(COR_INDICADOR);
			alturaIndicador = DrawUtilities.dpToPx(ALTURA_INDICADOR_DP, context);
		}

		void marcar(int posicao, float deslocamento) {
			this.posicao = posicao;
			this.deslocamento = deslocamento;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View aba = getChildAt(posicao);
			if (aba == null) {
				return;
			}
			float esquerda = aba.getLeft();
			float direita = aba.getRight();
			View proxima = getChildAt(posicao + 1);
			if (deslocamento > 0f && proxima != null) {
				esquerda += deslocamento * (proxima.getLeft() - esquerda);
				direita += deslocamento * (proxima.getRight() - direita);
			}
			canvas.drawRect(esquerda, getHeight() - alturaIndicador, direita, getHeight(), paintIndicador);
		}
	}
}
