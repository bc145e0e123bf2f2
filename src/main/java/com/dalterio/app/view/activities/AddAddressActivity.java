/*
 * Shows a form for creating a new delivery address or editing an existing one, and sends it to the
 * server through ApiService. onCreate reads an optional UserAddress extra: when present, it fills
 * the fields and wires the submit button to editAddress, and otherwise to addAddress. Text
 * watchers and validateForm copy the trimmed field text into the String fields, and the two submit
 * methods read those fields to build the request map. Two LiveData streams from DataViewModel fill
 * the country and country-code dropdowns. Each request shows a progress bar until its Retrofit
 * callback runs, then either a blocking Snackbar that closes the screen or a failure toast.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.UserAddress;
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

public class AddAddressActivity extends AppCompatActivity {
    TextView tv_title;
    TextInputLayout textFieldUsername, textFieldMobile, textFieldVillage, textFieldCity,
            textFieldCountry,textFieldAddressType,textFieldStreet,textFieldCountryCode;
    TextInputEditText editTextUsername, editTextMobile, editTextVillage, editTextCity,editTextStreet;
    /**
     * The three address-type options, filled once in initViews and shared by the adapters that
     * initViews and edit mode attach.
     */
    ArrayList<String> addValues = new ArrayList<>();
    /**
     * Both dropdown lists are replaced wholesale by the observers in onCreate on each non-empty
     * emission, so they start empty until the view model delivers data.
     */
    ArrayList<String> countryValues = new ArrayList<>();
    ArrayList<String> countryCodeValues = new ArrayList<>();
    /**
     * Trimmed copies of the field text, written by the text watchers and again by validateForm and
     * read by the submit methods. They start as empty strings. countryCode is written only by its
     * watcher, so it stays empty if the code list never arrives.
     */
    String name = "", mobile = "", village = "", country = "", addType = "",
            street = "", city = "",countryCode = "";
    /**
     * The address passed in the intent under "data"; non-null means edit mode, and its id is sent
     * with the edit request.
     */
    UserAddress data;
    AutoCompleteTextView editTextCountryCode, editTextCountry, editTextAddressType;
    DataViewModel dataViewModel;
    ArrayList<CountryData> countryData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The view model is scoped to this activity, so its country lists are observed with this
        // activity as the lifecycle owner below.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        data = getIntent().getParcelableExtra("data");
        // initViews must run before the prefill below, because it looks up the views and attaches
        // the watchers. Each setText in the prefill therefore fires a watcher, which copies the
        // value into the matching String field and clears or sets its error.
        initViews();
        if (data != null){
            editTextUsername.setText(data.getName());
            editTextMobile.setText(data.getMobile());
            editTextVillage.setText(data.getVillage());
            editTextCity.setText(data.getCity());
            editTextCountry.setText(data.getCountry());
            // Overwrites the "Office" default that initViews wrote with the saved type.
            editTextAddressType.setText(data.getAddress_type());
            editTextStreet.setText(data.getStreet());
            // Attaches a fresh adapter over the same three options after the saved type has been
            // written.
            ArrayAdapter<String> addAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    addValues);
            editTextAddressType.setAdapter(addAdapter);
            tv_title.setText("Edit Address");
            // Submitting runs validateForm first, which refreshes the String fields from the
            // views; the request is sent only when every checked field passes.
            findViewById(R.id.tv_submit).setOnClickListener(v -> {
                if (validateForm()){
                    editAddress(data);
                }
            });
        }else {
            findViewById(R.id.tv_submit).setOnClickListener(v -> {
                if (validateForm()){
                    addAddress();
                }
            });
        }
        // A null or empty list is ignored and leaves the current text alone. Each non-empty
        // emission rebuilds the name list and sets the field to the default entry, replacing
        // whatever it showed before. In edit mode that entry is the saved country found by
        // getDefaultIndex.
        dataViewModel.getCountryList(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countries) {
                if (countries != null && !countries.isEmpty()) {
                    countryValues = getCountryValues(countries);
                    // The index is taken from the same list the names were built from, so it
                    // points at the matching name in countryValues.
                    int index = getDefaultIndex(countries);
                    editTextCountry.setText(countryValues.get(index));
                    ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(AddAddressActivity.this, android.R.layout.
                            simple_spinner_dropdown_item, countryValues);
                    editTextCountry.setAdapter(countryAdapter);
                }
            }

        });
        // Same pattern for the code dropdown. The default entry is chosen by country name, but the
        // text shown is that entry's code, because both lists come from the same countries list in
        // the same order.
        dataViewModel.getCountryCode(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countries) {
                if (countries != null && !countries.isEmpty()) {
                    countryCodeValues = getCountryCodeValues(countries);
                    int index = getDefaultIndexCode(countries);
                    editTextCountryCode.setText(countryCodeValues.get(index));
                    ArrayAdapter<String> codeAdapter = new ArrayAdapter<>(AddAddressActivity.this, android.R.layout.
                            simple_spinner_dropdown_item, countryCodeValues);
                    editTextCountryCode.setAdapter(codeAdapter);
                }
            }

        });
    }

    /**
     * Returns the position of the first entry whose name contains "United Arab Emirates", or 0
     * when none does. It ignores the address being edited, so the code field always starts at that
     * entry. For example, names [India, United Arab Emirates, Oman] give 1.
     */
    private int getDefaultIndexCode(ArrayList<CountryData> countries) {
        int index = 0;
        for (int j = 0; j < countries.size(); j++) {
            if (countries.get(j).getCountry_name().contains("United Arab Emirates")) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * Like getDefaultIndexCode, but in edit mode it searches for the saved country. It uses a
     * substring test and keeps the first hit: searching "Oman" in [Romania, Oman] would stop at 0,
     * because "Romania" contains it. No match falls back to 0.
     */
    private int getDefaultIndex(ArrayList<CountryData> countries) {
        String country = "United Arab Emirates";
        if (data != null){
            country = data.getCountry();
        }
        int index = 0;
        for (int j = 0; j < countries.size(); j++) {
            if (countries.get(j).getCountry_name().contains(country)) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * Keeps the order of the input, so positions match the index helpers.
     */
    private ArrayList<String>  getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();
        for (CountryData data : countryData) {
            values.add(data.getCountry_name());
        }
        return values;
    }

    private ArrayList<String>  getCountryCodeValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();
        for (CountryData data : countryData) {
            values.add(data.getCountry_code());
        }
        return values;
    }

    /**
     * Finds every view, sets the address-type dropdown to its first option, "Office", and then
     * attaches the watchers.
     */
    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        textFieldVillage = findViewById(R.id.textFieldVillage);
        textFieldCity = findViewById(R.id.textFieldCity);
        textFieldCountry = findViewById(R.id.textFieldCountry);
        textFieldAddressType = findViewById(R.id.textFieldAddressType);

        editTextUsername = findViewById(R.id.editTextUsername);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextVillage = findViewById(R.id.editTextVillage);
        editTextCity = findViewById(R.id.editTextCity);
        editTextCountry = findViewById(R.id.editTextCountry);
        editTextAddressType = findViewById(R.id.editTextAddressType);

        textFieldStreet = findViewById(R.id.textFieldStreet);
        editTextStreet = findViewById(R.id.editTextStreet);

        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);

        addValues.add("Office");
        addValues.add("Home");
        addValues.add("Others");
        // The text is set before the watchers are attached, and the type field has no watcher, so
        // addType is filled only when validateForm runs.
        editTextAddressType.setText(addValues.get(0));
        ArrayAdapter<String> addAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                addValues);
        editTextAddressType.setAdapter(addAdapter);
        addTextChangeListeners();
    }

    /**
     * Each watcher works in onTextChanged: it stores the trimmed text in its field and shows or
     * clears the inline error as the user types. This gives live feedback, while validateForm
     * repeats the same checks on submit. The address-type field has no watcher.
     */
    private void addTextChangeListeners() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = editTextUsername.getText().toString().trim();
                if (name.equals("")) {
                    textFieldUsername.setError("Enter your name");
                } else {
                    textFieldUsername.setError(null);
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
                // The only place countryCode is set. It follows whatever the code dropdown shows,
                // including the default written by its observer.
                countryCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextVillage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the view rather than s. Both hold the same text at this point, so either
                // gives the same value.
                village = editTextVillage.getText().toString().trim();
                if (village.equals("")) {
                    textFieldVillage.setError("Enter your village/town");
                } else {
                    textFieldVillage.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                street = editTextStreet.getText().toString().trim();
                if (street.equals("")) {
                    textFieldStreet.setError("Enter your street");
                } else {
                    textFieldStreet.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                city = editTextCity.getText().toString().trim();
                if (city.equals("")) {
                    textFieldCity.setError("Enter your city");
                } else {
                    textFieldCity.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                country = editTextCountry.getText().toString().trim();
                if (country.equals("")) {
                    textFieldCountry.setError("Enter your country");
                } else {
                    textFieldCountry.setError(null);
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
                // An empty field gets the "enter" error. Otherwise a true result from
                // Utilities.validateMobileNo shows the invalid-number error, and a false result
                // clears it.
                mobile = editTextMobile.getText().toString().trim();
                if (mobile.equals("")) {
                    textFieldMobile.setError("Enter your mobile no");
                } else {
                    if (Utilities.validateMobileNo(mobile)) {
                        textFieldMobile.setError("Mobile no is not valid!");
                    } else {
                        textFieldMobile.setError(null);
                    }
                }
                // A leading zero is replaced with what Utilities.checkInitialZeros returns. That
                // setText fires this watcher again on the new text, so the new value is stored and
                // checked once more.
                if (mobile.startsWith("0")){
                    editTextMobile.setText(Utilities.checkInitialZeros(mobile));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks every required field instead of stopping at the first failure, so all errors show at
     * once, and it leaves the String fields up to date for the submit methods. The address type
     * and country code are read or kept without any check. For example, with an empty name and an
     * empty city, both errors appear and the method returns false.
     */
    private boolean validateForm() {
        boolean isValid = true;
        // The address type always has a value here unless the user cleared it, because initViews
        // or the edit prefill sets it first.
        addType = editTextAddressType.getText().toString().trim();
        name = editTextUsername.getText().toString().trim();
        if (name.equals("")) {
            textFieldUsername.setError("Enter your name");
            isValid = false;
        } else {
            textFieldUsername.setError(null);
        }

        village = editTextVillage.getText().toString().trim();
        if (village.equals("")) {
            textFieldVillage.setError("Enter your village/town");
            isValid = false;
        } else {
            textFieldVillage.setError(null);
        }

        street = editTextStreet.getText().toString().trim();
        if (street.equals("")) {
            textFieldStreet.setError("Enter your street");
            isValid = false;
        } else {
            textFieldStreet.setError(null);
        }
        city = editTextCity.getText().toString().trim();
        if (city.equals("")) {
            textFieldCity.setError("Enter your city");
            isValid = false;
        } else {
            textFieldCity.setError(null);
        }

        country = editTextCountry.getText().toString().trim();
        if (country.equals("")) {
            textFieldCountry.setError("Enter your country");
            isValid = false;
        } else {
            textFieldCountry.setError(null);
        }

        mobile = editTextMobile.getText().toString().trim();
        if (mobile.equals("")) {
            textFieldMobile.setError("Enter your mobile no");
            isValid = false;
        } else {
            // Same rule as the mobile watcher: a true result marks the number invalid and fails
            // the form.
            if (Utilities.validateMobileNo(mobile)) {
                textFieldMobile.setError("Mobile no is not valid!");
                isValid = false;
            } else {
                textFieldMobile.setError(null);
            }
        }
        return isValid;
    }

    /**
     * Must be called only after validateForm has returned true, because it sends the String fields
     * as they stand and does not read the views again.
     */
    private void editAddress(UserAddress data) {
        // The progress bar stays visible until one of the callbacks below hides it.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService api = ApiService.getInstance();
        HashMap<String, String> header = Utilities.getHeaderMap();
        // The body keys are the form fields by name; country_code comes from the watcher, not from
        // validateForm, and is sent empty if the code list never loaded.
        HashMap<String, String> params = new HashMap<>();
        params.put("address_type", addType);
        params.put("name", name);
        params.put("village", village);
        params.put("street", street);
        params.put("city", city);
        params.put("country", country);
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        Log.e("addAddress", params.toString());
        // The user id is the value Utilities.getStringValue returns for that key, and the address
        // id comes from the parcelled address; the call is queued and answered on the callbacks
        // below.
        api.createFactoryApi().editAddress(header, params, Utilities.
                getStringValue(this,"dealz_is_user_id"),
                data.getId())
                .enqueue(new Callback<SimpleResponseClass>() {
                    @Override
                    public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        // Retrofit gives a null body for a non-success HTTP status. In that case
                        // only the progress bar is hidden and nothing else is shown.
                        if (response.body() != null) {
                            Log.e("contactUs", new Gson().toJson(response.body()));
                            // The mask goes up before the Snackbar so the form below cannot be
                            // used while the result is on screen.
                            findViewById(R.id.maskView).setVisibility(View.VISIBLE);
                            // swallow clicks on the mask while the result is shown
                            findViewById(R.id.maskView).setOnClickListener(v -> {

                            });
                            // The indefinite Snackbar shows the server message and stays until the
                            // user taps OK, which closes the activity. The user therefore returns
                            // to the previous screen only after seeing the result.
                            Snackbar.make(findViewById(R.id.wrapper), response.body().getMessage(),
                                            Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(getResources().getColor(R.color.color_primary))
                                    .setTextColor(getResources().getColor(R.color.color_61))
                                    .setBackgroundTint(getResources().getColor(R.color.color_ee))
                                    .setAction("OK", v -> AddAddressActivity.this.finish())
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                        // Runs on network or conversion failures. It hides the progress bar and
                        // shows a toast, and leaves the form as it was so the user can submit
                        // again.
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Some Error!", Toast.LENGTH_SHORT).show();
                        Log.e("contactUs", "" + t.getMessage());
                    }
                });
    }
    /**
     * Same flow as editAddress, but without an address id.
     */
    private void addAddress() {
        // Same preconditions as editAddress: validateForm must already have refreshed the String
        // fields.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService api = ApiService.getInstance();
        HashMap<String, String> header = Utilities.getHeaderMap();
        HashMap<String, String> params = new HashMap<>();
        params.put("address_type", addType);
        params.put("name", name);
        params.put("village", village);
        params.put("street", street);
        params.put("city", city);
        params.put("country", country);
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        Log.e("addAddress", params.toString());
        // The path carries only the user id, since the server creates a new address.
        api.createFactoryApi().addAddress(header, params, Utilities.
                getStringValue(this,"dealz_is_user_id"))
                .enqueue(new Callback<SimpleResponseClass>() {
                    @Override
                    public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        // As in editAddress, a null body (non-success status) only hides the
                        // progress bar.
                        if (response.body() != null) {
                            Log.e("contactUs", new Gson().toJson(response.body()));
                            findViewById(R.id.maskView).setVisibility(View.VISIBLE);
                            // swallow clicks on the mask while the result is shown
                            findViewById(R.id.maskView).setOnClickListener(v -> {

                            });
                            // The user stays on this screen until tapping OK, which finishes the
                            // activity.
                            Snackbar.make(findViewById(R.id.wrapper), response.body().getMessage(),
                                            Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(getResources().getColor(R.color.color_primary))
                                    .setTextColor(getResources().getColor(R.color.color_61))
                                    .setBackgroundTint(getResources().getColor(R.color.color_ee))
                                    .setAction("OK", v -> AddAddressActivity.this.finish())
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                        // The form is left unchanged after a failure, so tapping submit again
                        // resends the same values.
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Some Error!", Toast.LENGTH_SHORT).show();
                        Log.e("contactUs", "" + t.getMessage());
                    }
                });
    }

}
