/*
 * Loads the user's saved addresses through DataViewModel, shows them with one radio flag per row,
 * and returns the chosen one to the screen that opened it. The addresses and isChecked lists are
 * handed to AddressDataAdapter once, so every reload clears and refills the same list objects
 * instead of replacing them. The two lists must stay the same length and in the same order.
 * onResume and deleteAddress both feed the shared observer, and selectedId carries the choice from
 * one reload to the next.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.UserAddress;
import com.dalterio.app.view.adapters.AddressDataAdapter;
import com.dalterio.app.view.interfaces.AddressInterface;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

/**
 * The user's delivery addresses: choose one, add, edit or delete. The chosen address goes back to
 * the opener as the "data" extra (UserAddress).
 */
public class DeliveryAddressActivity extends AppCompatActivity implements AddressInterface {
    DataViewModel dataViewModel;
    RecyclerView recyclerView;
    /**
     * Parallel to isChecked: isChecked.get(i) tells whether addresses.get(i) is the chosen row.
     */
    ArrayList<UserAddress> addresses = new ArrayList<>();
    ArrayList<Boolean> isChecked = new ArrayList<>();
    AddressDataAdapter adapter;
    // The id of the chosen address, kept across reloads.
    String selectedId = "";

    // getAddress and deleteAddress post into the same LiveData, so one observer serves both.
    private final Observer<ArrayList<UserAddress>> addressObserver = new Observer<ArrayList<UserAddress>>() {
        @Override
        public void onChanged(ArrayList<UserAddress> list) {
            findViewById(R.id.pb).setVisibility(View.GONE);
            addresses.clear();
            isChecked.clear();
            // A null list is handled as an empty one, so the no-data text shows and both lists
            // stay empty.
            if (list != null)
                addresses.addAll(list);
            // Rebuilds the flags from selectedId. If the address with id "7" was chosen and is
            // still in the new list, its row stays checked; if it was deleted, no row is checked
            // and submit asks again.
            for (UserAddress address : addresses)
                isChecked.add(selectedId.equals(address.getId()));
            findViewById(R.id.tv_no_data).setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds these same list objects, which is why they are only ever mutated in
        // place.
        adapter = new AddressDataAdapter(this, isChecked, addresses, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_add).setOnClickListener(v -> startActivity(new Intent(this, AddAddressActivity.class)));
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // indexOf(true) returns the first checked row, or -1 when none is checked.
            int position = isChecked.indexOf(true);
            if (position < 0) {
                Toast.makeText(this, "Please select an address!", Toast.LENGTH_SHORT).show();
                return;
            }
            // PaymentActivity reads this "data" extra in onActivityResult as the delivery address.
            setResult(RESULT_OK, new Intent().putExtra("data", addresses.get(position)));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after AddAddressActivity closes, so an added or edited address shows.
        getData();
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getAddress(this).observe(this, addressObserver);
    }

    /**
     * Checks only the row at position and unchecks every other one, so at most one flag is true.
     */
    public void setRadioChecked(int position) {
        for (int i = 0; i < isChecked.size(); i++)
            isChecked.set(i, i == position);
        // Remembering the id lets the choice survive the reload that onResume or a delete
        // triggers.
        selectedId = addresses.get(position).getId();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void editAddress(UserAddress address) {
        startActivity(new Intent(this, AddAddressActivity.class).putExtra("data", address));
    }

    @Override
    public void deleteAddress(UserAddress address) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The delete call answers with the remaining addresses, so the same observer redraws the
        // list.
        dataViewModel.deleteAddress(this, address.getId()).observe(this, addressObserver);
    }
}
