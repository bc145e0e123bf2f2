/*
 * Runs a quick ticket checkout: it receives a product and a cart list through the Intent, shows
 * the cart with its total, collects a buyer's first and last name, mobile, country code and
 * optional email, and posts the first cart item with those details to the QuickTicket endpoint. On
 * a success code it opens QuickTicketPrintActivity with the buyer and order details and closes
 * itself. TextWatchers copy typed input into String fields, which validateProfile and both request
 * methods read, and leaving the mobile field with an accepted number looks up an existing buyer to
 * prefill the name and email fields. Country codes from DataViewModel feed both a dropdown and a
 * searchable overlay list whose visibility is tracked for back handling.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.CouponCodeData;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.model.responses.QuickTicketResponseClass;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.CountryAdapter;
import com.dalterio.app.view.adapters.CouponCodeAdapter;
import com.dalterio.app.view.adapters.QuickCartDataAdapter;
import com.dalterio.app.view.interfaces.CountrySelectionInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.material.checkbox.MaterialCheckBox;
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

public class QuickTicketPurchaseActivity extends AppCompatActivity  implements CountrySelectionInterface {


    DataViewModel dataViewModel;
    RecyclerView recyclerView, recyclerView_codes, recyclerView_Country;
    /**
     * Replaced in onCreate by the Intent's "data" list. Quantity, subtotal, VAT and donation flag
     * are changed in place on its items, and QuickTicket sends only item 0.
     */
    ArrayList<QuickCartData> cartList = new ArrayList<>();
    ProductData productData;
    RadioButton radio_arabian_points;
    TextView totalAmount_val;
    /**
     * Shared by increaseQty and QuickTicket. QuickTicket recomputes it from item 0 before sending
     * and then passes the same value to the print screen.
     */
    Double amount;
    /**
     * Set whenever the country overlay is opened or closed so onBackPressed can close the overlay
     * instead of leaving the screen.
     */
    boolean isCountrySelectionVisible = false;
    ArrayList<CountryData> countryData = new ArrayList<>();
    TextInputLayout textFieldUsername, textFieldLastname, textFieldMobile, textFieldEmailId, textFieldCountryCode;
    TextInputEditText editTextUsername, editTextLastname, editTextMobile, editTextEmailId;
    AutoCompleteTextView editTextCountryCode;
    /**
     * Kept in step with the inputs by the TextWatchers and re-read by validateProfile; the request
     * methods send these strings rather than reading the views again.
     */
    String name = "", last_name = "", mobile = "", email = "", countryCode = "+971", availPoints = "";
    String sendSMS = "N";
    MaterialCheckBox smsCB, mailCB;
    boolean breakCode = false;
    boolean breakAvail = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_ticket_purchase);
        productData = getIntent().getParcelableExtra("productData");

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            finish();
        });

        cartList = getIntent().getParcelableArrayListExtra("data");
        // Both extras are needed later (productData for prize_title, cartList item 0 for every
        // order field), so the screen closes with a toast and the return stops the rest of setup
        // from running on null data.
        if (productData == null || cartList == null || cartList.isEmpty()) {
            Toast.makeText(this, "Data not found!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        // initViews must run before addTextChangeListener, which attaches listeners to the views
        // it looks up.
        initViews();

        addTextChangeListener();

        // Swallows clicks while the progress overlay is shown
        findViewById(R.id.pb).setOnClickListener(view -> {

        });
        // The mask over the country field opens the searchable overlay list instead of the
        // dropdown.
        findViewById(R.id.country_mask).setOnClickListener(view -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.VISIBLE);
            isCountrySelectionVisible = true;
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
            isCountrySelectionVisible = false;
        });


        radio_arabian_points = findViewById(R.id.radio_arabian_points);
        totalAmount_val = findViewById(R.id.totalAmount_val);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the adapter's context and again as a second argument;
        // increaseQty and addRemoveToDonate are public so code holding this activity can call
        // them.
        QuickCartDataAdapter adapter = new QuickCartDataAdapter(this, cartList, this);
        recyclerView.setAdapter(adapter);
        totalAmount_val.setText(getTotalAmount(cartList));

        getData();
        // Shows the cached point balance straight away; getData replaces it once the profile
        // arrives.
        radio_arabian_points.setText("Arabian Points (" + getFormattedString(Utilities.getStringValue(this, "dealz_available_points")) + ")");

        recyclerView_Country = findViewById(R.id.recyclerView_Country);
        recyclerView_Country.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.bt_proceed).setOnClickListener(v -> {
            if (validateProfile()) {
                QuickTicket(this);
            }

        });

        // Fills both the dropdown and the overlay list and sets the field to the United Arab
        // Emirates entry's code, or to the first entry's code when no name matches. A null
        // emission keeps the previous list.
        dataViewModel.getCountryCode(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> countries) {
                if (countries != null) countryData = countries;

                if (countryData != null && !countryData.isEmpty()) {
                    countryValues = getCountryValues(countryData);
                    int index = getDefaultIndex(countryData);

                    editTextCountryCode.setText(countryValues.get(index));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(QuickTicketPurchaseActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, countryValues);
                    editTextCountryCode.setAdapter(adapter);

                    CountryAdapter countryAdapter = new CountryAdapter(countryData, QuickTicketPurchaseActivity.this);
                    recyclerView_Country.setAdapter(countryAdapter);

                }

            }
        });

        EditText search_et = findViewById(R.id.search_et);

        // Each keystroke rebuilds the overlay list from the full countryData through
        // filterCountries.
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns the position of the first country whose name contains "United Arab Emirates", or 0
     * if none does; for names ["India", "United Arab Emirates"] it returns 1.
     */
    private int getDefaultIndex(ArrayList<CountryData> countries) {
        int index = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountry_name().contains("United Arab Emirates")) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Matching is a case-sensitive substring test, so "arab" does not match "United Arab Emirates"
     * but "Arab" does. An empty filter shows the full countryData list itself, not a copy.
     */
    private void filterCountries(String filter) {
        ArrayList<CountryData> data = new ArrayList<>();

        if (filter.isEmpty()) {
            data = countryData;
        } else {
            for (CountryData country : countryData) {
                if (country.getCountry_name().contains(filter)) {
                    data.add(country);
                }
            }
        }

        CountryAdapter adapter = new CountryAdapter(data, this);
        recyclerView_Country.setAdapter(adapter);
    }

    ArrayList<String> countryValues = new ArrayList<>();

    /**
     * Yields only the dial codes, in the same order as the country list, so getDefaultIndex
     * positions line up with these strings.
     */
    private ArrayList<String> getCountryValues(ArrayList<CountryData> countryData) {
        ArrayList<String> list = new ArrayList<>();
        for (CountryData country : countryData) {
            list.add(country.getCountry_code());
        }

        return list;
    }

    /**
     * Truncates toward negative infinity to two decimals, then drops trailing zeros: "123.456"
     * gives "123.45" and "10.0" gives "10". Input that cannot be parsed, including null, is
     * returned unchanged.
     */
    public String getFormattedString(String value) {
        try {
            double val;
            val = Double.parseDouble(value);
            DecimalFormat df = new DecimalFormat("#.##");
            // FLOOR rather than rounding keeps the shown balance from exceeding the real one, for
            // example 99.999 shows as "99.99" and not "100".
            val = BigDecimal.valueOf(val).setScale(2, RoundingMode.FLOOR).doubleValue();
            return (df.format(val) + "");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    private void getData() {
        // The overlay stays visible until the profile observer fires, whether or not it delivers
        // data.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        dataViewModel.getProfileData(this).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(final UserData userData) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (userData != null) {
                    availPoints = userData.getAvailableArabianPoints();

                    // Caches the balance under the same key onCreate reads, so the next opening of
                    // this screen can show it before the profile arrives.
                    Utilities.setStringValue(QuickTicketPurchaseActivity.this, "dealz_available_points", availPoints);

                    radio_arabian_points.setText("Arabian Points (" + getFormattedString(availPoints) + ")");

                    countryCode = userData.getCountry_code();
                    editTextCountryCode.setText("" + countryCode);

                    // The store name wins; otherwise users_name is used, with the last name
                    // appended only when it is non-empty. This value goes to the print screen as
                    // "userName".
                    userName = userData.getStore_name();
                    if (userName == null || userName.isEmpty()) {
                        userName = userData.getUsers_name();
                        if (userData.getLast_name() != null && !userData.getLast_name().isEmpty()) {
                            userName = userName + " " + userData.getLast_name();
                        }
                    }

                    // This second observer only rebuilds the dropdown adapter and leaves the field
                    // text, which was just set to the profile's country code, untouched. It is
                    // registered again each time the profile observer fires.
                    dataViewModel.getCountryCode(QuickTicketPurchaseActivity.this).observe(QuickTicketPurchaseActivity.this, new Observer<ArrayList<CountryData>>() {
                        @Override
                        public void onChanged(ArrayList<CountryData> countries) {
                            if (countries != null && !countries.isEmpty()) {
                                countryValues = getCountryValues(countries);
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(QuickTicketPurchaseActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item, countryValues);
                                editTextCountryCode.setAdapter(adapter);
                            }

                        }
                    });

                }

            }
        });

    }

    /**
     * Runs every check without stopping early, so all failing fields show their errors at once.
     * Email is optional and validated only when non-empty.
     */
    private boolean validateProfile() {
        boolean valid = true;
        name = editTextUsername.getText().toString();
        last_name = editTextLastname.getText().toString();
        if (name.equals("")) {
            textFieldUsername.setError("Please enter first name");
            valid = false;
        } else {
            textFieldUsername.setError(null);
        }
        if (last_name.equals("")) {
            textFieldLastname.setError("Please enter last name");
            valid = false;
        } else {
            textFieldLastname.setError(null);
        }

        //Email
        email = editTextEmailId.getText().toString();
        if (!email.isEmpty()) {
            if (!Utilities.validateEmail(email)) {
                textFieldEmailId.setError("Email id is not valid!");
                valid = false;
            } else {
                textFieldEmailId.setError(null);
            }
        } else {
            textFieldEmailId.setError(null);
        }

        //Mobile
        mobile = editTextMobile.getText().toString();
        if (mobile.equals("")) {
            textFieldMobile.setError("Please enter mobile no");
            valid = false;
        } else {
            // A true result from Utilities.validateMobileNo is treated as a rejected number here
            // and in both mobile listeners.
            if (Utilities.validateMobileNo(mobile)) {
                textFieldMobile.setError("Mobile no is not valid!");
                valid = false;
            } else {
                textFieldMobile.setError(null);
            }
        }

        return valid;
    }

    private void addTextChangeListener() {
        // Shows the email input only while the email box is checked; the email text stays in the
        // field and is still sent when hidden.
        mailCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    textFieldEmailId.setVisibility(View.VISIBLE);
                } else {
                    textFieldEmailId.setVisibility(View.GONE);
                }
            }
        });

        editTextUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name = editTextUsername.getText().toString();
                if (name.equals("")) {
                    textFieldUsername.setError("Please enter first name");
                } else {
                    textFieldUsername.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextLastname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                last_name = editTextLastname.getText().toString();
                if (last_name.equals("")) {
                    textFieldLastname.setError("Please enter last name");
                } else {
                    textFieldLastname.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Any typed or programmatic change to this field, including setText from the observers and
        // selectCountry, overwrites countryCode with the trimmed text.
        editTextCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                if (!Utilities.validateEmail(email)) {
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

                // Strip one leading zero from an international "00" prefix
                if (mobile.startsWith("00")) {
                    editTextMobile.setText(mobile.substring(1));
                    editTextMobile.setSelection(editTextMobile.getText().toString().length());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Losing focus with a non-empty, accepted number starts the buyer lookup, which may
        // prefill the name and email fields.
        editTextMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    mobile = editTextMobile.getText().toString();
                    if (mobile.equals("")) {
                        textFieldMobile.setError("Please enter your mobile no");
                    } else {
                        if (Utilities.validateMobileNo(mobile)) {
                            textFieldMobile.setError("Mobile no is not valid!");
                        } else {
                            GetQuickUser(QuickTicketPurchaseActivity.this);
                        }
                    }

                }
            }
        });


    }

    private void proceedToPurchase() {

    }

    private void initViews() {
        // The SMS box starts checked, so "SMS" is sent as "Y" unless the user unchecks it.
        smsCB = findViewById(R.id.smsCB);
        smsCB.setChecked(true);
        mailCB = findViewById(R.id.emailCB);

        recyclerView_codes = findViewById(R.id.recyclerView_codes);
        // Ticket codes are laid out three per row by GetAvailableTickets.
        recyclerView_codes.setLayoutManager(new GridLayoutManager(this, 3));

        textFieldLastname = findViewById(R.id.textFieldLastname);
        editTextLastname = findViewById(R.id.editTextLastname);
        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldMobile = findViewById(R.id.textFieldMobile);
        textFieldEmailId = findViewById(R.id.textFieldEmailId);
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextEmailId = findViewById(R.id.editTextEmailId);
        textFieldCountryCode = findViewById(R.id.textFieldCountryCode);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);

    }


    /**
     * Sums price times quantity over all items: price "10" with qty "3" plus price "5" with qty
     * "2" gives "40.0". If any value fails to parse, the partial sum is dropped and "0" is
     * returned.
     */
    private String getTotalAmount(ArrayList<QuickCartData> cartList) {
        Double total = 0.0;
        try {
            for (QuickCartData data : cartList) {
                total = total + (Double.parseDouble(data.getPrice()) * Double.parseDouble(data.getQty()));
            }
            return (total + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * val is the step, +1 or -1 in practice. At quantity 1 a negative step only shows a toast and
     * the quantity stays 1; quantity 2 with -1 becomes 1. A step is not bounded above.
     */
    public void increaseQty(int position, int val) {
        QuickCartData data = cartList.get(position);
        int qty = Integer.parseInt(data.getQty());


        if (qty <= 1 && val < 0) {
            Toast.makeText(this, "Quantity can not be less than 1", Toast.LENGTH_SHORT).show();
        } else {
            qty = qty + val;
        }
        data.setQty("" + qty);

        // Price "10" and new qty 4 give amount 40.0; getSubTotal then stores "40.00" as subtotal
        // and "0.00" as VAT on the item.
        amount = qty * Double.parseDouble(data.getPrice());

        ArrayList<String> amounts = getSubTotal(amount);
        data.setSubtotal(amounts.get(0));
        data.setVat(amounts.get(1));

        // The adapter is rebuilt rather than notified, so all rows redraw from the updated list,
        // and the total label is rewritten with an "AED " prefix.
        QuickCartDataAdapter adapter = new QuickCartDataAdapter(this, cartList, this);
        recyclerView.setAdapter(adapter);
        totalAmount_val.setText("AED " + getTotalAmount(cartList));

    }

    /**
     * Returns a two-element list, subtotal then VAT, each formatted to two decimals with the
     * default locale. The second value is amount minus amount / 1, so 30.0 gives "30.00" and
     * "0.00". On an exception both entries are "0".
     */
    private ArrayList<String> getSubTotal(Double amount) {
        ArrayList<String> list = new ArrayList<>();
        try {
            double subTotal = amount / 1;
            double vat = amount - subTotal;
            list.add(String.format("%.2f", subTotal));
            list.add(String.format("%.2f", vat));
        } catch (Exception e) {
            e.printStackTrace();
            list.add("0");
            list.add("0");
        }
        return list;
    }

    /**
     * Stores the given status string as the item's donation flag; QuickTicket sends item 0's flag
     * as product_is_donate.
     */
    public void addRemoveToDonate(int position, String status) {
        QuickCartData data = cartList.get(position);
        data.setIs_donated(status);

        QuickCartDataAdapter adapter = new QuickCartDataAdapter(this, cartList, this);
        recyclerView.setAdapter(adapter);
    }

    public void selectColor(QuickCartData data) {

    }

    /**
     * Sends only cartList item 0 together with the buyer fields captured by validateProfile and
     * the TextWatchers, so validateProfile should pass first, as the proceed button ensures.
     */
    public void QuickTicket(final Context ctx) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        ApiService api = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        // amount is the line total, qty "3" and price "10" give "30.0". Both total_price and the
        // print screen's "price" receive it; item 0 keeps its unit price for a retry.
        amount = Double.parseDouble(cartList.get(0).getQty()) * Double.parseDouble(cartList.get(0).getPrice());

        HashMap<String, String> map = new HashMap<>();
        map.put("first_name", name);
        map.put("last_name", last_name);
        map.put("country_code", countryCode);
        map.put("users_mobile", mobile);
        map.put("users_email", email);
        // subtotal and vat_amount are read from item 0, and they are set only once increaseQty has
        // run for it; total_price is always recomputed above.
        map.put("product_qty", cartList.get(0).getQty());
        map.put("product_is_donate", cartList.get(0).getIs_donated());
        map.put("product_id", cartList.get(0).getId());
        map.put("product_title", cartList.get(0).getName());
        map.put("subtotal", cartList.get(0).getSubtotal());
        map.put("total_price", "" + amount);
        map.put("vat_amount", cartList.get(0).getVat());
        map.put("color", cartList.get(0).getColor());
        map.put("size", cartList.get(0).getSize());
        map.put("SMS", smsCB.isChecked() ? "Y" : "N");
        map.put("prize_title", productData.getProduct_prise_data().getTitle());
        map.put("device_type", "android");
        map.put("app_version", "1.3.9.4");

        Log.e("QuickTicket", map.toString());

        // When breakCode is set, the method returns before any request is made.
        if (breakCode) return;

        // The stored user id is passed as a third argument alongside the headers and form fields.
        api.createFactoryApi().QuickTicket(headerMap, map, Utilities.getStringValue(ctx, "dealz_is_user_id")).enqueue(new Callback<QuickTicketResponseClass>() {
            @Override
            public void onResponse(Call<QuickTicketResponseClass> call, Response<QuickTicketResponseClass> response) {

                Log.e("QuickTicket", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);

                if (response.body() != null) {

                    // Code "1" means success: the buyer, quantity, line total, product and server
                    // result are handed to the print screen, and finish removes this screen from
                    // the back stack.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                            startActivity(new Intent(QuickTicketPurchaseActivity.this, QuickTicketPrintActivity.class)
                                    .putExtra("name", name + " " + last_name)
                                    .putExtra("phone", mobile)
                                    .putExtra("email", email)
                                    .putExtra("userName", userName)
                                    .putExtra("qty", cartList.get(0).getQty())
                                    .putExtra("price", "" + amount)
                                    .putExtra("productData", productData)
                                    .putExtra("result", response.body().getResult()));
                            finish();
                    } else {
                        // Any other code shows the server's message text.
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<QuickTicketResponseClass> call, Throwable t) {
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("QuickTicket", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);

            }
        });
    }

    String userName = "";

    /**
     * Looks up a buyer by mobile and country code. On success it fills the name and email inputs,
     * which through their watchers also updates name, last_name and email.
     */
    public void GetQuickUser(final Context ctx) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        ApiService api = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();

        HashMap<String, String> map = new HashMap<>();
        map.put("users_mobile", mobile);
        map.put("country_code", countryCode);
        Log.e("QuickTicket", map.toString());

        // When breakCode is set, no lookup request is made.
        if (breakCode) return;

        api.createFactoryApi().GetQuickUser(headerMap, map).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {

                Log.e("QuickTicket", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);

                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        try {
                            String f_name = response.body().getResult().getFirst_name();
                            String l_name = response.body().getResult().getLast_name();
                            String email = response.body().getResult().getUsers_email();
                            editTextUsername.setText(f_name);
                            editTextLastname.setText(l_name);
                            editTextEmailId.setText(email);
                            hideKeyboard();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Clearing the fields makes their watchers set the "Please enter..."
                        // errors, so the errors are cleared only afterwards; reversing these steps
                        // would leave the errors showing.
                        editTextUsername.setText("");
                        editTextLastname.setText("");
                        editTextEmailId.setText("");

                        textFieldUsername.setError(null);
                        textFieldLastname.setError(null);
                        textFieldEmailId.setError(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("QuickTicket", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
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
        // Back first closes an open country overlay and only leaves the screen when none is
        // showing.
        if (isCountrySelectionVisible) {
            isCountrySelectionVisible = false;
            findViewById(R.id.ll_country_selection).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with nothing focused
        // there is no token and no action is taken.
        View view = this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Requests unsold coupon codes and a series label for the fixed id in the call and lists them
     * three per row. Unlike the other requests it does not show the progress overlay, but it hides
     * it on completion.
     */
    public void GetAvailableTickets(final Context ctx) {
        ApiService api = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        Log.e("header", headerMap + "");

        api.createFactoryApi().getAvailableTickets(headerMap, "100000000000155").enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {

                Log.e("GetAvailableTickets", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);

                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        try {
                            // The adapter receives the raw code strings; a null list or any other
                            // error in this block is caught and logged, leaving the grid
                            // unchanged.
                            ArrayList<String> ticketData = response.body().getResult().getUnsoldCouponList();
                            String series = response.body().getResult().getSeries();
                            ((TextView) findViewById(R.id.tv_series)).setText("Series - " + series);

                            ArrayList<CouponCodeData> data = new ArrayList<>();
                            for (String code : ticketData) {
                                data.add(new CouponCodeData(code, false, false));
                            }

                            CouponCodeAdapter adapter = new CouponCodeAdapter(QuickTicketPurchaseActivity.this, ticketData);
                            recyclerView_codes.setAdapter(adapter);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(ctx, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("GetAvailableTickets", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }
}
