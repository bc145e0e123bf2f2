/*
 * Shows a product, lets the user pick a colour and a size, and then either adds the product to the
 * cart or, in quick-ticket mode, hands it on to the ticket purchase screen. onCreate reads the
 * product from the intent, fills the views and wires the buttons, then calls setColorSizeDetails.
 * setSizes and setSelectedSizeBg keep selectedColor, selectedSize and the highlighted size card in
 * step. addToCart and printTicket read those fields when the user confirms. The cart and wishlist
 * requests go through ApiService with Retrofit callbacks, and a wishlist response triggers
 * getData, which reloads the product through DataViewModel and replaces productData.
 */
package com.dalterio.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ColorSizeDetails;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ProductPrize;
import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.ColorDataAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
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

public class ProductColorSelectionActivity extends AppCompatActivity {

    TextView tv_price, tv_product_name, tv_description, tv_add_to_cart;
    ImageView share_icon, imageView, fav_icon;
    /**
     * productData comes from the "data" extra and drives the screen, the cart and the wishlist;
     * qProductData comes from the "qProductData" extra and is only what printTicket sends on.
     */
    ProductData productData, qProductData;
    /**
     * Colour whose sizes are shown; setColorSizeDetails starts it at the first entry and
     * setSelectedColor changes it.
     */
    ColorSizeDetails selectedColor;
    String productId = "";
    /**
     * Colour entries from productData; setColorSizeDetails reads index 0, so the list must hold at
     * least one entry.
     */
    ArrayList<ColorSizeDetails> colorSizeDetails = new ArrayList<>();

    RecyclerView rv_colors;
    MaterialCardView size_FRS, size_S, size_M, size_L, size_XL, size_2XL;


    DataViewModel dataViewModel;

