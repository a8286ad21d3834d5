package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * 聊天, opened from the order lists' message button.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar("聊天");
    }
}
