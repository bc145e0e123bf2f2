/*
 * Tests the screens the More tab opens: the pickup point browser, my orders with invoice download,
 * and voucher redemption, each for a new shopper. Orders are placed straight on the server through
 * buyWithPoints, then the list is checked against them. Two tests also bind adapters directly
 * through rebound with data made by items, to check that rows rebind correctly and that dates are
 * formatted. keepStock puts back the sold count each purchase raises.
 */
package com.dalterio.app;

import static com.dalterio.app.CheckoutSupport.buyWithPoints;
import static com.dalterio.app.CheckoutSupport.row;
import static com.dalterio.app.CheckoutSupport.shopper;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickText;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.fromMore;
import static com.dalterio.app.TestSupport.items;
import static com.dalterio.app.TestSupport.layout;
import static com.dalterio.app.TestSupport.points;
import static com.dalterio.app.TestSupport.rebound;
import static com.dalterio.app.TestSupport.rows;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.model.responses.OrderData;
import com.dalterio.app.model.responses.VoucherHistory;
import com.dalterio.app.view.activities.MyOrderActivity;
import com.dalterio.app.view.activities.PickUpAddressActivity;
import com.dalterio.app.view.activities.RedeemVoucherActivity;
import com.dalterio.app.view.adapters.OrderListAdapter;
import com.dalterio.app.view.adapters.VoucherRedeemListAdapter;
import com.dalterio.stub.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** From the More tab: pick-up points, my orders with their invoices, and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndVouchersTest {
    /**
     * The pickup screen and the order row must both open this same map link for Corner Mart.
     */
    private static final String CORNER_MART_MAP = "https://www.google.com/maps?q=25.1125,55.1960";
    @Rule
    public final TestRule stock = CheckoutSupport.keepStock();

    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void pickUpPoints() {
        shopper("0.00");
        // fromMore gives the intent the More tab starts for that row.
        PickUpAddressActivity screen = start(PickUpAddressActivity.class, fromMore(R.id.ll_pick_up_points));
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        clickText(root, "Dubai");
        // The subtitle goes from emirates to areas to "Pickup Points in Al Barsha" as each level
        // is chosen.
        assertEquals("Select Area", text(screen, R.id.tv_sub_title));
        clickText(root, "Al Barsha");
        assertEquals("Pickup Points in Al Barsha", text(screen, R.id.tv_sub_title));
        View point = row(list, "Corner Mart, Al Barsha 1");
        // The map icon starts a view intent carrying the point's map link.
        click(point, R.id.map_image);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(CORNER_MART_MAP, map.getDataString());
        click(screen, R.id.tv_back);
        // Lays out again so the rows bound after Back can be read; one Back shows Dubai's areas,
        // exactly Al Barsha and Deira.
        layout(root);
        assertTrue(texts(list).toString(), texts(list).equals(List.of("Al Barsha", "Deira")));
        click(screen, R.id.tv_back);
        assertEquals("Select Emirate", text(screen, R.id.tv_sub_title));
    }

    @Test
    public void myOrdersWithInvoice() throws Exception {
        Store.User u = shopper("500.00");
        // Takes the order id and the collection code from the JSON buyWithPoints returns; the
        // pattern needs the order id to come before the code.
        Matcher bought = Pattern.compile("\"order_id\":\"(ORD-\\d+)\".*\"collection_code\":\"([^\"]+)\"").matcher(buyWithPoints(u, 2));
        assertTrue(bought.find());
        // The response carries the code Base64-encoded, while the list is expected to show it
        // decoded.
        String orderId = bought.group(1), code = new String(Base64.getDecoder().decode(bought.group(2)), StandardCharsets.UTF_8);
        MyOrderActivity screen = start(MyOrderActivity.class, fromMore(R.id.ll_my_orders));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows(screen) == 1);
        View order = row(list, orderId);
        assertTrue(texts(order).toString(), texts(order).containsAll(List.of("AED 100.00", "Pending to collect", "Collection Code: " + code,
                "Corner Mart, Al Barsha 1", "Smart Watchx2")));
        click(order, R.id.image_map);
        assertEquals(CORNER_MART_MAP, shadowOf(screen).getNextStartedActivity().getDataString());
        // Tapping the product summary opens the row's product list with name and quantity.
        clickText(order, "Smart Watchx2");
        assertTrue(texts(order.findViewById(R.id.ll_products)).containsAll(List.of("Smart Watch", "x 2")));

        buyWithPoints(u, 1);
        click(screen, R.id.refresh_icon);
        waitFor(() -> rows(screen) == 2);
        // Lays out again so child 0 is bound to the newest order.
        layout(list.getRootView());
        assertTrue(texts(list.getChildAt(0)).contains("Smart Watchx1")); // newest first

        // Download writes the invoice to the app's DCIM folder and offers it through a chooser for
        // PDF viewers.
        click(row(list, orderId), R.id.tv_download);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Read as US-ASCII, since the checks below count the file in bytes.
        String pdf = new String(Files.readAllBytes(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                "Invoice_" + orderId + ".pdf").toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4\n") && pdf.endsWith("%%EOF\n"));
        Matcher xref = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
        // startxref holds the byte offset of the xref table; it must point at "xref" with six
        // entries, objects 0 to 5.
        assertTrue(xref.find() && pdf.startsWith("xref\n0 6\n", Integer.parseInt(xref.group(1))));
        // Each line must appear as the start of a PDF string literal, which opens with "(".
        for (String line : List.of("Order " + orderId, "Smart Watch  x 2  @ 50.00 AED  = 100.00 AED", "Total: 100.00 AED",
                "Pick up at: Corner Mart, Al Barsha 1")) assertTrue(pdf, pdf.contains("(" + line));
        // Row 0 has no collection code and row 1 has one; the view that comes back, reused, must
        // show the code again, not keep the first binding's state.
        View reused = rebound(new OrderListAdapter(screen, items(OrderData[].class, "[{}, {'collection_code':'MTIzNA=='}]")), 0, 1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_collection_code).getVisibility());
    }

    @Test
    public void redeemAVoucher() {
        Store.User u = shopper("30.00");
        RedeemVoucherActivity screen = start(RedeemVoucherActivity.class, fromMore(R.id.ll_voucher));
        // A 30.00 balance at the Green level.
        waitFor(() -> text(screen, R.id.amount).equals("AP 30.00") && text(screen, R.id.memberType).equals("Green"));
        assertEquals("Expiring in 365 days", text(screen, R.id.subtitle));
        // The history section stays hidden until a voucher has been redeemed.
        assertFalse(screen.findViewById(R.id.ll_history).isShown());
        // Typed in lower case; success adds 100.00, so 30.00 becomes 130.00.
        redeem(screen, "drv-100-welcome");
        waitFor(() -> text(screen, R.id.amount).equals("AP 130.00"));
        assertEquals("Voucher redeemed: 100.00 AP added to your wallet.", toast());
        assertEquals("", text(screen, R.id.editTextVoucherCode));
        waitFor(() -> screen.findViewById(R.id.ll_history).isShown());
        layout(screen);
        // The history row shows the code in upper case with the amount added.
        assertTrue(texts(screen.findViewById(R.id.recyclerView)).containsAll(List.of("DRV-100-WELCOME", "AP 100.00")));
        assertEquals("130.00", points(u));
        View noon = rebound(new VoucherRedeemListAdapter(items(VoucherHistory[].class, "[{'created_at':'2024-05-01 12:30'}]"), screen), 0, 0);
        // Expects the form "Mon dd, yyyy, h:mm a", so 12:30 comes out as 12:30 PM.
        assertEquals("May 01, 2024, 12:30 PM", text(noon, R.id.tv_date));
    }

    @Test
    public void usedUnknownAndEmptyVoucherCodesAreRefused() {
        // Started without the More tab's intent; the balance 0.29 must survive both refusals.
        Store.User u = shopper("0.29");
        RedeemVoucherActivity screen = start(RedeemVoucherActivity.class);
        waitFor(() -> text(screen, R.id.amount).equals("AP 0.29"));
        click(screen, R.id.tv_save);
        // An empty code is caught on the device, before any request.
        assertEquals("Please enter voucher code", error(screen, R.id.textFieldVoucherCode));
        for (String[] refusal : new String[][]{{"DRV-025-AMAL", "This voucher has already been redeemed."}, {"DRV-999-NONE", "Invalid voucher code."}}) {
            redeem(screen, refusal[0]);
            toast(refusal[1]);
        }
        // Both the screen and the server still show 0.29 after the refusals.
        assertEquals("AP 0.29", text(screen, R.id.amount));
        assertEquals("0.29", points(u));
    }

    /**
     * Does not wait; callers wait for the answer themselves.
     */
    private static void redeem(RedeemVoucherActivity screen, String code) {
        type(screen, R.id.editTextVoucherCode, code);
        click(screen, R.id.tv_save);
    }
}
