// Stand-in for the Facebook SDK's login and Graph API (a sign-in service, not rebuilt here). authorize grants a
// session at once, without a login screen; request keeps each posted "picture" as a file under
// <external storage>/facebook-posts/ and answers with the new post's id.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Facebook {
    public static final int FORCE_DIALOG_AUTH = -1;

    /** How long a granted session lasts: 60 days. */
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String mAppId;
    private String mAccessToken = null;
    private long mAccessExpires = 0;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        mAppId = appId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** A token is set and its expiry, where one is set, is not past. */
    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    /**
     * The activity, permissions and activityCode are ignored here, where the SDK uses them to
     * start its login dialog or single sign-on activity.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        mAccessToken = UUID.randomUUID().toString();
        mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Log.i("Facebook", "login to app " + mAppId);
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        if (!isSessionValid()) {
            throw new FacebookError("No valid session for " + graphPath);
        }
        String id = UUID.randomUUID().toString();
        File folder = new File(Environment.getExternalStorageDirectory(), "facebook-posts");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, id + ".png"));
        try {
            out.write(parameters.getByteArray("picture"));
        } finally {
            out.close();
        }
        Log.i("Facebook", httpMethod + " " + graphPath + ": " + id);
        return "{\"id\":\"" + id + "\"}";
    }
}
