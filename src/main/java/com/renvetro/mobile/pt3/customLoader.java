package com.renvetro.mobile.pt3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress indicator shown on the splash, the child browser and the UI loader
 * dialog. It spins once start() is called.
 */
public class customLoader extends ProgressBar {

	public customLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		setIndeterminate(true);
		setVisibility(VISIBLE);
	}
}
