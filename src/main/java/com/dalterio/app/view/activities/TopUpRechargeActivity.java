/*
 * Lets the signed-in user transfer points to another user and browse their own recharge history.
 * On creation it looks up the views, attaches text watchers, and starts DataViewModel LiveData
 * loads for profile, membership, bound users, country codes and history. Each observer writes into
 * shared fields such as memType, allData and countryData. Watchers and validateForm copy the form
 * into fields like email, rechargeAmount, cashCollected and percent. A confirmation dialog then
 * calls rechargeToUser, which posts those fields with Retrofit and reloads the data on success.
 * Every list shown on screen is built by filterData from allData, using the date range and the
 * sent/received radio choice.
 */
package com.dalterio.app.view.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.HelpResponseClass;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.UserRechargeList;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.CountryAdapter;
import com.dalterio.app.view.adapters.RechargeListAdapter;
import com.dalterio.app.view.interfaces.CountrySelectionInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CountryAdapter receives this activity as its CountrySelectionInterface, so tapping a country row
 * lands in selectCountry.
 */
public class TopUpRechargeActivity extends AppCompatActivity implements CountrySelectionInterface {
    DataViewModel dataViewModel;
    RecyclerView recyclerView,recyclerView_Country;
    TextView memberType, subtitle, amount, amounttitle, tv_benefits, tv_save,
    tv_from_date, tv_to_date;
    RadioGroup radioGroup;
    TextInputEditText editTextPercent, editTextCashCollected, editTextEmailId, editTextRechargeAmount,
            editTextMobile;
    TextInputLayout textFieldUser, textFieldCashCollected, textFieldEmailId, textFieldRechargeAmount,
            textFieldCountryCode, textFieldMobile;
    AutoCompleteTextView editTextCountryCode, editTextUser;
    /**
     * selectedUserMobile holds the trimmed picker text, which is a store name or full name rather
     * than a number. email holds the recipient identifier: the email text, or the mobile text when
     * isWithMobile is set. percent may or may not carry a trailing "%", and rechargeToUser strips
     * it before use.
     */
    String selectedUserMobile = "", email = "", rechargeAmount = "", memType ="",availPoints = "",
            percent = "0%", countryCode = "", cashCollected = "", fromFilterDate = "--",
            toFilterDate = "--";
    /**
     * Full unfiltered history from the last successful load; filterData works on copies and never
     * replaces this field.
     */
    ArrayList<UserRechargeList> allData = new ArrayList<>();
    /**
     * "A" shows every record, "S" keeps Debit records, and any other value (set to "R" by the
     * radio group) keeps Credit records.
     */
    String filterSelected = "A", userType;

    /**
     * Date filtering applies only when both are non-null, which happens once either date picker
     * has been used.
     */
    Date fromDate, toDate;
    /**
     * isSalesman is set in getBindedData from memType and makes cash collected a required field in
     * validateForm.
     */
    boolean isSalesman = false, isCountrySelectionVisible = false;
    MediaPlayer coinSound;

    ArrayList<CountryData> countryData = new ArrayList<>();
    ArrayList<UserData> bindedData = new ArrayList<>();
    ArrayList<String> countryValues = new ArrayList<>();
    ArrayList<String> bindedValues = new ArrayList<>();

