/*
 * Dialog button listener whose only action is to dismiss the dialog; the CheckinActivity passed in
 * is kept but never read.
 */
package br.com.belrelia.checkin;

import android.content.DialogInterface;

class CheckinActivity$18 implements DialogInterface.OnClickListener {
	final CheckinActivity checkinActivity;
	
	CheckinActivity$18(CheckinActivity checkinactivity) {
		checkinActivity = checkinactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
