/*
 * Lists the orders returned by DataViewModel.getOrders, loading them when the screen opens and
 * again whenever the refresh icon is tapped. A progress bar shows during each load, and an
 * empty-state text shows when no orders come back.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.view.adapters.OrderListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

public class MyOrderActivity extends AppCompatActivity {
    DataViewModel dataViewModel;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        dataViewModel = ViewModelProviders.of(MyOrderActivity.this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getData();

        findViewById(R.id.refresh_icon).setOnClickListener(view -> getData());
    }

    /**
     * Each call registers a further observer, owned by this activity, on the LiveData that
     * getOrders returns. The progress bar stays visible until that observer receives a value.
     */
    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getOrders(MyOrderActivity.this).observe(MyOrderActivity.this, new Observer<ArrayList<OrderData>>() {
            @Override
            public void onChanged(ArrayList<OrderData> myOrderData) {
                // A null result is treated as an empty list, so the empty text shows and the
                // adapter still gets a list.
                myOrderData = myOrderData != null ? myOrderData : new ArrayList<>();
                if (myOrderData.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }
                // A new adapter replaces the previous one on every emission.
                OrderListAdapter orderListAdapter = new OrderListAdapter(MyOrderActivity.this, myOrderData);
                recyclerView.setAdapter(orderListAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }
}
