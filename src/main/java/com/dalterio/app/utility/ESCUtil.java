package com.dalterio.app.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * ESC/POS commands: printer setup, text style, and bitmaps. A bitmap pixel prints (black) when it
 * is mostly opaque and darker than mid grey.
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /** ESC @: clears the buffer and resets every setting. */
    public static byte[] init() {
        return new byte[]{ESC, 0x40};
    }

    /** ESC a n: ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT. */
    public static byte[] align(int align) {
        return new byte[]{ESC, 0x61, (byte) align};
    }

    /** ESC E n: emphasized (bold) on or off. */
    public static byte[] bold(boolean on) {
        return new byte[]{ESC, 0x45, (byte) (on ? 1 : 0)};
    }

    /** ESC - n: single underline on or off. */
    public static byte[] underline(boolean on) {
        return new byte[]{ESC, 0x2D, (byte) (on ? 1 : 0)};
    }

    /** GS B n: white on black on or off. */
    public static byte[] reverse(boolean on) {
        return new byte[]{GS, 0x42, (byte) (on ? 1 : 0)};
    }

    /** GS ! n: character width and height, each 1 to 8 times. */
    public static byte[] textSize(int width, int height) {
        return new byte[]{GS, 0x21, (byte) (((width - 1) << 4) | (height - 1))};
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public static byte[] feedLines(int lines) {
        return new byte[]{ESC, 0x64, (byte) lines};
    }

    public static byte[] printBitmap(Bitmap bitmap) {
        return printBitmap(bitmap, 0);
    }

    /**
     * GS v 0 m: the bitmap as one raster image. mode 0 normal, 1 double width, 2 double height,
     * 3 both. Rows top to bottom, 8 pixels a byte, leftmost pixel in the high bit.
     */
    public static byte[] printBitmap(Bitmap bitmap, int mode) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        byte[] cmd = new byte[8 + widthBytes * height];
        cmd[0] = GS;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) mode;
        cmd[4] = (byte) (widthBytes % 256);
        cmd[5] = (byte) (widthBytes / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (isBlack(row[x])) {
                    cmd[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return cmd;
    }

    /**
     * ESC * m: the bitmap as bands of bit-image columns, each band ended by a line feed. mode 0
     * and 1 are 8-dot bands (single and double density), 32 and 33 are 24-dot bands. A column is
     * 1 or 3 bytes, top pixel in the high bit. Line spacing is set to the band height so the
     * bands join, and put back to the default after.
     */
    public static byte[] selectBitmap(Bitmap bitmap, int mode) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bandBytes = mode >= 32 ? 3 : 1;
        int bandDots = bandBytes * 8;
        int bands = (height + bandDots - 1) / bandDots;
        int bandLength = 5 + width * bandBytes + 1;
        byte[] cmd = new byte[3 + bands * bandLength + 2];
        cmd[0] = ESC;
        cmd[1] = 0x33;
        cmd[2] = (byte) bandDots;
        int[] column = new int[height];
        for (int x = 0; x < width; x++) {
            bitmap.getPixels(column, 0, 1, x, 0, 1, height);
            for (int y = 0; y < height; y++) {
                if (isBlack(column[y])) {
                    int band = y / bandDots;
                    int bit = y % bandDots;
                    cmd[3 + band * bandLength + 5 + x * bandBytes + bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
            }
        }
        for (int band = 0; band < bands; band++) {
            int p = 3 + band * bandLength;
            cmd[p] = ESC;
            cmd[p + 1] = 0x2A;
            cmd[p + 2] = (byte) mode;
            cmd[p + 3] = (byte) (width % 256);
            cmd[p + 4] = (byte) (width / 256);
            cmd[p + bandLength - 1] = LF;
        }
        cmd[cmd.length - 2] = ESC;
        cmd[cmd.length - 1] = 0x32;
        return cmd;
    }

    private static boolean isBlack(int pixel) {
        if (Color.alpha(pixel) < 128) return false;
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }
}
