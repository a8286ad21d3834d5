// Stand-in for the JPush push SDK, which no registry serves: only the members this app calls.
// Push is not rebuilt here, so every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