    /**
     * Set from the "isQuickTicket" extra; when true the add-to-cart button becomes "Print Ticket"
     * and calls printTicket instead of addToCart.
     */
    boolean isQuickTicket = false;
    /**
     * selectedSize holds one of "FRS", "S", "M", "L", "XL", "XXL", or is empty when the colour
     * offers none; selectedImage is the image of the current colour.
     */
    String selectedImage = "", selectedSize = "", img_product = "", img_prize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_color_selection);

        // The ViewModel is scoped to this activity, so getData reuses the same instance for every
        // reload.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        isQuickTicket = getIntent().getBooleanExtra("isQuickTicket", false);
        productData = getIntent().getParcelableExtra("data");
        qProductData = getIntent().getParcelableExtra("qProductData");

        // The colour list is taken before the null check below, so the product extra is needed on
        // every launch.
        colorSizeDetails = productData.getColor_size_details();

        tv_price = findViewById(R.id.tv_price);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_description = findViewById(R.id.tv_description);
        imageView = findViewById(R.id.imageView);
        share_icon = findViewById(R.id.share_icon);
        // The latest productData (the server copy once getData has run) is shared.
        share_icon.setOnClickListener(v -> Utilities.createDynamicLink(this, "DalteRio", productData.getTitle(), productData.getShare_url(), productData.getTitle_slug(), productData.getProducts_id()));
        fav_icon = findViewById(R.id.fav_icon);


        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        findViewById(R.id.fav_icon).setOnClickListener(v -> {
            Toast.makeText(ProductColorSelectionActivity.this, "Add to favorite", Toast.LENGTH_SHORT).show();
        });

        fav_icon.setOnClickListener(v -> {
            // Login is judged only by the stored "dealz_is_logged_in" flag; when it is false the
            // user gets the login snackbar and no request is sent.
            if(!Utilities.getBoolValue(this, "dealz_is_logged_in")){
                loginMessage();
                return;
            }
            addToWishlist(this, productData);

        });

        if (productData != null) {
            // Responses use either products_id or product_id, so the id falls back to product_id
            // when products_id is missing.
            productId = productData.getProducts_id();
            if (productId == null)
                productId = productData.getProduct_id();

            Log.e("ProductID", productId);

            tv_product_name.setText(productData.getTitle());

            // The placeholder is loaded first, so the view shows it if the prize image load below
            // fails.
            Glide.with(this).load(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            // getProduct_prise_data() can be null; the exception is caught and the placeholder
            // stays in place.
            try {
                Glide.with(this)
                        .load(Utilities.ImageBaseUrl + productData.getProduct_prise_data().getPrize_image())
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_price.setText(getString(R.string.currency) + " " + productData.getAdepoints());
            // The heart is filled only when the product's wishlist flag is "Y", ignoring case;
            // null or any other value shows the outline icon.
            if (productData.getWishlist_product() != null && productData.getWishlist_product().equalsIgnoreCase("Y")) {
                fav_icon.setImageResource(R.drawable.ic_heart_filled);
            } else {
                fav_icon.setImageResource(R.drawable.like);
            }
        } else {
            // Without a product extra, the screen is kept only for a deep link that carries type
            // "deep" and a pid, in which case pid becomes the product id and the pb2 progress bar
            // is shown.
            final String type = getIntent().getStringExtra("type");
            final String pid = getIntent().getStringExtra("pid");
            if (type != null && type.equalsIgnoreCase("deep") && pid != null) {
                productId = pid;
                findViewById(R.id.pb2).setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(ProductColorSelectionActivity.this, "Some Error!", Toast.LENGTH_SHORT).show();
                // Any other launch without a product shows an error and closes; the return stops
                // onCreate from wiring buttons and sizes for an empty screen.
                finish();
                return;
            }
        }

        findViewById(R.id.tv_add_to_cart).setOnClickListener(v -> {
            if (!Utilities.getBoolValue(this, "dealz_is_logged_in")) {
                loginMessage();
                return;
            }
            // In quick-ticket mode the quick product goes to printTicket; otherwise productData
            // goes to the cart request.
            if (isQuickTicket) {
                printTicket(qProductData);
            } else {
                addToCart(this, productData);
            }
        });

        // Must run after the views above are bound, because it sets the default colour and size
        // and loads that colour's image over the product image.
        setColorSizeDetails();

        if (isQuickTicket) {
            ((TextView) findViewById(R.id.tv_add_to_cart)).setText("Print Ticket");
        }
    }


    /**
     * Binds the six size cards and the horizontal colour list, then selects the first colour so a
     * size is set before any click.
     */
    private void setColorSizeDetails() {

        size_FRS = findViewById(R.id.size_FRS);
        size_S = findViewById(R.id.size_S);
        size_M = findViewById(R.id.size_M);
        size_L = findViewById(R.id.size_L);
        size_XL = findViewById(R.id.size_XL);
        size_2XL = findViewById(R.id.size_2XL);

        // Each size card sets its size code and redraws the highlight; the card named 2XL uses the
        // code "XXL", which setSelectedSizeBg also checks.
        size_FRS.setOnClickListener(v -> {
            selectedSize = "FRS";
            setSelectedSizeBg();
        });
        size_S.setOnClickListener(v -> {
            selectedSize = "S";
            setSelectedSizeBg();
        });
        size_M.setOnClickListener(v -> {
            selectedSize = "M";
            setSelectedSizeBg();
        });
        size_L.setOnClickListener(v -> {
            selectedSize = "L";
            setSelectedSizeBg();
        });
        size_XL.setOnClickListener(v -> {
            selectedSize = "XL";
            setSelectedSizeBg();
        });
        size_2XL.setOnClickListener(v -> {
            selectedSize = "XXL";
            setSelectedSizeBg();
        });


        rv_colors = findViewById(R.id.rv_colors);
        rv_colors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter gets the same list object this activity holds, so both see the same colour
        // entries.
        ColorDataAdapter colorDataAdapter = new ColorDataAdapter(this, colorSizeDetails);
        rv_colors.setAdapter(colorDataAdapter);

        selectedColor = colorSizeDetails.get(0);
        setSizes();

    }

    /**
     * Public so code outside this class can switch the colour; it rebuilds the image and the size
     * cards for the new colour.
     */
    public void setSelectedColor(ColorSizeDetails colorSizeDetails) {
        selectedColor = colorSizeDetails;
        setSizes();
    }

    /**
     * Shows the current colour's image and only the sizes it offers, and picks the first offered
     * size in the order FRS, S, M, L, XL, XXL as the default. For example, with FRS null, S "N", M
     * "Y" and L "Y", cards M and L are shown and selectedSize becomes "M".
     */
    public void setSizes() {
        selectedImage = selectedColor.getImage();
        Glide.with(this).load(Utilities.ImageBaseUrl + selectedColor.getImage()).placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // Cleared first so a size from the previous colour is never kept when the new colour does
        // not offer it.
        selectedSize = "";

        // FRS is the only flag checked for null here; S to XXL are read directly, so a colour
        // entry must carry those five flags.
        if (selectedColor.getFRS() != null && selectedColor.getFRS().equalsIgnoreCase("Y")) {
            selectedSize = "FRS";
            size_FRS.setVisibility(View.VISIBLE);
        } else {
            size_FRS.setVisibility(View.GONE);
        }

        if (selectedColor.getS().equalsIgnoreCase("Y")) {
            // Each later size becomes the default only while nothing earlier has been chosen.
            if (selectedSize.isEmpty())
                selectedSize = "S";
            size_S.setVisibility(View.VISIBLE);
        } else {
            size_S.setVisibility(View.GONE);
        }

        if (selectedColor.getM().equalsIgnoreCase("Y")) {
            if (selectedSize.isEmpty())
                selectedSize = "M";
            size_M.setVisibility(View.VISIBLE);
        } else {
            size_M.setVisibility(View.GONE);
        }

        if (selectedColor.getL().equalsIgnoreCase("Y")) {
            if (selectedSize.isEmpty())
                selectedSize = "L";
            size_L.setVisibility(View.VISIBLE);
        } else {
            size_L.setVisibility(View.GONE);
        }

        if (selectedColor.getXL().equalsIgnoreCase("Y")) {
            if (selectedSize.isEmpty())
                selectedSize = "XL";
            size_XL.setVisibility(View.VISIBLE);
        } else {
            size_XL.setVisibility(View.GONE);
        }

        if (selectedColor.getXXL().equalsIgnoreCase("Y")) {
            if (selectedSize.isEmpty())
                selectedSize = "XXL";
            size_2XL.setVisibility(View.VISIBLE);
        } else {
            size_2XL.setVisibility(View.GONE);
        }

        // With no size offered the "select size" label is hidden and selectedSize stays empty,
        // which addToCart and printTicket then send as the size.
        if (selectedSize.isEmpty()) {
            findViewById(R.id.tv_select_size).setVisibility(View.GONE);
        }

        // Redraws the highlight for the default size, or leaves every card white when the size is
        // empty.
        setSelectedSizeBg();

    }

    /**
     * Resets all six cards to white and then colours at most one; a code that matches no card
     * leaves every card white.
     */
    private void setSelectedSizeBg() {
        size_FRS.setCardBackgroundColor(getResources().getColor(R.color.white));
        size_S.setCardBackgroundColor(getResources().getColor(R.color.white));
        size_M.setCardBackgroundColor(getResources().getColor(R.color.white));
        size_L.setCardBackgroundColor(getResources().getColor(R.color.white));
        size_XL.setCardBackgroundColor(getResources().getColor(R.color.white));
        size_2XL.setCardBackgroundColor(getResources().getColor(R.color.white));

        if (selectedSize.equalsIgnoreCase("M")) {
            size_M.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        } else if (selectedSize.equalsIgnoreCase("FRS")) {
            size_FRS.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        } else if (selectedSize.equalsIgnoreCase("S")) {
            size_S.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        } else if (selectedSize.equalsIgnoreCase("L")) {
            size_L.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        } else if (selectedSize.equalsIgnoreCase("XL")) {
            size_XL.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        } else if (selectedSize.equalsIgnoreCase("XXL")) {
            size_2XL.setCardBackgroundColor(getResources().getColor(R.color.card_stroke_color));
        }
    }

    private String checkDesc(String desc) {
        try {
            // If the marker is missing, indexOf gives -1 and substring throws. The catch then
            // returns the description unchanged, and a null description comes back as null. For
            // example, "<p>Shirt</p><p>&nbsp;Draw date ..." becomes "<p>Shirt</p>".
            int drawDateIndex = desc.indexOf("<p>&nbsp;Draw date");
            desc = desc.substring(0, drawDateIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * Reloads the product from the server through the ViewModel and replaces productData, so later
     * shares, cart and wishlist actions use the fresh copy.
     */
    private void getData() {
        Log.e("ProductID", productId);
        dataViewModel.getProductDetails(this, productId).observe(this, new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                // The pb2 progress bar is hidden on every result, including a null one.
                findViewById(R.id.pb2).setVisibility(View.GONE);
                if (result != null) {
                    if (result.getProductsData() != null) {
                        productData = result.getProductsData();
                        // The image is replaced by the product image, which overrides the colour
                        // image set by setSizes.
                        Glide.with(ProductColorSelectionActivity.this)
                                .load(Utilities.ImageBaseUrl + productData.getProduct_image())
                                .placeholder(R.drawable.iphone_13_max)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                        // Price is shown as the currency string, a space, then the adepoints
                        // value.
                        tv_price.setText(getString(R.string.currency) + " " + productData.getAdepoints());
                        ((TextView) findViewById(R.id.tv_prize_name_2)).setText(getResources().getString(R.string.prize_description, productData.getTitle()));

                        img_prize = productData.getProduct_image();

                    }

                    // When a prize is present its title replaces the prize line just set from the
                    // product title, so the prize title wins if both are set.
                    if (result.getProductPrize() != null) {
                        ProductPrize productPrize = result.getProductPrize();
                        ((TextView) findViewById(R.id.tv_prize_name_2)).setText(getResources().getString(R.string.prize_description, productPrize.getTitle()));

                        img_product = productPrize.getPrize_image();

                        ((TextView) findViewById(R.id.tv_product_name)).setText("a " + productData.getTitle());
                    }
                } else {
                    Toast.makeText(ProductColorSelectionActivity.this, "Product not found!", Toast.LENGTH_SHORT).show();
                    // A null result closes the screen, yet the click below still runs before the
                    // activity goes away.
                    finish();
                }
                // Triggers the handler of the price details button as if the user had tapped it.
                findViewById(R.id.bt_price_details).performClick();
            }
        });
    }

    /**
     * Turns a long dynamic link into a short one through Firebase Dynamic Links and opens the
     * share flow with it.
     */
    public void shortenLongLink(final String productName, String dLink) {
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
                            Utilities.shareLink(ProductColorSelectionActivity.this, productName, "" + shortLink);
                        } else {
                            // When shortening fails, the long link is shared instead, so the user
                            // can still share.
                            Utilities.shareLink(ProductColorSelectionActivity.this, productName, "" + dLink);
                        }
                    }
                });
    }

    /**
     * Turns a "yyyy-MM-dd" string into the "MMM dd, yyyy" form; input that does not parse comes
     * back unchanged.
     */
    private String getFormattedDate(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
            Date d = inputFormat.parse(date);
            date = outputFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Paths are relative; the shared image base URL is put in front of them before Glide loads
     * them into the main image.
     */
    private void loadImage(String url) {

        Glide.with(ProductColorSelectionActivity.this)
                .load(Utilities.ImageBaseUrl + url)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public void addToCart(Context context, ProductData productData) {

        // Quick-ticket products are not added to the cart; the click handler sends them to
        // printTicket, and this guard only shows a short message.
        if (isQuickTicket) {
            Toast.makeText(this, "Print Ticket", Toast.LENGTH_SHORT).show();
            return;
        }

        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService mApiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        // The user token is sent both as a header and as a form field.
        headers.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        HashMap<String, String> params = new HashMap<>();
        // Same fallback as in onCreate: products_id first, product_id when it is null.
        params.put("products_id", productData.getProducts_id() != null ? productData.getProducts_id() : productData.getProduct_id());
        params.put("fcolor", selectedColor.getColor());
        params.put("fsize", selectedSize);
        params.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));

        // Log the request without the user token
        HashMap<String, String> loggedParams = new HashMap<>(params);
        // The log copy has the token removed; the params sent to the server still carry it.
        loggedParams.remove("token");
        Log.e("addToCart", loggedParams.toString());
        mApiService.createFactoryApi()
                .addToCart(headers, params, Utilities.getStringValue(context, "dealz_is_user_id")).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                Log.e("addToCart", "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() != null) {
                    // Code "1" means success; the app then returns to HomeActivity with the task
                    // cleared, so the back button cannot lead back to this screen.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ProductColorSelectionActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Any other message that contains "login" is taken as an expired session
                        // and the user is logged out.
                        if (response.body().getMessage() != null && response.body().getMessage().contains("login")) {
                            Utilities.logout(ProductColorSelectionActivity.this);
                        }
                    }
                } else {
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // The progress bar is hidden on failure as well as on response, so it never stays
                // visible after a finished call.
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToCart", " - > Error    " + t.getMessage());
            }
        });
    }

    /**
     * Sends the user id and the product id to the wishlist endpoint; unlike addToCart, no token is
     * added to the headers.
     */
    public void addToWishlist(Context context, ProductData productData) {

        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService mApiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();

        mApiService.createFactoryApi()
                .addToWishlist(headers, Utilities.getStringValue(context, "dealz_is_user_id"), productData.getProducts_id() != null ? productData.getProducts_id() : productData.getProduct_id())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("addToWishlist", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The product is reloaded after every response with a body, so the
                            // screen shows the server's view of the product.
                            getData();

                            // The icon follows the exact message text, ignoring case; any other
                            // message, such as the one for a removal, shows the outline heart.
                            if (response.body().getMessage().equalsIgnoreCase("This product added to your Favourite.")) {
                                fav_icon.setImageResource(R.drawable.ic_heart_filled);
                            } else {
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
     * The snackbar stays until dismissed; tapping OK opens the login screen and closes this one,
     * so the user starts again from the login flow.
     */
    public void loginMessage() {

        Snackbar snackbar = Snackbar.make(findViewById(R.id.wrapper), "You need to login to continue!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.color_primary));
        snackbar.setTextColor(getResources().getColor(R.color.color_61));
        snackbar.setBackgroundTint(getResources().getColor(R.color.color_ee));
        snackbar.setAction("OK", v -> {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        snackbar.show();
    }

    /**
     * Builds a single cart line for the quick product, quantity "1", with the chosen colour and
     * size, and opens QuickTicketPurchaseActivity with that list and the quick product, then
     * closes this screen.
     */
    public void printTicket(ProductData qProductData) {

        QuickCartData quickCartData = new QuickCartData();

        quickCartData.setUser_id(Utilities.getStringValue(this, "dealz_is_user_id"));
        // The fallback order here is product_id first, then products_id, the reverse of addToCart.
        quickCartData.setId(qProductData.getProduct_id());
        if (quickCartData.getId() == null)
            quickCartData.setId(qProductData.getProducts_id());
        quickCartData.setName(qProductData.getTitle());
        quickCartData.setQty("1");
        quickCartData.setPrice(qProductData.getAdepoints());
        quickCartData.setImage(qProductData.getProduct_image());

        // selectedImage is never null while setSizes has read a non-null colour image, so the
        // colour image normally replaces the product image, even when it is empty.
        if (selectedImage != null) {
            quickCartData.setImage(selectedImage);
        }

        quickCartData.setIs_donated("N");
        // getSubTotal is called twice on the same price; index 0 is the subtotal and index 1 the
        // VAT.
        quickCartData.setSubtotal(getSubTotal(qProductData.getProducts_price()).get(0));
        quickCartData.setVat(getSubTotal(qProductData.getProducts_price()).get(1));
        quickCartData.setDescription(qProductData.getDescription());

        quickCartData.setColor(selectedColor.getColor());
        quickCartData.setSize(selectedSize);

        ArrayList<QuickCartData> list = new ArrayList<>();
        list.add(quickCartData);

        startActivity(new Intent(this, QuickTicketPurchaseActivity.class).putExtra("data", list).putExtra("productData", qProductData));
        finish();
    }

    /**
     * Returns the subtotal and the VAT as two-decimal strings. Dividing by 1 leaves the subtotal
     * equal to the price, so a price of "25" gives ["25.00", "0.00"]. A price that does not parse,
     * null included, gives ["0", "0"].
     */
    private ArrayList<String> getSubTotal(String price) {
        ArrayList<String> list = new ArrayList<>();

        try {
            double subTotal = Double.parseDouble(price);
            subTotal = subTotal / 1;
            list.add(String.format("%.2f", subTotal));
            list.add(String.format("%.2f", (Double.parseDouble(price) - subTotal)));
        } catch (Exception e) {
            e.printStackTrace();
            list.add("0");
            list.add("0");
        }
        return list;
    }
}
