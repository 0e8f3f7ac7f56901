package com.SolteTia;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's result and file dialogs on the themed context it is given. create() returns
 * the AlertDialog, which callers keep as a Dialog.
 */
public class CustomBuilder extends AlertDialog.Builder {

	public CustomBuilder(Context context) {
		super(context);
	}
}
