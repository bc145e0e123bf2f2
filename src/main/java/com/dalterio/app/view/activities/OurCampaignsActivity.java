/*
 * Lists campaign products taken from the ourCampaigns part of the product page data and handles
 * the ProductInterface actions for them. getData observes DataViewModel and rebuilds the adapter
 * on each emission. Wishlist and cart actions post to the API with the stored user id and share
 * one spinner, and a wishlist reply reloads the list. Sharing first tries to shorten the link with
 * Firebase Dynamic Links and falls back to the long link.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.ExploreCampaignListAdapter;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurCampaignsActivity extends AppCompatActivity implements ProductInterface {
    DataViewModel dataViewModel;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_campaigns);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(OurCampaignsActivity.this));

        getData();

    }

    private void getData() {

        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // Each emission carries the whole product page result, but only getOurCampaigns is used
        // here, and a null list is treated as empty.
        dataViewModel.getProductListPageData(OurCampaignsActivity.this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(@Nullable Result result) {
                ArrayList<ProductData> data = result.getOurCampaigns();
                if(data == null){
                    data = new ArrayList<>();
                }


                // The label is switched both ways because onChanged can run again, for instance
                // after a wishlist reply calls getData.
                if(data.isEmpty()){
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }


                // A new adapter is built for each emission and is handed this activity as context
                // and as the ProductInterface callback.
                ExploreCampaignListAdapter dealsAdapter = new ExploreCampaignListAdapter(OurCampaignsActivity.this,OurCampaignsActivity.this, data, OurCampaignsActivity.this);
                recyclerView.setAdapter(dealsAdapter);

                findViewById(R.id.pb).setVisibility(View.GONE);


            }
        });
    }

    @Override
    public void addToWishlist(ProductData productData) {
        // Delegates to the two-argument overload, with the activity as the context.
        addToWishlist(OurCampaignsActivity.this,productData);
    }

    @Override
    public void addToCart(ProductData productData) {
        // Passes the application context, so the toasts that addToCart shows with the given
        // context use the application context.
        addToCart(getApplicationContext(),productData);
    }

    @Override
    public void shareProductLink(String productName, String dLink) {
        // Only exceptions thrown while building the request are caught here. A failure during
        // shortening is handled by the else branch in shortenLongLink, and both paths share the
        // long link.
        try {
            shortenLongLink(productName,dLink);
        }catch (Exception e){
            e.printStackTrace();
            Utilities.shareLink(OurCampaignsActivity.this,productName,dLink);
        }

    }

    public void shortenLongLink(String productName,String dLink) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dLink))
                .buildShortDynamicLink()
                .addOnCompleteListener(OurCampaignsActivity.this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();

                            // Concatenating with "" turns the short-link Uri into its string form
                            // for sharing.
                            Utilities.shareLink(OurCampaignsActivity.this,productName,""+shortLink);
                        } else {
                            // Error
                            Utilities.shareLink(OurCampaignsActivity.this,productName,""+dLink);
                        }
                    }
                });
    }

    @Override
    public void printTicket(ProductData productData) {

    }

    /**
     * The user token is sent twice, as a header and as a body field, and the user id goes as a
     * separate API argument. The shared spinner stays visible until either callback runs.
     */
    public void addToCart(Context context, ProductData productData) {

        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();
        headers.put("token", Utilities.getStringValue(context,"dealz_is_user_token"));
        HashMap<String,String> params= new HashMap<>();
        params.put("products_id", productData.getProducts_id());
        params.put("token", Utilities.getStringValue(context,"dealz_is_user_token"));
        Log.e("addToCart","products_id: "+productData.getProducts_id());

        apiService.createFactoryApi().addToCart(headers,params, Utilities.getStringValue(context,"dealz_is_user_id"))
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToCart","Response: "+new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);

                        if(response.body()!=null){
                            // Code "1" confirms the add; any other code shows the server message
                            // instead.
                            if(response.body().getCode().equalsIgnoreCase("1")){
                                // Success
                                Toast.makeText(getApplicationContext(),getResources().getString( R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                            }else {
                                // Failure
                                Toast.makeText(getApplicationContext(),response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // A server message that contains "login" also logs the user out
                                // through Utilities.logout. The match is case-sensitive.
                                if(response.body().getMessage()!=null && response.body().getMessage().contains("login")){
                                    Utilities.logout(OurCampaignsActivity.this);
                                }
                            }

                        }else {
                            Toast.makeText(context,"Some Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(context,"Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("addToCart"," - > Error    "+t.getMessage());
                    }
                });
    }

    /**
     * Unlike addToCart, no token is added beyond what getHeaderMap supplies. The user id and
     * product id are passed as separate arguments.
     */
    public void addToWishlist(Context context, ProductData productData) {

        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();

        apiService.createFactoryApi().addToWishlist(headers, Utilities.getStringValue(context,"dealz_is_user_id"),productData.getProducts_id())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToWishlist","Response: "+new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);

                        // Any non-null body, whatever its code, reloads the list through getData
                        // and shows the server message. Only a null body shows the generic error.
                        if(response.body()!=null){
                                getData();
                                Toast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(context,"Some Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(context,"Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("addToWishlist"," - > Error    "+t.getMessage());
                    }
                });
    }

}
