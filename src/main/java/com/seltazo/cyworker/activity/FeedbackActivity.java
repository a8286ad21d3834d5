package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * 投诉建议, opened from the main screens' complain button.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar("投诉建议");
    }
}
