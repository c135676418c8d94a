// Stand-in for the ad SDK's banner view, which can't be had here: it only lets the lock screen
// run. It serves no ad; "loading" shows a plain grey banner and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdOpened();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads the banner for the request and tells the listener it is loaded. */
	public void loadAd(AdRequest request) {
		// The listener is told at once, with no ad fetched; the SDK reports a load only after an
		// ad arrives.
		setBackgroundColor(Color.GRAY);
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/** Ends the banner: it no longer shows or reports taps. */
	public void destroy() {
		listener = null;
		setVisibility(GONE);
	}
}
