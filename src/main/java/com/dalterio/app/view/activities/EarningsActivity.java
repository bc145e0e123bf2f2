/*
 * Shows the user's earnings totals, membership level and benefits, any advance or due balance, and
 * a list of campaign products that can be added to the cart or wishlist, or shared. onCreate binds
 * views and starts two loads. getData observes getEarnings for totals, campaigns and due records,
 * and getProfileAndMembership observes profile and membership data. The refresh row repeats both
 * loads. Amounts go through getFormattedString, which floors them to two decimals. The
 * ProductInterface callbacks lead to addToCart, which on success also calls addToWishlist, and a
 * wishlist response reloads getData. Sharing tries to shorten the link before handing it on.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.DueManagement;
import com.dalterio.app.model.responses.MembershipData;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.model.responses.UserEarning;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.EarningsProductListAdapter;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningsActivity extends AppCompatActivity implements ProductInterface {

    DataViewModel dataViewModel;
    TextView totalamount;
    TextView amount;
    RecyclerView recyclerView;
    TextView memberType;
    TextView subtitle;
    TextView tv_benefits;
    /**
     * User type copied from the profile response each time it loads.
     */
    String memType = "";
    /**
     * Available points from the profile; also used to refresh the amount view.
     */
    String availPoints = "";
    TextView spentamount;
    TextView Referralamount;
    TextView Topupamount;
    TextView Earnamount;
    TextView AdminPercentAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);

        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        memberType = findViewById(R.id.memberType);
        subtitle = findViewById(R.id.subtitle);
        tv_benefits = findViewById(R.id.tv_benefits);
        recyclerView = findViewById(R.id.recyclerView);
        amount = findViewById(R.id.amount);
        Earnamount = findViewById(R.id.Earnamount);
        Topupamount = findViewById(R.id.Topupamount);
        Referralamount = findViewById(R.id.Referralamount);
        totalamount = findViewById(R.id.totalamount);
        spentamount = findViewById(R.id.spentamount);
        AdminPercentAmount = findViewById(R.id.AdminPercentAmount);
        getData();
        getProfileAndMembership();

        findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            getData();
            getProfileAndMembership();
        });
        // Shows the stored balance straight away. getProfileAndMembership overwrites it with the profile value
        // once that loads.
        amount.setText(getString(R.string.currency_AP) + " " + getFormattedString(Utilities.getStringValue(this, "dealz_available_points")));
    }

    /**
     * Rounds toward negative infinity to two places, then always prints two decimals. For example
     * "12.349" becomes "12.34", "5" becomes "5.00", and "-1.005" becomes "-1.01". DecimalFormat
     * uses the default locale's decimal symbols. Input that cannot be parsed, including null, is
     * caught and returned unchanged.
     */
    public String getFormattedString(String decimalStr) {
        try {
            double decimal = Double.parseDouble(decimalStr);
            double truncated = BigDecimal.valueOf(decimal).setScale(2, RoundingMode.FLOOR).doubleValue();
            DecimalFormat formatter = new DecimalFormat("0.00");
            return "" + formatter.format(truncated);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decimalStr;
    }

    /**
     * Shares the pb progress bar with getProfileAndMembership, so whichever load finishes first
     * hides it.
     */
    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getEarnings(EarningsActivity.this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (result != null) {
                    UserEarning userEarning = result.getUserEarning();
                    totalamount.setText(getString(R.string.currency_AP) + " " + getFormattedString(userEarning.getTotalEarned()));
                    Referralamount.setText(" " + getFormattedString(userEarning.getReferral()));
                    Topupamount.setText(" " + getFormattedString(userEarning.getTopup()));
                    Earnamount.setText(" " + getFormattedString(userEarning.getSignupBonus()));
                    AdminPercentAmount.setText(" " + getFormattedString(userEarning.getCashback()));
                    ArrayList<ProductData> campaigns = result.getOurCampaigns();
                    if (campaigns == null)
                        campaigns = new ArrayList<>();
                    EarningsProductListAdapter earningsProductListAdapter = new EarningsProductListAdapter(EarningsActivity.this, campaigns, EarningsActivity.this);
                    // The layout manager and adapter are replaced on every emission, so the list
                    // always shows the latest campaigns.
                    recyclerView.setLayoutManager(new LinearLayoutManager(EarningsActivity.this));
                    recyclerView.setAdapter(earningsProductListAdapter);

                    /**
                     *         show due details if there are any due management
                     */
                    ArrayList<DueManagement> dueManagementList = result.getDueManagement();
                    // The due panel appears only when at least one record exists, and only the
                    // first record is shown. The benefits text is hidden while the due panel is
                    // visible.
                    if (dueManagementList == null || dueManagementList.isEmpty()) {
                        findViewById(R.id.ll_due_info).setVisibility(View.GONE);
                        findViewById(R.id.tv_benefits).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_due_info).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_benefits).setVisibility(View.GONE);
                        setDueData(dueManagementList.get(0));
                    }
                }
            }
        });

    }

    /**
     * Due is recharge minus collected. For example, "100" and "30" give 70 (due), while "100" and
     * "130" give -30 (advance). If either value fails to parse, the result stays 0.
     */
    private double getDueAmount(String recharge_amt, String cash_collected) {
        double due = 0;
        try {
            double recharged = Double.parseDouble(recharge_amt);
            double collected = Double.parseDouble(cash_collected);
            due = recharged - collected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return due;
    }

    /**
     * set the data of due management of advance / due payment
     */
    private void setDueData(DueManagement dueManagement) {
        double dueAfterCalc = getDueAmount(dueManagement.getRecharge_amt(), dueManagement.getCash_collected());
        TextView tv_no_of_recharges = findViewById(R.id.tv_no_of_recharges);
        TextView tv_due_advance = findViewById(R.id.tv_due_advance);
        TextView tv_adv_due_title = findViewById(R.id.tv_adv_due_title);
        TextView tv_recharge_amount = findViewById(R.id.tv_recharge_amount);
        TextView tv_cash_collected = findViewById(R.id.tv_cash_collected);

        // A negative result means more cash was collected than recharged, so it is labelled as an
        // advance in the dark price colour. Zero and above show as a red due.
        if (dueAfterCalc < 0) {
            tv_adv_due_title.setText("Advance Amount");
            tv_due_advance.setTextColor(getResources().getColor(R.color.price_color_dark));
        } else {
            tv_adv_due_title.setText("Due Amount");
            tv_due_advance.setTextColor(getResources().getColor(R.color.red));
        }

        // The sign is dropped for display, since the title already says due or advance. For
        // example, -30 becomes "30.0" and is formatted as "30.00".
        tv_due_advance.setText(" " + getFormattedString(Math.abs(dueAfterCalc) + ""));
        // The count is shown exactly as the server sends it.
        tv_no_of_recharges.setText(dueManagement.getCount());
        tv_recharge_amount.setText(" " + getFormattedString(dueManagement.getRecharge_amt()));
        tv_cash_collected.setText(" " + getFormattedString(dueManagement.getCash_collected()));
    }

    /**
     * Starts two independent observers. Only the profile one hides the progress bar, and the
     * membership one never touches it.
     */
    private void getProfileAndMembership() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        dataViewModel.getProfileData(this).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (userData != null) {
                    memType = userData.getUsers_type();
                    availPoints = userData.getAvailableArabianPoints();
                    amount.setText(getString(R.string.currency_AP) + " " + getFormattedString(availPoints));
                }
            }
        });

        dataViewModel.getMembershipDetails(this).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                if (result != null) {
                    String type = result.getType();
                    String expiringIn = result.getExpiringIn();
                    ArrayList<MembershipData> dataArrayList = result.getMembershipData();
                    if (dataArrayList == null)
                        dataArrayList = new ArrayList<>();
                    // i counts the entries still to add, so a newline goes between entries but not
                    // after the last one. With three entries, newlines follow the first and second
                    // only.
                    int i = dataArrayList.size();
                    String benefits = "Members level as per 1 year trailing period\n";
                    for (MembershipData data : dataArrayList) {
                        i--;
                        // An Ade of "0" drops the AP part. "Gold", "500" and "5" give "Gold 500AP
                        // 5% Cash Back", while "Silver", "0" and "2" give "Silver  2% Cash Back".
                        benefits += "" + data.getMembership_type() + " " + (data.getAde().equalsIgnoreCase("0") ? "" : data.getAde() + "AP") + " " + data.getBenifit() + "% Cash Back";
                        if (i > 0) {
                            benefits += "\n";
                        }
                    }
                    memberType.setText("" + type);
                    subtitle.setText("" + expiringIn);
                    tv_benefits.setText("" + benefits);
                }
            }
        });
    }

    /**
     * Uses the activity as the context for the network call and its toasts.
     */
    @Override
    public void addToWishlist(ProductData data) {
        addToWishlist(EarningsActivity.this, data);
    }

    @Override
    public void printTicket(ProductData data) {

    }

    /**
     * Uses the application context, which addToCart passes on to the wishlist call and its toasts.
     */
    @Override
    public void addToCart(ProductData data) {
        addToCart(getApplicationContext(), data);
    }

    /**
     * The catch only covers exceptions thrown while starting the shortening request; it then
     * shares the long link. Failures reported later are handled in shortenLongLink's listener.
     */
    @Override
    public void shareProductLink(String productName, String dLink) {
        try {
            shortenLongLink(productName, dLink);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.shareLink(EarningsActivity.this, productName, dLink);
        }
    }

    /**
     * The listener is tied to this activity, so the Tasks API removes it when the activity stops.
     * Success shares the short link, and any other outcome shares the original long link.
     */
    public void shortenLongLink(String productName, String dLink) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dLink))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                            Utilities.shareLink((EarningsActivity.this), productName, "" + shortLink);

                        } else {
                            Utilities.shareLink((EarningsActivity.this), productName, "" + dLink);
                        }
                    }
                });
    }

    /**
     * The user token goes in both the header map and the request body, and the user id travels as
     * a separate argument.
     */
    public void addToCart(Context context, ProductData data) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> header = Utilities.getHeaderMap();
        header.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        HashMap<String, String> map = new HashMap<>();
        map.put("products_id", data.getProducts_id());
        map.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        Log.e("addToCart", "products_id=" + map.get("products_id"));
        apiService.createFactoryApi().addToCart(header, map, Utilities.getStringValue(context, "dealz_is_user_id"))
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToCart", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            // Code "1" also triggers addToWishlist, whose response reloads the
                            // earnings data. Any other code shows the server message.
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                // also add the product to the wishlist
                                addToWishlist(context, data);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // The match on "login" is case-sensitive. A message containing it
                                // ends the session through Utilities.logout.
                                if (response.body().getMessage() != null && response.body().getMessage().contains("login"))
                                    Utilities.logout(EarningsActivity.this);
                            }
                        } else
                            Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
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
     * Any non-null body reloads the earnings data and toasts the server message, whatever the
     * response code.
     */
    public void addToWishlist(Context context, ProductData data) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> header = Utilities.getHeaderMap();
        apiService.createFactoryApi().addToWishlist(header, Utilities.getStringValue(context, "dealz_is_user_id"), data.getProducts_id())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToWishlist", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            getData();
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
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
