/*
 * Collects a new account's details in a form, checks them, and posts them to the add-users API
 * through Retrofit. onCreate reads the stored "dealz_user_type" to decide whether a user-type
 * dropdown is offered. It then wires the buttons, calls initViews so the text watchers exist, and
 * observes the ViewModel's country list to fill the country-code dropdown. Text watchers copy each
 * field into the String fields and show inline errors while the user types. On submit,
 * validateForm re-reads every field, and addUsers sends those String fields, so addUsers must only
 * run after validateForm has refreshed them.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.AddUserResponseClass;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form screen for creating a user, retailer or freelancer account on behalf of the signed-in user.
 */
public class AddRetailerActivity extends AppCompatActivity {
    TextInputLayout textFieldUsername;
    TextInputLayout textFieldMobile;
    TextInputLayout textFieldEmailId;
    TextInputLayout textFieldStoreName;
    TextInputLayout textFieldPoints;
    TextInputLayout textFieldPassword;
    TextInputLayout textFieldConfirmPassword;
    TextInputEditText editTextUsername;
    TextInputEditText editTextMobile;
    TextInputEditText editTextEmailId;
    TextInputEditText editTextStoreName;
    TextInputEditText editTextPoints;
    TextInputEditText editTextPassword;
    TextInputEditText editTextConfirmPassword;
    TextInputLayout textFieldCountryCode;
    AutoCompleteTextView editTextCountryCode;
    DataViewModel dataViewModel;
    /**
     * Copies of the form fields, kept current by the text watchers and overwritten again by
     * validateForm; addUsers sends them as the request values. points starts at "0", but
     * validateForm replaces it with the field's text. countryCode is set only by the country-code
     * watcher, so it stays empty until a code is typed or the country list arrives.
     */
    String name = "", mobile = "", email = "", storeName = "", points = "0", password = "", countryCode = "";
    ArrayList<CountryData> countryData = new ArrayList<>();
    ArrayList<String> countryValues = new ArrayList<>();
    /**
     * Dropdown entries for the user type, filled in onCreate only for the Sales Person and
     * Freelancer roles.
     */
    ArrayList<String> userTypeValues = new ArrayList<>();
    AutoCompleteTextView editTextUserType;
    TextInputLayout textFieldUserType;
    /**
     * Sent as users_type. It stays "User" unless the signed-in role is Sales Person or Freelancer,
     * where submit replaces it with the dropdown choice.
     */
    String users_type = "User";
    boolean isBreak = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retailer);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        String ownType = Utilities.getStringValue(this, "dealz_user_type");

        textFieldUserType = findViewById(R.id.textFieldUserType);
        editTextUserType = findViewById(R.id.editTextUserType);
        // Retailers and promoters cannot pick a type: the field is hidden and users_type keeps
        // "User". A role that matches none of these branches leaves the field visible but with no
        // adapter, and its text is never read.
        if (ownType.equalsIgnoreCase("Retailer") || ownType.equalsIgnoreCase("promoter")) {
            textFieldUserType.setVisibility(View.GONE);
        } else if (ownType.equalsIgnoreCase("Sales Person")) {
            // A Sales Person may create User, Retailer or Freelancer accounts. Each label goes
            // through Utilities.checkText here, and the chosen text goes back through
            // Utilities.checkTextInvert on submit.
            userTypeValues.add(Utilities.checkText("User"));
            userTypeValues.add(Utilities.checkText("Retailer"));
            userTypeValues.add(Utilities.checkText("Freelancer"));
            editTextUserType.setText("User");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddRetailerActivity.this, android.R.layout.simple_spinner_dropdown_item, userTypeValues);
            editTextUserType.setAdapter(arrayAdapter);
        } else if (ownType.equalsIgnoreCase("Freelancer")) {
            userTypeValues.add(Utilities.checkText("User"));
            userTypeValues.add(Utilities.checkText("Retailer"));
            editTextUserType.setText("User");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddRetailerActivity.this, android.R.layout.simple_spinner_dropdown_item, userTypeValues);
            editTextUserType.setAdapter(arrayAdapter);
        }

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            finish();
        });
        // Must run before the country observer below, because that observer writes into
        // editTextCountryCode and relies on its watcher to fill countryCode.
        initViews();

        // Submit sends nothing unless every field passes. users_type is refreshed from the
        // dropdown only for the roles that were given one.
        findViewById(R.id.tv_add_retailer).setOnClickListener(view -> {
            if (validateForm()) {
                if (ownType.equalsIgnoreCase("Sales Person") || ownType.equalsIgnoreCase("Freelancer")) {
                    users_type = Utilities.checkTextInvert(editTextUserType.getText().toString());
                }
                addUsers();
            }
        });

        // A null or empty list is ignored, leaving the country field as it was. Otherwise the
        // codes become the dropdown entries and one of them is preselected.
        dataViewModel.getCountryCode(AddRetailerActivity.this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> data) {
                if (data != null && !data.isEmpty()) {
                    // Codes keep the order of data, so the index from getDefaultIndex picks the
                    // matching code. For example, if the second entry's name contains "United Arab
                    // Emirates", defaultIndex is 1 and the second code is shown. setText then
                    // fires the country watcher, which stores the code in countryCode.
                    countryValues = getCountryValues(data);
                    int defaultIndex = getDefaultIndex(data);
                    editTextCountryCode.setText(countryValues.get(defaultIndex));
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddRetailerActivity.this, android.R.layout.simple_spinner_dropdown_item, countryValues);
                    editTextCountryCode.setAdapter(arrayAdapter);
                }
            }
        });
    }

    /**
     * Returns the index of the first country whose name contains "United Arab Emirates", or 0 when
     * none does, so an unmatched list defaults to its first entry. The caller passes only
     * non-empty lists, so index 0 is always valid.
     */
    private int getDefaultIndex(ArrayList<CountryData> data) {
        int defaultIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCountry_name().contains("United Arab Emirates")) {
                defaultIndex = i;
                break;
            }
        }
        return defaultIndex;
    }

    /**
     * Builds one dropdown string per entry from its country code, in list order.
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> data) {
        ArrayList<String> countryValues = new ArrayList<>();
        for (CountryData countryData : data) {
            countryValues.add(countryData.getCountry_code());
        }
        return countryValues;
    }

    /**
     * Binds the form views and only then attaches the watchers, because the watchers dereference
     * these fields.
     */
    private void initViews() {
        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        textFieldStoreName = findViewById(R.id.textFieldStoreName);
        textFieldPoints = findViewById(R.id.textFieldPoints);
        textFieldPassword = findViewById(R.id.textFieldPassword);
        textFieldConfirmPassword = findViewById(R.id.textFieldConfirmPassword);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        editTextStoreName = findViewById(R.id.editTextStoreName);
        editTextPoints = findViewById(R.id.editTextPoints);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);

        addTextChangeListeners();
    }

    /**
     * Each watcher does its work in onTextChanged, reading the widget's current text;
     * beforeTextChanged and afterTextChanged are left empty.
     */
    private void addTextChangeListeners() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                name = editTextUsername.getText().toString().trim();
                if (name.equals("")) {
                    textFieldUsername.setError("Enter your name");
                } else {
                    textFieldUsername.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                points = editTextPoints.getText().toString().trim();
                if (points.equals("")) {
                    textFieldPoints.setError("Enter points");
                } else {
                    textFieldPoints.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unlike the other watchers, this one stores the text without showing any error,
                // so an empty country code is never flagged here.
                countryCode = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextStoreName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                storeName = editTextStoreName.getText().toString().trim();
                if (storeName.equals("")) {
                    textFieldStoreName.setError("Enter store name");
                } else {
                    textFieldStoreName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile = editTextMobile.getText().toString().trim();
                if (mobile.equals("")) {
                    textFieldMobile.setError("Enter your mobile no");
                } else if (Utilities.validateMobileNo(mobile)) {
                    textFieldMobile.setError("Mobile no is not valid!");
                } else {
                    textFieldMobile.setError(null);
                }
                // A leading zero is passed through Utilities.checkInitialZeros. setText fires this
                // watcher again with the new text, so the checks above re-run on the result.
                if (mobile.startsWith("0")) {
                    editTextMobile.setText(Utilities.checkInitialZeros(mobile));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                email = editTextEmailId.getText().toString().trim();
                if (email.equals("")) {
                    textFieldEmailId.setError("Enter your email id");
                } else if (!Utilities.validateEmail(email)) {
                    textFieldEmailId.setError("Email id is not valid!");
                } else {
                    textFieldEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checks the password and also compares it with the confirmation box, so editing
                // either box updates the mismatch error. On a match, the confirm error is cleared
                // only when the password is non-empty, so an empty pair keeps any earlier error.
                password = editTextPassword.getText().toString().trim();
                if (password.equals("")) {
                    textFieldPassword.setError("Please enter a password");
                } else {
                    textFieldPassword.setError(null);
                }

                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    textFieldConfirmPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals(""))
                        textFieldConfirmPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Here a mismatch error goes on the password box, while the password watcher puts
                // it on the confirm box. A match clears the confirm error and, when the password
                // is non-empty, the password error too.
                password = editTextPassword.getText().toString().trim();
                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    textFieldPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals(""))
                        textFieldPassword.setError(null);
                    textFieldConfirmPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Re-reads every field, sets or clears each inline error, and returns false if any check
     * fails. It checks every field instead of stopping at the first failure, so all errors show at
     * once. The country code and user type are not checked.
     */
    private boolean validateForm() {
        name = editTextUsername.getText().toString().trim();
        email = editTextEmailId.getText().toString().trim();
        mobile = editTextMobile.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        boolean validated = true;

        if (name.equals("")) {
            textFieldUsername.setError("Enter your name");
            validated = false;
        } else {
            textFieldUsername.setError(null);
        }

        if (email.equals("")) {
            textFieldEmailId.setError("Enter your email id");
            validated = false;
        } else if (!Utilities.validateEmail(email)) {
            textFieldEmailId.setError("Email id is not valid!");
            validated = false;
        } else {
            textFieldEmailId.setError(null);
        }

        if (mobile.equals("")) {
            textFieldMobile.setError("Enter your mobile no");
            validated = false;
        } else if (Utilities.validateMobileNo(mobile)) {
            textFieldMobile.setError("Mobile no is not valid!");
            validated = false;
        } else {
            textFieldMobile.setError(null);
        }

        if (password.equals("")) {
            textFieldPassword.setError("Please enter a password");
            validated = false;
        } else {
            textFieldPassword.setError(null);
        }

        // A mismatch marks both password boxes: this block flags the confirmation and the next
        // block flags the password. For example, "abc" against "abd" fails both blocks, sets both
        // errors and makes the method return false.
        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldConfirmPassword.setError("Password does not match!!");
            validated = false;
        } else {
            if (!password.equals(""))
                textFieldConfirmPassword.setError(null);
        }

        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldPassword.setError("Password does not match!!");
            validated = false;
        } else {
            if (!password.equals(""))
                textFieldPassword.setError(null);
            textFieldConfirmPassword.setError(null);
        }

        // Points only need to be non-empty; the text is sent as typed and is not parsed as a
        // number.
        points = editTextPoints.getText().toString().trim();
        if (points.equals("")) {
            textFieldPoints.setError("Enter points");
            validated = false;
        } else {
            textFieldPoints.setError(null);
        }

        storeName = editTextStoreName.getText().toString().trim();
        if (storeName.equals("")) {
            textFieldStoreName.setError("Enter store name");
            validated = false;
        } else {
            textFieldStoreName.setError(null);
        }
        return validated;
    }

    /**
     * Sends the String fields captured by validateForm as a form map, together with the headers
     * from Utilities.getHeaderMap() and the stored "dealz_is_user_id" value. The progress bar
     * shown here is hidden again in both callbacks.
     */
    private void addUsers() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();

        params.put("users_name", name);
        params.put("users_email", email);
        params.put("country_code", countryCode);
        params.put("users_mobile", mobile);
        params.put("arabianPoints", points);
        params.put("password", password);
        params.put("store", storeName);
        params.put("users_type", users_type);
        // keep the password out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        Log.e("addUsers", logParams.toString());
        ApiService.getInstance().createFactoryApi().addUsers(headerMap, params, Utilities.getStringValue(AddRetailerActivity.this, "dealz_is_user_id"))
                .enqueue(new Callback<AddUserResponseClass>() {
                    @Override
                    public void onResponse(Call<AddUserResponseClass> call, Response<AddUserResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        // Retrofit returns a null body for unsuccessful HTTP responses; in that
                        // case only the progress bar is hidden and no message is shown.
                        if (response.body() != null) {
                            Log.e("contactUs", new Gson().toJson(response.body()));
                            // Only code "1" counts as success. Any other code shows the server's
                            // message as a toast and leaves the form editable for another try.
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                findViewById(R.id.maskView).setVisibility(View.VISIBLE);
                                // swallow clicks so the form can't be used behind the snackbar
                                findViewById(R.id.maskView).setOnClickListener(view -> {

                                });
                                // The indefinite snackbar stays until OK is tapped, and OK closes
                                // the activity.
                                Snackbar.make(findViewById(R.id.wrapper), response.body().getMessage(), Snackbar.LENGTH_INDEFINITE)
                                        .setActionTextColor(getResources().getColor(R.color.color_primary))
                                        .setTextColor(getResources().getColor(R.color.color_61))
                                        .setBackgroundTint(getResources().getColor(R.color.color_ee))
                                        .setAction("OK", view -> {
                                            finish();
                                        }).show();
                            } else {
                                Toast.makeText(AddRetailerActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddUserResponseClass> call, Throwable t) {
                        // Network or conversion failures end here: the progress bar is hidden and
                        // a generic toast is shown, so the user can submit again.
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Some Error!", Toast.LENGTH_SHORT).show();
                        Log.e("contactUs", "" + t.getMessage());
                    }
                });
    }

}
