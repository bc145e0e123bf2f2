package com.dalterio.app;

import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import com.dalterio.stub.Store;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** For the wallet and retailer-tool tests: users of a type and balance, reading lists and dialogs, exports and the coin sound. */
final class WalletSupport {
    private WalletSupport() {
    }

    /** A new user of this type and balance in the stand-in server (so tests share no balances). */
    static Store.User user(String type, String points) {
        return newUser("Tess", (s, u) -> {
            u.users_type = type;
            u.points = points;
            u.store_name = "Shop " + u.users_id;
        });
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** The texts of the screen's list once it is laid out. */
    static List<String> listed(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(list(a));
    }

    /** The shown row of the screen's list whose texts include this text. */
    static View row(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** The message of the dialog shown last, once one with text is up. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Presses the positive button of the dialog shown last ("Yes", "OK"). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
