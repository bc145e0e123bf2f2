/*
 * Shows a three-level pick-up point chooser in one RecyclerView: emirates loaded through
 * DataViewModel, then the areas of a chosen emirate, then the collection points of a chosen area.
 * The adapters call back into the PickUpInterface methods, and each level swaps in a new adapter.
 * Each level also resets tv_back's listener so it steps back one level. The two fields
 * pickUpPointData and selectedData keep what those back steps need to rebuild the earlier lists
 * without a new load.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.AreaData;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.view.adapters.AreaListAdapter;
import com.dalterio.app.view.adapters.CollectionPointListAdapter;
import com.dalterio.app.view.adapters.EmirateListAdapter;
import com.dalterio.app.view.interfaces.PickUpInterface;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

public class PickUpAddressActivity extends AppCompatActivity implements PickUpInterface {

    DataViewModel dataViewModel;
    RecyclerView recyclerView;
    TextView tv_back, tv_no_data, tv_sub_title;
    /**
     * Full emirate list from the latest load, which the area-level back action uses to rebuild the
     * top list.
     */
    ArrayList<CountryData> pickUpPointData = new ArrayList<>();
    /**
     * Emirate chosen last; the back action from the points level passes it to selectEmirate to
     * redraw that emirate's areas.
     */
    CountryData selectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_address);

        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_back = findViewById(R.id.tv_back);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Called only after the views are bound, because the observer writes to recyclerView.
        getData();
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The spinner is shown before observing and hidden on each emission; since the activity is
        // the lifecycle owner, emissions stop once it is destroyed, and each one replaces the
        // stored list and the adapter.
        dataViewModel.getCollectionPointsData(this).observe(this, new Observer<ArrayList<CountryData>>() {
            @Override
            public void onChanged(ArrayList<CountryData> cp) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                pickUpPointData = cp;
                findViewById(R.id.pb).setVisibility(View.GONE);
                EmirateListAdapter emirateListAdapter = new EmirateListAdapter(PickUpAddressActivity.this, cp, PickUpAddressActivity.this);
                recyclerView.setAdapter(emirateListAdapter);
            }
        });
    }

    @Override
    public void selectEmirate(CountryData data) {
        tv_sub_title.setText("Select Area");
        tv_sub_title.setVisibility(View.VISIBLE);
        selectedData = data;
        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        tv_back.setVisibility(View.VISIBLE);
        // Replaces any earlier back listener, so from the area level back always returns to the
        // emirate list built from pickUpPointData.
        tv_back.setOnClickListener(v -> {
            EmirateListAdapter emirateListAdapter = new EmirateListAdapter(PickUpAddressActivity.this, pickUpPointData, PickUpAddressActivity.this);
            recyclerView.setAdapter(emirateListAdapter);
            tv_sub_title.setText("Select Emirate");
            tv_no_data.setVisibility(View.GONE);
            tv_back.setVisibility(View.GONE);
        });
        // With no area list an empty adapter is still set, so the emirate list is not left on
        // screen under the message.
        if (data.getArea() == null) {
            tv_no_data.setText("No area found in this emirate!");
            tv_no_data.setVisibility(View.VISIBLE);
            AreaListAdapter areaListAdapter = new AreaListAdapter(PickUpAddressActivity.this, new ArrayList<>(), PickUpAddressActivity.this);
            recyclerView.setAdapter(areaListAdapter);
        } else {
            AreaListAdapter areaListAdapter = new AreaListAdapter(PickUpAddressActivity.this, data.getArea(), PickUpAddressActivity.this);
            recyclerView.setAdapter(areaListAdapter);
        }
    }

    @Override
    public void selectArea(AreaData data) {
        tv_sub_title.setText("Pickup Points in " + data.getArea_name());
        ArrayList<CollectionPoint> cp_list = data.getCollectionPoint();
        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        tv_back.setVisibility(View.VISIBLE);
        // Back goes through selectEmirate, which rebuilds the area list and installs its own back
        // listener pointing to the emirate level; hiding tv_no_data runs after that call.
        tv_back.setOnClickListener(v -> {
            selectEmirate(selectedData);
            tv_no_data.setVisibility(View.GONE);
        });
        tv_sub_title.setVisibility(View.VISIBLE);
        // A null list and an empty list are handled alike: an empty list is passed instead so the
        // adapter never receives null, and the subtitle is hidden so only the message shows.
        if (cp_list == null || cp_list.isEmpty()) {
            tv_no_data.setText("No Pickup Points in this area!");
            tv_no_data.setVisibility(View.VISIBLE);
            cp_list = new ArrayList<>();
            tv_sub_title.setVisibility(View.GONE);
        }
        CollectionPointListAdapter collectionPointListAdapter = new CollectionPointListAdapter(PickUpAddressActivity.this, cp_list, this);
        recyclerView.setAdapter(collectionPointListAdapter);
    }

    @Override
    public void selectPickupPoint(CollectionPoint data) {

    }
}
