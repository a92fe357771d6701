/*
 * Masks an EditText as dd/mm/yyyy while typing: it keeps at most eight digits, inserts slashes as
 * the digits arrive and moves the cursor to the end.
 */
package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DateTextWatcher implements TextWatcher {
	private EditText et;
    public DateTextWatcher(EditText et){
		this.et = et;
	}
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		int len = 0;
		// Removed so that setText below does not trigger this method again.
		et.removeTextChangedListener(this);
		
		String str = s.toString().replaceAll("\\D", "");
		
		len = str.length();
		if(len > 8){
			str = str.substring(0, 8);
			len = 8;
		}
		
		// For example, the digits "1203202" (length 7) become "12/03/202", with the cursor at 7 +
		// 2 = 9. Three or four digits get one slash, and two or fewer get none.
		if(len >= 5 && len <= 8){
			et.setText(String.format("%s/%s/%s", str.substring(0, 2), str.substring(2, 4), str.substring(4, len)));
			et.setSelection(len + 2);
		}
		else{
			if(len >= 3 && len <= 4){
				et.setText(String.format("%s/%s", str.substring(0, 2), str.substring(2, len)));
				et.setSelection(len + 1);
			}
			else{
				et.setText(str);
				et.setSelection(len);
			}
		}

		et.addTextChangedListener(this);
	}
}
