/*
 * Collects a subject and a message for a support request and posts them. It also offers two other
 * ways to reach support: a dial screen with a fixed number and a chat link opened in an installed
 * messaging app. Both fields are validated live by text watchers and again by validateForm when
 * the save button is tapped. validateForm also stores the trimmed values that contactUs sends. On
 * success a mask covers the form, and a confirmation dialog closes the screen when dismissed.
 */
package com.dalterio.app.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends AppCompatActivity {

    /**
     * Trimmed copies of the two inputs, refreshed by validateForm and by the watchers; contactUs
     * reads these rather than the views.
     */
    String subject = "";
    String message = "";
    TextInputLayout textFieldSubject, textFieldMessage;
    TextInputEditText editTextSubject, editTextMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        textFieldSubject = findViewById(R.id.textFieldSubject);
        editTextSubject = findViewById(R.id.editTextSubject);
        textFieldMessage = findViewById(R.id.textFieldMessage);
        editTextMessage = findViewById(R.id.editTextMessage);

        textFieldSubject.setHintEnabled(false);
        textFieldMessage.setHintEnabled(false);

        addTextChangeListeners();

        findViewById(R.id.bt_save).setOnClickListener(v -> {
            // validateForm must run before contactUs so the stored subject and message are
            // current; the keyboard is hidden only when a request actually goes out.
            if (validateForm()) {
                contactUs();
                hideKeyboard();
            }
        });
        // An empty listener makes the progress view absorb taps while it is shown, keeping them
        // away from the form.
        findViewById(R.id.pb).setOnClickListener(v -> {
        });
        findViewById(R.id.ll_call).setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is involved.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "+971 40000000"));
            startActivity(intent);
        });
        findViewById(R.id.ll_whatsapp).setOnClickListener(v -> {
            // The chat link is opened only if that package is present; otherwise a short toast is
            // shown and nothing is launched.
            if (appInstalledOrNot("com.whatsapp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The phone part of the link comes from Utilities.getWhatsAppValue, and the text
                // parameter is left empty.
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + Utilities.getWhatsAppValue(this) + "&text="));
                startActivity(intent);
            } else Toast.makeText(this, "Whats app not installed on your device", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, which is
     * mapped to false; a found package gives true.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WA NOt FOUND", "" + e.getMessage());
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The focused view's window token is needed to dismiss the keyboard; with no focused view
     * nothing is done.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Both fields are checked on every call, so both errors can show at once rather than stopping
     * at the first. Trimming makes whitespace-only input fail: "   " becomes "" and gets "Enter
     * subject".
     */
    private boolean validateForm() {
        boolean isValid = true;
        subject = editTextSubject.getText().toString().trim();
        if (subject.equals("")) {
            isValid = false;
            textFieldSubject.setError("Enter subject");
        } else textFieldSubject.setError(null);

        message = editTextMessage.getText().toString().trim();
        if (message.equals("")) {
            isValid = false;
            textFieldMessage.setError("Write your message");
        } else textFieldMessage.setError(null);
        return isValid;
    }

    private void addTextChangeListeners() {
        editTextSubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks on each edit, so the error appears as soon as the field is emptied and
                // clears at the first non-blank character.
                subject = editTextSubject.getText().toString().trim();
                if (subject.equals("")) textFieldSubject.setError("Enter subject");
                else textFieldSubject.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                message = editTextMessage.getText().toString().trim();
                if (message.equals("")) textFieldMessage.setError("Write your message");
                else textFieldMessage.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends subject and message along with the stored "dealz_is_user_id". A body with code "1"
     * counts as submitted; any other shows the server's message and keeps the form. A null body
     * only hides the progress view.
     */
    private void contactUs() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        Call<HelpResponseClass> responseCall;

        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("subject", subject);
        paramsMap.put("message", message);

        Log.e("contactUs", paramsMap.toString());
        responseCall = apiService.createFactoryApi().contact(headerMap,
                paramsMap, Utilities.getStringValue(this, "dealz_is_user_id"));
        responseCall.enqueue(new Callback<HelpResponseClass>() {
            @Override
            public void onResponse(Call<HelpResponseClass> call, Response<HelpResponseClass> response) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    Log.e("contactUs", new Gson().toJson(response.body()));
                    // Calling equals on the literal makes a null code count as a failure instead
                    // of throwing.
                    if (!"1".equals(response.body().getCode())) {
                        Utilities.showAlert(HelpActivity.this, "" + response.body().getMessage());
                        return;
                    }
                    // The mask becomes visible and, with its empty click listener, swallows taps
                    // so the form behind the dialog cannot be used again.
                    findViewById(R.id.maskView).setVisibility(View.VISIBLE);
                    findViewById(R.id.maskView).setOnClickListener(v -> {

                    });
                    showAlert(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<HelpResponseClass> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                // Transport failures get a generic toast, and the form stays filled for another
                // try.
                Toast.makeText(getApplicationContext(), "Some Error!", Toast.LENGTH_SHORT).show();
                Log.e("contactUs", "" + t.getMessage());
            }
        });
    }

    /**
     * Shows a fixed confirmation text; tapping Ok cancels the dialog and finishes the activity.
     * Any exception while building or showing the dialog is printed and swallowed, so the response
     * callback does not crash.
     */
    public void showAlert(final String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
            builder.setMessage("Request Submitted Successfully.");
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
