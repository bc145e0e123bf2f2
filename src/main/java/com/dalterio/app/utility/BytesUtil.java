/*
 * Builds ESC/POS byte sequences by concatenation: text is encoded through text(), and style
 * commands come from ESCUtil. row and divider lay out 32-column lines, and bill assembles a full
 * receipt from a title, info lines, item rows, bold total rows and a centred footer. Every sample
 * print starts with ESCUtil.init() and resets to plain() after each styled part, so no style leaks
 * into the next print. initBlackBlock supplies solid bitmaps for the bitmap tests.
 */
package com.dalterio.app.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;

/**
 * Byte helpers for ESC/POS printing and the sample prints of the printer test screen. Text is
 * encoded in GB18030, the printers' default code page, which leaves ASCII as it is. Lines are laid
 * out for a 58 mm roll: 32 characters of the normal font.
 */
public class BytesUtil {

    /**
     * Column count that row and divider lay out against. It is counted in characters, not in
     * encoded bytes.
     */
    public static final int LINE_CHARS = 32;
    private static final Charset PRINTER_CHARSET = Charset.forName("GB18030");

    /**
     * Returns a new array on each call and leaves both inputs unchanged. Because a bill is built
     * by merging again and again, every step copies all the bytes gathered so far.
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static byte[] text(String text) {
        return text.getBytes(PRINTER_CHARSET);
    }

    /** One line with left at the start and right at the end, ended by a line feed. */
    public static byte[] row(String left, String right) {
        StringBuilder line = new StringBuilder(left);
        do {
            line.append(' ');
        } while (line.length() + right.length() < LINE_CHARS);
        return text(line.append(right).append('\n').toString());
    }

