package com.dalterio.app.view.activities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens whose title and back arrow sit in the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    public void setMyTitle(int titleRes) {
        setTitle(titleRes);
    }

    /**
     * Shows the back arrow, which closes the screen. Without an action bar there is no arrow.
     */
    public void setBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
