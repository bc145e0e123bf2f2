/*
 * Runs the sign-up screen: it gathers name, last name, email, country code, mobile and password,
 * checks them live as the user types and again on submit, then posts them to the signup endpoint.
 * Country codes come from the view model's observed list, which fills both an autocomplete field
 * and a searchable list panel whose row taps return through selectCountry. The text watchers and
 * validateForm write the shared string fields that signup later reads, so validation must run
 * before the request is built. A successful reply stores the returned user in preferences, may
 * send a referral deep-link record, and opens the OTP screen.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.CountryAdapter;
import com.dalterio.app.view.interfaces.CountrySelectionInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements CountrySelectionInterface {

    DataViewModel dataViewModel;
    TextInputLayout textFieldUsername, textFieldLastname, textFieldEmailId, textFieldMobile, textFieldPassword;
    TextInputLayout textFieldCountryCode, textFieldConfirmPassword;

    AutoCompleteTextView editTextCountryCode;
    TextInputEditText editTextUsername, editTextLastname, editTextEmailId, editTextMobile;
    TextInputEditText editTextPassword, editTextConfirmPassword;
    MaterialCheckBox checkBox;
    RecyclerView recyclerView_Country;
    /**
     * Latest field values, written by the text watchers and by validateForm and read by signup;
     * countryCode is only ever set by the country watcher and selectCountry.
     */
    String name = "", last_name = "", email = "", mobile = "", password = "", countryCode = "";
    /**
     * Starts empty and is replaced only by a non-empty list from the observer, so filterCountries
     * and the adapters never see null here.
     */
    ArrayList<CountryData> countryData = new ArrayList<>();
    ArrayList<String> countryValues = new ArrayList<>();
    /**
     * Tracks whether the country panel is open, so onBackPressed can close the panel instead of
     * leaving the screen.
     */
    boolean isCountrySelectionVisible = false;
    boolean breakCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        recyclerView_Country = findViewById(R.id.recyclerView_Country);
        recyclerView_Country.setLayoutManager(new LinearLayoutManager(this));
        textFieldLastname = findViewById(R.id.textFieldLastname);
        editTextLastname = findViewById(R.id.editTextLastname);

        textFieldUsername = findViewById(R.id.textFieldUsername);
        editTextUsername = findViewById(R.id.editTextUsername);

        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        textFieldPassword = findViewById(R.id.textFieldPassword);
        textFieldConfirmPassword = findViewById(R.id.textFieldConfirmPassword);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);

        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);

        checkBox = findViewById(R.id.termsCB);
        // LinkMovementMethod lets any links in the checkbox text respond to taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        // Watchers are attached before the country observer is registered, so the observer's
        // setText on the country field already reaches the country watcher and fills countryCode
        // with the default without any user action.
        addTextChangeListeners();
        findViewById(R.id.tv_register).setOnClickListener(v -> {
            // signup runs only when every check in validateForm passes, which also refreshes the
            // value fields it reads.
            if (validateForm()) {
                signup();
            }
        });
        findViewById(R.id.ll_login).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here keeps this screen off the back stack once the user moves to login.
            finish();
        });
        dataViewModel.getCountryCode(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countryCodes) {
                // A null or empty emission keeps the previous list, so a failed reload does not
                // wipe countries already shown.
                if (countryCodes != null && !countryCodes.isEmpty()) countryData = countryCodes;
                if (countryData != null && !countryData.isEmpty()) {
                    countryValues = getCountryValues(countryData);
                    int defaultIndex = getDefaultIndex(countryData);
                    // Shows the default code first, before the adapters are set; countryValues and
                    // countryData share the same order, so the index from getDefaultIndex applies
                    // to both.
                    editTextCountryCode.setText(countryValues.get(defaultIndex));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, countryValues);
                    editTextCountryCode.setAdapter(adapter);
                    // The adapter gets this activity as its CountrySelectionInterface, so row taps
                    // arrive in selectCountry.
                    CountryAdapter countryAdapter = new CountryAdapter(countryData, RegisterActivity.this);
                    recyclerView_Country.setAdapter(countryAdapter);
                }
            }
        });

        findViewById(R.id.country_mask).setOnClickListener(v -> {
            // The mask view over the country field opens the list panel instead of the plain
            // dropdown.
            findViewById(R.id.ll_country_selection).setVisibility(View.VISIBLE);
            isCountrySelectionVisible = true;
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            isCountrySelectionVisible = false;
        });

        EditText search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is re-filtered on every keystroke, and each pass builds a new adapter.
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds a subset of countryData whose names contain the query and swaps in a new adapter. An
     * empty query reuses the full list itself rather than a copy. The match is case-sensitive:
     * "Ind" keeps "India" and "Indonesia" but "ind" keeps neither.
     */
    private void filterCountries(String query) {
        ArrayList<CountryData> list = new ArrayList<>();
        if (query.isEmpty()) {
            list = countryData;
        } else {
            for (CountryData data : countryData) {
                if (data.getCountry_name().contains(query)) {
                    list.add(data);
                }
            }
        }
        CountryAdapter adapter = new CountryAdapter(list, this);
        recyclerView_Country.setAdapter(adapter);
    }

    /**
     * Returns the position of the first country whose name contains "United Arab Emirates", or 0
     * when none matches, so the first entry becomes the default. The caller only passes a
     * non-empty list, so index 0 always exists.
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

    /**
     * Maps each country to its code and keeps the list order, which the default index and the
     * dropdown rely on.
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();
        for (CountryData data : countryData) {
            values.add(data.getCountry_code());
        }
        return values;
    }

    private void addTextChangeListeners() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = editTextUsername.getText().toString().trim();
                // The name is trimmed, so a value made only of spaces counts as empty and shows
                // the error.
                if (name.equals("")) {
                    textFieldUsername.setError("Enter your first name");
                } else {
                    textFieldUsername.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextLastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other fields this value is not trimmed, so spaces alone clear the
                // error here, while validateForm trims and still rejects the field on submit.
                last_name = editTextLastname.getText().toString();
                if (last_name.equals("")) {
                    textFieldLastname.setError("Please enter your last name");
                } else {
                    textFieldLastname.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs for typing, for dropdown picks, and for the setText calls in the
                // observer and selectCountry, so countryCode follows whatever the field shows.
                countryCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = editTextEmailId.getText().toString().trim();
                // An empty email is accepted; only non-empty text is passed to
                // Utilities.validateEmail.
                if (!(email.isEmpty()) && !Utilities.validateEmail(email)) {
                    textFieldEmailId.setError("Email id is not valid!");
                } else {
                    textFieldEmailId.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = editTextMobile.getText().toString().trim();
                if (mobile.equals("")) {
                    textFieldMobile.setError("Enter your mobile no");
                } else {
                    // The field is flagged as invalid when Utilities.validateMobileNo returns
                    // true.
                    if (Utilities.validateMobileNo(mobile)) {
                        textFieldMobile.setError("Mobile no is not valid!");
                    } else {
                        textFieldMobile.setError(null);
                    }
                }
                if (mobile.startsWith("0")) {
                    // setText inside onTextChanged re-enters this watcher with the new text, so
                    // the repeated calls stop only once the returned text no longer starts with
                    // "0".
                    editTextMobile.setText(Utilities.checkInitialZeros(mobile));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = editTextPassword.getText().toString().trim();
                if (password.equals("")) {
                    textFieldPassword.setError("Please enter a password");
                } else {
                    textFieldPassword.setError(null);
                }

                // Re-checks the confirm field whenever the password changes. When both are empty
                // they match, but the confirm error is left as it was, because it is cleared only
                // for a non-empty password.
                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    textFieldConfirmPassword.setError("Password does not match!!");
                } else if (!password.equals("")) {
                    textFieldConfirmPassword.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also refreshes the shared password field, so it tracks the password box even
                // when only the confirm box is edited.
                password = editTextPassword.getText().toString().trim();

                if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
                    // A mismatch is shown on the password field, not the confirm field, while a
                    // match clears the confirm field's error.
                    textFieldPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals(""))
                        textFieldPassword.setError(null);
                    textFieldConfirmPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads every input again, trims it, sets or clears each field's error, and keeps checking
     * after the first failure, so all problems show at once. countryCode is not checked here.
     */
    private boolean validateForm() {
        boolean isValid = true;
        name = editTextUsername.getText().toString().trim();
        last_name = editTextLastname.getText().toString().trim();
        email = editTextEmailId.getText().toString().trim();
        mobile = editTextMobile.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        if (name.equals("")) {
            textFieldUsername.setError("Enter your first name");
            isValid = false;
        } else {
            textFieldUsername.setError(null);
        }
        if (last_name.equals("")) {
            textFieldLastname.setError("Please enter your last name");
            isValid = false;
        } else {
            textFieldLastname.setError(null);
        }

        if (!(email.isEmpty()) && !Utilities.validateEmail(email)) {
            textFieldEmailId.setError("Email id is not valid!");
            isValid = false;
        } else {
            textFieldEmailId.setError(null);
        }
        if (mobile.equals("")) {
            textFieldMobile.setError("Enter your mobile no");
            isValid = false;
        } else {
            if (Utilities.validateMobileNo(mobile)) {
                textFieldMobile.setError("Mobile no is not valid!");
                isValid = false;
            } else {
                textFieldMobile.setError(null);
            }
        }

        if (password.equals("")) {
            textFieldPassword.setError("Please enter a password");
            isValid = false;
        } else {
            textFieldPassword.setError(null);
        }

        // This check and the next test the same condition on purpose for the two fields. With
        // "abc" and "abd" both fields end up showing the mismatch error. With both empty, the
        // password keeps "Please enter a password", because the clear at the second check is
        // skipped, while the confirm error is cleared.
        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldConfirmPassword.setError("Password does not match!!");
            isValid = false;
        } else if (!password.equals(""))
            textFieldConfirmPassword.setError(null);

        if (!password.equals(editTextConfirmPassword.getText().toString().trim())) {
            textFieldPassword.setError("Password does not match!!");
            isValid = false;
        } else {
            if (!password.equals(""))
                textFieldPassword.setError(null);
            textFieldConfirmPassword.setError(null);
        }

        // An unticked terms box fails the form and shows a toast instead of a field error.
        if (!checkBox.isChecked()) {
            isValid = false;
            Toast.makeText(this, "To continue, you need to accept our Usage Terms and Privacy Policy", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }


    private void signup() {
        // The progress bar is hidden again in both onResponse and onFailure.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("users_name", name);
        params.put("last_name", last_name);
        params.put("users_email", email);
        params.put("country_code", countryCode);
        params.put("users_mobile", mobile);
        params.put("users_password", password);
        // The same stored token is sent under both device id keys.
        params.put("device_id", Utilities.getStringValue(this, "dealz_FCMTOKEN"));
        params.put("users_device_id", Utilities.getStringValue(this, "dealz_FCMTOKEN"));
        params.put("device_type", "android");
        params.put("app_version", "1.3.9.4");
        // Log the request without the password
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("users_password");
        Log.e("signup", logParams.toString());
        // enqueue runs the call in the background, and its callbacks return on the main thread,
        // which the view updates below need.
        apiService.createFactoryApi().signup(headerMap, params).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {

                findViewById(R.id.pb).setVisibility(View.GONE);
                // A null body, which Retrofit returns for non-success HTTP codes, only hides the
                // progress bar and shows no message.
                if (response.body() != null) {
                    Log.e("signup", new Gson().toJson(response.body()));
                    // Only code "1", in any letter case, counts as success; any other code shows
                    // the server message in an alert.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        UserData data = response.body().getResult().getUserData();
                        // The returned user is saved to preferences before navigation, so later
                        // screens can read the id and token.
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_email", data.getUsers_email());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_user_name", data.getUsers_name());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_last_name", data.getLast_name());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_mobile", data.getUsers_mobile());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_user_id", data.getUsers_id());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_user_type", data.getUsers_type());
                        Utilities.setStringValue(RegisterActivity.this, "dealz_is_user_token", data.getToken());
                        Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        try {
                            String shared_data = Utilities.getStringValue(RegisterActivity.this, "dealz_userProductReferData");
                            // When a referral was stored earlier, it is parsed and reported before
                            // the OTP screen opens.
                            if (!(shared_data == null || shared_data.isEmpty())) {
                                try {
                                    // Drop the last character, then split "p#<product>u#<user>"
                                    shared_data = shared_data.substring(0,shared_data.length() - 1);
                                    // Example: "p#12u#34x" loses its last character and becomes
                                    // "p#12u#34", splitting on "u#" gives "p#12" and "34", so the
                                    // product is "12" and the user is "34". Text without "u#"
                                    // makes tokens[1] throw; the catch below skips the deep link
                                    // and sign-up still continues.
                                    String[] tokens = shared_data.split("u#");
                                    String sharedProductId = tokens[0].replaceAll("p#", "");
                                    String sharedUserId = tokens[1];

                                    addDeepLink(data.getUsers_id(), sharedUserId, sharedProductId);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The OTP screen receives the new user's id, and finishing here removes
                        // the form from the back stack.
                        startActivity(new Intent(RegisterActivity.this, OtpActivity.class).putExtra("userId", data.getUsers_id()));
                        finish();
                    } else
                        Utilities.showAlert(RegisterActivity.this, "" + response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                // Any network or response-parsing error lands here with a generic toast; the
                // details go only to the log.
                Toast.makeText(RegisterActivity.this, "Some Error!", Toast.LENGTH_SHORT).show();
                Log.e("signup", "" + t.getMessage());
            }
        });

    }

    @Override
    public void selectCountry(CountryData countryData) {
        countryCode = countryData.getCountry_code();
        editTextCountryCode.setText(countryData.getCountry_code());
        isCountrySelectionVisible = false;
        findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open country panel and only leaves the screen when the panel is
        // already closed.
        if (isCountrySelectionVisible) {
            isCountrySelectionVisible = false;
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the referral record without waiting for it and without telling the user the result;
     * the response or error is only logged. It is started just before this activity finishes.
     */
    private void addDeepLink(String userId, String sharedUserId, String sharedProductId) {
        ApiService mApiService = ApiService.getInstance();
        HashMap<String,String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("SHARED_USER_ID", sharedUserId);
        params.put("SHARED_PRODUCT_ID", sharedProductId);
        // The link is read from preferences at call time, so it is whatever was stored along with
        // the referral data.
        params.put("link", Utilities.getStringValue(this, "dealz_userProductReferLink"));
        Log.e("addDeepLink params", params.toString());
        mApiService.createFactoryApi().addDeepLink(headerMap,params).enqueue(new Callback<SimpleResponseClass>() {
            @Override
            public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                Log.e("addDeepLink", "response >> " + new Gson().toJson(response.body()));
            }

            @Override
            public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                Log.e("addDeepLink", "" + t.getMessage());
            }
        });
    }

}
