// Stand-in for the Umeng social share SDK's WeChat callback screen, which no registry serves.
// WeChat sharing is not rebuilt here, so the screen finishes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
