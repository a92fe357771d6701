package linx.lib.util.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * TabListener da ActionBar para Fragments do framework. O Fragment é criado na primeira seleção
 * da aba (em android.R.id.content, com a tag dada) e depois só exibido e escondido, mantendo o
 * seu estado entre as trocas de aba.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	private final Activity activity;
	private final Class<T> clss;
	private final String tag;
	private T fragment;

	public TabListener(Activity activity, Class<T> clss, String tag) {
		this.activity = activity;
		this.clss = clss;
		this.tag = tag;
	}

	/**
	 * null até a aba ser selecionada pela primeira vez.
	 */
	public T getFragment() {
		return fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			// A fragment left by an earlier instance of the activity is reused.
			fragment = (T) activity.getFragmentManager().findFragmentByTag(tag);
		}
		if (fragment == null) {
			fragment = (T) Fragment.instantiate(activity, clss.getName());
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.show(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment != null) {
			ft.hide(fragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
