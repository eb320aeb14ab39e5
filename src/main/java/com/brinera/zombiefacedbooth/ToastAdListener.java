/*
 * Gives every AdListener callback an empty body, so subclasses such as MainActivity's interstitial
 * listener override only the events they need.
 */
package com.brinera.zombiefacedbooth;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
		  private final Context mContext;
		  
		  public ToastAdListener(Context context) {
		    this.mContext = context;
		  }
		  
		  public void onAdLoaded() {
		  }
		  
		  public void onAdFailedToLoad(int errorCode) {
		  }
		  
		  public void onAdOpened() {
		  }
		  
		  public void onAdClosed() {
		  }
		  
		  public void onAdLeftApplication() {
		  }
		  
}
