/*
 * Builds a bare spinner dialog in code: no title, a transparent window and a centered
 * indeterminate progress bar. The caller shows and dismisses it around a request.
 */
package com.torlebex.f1rst.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's wait indicator: a spinning wheel on a see-through dialog, shown while a request runs.
 */
public class F1rstProgressDialog extends Dialog {

	public F1rstProgressDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background leaves only the spinner visible over the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		FrameLayout content = new FrameLayout(context);
		ProgressBar spinner = new ProgressBar(context);
		// Indeterminate, since the wait has no known length.
		spinner.setIndeterminate(true);
		content.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(content);
		// A stray tap beside the wheel must not hide it while the request still runs.
		setCanceledOnTouchOutside(false);
	}
}
