/*
 * Drives PaymentActivity under Robolectric through each way of paying for a cart kept on the
 * server: points at a pickup point, card, and the Telr web page, plus the refusals along the way.
 * Each test makes a new shopper with a points balance and puts watch lines in the server cart. It
 * then opens the payment screen by following HomeActivity's proceed button, or through opening,
 * which builds the intent by hand. The keepStock rule puts back the watch's sold count after each
 * test, so a purchase in one test does not change the stock the others see. DeliveryAddressTest
 * reuses open.
 */
package com.dalterio.app;

import static com.dalterio.app.CheckoutSupport.cart;
import static com.dalterio.app.CheckoutSupport.cartSize;
import static com.dalterio.app.CheckoutSupport.shopper;
import static com.dalterio.app.TestSupport.WATCH;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickText;
import static com.dalterio.app.TestSupport.points;
import static com.dalterio.app.TestSupport.server;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.tab;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.view.activities.FailedTransationActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.app.view.fragments.StripePaymentFragment;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;
import com.stripe.android.view.CardMultilineWidget;
import com.telr.mobile.sdk.activty.WebviewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Checking out the cart: with points at a pickup point, by card and through Telr (both unpaid), and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Reads the watch's sold count before each test and writes it back after, because a successful
     * points purchase raises it.
     */
    @Rule
    public final TestRule stock = CheckoutSupport.keepStock();

    @After
    public void settle() {
        afterTest();
    }

    /**
     * Follows the whole path from the cart tab: 500.00 points and two watches at AED 50.00 give a
     * total of AED 100.00, paid at the Corner Mart pickup point.
     */
    @Test
    public void payWithPointsFromTheCart() {
        Store.User u = shopper("500.00");
        // Quantity 2 and not donated, so the total is 2 × 50.00 = AED 100.00 and the screen asks
        // for a pickup point or delivery.
        cart(u, WATCH, 2, "N");
        HomeActivity home = start(HomeActivity.class);
        tab(home, 1);
        // Waits until the cart list is bound before proceed is tapped.
        waitFor(() -> home.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter() != null);
        click(home, R.id.bt_proceed);
        // Builds PaymentActivity from the exact intent HomeActivity started, so it reads the
        // totals and flags the cart computed, not ones made by opening.
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Waits for the pickup points before tapping; a tap before they arrive only reports that
        // there are none.
        waitFor(() -> pickupPointsLoaded(controller.get()));
        click(controller.get(), R.id.ll_pickup_point);
        // recreate rebuilds the activity as a rotation would, so every later lookup goes through
        // the new instance, pay.
        PaymentActivity pay = controller.recreate().get(); // turned with the pickup sheet open: it closes
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("pickup"));
        assertEquals("AED 100.00", text(pay, R.id.totalAmount_val));
        // The balance arrives by a separate request; waiting for it ensures the points payment
        // sees 500.00.
        waitFor(() -> text(pay, R.id.tv_avail_points).equals("AP 500.00"));

        // The headings pickUpAt returns are not needed here; the last tap, on Corner Mart, closes
        // the sheet and fills the pickup line.
        pickUpAt(pay, "Dubai", "Al Barsha", "Corner Mart");
        assertEquals("Corner Mart, Al Barsha 1", text(pay, R.id.tv_pick_up_point));
        click(pay, R.id.bt_pay_points);
        waitFor(() -> pay.findViewById(R.id.ll_success).isShown());

        // The assertions below read the list by position, so they rely on the success panel's
        // texts in display order: the message, order ID, collection code, and the coupons line at
        // index 5.
        List<String> shown = TestSupport.texts(pay.findViewById(R.id.ll_success));
        assertEquals("Your order is placed.", shown.get(0));
        assertTrue(shown.toString(), shown.get(1).matches("Order ID: ORD-\\d+") && shown.get(2).matches("Collection Code: \\d{6}"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Paid: AED 100.00", "Cashback: AP 1.00", "Smart Watch", "AED 50.00×2")));
        assertTrue(shown.toString(), shown.get(5).matches("Coupons: DR-152-\\d+, DR-152-\\d+"));
        assertEquals("401.00", points(u)); // 500 - 100 + 1% Green cashback
        // A placed order leaves the server cart empty.
        assertEquals(0, cartSize(u));
        click(pay, R.id.tv_done);
        assertEquals(HomeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * One donated watch and no points leave card and Telr as the only ways to pay; both end
     * unpaid, so the balance and the cart must stay as they were.
     */
    @Test
    public void cardAndTelrAnswerUnpaid() {
        Store.User u = shopper("0.00");
        // "Y" marks the line donated, which matches opening(true, ...): isDonate and
        // isCartAllDonate set, and no type or address extras.
        cart(u, WATCH, 1, "Y");
        ActivityController<PaymentActivity> controller = opening(true, "50.00");
        PaymentActivity opened = controller.get();
        assertFalse(opened.findViewById(R.id.ll_delivery).isShown()); // all donated: nothing to receive
        // Both buttons appear only after the screen has loaded, so the test waits for them.
        waitFor(() -> opened.findViewById(R.id.bt_pay_card).isShown() && opened.findViewById(R.id.bt_pay_telr).isShown());

        click(opened, R.id.bt_pay_card);
        waitFor(() -> opened.getSupportFragmentManager().findFragmentByTag("stripe") != null);
        // Unlike the pickup sheet, the card fragment is expected to survive recreation, so it is
        // looked up again by its tag on the new instance.
        PaymentActivity pay = controller.recreate().get(); // turned with the card sheet open
        StripePaymentFragment sheet = (StripePaymentFragment) pay.getSupportFragmentManager().findFragmentByTag("stripe");
        assertEquals("AED 50.00/-", ((TextView) sheet.getView().findViewById(R.id.tv_price)).getText().toString());
        CardMultilineWidget card = sheet.getCardInputWidget();
        // type fills the widget's first three children in order: a number one digit off a valid
        // one, a past expiry month, and a two-digit CVC.
        type(card, "4242 4242 4242 4241", "01/20", "12");
        click(sheet.getView(), R.id.payButton);
        assertEquals("Invalid card number", ((EditText) card.getChildAt(0)).getError().toString());
        assertEquals("Invalid expiry date", ((EditText) card.getChildAt(1)).getError().toString());
        assertEquals("Invalid CVC", ((EditText) card.getChildAt(2)).getError().toString());
        // Bad input only sets field errors; the sheet stays open.
        assertTrue(sheet.isAdded());
        type(card, "4242 4242 4242 4242", "12/40", "123");
        click(sheet.getView(), R.id.payButton);
        // Valid input reaches the card service, which answers that it is unavailable, and the
        // status line says nothing was charged.
        waitFor(() -> pay.findViewById(R.id.tv_payment_status).isShown());
        assertEquals("Payment not completed: The card payment service is not available; nothing was charged.",
                text(pay, R.id.tv_payment_status));

        click(pay, R.id.bt_pay_telr);
        // Waits until PaymentActivity has asked for a result from the Telr page.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        // Robolectric records a start-for-result in both lists; getNextStartedActivity also takes
        // it off the plain list, so the peek below sees only the failure screen's start.
        assertEquals(page.intent, shadowOf(pay).getNextStartedActivity()); // the same start, in both lists
        // The Telr page runs for real, and its result code and intent are handed back to
        // PaymentActivity as the system would.
        WebviewActivity telr = start(WebviewActivity.class, page.intent);
        shadowOf(pay).receiveResult(page.intent, shadowOf(telr).getResultCode(), shadowOf(telr).getResultIntent());
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        FailedTransationActivity failed = start(FailedTransationActivity.class, shadowOf(pay).getNextStartedActivity());
        // The order_id the Telr intent carried links the failure text to the server's request log.
        String orderId = page.intent.getStringExtra("order_id");
        assertEquals("Transaction failed : " + orderId + " \nThe card payment service is not available; nothing was charged.",
                text(failed, R.id.text_payment_result2));
        // The app must tell the server about the failed order; the check reads the server's logged
        // request line.
        assertTrue(StubServer.logLines().contains("GET /api/telrOrderFailed?users_id=" + u.users_id + "&order_id=" + orderId));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posted before checking which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0.00", points(u));
        assertEquals(1, cartSize(u));
    }

    /**
     * Checks three refusals in order: no pickup point chosen, too few points (40.00 against
     * 50.00), and a cart changed since the totals were shown.
     */
    @Test
    public void refusals() {
        Store.User u = shopper("40.00");
        cart(u, WATCH, 1, "N");
        PaymentActivity pay = open(false, "50.00");
        waitFor(() -> text(pay, R.id.tv_avail_points).equals("AP 40.00"));
        click(pay, R.id.bt_pay_points);
        // This refusal comes from the device, before any request is sent.
        assertEquals("Please select a pickup point!", toast());

        // Headings before each tap after the first: Sharjah opens areas, Al Majaz opens points,
        // Back returns to areas, Back to emirates, then Sharjah and Al Majaz lead again to the
        // points, and Aziz Trading closes the sheet.
        assertEquals(List.of("Select Area", "Select your nearest pickup point", "Select Area", "Select Emirate", "Select Area",
                "Select your nearest pickup point"), pickUpAt(pay, "Sharjah", "Al Majaz", "Back", "Back", "Sharjah", "Al Majaz", "Aziz Trading"));
        click(pay, R.id.bt_pay_points);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server refuses because 40.00 AP is less than the 50.00 the order needs.
        assertEquals("Insufficient Arabian Points: you have 40.00 AP and this order needs 50.00 AP.", alertMessage());

        // Clears the earlier dialog so the wait below sees only the next one.
        ShadowAlertDialog.reset();
        cart(u, WATCH, 1, "N"); // the cart changed after the totals were shown
        // Raises the balance on the server, so only the cart mismatch is left to refuse: two lines
        // now make 100.00 against the 50.00 the screen sent.
        sync(s -> u.points = "500.00");
        click(pay, R.id.bt_pay_points);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your cart has changed. Please check it and try again.", alertMessage());
        // Nothing was placed: no success panel, the points unchanged and both cart lines still
        // there.
        assertFalse(pay.findViewById(R.id.ll_success).isShown());
        assertEquals("500.00", points(u));
        assertEquals(2, cartSize(u));
    }

    /** PaymentActivity as the cart's proceed opens it. */
    static PaymentActivity open(boolean allDonated, String total) {
        return opening(allDonated, total).get();
    }

    /**
     * Builds the intent with the given total, zero subtotal and VAT, and both donate flags set to
     * allDonated.
     */
    static ActivityController<PaymentActivity> opening(boolean allDonated, String total) {
        Intent intent = new Intent(app(), PaymentActivity.class)
                .putExtra("total", total).putExtra("subTotal", "0.00").putExtra("vat", "0.00")
                .putExtra("isDonate", allDonated).putExtra("isCartAllDonate", allDonated);
        if (!allDonated) intent.putExtra("type", "cart").putExtra("address", "");
        server();
        // setup drives the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    /**
     * Opens the pickup sheet, once the screen holds its pickup points, and taps emirate, area and point (or Back) in it;
     * the sheet's heading after each tap but the last.
     */
    static List<String> pickUpAt(PaymentActivity pay, String... rows) {
        // Waits first, because a tap before the points load only says there are none.
        waitFor(() -> pickupPointsLoaded(pay));
        click(pay, R.id.ll_pickup_point);
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("pickup") != null);
        DialogFragment sheet = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("pickup");
        List<String> headings = new ArrayList<>();
        for (String row : rows) {
            // Reads the heading before each tap, so n rows give n headings.
            headings.add(((TextView) sheet.getView().findViewById(R.id.tv_title)).getText().toString());
            clickText(sheet.getView(), row);
        }
        // The last tap, on a point, closes the sheet; the wait makes sure the choice has landed.
        waitFor(() -> !sheet.isAdded());
        // Drops the first heading, shown before any tap, leaving the n − 1 headings seen after
        // each tap but the last.
        return headings.subList(1, headings.size());
    }

    /** The pickup points arrive apart from the balance, in no fixed order; a tap before them only says there are none. */
    private static boolean pickupPointsLoaded(PaymentActivity pay) {
        // Reads the private collectionPoints field; non-null means the points have arrived. If the
        // field is renamed, each caller fails with an AssertionError instead of waiting on a false
        // result.
        try {
            Field points = PaymentActivity.class.getDeclaredField("collectionPoints");
            points.setAccessible(true);
            return points.get(pay) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(CardMultilineWidget card, String... fields) {
        // Fills the widget's children by index, so index 0 is the number, 1 the expiry and 2 the
        // CVC; the remaining children are left as they are.
        for (int i = 0; i < fields.length; i++) ((EditText) card.getChildAt(i)).setText(fields[i]);
    }

    private static String alertMessage() {
        // Fails with a NullPointerException if no dialog is showing, so callers wait for one
        // first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
