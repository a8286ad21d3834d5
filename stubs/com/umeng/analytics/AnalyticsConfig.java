// Stand-in for the Umeng analytics SDK, which no registry serves in this form: only the members this app calls.
// Analytics is not rebuilt here, so every call does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
