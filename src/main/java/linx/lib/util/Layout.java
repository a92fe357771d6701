/*
 * Builds a nested RelativeLayout tree in code and stores chosen parts of it in public fields for
 * callers to read back. createPopupMarcarAvaria sets relativeLayout to the outermost view and
 * relativeParent to the innermost cyan view, and stores the full-size params. The LinearLayout
 * fields are only ever set through their setters.
 */
package linx.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

public class Layout {

	public RelativeLayout relativeLayout;
	public RelativeLayout relativeParent;
	
	public LinearLayout linearLayout;
	
	public RelativeLayout.LayoutParams relativeLayoutParams;
	public LinearLayout.LayoutParams layoutParams;
	
	/**
	 * Nesting is: layout contains relativeLayoutChild, which contains relativeLayoutParent, which
	 * contains relativeRodapeLayout. The two outer views fill their parent; the inner two are full
	 * width with wrap-content height.
	 */
	public void createPopupMarcarAvaria(Context context) throws IOException {
		
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout relativeLayoutChild = new RelativeLayout(context);
		RelativeLayout relativeLayoutParent = new RelativeLayout(context);
		RelativeLayout relativeRodapeLayout = new RelativeLayout(context);
		
		// This single params instance is attached to two views and also stored in
		// relativeLayoutParams, so changing it affects all three uses.
		RelativeLayout.LayoutParams paramsMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Despite the name, width is MATCH_PARENT and height is WRAP_CONTENT. This one instance is
		// also shared, by the inner two views.
		RelativeLayout.LayoutParams paramsWrapMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		relativeLayoutChild.setLayoutParams(paramsMatch);
		layout.setLayoutParams(paramsMatch);
		
		relativeLayoutParent.setLayoutParams(paramsWrapMatch);
		// The generated id is given to the middle container, not to the cyan view.
		int rodapeID = View.generateViewId();
		relativeLayoutParent.setId(rodapeID);
		
		relativeRodapeLayout.setLayoutParams(paramsWrapMatch);
		relativeRodapeLayout.setBackgroundColor(Color.CYAN);
		
		relativeLayoutParent.addView(relativeRodapeLayout);
		
		relativeLayoutChild.addView(relativeLayoutParent);
		
		layout.addView(relativeLayoutChild);
		
		// Views added through getRelativeParent land inside the innermost cyan view.
		this.setRelativeParent(relativeRodapeLayout);
		
		this.setRelativeLayoutParams(paramsMatch);
		
		this.setRelativeLayout(layout);
		
	}

	/**
	 * Returns null until createPopupMarcarAvaria or the setter has run.
	 */
	public RelativeLayout.LayoutParams getRelativeLayoutParams() {
		return relativeLayoutParams;
	}

	public LinearLayout.LayoutParams getLinearLayoutParams() {
		return layoutParams;
	}
	
	public void setLinearLayoutParams(LinearLayout.LayoutParams params){
		this.layoutParams = params;
	}
	
	public void setRelativeLayoutParams(RelativeLayout.LayoutParams params){
		this.relativeLayoutParams = params;
	}
	
	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}
	
	public void setRelativeLayout(RelativeLayout layout) {
		this.relativeLayout = layout;;
	}

	public void setLinearLayout(LinearLayout layout) {
		this.linearLayout = layout;
	}

	public RelativeLayout getRelativeParent() {
		return relativeParent;
	}

	public void setRelativeParent(RelativeLayout parent) {
		this.relativeParent = parent;
	}
	
}
