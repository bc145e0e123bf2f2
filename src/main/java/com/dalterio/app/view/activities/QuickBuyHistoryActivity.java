/*
 * Shows quick ticket orders from DataViewModel, filtered by the customer's mobile number as the
 * user types, with buttons to reload, open a summary screen and resend an order's SMS. getData
 * replaces the data list with each new result and then reapplies the current search text, so a
 * reload keeps the user's filter. filterBySearchString builds a fresh adapter over the matches
 * each time, and resendSMS is public, sending one order id to the server and reporting the reply
 * in a toast.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CashCollectResponseClass;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.QuickOrderListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickBuyHistoryActivity extends AppCompatActivity {
    DataViewModel dataViewModel;
    EditText editText_SearchString;
    /**
     * Holds the latest result unfiltered; getData swaps in the result list itself rather than
     * copying into it, and filterBySearchString reads only from here.
     */
    ArrayList<QuickTicketResult> data = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_orders);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        // The summary button opens QuickBuySummaryActivity without passing any extras.
        findViewById(R.id.tv_summary).setOnClickListener(view -> startActivity(new Intent(this,QuickBuySummaryActivity.class)));
        editText_SearchString = findViewById(R.id.editText_SearchString);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // No adapter is set until the first result arrives, when filterBySearchString installs
        // one.
        getData();

        findViewById(R.id.refresh_icon).setOnClickListener(view -> getData());

        editText_SearchString.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterBySearchString(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.GetQuickTicketHistory(this).observe(this, quickTicketResults -> {
            // A null result is treated as an empty list, so the filter loop and the isEmpty checks
            // below still run.
            if (quickTicketResults == null)
                quickTicketResults = new ArrayList<>();
            data = quickTicketResults;
            // This toggle is overwritten right after by filterBySearchString, which sets
            // tv_no_data from the filtered matches instead.
            if (data.isEmpty()) {
                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            }
            // Reapplying the text typed so far means a refresh with "98" in the box shows only the
            // orders whose mobile contains "98".
            filterBySearchString(editText_SearchString.getText().toString());
            findViewById(R.id.pb).setVisibility(View.GONE);
        });
    }

    /**
     * Matching is a plain substring test, so "55" matches both "0555123" and "5512", and an empty
     * string is contained in every number, so an empty search keeps every order.
     */
    private void filterBySearchString(String s) {
        ArrayList<QuickTicketResult> ticketResults = new ArrayList<>();

        for (QuickTicketResult result : data) {
            if (result.getOrder_users_mobile().contains(s)) {
                ticketResults.add(result);
            }
        }
        // tv_no_data shows whenever no order matches, including when data itself is empty.
        if (ticketResults.isEmpty())  {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }
        QuickOrderListAdapter quickOrderListAdapter = new QuickOrderListAdapter(this, ticketResults);
        recyclerView.setAdapter(quickOrderListAdapter);
    }

    /**
     * Sends the order id as ticket_order_id, together with the value stored under
     * "dealz_is_user_id", and shows the progress bar until the call ends.
     */
    public void resendSMS(String order_id) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiClient = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("ticket_order_id", order_id);
        Log.e("resendSMS", params.toString());
        apiClient.createFactoryApi().resendSMS(headers, params, Utilities.getStringValue(this, "dealz_is_user_id"))
                .enqueue(new Callback<CashCollectResponseClass>() {
                    @Override
                    public void onResponse(Call<CashCollectResponseClass> call, Response<CashCollectResponseClass> response) {
                        Log.e("QuickTicket", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        // A null body shows a generic error toast instead of the server's message.
                        if (response.body() != null) {
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QuickBuyHistoryActivity.this, "Some Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CashCollectResponseClass> call, Throwable t) {
                        // A network failure shows a toast and logs the error before the progress
                        // bar is hidden.
                        Toast.makeText(QuickBuyHistoryActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("QuickTicket", " - > Error " + "   " + t.getMessage());
                        findViewById(R.id.pb).setVisibility(View.GONE);
                    }
                });
    }
}
