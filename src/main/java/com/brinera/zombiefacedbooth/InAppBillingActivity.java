/*
 * Declares an empty class with no members or behavior.
 */
package com.brinera.zombiefacedbooth;

public class InAppBillingActivity {
}
