/*
 * Shows the user's available points, membership level and voucher history, and redeems a typed
 * voucher code against the server. onCreate binds the views, installs live validation and loads
 * everything through getData, which observes profile and membership data from the view model and
 * fetches history directly through ApiService. The voucherCode field is shared: the text watcher
 * and validateVoucherCode both refresh it from the input, and redeemCoupon sends whatever it
 * holds. Any redemption response triggers a history reload, and one progress view is shown and
 * hidden by each request on its own.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.VoucherHistory;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.VoucherRedeemListAdapter;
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

public class RedeemVoucherActivity extends AppCompatActivity {

    TextView memberType, subtitle, amount, amounttitle, tv_benefits, tv_save;
    TextInputLayout textFieldVoucherCode;
    TextInputEditText editTextVoucherCode;
    DataViewModel dataViewModel;
    /**
     * voucherCode mirrors the input field; memType and availPoints hold the latest profile values,
     * and availPoints is overwritten after a successful redemption.
     */
    String voucherCode = "", memType = "", availPoints = "";
    RecyclerView recyclerView;

    /**
     * Replaced on each successful history response; it starts empty so it is not null before the
     * first load.
     */
    ArrayList<VoucherHistory> voucherHistory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_voucher);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        // initViews must run first, because the text listener and the observers write into the
        // views it looks up.
        initViews();
        addTextChangeListener();

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        // Setting a listener, even an empty one, makes the progress view clickable, so taps on it
        // are consumed while it is shown.
        findViewById(R.id.pb).setOnClickListener(view -> {

        });

        // Redemption starts only when validation passes, and validation also copies the current
        // text into voucherCode for the request.
        findViewById(R.id.tv_save).setOnClickListener(view -> {
            if (validateVoucherCode()) {
                redeemCoupon(getApplicationContext());
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(RedeemVoucherActivity.this));


        getData();
        // Each refresh calls getData again, which registers its observers anew and refetches the
        // history.
        findViewById(R.id.ll_refresh).setOnClickListener(view -> {
            getData();
        });
    }

    /**
     * Truncates to two decimals rather than rounding, so "12.349" gives "12.34". RoundingMode.FLOOR moves
     * negatives down, so "-1.231" gives "-1.24". Input that does not parse, including null, is
     * returned unchanged.
     */
    public String getFormattedString(String str) {
        try {
            double value = Double.parseDouble(str);
            double truncated = BigDecimal.valueOf(value).setScale(2, RoundingMode.FLOOR).doubleValue();
            DecimalFormat df = new DecimalFormat("0.00");
            String formattedNumber = df.format(truncated);
            return formattedNumber + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Starts three loads that share one progress view: profile, membership and voucher history.
     * The profile observer and the history callback each hide it when they complete.
     */
    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        dataViewModel.getProfileData(RedeemVoucherActivity.this).observe(RedeemVoucherActivity.this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (userData != null) {
                    memType = userData.getUsers_type();

                    availPoints = userData.getAvailableArabianPoints();
                    // Points are shown truncated: for "150.789" the currency label is followed by
                    // "150.78".
                    amount.setText(getString(R.string.currency_AP) + " " + getFormattedString(availPoints));
                }
            }
        });


        dataViewModel.getMembershipDetails(RedeemVoucherActivity.this).observe(RedeemVoucherActivity.this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                if (result != null) {
                    String type = result.getType();

                    String expiringIn = result.getExpiringIn();


                    ArrayList<MembershipData> membershipDataArrayList = result.getMembershipData();
                    if (membershipDataArrayList == null)
                        membershipDataArrayList = new ArrayList<>();

                    // maxIndex counts the levels still to print; with three levels it goes 2, 1,
                    // 0, so only the first two entries get a trailing newline.
                    int maxIndex = membershipDataArrayList.size();

                    String message = "Members level as per 1 year trailing period" + "\n";

                    for (MembershipData membershipData : membershipDataArrayList) {

                        maxIndex--;

                        // A zero ADE value is left out: Gold with ADE "500" and benefit "5" gives
                        // "Gold 500ADE 5% Cash Back", while ADE "0" gives "Gold  5% Cash Back"
                        // with two spaces.
                        message = message
                                + membershipData.getMembership_type()
                                + " "
                                + (membershipData.getAde().equalsIgnoreCase("0") ? "" : membershipData.getAde() + "ADE")
                                + " "
                                + membershipData.getBenifit() + "% Cash Back";

                        // no line break after the last level
                        if (maxIndex > 0) {
                            message = message + "\n";
                        }
                    }

                    // Concatenating with "" prints "null" instead of throwing when a value is
                    // missing.
                    memberType.setText("" + type);
                    subtitle.setText("" + expiringIn);
                    tv_benefits.setText("" + message);

                }
            }
        });


        getVoucherHistory(RedeemVoucherActivity.this);

    }

    /**
     * Reads the input into voucherCode and sets or clears the field error. Only an exactly empty
     * string fails, so a code made of spaces passes.
     */
    private boolean validateVoucherCode() {
        boolean isValid;
        voucherCode = editTextVoucherCode.getText().toString();
        if (voucherCode.equals("")) {
            isValid = false;
            textFieldVoucherCode.setError("Please enter voucher code");
        } else {
            isValid = true;
            textFieldVoucherCode.setError(null);
        }
        return isValid;
    }

    private void addTextChangeListener() {
        editTextVoucherCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Runs on every keystroke, so the error appears as soon as the field is emptied and
            // clears once text is typed.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                voucherCode = editTextVoucherCode.getText().toString();

                if (voucherCode.equals("")) {
                    textFieldVoucherCode.setError("Please enter voucher code");
                } else {
                    textFieldVoucherCode.setError(null);
                }
            }
        });
    }

    private void initViews() {
        memberType = findViewById(R.id.memberType);
        subtitle = findViewById(R.id.subtitle);
        amount = findViewById(R.id.amount);
        amounttitle = findViewById(R.id.amounttitle);
        tv_benefits = findViewById(R.id.tv_benefits);
        tv_save = findViewById(R.id.tv_save);
        textFieldVoucherCode = findViewById(R.id.textFieldVoucherCode);
        editTextVoucherCode = findViewById(R.id.editTextVoucherCode);
    }


    /**
     * Posts the current voucherCode with the stored user id. On code "1" it shows the server
     * message, updates the displayed and saved available points and clears the input; any other
     * code only shows the message. History is reloaded after any response, while a network failure
     * only shows an error.
     */
    public void redeemCoupon(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("coupon_code", voucherCode);


        Log.e("redeemCoupon", queryMap.keySet().toString());

        apiService.createFactoryApi().redeemCoupon(headerMap, Utilities.getStringValue(context, "dealz_is_user_id"), queryMap).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("redeemCoupon", "Response: " + new Gson().toJson(response.body()));

                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // Saved through Utilities under "dealz_available_points" as well as shown
                        // on this screen.
                        availPoints = response.body().getResult().getUserData().getAvailableArabianPoints();
                        amount.setText(getString(R.string.currency_AP) + " " + availPoints);
                        Utilities.setStringValue(RedeemVoucherActivity.this, "dealz_available_points", availPoints);

                        // Clearing the text fires the watcher, which sets the empty-field error;
                        // the next line removes it again.
                        editTextVoucherCode.setText("");
                        textFieldVoucherCode.setError(null);


                    } else
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
                getVoucherHistory(RedeemVoucherActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("redeemCoupon", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fetches the history for the stored user id, installs a new adapter, and hides the ll_history
     * section when the list is null or empty. A code other than "1" leaves the previous list in
     * place and shows the server message.
     */
    public void getVoucherHistory(Context context) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headerMap = Utilities.getHeaderMap();
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("users_id", Utilities.getStringValue(context, "dealz_is_user_id"));


        Log.e("getVoucherHistory", queryMap.toString());

        apiService.createFactoryApi().getVoucherHistory(headerMap, queryMap).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("getVoucherHistory", "Response: " + new Gson().toJson(response.body()));

                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {

                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        voucherHistory = response.body().getResult().getVoucherHistory();

                        if (voucherHistory == null)
                            voucherHistory = new ArrayList<>();

                        VoucherRedeemListAdapter voucherRedeemListAdapter = new VoucherRedeemListAdapter(voucherHistory, RedeemVoucherActivity.this);
                        recyclerView.setAdapter(voucherRedeemListAdapter);

                        if(voucherHistory.isEmpty()){
                            findViewById(R.id.ll_history).setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
                        }

                    } else
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getVoucherHistory", " - > Error    " + t.getMessage());
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }
}
