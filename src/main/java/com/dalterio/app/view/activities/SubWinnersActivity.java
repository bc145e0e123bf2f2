/*
 * Lists the current user's sub-winners and records cash collection for one of them. getData posts
 * the stored user id and rebuilds the adapter from the reply, showing the empty label when no list
 * comes back. showApprovalPopup remembers the chosen winner and opens the code box. Submit passes
 * a non-blank code to collectionStatus, which posts it with that winner's coupon and id and the
 * seller's stored name and id. Every reply with a body then reloads the list. collectionStatus
 * reads selectedData, so showApprovalPopup must have run before a code is submitted.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CashCollectResponseClass;
import com.dalterio.app.model.responses.CollectionStatusParams;
import com.dalterio.app.model.responses.SubWinnerData;
import com.dalterio.app.model.responses.SubWinnerResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.SubWinnerListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sub-winners list. A seller approves a winner's collection by entering the collection code; the
 * list is then loaded again.
 */
public class SubWinnersActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView tv_no_data, tv_coupon_code;
    EditText et_collection_code;
    /**
     * The winner whose code box was opened last; cancelling the box leaves it set.
     */
    SubWinnerData selectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_winners);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        findViewById(R.id.refresh_icon).setOnClickListener(v -> getData());
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_coupon_code = findViewById(R.id.tv_coupon_code);
        et_collection_code = findViewById(R.id.et_collection_code);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.tv_cancel).setOnClickListener(v -> findViewById(R.id.ll_enter_collection_code).setVisibility(View.GONE));
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Whitespace is trimmed, so a code of spaces only is rejected like an empty one.
            String code = et_collection_code.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(this, "Please enter collection code!", Toast.LENGTH_SHORT).show();
                return;
            }
            collectionStatus(code);
        });
        getData();
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        // The user id is read from stored values under "dealz_is_user_id".
        map.put("users_id", Utilities.getStringValue(this, "dealz_is_user_id"));
        ApiService.getInstance().createFactoryApi().getSubWinnerList(Utilities.getHeaderMap(), map)
                .enqueue(new Callback<SubWinnerResponseClass>() {
                    @Override
                    public void onResponse(Call<SubWinnerResponseClass> call, Response<SubWinnerResponseClass> response) {
                        Log.e("getSubWinnerList", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        ArrayList<SubWinnerData> list = null;
                        // Code "1" supplies the list. A body with any other code shows the empty
                        // state without a toast; a missing body also shows a toast.
                        if (response.body() != null && response.body().getCode().equalsIgnoreCase("1"))
                            list = response.body().getResult();
                        else if (response.body() == null)
                            Toast.makeText(SubWinnersActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        if (list == null)
                            list = new ArrayList<>();
                        tv_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        // A fresh adapter is set on every load, including after a collection.
                        recyclerView.setAdapter(new SubWinnerListAdapter(SubWinnersActivity.this, list));
                    }

                    @Override
                    public void onFailure(Call<SubWinnerResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(SubWinnersActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("getSubWinnerList", " - > Error    " + t.getMessage());
                    }
                });
    }

    /**
     * Opens the collection code box for this winner's coupon.
     */
    public void showApprovalPopup(SubWinnerData data) {
        selectedData = data;
        // The box label reads "name - coupon code" so the seller can check the winner before
        // entering a code.
        tv_coupon_code.setText(data.getName() + " - " + data.getCoupon_code());
        // Clears any code typed for a previous winner.
        et_collection_code.setText("");
        findViewById(R.id.ll_enter_collection_code).setVisibility(View.VISIBLE);
    }

    private void collectionStatus(String code) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The first and last name are joined and trimmed, so a missing last name leaves no
        // trailing space: "Sam" and "" give "Sam".
        String sellerName = (Utilities.getStringValue(this, "dealz_is_user_name") + " "
                + Utilities.getStringValue(this, "dealz_is_last_name")).trim();
        CollectionStatusParams params = new CollectionStatusParams(code, selectedData.getCoupon_code(), sellerName,
                selectedData.getId(), Utilities.getStringValue(this, "dealz_is_user_id"));
        ApiService.getInstance().createFactoryApi().collectionStatus(Utilities.getHeaderMap(), params)
                .enqueue(new Callback<CashCollectResponseClass>() {
                    @Override
                    public void onResponse(Call<CashCollectResponseClass> call, Response<CashCollectResponseClass> response) {
                        Log.e("collectionStatus", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The box closes only on code "1". The server message is shown either
                            // way, so a rejected code shows its reason while the box stays open
                            // for another try.
                            if (response.body().getCode().equalsIgnoreCase("1"))
                                findViewById(R.id.ll_enter_collection_code).setVisibility(View.GONE);
                            Utilities.showAlert(SubWinnersActivity.this, response.body().getMessage());
                        } else {
                            Toast.makeText(SubWinnersActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        }
                        // The list reloads after any reply, even one without a body; a network
                        // failure does not reload it.
                        getData();
                    }

                    @Override
                    public void onFailure(Call<CashCollectResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(SubWinnersActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("collectionStatus", " - > Error    " + t.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An open code box closes first.
        if (findViewById(R.id.ll_enter_collection_code).getVisibility() == View.VISIBLE)
            findViewById(R.id.ll_enter_collection_code).setVisibility(View.GONE);
        else
            super.onBackPressed();
    }
}
