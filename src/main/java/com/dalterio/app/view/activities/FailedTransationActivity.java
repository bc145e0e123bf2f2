/*
 * Reports a failed payment. onCreate shows an alert, and onStart writes the failure detail from
 * the intent's "paymentResponse" extra into a text view. The alert's Ok button and the back key
 * both start HomeActivity with clear-top and new-task flags and then finish this screen.
 */
package com.dalterio.app.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalterio.app.R;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

public class FailedTransationActivity extends Activity {

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failedtransaction);
        showAlert(FailedTransationActivity.this, "Transaction Failed!!");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = getIntent();

        // The extra may be the payment SDK's StatusResponse or a plain String. A missing extra or
        // any other type leaves the text view unchanged. onStart runs again each time the screen
        // returns to the foreground and rewrites the text.
        Object response = intent.getExtras() == null ? null : intent.getExtras().get("paymentResponse");
        TextView tv = findViewById(R.id.text_payment_result2);

        if (response instanceof StatusResponse) {
            StatusResponse status = (StatusResponse) response;
            // Without auth details the message part prints as "null".
            tv.setText("Transaction failed : " + status.getTrace() + " \n" + (status.getAuth() != null ? status.getAuth().getMessage() : null));

            // Get authorisation details
            if (status.getAuth() != null) {
                status.getAuth().getStatus();
                status.getAuth().getAvs();
                status.getAuth().getCode();
                status.getAuth().getMessage();
                status.getAuth().getCa_valid();
                status.getAuth().getCardcode();
                status.getAuth().getCvv();
                status.getAuth().getTranref();
                status.getAuth().getAvs();
            }

        } else if (response instanceof String) {
            String error = (String) response;
            tv.setText("Transaction failed : " + error);
        }
    }

    /**
     * Failures while building or showing the dialog are caught and printed, so the screen stays
     * open without the alert.
     */
    public void showAlert(final Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(FailedTransationActivity.this,
                            HomeActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so its signature fits a layout onClick handler; it closes only this screen,
     * without starting HomeActivity.
     */
    public void closeWindow(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
