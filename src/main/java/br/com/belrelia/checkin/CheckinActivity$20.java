/*
 * Click listener for a dialog button that simply dismisses the dialog; the held CheckinActivity is
 * never touched, and the button index is ignored.
 */
package br.com.belrelia.checkin;

import android.content.DialogInterface;

class CheckinActivity$20 implements android.content.DialogInterface.OnClickListener {
	final CheckinActivity checkinActivity;
	
	CheckinActivity$20(CheckinActivity checkinactivity) {
		checkinActivity = checkinactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
