// Stand-in for the Facebook SDK (see Facebook): an error of the login dialog, which this stand-in never shows.
package com.facebook.android;

/**
 * Has no message, error code or failing URL, unlike the SDK's.
 */
public class DialogError extends Throwable {
}
