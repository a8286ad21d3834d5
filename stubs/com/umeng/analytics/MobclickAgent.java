// Stand-in for the Umeng analytics SDK, which no registry serves in this form: only the members this app calls.
// Analytics is not rebuilt here, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
