package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * 充值, opened from a building site's charge button.
 */
public class ChargeAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar("充值");
    }
}
