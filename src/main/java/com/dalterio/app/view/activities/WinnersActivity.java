/*
 * Loads the winners list through the shared DataViewModel and shows it in a vertical RecyclerView.
 * onCreate wires the back button and the layout manager before getData runs, because the
 * observer's callback uses recyclerView. The progress bar stays visible from the request until the
 * LiveData delivers a value. A null or empty list shows the no-data message instead of rows.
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
import com.dalterio.app.model.responses.WinnersData;
import com.dalterio.app.view.adapters.WinnerAdapter;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

public class WinnersActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DataViewModel dataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);
        dataViewModel =
                ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getData();

    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The observer is bound to this activity's lifecycle, and each delivered list builds a
        // fresh WinnerAdapter rather than updating the old one.
        dataViewModel.getWinnerList(this).observe(this, new Observer<ArrayList<WinnersData>>() {
            @Override
            public void onChanged(ArrayList<WinnersData> data) {
                // Null is turned into an empty list, so the empty check and the adapter never
                // receive null.
                if (data == null)
                    data = new ArrayList<>();

                if (data.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }

                WinnerAdapter winnerAdapter = new WinnerAdapter(WinnersActivity.this, data);
                recyclerView.setAdapter(winnerAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }


}
