package linx.lib.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Seletor de data que abre no dia de hoje e devolve a data escolhida, como "dd/MM/yyyy", à
 * Activity que o exibe, que deve implementar DatePickerFragmentListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface DatePickerFragmentListener {
		void retornaData(String data);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		((DatePickerFragmentListener) getActivity()).retornaData(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
	}
}
