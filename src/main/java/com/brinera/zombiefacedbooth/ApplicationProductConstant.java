package com.brinera.zombiefacedbooth;

/**
 * Every field is public static and not final, so any class can change these values at run time.
 */
public class ApplicationProductConstant {
    /**
     * Paid allows 52 masks and free allows 26, which gives 26 more.
     */
    public static int MASKS_FOR_FREE        = 26;
    public static int MASKS_FOR_PAID        = 52;

    // Change removeadverts to the product item id in google play store that you want to use for removing adverts from your app.
    public static String REMOVE_ADVERTS_ID  = "removeadverts";

    // Change addmasks to the product item id in google play store that you want to use for adding masks to your app.
    public static String ADD_MASKS_ID       = "addmasks";

    // Change addmasksandremoveadverts to the product item id in google play store that you want to use for removing adverts and adding masks to your app.
    public static String ADD_MASKS_AND_REMOVE_ADVERTS_ID = "addmasksandremoveadverts";

    // Change the value of GooglePlayAppId to the google play app id for your app.
    public static String GooglePlayAppId    = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    // Change the value of GoogleAdId to your google ad unit id.
    public static String GoogleAdId         = "YOUR_GOOGLE_AD_UNIT_ID";

    // Change the value of FacebookAPIKey to your facebook app id.
    public static String FacebookAPIKey     = "YOUR_FACEBOOK_APP_ID";

    // Change TwitterAPIKey to your twitter api key.
    public static String TwitterAPIKey      = "YOUR_TWITTER_API_KEY";

    // Change TwitterSecret value to your twitter secret token.
    public static String TwitterSecret      = "YOUR_TWITTER_SECRET";

    /**
     * Both flags start false each time the class is loaded, because plain static fields keep no
     * value between runs.
     */
    public static boolean IsAddMasks        = false;
    public static boolean IsRemoveAdverts   = false;
}
