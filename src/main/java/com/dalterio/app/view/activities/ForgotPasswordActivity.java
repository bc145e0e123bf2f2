/*
 * Lets a user ask for a password reset by entering either an email or a mobile number, with a
 * country code taken from a dropdown or from a searchable overlay list. onCreate wires the views
 * and the text watchers that keep the two identifier fields mutually exclusive. It also observes
 * DataViewModel's country list, which fills both the dropdown and the overlay's RecyclerView.
 * Tapping a row in the overlay calls back into selectCountry, which writes the code into the
 * dropdown field and hides the overlay. On submit, forgotPassword posts the identifier and the
 * field's country code; when the server answers with code "1" it opens ResetPasswordActivity with
 * the identifier and finishes.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.CountryAdapter;
import com.dalterio.app.view.interfaces.CountrySelectionInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements CountrySelectionInterface {

    DataViewModel dataViewModel;
    TextInputLayout textFieldUsername, textFieldCountryCode, textFieldMobile;
    TextInputEditText editTextUsername, editTextMobile;
    AutoCompleteTextView editTextCountryCode;
    RecyclerView recyclerView_Country;
    /**
     * email holds whichever identifier is submitted: the username text if present, otherwise the
     * mobile text. countryCode is only written by selectCountry, while the request reads the
     * dropdown field directly.
     */
    String email = "", countryCode = "";
    /**
     * Mirrors whether ll_country_selection is shown, so onBackPressed can close the overlay
     * instead of leaving the screen.
     */
    boolean isCountrySelectionVisible = false;
    ArrayList<CountryData> countryData = new ArrayList<>();
    /**
     * Country codes in the same order as countryData, so an index from getDefaultIndex addresses
     * both lists.
     */
    ArrayList<String> countryValues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        recyclerView_Country = findViewById(R.id.recyclerView_Country);
        recyclerView_Country.setLayoutManager(new LinearLayoutManager(this));

        textFieldUsername = findViewById(R.id.textFieldUsername);
        editTextUsername = findViewById(R.id.editTextUsername);
        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);
        editTextMobile = findViewById(R.id.editTextMobile);

        addTextChangeListeners();
        // Username wins when both fields are filled; if it is empty the mobile text becomes the
        // identifier. Only when both are empty are errors set on both fields and the request
        // skipped.
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            boolean isError = false;
            email = this.editTextUsername.getText().toString();
            if (email.isEmpty()) {
                email = this.editTextMobile.getText().toString();
                if (email.isEmpty()) {
                    isError = true;
                    textFieldUsername.setError("Enter email address");
                    textFieldMobile.setError("Enter mobile number");
                } else isError = false;
            } else textFieldUsername.setError(null);

            if (isError) return;

            forgotPassword();
        });
        // An empty listener makes the progress view clickable, so while it is shown it takes taps
        // that would otherwise reach the form beneath it.
        findViewById(R.id.pb).setOnClickListener(v -> {
        });
        findViewById(R.id.country_mask).setOnClickListener(v -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.VISIBLE);
            isCountrySelectionVisible = true;
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            isCountrySelectionVisible = false;
        });

        // Each emission replaces countryData and rebuilds the dropdown and overlay adapters; a
        // null or empty list leaves the views as they were.
        dataViewModel.getCountryCode(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countryData) {
                ForgotPasswordActivity.this.countryData = countryData;
                if (ForgotPasswordActivity.this.countryData != null && !ForgotPasswordActivity.this.countryData.isEmpty()) {
                    countryValues = getCountryValues(ForgotPasswordActivity.this.countryData);
                    int index = getDefaultIndex(ForgotPasswordActivity.this.countryData);
                    // Preselects the default country's code, which is why getCountryValues must
                    // keep countryData's order.
                    editTextCountryCode.setText(countryValues.get(index));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(ForgotPasswordActivity.this, android.R.layout.simple_spinner_dropdown_item, countryValues);
                    editTextCountryCode.setAdapter(adapter);
                    CountryAdapter countryAdapter = new CountryAdapter(ForgotPasswordActivity.this.countryData, ForgotPasswordActivity.this);
                    recyclerView_Country.setAdapter(countryAdapter);
                }
            }
        });

        ((EditText) findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterCountries(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void filterCountries(String text) {
        ArrayList<CountryData> countryDataArrayList = new ArrayList<>();
        // An empty query shows the full list again, reusing the countryData list itself rather
        // than a copy.
        if (text.isEmpty()) countryDataArrayList = countryData;
        else {
            for (CountryData country : countryData) {
                // String.contains is case-sensitive and matches anywhere in the name, so "Ind"
                // matches "India" while "ind" does not.
                if (country.getCountry_name().contains(text))
                    countryDataArrayList.add(country);
            }
        }
        // A new adapter is built on every keystroke instead of updating the existing one.
        CountryAdapter countryAdapter = new CountryAdapter(countryDataArrayList, this);
        recyclerView_Country.setAdapter(countryAdapter);
    }

    /**
     * Returns the position of the first name containing the hard-coded country string, or 0 when
     * none matches, so the first country is the fallback.
     */
    private int getDefaultIndex(ArrayList<CountryData> countryData) {
        int index = 0;
        for (int i = 0; i < countryData.size(); i++) {
            if (countryData.get(i).getCountry_name().contains("United Arab Emirates")) {
                index = i;
                break;
            }
        }
        return index;
    }

    private ArrayList<String> getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();
        for (CountryData data : countryData) values.add(data.getCountry_code());
        return values;
    }

    /**
     * Called by CountryAdapter when a row is tapped; besides filling the dropdown field, it closes
     * the overlay and resets the visibility flag.
     */
    @Override
    public void selectCountry(CountryData countryData) {
        countryCode = countryData.getCountry_code();
        editTextCountryCode.setText(countryData.getCountry_code());
        isCountrySelectionVisible = false;
        findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
    }

    /**
     * Back first closes an open country overlay and only leaves the screen when the overlay is
     * already hidden.
     */
    @Override
    public void onBackPressed() {
        if (isCountrySelectionVisible) {
            isCountrySelectionVisible = false;
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    private void addTextChangeListeners() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editTextUsername.getText().toString().equals(""))
                    textFieldUsername.setError("Enter email address");
                else {
                    // Clearing the mobile field fires its own watcher, which sets "Enter mobile
                    // number". The two setError(null) calls run after that, so they wipe that
                    // error and only one identifier is kept.
                    if (!editTextMobile.getText().toString().isEmpty()) editTextMobile.setText("");
                    textFieldUsername.setError(null);
                    textFieldMobile.setError(null);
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
                String mobileNumber = charSequence.toString();
                if (mobileNumber.equals("")) textFieldMobile.setError("Enter mobile number");
                else {
                    // The same exchange in reverse: clearing the username field makes its watcher
                    // set "Enter email address", and the next two lines clear it.
                    if (!editTextUsername.getText().toString().isEmpty())
                        editTextUsername.setText("");
                    textFieldUsername.setError(null);
                    textFieldMobile.setError(null);
                }
                // A leading zero makes the field's text be replaced by what
                // Utilities.checkInitialZeros returns for it; setText runs this watcher again with
                // the new text.
                if (mobileNumber.startsWith("0"))
                    editTextMobile.setText(Utilities.checkInitialZeros(mobileNumber));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shows the progress view, then sends the identifier as users_email and the dropdown field's
     * current text as country_code, with headers from Utilities.getHeaderMap.
     */
    private void forgotPassword() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        Call<ResponseClass> responseCall;
        ApiService apiService = ApiService.getInstance();

        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("users_email", email);
        paramsMap.put("country_code", editTextCountryCode.getText().toString());
        Log.e("forgotPassword params", paramsMap.toString());
        responseCall = apiService.createFactoryApi().forgotPassword(headerMap, paramsMap);
        responseCall.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                // A null body, which Retrofit gives for a non-success HTTP status, only hides the
                // progress view and shows no message.
                if (response.body() != null) {
                    Log.e("forgotPassword", new Gson().toJson(response.body()));
                    // The code is compared ignoring case; "1" means the reset was started, and
                    // anything else shows the server's message in an alert.
                    if (response.body().getCode().
                            equalsIgnoreCase("1")) {

                        startActivity(new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class)
                                .putExtra("email", email));
                        // finish removes this screen, so Back from the reset screen does not
                        // return here.
                        finish();
                    } else Utilities.showAlert(ForgotPasswordActivity.this, "" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // A network or conversion failure only hides the progress view and logs; the user
                // sees no message.
                findViewById(R.id.pb).setVisibility(View.GONE);
                Log.e("forgotPassword", "" + t.getMessage());
            }
        });
    }
}
