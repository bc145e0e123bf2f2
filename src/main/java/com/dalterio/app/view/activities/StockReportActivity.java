/*
 * Lists stock report rows and lets the user request a quantity of one row's product from the
 * admin. requestProduct stores the chosen row as selectedItem and shows the quantity panel. The
 * submit button then sends the user id, the selected row's collection point, product and inventory
 * ids, and the typed quantity. After any server response the list is reloaded through getData,
 * which refills the shared stockReportData list only when rows come back.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.StockReportResponseClass.StockReportData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.StockListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockReportActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DataViewModel dataViewModel;
    /**
     * Backing list handed to each adapter; getData clears it and refills it in place.
     */
    ArrayList<StockReportData> stockReportData = new ArrayList<>();
    /**
     * Set by requestProduct; the submit handler reads its ids, so a row must be chosen before
     * submitting.
     */
    StockReportData selectedItem;
    EditText et_quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_report);

        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        et_quantity = findViewById(R.id.et_quantity);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StockListAdapter listAdapter = new StockListAdapter(this, this, stockReportData);
        recyclerView.setAdapter(listAdapter);
        // Fetches rows for the adapter created just above, which starts with an empty list.
        getData();

        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            // The quantity is sent exactly as typed, without trimming; only an empty field is
            // rejected.
            String quantity = et_quantity.getText().toString();
            if (quantity.isEmpty()) {
                Toast.makeText(this, "Please enter quantity!", Toast.LENGTH_SHORT).show();
                return;
            }
            requestProductToAdmin(Utilities.getStringValue(this, "dealz_is_user_id"), selectedItem.getCollection_point_id(),
                    selectedItem.getProduct_seq_id(), selectedItem.getInventory_id(), quantity);
        });

        // Tapping the quantity panel itself hides it, which dismisses the request.
        findViewById(R.id.ll_enter_qty).setOnClickListener(view -> findViewById(R.id.ll_enter_qty).setVisibility(View.GONE));
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getStockReportData(this).observe(this, new Observer<ArrayList<StockReportData>>() {
            @Override
            public void onChanged(ArrayList<StockReportData> items) {
                // A null or empty result keeps the previous rows on screen instead of clearing
                // them.
                if (items != null && !items.isEmpty()) {
                    stockReportData.clear();
                    stockReportData.addAll(items);
                    StockListAdapter listAdapter = new StockListAdapter(StockReportActivity.this, StockReportActivity.this, stockReportData);
                    recyclerView.setAdapter(listAdapter);
                }
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the row whose ids the submit button will send, then opens the quantity panel.
     */
    public void requestProduct(StockReportData item) {
        selectedItem = item;
        findViewById(R.id.ll_enter_qty).setVisibility(View.VISIBLE);
    }

    /**
     * Posts the fields as a string map. The panel closes only on code "1", but the server message
     * is shown in an alert in every case.
     */
    private void requestProductToAdmin(String userId, String collection_point_id, String product_id, String inventory_id, String request_qty) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);

        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("collection_point_id", collection_point_id);
        params.put("product_id", product_id);
        params.put("inventory_id", inventory_id);
        params.put("request_qty", request_qty);

        Log.e("requestProductToAdmin params", params.toString());

        apiService.createFactoryApi().requestProductToAdmin(headers, params).enqueue(new Callback<SimpleResponseClass>() {
            @Override
            public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                Log.e("requestProductToAdmin", "response >> " + new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        findViewById(R.id.ll_enter_qty).setVisibility(View.GONE);
                    }
                    Utilities.showAlert(StockReportActivity.this, response.body().getMessage());
                }
                // This callback does not hide the progress bar itself; the reload in getData hides
                // it when its data arrives.
                getData();
            }

            @Override
            public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                Log.e("requestProductToAdmin", "" + t.getMessage());
                // On failure the panel stays open with the typed quantity, so the user can submit
                // again.
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(StockReportActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
