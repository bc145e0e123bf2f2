/*
 * Signs a user in by email or by country code plus mobile number, posts the credentials with the
 * stored push token to the login endpoint, and on success stores the returned profile in
 * preferences before opening the OTP screen or the home screen. onCreate wires the views, text
 * watchers and click handlers, and the country list arrives through DataViewModel's LiveData to
 * fill both the code dropdown and a searchable RecyclerView whose rows call back into
 * selectCountry. The fields email, password, countryCode and isWithMobile are shared state:
 * watchers and the login button write them and userSignin reads them as they stand. On POS builds
 * an extra device-ID field is shown, checked and sent.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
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
import com.dalterio.app.utility.SunmiPrintHelper;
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

public class LoginActivity extends AppCompatActivity implements CountrySelectionInterface {
    DataViewModel dataViewModel;
    /**
     * Written by the login click handler and by the watchers. userSignin reads them without
     * rereading the inputs, and in mobile mode email holds the mobile number.
     */
    String email = "", password = "", countryCode = "";
    TextInputLayout textFieldUsername, textFieldPassword, textFieldMobile, textFieldDeviceId;
    TextInputEditText editTextUsername, editTextPassword, editTextMobile, editTextDeviceID;
    AutoCompleteTextView editTextCountryCode;
    /**
     * isWithMobile starts true, so mobile mode is the default until the email tab is tapped.
     * isCountrySelectionVisible tracks the country overlay so onBackPressed can close it first.
     */
    boolean showVerifiedPopUp = false, isWithMobile = true, isCountrySelectionVisible = false;
    RecyclerView recyclerView_Country;
    /**
     * Full list from the view model. filterCountries always filters from this list, never from an
     * earlier filtered result.
     */
    ArrayList<CountryData> countryData = new ArrayList<>();
    /**
     * Country codes in the same order as countryData, used as the dropdown entries.
     */
    ArrayList<String> countryValues = new ArrayList<>();
    TextInputLayout textFieldCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        Intent intent = getIntent();
        // Extra set by the launching screen. It defaults to false when absent, which keeps the
        // success banner hidden.
        showVerifiedPopUp = intent.getBooleanExtra("showVerifiedPopUp", false);

        textFieldDeviceId = findViewById(R.id.textFieldDeviceId);
        editTextDeviceID = findViewById(R.id.editTextDeviceID);
        // The device ID field applies only to POS builds. A stored ID prefills it, then a
        // non-empty device model from the print helper overwrites it and disables the field.
        if(Utilities.IsPOS) {
            findViewById(R.id.textFieldDeviceId).setVisibility(View.VISIBLE);

            if (!Utilities.getStringValue(this, "dealz_pos_ID").isEmpty()) {
                editTextDeviceID.setText(Utilities.getStringValue(this, "dealz_pos_ID"));
            }
            try {
                String serialNumber = SunmiPrintHelper.getInstance().getDeviceModel();
                if(serialNumber != null && !serialNumber.isEmpty()) {
                    editTextDeviceID.setText(serialNumber);
                    editTextDeviceID.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.textFieldDeviceId).setVisibility(View.GONE);
        }

        if (showVerifiedPopUp) {
            findViewById(R.id.ll_successPopUp).setVisibility(View.VISIBLE);
            // The banner is hidden again after 5000 ms through a handler on the thread running
            // onCreate.
            new Handler().postDelayed(() -> findViewById(R.id.ll_successPopUp).setVisibility(View.GONE), 5000);
        } else {
            findViewById(R.id.ll_successPopUp).setVisibility(View.GONE);
        }

        recyclerView_Country = findViewById(R.id.recyclerView_Country);
        recyclerView_Country.setLayoutManager(new LinearLayoutManager(this));


        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        textFieldMobile = findViewById(R.id.textFieldMobile);

        editTextCountryCode = findViewById(R.id.editTextCountryCode);
        editTextMobile = findViewById(R.id.editTextMobile);

        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldPassword = findViewById(R.id.textFieldPassword);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPassword = findViewById(R.id.editTextPassword);

        // Attached after the device ID prefill above, so that setText does not run the device ID
        // watcher's error logic.
        addTextChangeListeners();

        String savedMobileNo_Email = Utilities.getStringValue(this, "dealz_saved_emailId");
        String savedPassword = Utilities.getStringValue(this, "dealz_saved_password");
        boolean isOnlyMobileNumber = true;
        if (savedMobileNo_Email != null && !savedMobileNo_Email.isEmpty()) {
            for (char c : savedMobileNo_Email.toCharArray()) {
                if (!Character.isDigit(c)) {
                    isOnlyMobileNumber = false;
                    break;
                }
            }
        }

        // Copies the inputs into the shared fields, validates them, and only then calls
        // userSignin. In mobile mode the mobile text replaces email, so the server receives it
        // under users_email, with country_code sent alongside.
        findViewById(R.id.tv_login).setOnClickListener(view -> {
            email = editTextUsername.getText().toString();
            password = editTextPassword.getText().toString();
            if (isWithMobile) {
                countryCode = editTextCountryCode.getText().toString();
                email = editTextMobile.getText().toString();
            }

            // Both checks run before the return, so an empty identifier and an empty password show
            // their errors together.
            boolean isError = false;
            if (email.isEmpty()) {
                if (isWithMobile) {
                    textFieldMobile.setError("Enter mobile number");
                } else {
                    textFieldUsername.setError("Enter email id");
                }
                isError = true;
            } else {
                textFieldUsername.setError(null);
            }

            if (password.isEmpty()) {
                textFieldPassword.setError("Enter password");
                isError = true;
            } else {
                textFieldPassword.setError(null);
            }

            if (isError) {
                return;
            }

            userSignin();
        });

        findViewById(R.id.pb).setOnClickListener(view -> {
            // Consumes clicks while the progress bar is shown

        });

        // Register replaces this screen: finish removes login from the back stack, while forgot
        // password opens on top of it.
        findViewById(R.id.ll_register).setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            finish();
        });

        findViewById(R.id.tv_forgot_password).setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));

        // Switches to mobile mode by showing the code-and-number row, hiding the email field and
        // swapping the tab highlight. The flag decides which input the login handler reads.
        findViewById(R.id.bt_with_mobile).setOnClickListener(view -> {
            findViewById(R.id.textFieldUsername).setVisibility(View.GONE);
            findViewById(R.id.ll_mobile_input).setVisibility(View.VISIBLE);

            findViewById(R.id.bt_with_mobile).setBackground(getDrawable(R.drawable.login_button_red));
            findViewById(R.id.bt_with_email).setBackgroundColor(getResources().getColor(R.color.transparent));
            ((TextView) findViewById(R.id.tv_with_mobile)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.tv_with_email)).setTextColor(getResources().getColor(R.color.txtcolor));
            isWithMobile = true;
        });

        // Mirror of the mobile tab. Text left in the hidden mobile inputs stays but is ignored
        // while this flag is false.
        findViewById(R.id.bt_with_email).setOnClickListener(view -> {
            findViewById(R.id.textFieldUsername).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mobile_input).setVisibility(View.GONE);

            findViewById(R.id.bt_with_mobile).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.bt_with_email).setBackground(getDrawable(R.drawable.login_button_red));
            ((TextView) findViewById(R.id.tv_with_mobile)).setTextColor(getResources().getColor(R.color.txtcolor));
            ((TextView) findViewById(R.id.tv_with_email)).setTextColor(getResources().getColor(R.color.white));
            isWithMobile = false;
        });

        // The mask over the code field opens the searchable country overlay in place of the
        // dropdown.
        findViewById(R.id.country_mask).setOnClickListener(view -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.VISIBLE);
            isCountrySelectionVisible = true;
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            isCountrySelectionVisible = false;
        });

        // Each emission replaces countryData only when it is non-null, then rebuilds the dropdown
        // and the list. getDefaultIndex picks the preselected code: with United Arab Emirates at
        // index 3 of 10 entries, the field shows countryValues.get(3).
        dataViewModel.getCountryCode(LoginActivity.this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countryData) {
                if (countryData != null) LoginActivity.this.countryData = countryData;
                if (LoginActivity.this.countryData != null && !LoginActivity.this.countryData.isEmpty()) {
                    countryValues = getCountryValues(LoginActivity.this.countryData);
                    int position = getDefaultIndex(LoginActivity.this.countryData);
                    editTextCountryCode.setText(countryValues.get(position));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            countryValues);
                    editTextCountryCode.setAdapter(adapter);

                    CountryAdapter countryAdapter = new CountryAdapter(LoginActivity.this.countryData, LoginActivity.this);
                    recyclerView_Country.setAdapter(countryAdapter);
                }
            }
        });

        EditText search_et = findViewById(R.id.search_et);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every change using the whole current search text.
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds the list adapter with countries whose name contains the text. The match is
     * case-sensitive, so "india" does not match "India". An empty query passes the full list
     * itself, not a copy.
     */
    private void filterCountries(String searchString) {
        ArrayList<CountryData> filteredCountries = new ArrayList<>();
        if (searchString.isEmpty()) {
            filteredCountries = countryData;
        } else {
            for (CountryData country : countryData) {
                if (country.getCountry_name().contains(searchString)) {
                    filteredCountries.add(country);
                }
            }
        }

        CountryAdapter countryAdapter = new CountryAdapter(filteredCountries, LoginActivity.this);
        recyclerView_Country.setAdapter(countryAdapter);
    }

    /**
     * Returns the first index whose name contains "United Arab Emirates", or 0 when no name does.
     * The caller only calls it with a non-empty list, so 0 is always a valid index there.
     */
    private int getDefaultIndex(ArrayList<CountryData> countryData) {
        int pos = 0;
        for (int i = 0; i < countryData.size(); i++) {
            if (countryData.get(i).getCountry_name().contains("United Arab Emirates")) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Maps each country to its code, keeping list order so index i here matches index i in
     * countryData.
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();

        for (CountryData data : countryData) {
            values.add(data.getCountry_code());
        }

        return values;
    }

    /**
     * Called from CountryAdapter rows. It sets both the field and countryCode, though the login
     * handler rereads the field before sending.
     */
    @Override
    public void selectCountry(CountryData countryData) {
        countryCode = countryData.getCountry_code();
        editTextCountryCode.setText(countryData.getCountry_code());
        isCountrySelectionVisible = false;
        findViewById(R.id.ll_country_selection).setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open country overlay, so only a second press leaves the screen.
        if (isCountrySelectionVisible) {
            isCountrySelectionVisible = false;
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each watcher sets or clears its field's error as the user types. The username and password
     * watchers also keep the shared email and password fields current.
     */
    private void addTextChangeListeners() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int i1) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                email = editTextUsername.getText().toString();
                if (email.equals("")) {
                    textFieldUsername.setError("Enter your email id");
                } else {
                    textFieldUsername.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int i1) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String contactNumber = charSequence.toString();
                if (contactNumber.equals("")) {
                    textFieldMobile.setError("Enter your mobile no");
                } else {
                    textFieldMobile.setError(null);
                }

                // Text starting with 0 is replaced by the result of Utilities.checkInitialZeros.
                // That setText runs this watcher again with the new text.
                if (contactNumber.startsWith("0")){
                    editTextMobile.setText(Utilities.checkInitialZeros(contactNumber));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextDeviceID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int i1) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String deviceID = charSequence.toString();
                if (deviceID.equals("")) {
                    textFieldDeviceId.setError("Enter your POS Device Serial No");
                } else {
                    textFieldDeviceId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int i1) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = editTextPassword.getText().toString();
                if (password.equals("")) {
                    textFieldPassword.setError("Enter password");
                } else {
                    textFieldPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shows the progress bar, which also swallows clicks, builds the form map, and enqueues the
     * login call; both callbacks hide the bar again. The push token stored under dealz_FCMTOKEN is
     * sent as both users_device_id and device_id.
     */
    private void userSignin() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService mService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> map = new HashMap<>();
        map.put("users_password", password);
        map.put("users_email", email);
        map.put("users_device_id", Utilities.getStringValue(this, "dealz_FCMTOKEN"));
        map.put("device_id", Utilities.getStringValue(this, "dealz_FCMTOKEN"));
        map.put("device_type", "android");
        map.put("app_version", "1.3.9.4");

       try {
           // On POS builds an empty device ID stops before any request is made, shows the field
           // error and hides the progress bar again.
           if (Utilities.IsPOS){
               String positId = editTextDeviceID.getText().toString();
               if (positId.isEmpty()){
                   textFieldDeviceId.setError("Enter your POS Device Serial No");
                   findViewById(R.id.pb).setVisibility(View.GONE);
                   return;
               }
               map.put("pos_device_id",positId);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        // country_code is only sent in mobile mode, using the value the login handler read from
        // the field.
        if (isWithMobile) {
            map.put("country_code", countryCode);
        }
        // The password is left out of the logged parameters
        HashMap<String, String> loggedParams = new HashMap<>(map);
        loggedParams.remove("users_password");
        Log.e("userSignin params", loggedParams.toString());
        // On Android, Retrofit delivers these callbacks on the main thread, so views are touched
        // directly.
        mService.createFactoryApi().login(headerMap, map).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                findViewById(R.id.pb).setVisibility(View.GONE);

                // The body carries the user token, so only the status is logged
                Log.e("userSignin", "responseCode >> " + response.code() + "\n" + response.message() + "\n" + response.raw() + "\n" + response.toString());
                // A null body, as for an HTTP error status, ends here with only the bar hidden.
                // Code "1" means success, and any other code shows the server message.
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        UserData responseData = response.body().getResult().getUserData();
                        // Marks the session as logged in and stores the profile and token. The
                        // device ID is saved from the field as it stands, which is empty when the
                        // field was hidden.
                        Utilities.setBoolValue(LoginActivity.this, "dealz_is_logged_in", true);
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_email", responseData.getUsers_email());
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_last_name", responseData.getLast_name());
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_user_name", responseData.getUsers_name());
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_mobile", responseData.getUsers_mobile());
                        Utilities.setStringValue(LoginActivity.this, "dealz_user_type", responseData.getUsers_type());
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_user_id", responseData.getUsers_id());
                        Utilities.setStringValue(LoginActivity.this, "dealz_is_user_token", responseData.getToken());
                        Utilities.setStringValue(LoginActivity.this, "dealz_pos_ID", editTextDeviceID.getText().toString());

                        Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The identifier entered, email or mobile number, is kept for later
                        // launches.
                        Utilities.setStringValue(LoginActivity.this.getApplicationContext(), "dealz_saved_emailId", email);
                        // The password is not kept on the device; this clears one stored earlier
                        Utilities.setStringValue(LoginActivity.this.getApplicationContext(), "dealz_saved_password", "");

                        // A pending referral is parsed and reported: the last character is
                        // dropped, the rest is split on "u#", and "p#" is removed from the first
                        // part. For example, "p#12u#34x" gives productId 12 and userId 34. Input
                        // without "u#" throws at referArray[1], which is only printed, so login
                        // still goes on.
                        String refer = Utilities.getStringValue(LoginActivity.this, "dealz_userProductReferData");
                        if (refer != null && !refer.isEmpty()) {
                            try {
                                refer = refer.substring(0, refer.length() - 1);
                                String[] referArray = refer.split("u#");
                                String productId = referArray[0];
                                productId = productId.replaceAll("p#", "");
                                String userId = referArray[1];
                                addDeepLink(responseData.getUsers_id(), userId, productId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a user with status "I" and an is_verify other than "Y" goes to
                        // OtpActivity, and the logged-in flag stored above is set back to false
                        // there. Every other case, including a null is_verify, goes to
                        // HomeActivity.
                        if (responseData.getIs_verify() != null && responseData.getStatus().equalsIgnoreCase("I")) {
                            if (responseData.getIs_verify() != null && !responseData.getIs_verify().equalsIgnoreCase("Y")) {
                                startActivity(new Intent(LoginActivity.this, OtpActivity.class).putExtra("userId", responseData.getUsers_id()));
                                Utilities.setBoolValue(LoginActivity.this, "dealz_is_logged_in", false);
                            } else {
                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            }
                        } else {
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        }

                        // Runs in every success branch, so Back from the next screen does not
                        // return to login.
                        finish();
                    } else {
                        // Non-success codes show the server message in an alert and leave the form
                        // as entered.
                        Utilities.showAlert(LoginActivity.this, "" + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // A network failure only hides the bar and logs the message. No message is shown
                // to the user.
                findViewById(R.id.pb).setVisibility(View.GONE);
                Log.e("userSignin", "" + t.getMessage());
            }
        });
    }

    /**
     * Reports a referral by linking the new user to the sharing user and product, along with the
     * stored referral link. The result is only logged and does not affect navigation.
     */
    private void addDeepLink(String userId, String sharedUserId, String productId) {
        ApiService mService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("SHARED_USER_ID", sharedUserId);
        map.put("SHARED_PRODUCT_ID", productId);
        map.put("link", Utilities.getStringValue(this, "dealz_userProductReferLink"));

        Log.e("addDeepLink params", map.toString());
        mService.createFactoryApi().addDeepLink(headerMap, map).enqueue(new Callback<SimpleResponseClass>() {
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
