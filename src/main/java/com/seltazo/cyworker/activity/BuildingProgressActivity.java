package com.seltazo.cyworker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tc.utils.extra.Extra;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;

/**
 * A building site's progress for one build type, titled with that type's name (CATEGORY_NAME).
 */
public class BuildingProgressActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        initToolbar(getIntent().getStringExtra(Extra.CATEGORY_NAME));
    }
}
