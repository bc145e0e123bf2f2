/*
 * Drives the wallet screens under Robolectric against the test server, using TestSupport and
 * WalletSupport helpers. Each test makes its own users with user() or linked(), can move points
 * server-side with transfer(), then signs in before starting a screen. It acts through type, click
 * and confirm, and waits with waitFor for the screen's expected end state before asserting.
 * Results are checked on the screen (rows, toasts, dialogs), in the server's balances through
 * points(), and in the PDF an export shares. coinSound() has to run before the screen starts so
 * the player it creates is caught, and export() has to come before sharedPdf().
 */
package com.dalterio.app;

import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.dialog;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.http;
import static com.dalterio.app.TestSupport.items;
import static com.dalterio.app.TestSupport.offline;
import static com.dalterio.app.TestSupport.pickDate;
import static com.dalterio.app.TestSupport.points;
import static com.dalterio.app.TestSupport.rebound;
import static com.dalterio.app.TestSupport.rows;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static com.dalterio.app.WalletSupport.coinSound;
import static com.dalterio.app.WalletSupport.confirm;
import static com.dalterio.app.WalletSupport.dialogText;
import static com.dalterio.app.WalletSupport.export;
import static com.dalterio.app.WalletSupport.listed;
import static com.dalterio.app.WalletSupport.row;
import static com.dalterio.app.WalletSupport.sharedPdf;
import static com.dalterio.app.WalletSupport.shown;
import static com.dalterio.app.WalletSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CompoundButton;

