package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * 回到首页, opened from the main screens' home button.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar("回到首页");
    }
}
