/*
 * Shows one product and its prize, and lets the user wishlist it, add it to the cart, or, in
 * quick-ticket mode, go on to ticket purchase. onCreate reads the product, the quick-ticket flag
 * and a launch type from the Intent, fills what it can from that product, then calls getData.
 * getData observes the view model's product details and overwrites titles, images, descriptions
 * and prize amounts. It also sets isAllPrize0, img_product and img_prize, which toggleView reads
 * when switching between the prize and product tabs. The cart and heart actions check the stored
 * login flag first and show loginMessage when it is not set.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ProductPrize;
import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects the Intent extras "product" (a ProductData), "isQuickTicket", and "type": "w" marks a
 * wishlist entry, and "deep" with "pid" opens a product that has no Parcelable.
 */
public class ProductDetailActivity extends AppCompatActivity {
    TextView tv_title, tv_price, tv_name, tv_prize_name, tv_desc_prize, tv_case, tv_resistance, tv_limited;
    TextView tv_power, tv_strap, tv_functions, tv_dial, tv_diameter, tv_price1, tv_price2, tv_price3, tv_price_details, tv_product_details;
    TextView tv_desc,tv_desc_2, tv_draw_date;
    ImageView imageView;
    ImageView fav_icon;
    LinearLayout bt_product_details, bt_price_details;
    DataViewModel dataViewModel;
    /**
     * productData is replaced by the server copy in getData, so later cart, share and title reads
     * use the fetched product. qProductData is never reassigned, so it keeps the product as it
     * came from the Intent.
     */
    ProductData productData;
    ProductData qProductData;
    /**
     * Chosen in onCreate: product_id for type "w", products_id for other passed products, or the
     * "pid" extra for deep links. getData and addToWishlist both send this value.
     */
    String productId = "";
    String type;
    /**
     * Set by the prize branch of getData: true when all three prize amounts parse to 0. While
     * true, ll_price_1 and ll_price_2 stay hidden.
     */
    boolean isAllPrize0 = false;
    /**
     * Titles that toggleView puts in tv_title for the product tab and the prize tab. prizeName
     * stays "" until a prize arrives.
     */
    String productName = "",prizeName="";
    boolean isQuickTicket = false;
    /**
     * As getData assigns them, img_product holds the prize image and img_prize holds the product
     * image. toggleView loads img_product on the price tab and img_prize on the product tab.
     * Before getData fills them, both are "", so loadImage asks for the bare base URL.
     */
    String img_product = "", img_prize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The view model is scoped to this activity, so it outlives configuration changes of this
        // screen.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        // Both fields read the same "product" extra. Only productData is later replaced by
        // getData.
        productData = getIntent().getParcelableExtra("product");
        qProductData = getIntent().getParcelableExtra("product");
        isQuickTicket = getIntent().getBooleanExtra("isQuickTicket",false);
        type = getIntent().getStringExtra("type");
        tv_title = findViewById(R.id.tv_title);
        tv_draw_date = findViewById(R.id.tv_draw_date);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_prize_name = findViewById(R.id.tv_prize_name);
        tv_desc_prize = findViewById(R.id.tv_desc_prize);
        tv_case = findViewById(R.id.tv_case);
        tv_resistance = findViewById(R.id.tv_resistance);
        tv_limited = findViewById(R.id.tv_limited);
        tv_power = findViewById(R.id.tv_power);
        tv_strap = findViewById(R.id.tv_strap);
        tv_functions = findViewById(R.id.tv_functions);
        tv_dial = findViewById(R.id.tv_dial);
        tv_diameter = findViewById(R.id.tv_diameter);
        fav_icon = findViewById(R.id.fav_icon);
        tv_price1 = findViewById(R.id.tv_price1);
        tv_price2 = findViewById(R.id.tv_price2);
        tv_price3 = findViewById(R.id.tv_price3);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc_2 = findViewById(R.id.tv_desc_2);
        tv_price_details = findViewById(R.id.tv_price_details);
        tv_product_details = findViewById(R.id.tv_product_details);
        imageView = findViewById(R.id.imageView);
        bt_price_details = findViewById(R.id.bt_price_details);
        bt_product_details = findViewById(R.id.bt_product_details);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        // Both tab buttons go through toggleView, which tells them apart by view id. getData also
        // triggers the price tab with performClick.
        findViewById(R.id.bt_price_details).setOnClickListener(view -> toggleView(view.getId()));
        findViewById(R.id.bt_product_details).setOnClickListener(view -> toggleView(view.getId()));
        // The heart needs only the login flag; addToWishlist sends productId rather than anything
        // read from productData.
        fav_icon.setOnClickListener(v -> {
            if (!Utilities.getBoolValue(ProductDetailActivity.this, "dealz_is_logged_in")) {
                loginMessage();
            } else {
                addToWishlist(ProductDetailActivity.this, productData);
            }
        });
        // There are three launch paths: a passed product, a deep link carrying only an id, or
        // neither. With neither, the screen closes.
        if (productData != null) {
            // A wishlist entry is already favourited, so only the filled heart is set here; its
            // texts and images wait for getData.
            if (type != null && type.equalsIgnoreCase("w")) {
                productId = productData.getProduct_id();
                Log.e("ProductID", productId);
                fav_icon.setImageResource(R.drawable.ic_heart_filled);
            } else {
                productId = productData.getProducts_id();
                Log.e("ProductID", productId);
                productName = productData.getTitle();
                tv_name.setText(Html.fromHtml(productData.getTitle()));

                // The placeholder is drawn first, then replaced by the prize image. If
                // getProduct_prise_data returns null, the chained getter throws inside the try and
                // the placeholder stays.
                Glide.with(ProductDetailActivity.this)
                        .load(R.drawable.image_placeholder)
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
                try{
                    Glide.with(ProductDetailActivity.this)
                            .load(Utilities.ImageBaseUrl +  productData.getProduct_prise_data().getPrize_image())
                            .placeholder(R.drawable.image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }catch (Exception e){
                    e.printStackTrace();
                }

                tv_desc_2.setText(Html.fromHtml(checkDesc(productData.getDescription())));
                // getFormattedDate turns a yyyy-MM-dd value into "MMM dd, yyyy". A value in any
                // other form is shown as received.
                tv_draw_date.setText("Maximum draw date " + getFormattedDate(productData.getDraw_date()));

                tv_price.setText(getString(R.string.currency) + " " + productData.getAdepoints());
                if(productData.getWishlist_product() != null && productData.getWishlist_product().equalsIgnoreCase("Y")){
                    fav_icon.setImageResource(R.drawable.ic_heart_filled);
                }else {
                    fav_icon.setImageResource(R.drawable.like);
                }
            }
            // Any non-empty commingSoon value other than "N" (ignoring case) hides the cart
            // button. getData checks again with the fetched product.
            if (productData.getCommingSoon() != null && !productData.getCommingSoon().isEmpty() && !productData.getCommingSoon().equalsIgnoreCase("N")) {
                findViewById(R.id.tv_add_to_cart).setVisibility(View.GONE);
            }
        } else {
            // This local type shadows the field. Only a "deep" type with a non-null pid continues,
            // and it shows the pb2 spinner until getData's result arrives.
            String type = getIntent().getStringExtra("type");
            String id = getIntent().getStringExtra("pid");
            if (type != null && type.equalsIgnoreCase("deep") && id != null) {
                productId = id;
                findViewById(R.id.pb2).setVisibility(View.VISIBLE);
            } else {
                // Returning here keeps getData and the cart listener from being set up without a
                // product id.
                Toast.makeText(this, "Some Error!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Every launch path that got this far fetches details, including wishlist entries and
        // passed products.
        getData();

        findViewById(R.id.tv_add_to_cart).setOnClickListener(v -> {
            if (!Utilities.getBoolValue(ProductDetailActivity.this, "dealz_is_logged_in")) {
                loginMessage();
            } else {
                String user_id = Utilities.getStringValue(ProductDetailActivity.this, "dealz_is_user_id");
                // A set login flag with no stored user id is still treated as logged out.
                if (user_id == null || user_id.isEmpty()) {
                    loginMessage();
                } else if (productData != null) {
                    // A deep-linked product is not added before its details arrive.
                    // Products with color or size options go to the selection screen first. In
                    // quick-ticket mode this screen closes so back does not return here.
                    if (productData.getColor_size_details() != null && !productData.getColor_size_details().isEmpty()) {
                        // The selection screen receives both the fetched product and the Intent's
                        // product, plus the quick-ticket flag, so it can take either path itself.
                        startActivity(new Intent(ProductDetailActivity.this, ProductColorSelectionActivity.class).putExtra("data", productData).putExtra("qProductData", qProductData).putExtra("isQuickTicket",isQuickTicket));
                        if(isQuickTicket){
                            finish();
                        }
                    } else {
                        if(isQuickTicket){
                            // Quick-ticket mode prints from qProductData, the product as it came
                            // from the Intent, not from the fetched copy.
                            printTicket(qProductData);
                        }else {
                            addToCart(ProductDetailActivity.this, productData);
                        }
                    }
                }
            }
        });

        // Only the label changes here; the click handler above already branches on isQuickTicket.
        if(isQuickTicket){
            TextView tv_add_to_cart = findViewById(R.id.tv_add_to_cart);
            tv_add_to_cart.setText("Print Ticket");
        }

    }


    /**
     * Runs in onCreate and again after each wishlist reply. The observer is tied to this
     * activity's lifecycle and receives a result holding optional product data and optional prize
     * data, which are handled in that order.
     */
    private void getData() {
        Log.e("ProductID", productId);
        dataViewModel.getProductDetails(this, productId).observe(this, result -> {
            // Hides the deep-link spinner whatever the result, null included.
            findViewById(R.id.pb2).setVisibility(View.GONE);
            if (result != null) {
                if (result.getProductsData() != null) {
                    // From here on, the cart, share and print paths use the server copy of the
                    // product.
                    productData = result.getProductsData();
                    productName = productData.getTitle();

                    tv_title.setText(productName);

                    try {
                        if (productData.getCommingSoon() != null && !productData.getCommingSoon().isEmpty() && !productData.getCommingSoon().equalsIgnoreCase("N")) {
                            findViewById(R.id.tv_add_to_cart).setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A missing product image falls back to a different placeholder from the one
                    // loadImage uses.
                    Glide.with(ProductDetailActivity.this)
                            .load(Utilities.ImageBaseUrl +  productData.getProduct_image())
                            .placeholder(R.drawable.iphone_13_max)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);


                    tv_desc.setText(Html.fromHtml(productData.getDescription()));
                    tv_desc_2.setText(Html.fromHtml(checkDesc(productData.getDescription())));
                    tv_draw_date.setText("Maximum draw date " + getFormattedDate(productData.getDraw_date()));

                    tv_price.setText(getString(R.string.currency) + " " + productData.getAdepoints());

                    tv_prize_name.setText(Html.fromHtml(productData.getTitle()));
                    ((TextView) findViewById(R.id.tv_prize_name_2)).setText(getResources().getString(R.string.prize_description, productData.getTitle()));
                    tv_desc_prize.setText(Html.fromHtml("<b>" + productData.getDescription() + "</b>"));
                    // This product image is what toggleView later shows on the product tab.
                    img_prize = productData.getProduct_image();


                    // The share action is attached only once product data has arrived, and it
                    // passes the title, share URL, slug and products_id to
                    // Utilities.createDynamicLink.
                    findViewById(R.id.share_icon).setOnClickListener(v -> {
                        Utilities.createDynamicLink( ProductDetailActivity.this, "DalteRio", productData.getTitle(), productData.getShare_url(), productData.getTitle_slug(),productData.getProducts_id());
                    });

                }

                // This branch reads productData titles, so it relies on a product from this
                // response or from the Intent.
                if (result.getProductPrize() != null) {
                    ProductPrize prizes = result.getProductPrize();
                    tv_price1.setText(getString(R.string.currency) + " " + prizes.getPrize1());
                    tv_price2.setText(getString(R.string.currency) + " " + prizes.getPrize2());
                    tv_price3.setText(getString(R.string.currency) + " " + prizes.getPrize3());
                    // tv_desc gets the prize description, but both toggleView branches keep
                    // tv_desc hidden.
                    tv_desc.setText(Html.fromHtml(prizes.getDescription()));

                    prizeName = prizes.getTitle();
                    tv_title.setText(prizeName);
                    tv_prize_name.setText(prizes.getTitle());
                    ((TextView) findViewById(R.id.tv_prize_name_2)).setText(getResources().getString(R.string.prize_description, prizes.getTitle()));
                    tv_name.setText(Html.fromHtml("<font color=\"red\"><i>Buy</i></font> a ")+productData.getTitle());
                    try {
                        // Removes backslashes from the title before it is used in the Buy label.
                        String title = productData.getTitle().replace("\\","");
                        tv_name.setText(Html.fromHtml("<font color=\"red\"><i>Buy</i></font> a ")+title);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    tv_desc_prize.setText(Html.fromHtml(prizes.getDescription()));
                    tv_desc_2.setText(Html.fromHtml(checkDesc(productData.getDescription())));
                    img_product = prizes.getPrize_image();
                    // tv_name is hidden once a prize exists; the product title is shown in
                    // tv_product_name instead.
                    tv_name.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_product_name)).setText("a " + productData.getTitle());

                    // Unparseable prize values are treated as all zero
                    try {

                        // For example, prize values "0", "0", "0" give true, and "0", "50", "0"
                        // give false, which shows the two prize rows.
                        if (Integer.parseInt(prizes.getPrize2()) == 0 && Integer.parseInt(prizes.getPrize1()) == 0 && Integer.parseInt(prizes.getPrize3()) == 0) {
                            isAllPrize0 = true;
                        } else {
                            isAllPrize0 = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isAllPrize0 = true;
                    }

                }
            } else {
                // With a null result the screen closes, but the visibility code and performClick
                // below still run once before it goes.
                Toast.makeText(ProductDetailActivity.this, "Product not found!", Toast.LENGTH_SHORT).show();
                finish();
            }

            // This repeats the visibility choice toggleView makes, so the rows are right even
            // before the click below runs.
            if (!isAllPrize0) {
                findViewById(R.id.ll_price_1).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_price_2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_price_1).setVisibility(View.GONE);
                findViewById(R.id.ll_price_2).setVisibility(View.GONE);
            }
            // After every result, wishlist reloads included, the price tab becomes the selected
            // one.
            findViewById(R.id.bt_price_details).performClick();
        });
    }

    /**
     * Asks Firebase Dynamic Links to shorten dLink. The activity-bound listener shares the short
     * link on success, or the long link on failure, under productName.
     */
    public void shortenLongLink(String productName,String dLink) {
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(dLink)).buildShortDynamicLink().addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    Uri shortLink = task.getResult().getShortLink();
                    task.getResult().getPreviewLink();
                    Utilities.shareLink(ProductDetailActivity.this, productName,""+shortLink);
                } else {
                    Utilities.shareLink(ProductDetailActivity.this, productName,""+dLink);
                }
            }
        });
    }

    /**
     * Parses with yyyy-MM-dd and reformats with "MMM dd, yyyy" in the default locale. On a parse
     * error, or when draw_date is null, the input comes back unchanged.
     */
    private String getFormattedDate(String draw_date) {
        String date = draw_date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
            Date parsedDate = sdf.parse(date);
            date = sdf2.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }



    /**
     * The price tab shows prizeName, the prize image and the prize description, and shows the
     * prize rows only when isAllPrize0 is false. The product tab shows productName, the product
     * image and the product description, and always hides the prize rows. In each case the chosen
     * button turns red with white text and the other turns grey.
     */
    private void toggleView(int id) {
        if (id == R.id.bt_price_details) {
            tv_title.setText(prizeName);
            bt_product_details.setBackground(getResources().getDrawable(R.drawable.product_button_grey));
            tv_product_details.setTextColor(getResources().getColor(R.color.txtcolor));
            bt_price_details.setBackground(getResources().getDrawable(R.drawable.price_button_red));
            tv_price_details.setTextColor(getResources().getColor(R.color.white));
            if (!isAllPrize0) {
                findViewById(R.id.ll_price_1).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_price_2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_price_1).setVisibility(View.GONE);
                findViewById(R.id.ll_price_2).setVisibility(View.GONE);
            }
            findViewById(R.id.tv_desc).setVisibility(View.GONE);
            findViewById(R.id.ll_prizeDesc).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_productDesc).setVisibility(View.GONE);
            // img_product holds the prize image, as assigned in getData.
            loadImage(img_product);
        } else if (id == R.id.bt_product_details) {
            tv_title.setText(productName);
            bt_product_details.setBackground(getResources().getDrawable(R.drawable.product_button_red));
            tv_product_details.setTextColor(getResources().getColor(R.color.white));
            bt_price_details.setBackground(getResources().getDrawable(R.drawable.price_button_grey));
            tv_price_details.setTextColor(getResources().getColor(R.color.txtcolor));
            findViewById(R.id.ll_price_1).setVisibility(View.GONE);
            findViewById(R.id.ll_price_2).setVisibility(View.GONE);
            findViewById(R.id.tv_desc).setVisibility(View.GONE);
            findViewById(R.id.ll_prizeDesc).setVisibility(View.GONE);
            findViewById(R.id.ll_productDesc).setVisibility(View.VISIBLE);
            // img_prize holds the product image, as assigned in getData.
            loadImage(img_prize);

        }
    }

    /**
     * Appends img to Utilities.ImageBaseUrl and shows image_placeholder while Glide loads it,
     * caching to disk.
     */
    private void loadImage(String img) {
        Glide.with(ProductDetailActivity.this)
                .load(Utilities.ImageBaseUrl + img)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * In quick-ticket mode this only shows a toast. Otherwise it posts products_id with the user
     * token (sent both as a header and as a parameter) and the user id, and shows pb until the
     * reply arrives.
     */
    public void addToCart(Context context, ProductData productData) {
        if(isQuickTicket){
            Toast.makeText(this, "Print Ticket", Toast.LENGTH_SHORT).show();
        }else {
            findViewById(R.id.pb).setVisibility(View.VISIBLE);
            ApiService service = ApiService.getInstance();
            HashMap<String, String> headers = Utilities.getHeaderMap();
            String token = Utilities.getStringValue(context, "dealz_is_user_token");
            headers.put("token", token);
            HashMap<String, String> params = new HashMap<>();
            params.put("products_id", productData.getProducts_id());
            params.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));
            Log.e("addToCart", "products_id=" + params.get("products_id"));
            service.createFactoryApi().addToCart(headers,
                    params, Utilities.getStringValue(context, "dealz_is_user_id")).enqueue(new Callback<ResponseClass>() {
                @Override
                public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                    Log.e("addToCart", "Response: " + new Gson().toJson(response.body()));
                    findViewById(R.id.pb).setVisibility(View.GONE);
                    if (response.body() != null) {
                        // A code of "1" means the item was added, so the screen closes after the
                        // toast.
                        if (response.body().getCode().equalsIgnoreCase("1")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // Any error message containing "login" is taken as an expired session
                            // and logs the user out.
                            if (response.body().getMessage() != null && response.body().getMessage().contains("login")) {
                                Utilities.logout(ProductDetailActivity.this);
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

    }

    /**
     * Sends productId, not the passed productData, together with the stored user id. The heart
     * icon follows the server's reply, not a local toggle.
     */
    public void addToWishlist(Context context, ProductData productData) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService service = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        service.createFactoryApi().addToWishlist(headers, Utilities.getStringValue(context, "dealz_is_user_id"),productId).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("addToWishlist", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    // Reloads details after any reply with a body. getData never touches fav_icon,
                    // so the icon is set only from the message below.
                    getData();
                    // Only this exact message shows the filled heart; any other message shows the
                    // outline.
                    if(response.body().getMessage().equalsIgnoreCase("This product added to your Favourite.")){
                        fav_icon.setImageResource(R.drawable.ic_heart_filled);
                    }else {
                        fav_icon.setImageResource(R.drawable.like);
                    }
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
     * The snackbar stays until dismissed. OK opens the login screen with NEW_TASK and CLEAR_TOP
     * and closes this screen.
     */
    public void loginMessage() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.wrapper),
                "You need to login to continue!",
                Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.color_primary)).setTextColor(getResources().getColor(R.color.color_61)).setBackgroundTint(getResources().getColor(R.color.color_ee));
        snackbar.setAction("OK", v -> {
            startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        snackbar.show();
    }
    /**
     * Builds a one-item quick cart with qty "1", price from adepoints, and no color, size or
     * donation. It then opens QuickTicketPurchaseActivity with that list and the product, and
     * closes this screen so back does not return here.
     */
    public void printTicket(ProductData productData) {
        QuickCartData cartData = new QuickCartData();
        cartData.setUser_id(Utilities.getStringValue(ProductDetailActivity.this,"dealz_is_user_id"));
        // product_id is set for wishlist entries; when it is null, products_id is used instead.
        cartData.setId(productData.getProduct_id());
        if(cartData.getId() == null){
            cartData.setId(productData.getProducts_id());
        }
        cartData.setName(productData.getTitle());
        cartData.setQty("1");
        cartData.setPrice(productData.getAdepoints());
        cartData.setImage(productData.getProduct_image());
        cartData.setIs_donated("N");
        // Index 0 of getSubTotal's list is the subtotal and index 1 is the VAT; the method runs
        // once for each.
        cartData.setSubtotal(getSubTotal(productData.getProducts_price()).get(0));
        cartData.setVat(getSubTotal(productData.getProducts_price()).get(1));
        cartData.setDescription(productData.getDescription());
        cartData.setColor("");
        cartData.setSize("");
        ArrayList<QuickCartData> data = new ArrayList<>();
        data.add(cartData);

        startActivity(new Intent(ProductDetailActivity.this, QuickTicketPurchaseActivity.class).putExtra("data", data).putExtra("productData", productData));
        finish();
    }
    // Returns [subtotal, vat] formatted to two decimals
    private ArrayList<String> getSubTotal(String price){
        // Always returns exactly two entries, so the get(0) and get(1) calls in printTicket have
        // values to read.
        ArrayList<String> amounts = new ArrayList<>();
        try {
            double amount = Double.parseDouble(price);
            // Dividing by 1 makes subTotal equal amount, so the VAT is always "0.00". For example, "25" gives
            // ["25.00", "0.00"]. The decimal separator follows the default locale.
            double subTotal = amount/1;
            amounts.add(String.format("%.2f", subTotal));
            amounts.add(String.format("%.2f", (amount-subTotal)));
        }catch (Exception ex){
            ex.printStackTrace();
            // A price that is null or not a number gives "0" and "0", which are not formatted to
            // two decimals.
            amounts.add("0");
            amounts.add("0");
        }

        return amounts;
    }
    /**
     * Returns the description unchanged; every description shown in tv_desc_2 passes through here.
     */
    private String checkDesc(String desc){
        return desc;

    }
}
