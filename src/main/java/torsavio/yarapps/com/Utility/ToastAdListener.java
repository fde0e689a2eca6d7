/*
 * An ad listener that keeps the given context but does nothing on any ad event; a load failure
 * returns at once, whatever the error code.
 */
package torsavio.yarapps.com.Utility;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
	
	private Context mContext;

	public ToastAdListener(Context context) {
		mContext = context;
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int error) {
		switch(error){
		default:
			return;
		}
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
