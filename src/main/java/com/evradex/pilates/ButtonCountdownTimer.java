/*
 * Shows a countdown on a button: each tick rewrites the button's text from the stored label and
 * the remaining time, and when time runs out it calls finish() on the outer object's this$0.
 */
package com.evradex.pilates;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ButtonCountdownTimer extends CountDownTimer {
	final CountdownActivity$4 outer;
	final Button button;
	final CharSequence label;

	ButtonCountdownTimer(
			CountdownActivity$4 o,
			long millisInFuture,
			long countDownInterval,
			Button button,
			CharSequence label
	) {
		super(millisInFuture, countDownInterval);
		outer = o;
		this.button = button;
		this.label = label;
	}

	/**
	 * toSeconds truncates, so adding one rounds the shown value up: 2500 ms left shows 3 and 400
	 * ms left shows 1.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// Shows the label together with the remaining whole seconds
		button.setText(String.format(
				Locale.getDefault(),
				CountdownActivity.decodeString(1677),
				label,
				TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
		));
	}

	@Override
	public void onFinish() {
		outer.this$0.finish();
	}
}
