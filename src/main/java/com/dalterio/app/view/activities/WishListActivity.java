/*
 * Shows the signed-in user's wishlist and handles the row actions its adapter reports through
 * ProductInterface. getData observes DataViewModel's wishlist LiveData and rebuilds the adapter on
 * each value; it runs from onCreate and again from onResume. Adding to cart posts to the cart
 * endpoint. When the server answers code 1, it follows up with the wishlist request for the same
 * product, and that request's response calls getData to reload the list. Sharing first tries to
 * shorten the link with Firebase Dynamic Links and falls back to the long link. All requests share
 * the pb progress bar, showing it on start and hiding it on reply.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dalterio.app.view.adapters.WishListAdapter;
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

public class WishListActivity extends AppCompatActivity implements ProductInterface {

    RecyclerView recyclerView;
    DataViewModel dataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        dataViewModel =
                ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getData();

    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // Each wishlist value replaces the adapter; a null product list inside the result is
        // treated as empty, so the no-data text appears.
        dataViewModel.getWishlist(this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                ArrayList<ProductData> wishlist = result.getUserWishlist();
                if (wishlist == null)
                    wishlist = new ArrayList<>();

                if (wishlist.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }

                // The activity fills three of the adapter's arguments; because it implements
                // ProductInterface, row taps come back to the methods below.
                WishListAdapter wishListAdapter = new WishListAdapter(WishListActivity.this, WishListActivity.this, wishlist, WishListActivity.this);
                recyclerView.setAdapter(wishListAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void printTicket(ProductData productData) {

    }

    /**
     * Delegates to the two-argument overload with the activity as the context for preference reads
     * and toasts.
     */
    @Override
    public void addToWishlist(ProductData productData) {
        addToWishlist(WishListActivity.this, productData);
    }

    /**
     * Passes the application context, which the request uses to read the stored token and user id
     * and to show some toasts.
     */
    @Override
    public void addToCart(ProductData productData) {
        addToCart(getApplicationContext(), productData);
    }

    @Override
    public void shareProductLink(String title, String link) {
        // Only exceptions thrown while starting the shortening request land here, and they share
        // the original link at once. A request that fails later reaches the else branch in
        // shortenLongLink instead.
        try {
            shortenLongLink(title, link);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.shareLink(WishListActivity.this, title, link);
        }
    }

    /**
     * Builds a short link asynchronously. The listener is registered with this activity, so the
     * Tasks API drops it when the activity stops. Both outcomes end in Utilities.shareLink: with
     * the short link on success, and with the unchanged long link otherwise.
     */
    public void shortenLongLink(String title, String link) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            // Appending an empty string turns the Uri into its text form.
                            Utilities.shareLink(WishListActivity.this, title, shortLink + "");
                        } else {
                            Utilities.shareLink(WishListActivity.this, title, link + "");
                        }
                    }
                });
    }

    public void addToCart(Context context, ProductData productData) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        // The stored user token goes into both the headers and the form body, and the user id is
        // passed as a separate argument to the call.
        headers.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));
        HashMap<String, String> body = new HashMap<>();
        body.put("products_id", productData.getProduct_id());
        body.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));
        Log.e("addToCart", "products_id: " + productData.getProduct_id());
        Call<ResponseClass> call = apiService.createFactoryApi().addToCart(headers, body, Utilities.getStringValue(context, "dealz_is_user_id"));
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("addToCart", "Response: " + new Gson().toJson(response.body()));
                // The spinner is hidden before any branch, so it clears even when the body is
                // missing.
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    // Code "1" means success. A follow-up wishlist request for the product is
                    // sent, and the cart toast is shown right away, before that request replies.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        addToWishlist(context, productData);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        //user not found msg then logout
                        String msg = response.body().getMessage();
                        // A failure message containing "login" (matched case-sensitively) logs the
                        // user out; other messages are only shown.
                        if (msg != null && msg.contains("login")) {
                            Utilities.logout(WishListActivity.this);
                        }
                    }
                } else {
                    // Retrofit gives a null body for non-2xx statuses and for empty replies, so
                    // both cases land here.
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToCart", " - > Error    " + t.getMessage());
            }
        });
    }

    /**
     * Sends the user id and the product id with the default header map only, without the token
     * that addToCart adds.
     */
    public void addToWishlist(Context context, ProductData productData) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        Call<ResponseClass> call = apiService.createFactoryApi().addToWishlist(headers,
                Utilities.getStringValue(context, "dealz_is_user_id"), productData.getProduct_id());
        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("addToWishlist", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    // Any non-null body reloads the list, whatever its code, and then shows the
                    // server's message.
                    getData();
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToWishlist", " - > Error    " + t.getMessage());
            }
        });
    }

    /**
     * Reloads the wishlist each time the activity comes back to the foreground, including right
     * after onCreate on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
