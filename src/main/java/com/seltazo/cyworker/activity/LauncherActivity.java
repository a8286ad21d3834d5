/*
 * Shows a splash image for three seconds, then sends the user to the login screen or the main
 * screen depending on the saved account state. A CountDownTimer started in onCreate does the
 * routing in onFinish. The skip handler onSkipListener cancels that timer and routes at once. Both
 * paths call judgeSkip, which returns 0 unless the saved login status, user id and identity are
 * all set; a nonzero identity is passed to MainActivity as the Extra.USER_TYPE extra. The activity
 * always finishes after routing, and its lifecycle hooks report page start and end to
 * MobclickAgent.
 */
package com.seltazo.cyworker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.seltazo.cyworker.R;

public class LauncherActivity extends AppCompatActivity {

    public static final boolean DEBUG = false;
    public static final String TAG = LauncherActivity.class.getName();

    /**
     * Runs for 3 * 1000 = 3000 ms and ticks every 1000 ms. onTick does nothing, so only onFinish
     * matters, and it fires once unless cancel() is called first.
     */
    private final CountDownTimer cdt = new CountDownTimer(3 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // A result of 0 means there is no usable saved session, so the user must log in again.
            int identity = judgeSkip();
            if (identity == 0) {
                startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
            } else {
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra(Extra.USER_TYPE, identity);
                startActivity(intent);
            }
            // Finishing takes the splash off the back stack, so Back from the next screen does not
            // return here.
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a 32-bit RGBA window surface before the splash layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_launcher);
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.setDebugMode(DEBUG);
        // Automatic activity tracking is turned off, so pages are reported by hand through
        // onPageStart and onPageEnd in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        // 90 * 1000 = 90000 ms: a return to the app within 90 seconds of leaving counts as the
        // same analytics session.
        MobclickAgent.setSessionContinueMillis(90 * 1000);
        loadImage();
        cdt.start();
    }

    /**
     * Returns a JSON string with "mac" and "device_id" keys. device_id falls back from the
     * telephony device id to the Wi-Fi MAC, then to ANDROID_ID, each time the previous value is
     * empty. Any exception, such as a SecurityException when permission is missing, is printed and
     * null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                                                                       android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops onFinish from starting activities after the
        // splash is gone.
        cdt.cancel();
        super.onDestroy();
    }

    private void loadImage() {
        ImageView imageView = (ImageView) findViewById(R.id.activity_launcher_image_icon);
        Picasso.with(this).load(R.mipmap.launcher_icon).into(imageView);
        // FIT_XY stretches the image to fill the view both ways and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * The timer is cancelled first so that onFinish cannot route a second time. After that it
     * follows the same routing and finish as onFinish.
     */
    public void onSkipListener(View view) {
        cdt.cancel();
        int identity = judgeSkip();
        if (identity == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(Extra.USER_TYPE, identity);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Reads the account preferences that LoginActivity.saveUserInfo writes. For example, status
     * true, identity 2 and user id 0 give 0, because every one of the three must be present for
     * the identity to be kept.
     */
    private int judgeSkip() {
        LiteSharePreference sp = new LiteSharePreference(this, Extra.EXTRA_ACCOUNT_XML);
        boolean isLogin = sp.getBoolean(Extra.EXTRA_ACCOUNT_XML_status, false);
        int identity = sp.getInt(Extra.EXTRA_ACCOUNT_XML_identity, 0);
        int userId = sp.getInt(Extra.EXTRA_ACCOUNT_XML_user_id, 0);
        if (!isLogin || userId == 0 || identity == 0) {
            identity = 0;
        }
        return identity;
    }


}
