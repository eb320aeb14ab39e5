/*
 * Posts a capture of a given view to the user's Facebook photos. postImage builds the client and
 * restores a token and expiry kept in private preferences. If that session is valid it posts at
 * once; otherwise it opens the login dialog, whose listener saves the new credentials and then
 * posts. The upload runs in FacebookRequestAsyncTask: a non-cancelable progress dialog shows
 * first, then the view is rendered to PNG and sent, and finally the dialog is dismissed and the
 * drawing cache turned off.
 */
package com.brinera.zombiefacedbooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;

public class FacebookPostLayoutImage {
	/**
	 * Preference file name and the keys holding the access token and its expiry.
	 */
	private String TOKEN = "access_token";
	private String EXPIRES = "expires_in";
	private String KEY = "facebook-credentials";
	/**
	 * A single listener instance receives the result of every authorization.
	 */
	private LoginDialogListener login = new LoginDialogListener();
	private View view;
	private Facebook facebook;
	private String messageToPost;
	private Activity activity;
	
	public FacebookPostLayoutImage(Activity activity,View view){
		this.activity=activity;
		this.view=view;	
	}
	public void postImage() {

		facebook = new Facebook(ApplicationProductConstant.FacebookAPIKey);
		restoreCredentials(facebook);
	
		// Kept in a field so the login callback can post it after authorizing; it reaches the
		// upload as the photo caption.
		messageToPost ="Taken With ZombieFaced app for #android get it free here http://shortlink.example/app";

		if (facebook.isSessionValid()) {
			postToWall(messageToPost);
		} else {
			loginAndPostToWall();
		}
		
	}

	// Save Facebook keys so we don't have to log in every time
	private boolean saveCredentials(Facebook facebook) {
		Editor editor = activity.getApplicationContext()
				.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	// Get saved Facebook keys
	private boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = activity
				.getApplicationContext().getSharedPreferences(KEY,
						Context.MODE_PRIVATE);
		// With nothing saved the token is null and the expiry 0, which sends postImage through
		// login.
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	// Facebook login request
	private void loginAndPostToWall() {
		// FORCE_DIALOG_AUTH makes the SDK use its own login dialog; the outcome arrives at the
		// listener.
		facebook.authorize(activity, new String[] { "publish_stream",
				"user_photos" }, Facebook.FORCE_DIALOG_AUTH, login);
	}

	// Class required for Facebook API Login
	class LoginDialogListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// The token is stored first, so the next postImage can skip login.
			saveCredentials(facebook);
			if (messageToPost != null)
				postToWall(messageToPost);
			else
				showToast("Facebook Connect error!");
		}

		@Override
		public void onFacebookError(FacebookError e) {
			showToast("Facebook Connect error!");
		}

		@Override
		public void onError(DialogError e) {
			showToast("Facebook Connect error!");
		}

		/**
		 * Cancelling login shows nothing and posts nothing.
		 */
		@Override
		public void onCancel() {
		}
	}


	// Ask Facebook to post the view's image to the wall
	@SuppressLint("NewApi")
	private void postToWall(String message) {
		FacebookRequestAsyncTask as= new FacebookRequestAsyncTask(facebook,view,activity);
		as.execute(message);
		
	}

	// Shows a message in a new Toast box
	private void showToast(String message) {
		Toast.makeText(activity.getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Runs the upload off the UI thread, holding its own references to the client, view and
	 * activity.
	 */
	private class FacebookRequestAsyncTask  extends AsyncTask<String, Void, Boolean>{
		
		Facebook facebook;View view;Activity activity;
		ProgressDialog progressDialog;
		

		public FacebookRequestAsyncTask(Facebook facebook,View view,Activity activity) {
			super();
			this.facebook = facebook;
			this.view = view;
			this.activity= activity;
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(String... params) {
		
			String caption= params[0];
			try {
			// The drawing cache renders the view to a bitmap, which is encoded as lossless PNG
			// into bytes for the request.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap=view.getDrawingCache();	
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		    byte[] data = bos.toByteArray();
		    
		    Bundle parameters = new Bundle();		    
		    parameters.putString("message", "Taken With ZombieFaced app for #android get it free here http://shortlink.example/app");
		    parameters.putByteArray("picture",data);
		    parameters.putString("caption",caption);
				
				// Above Gingerbread this thread's StrictMode policy is replaced by one that
				// permits everything before the network call.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				// The request is synchronous; any exception here or in the capture above shows the
				// failure toast and returns false.
				facebook.request("me/photos", parameters, "POST");
				showToast("Facebook, Posted Successfully!!!");
				return true;
			} catch (Exception e) {
				showToast("Facebook, Posting Failed!!!");
				e.printStackTrace(); 
			}
		    
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// onPreExecute always creates the dialog, so it exists here.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Disabling the cache drops the captured bitmap, so the next post renders the view
			// afresh.
			view.invalidate();
			view.setDrawingCacheEnabled(false);

		}
		@Override
		protected void onPreExecute() {
			if(progressDialog==null){
				progressDialog=new ProgressDialog(activity);
				progressDialog.setMessage("Posting Facebook...");
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);				
			}
		}
		
		/**
		 * Called from doInBackground, so the toast is posted to the activity's UI thread.
		 */
		private void showToast(final String message) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, message,
							Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}

	
}
