package linx.lib.util.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Seletor de horário (24 horas) que abre na hora atual e devolve o horário escolhido, como
 * "HH:mm", à Activity que o exibe, que deve implementar TimePickerFragmentListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	public interface TimePickerFragmentListener {
		void retornaHora(String hora);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		((TimePickerFragmentListener) getActivity()).retornaHora(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
	}
}
