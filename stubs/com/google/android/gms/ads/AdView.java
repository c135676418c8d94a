// Stand-in for the ad SDK's banner view, which can't be had here: it only lets the lock screen
// run. It serves no ad; "loading" shows a plain grey banner and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import unnamed.oa;
import unnamed.oc;

public class AdView extends View {

	private oa listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.b();
				}
			}
		});
	}

	public void setAdListener(oa listener) {
		this.listener = listener;
	}

	/** Loads the banner for the request and tells the listener it is loaded. */
	public void a(oc request) {
		setBackgroundColor(Color.GRAY);
		if (listener != null) {
			listener.a();
		}
	}

	/** Ends the banner: it no longer shows or reports taps. */
	public void c() {
		listener = null;
		setVisibility(GONE);
	}
}
