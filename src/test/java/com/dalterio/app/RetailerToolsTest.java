/*
 * Each test signs in a user, starts one tool's activity and waits for StubServer replies to fill
 * it. It then works the form and checks toasts, dialogs, field errors, and the records and
 * balances in Store, read through sync. Fresh users from WalletSupport.user, with a chosen type
 * and balance, give exact point arithmetic. The seeded retailer supplies the stock, orders and
 * sub-winners. fillUser fills the add-user form so a test can retype one field and set off one
 * check.
 */
package com.dalterio.app;

import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.dialog;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.offline;
import static com.dalterio.app.TestSupport.points;
import static com.dalterio.app.TestSupport.pref;
import static com.dalterio.app.TestSupport.rebound;
import static com.dalterio.app.TestSupport.rows;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.tab;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static com.dalterio.app.WalletSupport.listed;
import static com.dalterio.app.WalletSupport.row;
import static com.dalterio.app.WalletSupport.shown;
import static com.dalterio.app.WalletSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.AddRetailerActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.ProductRequestsActivity;
import com.dalterio.app.view.activities.StockReportActivity;
import com.dalterio.app.view.activities.SubWinnersActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Retailer tools through their screens against the stand-in server: adding users, stock, pick-up orders, sub-winners,
 * and the More tab rows that lead to each; then their field checks and refusals. Seed retailer 1002 holds pick-up
 * point 1; only one test collects an order (ORD-9102) and one approves a sub-winner (SW-302). The tall screen lays
 * out every row of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RetailerToolsTest {
    /**
     * This field is seeded once when the class loads. Every test that signs in with it works on
     * that same user's stock, orders and sub-winners.
     */
    private static final Store.User RETAILER = seed("1002");

    /**
     * Fills all seven add-user fields with valid values: a 40-point transfer, matching passwords,
     * and a store name made of the name plus " Mart".
     */
    private static void fillUser(AddRetailerActivity a, String name, String email, String mobile) {
        type(a, R.id.editTextUsername, name);
        type(a, R.id.editTextEmailId, email);
        type(a, R.id.editTextMobile, mobile);
        type(a, R.id.editTextPoints, "40");
        type(a, R.id.editTextPassword, "Nour@123");
        type(a, R.id.editTextConfirmPassword, "Nour@123");
        type(a, R.id.editTextStoreName, name + " Mart");
    }

    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void salesPersonAddsARetailerWithTheTypePicker() {
        // A fresh sales person with 500.00 points, so that giving 40 points to the new retailer
        // leaves exactly 460.00.
        Store.User sales = user("Sales Person", "500.00");
        signIn(sales);
        AddRetailerActivity a = start(AddRetailerActivity.class);
        waitFor(() -> text(a, R.id.editTextCountryCode).equals("971"));
        ListAdapter types = ((AutoCompleteTextView) a.findViewById(R.id.editTextUserType)).getAdapter();
        List<Object> choices = new ArrayList<>();
        // Copies the picker's items out of its adapter to check their order and that there are
        // exactly three.
        for (int i = 0; i < types.getCount(); i++) choices.add(types.getItem(i));
        assertEquals(List.of("User", "Retailer", "Freelancer"), choices);
        assertEquals("User", text(a, R.id.editTextUserType));
        type(a, R.id.editTextUserType, "Retailer");
        // The email and mobile are built from this sales person's id.
        String email = "nour" + sales.users_id + "@mail.example";
        fillUser(a, "Nour", email, "0570" + sales.users_id);
        click(a, R.id.tv_add_retailer);
        waitFor(() -> texts(a).contains("Retailer Nour added successfully."));
        assertTrue(shown(a, R.id.maskView));
        Store.User added = sync(s -> s.find(email, ""));
        assertEquals("Retailer", added.users_type);
        // The mobile was typed as 0570 plus the id, and the stored number has lost its leading
        // zero.
        assertEquals("570" + sales.users_id, added.users_mobile);
        assertEquals("40.00", points(added));
        // The 40 points come out of the adder's balance: 500.00 - 40 = 460.00.
        assertEquals("460.00", points(sales));
    }

    @Test
    public void addUserChecksTheFieldsAndARetailerAddsPlainUsers() {
        Store.User retailer = user("Retailer", "100.00");
        signIn(retailer);
        AddRetailerActivity a = start(AddRetailerActivity.class);
        waitFor(() -> text(a, R.id.editTextCountryCode).equals("971"));
        // A retailer gets no type picker, and the user it adds is stored with the type Users.
        assertFalse(shown(a, R.id.textFieldUserType));
        click(a, R.id.tv_add_retailer);
        assertEquals(List.of("Enter your name", "Enter your email id", "Enter your mobile no", "Please enter a password", "Enter points",
                "Enter store name"), List.of(error(a, R.id.textFieldUsername), error(a, R.id.textFieldEmailId), error(a, R.id.textFieldMobile),
                error(a, R.id.textFieldPassword), error(a, R.id.textFieldPoints), error(a, R.id.textFieldStoreName)));
        fillUser(a, "Nour", "nour.mail.example", "12");
        // Only the confirm password is changed, so the mismatch sits next to the email without @
        // and the 2-digit mobile as the three errors checked.
        type(a, R.id.editTextConfirmPassword, "Other@1");
        click(a, R.id.tv_add_retailer);
        assertEquals(List.of("Email id is not valid!", "Mobile no is not valid!", "Password does not match!!"),
                List.of(error(a, R.id.textFieldEmailId), error(a, R.id.textFieldMobile), error(a, R.id.textFieldConfirmPassword)));
        fillUser(a, "Nour", "amal@mail.example", "571" + retailer.users_id);
        click(a, R.id.tv_add_retailer);
        toast("This email id is already registered.");
        String email = "nour" + retailer.users_id + "@mail.example";
        type(a, R.id.editTextEmailId, email);
        click(a, R.id.tv_add_retailer);
        waitFor(() -> texts(a).contains("User Nour added successfully."));
        assertEquals("Users", sync(s -> s.find(email, "")).users_type);
        // The retailer's 100.00 drops by the 40 points given, leaving 60.00.
        assertEquals("60.00", points(retailer));
    }

    @Test
    public void holderSeesStockAndRequestsMoreFromTheAdmin() {
        signIn(RETAILER);
        StockReportActivity a = start(StockReportActivity.class);
        waitFor(() -> rows(a) == 3);
        assertTrue(listed(a).containsAll(List.of("152", "Smart Watch", "40", "Hoodie", "Sports Cap")));
        // Reads the requested count before the request, so the final check works whatever the
        // count starts at.
        int before = Integer.parseInt(((TextView) row(a, "Smart Watch").findViewById(R.id.tv_product_req)).getText().toString());
        click(row(a, "Smart Watch"), R.id.tv_request_product);
        assertTrue(shown(a, R.id.ll_enter_qty));
        click(a, R.id.tv_submit);
        assertEquals("Please enter quantity!", toast());
        // A quantity of 0 passes the empty check but is refused with a dialog, and the entry form
        // stays open.
        type(a, R.id.et_quantity, "0");
        click(a, R.id.tv_submit);
        dialog("Please enter a valid quantity.");
        assertTrue(shown(a, R.id.ll_enter_qty));
        type(a, R.id.et_quantity, "5");
        // With the tap run through offline, the request fails with "Cannot Fetch Data". The
        // progress bar must be hidden again so the retry below can go through.
        offline(() -> click(a, R.id.tv_submit));
        toast("Cannot Fetch Data");
        assertFalse(shown(a, R.id.pb));
        click(a, R.id.tv_submit);
        dialog("Your request for 5 x Smart Watch has been sent to the admin.");
        assertFalse(shown(a, R.id.ll_enter_qty));
        // The count rises by the 5 requested (for example, 3 becomes 8), and the test waits for
        // the row to show it.
        waitFor(() -> ((TextView) row(a, "Smart Watch").findViewById(R.id.tv_product_req)).getText().toString().equals("" + (before + 5)));
    }

    @Test
    public void holderMarksAPickUpOrderCollectedWithItsCode() {
        signIn(RETAILER);
        ProductRequestsActivity a = start(ProductRequestsActivity.class);
        waitFor(() -> listed(a).containsAll(List.of("ORD-9101", "ORD-9102", "Pending", "Expired", "Collected")));
        RecyclerView.Adapter<?> requests = ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        // Binds the first row's view, a pending order, to the last order, a closed one.
        // performClick returns false only when no click listener is set, so the reused view must
        // have lost its approval listener.
        View closed = rebound(requests, 0, requests.getItemCount() - 1); // a pending order's row reused for a closed one
        assertFalse(closed.findViewById(R.id.tv_approval).performClick());
        // Searching for part of the order number leaves one row.
        type(a, R.id.search_et, "9102");
        assertEquals(1, rows(a));
        click(row(a, "ORD-9102"), R.id.tv_approval);
        assertTrue(shown(a, R.id.ll_enter_collection_code));
        click(a, R.id.tv_submit);
        assertEquals("Please enter collection code!", toast());
        // A wrong six-digit code is refused with a dialog. The row's approval is tapped again
        // before the right code from StubServer.lastCode is typed.
        type(a, R.id.et_collection_code, "000000");
        click(a, R.id.tv_submit);
        dialog("Invalid collection code.");
        click(row(a, "ORD-9102"), R.id.tv_approval);
        type(a, R.id.et_collection_code, StubServer.lastCode("ORD-9102"));
        click(a, R.id.tv_submit);
        dialog("Order ORD-9102 marked as collected.");
        waitFor(() -> texts(row(a, "ORD-9102")).contains("Collected"));
        assertFalse(shown(a, R.id.ll_enter_collection_code));

        // Switching the signed-in user under the open screen shows that refresh reloads for the
        // current user. A user with no pick-up point gets an empty list and a toast.
        signIn(user("Retailer", "0.00")); // holds no pick-up point: the reload finds no orders
        click(a, R.id.refresh_icon);
        toast("No Data Found!");
        assertEquals(List.of(), listed(a));
    }

    @Test
    public void sellerApprovesASubWinnersCollectionWithTheCode() {
        signIn(RETAILER);
        SubWinnersActivity a = start(SubWinnersActivity.class);
        waitFor(() -> rows(a) == 3);
        View priya = row(a, "Priya Nair");
        assertTrue(texts(priya).containsAll(List.of("DR-140-0456", "AED 500", "Pending")));
        click(priya, R.id.tv_Approval);
        // Opening the approval fills the code form's title with the winner's name and coupon.
        assertEquals("Priya Nair - DR-140-0456", text(a, R.id.tv_coupon_code));
        type(a, R.id.et_collection_code, "111111");
        click(a, R.id.tv_submit);
        dialog("Invalid collection code.");
        // After a wrong code the form stays open, so the right code can be typed straight into it.
        assertTrue(shown(a, R.id.ll_enter_collection_code));
        type(a, R.id.et_collection_code, StubServer.lastCode("DR-140-0456"));
        click(a, R.id.tv_submit);
        dialog("Prize collection approved for coupon DR-140-0456.");
        waitFor(() -> texts(row(a, "Priya Nair")).contains("Collected"));
        // Once the prize is collected, the approve button is removed from the row (GONE), not just
        // disabled.
        assertEquals(View.GONE, row(a, "Priya Nair").findViewById(R.id.tv_Approval).getVisibility());
    }

    @Test
    public void plainUsersSeeSubWinnersWithoutApproval() {
        signIn(user("Users", "0.00"));
        SubWinnersActivity a = start(SubWinnersActivity.class);
        waitFor(() -> rows(a) == 3);
        // For a plain user, all three rows have the approve button GONE, whatever each row's
        // state.
        for (String name : List.of("Amal Haddad", "Priya Nair", "Lina Farah"))
            assertEquals(View.GONE, row(a, name).findViewById(R.id.tv_Approval).getVisibility());
    }

    /** The More tab as this user sees it once the home feed and profile have loaded. */
    private static View moreTab(Store.User u) {
        signIn(u);
        HomeActivity home = start(HomeActivity.class);
        // Waits for the request count to be stored and for the pick-up point holder flag to match
        // this user's pickup_point_holder. This way a flag left by the user of an earlier call is
        // not read.
        waitFor(() -> !pref("dealz_Product_request_count").isEmpty()
                && Utilities.getBoolValue(home, "dealz_pick_up_point_holder") == u.pickup_point_holder.equals("Y"));
        // Tab 3 opens MoreFragment. The next wait covers the fragment being put in place after the
        // tap.
        tab(home, 3);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof com.dalterio.app.view.fragments.MoreFragment);
        Fragment more = home.getSupportFragmentManager().findFragmentById(R.id.content);
        return more.requireView();
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE rows both read as not shown.
     */
    private static boolean rowShown(View more, int id) {
        return more.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void moreTabShowsEachToolToItsUsers() {
        View more = moreTab(RETAILER);
        assertTrue(rowShown(more, R.id.ll_product_requests) && rowShown(more, R.id.ll_stock_reports) && rowShown(more, R.id.ll_add_retailer));
        assertFalse(rowShown(more, R.id.ll_due_management));
        TextView badge = more.findViewById(R.id.product_request_tv);
        // The badge must hold a whole number of at least 1 with no leading zero, so the regex
        // rejects "0" and empty text. The badge text is also the failure message.
        assertTrue(badge.getText().toString(), rowShown(more, R.id.product_request_tv) && badge.getText().toString().matches("[1-9]\\d*"));
        // Each later call signs in a new user and starts a new home screen, so one test compares
        // what three user types see.
        more = moreTab(user("Sales Person", "0.00"));
        assertTrue(rowShown(more, R.id.ll_due_management) && rowShown(more, R.id.ll_add_retailer) && rowShown(more, R.id.ll_top_up));
        assertFalse(rowShown(more, R.id.ll_product_requests));
        more = moreTab(user("Users", "0.00"));
        assertFalse(rowShown(more, R.id.ll_due_management) || rowShown(more, R.id.ll_add_retailer) || rowShown(more, R.id.product_request_tv));
        assertTrue(rowShown(more, R.id.ll_sub_winners) && rowShown(more, R.id.ll_top_up_history));
    }
}
