package linx.lib.util.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Seletor de data (Fragment da androidx) aberto por DialogHelper.showDatePickerDialog. Abre na
 * data dada e entrega a data escolhida (meia-noite daquele dia) ao DatePickerListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface DatePickerListener {
		void onDateChange(Date date);
	}

	private Date data;
	private DatePickerListener listener;

	public DatePickerFragment() {
		// The listener and the date are kept with the instance across configuration changes.
		setRetainInstance(true);
	}

	void setData(Date data) {
		this.data = data;
	}

	void setListener(DatePickerListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		if (data != null) {
			c.setTime(data);
		}
		return new DatePickerDialog(requireActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (listener != null) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, dayOfMonth);
			listener.onDateChange(c.getTime());
		}
	}

	@Override
	public void onDestroyView() {
		// A retained dialog fragment would otherwise be dismissed on rotation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
