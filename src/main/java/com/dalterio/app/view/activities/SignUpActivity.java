/*
 * Shows the sign-up layout and attaches no behaviour of its own.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterio.app.R;

public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }

}
