/*
 * Collects an OTP and a new password, entered twice, for the email passed in the launching intent,
 * and posts them to the reset-password endpoint. Text watchers on the three fields keep the shared
 * otp and password fields current and show or clear error messages as the user types. On submit,
 * validateForm reads the fields again and decides whether resetPassword runs. resetPassword sends
 * the shared otp, password and email fields, so it relies on validateForm having refreshed them
 * just before.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {

    TextInputLayout textFieldOTP,textFieldPassword,textFieldConfirmPassword;
    TextInputEditText editTextOTP,editTextPassword, editTextConfirmPassword;

    /**
     * Shared with resetPassword and kept current by the text watchers and validateForm; both store
     * trimmed text, so whitespace-only input counts as empty.
     */
    String otp = "";
    String password = "";
    /**
     * Filled from the launching intent's "email" extra and sent as users_email; it becomes null if
     * the extra is absent.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        email = getIntent().getStringExtra("email");

        textFieldOTP = findViewById(R.id.textFieldOTP);
        editTextOTP = findViewById(R.id.editTextOTP);

        textFieldPassword = findViewById(R.id.textFieldPassword);
        textFieldConfirmPassword = findViewById(R.id.textFieldConfirmPassword);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        addTextChangeListeners();

        // The submit button sends the request only when validateForm returns true, and that call
        // also refreshes otp and password.
        findViewById(R.id.tv_login).setOnClickListener(view -> {
            if (validateForm())
                resetPassword();
        });
    }

    private void addTextChangeListeners() {
        editTextOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                otp = editTextOTP.getText().toString().trim();
                if (otp.equals("")) {
                    textFieldOTP.setError("Enter OTP");
                } else {
                    textFieldOTP.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = editTextPassword.getText().toString().trim();
                if (password.equals("")) {
                    textFieldPassword.setError("Please enter a password");
                } else {
                    textFieldPassword.setError(null);
                }

                // The match check runs on every password change, so typing the password first
                // shows a mismatch on the confirm field until the confirmation catches up. When
                // both fields are empty, the confirm field's error is left as it was.
                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    textFieldConfirmPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals("")){
                        textFieldConfirmPassword.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // On a mismatch only the password field gets the error, while a match clears both.
                // For example, password "abc" with confirm "ab" marks the password field, and
                // typing the final "c" clears both errors.
                password = editTextPassword.getText().toString().trim();

                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    textFieldPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals("")){
                        textFieldPassword.setError(null);
                    }
                    textFieldConfirmPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * Returns false if the OTP is empty, the password is empty, or the trimmed password and
     * confirmation differ. For example, OTP "1234", password "x" and confirm "y" return false and
     * mark both password fields.
     */
    private boolean validateForm() {
        boolean valid = true;

        otp = editTextOTP.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();

        if (otp.equals("")) {
            textFieldOTP.setError("Enter OTP");
            valid = false;
        } else {
            textFieldOTP.setError(null);
        }

        if (password.equals("")) {
            textFieldPassword.setError("Please enter a password");
            valid = false;
        } else {
            textFieldPassword.setError(null);
        }

        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldConfirmPassword.setError("Password does not match!!");
            valid = false;
        } else {
            if (!password.equals("")){
                textFieldConfirmPassword.setError(null);
            }
        }

        // This second comparison only sets the password field's error to match the confirm field;
        // it does not change the returned value.
        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldPassword.setError("Password does not match!!");
        } else {
            if (!password.equals("")){
                textFieldPassword.setError(null);
            }
            textFieldConfirmPassword.setError(null);
        }

        return valid;
    }

    private void resetPassword() {
        // The progress bar stays visible until one of the two callbacks hides it.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("users_otp", otp);
        params.put("users_email", email);
        params.put("new_password", password);

        // Only the parameter names are logged; the values hold the OTP and the new password
        Log.e("resetPassword", params.keySet().toString());

        apiService.createFactoryApi().resetPassword(headers, params).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                // A response without a body only hides the progress bar and shows no message.
                if (response.body() != null) {
                    Log.e("signup", new Gson().toJson(response.body()));
                    // A code of "1", compared ignoring case, means success: the server message is
                    // toasted and the activity finishes. Any other code shows the message in an
                    // alert and leaves the form open.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(ResetPasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Utilities.showAlert(ResetPasswordActivity.this, response.body().getMessage() + "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // Network or conversion failures show a generic toast and log the throwable's
                // message.
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(ResetPasswordActivity.this, "Some Error!", Toast.LENGTH_SHORT).show();
                Log.e("resetPassword", "" + t.getMessage());
            }
        });
    }

}
