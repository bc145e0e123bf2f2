package com.dalterio.app;

import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickText;
import static com.dalterio.app.TestSupport.fromMore;
import static com.dalterio.app.TestSupport.items;
import static com.dalterio.app.TestSupport.layout;
import static com.dalterio.app.TestSupport.pickDate;
import static com.dalterio.app.TestSupport.rebound;
import static com.dalterio.app.TestSupport.rows;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.model.responses.QuickCartData;
import com.dalterio.app.model.responses.QuickTicketResult;
import com.dalterio.app.utility.BluetoothUtil;
import com.dalterio.app.utility.BytesUtil;
import com.dalterio.app.utility.ESCUtil;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.AllActivity;
import com.dalterio.app.view.activities.QuickBuyHistoryActivity;
import com.dalterio.app.view.activities.QuickBuySummaryActivity;
import com.dalterio.app.view.activities.QuickTicketActivity;
import com.dalterio.app.view.activities.QuickTicketPrintActivity;
import com.dalterio.app.view.activities.QuickTicketPurchaseActivity;
import com.dalterio.app.view.adapters.QuickCartDataAdapter;
import com.dalterio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The POS jobs of issue 7, each run from its screen as a seller would, against the stand-in server and printers. */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {
    static final String RETAILER = "1002", SALES = "1004";

    /** The printer choice and the POS switch are static: later tests start on the built-in printer, not POS. */
    @After
    public void tearDown() {
        BluetoothUtil.isBlueToothPrinter = false;
        Utilities.IsPOS = false;
        afterTest();
    }

    @Test
    public void retailerPicksCampaignFromMoreTab() {
        signIn(seed(RETAILER));
        Intent quick = fromMore(R.id.ll_quick_ticket);
        assertEquals(QuickTicketActivity.class.getName(), quick.getComponent().getClassName());

        Intent buy = purchaseIntent(quick);
        assertEquals(QuickTicketPurchaseActivity.class.getName(), buy.getComponent().getClassName());
        QuickTicketPurchaseActivity screen = start(QuickTicketPurchaseActivity.class, buy);
        assertTrue(texts(layout(screen)).containsAll(List.of("Smart Watch", "AED 50.00", "1", "50.0")));
        View line = rebound(new QuickCartDataAdapter(screen, items(QuickCartData[].class, "[{}, {'is_donated':'Y','color':'','size':'M'}]"), screen), 0, 1);
        assertEquals("Size: M", text(line, R.id.tv_size));
        assertFalse(((CompoundButton) row(screen, R.id.recyclerView, 0).findViewById(R.id.donate_switch)).isChecked());
    }

    @Test
    public void sellsTicketsToLookedUpCustomer() {
        QuickTicketPurchaseActivity screen = purchaseScreen(RETAILER);
        type(screen, R.id.editTextMobile, "501000001");
        screen.findViewById(R.id.editTextUsername).requestFocus();
        waitFor(() -> text(screen, R.id.editTextUsername).equals("Amal"));
        assertEquals("Haddad", text(screen, R.id.editTextLastname));
        assertEquals("amal@mail.example", text(screen, R.id.editTextEmailId));
        click(row(screen, R.id.recyclerView, 0), R.id.tv_plus);
        click(row(screen, R.id.recyclerView, 0), R.id.donate_switch);
        assertEquals("AED 100.0", text(screen, R.id.totalAmount_val));

        Intent print = buy(screen);
        assertEquals("Amal Haddad", print.getStringExtra("name"));
        assertEquals("2", print.getStringExtra("qty"));
        assertEquals("100.0", print.getStringExtra("price"));
        assertEquals("Corner Mart", print.getStringExtra("userName"));
        QuickTicketResult result = print.getParcelableExtra("result");
        assertEquals(2, result.getCoupon_code().size());
        assertEquals("Y", result.getIs_donated());
        assertEquals("100.00", result.getTotal_price());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void printsTicketAfterSaleOnSunmiAndBluetoothThenFromHistory() throws Exception {
        QuickTicketPurchaseActivity screen = purchaseScreen(RETAILER);
        type(screen, R.id.editTextMobile, "509876543");
        screen.findViewById(R.id.editTextUsername).requestFocus();
        waitFor(() -> !screen.findViewById(R.id.pb).isShown());
        type(screen, R.id.editTextUsername, "Sara");
        type(screen, R.id.editTextLastname, "Khan");
        QuickTicketPrintActivity print = start(QuickTicketPrintActivity.class, buy(screen));
        QuickTicketResult result = print.getIntent().getParcelableExtra("result");
        String code = result.getCoupon_code().get(0);
        assertTrue(texts(layout(print)).containsAll(List.of("Ticket order #" + result.getTicket_order_id(), "Sold by: Corner Mart",
                "Sara Khan\n509876543", "1 x Smart Watch", "AED 50.00")));

        click(print, R.id.bt_print);
        byte[] sunmi = printed();
        assertTrue(ascii(sunmi).contains(code + "  Draw: "));
        assertTrue(ascii(sunmi).contains(ascii(BytesUtil.row("Qty 1", "AED 50.00"))));

        ByteArrayOutputStream bluetooth = bluetoothPrinter(print, "BT Printer");
        waitFor(() -> bluetooth.size() >= sunmi.length);
        assertArrayEquals(sunmi, bluetooth.toByteArray());

        QuickBuyHistoryActivity history = start(QuickBuyHistoryActivity.class);
        waitFor(() -> rows(history) > 0);
        View newest = row(history, R.id.recyclerView, 0);
        assertTrue(texts(newest).contains(code));
        click(newest, R.id.tv_download);
        ActivityController<QuickTicketPrintActivity> controller = Robolectric.buildActivity(QuickTicketPrintActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        BluetoothUtil.isBlueToothPrinter = false; // the printer went off
        click(controller.get(), R.id.bt_print_bluetooth);
        QuickTicketPrintActivity reprint = controller.recreate().get(); // turned with the printer list open: it closes
        assertNull(reprint.getSupportFragmentManager().findFragmentByTag("devices"));
        click(reprint, R.id.bt_print);
        String again = ascii(printed()).substring(sunmi.length);
        assertTrue(again.contains(code + "  Draw: ") && again.contains("Sara Khan\n509876543\n") && again.contains("AED 50.00\n"));
    }

    @Test
    public void historyListsSearchesResendsReprintsAndOpensSummary() {
        signIn(seed(SALES));
        Utilities.IsPOS = true;
        QuickBuyHistoryActivity history = start(QuickBuyHistoryActivity.class);
        waitFor(() -> rows(history) == 3);
        assertTrue(texts(row(history, R.id.recyclerView, 0)).containsAll(List.of("QT0901", "DR-152-4101\nDR-152-4102",
                "Omar Khalil\n502223344\nomar@mail.example", "AED 100.00", "2 x Smart Watch")));

        type(history, R.id.editText_SearchString, "50100");
        assertEquals(1, rows(history));
        View row = row(history, R.id.recyclerView, 0);
        assertTrue(texts(row).contains("QT0902"));
        click(row, R.id.tv_resend_sms);
        toast("SMS sent to +971 501000001.");
        assertTrue(StubServer.logLines().stream().anyMatch(l -> l.startsWith("SMS to +971 501000001: your DalteRio tickets DR-155-4201")));

        click(row, R.id.tv_download);
        Intent reprint = shadowOf(history).getNextStartedActivity();
        assertTrue(reprint.getBooleanExtra("isHistory", false));
        assertEquals("QT0902", reprint.<QuickTicketResult>getParcelableExtra("result").getTicket_order_id());
        click(history, R.id.tv_summary);
        assertEquals(QuickBuySummaryActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summaryShowsSalesPerProductForDateRange() {
        signIn(seed(SALES));
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        QuickBuySummaryActivity summary = start(QuickBuySummaryActivity.class);
        waitFor(() -> summary.findViewById(R.id.tv_no_data).isShown());
        assertEquals("", text(summary, R.id.tv_total));

        pickDate(summary, R.id.ll_from_date, LocalDate.now().minusDays(3));
        waitFor(() -> rows(summary) == 2);
        assertTrue(texts(layout(summary)).containsAll(List.of("Sports Cap", "AED 25.00 a ticket", "Tickets sold: 1", "AED 25.00",
                "Smart Watch", "AED 50.00 a ticket", "Tickets sold: 2", "AED 100.00", "Tickets sold: 3    Total: AED 125.00")));
        // The range now ends 2 days ago: only that day's sale is left.
        pickDate(summary, R.id.ll_to_date, LocalDate.now().minusDays(2));
        waitFor(() -> rows(summary) == 1);
        assertEquals("Tickets sold: 1    Total: AED 25.00", text(summary, R.id.tv_total));
    }

    @Test
    public void printerTestPageFromLauncherPrintsEveryButton() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo entry = app().getPackageManager().queryIntentActivities(launcher, 0).stream()
                .filter(r -> r.activityInfo.name.equals(AllActivity.class.getName())).findFirst().orElse(null);
        assertNotNull(entry);
        AllActivity all = start(AllActivity.class, launcher.setClassName(app(), entry.activityInfo.name));
        assertEquals("Printer test", all.getTitle().toString());

        byte[][] expected = {BytesUtil.getBaiduTestBytes(), BytesUtil.getMeituanBill(), BytesUtil.getErlmoData(), BytesUtil.getKoubeiData(),
                ESCUtil.printBitmap(BytesUtil.initBlackBlock(384)), ESCUtil.printBitmap(BytesUtil.initBlackBlock(800, 384))};
        int[] buttons = {R.id.multi_one, R.id.multi_two, R.id.multi_three, R.id.multi_four, R.id.multi_five, R.id.multi_six};
        for (int i = 0; i < buttons.length; i++) {
            int before = printed().length;
            click(all, buttons[i]);
            byte[] out = printed();
            assertArrayEquals("button " + (i + 1), expected[i], java.util.Arrays.copyOfRange(out, before, out.length));
        }
        int before = printed().length;
        clickText(all, "Print sample page");
        String page = ascii(printed()).substring(before);
        assertTrue(page.startsWith(ascii(BytesUtil.customData())));
        assertTrue(page.contains("\u001dv0\u0003") && page.contains("\u001b*!") && page.contains("Double size\n"));
        assertTrue(page.contains(" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~\n"));
    }

    // ---- shared by the POS tests ----

    /** QuickTicketActivity's "Print Ticket" on the Smart Watch campaign: the intent it starts. */
    static Intent purchaseIntent(Intent quickTicket) {
        QuickTicketActivity quick = start(QuickTicketActivity.class, quickTicket);
        waitFor(() -> rows(quick) > 0);
        RecyclerView list = quick.findViewById(R.id.recyclerView);
        layout(quick);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains("Buy Smart Watch")) click(row, R.id.tv_add_to_cart);
        }
        return shadowOf(quick).getNextStartedActivity();
    }

    /** The purchase screen for the Smart Watch, opened by the seller, with the seller's profile loaded. */
    static QuickTicketPurchaseActivity purchaseScreen(String seller) {
        signIn(seed(seller));
        QuickTicketPurchaseActivity screen = start(QuickTicketPurchaseActivity.class, purchaseIntent(null));
        waitFor(() -> !screen.findViewById(R.id.pb).isShown() && text(screen, R.id.editTextCountryCode).equals("971"));
        return screen;
    }

    /** Taps Buy Ticket and returns the print screen it opens. */
    static Intent buy(QuickTicketPurchaseActivity screen) {
        click(screen, R.id.bt_proceed);
        return started(QuickTicketPrintActivity.class);
    }

    /**
     * A paired Bluetooth printer picked from the print screen's device sheet; returns what the printer receives.
     * Robolectric gives every device one socket whose pipe holds 1 KB, so a thread keeps draining it.
     */
    static ByteArrayOutputStream bluetoothPrinter(QuickTicketPrintActivity print, String name) throws IOException {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName(name);
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
                // the socket closed
            }
        });
        drain.setDaemon(true);
        drain.start();

        click(print, R.id.bt_print_bluetooth);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> rows(sheet) == 1);
        clickText(sheet, name + "\n00:11:22:33:44:55");
        return received;
    }

    /** Everything the Sunmi stand-in printer has printed in this test. */
    static byte[] printed() throws IOException {
        File file = new File(app().getFilesDir(), "sunmi-printer.bin");
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    static String ascii(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The laid-out row at a position of a list. */
    static View row(Activity screen, int list, int position) {
        layout(screen);
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }
}