    /**
     * Chooses which input validateForm reads as the recipient: the mobile field when true, the
     * email field when false.
     */
    boolean isWithMobile = true;
    boolean breakMidWay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_recharge);
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes such as rotation.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        // Played once after each successful transfer in rechargeToUser.
        coinSound = MediaPlayer.create(this, R.raw.coin_bling);
        // initViews must run first because addTextChangeListener attaches watchers to the fields
        // it looks up; reversing them would dereference null views.
        initViews();
        addTextChangeListener();
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        findViewById(R.id.tv_view_all).setOnClickListener(v -> startActivity(new Intent(this, TopUpRechargeHistoryActivity.class)));
        // An empty listener makes the progress view clickable, so taps while it is visible are
        // consumed instead of reaching the form underneath.
        findViewById(R.id.pb).setOnClickListener(v -> {
        });

        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // validateForm fills email, countryCode and rechargeAmount, which the dialog text and
            // rechargeToUser then read.
            if (validateForm())
                showTransferAlert();
        });

        // getData also triggers getBindedData once the profile arrives, so both loads start from
        // here.
        getData();
        getRechargeData();

        findViewById(R.id.bt_with_mobile).setOnClickListener(v -> {
            findViewById(R.id.textFieldEmailId).setVisibility(View.GONE);
            findViewById(R.id.ll_mobile_input).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_with_mobile).setBackground(getDrawable(R.drawable.login_button_red));
            findViewById(R.id.bt_with_email).setBackgroundColor(getResources().getColor(R.color.transparent));

            ((TextView)findViewById(R.id.tv_with_mobile)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.tv_with_email)).setTextColor(getResources().getColor(R.color.txtcolor));

            // Only this flag changes what validateForm reads; the hidden field keeps whatever text
            // it had.
            isWithMobile = true;
        });

        findViewById(R.id.bt_with_email).setOnClickListener(v -> {
            findViewById(R.id.textFieldEmailId).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mobile_input).setVisibility(View.GONE);
            findViewById(R.id.bt_with_mobile).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.bt_with_email).setBackground(getDrawable(R.drawable.login_button_red));

            ((TextView)findViewById(R.id.tv_with_mobile)).setTextColor(getResources().getColor(R.color.txtcolor));
            ((TextView)findViewById(R.id.tv_with_email)).setTextColor(getResources().getColor(R.color.white));

            isWithMobile = false;
        });

        // Refresh repeats both initial loads; a null history result leaves the current list on
        // screen.
        findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            getData();
            getRechargeData();
        });

        // One Calendar is shared by both listeners and both dialogs, so each dialog opens on the
        // day picked last in either one.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener fromDateListener = (view, year, month, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The from day starts at 00:00 and the to day ends at 23:59, so a range covers whole
            // days; seconds keep whatever the calendar held.
            myCalendar.set(Calendar.HOUR_OF_DAY,0);
            myCalendar.set(Calendar.MINUTE,0);
            updateFromDate(myCalendar);
        };

        DatePickerDialog.OnDateSetListener toDateListener = (view, year, month, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            myCalendar.set(Calendar.HOUR_OF_DAY,23);
            myCalendar.set(Calendar.MINUTE,59);
            updateToDate(myCalendar);
        };


        findViewById(R.id.ll_from_date).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(TopUpRechargeActivity.this
                    , R.style.DateDialogTheme, fromDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Both pickers cap selection at the current moment, so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });


        findViewById(R.id.ll_to_date).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(TopUpRechargeActivity.this
                    , R.style.DateDialogTheme, toDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        dataViewModel.getCountryCode(this).observe(this, countryData -> {
            // A null result keeps the previously loaded list, so a failed reload does not clear
            // the country choices.
            if (countryData != null) TopUpRechargeActivity.this.countryData = countryData;
            if (TopUpRechargeActivity.this.countryData != null && !TopUpRechargeActivity.this.countryData.isEmpty()) {
                countryValues = getCountryValues(TopUpRechargeActivity.this.countryData);
                int defaultIndex = getDefaultIndex(TopUpRechargeActivity.this.countryData);
                // Setting this text fires the country-code watcher, which copies the trimmed value
                // into countryCode.
                editTextCountryCode.setText(countryValues.get(defaultIndex));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(TopUpRechargeActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, countryValues);
                editTextCountryCode.setAdapter(arrayAdapter);
                // The recycler inside the selection overlay gets its own adapter over the full
                // list; filterCountries later swaps it for filtered copies.
                CountryAdapter countryAdapter = new CountryAdapter(TopUpRechargeActivity.this.countryData, TopUpRechargeActivity.this);
                recyclerView_Country.setAdapter(countryAdapter);
            }
        });

        findViewById(R.id.country_mask).setOnClickListener(v -> {
            // The flag lets onBackPressed close this overlay before it leaves the screen.
            findViewById(R.id.ll_country_selection).setVisibility(View.VISIBLE);
            isCountrySelectionVisible = true;
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            isCountrySelectionVisible = false;
        });

        ((EditText) findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke in the overlay's search box.
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Loads the users bound to this account, fills the user picker, and switches the layout
     * between salesman and regular mode based on memType.
     */
    private void getBindedData() {
        dataViewModel.getBindedPersonList(this).observe(this, data -> {
            bindedData = data;
            if(bindedData == null){
                bindedData = new ArrayList<>();
            }
            // An empty or null list leaves the picker and field visibility as they were; only a
            // non-empty list switches modes.
            if (!bindedData.isEmpty()) {
                bindedValues = getBindedValues(bindedData);
                // Clearing the picker fires its watcher with an empty string, which skips
                // setUserValues.
                editTextUser.setText("");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(TopUpRechargeActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, bindedValues);
                editTextUser.setAdapter(arrayAdapter);

                // memType was set by getData just before it called this method, so the mode
                // matches the latest profile.
                if (memType.equalsIgnoreCase("Sales Person")) {
                    isSalesman = true;
                    textFieldCashCollected.setVisibility(View.VISIBLE);
                    textFieldUser.setVisibility(View.VISIBLE);

                    // In salesman mode the recipient comes from the picker through setUserValues,
                    // so the manual mobile/email choice is hidden.
                    findViewById(R.id.ll_selection).setVisibility(View.GONE);
                    findViewById(R.id.ll_mobile_input).setVisibility(View.GONE);
                    findViewById(R.id.textFieldEmailId).setVisibility(View.GONE);
                } else {
                    isSalesman = false;
                    textFieldCashCollected.setVisibility(View.GONE);
                    textFieldUser.setVisibility(View.GONE);
                    findViewById(R.id.ll_selection).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_mobile_input).setVisibility(View.VISIBLE);
                    findViewById(R.id.textFieldEmailId).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Matches are case-sensitive substrings of the country name. An empty filter reuses the
     * countryData list itself rather than a copy.
     */
    private void filterCountries(String filter) {
        ArrayList<CountryData> filteredList = new ArrayList<>();
        if (filter.isEmpty()) {
            filteredList = countryData;
        } else {
            for (CountryData country : countryData) {
                if (country.getCountry_name().contains(filter)) {
                    filteredList.add(country);
                }
            }
        }
        CountryAdapter countryAdapter = new CountryAdapter(filteredList, this);
        recyclerView_Country.setAdapter(countryAdapter);
    }

    /**
     * Returns the index of the first name containing "United Arab Emirates", or 0 when none does.
     * The caller only uses the index after checking that the list is non-empty.
     */
    private int getDefaultIndex(ArrayList<CountryData> countryData) {
        int index =0;
        for(int x=0; x< countryData.size();x++){
            if(countryData.get(x).getCountry_name().contains("United Arab Emirates")){
                index = x;
                break;
            }
        }
        return index;
    }

    /**
     * Codes are added in list order, so index i in the dropdown matches countryData.get(i).
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> values = new ArrayList<>();
        for(CountryData country : countryData){
            values.add(country.getCountry_code());
        }
        return values;
    }

    /**
     * Builds picker labels in list order. A null first or last name appears as "null", because
     * string concatenation prints null that way.
     */
    private ArrayList<String> getBindedValues(ArrayList<UserData> users) {
        ArrayList<String> nameList = new ArrayList<>();
        for(UserData data: users){
            nameList.add((data.getStore_name()!=null)?data.getStore_name():data.getUsers_name()+" "+data.getLast_name());
        }
        return nameList;
    }

    public void showTransferAlert() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // In mobile mode email holds the typed mobile number, so the message names the number.
            builder.setMessage("Are you sure to transfer "+getString(R.string.currency_AP)+" "+rechargeAmount+" to "+email+"?");
            builder.setPositiveButton(
                    "Yes",
                    (dialog, id) -> {
                        // The percent field is read at confirmation time. An empty field sends
                        // "0%", which rechargeToUser turns into "0".
                        String typedPercent = Objects.requireNonNull(editTextPercent.getText()).toString();
                        if(typedPercent.isEmpty()){
                            percent = "0%";
                        }else{
                            percent = typedPercent;
                        }
                        // The application context is used only for the failure toasts in
                        // rechargeToUser.
                        rechargeToUser(getApplicationContext());
                        dialog.cancel();
                    });

            builder.setNegativeButton(
                    "No",
                    (dialog, id) -> dialog.cancel());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking a from date also resets the end of the range to the current moment. For example,
     * choosing a day last week shows records from that day's 00:00 up to now.
     */
    private void updateFromDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_from_date.setText(sdf.format(myCalendar.getTime()));
        tv_to_date.setText(sdf.format(new Date()));

        fromFilterDate = sdf.format(myCalendar.getTime());
        toFilterDate = sdf.format(new Date());

        fromDate = myCalendar.getTime();
        toDate = new Date();

        filterData(allData);
    }

    /**
     * Setting the "to" date keeps the range ordered. If no "from" date exists yet, or it lies
     * after the new "to" date, "from" moves to the start of the "to" day.
     */
    private void updateToDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_to_date.setText(sdf.format(myCalendar.getTime()));

        toFilterDate = sdf.format(myCalendar.getTime());


        toDate = myCalendar.getTime();
        // Example: with from at 00:00 on day 10, picking day 8 as to gives 23:59 on day 8. Since
        // from is after to, from becomes 00:00 on day 8. This also moves the shared calendar to
        // 00:00.
        if (fromDate == null || fromDate.after(toDate)) {
            myCalendar.set(Calendar.HOUR_OF_DAY,0);
            myCalendar.set(Calendar.MINUTE,0);
            fromDate = myCalendar.getTime();
            fromFilterDate = sdf.format(fromDate);
            tv_from_date.setText(fromFilterDate);
        }

        filterData(allData);
    }

    /**
     * Applies the date range first, then the sent/received filter, and installs a new adapter each
     * time. The caller's list is only read.
     */
    private void filterData(ArrayList<UserRechargeList> allData) {
        ArrayList<UserRechargeList> filteredList = new ArrayList<>();
        ArrayList<UserRechargeList> filteredDateList = new ArrayList<>();
        if (fromDate != null && toDate != null) {
            for (UserRechargeList userPoints : allData) {
                try {
                    String date = userPoints.getCreated_at();
                    // created_at must match "yyyy-MM-dd HH:mm". A record that fails to parse
                    // throws, gets logged, and is left out. Both bounds are exclusive, so a record
                    // stamped exactly at fromDate is dropped.
                    @SuppressLint("SimpleDateFormat") Date currentUpdatedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(userPoints.getCreated_at());
                    if (currentUpdatedTime.after(fromDate) && currentUpdatedTime.before(toDate)) {
                        filteredDateList.add(userPoints);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only the local parameter is replaced; the allData field keeps the full history for
            // the next filter pass.
            allData = filteredDateList;
        }

        if (filterSelected.equalsIgnoreCase("A")) {
            // For "A" the adapter receives the date-filtered list itself, or the caller's list
            // when no range is set.
            filteredList = allData;
        } else if (filterSelected.equalsIgnoreCase("S")) {
            for (UserRechargeList userPoints : allData) {
                if (userPoints.getRecord_type().equalsIgnoreCase("Debit")) {
                    filteredList.add(userPoints);
                }
            }
        } else {
            for (UserRechargeList userPoints : allData) {
                if (userPoints.getRecord_type().equalsIgnoreCase("Credit")) {
                    filteredList.add(userPoints);
                }
            }
        }
        RechargeListAdapter rechargeListAdapter = new RechargeListAdapter(filteredList, this);
        recyclerView.setAdapter(rechargeListAdapter);
        // The no-data view reflects the final list after both filters.
        if (filteredList.isEmpty()) {
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * Truncates toward negative infinity to two decimals and always prints two digits. For
     * example, "12.349" becomes "12.34", "7" becomes "7.00", and "-1.231" becomes "-1.24".
     * Unparseable input, including null, is returned unchanged.
     */
    public String getFormattedString(String numericValue) {
        try {
            double toFormat = Double.parseDouble(numericValue);
            DecimalFormat df;
            df = new DecimalFormat("0.00");
            double truncated = BigDecimal.valueOf(toFormat).setScale(2, RoundingMode.FLOOR).doubleValue();
            return df.format(truncated);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numericValue;
    }

    private void getData() {

        // The spinner is hidden by the profile observer only; the membership result does not
        // affect it.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getProfileData(this).observe(this, data -> {
            findViewById(R.id.pb).setVisibility(View.GONE);
            if (data != null) {
                // memType must be set before getBindedData, whose observer picks salesman or
                // regular mode from it.
                memType = data.getUsers_type();
                availPoints = data.getAvailableArabianPoints();
                getBindedData();
                // The balance is shown truncated, never rounded up, with the currency label in
                // front.
                amount.setText(getString(R.string.currency_AP)+" "+getFormattedString(availPoints));

            }
        });

        dataViewModel.getMembershipDetails(TopUpRechargeActivity.this).observe(this, result -> {
            String membershipType, days;
            // A null result leaves the membership texts unchanged.
            if(result!=null) {
                membershipType = result.getType();
                days = result.getExpiringIn();
                ArrayList<MembershipData> membershipData = result.getMembershipData();
                if(membershipData == null){
                    membershipData = new ArrayList<>();
                }
                int size = membershipData.size();
                String benefitInfo = "Members level as per 1 year trailing period\n";
                for(MembershipData membershipInfo: membershipData){
                    // size counts the entries still to come, so a newline goes only between
                    // entries. Two entries give "…period\nA 100ADE 5% Cash Back\nB 2% Cash Back"
                    // with no trailing newline.
                    size--;
                    benefitInfo += membershipInfo.getMembership_type()+" ";
                    // An ADE value of "0" is left out, but its trailing space remains.
                    benefitInfo += (membershipInfo.getAde().equalsIgnoreCase("0")?"":membershipInfo.getAde()+"ADE")+" ";
                    benefitInfo += membershipInfo.getBenifit()+"% Cash Back";
                    if(size>0){
                        benefitInfo += "\n";
                    }
                }

                memberType.setText("" + membershipType);
                subtitle.setText(""+days);
                tv_benefits.setText(""+benefitInfo);
            }
        });

    }

    /**
     * A null result keeps the existing allData and the list on screen.
     */
    private void getRechargeData() {
        dataViewModel.getRechargeHistory(this).observe(this, userPoints -> {
            if (userPoints != null) {
                // The field keeps the full list for later filter passes, while this call draws it
                // with the current filters.
                allData = userPoints;
                filterData(userPoints);
            }
        });
    }

    /**
     * Copies the form into the shared fields read by showTransferAlert and rechargeToUser, sets or
     * clears field errors, and returns false when any required value is empty.
     */
    private boolean validateForm() {
        email = editTextEmailId.getText().toString().trim();
        if(isWithMobile){
            countryCode = editTextCountryCode.getText().toString();
            // In mobile mode the recipient is the raw mobile text, without trimming, and the
            // country code is re-read from its field.
            email = editTextMobile.getText().toString();
        }
        boolean isValid = true;
        if (email.equals("")) {
            isValid = false;
            if(isWithMobile){
                textFieldMobile.setError("Enter mobile number");
            }else{
                textFieldEmailId.setError("Enter email id");
            }
        } else {
            // Only the email layout's error is cleared here; the mobile field's error is managed
            // by its own watcher.
            textFieldEmailId.setError(null);
        }
        rechargeAmount = editTextRechargeAmount.getText().toString().trim();
        if (rechargeAmount.equals("")) {
            isValid = false;
            textFieldRechargeAmount.setError("Enter recharge amount");
        } else {
            textFieldRechargeAmount.setError(null);
        }
        if (isSalesman) {
            // cashCollected is not read from the field here; it is the value the cash watcher last
            // stored.
            if (cashCollected.equals("")) {
                isValid = false;
                textFieldCashCollected.setError("Enter cash collected");
            } else {
                textFieldCashCollected.setError(null);
            }
        } else {
            textFieldCashCollected.setError(null);
        }
        return isValid;
    }

    private void addTextChangeListener() {
        editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // An empty mobile field shows an error as soon as the last digit is deleted.
                if (value.equals("")) {
                    textFieldMobile.setError("Enter your mobile no");
                } else {
                    textFieldMobile.setError(null);
                }
                if(value.startsWith("0")){
                    // Rewriting the text fires this watcher again with the new value.
                    editTextMobile.setText(Utilities.checkInitialZeros(value));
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
                String value = s.toString();
                // Tracks typed or programmatic changes; selectCountry sets the same field directly
                // as well.
                countryCode = value.trim();
                Log.e("CountryCode", " >>>>>    " + countryCode);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                selectedUserMobile = value.trim();
                if(selectedUserMobile!=null && !selectedUserMobile.isEmpty()){
                    // Runs on each keystroke. Partial text matches no user, so the mobile and
                    // email fields change only on an exact label match.
                    setUserValues(selectedUserMobile);
                }
                Log.e("userSelected", " >>>>>    " + selectedUserMobile);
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
                // Reads the field rather than s, but the result is the same trimmed text.
                email = editTextEmailId.getText().toString().trim();
                if (email.equals("")) {
                    textFieldEmailId.setError("Enter email id/mobile no");
                } else {
                    textFieldEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextRechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rechargeAmount = s.toString().trim();
                if (rechargeAmount.equals("")) {
                    textFieldRechargeAmount.setError("Enter recharge amount");
                } else {
                    textFieldRechargeAmount.setError(null);
                    // A non-empty amount is mirrored into cash collected. That fires its watcher,
                    // so cashCollected equals the amount unless edited afterwards.
                    editTextCashCollected.setText(rechargeAmount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextCashCollected.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cashCollected = s.toString().trim();
                if (isSalesman) {
                    if (cashCollected.equals("")) {
                        textFieldCashCollected.setError("Enter cash collected");
                    } else {
                        textFieldCashCollected.setError(null);
                    }
                } else {
                    textFieldCashCollected.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: the field holds "5%" and the user types 0 before the sign, giving
                // "50%". "50" differs from percent "5", so percent becomes "50" and the text is
                // rewritten as "50%". That rewrite re-enters the watcher with "50", which now
                // equals percent, so the loop stops. The cursor lands at index 2, before the "%".
                String enteredPercent = s.toString().replaceAll("%","");
                if(!enteredPercent.equalsIgnoreCase(percent)) {
                    percent = enteredPercent;
                    editTextPercent.setText(percent + "%");
                    editTextPercent.setSelection(percent.length());
                }

                // Each preset chip is highlighted only when the entered value is exactly its
                // number, so "05" highlights none.
                TextView textView = findViewById(R.id.tv_5);
                if(enteredPercent.equalsIgnoreCase("5")){
                    textView.setTextColor(getResources().getColor(R.color.button_red_color));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6_selected));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6));
                }

                 textView = findViewById(R.id.tv_10);
                if(enteredPercent.equalsIgnoreCase("10")){
                    textView.setTextColor(getResources().getColor(R.color.button_red_color));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6_selected));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6));
                }

                textView = findViewById(R.id.tv_15);
                if(enteredPercent.equalsIgnoreCase("15")){
                    textView.setTextColor(getResources().getColor(R.color.button_red_color));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6_selected));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6));
                }

                textView = findViewById(R.id.tv_20);
                if(enteredPercent.equalsIgnoreCase("20")){
                    textView.setTextColor(getResources().getColor(R.color.button_red_color));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6_selected));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackground(getResources().getDrawable(R.drawable.normal_button_6));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uses the same label rule as getBindedValues, ignoring case, and stops at the first match.
     * Filling the mobile and email fields fires their watchers, which update the shared email
     * field.
     */
    private void setUserValues(String selectedUserMobile) {
        for(UserData data: bindedData){
            if(data.getStore_name()!=null && data.getStore_name().equalsIgnoreCase(selectedUserMobile)
                    || selectedUserMobile.equalsIgnoreCase(data.getUsers_name()+" "+data.getLast_name())){
                editTextMobile.setText(data.getUsers_mobile());
                editTextEmailId.setText(data.getUsers_email());
                break;
            }
        }
    }

    private void initViews() {
        editTextPercent = findViewById(R.id.editTextPercent);
        editTextCashCollected = findViewById(R.id.editTextCashCollected);
        textFieldCashCollected = findViewById(R.id.textFieldCashCollected);

        textFieldMobile = findViewById(R.id.textFieldMobile);
        editTextMobile = findViewById(R.id.editTextMobile);

        textFieldUser = findViewById(R.id.textFieldUser);

        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);
        editTextUser = findViewById(R.id.editTextUser);

        memberType = findViewById(R.id.memberType);
        subtitle = findViewById(R.id.subtitle);
        amount = findViewById(R.id.amount);
        amounttitle = findViewById(R.id.amounttitle);
        tv_benefits = findViewById(R.id.tv_benefits);
        tv_save = findViewById(R.id.tv_save);
        radioGroup = findViewById(R.id.radioGroup);
        tv_from_date = findViewById(R.id.tv_from_date);
        tv_to_date = findViewById(R.id.tv_to_date);

        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        textFieldRechargeAmount = findViewById(R.id.textFieldRechargeAmount);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        editTextRechargeAmount = findViewById(R.id.editTextRechargeAmount);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView_Country = findViewById(R.id.recyclerView_Country);
        recyclerView_Country.setLayoutManager(new LinearLayoutManager(this));


        // Each change re-filters the full history using the stored date range.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_recieved:
                        filterSelected = "R";
                        break;
                    case R.id.radio_sent:
                        filterSelected = "S";
                        break;
                    default:
                        filterSelected = "A";
                        break;
                }
                filterData(allData);
            }
        });

        // Chips only write "N%" into the field; the percent watcher then updates percent and the
        // highlighting.
        findViewById(R.id.tv_5).setOnClickListener(v -> editTextPercent.setText("5%"));
        findViewById(R.id.tv_10).setOnClickListener(v -> editTextPercent.setText("10%"));
        findViewById(R.id.tv_15).setOnClickListener(v -> editTextPercent.setText("15%"));
        findViewById(R.id.tv_20).setOnClickListener(v -> editTextPercent.setText("20%"));


        userType = Utilities.getStringValue(this, "dealz_user_type");
        // The percent section shows only for these two user types; rechargeToUser uses the same
        // check to decide whether to send a percentage.
        if(userType.equalsIgnoreCase("Sales Person")||userType.equalsIgnoreCase("Freelancer")){
            findViewById(R.id.ll_percent).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_percent).setVisibility(View.GONE);
        }
    }

    /**
     * Posts the transfer using the fields filled by validateForm and showTransferAlert. Any exit
     * from this method, and every network callback, hides the spinner it shows.
     */
    public void rechargeToUser(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("recharge_user_email", email);
        valueMap.put("recharge_amount", rechargeAmount);
        valueMap.put("country_code", countryCode);
        valueMap.put("cash_collected", cashCollected);

        if(userType.equalsIgnoreCase("Sales Person")||userType.equalsIgnoreCase("Freelancer")){
            // The percentage is added before the range check; a value over 100 returns before
            // sending.
            valueMap.put("percentage", percent.replaceAll("%",""));
            String marginText = percent.replaceAll("%","");
            try {
                // Example: "150" shows the toast and stops. Non-numeric text such as "" only logs
                // the parse error and the request still goes out.
                int margin = Integer.parseInt(marginText);
                if(margin>100){
                    Toast.makeText(this,"Margin percentage cannot be more than 100%!", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.pb).setVisibility(View.GONE);
                    return;
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        Log.e("rechargeToUser",valueMap.toString());

        if (breakMidWay) {
            return;
        }
        // Headers come from Utilities, and the sender's id is read from stored preferences for
        // this call.
        Call<HelpResponseClass> call = apiService.createFactoryApi().rechargeToUser(headerMap, valueMap
        , Utilities.getStringValue(context, "dealz_is_user_id"));
        call.enqueue(new Callback<HelpResponseClass>() {
            @Override
            public void onResponse(@NonNull Call<HelpResponseClass> call, @NonNull Response<HelpResponseClass> response) {
                Log.e("rechargeToUser", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null){
                    // Only code "1" counts as success; any other code just shows the server's
                    // message and leaves the form as it is.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext()
                                , response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        getData();
                        getRechargeData();

                        // Clearing these fields fires their watchers, which set "empty" errors;
                        // the setError(null) calls after them must stay after the clears to remove
                        // those errors.
                        editTextEmailId.setText("");
                        editTextRechargeAmount.setText("");
                        editTextCashCollected.setText("");
                        textFieldCashCollected.setError(null);
                        textFieldEmailId.setError(null);
                        textFieldRechargeAmount.setError(null);
                        coinSound.start();
                    } else {
                        Toast.makeText(getApplicationContext()
                                , response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A response without a parsable body shows a generic message.
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<HelpResponseClass> call, @NonNull Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("rechargeToUser", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void selectCountry(CountryData country) {
        countryCode = country.getCountry_code();
        editTextCountryCode.setText(country.getCountry_code());
        isCountrySelectionVisible = false;
        findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
        hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the country overlay, and only a second press leaves the screen.
        if(isCountrySelectionVisible){
            isCountrySelectionVisible = false;
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * This implementation is used to hide the keyboard
     */
    private void hideKeyboard() {
        try {
            // The keyboard can be hidden only through a focused view's window token; with no
            // focused view nothing happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