    /** Normal size, no bold, underline or reverse, left aligned. */
    public static byte[] plain() {
        byte[] cmd = byteMerger(ESCUtil.textSize(1, 1), ESCUtil.bold(false));
        cmd = byteMerger(cmd, ESCUtil.underline(false));
        cmd = byteMerger(cmd, ESCUtil.reverse(false));
        return byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_LEFT));
    }

    public static byte[] divider() {
        // A new char[32] holds only '\0', so the replace turns it into exactly LINE_CHARS dashes.
        return text(new String(new char[LINE_CHARS]).replace('\0', '-') + "\n");
    }

    /** A square black bitmap, w dots wide. */
    public static Bitmap initBlackBlock(int w) {
        return initBlackBlock(w, w);
    }

    /** A black bitmap h dots high and w dots wide. */
    public static Bitmap initBlackBlock(int h, int w) {
        // Bitmap.createBitmap takes width first, which is why w comes before h here while this
        // method's own parameters are (h, w).
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /** The heading of the full test print. */
    public static byte[] customData() {
        // init first clears any style left from an earlier print, then the heading is centred at
        // double width and height.
        byte[] cmd = byteMerger(ESCUtil.init(), ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = byteMerger(cmd, ESCUtil.textSize(2, 2));
        cmd = byteMerger(cmd, text("PRINTER TEST\n"));
        cmd = byteMerger(cmd, plain());
        // Centring is set again because plain() has just switched to left alignment.
        cmd = byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = byteMerger(cmd, text("Logo in every bitmap mode,\nthen text and characters\n"));
        cmd = byteMerger(cmd, plain());
        return byteMerger(cmd, divider());
    }

    /** Each text style and alignment once. */
    public static byte[] wordData() {
        // Each style is switched on for one line and then straight off again, so every sample line
        // shows a single effect. The three alignment lines come last, after the size is back to
        // normal.
        byte[] cmd = byteMerger(plain(), text("Normal text\n"));
        cmd = byteMerger(cmd, ESCUtil.bold(true));
        cmd = byteMerger(cmd, text("Bold text\n"));
        cmd = byteMerger(cmd, ESCUtil.bold(false));
        cmd = byteMerger(cmd, ESCUtil.underline(true));
        cmd = byteMerger(cmd, text("Underlined text\n"));
        cmd = byteMerger(cmd, ESCUtil.underline(false));
        cmd = byteMerger(cmd, ESCUtil.reverse(true));
        cmd = byteMerger(cmd, text(" Reverse text \n"));
        cmd = byteMerger(cmd, ESCUtil.reverse(false));
        cmd = byteMerger(cmd, ESCUtil.textSize(2, 1));
        cmd = byteMerger(cmd, text("Double width\n"));
        cmd = byteMerger(cmd, ESCUtil.textSize(1, 2));
        cmd = byteMerger(cmd, text("Double height\n"));
        cmd = byteMerger(cmd, ESCUtil.textSize(2, 2));
        cmd = byteMerger(cmd, text("Double size\n"));
        cmd = byteMerger(cmd, ESCUtil.textSize(1, 1));
        cmd = byteMerger(cmd, text("Left\n"));
        cmd = byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = byteMerger(cmd, text("Centre\n"));
        cmd = byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_RIGHT));
        cmd = byteMerger(cmd, text("Right\n"));
        return byteMerger(cmd, plain());
    }

    /** Sample delivery order. */
    public static byte[] getBaiduTestBytes() {
        // Sample data only; every sample print goes through bill, and only the title style differs
        // between them.
        return bill(ESCUtil.textSize(2, 2), "DELIVERY #1024",
                new String[]{"Ordered 12:40, deliver by 13:30", "Paid online"},
                new String[][]{{"Chicken wrap x2", "24.00"}, {"Lentil soup x1", "9.50"}, {"Lemon mint x2", "14.00"}},
                new String[][]{{"Delivery fee", "5.00"}, {"Total", "52.50"}},
                "Deliver to: Flat 4, 12 Garden Road\nCall on arrival");
    }

    /** Sample table bill. */
    public static byte[] getMeituanBill() {
        return bill(ESCUtil.bold(true), "TABLE 7 - DINNER BILL",
                new String[]{"Guests: 3", "Served by: Sam"},
                new String[][]{{"Grilled fish x1", "48.00"}, {"Rice x3", "12.00"}, {"Salad x2", "22.00"}, {"Water x3", "6.00"}},
                new String[][]{{"Subtotal", "88.00"}, {"Service 10%", "8.80"}, {"Total", "96.80"}},
                "Thank you, see you again");
    }

    /** Sample takeaway order. */
    public static byte[] getErlmoData() {
        return bill(ESCUtil.reverse(true), " TAKEAWAY #57 ",
                new String[]{"Pick-up at 19:15", "Note: no onions"},
                new String[][]{{"Veggie burger x1", "21.00"}, {"Fries x1", "8.00"}},
                new String[][]{{"Total", "29.00"}},
                "Please check your bag");
    }

    /** Sample shop receipt. */
    public static byte[] getKoubeiData() {
        return bill(ESCUtil.underline(true), "CORNER SHOP RECEIPT",
                new String[]{"Receipt 000318", "Till 2"},
                new String[][]{{"Milk 1L x2", "9.00"}, {"Bread x1", "4.50"}, {"Eggs 12 x1", "11.00"}},
                new String[][]{{"Total", "24.50"}, {"Cash", "30.00"}, {"Change", "5.50"}},
                "Keep this receipt for returns");
    }

    /**
     * Expects each items and totals entry to have at least two strings, label then amount. The
     * title is centred in titleStyle, and the info lines are plain and centred. Items are followed
     * by a divider, and the totals are bold rows. The footer is centred, and the whole bill ends
     * with a reset and a feed.
     */
    private static byte[] bill(byte[] titleStyle, String title, String[] info, String[][] items, String[][] totals, String footer) {
        byte[] cmd = byteMerger(ESCUtil.init(), ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = byteMerger(cmd, titleStyle);
        cmd = byteMerger(cmd, text(title + "\n"));
        // plain() clears titleStyle but keeps the centring set above. The info lines therefore
        // stay centred until row's content fills the full width.
        cmd = byteMerger(cmd, plain());
        for (String line : info) {
            cmd = byteMerger(cmd, text(line + "\n"));
        }
        cmd = byteMerger(cmd, divider());
        for (String[] item : items) {
            cmd = byteMerger(cmd, row(item[0], item[1]));
        }
        cmd = byteMerger(cmd, divider());
        cmd = byteMerger(cmd, ESCUtil.bold(true));
        for (String[] total : totals) {
            cmd = byteMerger(cmd, row(total[0], total[1]));
        }
        cmd = byteMerger(cmd, ESCUtil.bold(false));
        // Bold is switched off before the footer, and the alignment is set to centre again. The
        // rows themselves do not depend on alignment, because each one is already padded to the
        // full width.
        cmd = byteMerger(cmd, ESCUtil.align(ESCUtil.ALIGN_CENTER));
        cmd = byteMerger(cmd, text(footer + "\n"));
        cmd = byteMerger(cmd, plain());
        // ESC d 3 prints what is in the buffer and then feeds three lines.
        return byteMerger(cmd, ESCUtil.feedLines(3));
    }
}
