/*
 * Tests delivery addresses under Robolectric: PaymentActivity's delivery choice opens
 * DeliveryAddressActivity, and addresses are added and edited in AddAddressActivity and deleted
 * from the list. The chosen one goes back as an activity result, and paying with it stores it as
 * the order's shipping address. A second test checks the form's field errors, then calls
 * getAddress and addAddress directly to see the server's own refusals. save and fill drive the
 * form through the five fields in FIELDS, in that order.
 */
package com.dalterio.app;

import static com.dalterio.app.CheckoutSupport.cart;
import static com.dalterio.app.CheckoutSupport.row;
import static com.dalterio.app.CheckoutSupport.shopper;
import static com.dalterio.app.TestSupport.WATCH;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickBarOk;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.find;
import static com.dalterio.app.TestSupport.http;
import static com.dalterio.app.TestSupport.layout;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.view.activities.AddAddressActivity;
import com.dalterio.app.view.activities.DeliveryAddressActivity;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.stub.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Delivery addresses: list, add, edit, delete and choose one for the order; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {
    /**
     * Matches the argument order of save and fill: name, mobile, village, street, city. Country is
     * left out because the form fills it itself.
     */
    private static final int[] FIELDS = {R.id.editTextUsername, R.id.editTextMobile, R.id.editTextVillage, R.id.editTextStreet, R.id.editTextCity};
    @Rule
    public final TestRule stock = CheckoutSupport.keepStock();

    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void addEditDeleteAndDeliverToAnAddress() throws Exception {
        // 100.00 points cover the one AED 50.00 watch paid for at the end.
        Store.User u = shopper("100.00");
        cart(u, WATCH, 1, "N");
        PaymentActivity pay = CheckoutTest.open(false, "50.00");
        click(pay, R.id.radio_delivery);
        // The delivery choice starts the address list for a result; the request intent is kept to
        // hand the list's result back later.
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        ActivityController<DeliveryAddressActivity> controller = Robolectric.buildActivity(DeliveryAddressActivity.class, request.intent).setup();
        DeliveryAddressActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A new shopper has no addresses, so the empty view shows first.
        waitFor(() -> list.findViewById(R.id.tv_no_data).isShown());

        click(list, R.id.tv_add);
        assertEquals("Address added successfully.", save(shadowOf(list).getNextStartedActivity(), "Amal Haddad", "501000001", "Al Barsha 1", "Street 12", "Dubai"));
        click(list, R.id.tv_add);
        save(shadowOf(list).getNextStartedActivity(), "Rami Saleh", "501000002", "Deira", "Street 3", "Dubai");
        // The server stores the mobile number and the country code the form filled as separate
        // fields.
        assertTrue(http("GET", "getAddress?users_id=" + u.users_id, null).contains("\"mobile\":\"501000002\",\"country_code\":\"971\""));
        controller.pause().resume(); // back from the form: the list reloads
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        // The edit intent carries the chosen address, so save can change only the street.
        click(row(rows, "Amal"), R.id.tv_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The four nulls keep the values the form prefilled from the edit intent.
        assertEquals("Address updated successfully.", save(edit, null, null, null, "Street 14", null));
        controller.pause().resume();
        // Lays out again on every poll, because the list binds only laid-out rows and the new text
        // can't be found until it is bound.
        waitFor(() -> {
            layout(rows.getRootView());
            return find(rows, "Al Barsha 1, Street 14") != null;
        });

        click(row(rows, "Rami"), R.id.img_delete);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A tap on the row selects it; submit then finishes the list with that address as its
        // result.
        row(rows, "Amal").performClick();
        click(list, R.id.tv_submit);
        assertTrue(list.isFinishing());
        // Robolectric does not route results by itself, so the list's result code and intent are
        // passed to PaymentActivity by hand.
        shadowOf(pay).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Built in order from the name, village, street, city, country and mobile.
        String address = "Amal Haddad, Al Barsha 1, Street 14, Dubai, United Arab Emirates, 501000001";
        assertEquals(address, text(pay, R.id.tv_address));

        // With delivery chosen, the points payment goes through without a pickup point.
        click(pay, R.id.bt_pay_points);
        waitFor(() -> pay.findViewById(R.id.ll_success).isShown());
        String orders = http("GET", "getOrders?users_id=" + u.users_id, null);
        // The order stores the whole address line as its shipping_address.
        assertTrue(orders, orders.contains("\"shipping_address\":\"" + address + "\""));
        String left = http("GET", "getAddress?users_id=" + u.users_id, null);
        // The edited address is still kept after the order, and the deleted one stays gone.
        assertTrue(left, left.contains("Street 14") && !left.contains("Rami"));
    }

    @Test
    public void formChecksAndServerRefusal() throws Exception {
        Store.User u = shopper("0.00");
        AddAddressActivity form = start(AddAddressActivity.class);
        // Waits for the country prefill, so submitting shows errors only for the five empty
        // fields.
        waitFor(() -> text(form, R.id.editTextCountry).equals("United Arab Emirates"));
        click(form, R.id.tv_submit);
        assertEquals("Enter your name", error(form, R.id.textFieldUsername));
        assertEquals("Enter your mobile no", error(form, R.id.textFieldMobile));
        assertEquals("Enter your village/town", error(form, R.id.textFieldVillage));
        assertEquals("Enter your street", error(form, R.id.textFieldStreet));
        assertEquals("Enter your city", error(form, R.id.textFieldCity));
        fill(form, "Nadia Karim", "0050", "Al Majaz", "Street 1", "Sharjah");
        assertEquals("50", text(form, R.id.editTextMobile)); // leading zeros dropped
        click(form, R.id.tv_submit);
        // "50" is refused as a mobile number, while the filled city now passes.
        assertEquals("Mobile no is not valid!", error(form, R.id.textFieldMobile));
        assertEquals(null, error(form, R.id.textFieldCity));
        // Neither submit saved anything: the shopper's address list is still empty.
        assertEquals("{\"status\":\"success\",\"code\":\"1\",\"message\":\"Your addresses.\",\"result\":{\"userAddress\":[]}}",
                http("GET", "getAddress?users_id=" + u.users_id, null));
        // The server checks on its own: an empty city is refused, and so is a two-digit mobile
        // below.
        assertTrue(http("POST", "addAddress?users_id=" + u.users_id, "name=N&village=V&street=S&city=&country=C&mobile=501234567")
                .contains("Please fill in all the address fields."));
        assertTrue(http("POST", "addAddress?users_id=" + u.users_id, "name=N&village=V&street=S&city=C&country=C&mobile=12")
                .contains("Please enter a valid mobile number."));
    }

    /** Fills AddAddressActivity (null leaves a field as it is), saves, taps OK on the server's message and returns it. */
    private static String save(Intent intent, String... values) {
        // The intent decides whether the form adds a new address or edits the one it carries.
        AddAddressActivity form = start(AddAddressActivity.class, intent);
        // Country and code must both be filled before typing, as the saved address takes its
        // country code from the form.
        waitFor(() -> text(form, R.id.editTextCountry).equals("United Arab Emirates") && text(form, R.id.editTextCountryCode).equals("971"));
        fill(form, values);
        click(form, R.id.tv_submit);
        View root = form.getWindow().getDecorView();
        // Waits for the snackbar's OK and reads its message first, because tapping OK finishes the
        // form.
        waitFor(() -> find(root, "OK") != null);
        String message = ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        clickBarOk(root);
        assertTrue(form.isFinishing());
        return message;
    }

    private static void fill(Activity form, String... values) {
        // Skips nulls. Index i fills FIELDS[i], so fewer values leave the later fields as they
        // are, and more than five would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) if (values[i] != null) type(form, FIELDS[i], values[i]);
    }
}