import com.dalterio.app.model.responses.DueInfoData;
import com.dalterio.app.model.responses.DueManagementResult;
import com.dalterio.app.model.responses.UserRechargeList;
import com.dalterio.app.model.responses.WalletStatementResult;
import com.dalterio.app.view.activities.DueManagementActivity;
import com.dalterio.app.view.activities.DueUserInfoActivity;
import com.dalterio.app.view.activities.EarningsActivity;
import com.dalterio.app.view.activities.TopUpRechargeActivity;
import com.dalterio.app.view.activities.TopUpRechargeHistoryActivity;
import com.dalterio.app.view.activities.WalletStatementActivity;
import com.dalterio.app.view.adapters.DueInfoListAdapter;
import com.dalterio.app.view.adapters.DueManagementListAdapter;
import com.dalterio.app.view.adapters.RechargeListAdapter;
import com.dalterio.app.view.adapters.WalletStatementListAdapter;
import com.dalterio.stub.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/**
 * Wallet jobs through their screens against the stand-in server: transfers (top up, history, statement), dues and
 * cash collection; then the filters, balances and refusals they rest on. Seed user 1002's transfers and 1001's
 * statement are read only; every test that changes balances uses users of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** A retailer added (and so linked) by the seller, with no points. */
    private static Store.User linked(Store.User seller, String name) throws Exception {
        String email = name.toLowerCase() + seller.users_id + "@mail.example";
        // The mobile is "59", then the seller's id, then the name's length, so two retailers of
        // one seller need names of different lengths (seller 57 with "Rita" gets 59574). The "+"
        // in the store field is a form-encoded space, which is why rows and searches look for
        // "Rita Store". Adding through addUsers with the seller's id is what links the retailer to
        // that seller.
        http("POST", "addUsers?users_id=" + seller.users_id, "users_name=" + name + "&users_email=" + email + "&country_code=971&users_mobile=59"
                + seller.users_id + name.length() + "&arabianPoints=0&password=p&store=" + name + "+Store&users_type=Retailer");
        // Looks the new user up by e-mail with an empty country code, so callers get its id,
        // mobile and e-mail for later requests and asserts.
        return sync(s -> s.find(email, ""));
    }

    /**
     * Sends points server-side, with no screen involved, so dues exist before a screen opens; the
     * due left is amount minus cash, so 100 with 30 collected leaves 70.
     */
    private static void transfer(Store.User from, Store.User to, String amount, String cash) throws Exception {
        http("POST", "rechargeToUser?users_id=" + from.users_id, "recharge_user_email=" + to.users_email + "&recharge_amount=" + amount
                + "&cash_collected=" + cash);
    }

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void topUpTransfersByMobileAndByEmailWithTheCoinSound() {
        // The sender starts at 300.00 and the receiver at 0.00, so every later balance can be
        // traced from these two numbers.
        Store.User sender = user("Users", "300.00"), receiver = user("Users", "0.00");
        signIn(sender);
        MediaPlayer[] coin = coinSound();
        TopUpRechargeActivity a = start(TopUpRechargeActivity.class);
        // Waits until the balance, the default country code 971 and the membership name have all
        // loaded, because each arrives separately.
        waitFor(() -> text(a, R.id.amount).equals("AP 300.00") && text(a, R.id.editTextCountryCode).equals("971")
                && text(a, R.id.memberType).equals("Green"));
        assertTrue(text(a, R.id.tv_benefits).contains("\nSilver 1000ADE 2% Cash Back\n"));
        // The margin row is hidden for type Users but shown for Freelancer and Sales Person in the
        // tests below.
        assertFalse(shown(a, R.id.ll_percent));
        type(a, R.id.editTextMobile, receiver.users_mobile);
        type(a, R.id.editTextRechargeAmount, "50");
        click(a, R.id.tv_save);
        // The question repeats the amount as typed ("50"), while the balance and toast use two
        // decimals.
        assertEquals("Are you sure to transfer AP 50 to " + receiver.users_mobile + "?", dialogText());
        confirm();
        // The balance drops 300.00 - 50 = 250.00, and the recent list gains its first row.
        waitFor(() -> text(a, R.id.amount).equals("AP 250.00") && rows(a) == 1);
        // The receiver's first name is "Tess" because user() gives every user that name.
        assertEquals("AP 50.00 transferred to Tess " + receiver.last_name + ".", toast());
        assertTrue(coin[0].isPlaying());
        click(a, R.id.bt_with_email);
        type(a, R.id.editTextEmailId, receiver.users_email);
        type(a, R.id.editTextRechargeAmount, "20");
        click(a, R.id.tv_save);
        confirm();
        // The balance drops 250.00 - 20 = 230.00, and both rows are marked as sent.
        waitFor(() -> text(a, R.id.amount).equals("AP 230.00") && rows(a) == 2);
        assertEquals(2, Collections.frequency(listed(a), "Sent"));
        // The server side agrees: the receiver got 50 + 20 = 70.00.
        assertEquals("70.00", points(receiver));
    }

    @Test
    public void salesPersonCollectsCashFromALinkedUserAndGivesAMargin() throws Exception {
        Store.User sales = user("Sales Person", "1000.00"), rita = linked(sales, "Rita");
        signIn(sales);
        MediaPlayer[] coin = coinSound();
        TopUpRechargeActivity a = start(TopUpRechargeActivity.class);
        // For a Sales Person the retailer picker appears once the linked users have loaded.
        waitFor(() -> shown(a, R.id.textFieldUser));
        assertTrue(shown(a, R.id.ll_percent) && shown(a, R.id.textFieldCashCollected) && !shown(a, R.id.ll_mobile_input));
        type(a, R.id.editTextUser, "Rita Store");
        // Choosing a retailer by store name fills in that retailer's mobile number.
        assertEquals(rita.users_mobile, text(a, R.id.editTextMobile));
        type(a, R.id.editTextRechargeAmount, "100");
        type(a, R.id.editTextCashCollected, "60");
        // The 10 shortcut puts "10%" into the margin field.
        click(a, R.id.tv_10);
        assertEquals("10%", text(a, R.id.editTextPercent));
        click(a, R.id.tv_save);
        confirm();
        // The retailer gets the amount plus the margin: 100 + 10% = 110.00.
        toast("AP 110.00 transferred to Rita.");
        assertTrue(coin[0].isPlaying());
        waitFor(() -> listed(a).contains("100 + 10% = 110"));
        assertEquals("110.00", points(rita));
        // The seller pays the full 110.00 out of 1000.00, leaving 890.00.
        assertEquals("890.00", points(sales));
        DueManagementActivity dues = start(DueManagementActivity.class);
        waitFor(() -> rows(dues) == 1);
        // The due is counted on the base amount, not the margin: 100 - 60 cash collected = 40.00.
        assertTrue(texts(row(dues, "Rita Store")).contains("AP 40.00"));
    }

    @Test
    public void topUpRefusesUnknownReceiverTooFewPointsAndTooHighMargin() {
        Store.User u = user("Freelancer", "100.00"), receiver = user("Users", "0.00");
        signIn(u);
        TopUpRechargeActivity a = start(TopUpRechargeActivity.class);
        waitFor(() -> text(a, R.id.amount).equals("AP 100.00") && text(a, R.id.editTextCountryCode).equals("971"));
        assertTrue(shown(a, R.id.ll_percent));
        // Submitting empty fields sets errors on both inputs and sends nothing.
        click(a, R.id.tv_save);
        assertEquals("Enter mobile number", error(a, R.id.textFieldMobile));
        assertEquals("Enter recharge amount", error(a, R.id.textFieldRechargeAmount));
        type(a, R.id.editTextMobile, "599999990");
        type(a, R.id.editTextRechargeAmount, "10");
        click(a, R.id.tv_save);
        // The confirm dialog still appears for an unregistered number; the refusal comes only
        // afterwards as a toast.
        confirm();
        toast("No user is registered with 599999990.");
        type(a, R.id.editTextMobile, receiver.users_mobile);
        type(a, R.id.editTextRechargeAmount, "95");
        type(a, R.id.editTextPercent, "10");
        click(a, R.id.tv_save);
        confirm();
        // The check includes the margin: 95 + 10% = 104.50, which is more than the 100.00 balance.
        toast("Insufficient points. Your balance is AP 100.00 and this transfer needs AP 104.50.");
        type(a, R.id.editTextPercent, "150");
        click(a, R.id.tv_save);
        confirm();
        toast("Margin percentage cannot be more than 100%!");
        // None of the refused attempts moved any points, on either side.
        assertEquals("100.00", points(u));
        assertEquals("0.00", points(receiver));
    }

    @Test
    public void recentTransfersFilterBySentReceivedAndDates() {
        // Seed user 1002's three transfers, with their dates relative to today, decide every count
        // below.
        signIn(seed("1002"));
        TopUpRechargeActivity a = start(TopUpRechargeActivity.class);
        waitFor(() -> rows(a) == 3);
        click(a, R.id.radio_sent);
        assertEquals(1, rows(a));
        assertTrue(listed(a).containsAll(List.of("Amal Haddad", "Sent")));
        click(a, R.id.radio_recieved);
        assertEquals(2, rows(a));
        // The date filters combine with the chosen radio button and stay set when the radio
        // changes.
        pickDate(a, R.id.ll_from_date, LocalDate.now().minusDays(5));
        assertEquals(1, rows(a));
        click(a, R.id.radio_all);
        assertEquals(2, rows(a));
        // With a start at 5 days ago and an end at 3 days ago, only the sent transfer to Amal
        // Haddad remains.
        pickDate(a, R.id.ll_to_date, LocalDate.now().minusDays(3));
        assertEquals(1, rows(a));
        assertTrue(listed(a).contains("Amal Haddad"));
        click(a, R.id.radio_recieved);
        assertTrue(shown(a, R.id.ll_no_data));
        // An end date before the start date makes the list show only the end date's transfers, so
        // the count goes back to 1.
        pickDate(a, R.id.ll_to_date, LocalDate.now().minusDays(12)); // before the start: that day's transfer
        assertEquals(1, rows(a));
    }

    @Test
    public void historyOpensFromTopUpTransfersSearchesAndExports() throws Exception {
        Store.User u = user("Users", "100.00"), receiver = user("Users", "0.00");
        signIn(u);
        TopUpRechargeActivity top = start(TopUpRechargeActivity.class);
        click(top, R.id.tv_view_all);
        // The view-all link starts the history screen, and its intent is then handed to start() so
        // the screen gets the same extras.
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(TopUpRechargeHistoryActivity.class.getName(), next.getComponent().getClassName());
        TopUpRechargeHistoryActivity a = start(TopUpRechargeHistoryActivity.class, next);
        waitFor(() -> text(a, R.id.amount).equals("AP 100.00") && shown(a, R.id.ll_no_data));
        type(a, R.id.editTextEmailId, receiver.users_email);
        type(a, R.id.editTextRechargeAmount, "30");
        click(a, R.id.tv_save);
        // The balance drops 100.00 - 30 = 70.00; the transfer counts as sent, so the received
        // filter shows nothing.
        waitFor(() -> text(a, R.id.amount).equals("AP 70.00") && rows(a) == 1);
        click(a, R.id.radio_recieved);
        assertEquals(0, rows(a));
        click(a, R.id.radio_sent);
        type(a, R.id.editText_SearchString, "nobody@");
        assertEquals(0, rows(a));
        // Search matches prefixes of either the receiver's e-mail or mobile; an unmatched text
        // leaves no rows.
        type(a, R.id.editText_SearchString, receiver.users_email.substring(0, 6));
        assertEquals(1, rows(a));
        type(a, R.id.editText_SearchString, receiver.users_mobile.substring(0, 5));
        assertEquals(1, rows(a));
        pickDate(a, R.id.ll_to_date, LocalDate.now()); // only an end date: that day's transfers
        assertEquals(1, rows(a));
        export(a);
        String pdf = sharedPdf(a);
        // A PDF row lists the index, the amount, the type and the other party's e-mail.
        assertTrue(pdf, pdf.contains("PrizeMart Transfer History") && pdf.contains("1 30.00 Debit " + receiver.users_email));
        // The progress bar must be hidden again once the export finishes.
        assertFalse(shown(a, R.id.pb));
    }

    @Test
    public void statementShowsATransferOnBothSidesAndExportsIt() throws Exception {
        Store.User x = user("Users", "80.00"), y = user("Users", "5.00");
        signIn(x);
        WalletStatementActivity a = start(WalletStatementActivity.class);
        waitFor(() -> text(a, R.id.amount).equals("AP 80.00") && shown(a, R.id.ll_no_data));
        // The e-mail field also accepts a mobile number here.
        type(a, R.id.editTextEmailId, y.users_mobile);
        type(a, R.id.editTextRechargeAmount, "25");
        click(a, R.id.tv_save);
        waitFor(() -> rows(a) == 1);
        // The sender's row shows the opening balance 80 and the closing balance 80 - 25 = 55.
        assertTrue(listed(a).containsAll(List.of("Recharge - Sent", "80", "55", y.users_email)));
        signIn(y);
        WalletStatementActivity b = start(WalletStatementActivity.class);
        // Signing in as y switches the session; y's balance becomes 5 + 25 = 30.00.
        waitFor(() -> rows(b) == 1 && text(b, R.id.amount).equals("AP 30.00"));
        assertTrue(listed(b).containsAll(List.of("Recharge - Received", "5", "30", x.users_email)));
        export(b);
        String pdf = sharedPdf(b);
        assertTrue(pdf, pdf.contains("DalteRio Wallet Statement") && pdf.contains("1 25.00 Recharge - Credit"));
        assertFalse(shown(b, R.id.pb));
    }

    @Test
    public void statementFiltersByTypeSearchAndDates() {
        // Seed user 1001 has five statement lines, one of them order ORD-9001.
        signIn(seed("1001"));
        WalletStatementActivity a = start(WalletStatementActivity.class);
        waitFor(() -> rows(a) == 5);
        click(a, R.id.radio_order);
        assertEquals(1, rows(a));
        assertTrue(listed(a).contains("ORD-9001"));
        click(a, R.id.radio_recieved);
        assertEquals(1, rows(a));
        click(a, R.id.radio_sent);
        assertTrue(rows(a) == 0 && shown(a, R.id.ll_no_data));
        click(a, R.id.radio_all);
        type(a, R.id.editText_SearchString, "Rami");
        // Typing alone does not filter this list; the rows drop to 1 only once the search button
        // is pressed.
        assertEquals(5, rows(a));
        click(a, R.id.search_button);
        assertEquals(1, rows(a));
        type(a, R.id.editText_SearchString, "");
        // An empty search plus only an end date keeps that day's lines; adding a start 10 days
        // back widens this to 3.
        pickDate(a, R.id.ll_to_date, LocalDate.now().minusDays(4)); // only an end date: that day's transfer
        assertEquals(1, rows(a));
        pickDate(a, R.id.ll_from_date, LocalDate.now().minusDays(10));
        assertEquals(3, rows(a));
    }

    @Test
    public void dueManagementListsDuesSearchesRechargesAndExports() throws Exception {
        Store.User sales = user("Sales Person", "2000.00"), alpha = linked(sales, "Alpha"), beta = linked(sales, "Beta");
        // Alpha is left owing 100 - 30 = 70, and Beta pays its 50 in full, leaving 0 due.
        transfer(sales, alpha, "100", "30");
        transfer(sales, beta, "50", "50");
        signIn(sales);
        DueManagementActivity a = start(DueManagementActivity.class);
        // The seller's balance is 2000 - 100 - 50 = 1850.00, and Beta is listed even with nothing
        // due.
        waitFor(() -> rows(a) == 2 && text(a, R.id.amount).equals("AP 1850.00"));
        type(a, R.id.editText_SearchString, "alpha");
        assertEquals(1, rows(a));
        type(a, R.id.editText_SearchString, "");
        type(a, R.id.editTextEmailId, beta.users_email);
        type(a, R.id.editTextRechargeAmount, "20");
        click(a, R.id.tv_save);
        // A recharge from this screen collects no cash, so Beta's due becomes the whole 20.00.
        waitFor(() -> texts(row(a, "Beta Store")).contains("AP 20.00"));
        assertEquals("AP 20.00 transferred to Beta.", toast());
        export(a);
        String pdf = sharedPdf(a);
        assertTrue(pdf, pdf.contains("Sent, due 70.00 " + alpha.users_email) && pdf.contains("Sent, due 20.00 " + beta.users_email));
        assertFalse(shown(a, R.id.pb));
        EarningsActivity earnings = start(EarningsActivity.class);
        waitFor(() -> shown(earnings, R.id.ll_due_info));
        // The totals cover all three recharges: 100 + 50 + 20 = 170.00 sent, 30 + 50 = 80.00 cash,
        // and 170 - 80 = 90.00 due. The screen writes each value with a leading space.
        assertEquals(List.of("3", " 170.00", " 80.00", " 90.00"), List.of(text(earnings, R.id.tv_no_of_recharges),
                text(earnings, R.id.tv_recharge_amount), text(earnings, R.id.tv_cash_collected), text(earnings, R.id.tv_due_advance)));
    }

    @Test
    public void dueListFiltersBySentReceivedAndDates() throws Exception {
        Store.User sales = user("Freelancer", "151.15"), alpha = linked(sales, "Alpha"), beta = linked(sales, "Bet");
        transfer(sales, alpha, "100", "30");
        transfer(sales, beta, "50", "50");
        signIn(sales);
        DueManagementActivity a = start(DueManagementActivity.class);
        // Two transfers leave 151.15 - 100 - 50 = 1.15, and the balance keeps its cents.
        waitFor(() -> rows(a) == 2 && text(a, R.id.amount).equals("AP 1.15"));
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_all)).isChecked());
        click(a, R.id.radio_sent);
        // The sent filter shows only Alpha, who still owes; the received filter shows only Bet,
        // whose cash matched the transfer.
        assertEquals(1, rows(a));
        row(a, "Alpha Store");
        click(a, R.id.radio_all);
        assertEquals(2, rows(a));
        click(a, R.id.radio_recieved);
        assertEquals(1, rows(a));
        row(a, "Bet Store");
        pickDate(a, R.id.ll_to_date, LocalDate.now()); // only an end date: that day's dues
        assertEquals(1, rows(a));
        // An end date of yesterday hides today's due; adding a start of today puts the end before
        // the start, so that day's due shows again.
        pickDate(a, R.id.ll_to_date, LocalDate.now().minusDays(1));
        assertTrue(rows(a) == 0 && shown(a, R.id.ll_no_data));
        pickDate(a, R.id.ll_from_date, LocalDate.now());
        assertEquals(1, rows(a));
    }

    @Test
    public void reusedRowsShowTheirOwnFieldsNoonTimesAndWholeCents() {
        // rebound binds the same row to item 0 and then item 1. The second transfer has no
        // rechargeDetails, so its percent must be blank rather than item 0's "5". A 12:30 time
        // must read PM.
        View transfer = rebound(new RechargeListAdapter(items(UserRechargeList[].class, "[{'arabian_points':'100','record_type':'Debit',"
                + "'rechargeDetails':{'percentage':'5'}}, {'arabian_points':'50','record_type':'Credit','created_at':'2024-05-01 12:30'}]"), app()), 0, 1);
        assertEquals(List.of("", "May 01, 2024, 12:30 PM"), List.of(text(transfer, R.id.tv_percent), text(transfer, R.id.tv_date)));
        // The quick_buy line must switch its id heading to "Order Id" and blank the balances the
        // coupon line had set.
        View line = rebound(new WalletStatementListAdapter(items(WalletStatementResult[].class, "[{'statement_type':'coupon','coupon_code':'DRV-1',"
                + "'availableArabianPoints':'5','end_balance':'30'}, {'statement_type':'quick_buy','order_id':'QT1','created_at':'2024-05-01 12:30'}]"), app()), 0, 1);
        assertEquals(List.of("Order Id", "", "", "May 01, 2024, 12:30 PM"), List.of(text(line, R.id.tv_id_head),
                text(line, R.id.tv_opening_balance), text(line, R.id.tv_ending_balance), text(line, R.id.tv_date)));
        // Amounts with cents, 1.15 and 0.29, must show exactly as sent, with no rounding.
        View due = rebound(new DueManagementListAdapter(items(DueManagementResult[].class,
                "[{'recharge_amt':'1.15','cash_collected':'0','availableArabianPoints':'0.29'}]"), app()), 0, 0);
        assertEquals(List.of("1.15", "0.29"), List.of(text(due, R.id.tv_recharge_amount), text(due, R.id.tv_available_balance)));
    }

    @Test
    public void collectingCashSettlesADue() throws Exception {
        Store.User sales = user("Sales Person", "500.00"), alpha = linked(sales, "Alpha");
        transfer(sales, alpha, "100", "30");
        signIn(sales);
        DueManagementActivity dues = start(DueManagementActivity.class);
        waitFor(() -> rows(dues) == 1);
        // Tapping a due row starts the user's due details; its intent is passed on so the screen
        // loads that user.
        row(dues, "Alpha Store").performClick();
        DueUserInfoActivity a = start(DueUserInfoActivity.class, shadowOf(dues).getNextStartedActivity());
        waitFor(() -> rows(a) == 1);
        assertTrue(texts(a).containsAll(List.of("Alpha Store", alpha.users_email, "AP 70.00")));
        // A due of 1.15 with no cash collected must show as AP 1.15.
        View cents = rebound(new DueInfoListAdapter(items(DueInfoData[].class, "[{'recharge_amt':'1.15','cash_collected':'0'}]"), a), 0, 0);
        assertEquals("AP 1.15", text(cents, R.id.tv_due_advance));
        click(row(a, "AP 70.00"), R.id.tv_collect_cash_btn);
        assertTrue(shown(a, R.id.ll_collect_cash));
        type(a, R.id.et_cash, "80");
        click(a, R.id.tv_submit);
        // Cash more than the 70.00 due is refused on the screen, with no request sent.
        assertEquals("Cash amount should be less than due amount!", toast());
        type(a, R.id.et_cash, "70");
        // A failed request shows the error toast and must hide the progress bar, so the same form
        // can be sent again.
        offline(() -> click(a, R.id.tv_submit));
        toast("Some Error!");
        assertFalse(shown(a, R.id.pb));
        click(a, R.id.tv_submit);
        // Collecting 70.00 of 70.00 leaves 0.00, and the panel closes.
        dialog("AP 70.00 collected. Remaining due: AP 0.00.");
        waitFor(() -> listed(a).contains("AP 0.00"));
        assertFalse(shown(a, R.id.ll_collect_cash));
    }
}
