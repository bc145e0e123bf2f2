/*
 * Checks the exact ESC/POS bytes that ESCUtil and BytesUtil build, then the purchase screen's
 * rules on quantity, total, retried sales and customer fields. The byte tests call the builders
 * directly and compare the result with arrays written through bytes(), so a changed command byte
 * or line width fails here. The screen tests open QuickTicketPurchaseActivity through
 * PosJobsTest.purchaseScreen for sellers 1003 and 1005. They tap rows found with PosJobsTest.row,
 * then read totals, toasts, field errors and the StubServer log. The one test that changes a
 * seller's points restores them in a finally block.
 */
package com.dalterio.app;

import static com.dalterio.app.PosJobsTest.buy;
import static com.dalterio.app.PosJobsTest.purchaseScreen;
import static com.dalterio.app.PosJobsTest.row;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalterio.app.utility.BytesUtil;
import com.dalterio.app.utility.ESCUtil;
import com.dalterio.app.view.activities.QuickTicketPurchaseActivity;
import com.dalterio.stub.StubServer;
import com.dalterio.stub.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The rules the POS jobs rest on: the ESC/POS bytes, the totals, the customer checks and the price of a retried sale. */
@RunWith(RobolectricTestRunner.class)
public class PosRulesTest {
    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void escPosTextCommands() {
        assertArrayEquals(bytes(0x1B, 0x40), ESCUtil.init());
        assertArrayEquals(bytes(0x1B, 0x61, 1), ESCUtil.align(ESCUtil.ALIGN_CENTER));
        assertArrayEquals(bytes(0x1B, 0x45, 1), ESCUtil.bold(true));
        assertArrayEquals(bytes(0x1D, 0x42, 1), ESCUtil.reverse(true));
        // textSize puts width minus one in the high nibble and height minus one in the low nibble:
        // (2, 1) gives 0x10 and (2, 2) gives 0x11.
        assertArrayEquals(bytes(0x1D, 0x21, 0x10), ESCUtil.textSize(2, 1));
        assertArrayEquals(bytes(0x1D, 0x21, 0x11), ESCUtil.textSize(2, 2));
        assertArrayEquals(bytes(0x1B, 0x64, 4), ESCUtil.feedLines(4));
        // plain() resets every style in turn: normal size, bold off, underline off (ESC - 0),
        // reverse off and left alignment.
        assertArrayEquals(bytes(0x1D, 0x21, 0, 0x1B, 0x45, 0, 0x1B, 0x2D, 0, 0x1D, 0x42, 0, 0x1B, 0x61, 0), BytesUtil.plain());
        // A row fills the 32 characters of a 58 mm line; parts too long for it keep one space between them.
        assertEquals("Qty 2" + " ".repeat(18) + "AED 100.0\n", new String(BytesUtil.row("Qty 2", "AED 100.0"), StandardCharsets.US_ASCII));
        // The title takes 30 columns and the amount 5, which makes 36 with the one space. That is
        // past the 32 of the line, so no padding is added.
        assertEquals("Thirty characters of a title.. AED 5\n", new String(BytesUtil.row("Thirty characters of a title..", "AED 5"), StandardCharsets.US_ASCII));
        assertEquals("-".repeat(32) + "\n", new String(BytesUtil.divider(), StandardCharsets.US_ASCII));
    }

