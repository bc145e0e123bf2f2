/*
 * Checks out the cart: it reads the totals and donation flags from its intent, makes sure the user
 * has chosen how to receive the products, then places the order along one of three paths. Each
 * path sends getOrderMap to the server. Points go straight to purchaseByPoints. Card goes
 * StripePaymentFragment, startStripePayment, a server payment intent, PaymentLauncher,
 * onStripePaymentResult, then stripePaymentFinal. Telr goes telrGenerateOrderId, WebviewActivity,
 * onActivityResult, then telrOrderSuccess or telrOrderFailed. clientSecret and telrOrderId carry
 * state between these steps, and every successful order ends in showSuccess, which sets isPaid.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.model.responses.CountryData;
import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.SuccessData;
import com.dalterio.app.model.responses.UserAddress;
import com.dalterio.app.model.responses.UserCoupons;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.ProductQListAdapter;
import com.dalterio.app.view.fragments.BottomPickUpPointSelectFragment;
import com.dalterio.app.view.fragments.StripePaymentFragment;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.payments.paymentlauncher.PaymentLauncher;
import com.stripe.android.payments.paymentlauncher.PaymentResult;
import com.telr.mobile.sdk.activty.WebviewActivity;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout of the cart: the totals from CartFragment, how the products are received when not all
 * of them are donated (a pickup point, or a delivery address), and payment with Arabian points,
 * by card (Stripe) or through Telr. The payment options shown are the ones enablepayment turns on.
 */
