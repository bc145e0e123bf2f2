/*
 * Shows the signed-in user's cart with VAT-inclusive totals and a horizontal campaign list, and
 * hands those totals to the payment screen. Each data path (the first load, resume, removal,
 * quantity change and donate toggle) asks DataViewModel for a LiveData list and observes it on the
 * view lifecycle. When the list differs from localCartData, it rebuilds the CartDataAdapter and
 * calls setAmount. cartDataShown, isAllDonate and the formatted total strings are shared state
 * that the proceed button reads later. Adding a campaign product and opening colour selection call
 * the API directly through Retrofit; adding then reloads through getData.
 */
package com.dalterio.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CartData;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.adapters.CartDataAdapter;
import com.dalterio.app.view.adapters.ExploreCampaignListAdapter;
import com.dalterio.app.view.interfaces.CartInterface;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.dalterio.app.viewmodel.DataViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartFragment extends Fragment implements CartInterface, ProductInterface {

    /**
     * Inflated in onCreateView; every callback reads views through it or through the TextView
     * fields found with it, so none may run before the view exists.
     */
    View rootView;
    TextView totalAmount_val, SubTotal, VATAmount;
    RecyclerView recyclerView, recyclerView_explore;
    /**
     * Two-decimal strings written by setAmount and passed as extras to PaymentActivity; they stay
     * empty until the first list is rendered.
     */
    String totalS = "", subTotalS = "", vatS = "";
    /**
     * Set by setAmount: true only when every line of the last list it received has is_donated "Y",
     * case ignored.
     */
    boolean isAllDonate = false;
    /**
     * The last list rendered; ArrayList.equals against it, element by element through
     * CartData.equals, decides whether a new result is drawn again.
     */
    ArrayList<CartData> localCartData;
    HomeActivity activity;
    /**
     * Percentage parsed from the server's vatPercentage; if parsing fails, the value from the
     * previous load stays, starting at 0.
     */
    double vatPercent = 0;
    /**
     * The latest list received, kept even when it equals localCartData; the proceed button checks
     * donation flags over this list.
     */
    ArrayList<CartData> cartDataShown = new ArrayList<>();
    DataViewModel dataViewModel;

    /**
     * Used when the host creates the fragment directly; host and view model are passed in, so
     * onCreateView skips its lookup.
     */
    public CartFragment(HomeActivity activity, DataViewModel dataViewModel) {
        this.dataViewModel = dataViewModel;
        this.activity = activity;
    }

    /**
     * Needed for the system to re-create the fragment; the fields stay null until onCreateView
     * resolves them.
     */
    public CartFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system through the no-argument constructor: the host and its view model.
        if (dataViewModel == null) {
            // The cast requires the host to be a HomeActivity, whose setCartCount the callbacks
            // use.
            activity = (HomeActivity) requireActivity();
            // Scoped to the activity, so this fragment shares one DataViewModel instance with the
            // host's other fragments.
            dataViewModel = ViewModelProviders.of(activity).get(DataViewModel.class);
        }
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        totalAmount_val = rootView.findViewById(R.id.totalAmount_val);
        SubTotal = rootView.findViewById(R.id.SubTotal);
        VATAmount = rootView.findViewById(R.id.VATAmount);

        recyclerView_explore = rootView.findViewById(R.id.recyclerView_explore);
        recyclerView_explore.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts the first load; onResume also calls getData, so on first display the load is
        // requested twice.
        getData();

        rootView.findViewById(R.id.bt_proceed).setOnClickListener(view-> {
            // Starts true and becomes false at the first line whose is_donated is not "Y" (case
            // ignored); the first clause keeps it false for later lines, and an empty cart stays
            // true.
            boolean isCartAllDonate =true;
            for (CartData cd:cartDataShown) {
                if (!isCartAllDonate || !"Y".equalsIgnoreCase(cd.getIs_donated()))
                    isCartAllDonate =false;
                else
                    continue;
            }
            Log.e("!isCartAllDonate"," >>   "+isCartAllDonate);
            // isAllDonate comes from setAmount and isCartAllDonate from cartDataShown; both go to
            // PaymentActivity, and only a cart not fully donated also gets type "cart" and an
            // empty address.
            if(isAllDonate) {
                startActivity(new Intent(getContext(), PaymentActivity.class)
                        .putExtra("total", ""+totalS)
                        .putExtra("subTotal", ""+subTotalS)
                        .putExtra("vat", ""+vatS)
                        .putExtra("isDonate", isAllDonate)
                        .putExtra("isCartAllDonate", isCartAllDonate));
            }else{
                startActivity(new Intent(getContext(), PaymentActivity.class)
                        .putExtra("total", ""+totalS)
                        .putExtra("subTotal", ""+subTotalS)
                        .putExtra("vat", ""+vatS)
                        .putExtra("isDonate", isAllDonate)
                        .putExtra("isCartAllDonate", isCartAllDonate)
                        .putExtra("type", "cart")
                        .putExtra("address", ""));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground.
        getData();
    }

    private void getData() {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);

        // The observer is tied to getViewLifecycleOwner, so it stops receiving once the view is
        // destroyed.
        dataViewModel.getCartData(getContext(), requireActivity()).observe(getViewLifecycleOwner(), new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                ArrayList<CartData> cartData_l;
                // A null result is treated as no data: the empty message shows and the previous
                // adapter and totals remain.
                if (result != null) {
                    cartData_l = result.getCartData();
                    if (cartData_l == null)
                        cartData_l = new ArrayList<>();
                    // Assigned before the equality check so the proceed button always sees the
                    // newest list.
                    cartDataShown = cartData_l;

                    if (cartDataShown.isEmpty())
                        rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    else
                        rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                    // When the list is the one last shown (localCartData), the adapter, totals and
                    // campaign list are left as they are.
                    if (cartData_l.equals(localCartData))
                        return;
                    localCartData = cartData_l;

                    CartDataAdapter cartDataAdapter = new CartDataAdapter(getContext(), cartData_l, CartFragment.this);
                    recyclerView.setAdapter(cartDataAdapter);

                    try {
                        // Must run before setAmount, which divides by 1 + vatPercent / 100.
                        vatPercent = Double.parseDouble(result.getVatPercentage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setAmount(cartData_l);

                    ArrayList<ProductData> exploreCampaignLists = result.getOurCampaigns();
                    if (exploreCampaignLists == null)
                        exploreCampaignLists = new ArrayList<>();
                    // This fragment is passed as the ProductInterface, whose addToCart here
                    // performs the API request; the campaign list is rebuilt only when the cart
                    // list changes.
                    ExploreCampaignListAdapter exploreCampaignListAdapter = new ExploreCampaignListAdapter(getContext(), getActivity(), exploreCampaignLists, CartFragment.this, true);
                    recyclerView_explore.setAdapter(exploreCampaignListAdapter);
                }else {
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setAmount(ArrayList<CartData> cartData_l){
        double total = 0.0;
        double subTotal = 0.0;
        // This starts true so that an empty cart counts as all donated. A line whose flag is null
        // counts as not donated, as its row shows it.
        isAllDonate = true;
        for (CartData cd : cartData_l) {
            try {
                // A price or quantity that fails to parse, null included, throws before the
                // addition, so that line adds nothing to the total but still counts for the
                // donation flag.
                total += (Double.parseDouble(cd.getPrice()) * Integer.parseInt(cd.getQty()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!"Y".equalsIgnoreCase(cd.getIs_donated()))
                isAllDonate = false;
        }

        subTotal = total / ((vatPercent / 100) + 1);
        double vat = total - subTotal;

        // String.format uses the default locale, so the decimal separator follows the device
        // setting.
        vatS = String.format("%.2f", vat);
        totalS = String.format("%.2f", total);
        subTotalS = String.format("%.2f", subTotal);

        VATAmount.setText(getString(R.string.currency) +" "+vatS);
        totalAmount_val.setText(getString(R.string.currency) +" "+ totalS);
        SubTotal.setText(getString(R.string.currency) +" "+ subTotalS);
    }

    /**
     * Sends the line's rowid and id for removal. The returned list replaces the cart and sets the
     * activity's cart badge to its size, and it is redrawn only when it differs from
     * localCartData.
     */
    @Override
    public void removeItem(CartData cartData) {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.removeFromCart(getContext(), cartData.getRowid(), cartData.getId()).observe(getViewLifecycleOwner(), new Observer<ArrayList<CartData>>() {
            @Override
            public void onChanged(ArrayList<CartData> cartData_l) {
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                if (cartData_l == null)
                    cartData_l = new ArrayList<>();
                cartDataShown = cartData_l;
                // Set before the equality check, so the badge follows the returned size even when
                // nothing is redrawn.
                activity.setCartCount("" + cartData_l.size());
                if (cartDataShown.isEmpty())
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                else
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                if (cartData_l.equals(localCartData))
                    return;
                localCartData = cartData_l;

                CartDataAdapter cartDataAdapter = new CartDataAdapter(getContext(), cartData_l, CartFragment.this);
                recyclerView.setAdapter(cartDataAdapter);
                setAmount(cartData_l);
            }
        });
    }

    /**
     * Adds add, positive or negative, to the current quantity, treating a null or empty quantity
     * as 1, and sends the new value for the line's rowid. Quantity 2 with add -1 sends "1";
     * quantity 1 with add -1 gives 0, which shows a toast and sends nothing.
     */
    @Override
    public void increaseQty(CartData cartData, int add) {
        String qty = cartData.getQty();
        if (qty == null || qty.isEmpty())
            qty = "1";
        int newQty = Integer.parseInt(qty);
        newQty = newQty + add;

        if(newQty < 1) {
            Toast.makeText(getContext(), "Quantity cannot be less than 1!", Toast.LENGTH_SHORT).show();
            return;
        }

        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.quantityIncreaseToCart(getContext(), cartData.getRowid(), "" + newQty).observe(getViewLifecycleOwner(), new Observer<ArrayList<CartData>>() {
            @Override
            public void onChanged(ArrayList<CartData> cartData_l) {
                if (cartData_l == null)
                    cartData_l = new ArrayList<>();
                cartDataShown = cartData_l;
                if (cartDataShown.isEmpty())
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                else
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                if (cartData_l.equals(localCartData))
                    return;
                localCartData = cartData_l;

                CartDataAdapter cartDataAdapter = new CartDataAdapter(getContext(), cartData_l, CartFragment.this);
                recyclerView.setAdapter(cartDataAdapter);
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                setAmount(cartData_l);
            }
        });
    }

    /**
     * Sends the donation flag as text; ""+is_donated turns a null flag into "null". The returned
     * list is handled like a quantity change, and setAmount recomputes isAllDonate from it.
     */
    @Override
    public void addRemoveToDonate(CartData cartData, String is_donated) {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.addRemoveToDonate(getContext(), cartData.getRowid(), ""+is_donated).observe(getViewLifecycleOwner(), new Observer<ArrayList<CartData>>() {
            @Override
            public void onChanged(ArrayList<CartData> cartData_l) {
                if (cartData_l == null)
                    cartData_l = new ArrayList<>();
                cartDataShown = cartData_l;
                if (cartDataShown.isEmpty())
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                else
                    rootView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                if (cartData_l.equals(localCartData))
                    return;
                localCartData = cartData_l;

                CartDataAdapter cartDataAdapter = new CartDataAdapter(getContext(), cartData_l, CartFragment.this);
                recyclerView.setAdapter(cartDataAdapter);
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                setAmount(cartData_l);
            }
        });
    }

    /**
     * Fetches the product by the cart line's id, then opens colour selection with it.
     */
    @Override
    public void selectColor(CartData cartData) {
        getProductDetails(getContext(), cartData.getId());
    }

    @Override
    public void addToWishlist(ProductData productData) {}

    @Override
    public void printTicket(ProductData productData) {}

    @Override
    public void addToCart(ProductData productData) {
        addToCart(getContext(), productData);
    }

    @Override
    public void shareProductLink(String title, String link) {

    }

    /**
     * The "Cannot Fetch Data" toasts use the given context, not the activity field.
     * Only code "1" with a result opens colour selection. Any other code shows nothing.
     */
    public void getProductDetails(Context context, String product_id) {
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> map = Utilities.getHeaderMap();

        Call<ResponseClass> call;
        // The user id comes from the stored string "dealz_is_user_id"; enqueue runs the call
        // asynchronously and answers on the callbacks below.
        call =apiService.createFactoryApi().getProductDetails(map,Utilities.getStringValue(context,"dealz_is_user_id"),product_id);

        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(@NonNull Call<ResponseClass> call, @NonNull Response<ResponseClass> response) {
                // Drops the response once the fragment is detached, since startActivity and
                // getContext need an attached fragment.
                if (!isAdded()) return;
                Log.e("getProductDetails", "Response: " + new com.google.gson.Gson().toJson(response.body()));
                if (response.body() != null) {
                    if(response.body().getCode().equalsIgnoreCase("1")) {
                        if(response.body().getResult()!=null) {
                            ProductData productData = response.body().getResult().getProductsData();
                            // The product goes in as the "data" extra, which Intent accepts only
                            // for a Serializable or Parcelable type.
                            startActivity(new Intent(getContext(), ProductColorSelectionActivity.class).putExtra("data",productData));

                        }else
                            Toast.makeText(getContext(), "Product not found!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseClass> call, @NonNull Throwable t) {
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("getProductDetails", " - > Error    " + t.getMessage());
            }
        });
    }

    /**
     * Sends the user token both as a "token" header and in the body, with the product id and the
     * stored user id. On code "1" the activity badge takes the server's cart count. On any other
     * code the server message is shown, and a message containing "login" logs the user out. Each
     * response handled while attached ends with getData, so the cart reloads whether or not the
     * add succeeded.
     */
    public void addToCart(Context context, ProductData productData) {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);

        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> map = Utilities.getHeaderMap();
        map.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        HashMap<String, String> details = new HashMap<>();
        details.put("products_id", productData.getProducts_id());
        details.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        // the token is kept out of the log
        Log.e("addToCart", "products_id=" + details.get("products_id"));

        Call<ResponseClass> call = apiService.createFactoryApi().addToCart(map, details, Utilities.getStringValue(context, "dealz_is_user_id"));

        call.enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(@NonNull Call<ResponseClass> call, @NonNull Response<ResponseClass> response) {
                // Stops here once detached, as getResources and the view updates below need an
                // attached fragment.
                if (!isAdded()) return;
                Log.e("addToCart", "Response: " + new com.google.gson.Gson().toJson(response.body()));
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    if(response.body().getCode().equalsIgnoreCase("1")){
                        Toast.makeText(getContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                        activity.setCartCount(response.body().getResult().getCartCount());

                    }else {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().getMessage() != null && response.body().getMessage().contains("login"))
                            logout();
                    }
                }else {
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }
                getData();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseClass> call, @NonNull Throwable t) {
                // A failed request hides the spinner but does not reload the cart.
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToCart", " - > Error    " + t.getMessage());
            }
        });
    }

    /**
     * Clears the logged-in flag and stored user id, then opens LoginActivity with NEW_TASK and
     * CLEAR_TOP and finishes the host so Back does not return to the cart.
     */
    private void logout() {
        Utilities.setBoolValue(getContext(), "dealz_is_logged_in", false);
        Utilities.setStringValue(getContext(), "dealz_is_user_id", "");
        startActivity(new Intent(requireActivity(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        requireActivity().finish();
    }
}
