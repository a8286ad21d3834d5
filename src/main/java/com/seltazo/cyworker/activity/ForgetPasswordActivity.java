package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * 忘记密码, opened from the login screen's forgot-password link.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar("忘记密码");
    }
}
