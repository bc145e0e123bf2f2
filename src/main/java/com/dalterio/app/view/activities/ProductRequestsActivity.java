/*
 * Shows a list of product requests loaded through DataViewModel, lets the user narrow it by order
 * id, and marks a chosen order as collected once a collection code is typed in. collectionCodeBox
 * stores an order id in selectedOrderId and opens the code panel, and the submit button then sends
 * that id with the typed code to the server. A reply with a body hides the panel, clears the code
 * and calls getData again, which rebuilds the shared data list that the search filter reads from.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductRequestResponseClass;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.ProductRequestListAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductRequestsActivity extends AppCompatActivity {
    DataViewModel dataViewModel;
    EditText search_et,et_collection_code;
    /**
     * Holds every request from the last load, flattened from the view model's list of lists;
     * getData clears and refills it in place, so the adapter built in onCreate keeps pointing at
     * the same list object.
     */
    ArrayList<ProductRequestResponseClass.ProductRequests> data = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Starts empty and is set only by collectionCodeBox; submit sends whatever value it holds at
     * that moment.
     */
    String selectedOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_requests);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        search_et = findViewById(R.id.search_et);
        et_collection_code = findViewById(R.id.et_collection_code);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the activity twice, once as a context and once as this activity,
        // over the data list that getData fills later.
        ProductRequestListAdapter adapter = new ProductRequestListAdapter(this,this,data);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String code = et_collection_code.getText().toString();
            // An empty code stops here with a toast, so no request is sent; a code made only of
            // spaces is not empty and passes.
            if (code.isEmpty()){
                Toast.makeText(this, "Please enter collection code!", Toast.LENGTH_SHORT).show();
                return;
            }
            changeCollectionStatus(selectedOrderId,code);
        });
        // Tapping the code panel itself hides it, which dismisses the box without submitting;
        // selectedOrderId keeps its last value.
        findViewById(R.id.ll_enter_collection_code).setOnClickListener(v -> findViewById(R.id.ll_enter_collection_code).setVisibility(View.GONE));
        findViewById(R.id.refresh_icon).setOnClickListener(view -> getData());
        // Loads the requests on start; refresh_icon runs the same load again.
        getData();
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matching is a case-sensitive substring test on the order id, so the search "12"
                // keeps order "A1203" and drops any id without "12".
                String search = charSequence.toString();
                ArrayList<ProductRequestResponseClass.ProductRequests> newData = new ArrayList<>();
                // With an empty search the new adapter is built over data itself rather than a
                // copy, which restores the full list.
                if (search.isEmpty()){
                    newData = data;
                }else {
                    for (ProductRequestResponseClass.ProductRequests datum : data) {
                        if (datum.getOrder_id().contains(search)){
                            newData.add(datum);
                        }
                    }
                }
                // Each keystroke replaces the adapter with a new one instead of updating the old
                // one's contents.
                ProductRequestListAdapter adapter1 = new ProductRequestListAdapter(ProductRequestsActivity.this,ProductRequestsActivity.this,newData);
                recyclerView.setAdapter(adapter1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void collectionCodeBox(String orderId){
        selectedOrderId = orderId;
        findViewById(R.id.ll_enter_collection_code).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar and observes the view model's result, concatenating its nested lists
     * into data; the bar is hidden after every result, empty or not.
     */
    private void getData(){
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getProductRequests(this).observe(this, new Observer<ArrayList<ArrayList<ProductRequestResponseClass.ProductRequests>>>() {
            @Override
            public void onChanged(ArrayList<ArrayList<ProductRequestResponseClass.ProductRequests>> arrayLists) {
                // Cleared first, so on a null or empty result the list is left empty, a toast
                // appears and the adapter is replaced by one over the empty list.
                data.clear();
                if (arrayLists == null || arrayLists.isEmpty()) {
                    Toast.makeText(ProductRequestsActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(new ProductRequestListAdapter(ProductRequestsActivity.this,ProductRequestsActivity.this,data));
                }else {
                    // For example, two inner lists of 3 and 2 requests leave data with 5 items, in
                    // that order.
                    for (ArrayList<ProductRequestResponseClass.ProductRequests> arrayList : arrayLists){
                        data.addAll(arrayList);
                    }
                    ProductRequestListAdapter adapter1 = new ProductRequestListAdapter(ProductRequestsActivity.this,ProductRequestsActivity.this,data);
                    recyclerView.setAdapter(adapter1);
                }
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the order id, a fixed status of "Collected" and the typed code; the server's reply
     * message is shown in an alert.
     */
    private void changeCollectionStatus(String order_id,String collection_code){
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiClient = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        HashMap<String, String> params =  new HashMap<>();
        params.put("order_id",order_id);
        params.put("status","Collected");
        params.put("collection_code",collection_code);
        Log.e("changeCollectionStatus",params.toString());
        apiClient.createFactoryApi().changeCollectionStatus(headers,params)
                .enqueue(new Callback<SimpleResponseClass>() {
                    @Override
                    public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Log.e("changeCollectionStatus", "response >> " + new Gson().toJson(response.body())+"\n"+
                                " responseCode >> " + response.code()+"\n"+
                                response.message()+"\n"+
                                response.raw()+"\n"+
                                response.toString());
                        // With a null body, as Retrofit gives for a non-success HTTP status, only
                        // the progress bar is hidden and the panel stays open with the code still
                        // entered.
                        if (response.body() != null) {
                            findViewById(R.id.ll_enter_collection_code).setVisibility(View.GONE);
                            et_collection_code.setText("");
                            hideKeyboard();
                            // Reloading here makes the list show the new status, since getData
                            // clears data before refilling it.
                            getData();
                            Utilities.showAlert(ProductRequestsActivity.this,""+response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                        // A network failure is only logged; the panel and the typed code stay as
                        // they were.
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Log.e("changeCollectionStatus","" + t.getMessage());
                    }
        });
    }

    /**
     * Any exception thrown while hiding the keyboard is caught and printed, so it does not stop
     * the rest of the success path.
     */
    private void hideKeyboard() {
        try {
            // Only hide when some view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
