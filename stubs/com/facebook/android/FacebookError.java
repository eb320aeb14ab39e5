// Stand-in for the Facebook SDK (see Facebook): an error that Facebook answered.
package com.facebook.android;

/**
 * Carries only a message; the SDK's error also has a type and code.
 */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