    @Test
    public void escPosBitmapsInEachMode() {
        // A 10 by 2 bitmap needs two bytes a row, because 10 bits round up to 16. It also fits in
        // one band of either column mode, so each expected array is short.
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.BLACK);
        bitmap.setPixel(1, 1, Color.rgb(127, 127, 127)); // darker than mid grey: prints
        bitmap.setPixel(2, 1, Color.rgb(128, 128, 128)); // mid grey: blank
        bitmap.setPixel(3, 1, Color.argb(100, 0, 0, 0)); // mostly transparent: blank
        bitmap.setPixel(8, 1, Color.BLACK);
        // The header is GS v 0, mode 3, 2 bytes wide and 2 rows high. Row 0 sets pixels 0 and 9,
        // which gives 0x80 and then 0x40 in the second byte. Row 1 sets pixels 1 and 8, which
        // gives 0x40 and then 0x80.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 3, 2, 0, 2, 0, 0x80, 0x40, 0x40, 0x80), ESCUtil.printBitmap(bitmap, 3));
        // Mode 0 uses 8-dot columns of one byte each. The array is ESC 3 8 for the line spacing,
        // then ESC * 0 with 10 columns, then LF, then ESC 2 to restore the default spacing. Column
        // 0 has its top dot set (0x80) and column 1 its second dot (0x40).
        assertArrayEquals(bytes(0x1B, 0x33, 8, 0x1B, 0x2A, 0, 10, 0, 0x80, 0x40, 0, 0, 0, 0, 0, 0, 0x40, 0x80, 0x0A, 0x1B, 0x32),
                ESCUtil.selectBitmap(bitmap, 0));
        byte[] dots24 = ESCUtil.selectBitmap(bitmap, 33);
        // Mode 33 uses three bytes a column. The 41 bytes are 3 for ESC 3 24, 5 for the ESC *
        // header, 30 for ten columns, 1 for LF and 2 for ESC 2.
        assertEquals(3 + 5 + 30 + 1 + 2, dots24.length);
        assertArrayEquals(bytes(0x1B, 0x33, 24, 0x1B, 0x2A, 33, 10, 0, 0x80, 0, 0, 0x40, 0, 0), Arrays.copyOf(dots24, 14));
        // The last nine bytes are columns 8 and 9, each followed by two empty bytes for the dots
        // below row 1, and then LF and ESC 2.
        assertArrayEquals(bytes(0x40, 0, 0, 0x80, 0, 0, 0x0A, 0x1B, 0x32), Arrays.copyOfRange(dots24, dots24.length - 9, dots24.length));
    }

    @Test
    public void escPosBlackBlocks() {
        // initBlackBlock takes height, then width. A 1 by 12 block gives 2 bytes a row, and the
        // second byte has only its top 4 bits set.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0, 2, 0, 1, 0, 0xFF, 0xF0), ESCUtil.printBitmap(BytesUtil.initBlackBlock(1, 12)));
        byte[] square = ESCUtil.printBitmap(BytesUtil.initBlackBlock(384));
        // A width of 384 dots is 48 bytes. The height of 384 is 0x0180, sent low byte first as
        // 0x80, 1.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0, 48, 0, 0x80, 1), Arrays.copyOf(square, 8));
        assertEquals(8 + 48 * 384, square.length);
        for (int i = 8; i < square.length; i++) assertEquals((byte) 0xFF, square[i]);
        byte[] tall = ESCUtil.printBitmap(BytesUtil.initBlackBlock(800, 384));
        // A height of 800 is 0x0320, so yL is 0x20 and yH is 3. Each row is still 48 bytes, which
        // makes 38,400 data bytes.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0, 48, 0, 0x20, 3), Arrays.copyOf(tall, 8));
        assertEquals(8 + 48 * 800, tall.length);
    }

    @Test
    public void purchaseTotalFollowsQuantityNeverBelowOne() {
        QuickTicketPurchaseActivity screen = purchaseScreen("1003");
        // At AED 50 a ticket, two taps on plus raise the quantity from 1 to 3, so the total reads
        // AED 150.0.
        click(row(screen, R.id.recyclerView, 0), R.id.tv_plus);
        click(row(screen, R.id.recyclerView, 0), R.id.tv_plus);
        assertEquals("AED 150.0", text(screen, R.id.totalAmount_val));
        // Three taps on minus go from 3 to 2 to 1. The third tap is refused with a toast, which
        // leaves the quantity at 1 and the total at AED 50.0.
        for (int i = 0; i < 3; i++) click(row(screen, R.id.recyclerView, 0), R.id.tv_minus);
        assertEquals("Quantity can not be less than 1", toast());
        assertEquals("AED 50.0", text(screen, R.id.totalAmount_val));
        assertTrue(texts(row(screen, R.id.recyclerView, 0)).contains("1"));
    }

    @Test
    public void retryAfterRefusedSaleChargesQtyTimesUnitPrice() {
        Store.User seller = seed("1005");
        // The seller's points are saved here so that the finally block can restore them for later
        // tests that seed seller 1005.
        String points = seller.points;
        // The balance is set to exactly 100.00. Three tickets at 50 (150.00) are then refused, and
        // two tickets (100.00) leave 0.00.
        sync(s -> seller.points = "100.00");
        try {
            QuickTicketPurchaseActivity screen = purchaseScreen("1005");
            type(screen, R.id.editTextUsername, "Tom");
            type(screen, R.id.editTextLastname, "Lee");
            type(screen, R.id.editTextMobile, "507770001");
            click(row(screen, R.id.recyclerView, 0), R.id.tv_plus);
            click(row(screen, R.id.recyclerView, 0), R.id.tv_plus);
            click(screen, R.id.bt_proceed);
            toast("Not enough Arabian Points: 100.00 available, 150.00 needed.");

            // After the refusal, one tap on minus brings the quantity to 2. The retried sale must
            // charge 2 x 50 = 100.0, so the balance falls from 100.00 to 0.00.
            click(row(screen, R.id.recyclerView, 0), R.id.tv_minus);
            assertEquals("AED 100.0", text(screen, R.id.totalAmount_val));
            assertEquals("100.0", buy(screen).getStringExtra("price"));
            assertEquals("0.00", seller.points);
        } finally {
            sync(s -> seller.points = points);
        }
    }

    @Test
    public void customerFieldChecksAndLookUp() {
        QuickTicketPurchaseActivity screen = purchaseScreen("1003");
        click(screen, R.id.bt_proceed);
        assertEquals("Please enter first name", error(screen, R.id.textFieldUsername));
        assertEquals("Please enter last name", error(screen, R.id.textFieldLastname));
        assertEquals("Please enter mobile no", error(screen, R.id.textFieldMobile));

        // The email field appears only once its box is ticked, and from then on its address is
        // checked.
        click(screen, R.id.emailCB);
        assertTrue(screen.findViewById(R.id.textFieldEmailId).isShown());
        type(screen, R.id.editTextEmailId, "omar@mail");
        type(screen, R.id.editTextMobile, "12");
        click(screen, R.id.bt_proceed);
        assertEquals("Email id is not valid!", error(screen, R.id.textFieldEmailId));
        assertEquals("Mobile no is not valid!", error(screen, R.id.textFieldMobile));
        // The field checks stop the sale before any request, so the log holds no quick-ticket POST
        // for seller 1003.
        assertFalse(StubServer.logLines().stream().anyMatch(l -> l.startsWith("POST /api/QuickTicket?users_id=1003")));

        // A walk-in customer of an earlier sale is found by mobile; an unknown number clears the fields.
        type(screen, R.id.editTextMobile, "502223344");
        screen.findViewById(R.id.editTextLastname).requestFocus();
        waitFor(() -> text(screen, R.id.editTextUsername).equals("Omar"));
        assertEquals("Khalil", text(screen, R.id.editTextLastname));
        assertEquals("omar@mail.example", text(screen, R.id.editTextEmailId));
        // Filling the email from the found customer also clears the error left by the invalid
        // address above.
        assertNull(error(screen, R.id.textFieldEmailId));
        type(screen, R.id.editTextMobile, "509990000");
        screen.findViewById(R.id.editTextLastname).requestFocus();
        // For an unknown number, the wait also requires the progress bar to be gone. That way the
        // empty first name is the look-up's result, not a field still waiting for the reply.
        waitFor(() -> text(screen, R.id.editTextUsername).isEmpty() && !screen.findViewById(R.id.pb).isShown());
        assertNull(error(screen, R.id.textFieldUsername));
    }

    /**
     * Casts each int to a byte so that expected arrays can be written in unsigned hex; for
     * example, 0xFF becomes -1.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
