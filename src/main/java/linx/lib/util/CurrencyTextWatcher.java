/*
 * Reformats an EditText's contents as "R$ #,##0.00" with pt-BR separators after every edit,
 * treating every digit typed as cents.
 */
package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyTextWatcher implements TextWatcher {
	
	EditText editText;
	
	public CurrencyTextWatcher(EditText editText){
		this.editText = editText;
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		if(arg0 != null){
			// Detached while setText runs, so the edit this makes does not fire afterTextChanged
			// again; it is re-attached at the end.
			this.editText.removeTextChangedListener(this);
			
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(new Locale("pt", "BR"));
			dfs.setDecimalSeparator(',');
			dfs.setGroupingSeparator('.');
			
			DecimalFormat df = new DecimalFormat("R$ #,##0.00", dfs);
			
			String string = df.format(limparString(arg0.toString()));
			
			this.editText.setText(string);
			this.editText.setSelection(string.length());
			this.editText.addTextChangedListener(this);
		}
	}
	
	/**
	 * Removes R, $, commas, periods and whitespace, then reads the digits as cents. For example,
	 * "R$ 12,345" becomes "12345", then 123.45. A second-to-last "." gets a "0" appended, so
	 * "12.5" becomes "1250", then 12.50. Input with no digits gives 0.0.
	 */
	public static Double limparString(String string){		
		if(string.length() > 2 && string.charAt(string.length()- 2) == '.'){
			string += "0";
		}
		
		String s = (string).replaceAll("[R$,.\\s]", "");
		
		if(!s.equals("")){
			return Double.parseDouble(s)/100;
		}
		return Double.valueOf(0);
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

}
