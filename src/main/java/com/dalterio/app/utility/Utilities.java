package com.dalterio.app.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalterio.app.network.ApiService;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.interfaces.ProductInterface;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import okio.Sink;

/**
 * App-wide helpers: the stored settings (one preferences file), request headers, input checks,
 * text helpers and the share and invoice actions.
 */
public class Utilities {

    /**
     * Prefix of every image path the server sends. Set by the system property "dalterio.image.url";
     * it must end in "/".
     */
    public static String ImageBaseUrl = System.getProperty("dalterio.image.url", "https://shop.example/uploads/");

    /**
     * True on a POS (Sunmi) device: login then sends the device id and the banner video plays
     * without the caching proxy. Set by the system property "dalterio.pos" (default off).
     */
    public static boolean IsPOS = Boolean.getBoolean("dalterio.pos");

    private static final String PREFS = "dealz_prefs";
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never stored, so callers can compare the value and put it in request
     * maps, which reject null.
     */
    public static String getStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A new map on every call: some callers add a "token" header to it.
     */
    public static HashMap<String, String> getHeaderMap() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static String getWhatsAppValue(Context context) {
        return getStringValue(context, "WhatsAppNo");
    }

    /**
     * Clears the stored login, opens the login screen on a cleared task and closes this screen.
     */
    public static void logout(Activity activity) {
        setBoolValue(activity, "dealz_is_logged_in", false);
        setStringValue(activity, "dealz_is_user_id", "");
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }

    /**
     * Shows the message in a dialog with an OK button; a null message shows an empty dialog.
     */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Returns true when the number is NOT valid: valid numbers are 7 to 15 digits.
     */
    public static boolean validateMobileNo(String mobile) {
        return !mobile.matches("[0-9]{7,15}");
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String checkInitialZeros(String mobile) {
        return mobile.replaceFirst("^0+", "");
    }

    /**
     * The label shown for a users_type: the server's "Users" reads "User", the other types are
     * shown as they are.
     */
    public static String checkText(String usersType) {
        return usersType.equalsIgnoreCase("Users") ? "User" : usersType;
    }

    /**
     * The users_type for a label from checkText.
     */
    public static String checkTextInvert(String label) {
        return label.equalsIgnoreCase("User") ? "Users" : label;
    }

    /**
     * Upper-cases the first letter only, e.g. "recharge" to "Recharge".
     */
    public static String capitalizeFirst(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    /**
     * Undoes the server's backslash escaping ("\'" to "'", "\\" to "\"). Null gives "", since the
     * result may go to Html.fromHtml.
     */
    public static String stripSlashes(String text) {
        return text == null ? "" : text.replaceAll("(?s)\\\\(.?)", "$1");
    }

    /**
     * The first http(s) link in a collection point name, or "" when there is none.
     */
    public static String getMapLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = LINK.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * The collection point name with its links removed.
     */
    public static String textWithoutLink(String text) {
        return text == null ? null : LINK.matcher(text).replaceAll("").trim();
    }

    /**
     * A number cut (not rounded) to two decimals, "12.349" to "12.34"; other text is returned
     * unchanged.
     */
    public static String getFormattedString(String number) {
        try {
            return new DecimalFormat("0.00").format(BigDecimal.valueOf(Double.parseDouble(number)).setScale(2, RoundingMode.FLOOR).doubleValue());
        } catch (Exception e) {
            return number;
        }
    }

    public static void deleteCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    public static void shareLink(Context context, String title, String link) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        context.startActivity(Intent.createChooser(send, "Share Via"));
    }

    /**
     * Builds the long Firebase dynamic link of a product: its deep link is the product's share
     * URL carrying pid (product) and, when a user is signed in, uid (the sharing user), which
     * HomeActivity reads back when the app is opened with it. The screen then shortens and shares
     * it through its own shareProductLink / shortenLongLink.
     */
    public static void createDynamicLink(Activity activity, String appName, String title, String shareUrl,
                                         String titleSlug, String productId) {
        Uri.Builder link = Uri.parse(shareUrl).buildUpon().appendQueryParameter("pid", productId);
        String userId = getStringValue(activity, "dealz_is_user_id");
        if (!userId.isEmpty()) link.appendQueryParameter("uid", userId);
        String deepLink = link.build().toString();
        String longLink = new Uri.Builder()
                .scheme("https")
                .authority(appName.toLowerCase(Locale.ROOT) + ".page.link")
                .path("/")
                .appendQueryParameter("link", deepLink)
                .appendQueryParameter("apn", activity.getPackageName())
                .appendQueryParameter("st", title)
                .build().toString();
        if (activity instanceof ProductInterface) {
            ((ProductInterface) activity).shareProductLink(title, longLink);
        } else if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).shortenLongLink(title, longLink);
        } else if (activity instanceof ProductDetailActivity) {
            ((ProductDetailActivity) activity).shortenLongLink(title, longLink);
        } else if (activity instanceof ProductColorSelectionActivity) {
            ((ProductColorSelectionActivity) activity).shortenLongLink(title, longLink);
        } else {
            shareLink(activity, title, longLink);
        }
    }

    /**
     * Downloads the invoice of the order from "<api base>invoice?order_id=<id>" into the app's
     * external files (DCIM, where the FileProvider shares from) on a background thread, then opens
     * it on the main thread.
     */
    public static void downloadPdf(Context context, String orderId) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Invoice_" + orderId + ".pdf");
        Request request = new Request.Builder()
                .url(ApiService.baseUrl() + "invoice?order_id=" + Uri.encode(orderId))
                .build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = false;
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    try (Sink sink = Okio.sink(file)) {
                        response.body().source().readAll(sink);
                    }
                    saved = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            boolean done = saved;
            mainThread.post(() -> {
                if (!done) {
                    Toast.makeText(context, "Invoice could not be downloaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "Invoice saved", Toast.LENGTH_SHORT).show();
                Intent view = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "application/pdf")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(view, "Open invoice"));
            });
        }).start();
    }
}
