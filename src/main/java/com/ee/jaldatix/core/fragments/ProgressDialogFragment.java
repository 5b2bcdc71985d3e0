/*
 * Shows a spinner dialog titled with the loading string, using the fragment's theme, that the user
 * cannot dismiss. The non-cancelable flag is set in onCreate so it is in place before the dialog
 * is built.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.example.nmcore.R;

public class ProgressDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
		dialog.setTitle(getActivity().getResources().getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dialog;
	}
	
}
