/*
 * Dialog click listener that, whichever button is pressed, calls encerraGeraNotaEntradaVeiculo on
 * the CheckinActivity given at construction.
 */
package br.com.belrelia.checkin;

import android.content.DialogInterface;

import linx.lib.util.ui.BaseOnClickListener;

class CheckinActivity$22 extends BaseOnClickListener {
	
	final CheckinActivity checkinActivity;
	
	CheckinActivity$22(CheckinActivity checkinactivity) {
		checkinActivity = checkinactivity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		checkinActivity.encerraGeraNotaEntradaVeiculo();
	}
}
