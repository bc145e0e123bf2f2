/*
 * Shows the signed-in user's profile and lets them edit it: profile and membership data arrive
 * through DataViewModel observers and fill the form, the balance and the notification switches.
 * Text watchers keep the shared string fields (name, email, password and so on) current and show
 * field errors on each keystroke, and the validate methods repeat those checks when a button is
 * pressed. The request methods then read the same shared fields and send them through ApiService
 * with Retrofit callbacks that hide the progress view and show a toast. onCreate must bind the
 * views before the watchers are added and before any data is loaded.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used only to get LiveData for the profile, the country code list
     * and the membership details.
     */
    DataViewModel dataViewModel;


    TextView amounttitle;
    TextView subtitle;
    TextView amount;
    TextView memberType;
    TextView userType;
    //switch
    SwitchCompat sms_switch, email_switch, notifications_switch;

    //textfields
    TextInputLayout textFieldLastname;
    TextInputLayout textFieldOldPassword;
    TextInputLayout textFieldPassword;
    TextInputLayout textFieldConfirmPassword;
    TextInputLayout textFieldUsername;
    TextInputLayout textFieldCountryCode;
    TextInputLayout textFieldMobile;
    TextInputLayout textFieldEmailId;
    //edittext section-----
    TextInputEditText editTextLastname, editTextConfirmPassword;
    TextInputEditText editTextOldPassword;
    TextInputEditText editTextPassword;
    TextInputEditText editTextUsername;
    TextInputEditText editTextMobile;
    TextInputEditText editTextEmailId;
    AutoCompleteTextView editTextCountryCode;


    TextView tv_benefits;
    TextView tv_change_password;

    TextView tv_save;

    TextView bt_change_password;

    /*global variable for profile details*/
    String name = "", last_name = "", mobile = "", email = "", oldPassword = "", password = "";
    String memType = "";
    /**
     * Raw balance string from the profile; it is displayed only after passing through
     * getFormattedString.
     */
    String availPoints = "";
    /**
     * Written by the country code watcher, including when getData fills the field with setText,
     * and read by updateProfile.
     */
    String countryCode = "";

    ArrayList<CountryData> countryData = new ArrayList<>();
    /**
     * Replaced by the list from getCountryValues when country data arrives; it backs the dropdown
     * adapter.
     */
    ArrayList<String> countryValues = new ArrayList<>();

    /**
     * Notification states kept as "on"/"off" strings; each one keeps its default "on" (or its last
     * value) when the profile returns null for that setting.
     */
    String smsSwitch = "on", emailSwitch = "on", notificationSwitch = "on";

    /**
     * Keeps the order of the input and any duplicates, and returns an empty list for empty input.
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> data) {
        ArrayList<String> countryValues = new ArrayList<>();
        for (CountryData country : data) {
            countryValues.add(country.getCountry_code());
        }
        return countryValues;
    }

    /**
     * Truncates toward negative infinity to two decimals before formatting, so "12.349" becomes
     * 12.34 and prints "12.34", and "-1.235" becomes "-1.24". If the input cannot be parsed, it is
     * returned unchanged after the stack trace is printed.
     */
    public String getFormattedString(String input) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            double value;
            value = Double.parseDouble(input);
            value = BigDecimal.valueOf(value).setScale(2, RoundingMode.FLOOR).doubleValue();
            return df.format(value) + "";
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }


    }

    /**
     * setContentView must come first because initViews looks up views in that layout. initViews
     * must come before the watchers, the click listeners and getData, because all of them use the
     * bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);


        initViews();
        addTextChangeListener();
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        // Any listener, even an empty one, makes the progress view clickable, so taps on it are
        // handled by it while it is visible.
        findViewById(R.id.pb).setOnClickListener(v -> {

        });

        // The panel opened here is hidden again only after a changePassword response with code
        // "1".
        findViewById(R.id.tv_change_password).setOnClickListener(v -> findViewById(R.id.ll_change_password).setVisibility(View.VISIBLE));
        findViewById(R.id.bt_change_password).setOnClickListener(v -> {
            // validatePassword also stores the trimmed old and new passwords in the fields that
            // changePassword reads, so it has to run first.
            if (validatePassword()) {
                changePassword(getApplicationContext());
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // validateProfile reloads name, last_name, email and mobile from the inputs before
            // updateProfile reads them. countryCode comes from its watcher instead.
            if (validateProfile()) {
                updateProfile(getApplicationContext());
            }
        });

        findViewById(R.id.tv_change_password).setOnClickListener(v -> findViewById(R.id.ll_change_password).setVisibility(View.VISIBLE));

        // This is the first load; the refresh view below runs the same requests again.
        getData();

        findViewById(R.id.ll_refresh).setOnClickListener(v -> getData());

    }

    /**
     * Starts the profile and membership requests together. Each result is handled in its own
     * observer, so neither callback can rely on the other having run.
     */
    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The progress view is shown before the request and hidden when this profile callback
        // fires; the membership observer below never changes it.
        dataViewModel.getProfileData(ProfileActivity.this).observe(ProfileActivity.this, userdata -> {
            findViewById(R.id.pb).setVisibility(View.GONE);
            if (userdata != null) {

                name = userdata.getUsers_name();
                last_name = userdata.getLast_name();
                email = userdata.getUsers_email();
                mobile = userdata.getUsers_mobile();
                // Only the last name is normalised this way; the other profile values are passed
                // straight to setText.
                if (last_name == null) {
                    last_name = "";
                }
                String userType = userdata.getUsers_type();

                // The user type is saved to preferences through Utilities and then read back for
                // display. The membership observer reads the same key and changes the label again
                // when it fires.
                Utilities.setStringValue(ProfileActivity.this, "dealz_user_type", userType);
                this.userType.setText(Utilities.getStringValue(ProfileActivity.this, "dealz_user_type"));
                this.userType.setText(Utilities.checkText(Utilities.getStringValue(ProfileActivity.this, "dealz_user_type")));
                memType = userdata.getUsers_type();
                availPoints = userdata.getAvailableArabianPoints();
                // For example, a balance of "150.5" is shown as the currency string followed by
                // "150.50".
                amount.setText(getString(R.string.currency_AP) + " " + getFormattedString(availPoints));
                countryCode = userdata.getCountry_code();

                // This setText triggers the country code watcher, so countryCode is reassigned to
                // the trimmed text of the field.
                editTextCountryCode.setText("" + countryCode);
                editTextUsername.setText(name);
                editTextLastname.setText(last_name);
                editTextMobile.setText(mobile);
                editTextEmailId.setText(email);
                if (userdata.getEmail_notification() != null) {
                    emailSwitch = userdata.getEmail_notification();
                }
                if (userdata.getSms_notification() != null) {
                    smsSwitch = userdata.getSms_notification();
                }
                if (userdata.getNotification() != null) {
                    notificationSwitch = userdata.getNotification();
                }

                // setSwitchChecked treats only a case-insensitive "on" as checked; any other
                // string leaves the switch off.
                setSwitchChecked(emailSwitch, email_switch);
                setSwitchChecked(smsSwitch, sms_switch);
                setSwitchChecked(notificationSwitch, notifications_switch);

                // The listeners are attached after the switches are set, so on the first load
                // these programmatic setChecked calls do not reach updateNotification.
                setSwitchListeners();

                //country code data
                dataViewModel.getCountryCode(ProfileActivity.this).observe(ProfileActivity.this, (ArrayList<CountryData> data) -> {
                    // When the list is null or empty the adapter is left as it was, and the field
                    // still accepts free text.
                    if (data != null && !data.isEmpty()) {
                        countryValues = getCountryValues(data);
                        // An AutoCompleteTextView filters this adapter against the typed text and
                        // offers the matching codes as suggestions.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, countryValues);
                        editTextCountryCode.setAdapter(adapter);
                    }

                });

            }


        });

        // A null result leaves the membership labels unchanged.
        dataViewModel.getMembershipDetails(ProfileActivity.this).observe(ProfileActivity.this, (Result result) -> {
            if (result != null) {
                String currentMembershipType = result.getType();
                String expiringIn = result.getExpiringIn();
                ArrayList<MembershipData> memData = result.getMembershipData();

                if (memData == null) {
                    memData = new ArrayList<>();
                }
                // One line is added per membership level after this header, with no newline after
                // the last one.
                String content = "Members level as per 1 year trailing period\n";
                int size = memData.size();
                for (MembershipData data : memData) {
                    // size counts down the entries still to come, so a newline is added after
                    // every entry except the last. With two entries, size goes 2→1 (newline added)
                    // and then 1→0 (none added).
                    size--;
                    // An entry with type Gold, ade "500" and benifit 5 gives "Gold 500ADE 5% Cash
                    // Back". With ade "0" the ADE part is left out, giving "Gold  5% Cash Back"
                    // with two spaces.
                    content += data.getMembership_type() + " " + ((data.getAde().equalsIgnoreCase("0")) ? "" : (data.getAde() + "ADE")) + " " + data.getBenifit() + "% Cash Back";
                    if (size > 0) {
                        content += "\n";
                    }
                }

                memberType.setText("" + currentMembershipType);
                subtitle.setText("" + expiringIn);
                tv_benefits.setText("" + content);
                // A stored value of "Users" (any case) is shown as "User"; any other value is
                // shown as stored.
                userType.setText(Utilities.getStringValue(ProfileActivity.this, "dealz_user_type"));
                if (Utilities.getStringValue(ProfileActivity.this, "dealz_user_type").equalsIgnoreCase("Users"))
                    userType.setText("User");
            }

        });


    }


    /**
     * Every check runs even after one has failed, so all field errors show at once. It returns
     * true only when none of the checks set isValid to false.
     */
    private boolean validateProfile() {
        boolean isValid = true;
        name = editTextUsername.getText().toString();
        last_name = editTextLastname.getText().toString();

        // The name fields are not trimmed, so input made only of spaces passes this check.
        if (name.equals("")) {
            textFieldUsername.setError("Please enter your first name");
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

        email = editTextEmailId.getText().toString();
        // Email is optional: an empty field is accepted and its error state is left as it was.
        if (!email.equals("")) {
            if (!Utilities.validateEmail(email)) {
                textFieldEmailId.setError("Email id is not valid!");
                isValid = false;
            } else {
                textFieldEmailId.setError(null);
            }
        }

        mobile = editTextMobile.getText().toString();
        if (mobile.equals("")) {
            textFieldMobile.setError("Please enter your mobile no");
            isValid = false;
        } else {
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
     * The result depends only on the first three checks. The later comparison only updates the
     * error shown on the password field.
     */
    private boolean validatePassword() {
        boolean isValid = true;
        // Passwords are trimmed both here and in the watchers, so leading and trailing spaces are
        // never sent.
        oldPassword = editTextOldPassword.getText().toString().trim();

        if (oldPassword.equals("")) {
            textFieldOldPassword.setError("Please enter old password");
            isValid = false;
        } else {
            textFieldOldPassword.setError(null);
        }

        password = editTextPassword.getText().toString().trim();
        if (password.equals("")) {
            textFieldPassword.setError("Please enter a password");
            isValid = false;
        } else {
            textFieldPassword.setError(null);
        }

        String confirmpassword = editTextConfirmPassword.getText().toString().trim();
        // Two empty fields count as matching, so no mismatch error is set; the empty password has
        // already made the result false.
        if (!password.equals(confirmpassword)) {
            textFieldConfirmPassword.setError("Password does not match!!");
            isValid = false;
        } else {
            // When both fields are empty, the confirm field's previous error is kept here.
            if (!password.equals("")) {
                textFieldConfirmPassword.setError(null);
            }

        }


        // The fields are read again so the mismatch also shows on the password field itself. For
        // example, "abc" against "abd" marks both fields, and the method returns false because of
        // the check above.
        String pass = editTextPassword.getText().toString().trim();
        String cPass = editTextConfirmPassword.getText().toString().trim();

        if (!pass.equals(cPass)) {
            textFieldPassword.setError("Password does not match!!");

        } else {
            if (!pass.equals("")) {
                textFieldPassword.setError(null);
            }
            textFieldConfirmPassword.setError(null);
        }


        return isValid;
    }


    /**
     * Each watcher acts in onTextChanged and leaves the other two callbacks empty. It copies the
     * field into its shared string and applies the same rule as the matching validate method, so
     * errors update on every keystroke.
     */
    private void addTextChangeListener() {
        editTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = editTextUsername.getText().toString();
                if (name.equals("")) {
                    textFieldUsername.setError("Please enter your first name");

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
                // Stores the trimmed text as typed; a suggestion chosen from the dropdown reaches
                // it the same way.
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
                email = editTextEmailId.getText().toString();
                if (!email.equals("")) {
                    if (!Utilities.validateEmail(email)) {
                        textFieldEmailId.setError("Email id is not valid!");
                    } else {
                        textFieldEmailId.setError(null);
                    }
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
                mobile = editTextMobile.getText().toString();
                if (mobile.equals("")) {
                    textFieldMobile.setError("Please enter your mobile no");
                } else {
                    if (Utilities.validateMobileNo(mobile)) {
                        textFieldMobile.setError("Mobile no is not valid!");
                    } else {
                        textFieldMobile.setError(null);
                    }
                }
                // The replacement text goes through setText, which runs this watcher again with
                // the new value before the outer call returns.
                if (mobile.startsWith("0")) {
                    editTextMobile.setText(Utilities.checkInitialZeros(mobile));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPassword = editTextOldPassword.getText().toString().trim();
                if (oldPassword.equals("")) {
                    textFieldOldPassword.setError("Please enter old password");

                } else {
                    textFieldOldPassword.setError(null);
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
                // This watcher also compares the password with the confirm field, so typing in
                // either field updates the mismatch errors.
                password = editTextPassword.getText().toString().trim();
                if (password.equals("")) {
                    textFieldPassword.setError("Please enter a password");
                } else {
                    textFieldPassword.setError(null);
                }

                String confirmPassword = editTextConfirmPassword.getText().toString().trim();
                if (!password.equals(confirmPassword)) {
                    textFieldConfirmPassword.setError("Password does not match!!");
                } else {
                    if (!password.equals("")) {
                        textFieldConfirmPassword.setError(null);

                    }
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
                // The confirm watcher reassigns password as well, so the shared field always holds
                // the trimmed current text.
                password = editTextPassword.getText().toString().trim();
                String cPass = editTextConfirmPassword.getText().toString().trim();

                if (!password.equals(cPass)) {
                    textFieldPassword.setError("Password does not match!!");

                } else {
                    // With both fields empty, only the confirm error is cleared and the "Please
                    // enter a password" error stays.
                    if (!password.equals("")) {
                        textFieldPassword.setError(null);
                    }
                    textFieldConfirmPassword.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Must run after setContentView. Every other method reads these references, and any view id
     * missing from the layout would leave its field null.
     */
    private void initViews() {
        sms_switch = findViewById(R.id.sms_switch);
        email_switch = findViewById(R.id.email_switch);
        notifications_switch = findViewById(R.id.notifications_switch);


        userType = findViewById(R.id.userType);
        memberType = findViewById(R.id.memberType);
        subtitle = findViewById(R.id.subtitle);
        amount = findViewById(R.id.amount);
        amounttitle = findViewById(R.id.amounttitle);
        tv_benefits = findViewById(R.id.tv_benefits);
        tv_change_password = findViewById(R.id.tv_change_password);
        tv_save = findViewById(R.id.tv_save);
        bt_change_password = findViewById(R.id.bt_change_password);


        textFieldLastname = findViewById(R.id.textFieldLastname);
        editTextLastname = findViewById(R.id.editTextLastname);
        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        textFieldOldPassword = findViewById(R.id.textFieldOldPassword);
        textFieldPassword = findViewById(R.id.textFieldPassword);
        textFieldConfirmPassword = findViewById(R.id.textFieldConfirmPassword);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        editTextOldPassword = findViewById(R.id.editTextOldPassword);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);
    }



    /**
     * The status must not be null; getData guarantees this by keeping the defaults when the
     * profile omits a setting.
     */
    private void setSwitchChecked(String status, SwitchCompat switchView) {
        switchView.setChecked(status.equalsIgnoreCase("on"));
    }

    /**
     * Each switch sends only its own key, so one toggle makes one request carrying a single
     * setting.
     */
    private void setSwitchListeners() {
        sms_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateNotification(ProfileActivity.this, "sms_notification", "on");
                } else {
                    updateNotification(ProfileActivity.this, "sms_notification", "off");
                }
            }
        });
        email_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateNotification(ProfileActivity.this, "email_notification", "on");
                } else {
                    updateNotification(ProfileActivity.this, "email_notification", "off");
                }
            }
        });
        notifications_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateNotification(ProfileActivity.this, "notification", "on");
                } else {
                    updateNotification(ProfileActivity.this, "notification", "off");
                }
            }
        });
    }


    /**
     * Sends a single-entry map such as {"sms_notification": "off"}, using the user id stored in
     * preferences under "dealz_is_user_id" and the shared headers.
     */
    public void updateNotification(Context context, String notificationType, String status) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiClient = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> requiredParams = new HashMap<>();
        requiredParams.put(notificationType, status);

        Log.e("updateNotification", requiredParams.toString());
        Call<ResponseClass> call = apiClient.createFactoryApi().updateNotification(headers, Utilities.getStringValue(context, "dealz_is_user_id"),
                requiredParams);

        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so they can change views and show toasts.
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("updateProfile", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                // Retrofit returns a null body for non-2xx responses, and those reach this generic
                // toast.
                if (response.body() != null) {

                    // The server message is shown whether or not the code is "1"; a rejected
                    // change does not move the switch back.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            // Called for network or conversion errors; the progress view is hidden here as well,
            // so it never stays visible.
            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProfileData", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Sends the five shared profile fields as they were last set by validateProfile and the
     * watchers; the save button calls it only after validation succeeds.
     */
    public void updateProfile(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiClient = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> requiredParams = new HashMap<>();
        requiredParams.put("users_name", name);
        requiredParams.put("last_name", last_name);
        requiredParams.put("users_email", email);
        requiredParams.put("country_code", countryCode);
        requiredParams.put("users_mobile", mobile);
        Log.e("update Profile", requiredParams.toString());
        Call<ResponseClass> call = apiClient.createFactoryApi().updateProfile(headers, Utilities.getStringValue(context, "dealz_is_user_id"),
                requiredParams);

        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("updateProfile", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProfileData", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Sends the trimmed old and new passwords stored by validatePassword, which the button runs
     * first.
     */
    public void changePassword(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiClient = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> requiredParams = new HashMap<>();
        requiredParams.put("old_password", oldPassword);
        requiredParams.put("new_password", password);

        // only the parameter names are logged, never the passwords
        Log.e("changePassword", requiredParams.keySet().toString());
        Call<ResponseClass> call = apiClient.createFactoryApi().changePassword(headers, Utilities.getStringValue(context, "dealz_is_user_id"),
                requiredParams);

        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("changePassword", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The panel is hidden only on code "1"; the password fields keep their
                        // text either way.
                        findViewById(R.id.ll_change_password).setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("changePassword", " - > Error    " + t.getMessage());
            }
        });
    }


}
