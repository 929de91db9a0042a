/*
 * Builds a dialog in the mydialog style that shows the help layout and closes on a tap outside it.
 */
package com.lanrora.babymaker.view;

import android.app.Dialog;
import android.content.Context;

import com.lanrora.babymaker.R;

/**
 * Shows the help text.
 */
public class HelpDialog extends Dialog {

	public HelpDialog(Context context) {
		super(context, R.style.mydialog);
		setContentView(R.layout.help);
		setCanceledOnTouchOutside(true);
	}
}
