/*
 * Registers a worker account by phone number, SMS code and password. Tapping the code button
 * checks the phone number, starts a 60-second CountDownTimer that disables and relabels the
 * button, and requests the SMS; a request failure cancels the timer and restores the button at
 * once. onRegisterClick validates the form in a fixed order and posts Tel, PassWord and ValCode.
 * On code 1 it posts a RegisterEvent carrying the phone number and password, opens MainActivity
 * with user type 2, and closes. The timer is a field shared by the click handler, the SMS callback
 * and onDestroy, which cancels it.
 */
package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tc.utils.Util;
import com.tc.utils.extra.Extra;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.dialog.BufferDialog;
import com.seltazo.cyworker.event.RegisterEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name given to the analytics agent in onResume and onPause.
     */
    public static final String TAG = RegisterActivity.class.getName();
    /**
     * Countdown length in seconds; the timer multiplies it by 1000 for milliseconds.
     */
    public static final int COUNT_DOWN_TIME = 60;
    private Button obtainCodeButton;
    private EditText usernameET, codeET, passwordET, surePasswordET;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar("注册");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here are paired with the page end and pause calls in onPause, so
        // each start has a matching end.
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
        // Cancelling before the activity is destroyed stops later ticks from changing the button
        // of a screen that is gone.
        cdt.cancel();
        super.onDestroy();
    }

    private void initView() {
        obtainCodeButton = (Button) findViewById(R.id.activity_register_obtain_code_button);
        obtainCodeButton.setOnClickListener(this);
        usernameET = (EditText) findViewById(R.id.activity_register_username_et);
        codeET = (EditText) findViewById(R.id.activity_register_code_et);
        passwordET = (EditText) findViewById(R.id.activity_register_password_et);
        surePasswordET = (EditText) findViewById(R.id.activity_register_sure_password_et);
    }

    /**
     * Ticks every second for 60 seconds. millisUntilFinished is divided by 1000 with integer
     * division, so 59870 ms shows as 59 seconds. Clickability is changed only when it differs, so
     * ticks after the first leave it alone.
     */
    private final CountDownTimer cdt = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (obtainCodeButton.isClickable()) {
                obtainCodeButton.setClickable(false);
            }
            obtainCodeButton.setText(String.valueOf(millisUntilFinished / 1000 + "秒后重新获取"));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label. The SMS failure path also calls this
            // directly.
            if (!obtainCodeButton.isClickable()) {
                obtainCodeButton.setClickable(true);
            }
            obtainCodeButton.setText("获取验证码");
        }
    };

    /**
     * Sent as a GET with the number as tel. onClick has already started the countdown, so the
     * button stays disabled while the request is in flight.
     */
    private void obtainCode(String phoneNumber) {
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("tel", phoneNumber));
        HttpRequest request = new HttpRequest();
        request.get(this, "https://api.worker-app.example/api/User/SendSms", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code", 0);
                    // Only code 1 gets a confirmation. Any other code, or an unparsable body,
                    // shows nothing and the countdown keeps running, so the button stays disabled
                    // until it ends.
                    if (1 == code) {
                        Snackbar.make(usernameET, "发送验证码成功", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // no code was sent: the button may be tapped again at once
                cdt.cancel();
                // cancel() on a CountDownTimer does not run onFinish, so it is called by hand to
                // re-enable the button and reset its label.
                cdt.onFinish();
                Snackbar.make(usernameET, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * username is the phone number, sent as Tel. username and password are final because the
     * success callback passes them on in the RegisterEvent.
     */
    private void requestRegister(final String username, final String password, String code) {
        BufferDialog.getInstance("正在注册").show(getSupportFragmentManager(), BufferDialog.class.getName());
        List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("Tel", username));
        params.add(new BasicKeyValue("PassWord", password));
        params.add(new BasicKeyValue("ValCode", code));

        HttpRequest request = new HttpRequest();
        request.post(this, "https://api.worker-app.example/api/User/Regist", params, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                BufferDialog.getInstance(null).dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code", 0);
                    // The server's message is shown for every parsed response, success or not, so
                    // a rejection is reported in the server's own words.
                    Snackbar.make(usernameET, object.optString("message", ""), Snackbar.LENGTH_SHORT).show();
                    if (1 == code) {
                        // Subscribers receive the phone number and password as entered.
                        // MainActivity is then started with user type 2 and this screen closes.
                        EventBus.getDefault().post(new RegisterEvent(username, password));
                        judgeSkipTo(2);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(usernameET, R.string.request_failed, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // A network failure only closes the progress dialog; the form keeps its input for
                // another attempt.
                BufferDialog.getInstance(null).dismiss();
            }
        });
    }

    /**
     * Starts MainActivity with the given user type in Extra.USER_TYPE and finishes this activity,
     * so going back does not return to the register form.
     */
    private void judgeSkipTo(int userType) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Extra.USER_TYPE, userType);
        startActivity(intent);
        finish();
    }

    private void skipToVerifyIdentity() {
        Intent intent = new Intent(this, VerifyIdentityActivity.class);
        startActivity(intent);
    }

    /**
     * Checks stop at the first failure, in this order: phone format, code, password, confirmation,
     * match, each with its own Snackbar. All inputs are trimmed first, so "abc1 " and "abc1" count
     * as the same password, and the trimmed value is what is sent.
     */
    public void onRegisterClick(View view) {
        String username = usernameET.getText().toString().trim();
        String code = codeET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String surePassword = surePasswordET.getText().toString().trim();
        if (!Util.validatePhone(username)) {
            Snackbar.make(usernameET, "请输入手机号", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Snackbar.make(usernameET, "请输入验证码", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Snackbar.make(usernameET, "请输入密码", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(surePassword)) {
            Snackbar.make(usernameET, "请再次输入密码", Snackbar.LENGTH_SHORT).show();
        } else if (!password.equals(surePassword)) {
            Snackbar.make(usernameET, "两次输入的密码不一致", Snackbar.LENGTH_SHORT).show();
        } else {
            requestRegister(username, password, code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_obtain_code_button:
                String username = usernameET.getText().toString().trim();
                if (!Util.validatePhone(username)) {
                    Snackbar.make(usernameET, "请输入手机号", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request, so the button turns unclickable at
                    // once and a second tap cannot send another request while one is pending.
                    cdt.start();
                    obtainCode(username);
                }
                break;

            default:
                break;
        }
    }
}
