package com.nornetia.ui.main;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;

/**
 * The main screen of a logged-in user: a toolbar over the content area where its pages go.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index of the diary among the main screen's pages
     */
    public static final int NAV_ITEM_DIARY = 4;

    public static Intent newInstance(Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
        intent.putExtras(args);
        return intent;
    }

    public static Bundle createBundle() {
        return new Bundle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }
}
