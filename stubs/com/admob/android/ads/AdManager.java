/*
 * Stand-in for the ad service's AdManager: the ad service is not rebuilt here.
 * It only keeps the publisher ids it is given and hands them back.
 */
package com.admob.android.ads;

import android.content.Context;

public final class AdManager {
    private static String publisherId;
    private static String interstitialPublisherId;

    public static String getPublisherId(Context context) {
        return publisherId;
    }

    public static void setPublisherId(String id) {
        publisherId = id;
    }

    public static void setInterstitialPublisherId(String id) {
        interstitialPublisherId = id;
    }
}
