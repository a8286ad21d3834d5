/*
 * Checks a phone number and a password, posts them to the login endpoint, and on code 1 saves the
 * session and opens MainActivity with the returned user type. fastjson parses the responses into
 * nested bean classes. A parse error is sent to the listener's onFailure, which only dismisses the
 * buffer dialog. saveUserInfo writes to the same account preferences that
 * LauncherActivity.judgeSkip reads, so a later launch can skip this screen. onEvent fills the form
 * from a RegisterEvent, and obtainVerifyInfo with loadData is a second request path that saves the
 * session the same way.
 */
package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tc.utils.Util;
import com.tc.utils.extra.Extra;
import com.tc.utils.storage.LiteSharePreference;
import com.umeng.analytics.MobclickAgent;
import com.zhuangku.request.BasicKeyValue;
import com.zhuangku.request.HttpRequest;
import com.zhuangku.request.OnResponseListener;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.VerifyInfoBean;
import com.seltazo.cyworker.dialog.BufferDialog;
import com.seltazo.cyworker.event.RegisterEvent;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    public static final boolean DEBUG = false;
    public static final String TAG = LoginActivity.class.getName();

    private EditText usernameET;
    private EditText passwordET;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);
        initView();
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

    /**
     * Only a RegisterEvent is acted on. It copies the registered username and password into the
     * two fields, so login can be tapped without typing them again.
     */
    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object != null && object instanceof RegisterEvent) {
            String username = ((RegisterEvent) object).getUsername();
            String password = ((RegisterEvent) object).getPassword();
            usernameET.setText(username);
            passwordET.setText(password);
        }
    }

    private void initView() {
        usernameET = (EditText) findViewById(R.id.activity_login_username_et);
        passwordET = (EditText) findViewById(R.id.activity_login_password_et);
    }


    private void requestLogin(String username, String password) {
        // The dialog is shown before the request starts, and each callback path below dismisses
        // it.
        BufferDialog.getInstance("正在登录").show(getSupportFragmentManager(), BufferDialog.class.getName());
        List<BasicKeyValue> params = new ArrayList<>();
        // The keys "UserName" and "PassWord" are the form field names the login endpoint receives.
        params.add(new BasicKeyValue("UserName", username));
        params.add(new BasicKeyValue("PassWord", password));
        new HttpRequest().post(this, "https://api.worker.example/api/User/Login", params, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                BufferDialog.getInstance(null).dismiss();
                LoginBean loginBean;
                try {
                    // A parse error goes to onFailure, so the dialog closes and nothing else
                    // happens.
                    loginBean = JSON.parseObject(data, LoginBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = loginBean.getCode();
                String msg = loginBean.getMessage();
                LoginBean.ModelEntity modelEntity = loginBean.getModel();
                // Code 1 means success, and the model is read only in this branch. Push is set up
                // first, then the session is saved, and only then does judgeSkipTo navigate away
                // and finish this activity.
                if (1 == code) {
                    int userId = modelEntity.getId();
                    int userType = modelEntity.getUserType();
                    String token = modelEntity.getToken();
                    initJPush(userId);
                    saveUserInfo(userId, token, userType);
                    judgeSkipTo(userType);
                } else {
                    // On any other code, the server's message is shown in a Snackbar anchored to
                    // the username field.
                    Snackbar.make(usernameET, msg, Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure() {
                BufferDialog.getInstance(null).dismiss();
            }
        });
    }

    /**
     * Sets push debug mode from DEBUG and then initializes push for this context.
     */
    private void initJPush(int userId) {
        JPushInterface.setDebugMode(DEBUG);
        JPushInterface.init(this);
    }


    /**
     * Sends a GET request with the user id as "id". On code 1 it passes the returned model,
     * together with the token and id supplied by the caller, to loadData. Any other code shows the
     * server message.
     */
    private void obtainVerifyInfo(final int userId, final String token) {
        final List<BasicKeyValue> params = new ArrayList<>();
        params.add(new BasicKeyValue("id", String.valueOf(userId)));
        new HttpRequest().get(this, "https://api.worker.example/api/Design/GetInfo", params, new OnResponseListener() {
            @Override
            public void onSuccess(String data) {
                BufferDialog.getInstance(null).dismiss();
                VerifyInfoBean verifyInfoBean;
                try {
                    verifyInfoBean = JSON.parseObject(data, VerifyInfoBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure();
                    return;
                }
                int code = verifyInfoBean.getCode();
                String message = verifyInfoBean.getMessage();
                if (1 == code) {
                    VerifyInfoBean.ModelEntity modelEntity = verifyInfoBean.getModel();
                    loadData(modelEntity, token, userId);
                } else {
                    Snackbar.make(usernameET, message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                BufferDialog.getInstance(null).dismiss();
            }
        });
    }

    /**
     * Saves the session only when IsRz is 0, 1 or 2, each time with the user type from the model.
     * A null model or any other IsRz value saves nothing.
     */
    private void loadData(VerifyInfoBean.ModelEntity modelEntity, String token, int userId) {
        if (modelEntity != null) {
            int isValid = modelEntity.getIsRz();
            int userType = modelEntity.getUserType();
            switch (isValid) {
                case 0:
                    saveUserInfo(userId, token, userType);
                    break;
                case 1:
                    saveUserInfo(userId, token, userType);
                    break;
                case 2:
                    saveUserInfo(userId, token, userType);
                    break;
            }
        }
    }

    /**
     * Passes the user type as the Extra.USER_TYPE extra, the same key LauncherActivity uses, and
     * finishes so Back does not return to the login form.
     */
    private void judgeSkipTo(int userType) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Extra.USER_TYPE, userType);
        startActivity(intent);
        finish();
    }

    /**
     * An empty token, a zero user id or a zero identity is skipped, so the value already stored
     * stays in place, but the status is always set to true. For example, saveUserInfo(5, "", 2)
     * keeps the old token and writes id 5 and identity 2, so judgeSkip returns 2 on the next
     * launch if a token is not needed.
     */
    private void saveUserInfo(int userId, String token, int identity) {
        LiteSharePreference sp = new LiteSharePreference(this, Extra.EXTRA_ACCOUNT_XML);
        if (!TextUtils.isEmpty(token)) {
            sp.putString(Extra.EXTRA_ACCOUNT_XML_token, token);
        }
        if (userId != 0) {
            sp.putInt(Extra.EXTRA_ACCOUNT_XML_user_id, userId);
        }
        if (identity != 0) {
            sp.putInt(Extra.EXTRA_ACCOUNT_XML_identity, identity);
        }
        sp.putBoolean(Extra.EXTRA_ACCOUNT_XML_status, true);
    }


    /**
     * Both inputs are trimmed. The phone check runs first, so an invalid number hides any password
     * error, and the request is sent only when both checks pass.
     */
    public void onLoginClick(View view) {
        String username = usernameET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        if (!Util.validatePhone(username)) {
            Snackbar.make(usernameET, "请输入手机号", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Snackbar.make(passwordET, "密码不能为空", Snackbar.LENGTH_SHORT).show();
        } else {
            requestLogin(username, password);
        }

    }

    public void onSkipToRegisterClick(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onSkipForgetPasswordClick(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    /**
     * Shape of the login response: a code, a message, an unused data object and a model with user
     * fields. fastjson fills it through the setters.
     */
    private static class LoginBean {

        private ModelEntity model;
        private int code;
        private String message;
        private Object data;

        public void setModel(ModelEntity model) {
            this.model = model;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public ModelEntity getModel() {
            return model;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }

        /**
         * User fields from the login response. Only Id, UserType and Token are read on success.
         */
        public static class ModelEntity {
            private int Id;
            private String Tel;
            private int UserType;
            private String Image;
            private String JieFen;
            private String Token;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setTel(String Tel) {
                this.Tel = Tel;
            }

            public void setUserType(int UserType) {
                this.UserType = UserType;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public void setJieFen(String JieFen) {
                this.JieFen = JieFen;
            }

            public void setToken(String Token) {
                this.Token = Token;
            }

            public int getId() {
                return Id;
            }

            public String getTel() {
                return Tel;
            }

            public int getUserType() {
                return UserType;
            }

            public String getImage() {
                return Image;
            }

            public String getJieFen() {
                return JieFen;
            }

            public String getToken() {
                return Token;
            }
        }
    }
}
