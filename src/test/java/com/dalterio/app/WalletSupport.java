package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** For the wallet and retailer-tool tests: fresh users, arranging through the stand-in server's API, and driving screens. */
final class WalletSupport {
    private WalletSupport() {
    }

    /** A new user of this type and balance in the stand-in server (so tests share no balances). */
    static Store.User user(String type, String points) {
        Store s = StubServer.store();
        synchronized (s) {
            Store.User u = new Store.User();
            u.users_id = s.newId();
            u.users_type = type;
            u.users_name = "Tess";
            u.last_name = "T" + u.users_id;
            u.users_email = "t" + u.users_id + "@mail.example";
            u.country_code = "971";
            u.users_mobile = "5800" + u.users_id;
            u.password = "Test@123";
            u.points = points;
            u.store_name = "Shop " + u.users_id;
            s.users.add(u);
            return u;
        }
    }

    static String points(Store.User u) {
        synchronized (StubServer.store()) {
            return u.points;
        }
    }

    /** Calls the stand-in server as another screen would have, to arrange what a test starts from. */
    static String api(String method, String pathAndQuery, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.replace("@", "%40").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores what LoginActivity stores for this user. */
    static void signIn(Store.User u) {
        Context c = RuntimeEnvironment.getApplication();
        Utilities.setBoolValue(c, "dealz_is_logged_in", true);
        String[][] prefs = {{"dealz_is_user_id", u.users_id}, {"dealz_is_user_token", u.token}, {"dealz_user_type", u.users_type},
                {"dealz_is_user_name", u.users_name}, {"dealz_is_last_name", u.last_name}, {"dealz_is_email", u.users_email},
                {"dealz_is_mobile", u.users_mobile}};
        for (String[] kv : prefs) Utilities.setStringValue(c, kv[0], kv[1]);
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        TestSupport.server();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static int rows(Activity a) {
        RecyclerView.Adapter<?> adapter = list(a).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The texts of the screen's list once it is laid out. */
    static List<String> listed(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.texts(list(a));
    }

    /** The shown row of the screen's list whose texts include this text. */
    static View row(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ": " + TestSupport.texts(list));
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String text) {
        waitFor(() -> toast().equals(text));
    }

    /** The message of the dialog shown last, once one with text is up. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void waitDialog(String text) {
        waitFor(() -> dialogText().equals(text));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Presses the positive button of the dialog shown last ("Yes", "OK"). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the date picker behind this view and picks the day. */
    static void pickDate(Activity a, int id, LocalDate day) {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the screen's export. FileProvider keeps the roots it first saw in a static cache, which outlives each test's
     * own files folder under Robolectric, so the cache is emptied first.
     */
    static void export(Activity a) throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        click(a, R.id.export_icon);
    }

    /** Registers the coin sound's media, so MediaPlayer.create gives a player; the holder gets the player. */
    static MediaPlayer[] coinSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalterio.app/" + R.raw.coin_bling),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        MediaPlayer[] coin = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> coin[0] = player);
        return coin;
    }

    /** The PDF the screen handed to the share chooser, as text (the plain PDF keeps its text readable). */
    static String sharedPdf(Activity a) throws IOException {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no share chooser: " + chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_DCIM), uri.getLastPathSegment());
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) throw new AssertionError("not a PDF: " + file);
        return pdf;
    }
}
