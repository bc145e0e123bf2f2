/*
 * Runs a keyword product search, lists the results, and handles the list's wishlist, cart and
 * share actions through ProductInterface. The keyboard's search action and the search icon both
 * store the trimmed text in search_text, reject empty input, hide the keyboard and call getData.
 * getData observes the view model's search result and builds a new adapter. Cart and wishlist
 * requests go to the API with the stored user id, and a wishlist response with a body runs the
 * last search again. Sharing first tries to shorten the link with Firebase Dynamic Links and falls
 * back to the long link.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class SearchActivity extends AppCompatActivity implements ProductInterface {

    /**
     * Holds the last submitted keyword; getData and the refresh after a wishlist change both reuse
     * it.
     */
    String search_text;
    DataViewModel dataViewModel;
    RecyclerView recyclerView;
    EditText search_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            finish();
        });

        search_et = findViewById(R.id.search_et);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Handles only the keyboard's search action. Returning false for other actions, or for
        // empty input, leaves the event unhandled.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search_text = search_et.getText().toString().trim();
                    if (search_text.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter keyword to search", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    hideKeyboard();
                    getData();
                    handled = true;
                }
                return handled;
            }
        });

        findViewById(R.id.img_search).setOnClickListener(view -> {
            search_text = search_et.getText().toString().trim();
            if (search_text.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter keyword to search", Toast.LENGTH_SHORT).show();
                return;
            }
            hideKeyboard();
            getData();
        });
    }

    /**
     * Uses the window token of the focused view; when no view has focus, the keyboard is left
     * alone.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The activity is the lifecycle owner, so onChanged is delivered only while the activity
        // is at least started.
        dataViewModel.searchProduct(this, search_text).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                // A null campaign list is treated as empty, so the no-data label shows and the
                // adapter still gets a list.
                ArrayList<ProductData> items = result.getOurCampaigns();
                if (items == null) {
                    items = new ArrayList<>();
                }

                if (items.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }

                // Every result builds a new adapter that replaces the old one, so the list shows
                // only the latest search.
                ExploreCampaignListAdapter listAdapter = new ExploreCampaignListAdapter(SearchActivity.this, SearchActivity.this, items, SearchActivity.this);
                recyclerView.setAdapter(listAdapter);
                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void addToWishlist(ProductData model) {
        // Delegates to the two-argument overload, using the activity as the context.
        addToWishlist(this, model);
    }

    @Override
    public void addToCart(ProductData model) {
        // Delegates to the two-argument overload, using the application context for toasts and
        // preference reads.
        addToCart(getApplicationContext(), model);
    }

    @Override
    public void printTicket(ProductData data) {

    }

    @Override
    public void shareProductLink(String productName, String productLink) {
        // Exceptions thrown while setting up the short link fall back to sharing the long link.
        // Failures reported later by the task are handled inside shortenLongLink's listener.
        try {
            shortenLongLink(productName, productLink);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.shareLink(this, productName, productLink);
        }
    }

    /**
     * Asks Firebase Dynamic Links for a short form of dLink. When the task succeeds it shares the
     * short link; otherwise it shares dLink unchanged. The listener is registered with this
     * activity, so it is removed if the activity stops before completion.
     */
    public void shortenLongLink(String productName, String dLink) {
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(Uri.parse(dLink))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            // Concatenating with "" turns the Uri into a String.
                            Utilities.shareLink(SearchActivity.this, productName, "" + shortLink);
                        } else {
                            Utilities.shareLink(SearchActivity.this, productName, "" + dLink);
                        }
                    }
                });
    }

    /**
     * Sends the stored user token both as a "token" header and as a body parameter, with the
     * product id in the body and the stored user id as a separate argument.
     */
    public void addToCart(Context context, ProductData data) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        String token = Utilities.getStringValue(context, "dealz_is_user_token");
        headers.put("token", token);

        HashMap<String, String> params = new HashMap<>();
        params.put("products_id", data.getProducts_id());
        params.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));
        // The user token is kept out of the log
        Log.e("addToCart", "products_id: " + data.getProducts_id());

        apiService.createFactoryApi().addToCart(headers, params, Utilities.getStringValue(context, "dealz_is_user_id"))
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToCart", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            // A code of "1" toasts the added-to-cart string. Any other code toasts
                            // the server message, and if that message contains "login" the user is
                            // logged out.
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (response.body().getMessage() != null && response.body().getMessage().contains("login")) {
                                    Utilities.logout(SearchActivity.this);
                                }
                            }
                        } else {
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
     * Adds the product to the stored user's wishlist using only the shared header map, the user id
     * and the product id; no token is added here.
     */
    public void addToWishlist(Context context, ProductData data) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        apiService.createFactoryApi().addToWishlist(headers, Utilities.getStringValue(context, "dealz_is_user_id"), data.getProducts_id())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToWishlist", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            // Any response with a body, whatever its code, runs the last search
                            // again to refresh the list, then toasts the server message.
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

}
