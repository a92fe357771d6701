/*
 * Dialog button listener that only dismisses the dialog it belongs to; the CheckinActivity
 * reference it stores is not used.
 */
package br.com.belrelia.checkin;

import android.content.DialogInterface;

class CheckinActivity$19 implements DialogInterface.OnClickListener {

	final CheckinActivity checkinActivity;
	
	CheckinActivity$19(CheckinActivity checkinactivity) {
		checkinActivity = checkinactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
