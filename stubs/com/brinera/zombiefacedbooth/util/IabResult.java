// Billing stand-in (see IabHelper): the outcome of a call to the store.
package com.brinera.zombiefacedbooth.util;

public class IabResult {
    private final boolean mSuccess;
    private final String mMessage;

    /**
     * Takes a flag where the real class takes a response code.
     */
    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailure() {
        return !mSuccess;
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