public class PaymentActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the address list's answer from Telr's; the
     * two values must differ.
     */
    static final int ADDRESS_REQUEST = 11;
    static final int TELR_PAYMENT = 12;

    DataViewModel dataViewModel;
    /**
     * address is the display text of the delivery address. It starts as the intent extra, is
     * replaced when an address is chosen, and is also sent as "address" on delivery orders.
     */
    String total, subTotal, vat, type, address;
    /**
     * Once isPaid is true, back and the back icon lead to Home instead of the cart.
     */
    boolean isDonate, isCartAllDonate, isPaid = false;
    TextView tv_avail_points, tv_pick_up_point, tv_address, tv_payment_status;
    RadioButton radio_delivery;
    /**
     * Filled asynchronously by getCollectionPoints; until the server answers it is null, and
     * openPickupPoints handles null the same way as an empty list.
     */
    ArrayList<CountryData> collectionPoints;
    CollectionPoint selectedPoint;
    UserAddress selectedAddress;
    /**
     * clientSecret is set by startStripePayment and read by stripePaymentFinal. telrOrderId is set
     * by telrGenerateOrderId and read by telrOrderSuccess and telrOrderFailed. The later steps
     * rely on these values from the earlier ones.
     */
    String clientSecret = "", telrOrderId = "";
    /**
     * Created in onCreate, before any card payment can start; its outcomes arrive in
     * onStripePaymentResult.
     */
    PaymentLauncher paymentLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        // The back icon goes through onBackPressed so the isPaid rule applies to it too.
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());

        // The amounts stay strings. They are shown with the currency prefix and sent to the server
        // unchanged.
        total = getIntent().getStringExtra("total");
        subTotal = getIntent().getStringExtra("subTotal");
        vat = getIntent().getStringExtra("vat");
        isDonate = getIntent().getBooleanExtra("isDonate", false);
        isCartAllDonate = getIntent().getBooleanExtra("isCartAllDonate", false);
        // Only sent when not everything is donated.
        type = getIntent().getStringExtra("type");
        address = getIntent().getStringExtra("address");

        ((TextView) findViewById(R.id.totalAmount_val)).setText(getString(R.string.currency) + " " + total);
        ((TextView) findViewById(R.id.SubTotal)).setText(getString(R.string.currency) + " " + subTotal);
        ((TextView) findViewById(R.id.VATAmount)).setText(getString(R.string.currency) + " " + vat);

        tv_avail_points = findViewById(R.id.tv_avail_points);
        tv_pick_up_point = findViewById(R.id.tv_pick_up_point);
        tv_address = findViewById(R.id.tv_address);
        tv_payment_status = findViewById(R.id.tv_payment_status);
        radio_delivery = findViewById(R.id.radio_delivery);
        // An address passed in by the opener is shown until one is picked from the list.
        if (address != null && !address.isEmpty())
            tv_address.setText(address);

        // Donated products stay with the campaign, so there is nothing to receive.
        if (isCartAllDonate) {
            findViewById(R.id.ll_delivery).setVisibility(View.GONE);
        } else {
            getCollectionPoints();
        }
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener((group, checkedId) -> {
            // Shows either the pickup row or the address row. Switching to delivery with no
            // address chosen yet opens the address list at once.
            boolean delivery = checkedId == R.id.radio_delivery;
            findViewById(R.id.ll_pickup).setVisibility(delivery ? View.GONE : View.VISIBLE);
            findViewById(R.id.ll_address).setVisibility(delivery ? View.VISIBLE : View.GONE);
            if (delivery && selectedAddress == null)
                openAddresses();
        });
        // The pickup point sheet answers through selectPickupPoint.
        findViewById(R.id.ll_pickup_point).setOnClickListener(v -> openPickupPoints());
        findViewById(R.id.ll_address).setOnClickListener(v -> openAddresses());

        // The card sheet hands its card back through startStripePayment; the outcome comes here.
        paymentLauncher = PaymentLauncher.Companion.create(this,
                PaymentConfiguration.getInstance(getApplicationContext()).getPublishableKey(), null,
                this::onStripePaymentResult);

        // Each pay button first runs readyToPay, which also hides an earlier failure message.
        findViewById(R.id.bt_pay_points).setOnClickListener(v -> {
            if (readyToPay())
                purchaseByPoints();
        });
        findViewById(R.id.bt_pay_card).setOnClickListener(v -> {
            // The card sheet gets the totals to display; it hands the entered card back through
            // startStripePayment.
            if (readyToPay())
                new StripePaymentFragment(total, subTotal, vat, "0").show(getSupportFragmentManager(), "stripe");
        });
        // Telr first needs an order id from the server before its payment page can open.
        findViewById(R.id.bt_pay_telr).setOnClickListener(v -> {
            if (readyToPay())
                telrGenerateOrderId();
        });
        // The done button sits in the success panel shown by showSuccess.
        findViewById(R.id.tv_done).setOnClickListener(v -> goHome());

        // Both calls run in parallel. Until enablePayment answers, the card and Telr buttons keep
        // their layout visibility.
        enablePayment();
        refreshPoint();
    }

    private void getCollectionPoints() {
        // Each emission replaces the list.
        dataViewModel.getCollectionPointsData(this).observe(this, list -> collectionPoints = list);
    }

    private void openPickupPoints() {
        if (collectionPoints == null || collectionPoints.isEmpty()) {
            Toast.makeText(this, "No pickup points found!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The sheet calls selectPickupPoint with the point the user taps.
        new BottomPickUpPointSelectFragment(this, this, collectionPoints).show(getSupportFragmentManager(), "pickup");
    }

    private void openAddresses() {
        // The chosen address returns in onActivityResult under ADDRESS_REQUEST.
        startActivityForResult(new Intent(this, DeliveryAddressActivity.class), ADDRESS_REQUEST);
    }

    /**
     * Called by BottomPickUpPointSelectFragment with the point picked in it.
     */
    public void selectPickupPoint(CollectionPoint data) {
        selectedPoint = data;
        // Point names can contain a map link, so only the text without links is shown.
        tv_pick_up_point.setText(Utilities.textWithoutLink(data.getCollection_point_name()));
    }

    private boolean isDelivery() {
        // Delivery only when its radio is checked; any other state, including none checked, counts
        // as pickup.
        return radio_delivery.isChecked();
    }

    private boolean readyToPay() {
        tv_payment_status.setVisibility(View.GONE);
        // When everything is donated the receive section is hidden, so no address or point is
        // required.
        if (isCartAllDonate)
            return true;
        if (isDelivery() && selectedAddress == null) {
            Toast.makeText(this, "Please select a delivery address!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isDelivery() && selectedPoint == null) {
            Toast.makeText(this, "Please select a pickup point!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The order part every payment request carries; the server takes the products from the cart.
     */
    private HashMap<String, String> getOrderMap() {
        // Every payment path builds its request from this map.
        HashMap<String, String> map = new HashMap<>();
        map.put("total", total);
        map.put("subtotal", subTotal);
        map.put("vat", vat);
        map.put("is_donate", isDonate ? "Y" : "N");
        // type is only present when the opener sent it.
        if (type != null)
            map.put("type", type);
        // Fields for receiving the order are added only when some products are not donated.
        // readyToPay has required the matching address or point before any pay button proceeds.
        if (!isCartAllDonate) {
            if (isDelivery()) {
                map.put("address_id", selectedAddress.getId());
                // The display text of the address travels alongside its id.
                map.put("address", address);
            } else {
                map.put("collection_point_id", selectedPoint.getCollection_point_id());
            }
        }
        Log.e("order", map.toString());
        return map;
    }

    /**
     * "" when no user id is stored, as Utilities returns for missing keys.
     */
    private String getUsersId() {
        return Utilities.getStringValue(this, "dealz_is_user_id");
    }

    private void enablePayment() {
        ApiService.getInstance().createFactoryApi().enablePayment(Utilities.getHeaderMap(), getUsersId())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("enablePayment", "Response: " + new Gson().toJson(response.body()));
                        if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                            // A button shows only when its flag is "Y", ignoring case; any other
                            // value hides it. The points button is never changed here.
                            findViewById(R.id.bt_pay_card).setVisibility("Y".equalsIgnoreCase(response.body().getResult().getStripe()) ? View.VISIBLE : View.GONE);
                            findViewById(R.id.bt_pay_telr).setVisibility("Y".equalsIgnoreCase(response.body().getResult().getTelr()) ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        Log.e("enablePayment", " - > Error    " + t.getMessage());
                    }
                });
    }

    /**
     * Asks the server for the current Arabian points balance.
     */
    private void refreshPoint() {
        ApiService.getInstance().createFactoryApi().refreshPoint(Utilities.getHeaderMap(), getUsersId())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("refreshPoint", "Response: " + new Gson().toJson(response.body()));
                        if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                            String points = response.body().getResult().getAvailableArabianPoints();
                            // Stored under this key so the balance outlives the screen.
                            Utilities.setStringValue(PaymentActivity.this, "dealz_available_points", points);
                            // Cut to two decimals without rounding: "120.456" shows as "120.45".
                            tv_avail_points.setText(getString(R.string.currency_AP) + " " + Utilities.getFormattedString(points));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        Log.e("refreshPoint", " - > Error    " + t.getMessage());
                    }
                });
    }

    /**
     * Passing true tells orderPlaced to refresh the points balance after a successful order.
     */
    private void purchaseByPoints() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService.getInstance().createFactoryApi().purchaseByArabianPoint(Utilities.getHeaderMap(), getOrderMap(), getUsersId())
                .enqueue(orderPlaced("purchaseByArabianPoint", true));
    }

    /**
     * Called by StripePaymentFragment with the card. The server opens a payment intent for the
     * order, and the card confirms it.
     */
    public void startStripePayment(PaymentMethodCreateParams params) {
        // The progress bar stays up through the intent call and the card confirmation. It is
        // hidden on failure or once the final call answers.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService.getInstance().createFactoryApi().stripePaymentIntent(Utilities.getHeaderMap(), getOrderMap(), getUsersId())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("stripePaymentIntent", "Response: " + new Gson().toJson(response.body()));
                        if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                            // Kept for stripePaymentFinal, which sends the same secret back with
                            // the order.
                            clientSecret = response.body().getResult().getClientSecret();
                            // The outcome arrives in onStripePaymentResult.
                            paymentLauncher.confirm(ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(params, clientSecret));
                        } else {
                            findViewById(R.id.pb).setVisibility(View.GONE);
                            if (response.body() != null)
                                Utilities.showAlert(PaymentActivity.this, response.body().getMessage());
                            else
                                Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("stripePaymentIntent", " - > Error    " + t.getMessage());
                    }
                });
    }

    private void onStripePaymentResult(PaymentResult result) {
        // Only a completed confirmation leads to the server's final order call.
        if (result instanceof PaymentResult.Completed) {
            stripePaymentFinal();
            return;
        }
        findViewById(R.id.pb).setVisibility(View.GONE);
        // A failure shows its throwable's message. Any other result, such as a cancel, shows
        // "Cancelled".
        String reason = result instanceof PaymentResult.Failed ? ((PaymentResult.Failed) result).getThrowable().getMessage() : "Cancelled";
        showNotPaid(reason);
    }

    private void stripePaymentFinal() {
        HashMap<String, String> map = getOrderMap();
        // The secret tells the server which payment intent paid for this order.
        map.put("client_secret", clientSecret);
        ApiService.getInstance().createFactoryApi().stripePaymentFinal(Utilities.getHeaderMap(), map, getUsersId())
                .enqueue(orderPlaced("stripePaymentFinal", false));
    }

    /**
     * The server books the order and gives its id; Telr's payment page then takes the payment.
     */
    private void telrGenerateOrderId() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService.getInstance().createFactoryApi().telrGenerateOrderId(Utilities.getHeaderMap(), getOrderMap(), getUsersId())
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("telrGenerateOrderId", "Response: " + new Gson().toJson(response.body()));
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                            // The order id comes from result.orderData and is kept for Telr's
                            // answer.
                            telrOrderId = response.body().getResult().getOrderData().getOrder_id();
                            // Telr's page gets the order id, the total and the currency label; its
                            // answer returns under TELR_PAYMENT.
                            startActivityForResult(new Intent(PaymentActivity.this, WebviewActivity.class)
                                    .putExtra("order_id", telrOrderId)
                                    .putExtra("amount", total)
                                    .putExtra("currency", getString(R.string.currency)), TELR_PAYMENT);
                        } else if (response.body() != null) {
                            Utilities.showAlert(PaymentActivity.this, response.body().getMessage());
                        } else {
                            Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);
                        Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                        Log.e("telrGenerateOrderId", " - > Error    " + t.getMessage());
                    }
                });
    }

    /**
     * transactionId is Telr's tranref from the authorisation.
     */
    private void telrOrderSuccess(String transactionId) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService.getInstance().createFactoryApi().telrOrderSuccess(Utilities.getHeaderMap(), getUsersId(), telrOrderId, transactionId)
                .enqueue(orderPlaced("telrOrderSuccess", false));
    }

    /**
     * Answer of an order payment: the success panel (and, after paying with points, the new
     * balance), or the server's message. tag names the endpoint in the log.
     */
    private <T extends ResponseClass> Callback<T> orderPlaced(String tag, boolean paidWithPoints) {
        // Generic so one builder serves each endpoint's Call type, as long as it extends
        // ResponseClass.
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.e(tag, "Response: " + new Gson().toJson(response.body()));
                findViewById(R.id.pb).setVisibility(View.GONE);
                if (response.body() == null) {
                    Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                } else if (response.body().getCode().equalsIgnoreCase("1")) {
                    showSuccess(response.body().getMessage(), response.body().getResult().getSuccessData());
                    // Only the points path changes the balance, so only it refreshes it.
                    if (paidWithPoints)
                        refreshPoint();
                } else {
                    Utilities.showAlert(PaymentActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(PaymentActivity.this, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e(tag, " - > Error    " + t.getMessage());
            }
        };
    }

    /**
     * The server drops the unpaid order, then the failure screen shows Telr's reason.
     */
    private void telrOrderFailed(StatusResponse status) {
        // Both the answer and a network failure lead to showFailed, so the failure screen opens
        // even when the server cannot be reached.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService.getInstance().createFactoryApi().telrOrderFailed(Utilities.getHeaderMap(), getUsersId(), telrOrderId)
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        Log.e("telrOrderFailed", "Response: " + new Gson().toJson(response.body()));
                        showFailed(status);
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        Log.e("telrOrderFailed", " - > Error    " + t.getMessage());
                        showFailed(status);
                    }
                });
    }

    private void showFailed(StatusResponse status) {
        findViewById(R.id.pb).setVisibility(View.GONE);
        // status may be null when Telr returned no data; it is passed on as it is.
        startActivity(new Intent(this, FailedTransationActivity.class).putExtra("paymentResponse", status));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address is taken only when the list returned RESULT_OK with data; backing out leaves
        // the earlier choice.
        if (requestCode == ADDRESS_REQUEST && resultCode == RESULT_OK && data != null) {
            selectedAddress = data.getParcelableExtra("data");
            // Joins the fields in the order name, village, street, city, country, mobile,
            // separated by ", ".
            address = selectedAddress.getName() + ", " + selectedAddress.getVillage() + ", " + selectedAddress.getStreet()
                    + ", " + selectedAddress.getCity() + ", " + selectedAddress.getCountry() + ", " + selectedAddress.getMobile();
            tv_address.setText(address);
        } else if (requestCode == TELR_PAYMENT) {
            // No result data gives a null status, which counts as a failed payment.
            StatusResponse status = data != null ? data.getParcelableExtra("paymentResponse") : null;
            // Telr authorises a paid transaction with status "A".
            if (status != null && status.getAuth() != null && "A".equalsIgnoreCase(status.getAuth().getStatus()))
                telrOrderSuccess(status.getAuth().getTranref());
            else
                telrOrderFailed(status);
        }
    }

    /**
     * Shown under the pay buttons and hidden again by readyToPay on the next attempt.
     */
    private void showNotPaid(String reason) {
        tv_payment_status.setText("Payment not completed: " + reason);
        tv_payment_status.setVisibility(View.VISIBLE);
    }

    /**
     * The order is placed: the payment part gives way to the order's id, collection code, lines
     * and coupons. The cart on the server is now empty.
     */
    private void showSuccess(String message, SuccessData successData) {
        // Set before anything else so back leads Home even if the details below are missing.
        isPaid = true;
        findViewById(R.id.ll_checkout).setVisibility(View.GONE);
        findViewById(R.id.ll_success).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        // Without success data only the message is shown.
        if (successData == null)
            return;
        OrderData orderData = successData.getOrderData();
        if (orderData != null) {
            ((TextView) findViewById(R.id.tv_order_id)).setText("Order ID: " + orderData.getOrder_id());
            TextView tv_collection_code = findViewById(R.id.tv_collection_code);
            // The code comes Base64-encoded, as in My Orders; donated orders have none.
            if (orderData.getCollection_code() != null && !orderData.getCollection_code().isEmpty()) {
                tv_collection_code.setText("Collection Code: " + new String(Base64.getDecoder().decode(orderData.getCollection_code())));
                tv_collection_code.setVisibility(View.VISIBLE);
            }
        }
        ((TextView) findViewById(R.id.tv_price)).setText("Paid: " + getString(R.string.currency) + " " + successData.getFinalPrice());
        // The cashback line is filled only when the value is non-empty.
        if (successData.getCashback() != null && !successData.getCashback().isEmpty())
            ((TextView) findViewById(R.id.tv_cashback)).setText("Cashback: " + getString(R.string.currency_AP) + " " + successData.getCashback());
        // Joins the codes: codes A1 and B2 give "Coupons: A1, B2", and no coupons give empty text.
        StringBuilder coupons = new StringBuilder();
        if (successData.getCouponDetails() != null)
            for (UserCoupons coupon : successData.getCouponDetails())
                coupons.append(coupons.length() == 0 ? "Coupons: " : ", ").append(coupon.getCoupon_code());
        ((TextView) findViewById(R.id.tv_coupon_code)).setText(coupons.toString());
        RecyclerView recyclerView_products = findViewById(R.id.recyclerView_products);
        recyclerView_products.setLayoutManager(new LinearLayoutManager(this));
        // A null list of order lines is shown as an empty list.
        recyclerView_products.setAdapter(new ProductQListAdapter(this,
                successData.getOrderDetails() != null ? successData.getOrderDetails() : new ArrayList<>()));
    }

    /**
     * After a purchase Home starts afresh, so its cart badge and cart are read again.
     */
    private void goHome() {
        // CLEAR_TOP removes the screens above Home, so the cart and this screen are gone.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void onBackPressed() {
        // After payment, back goes to Home instead of returning to the cart that was just bought.
        if (isPaid)
            goHome();
        else
            super.onBackPressed();
    }
}
