/*
 * Shows campaign products in a list and turns a chosen one into a one-item purchase request.
 * onCreate wires the navigation icons and the list, then getData loads homepage data through the
 * view model and binds the campaigns to an adapter that receives this activity as its
 * ProductInterface. When the adapter calls printTicket, a QuickCartData is built from the product
 * and passed, together with the product itself, to the purchase screen.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.ExploreCampaignListAdapter;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;

public class QuickTicketActivity extends AppCompatActivity implements ProductInterface {

    DataViewModel dataViewModel;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_ticket);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());
        findViewById(R.id.summary_icon).setOnClickListener(view -> startActivity(new Intent(QuickTicketActivity.this, QuickBuySummaryActivity.class)));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(QuickTicketActivity.this));

        // Runs after recyclerView is assigned, because the observer writes its adapter into that
        // field.
        getData();
        findViewById(R.id.history_icon).setOnClickListener(view -> startActivity(new Intent(QuickTicketActivity.this, QuickBuyHistoryActivity.class)));

    }

    private void getData() {

        // The spinner stays visible until a result arrives; onChanged hides it only after the list
        // is bound.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getHomepageData(QuickTicketActivity.this).observe(QuickTicketActivity.this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {

                ArrayList<ProductData> campaignList = result.getOurCampaigns();
                // A missing campaign list becomes an empty one, so the adapter is always built
                // with a list and the screen shows no rows.
                if (campaignList == null)
                    campaignList = new ArrayList<>();

                // A new adapter is built on every emission, so each result replaces the whole
                // list.
                ExploreCampaignListAdapter exploreCampaignListAdapter = new ExploreCampaignListAdapter(QuickTicketActivity.this, QuickTicketActivity.this, campaignList, QuickTicketActivity.this, false, true);
                recyclerView.setAdapter(exploreCampaignListAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void printTicket(ProductData productData) {

        QuickCartData quickCartData = new QuickCartData();
        quickCartData.setUser_id(Utilities.getStringValue(QuickTicketActivity.this, "dealz_is_user_id"));
        quickCartData.setId(productData.getProduct_id());
        // Products may carry their id under either product_id or products_id; the second is used
        // only when the first is null.
        if (quickCartData.getId() == null)
            quickCartData.setId(productData.getProducts_id());

        quickCartData.setName(productData.getTitle());
        // The request always covers one unit at the product's adepoints price, not donated and
        // with no colour or size.
        quickCartData.setQty("1");
        quickCartData.setPrice(productData.getAdepoints());
        quickCartData.setImage(productData.getProduct_image());
        quickCartData.setIs_donated("N");
        // getSubTotal is called once for each field, and each call parses the price again; index 0
        // is the subtotal and index 1 the vat.
        quickCartData.setSubtotal(getSubTotal(productData.getProducts_price()).get(0));
        quickCartData.setVat(getSubTotal(productData.getProducts_price()).get(1));
        quickCartData.setColor("");
        quickCartData.setSize("");
        quickCartData.setDescription(productData.getDescription());

        ArrayList<QuickCartData> quickCartDataArrayList = new ArrayList<>();
        quickCartDataArrayList.add(quickCartData);

        // Both extras travel inside the Intent, so their types must stay storable in a Bundle.
        startActivity(new Intent(QuickTicketActivity.this, QuickTicketPurchaseActivity.class)
                .putExtra("data", quickCartDataArrayList)
                .putExtra("productData", productData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.deleteCache(QuickTicketActivity.this);
    }

    /**
     * Splits a price string into two strings formatted to two decimals: the price divided by one,
     * and what is left after subtracting that from the price. For "10.5" this gives "10.50" and
     * "0.00". Null or unparsable input is caught and yields "0" and "0", so callers can always
     * read indexes 0 and 1.
     */
    private ArrayList<String> getSubTotal(String productsPrice) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            double subTotal = Double.parseDouble(productsPrice) / 1;
            double vat = Double.parseDouble(productsPrice) - subTotal;
            arrayList.add(String.format("%.2f", subTotal));
            arrayList.add(String.format("%.2f", vat));
        } catch (Exception e) {
            e.printStackTrace();
            arrayList.add("0");
            arrayList.add("0");
        }
        return arrayList;
    }

    @Override
    public void addToCart(ProductData data) {

    }

    @Override
    public void addToWishlist(ProductData data) {

    }

    @Override
    public void shareProductLink(String title, String link) {

    }
}
