package com.dalterio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Shared by the screen tests and the start command: the stand-in server and its users, signing in, starting and
 * driving screens, waiting, and reading a screen.
 */
public final class TestSupport {
    static final String WATCH = "100000000000152", HOODIE = "100000000000153", MUG = "100000000000154", CAP = "100000000000155";

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app's base URLs at it. */
    public static String server() {
        return StubServer.start();
    }

    /** Runs on the server's state under its lock. */
    static <T> T sync(Function<Store, T> action) {
        Store s = StubServer.store();
        synchronized (s) {
            return action.apply(s);
        }
    }

    static Store.User seed(String usersId) {
        return sync(s -> s.user(usersId));
    }

    /** A new user of type Users on the server (own cart, wishlist, balance), arranged by the caller, so a test may change it freely. */
    static Store.User newUser(String name, BiConsumer<Store, Store.User> arrange) {
        return sync(s -> {
            Store.User u = new Store.User();
            u.users_id = s.newId();
            u.users_name = name;
            u.last_name = "User" + u.users_id;
            u.users_email = name.toLowerCase() + u.users_id + "@mail.example";
            u.country_code = "971";
            u.users_mobile = "55000" + u.users_id;
            u.password = "Pass@" + u.users_id;
            s.users.add(u);
            arrange.accept(s, u);
            return u;
        });
    }

    static Store.User newUser(String name) {
        return newUser(name, (s, u) -> { });
    }

    static String points(Store.User u) {
        return sync(s -> u.points);
    }

    /** Stores the session as LoginActivity does after a login. */
    static Store.User signIn(Store.User u) {
        Utilities.setBoolValue(app(), "dealz_is_logged_in", true);
        String[][] prefs = {{"dealz_is_user_id", u.users_id}, {"dealz_is_user_token", u.token}, {"dealz_user_type", u.users_type},
                {"dealz_is_user_name", u.users_name}, {"dealz_is_last_name", u.last_name}, {"dealz_is_email", u.users_email},
                {"dealz_is_mobile", u.users_mobile}};
        for (String[] kv : prefs) Utilities.setStringValue(app(), kv[0], kv[1]);
        return u;
    }

    /** Calls the stand-in server from outside the app, as another screen would (form may be null); the body as text. */
    static String http(String method, String pathAndQuery, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.replace("@", "%40").getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return Utilities.getStringValue(app(), key);
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        server();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher screen once its campaigns are listed. */
    static HomeActivity home() {
        server();
        return home(Robolectric.buildActivity(HomeActivity.class).setup());
    }

    static HomeActivity home(ActivityController<HomeActivity> controller) {
        HomeActivity a = controller.get();
        RecyclerView explore = a.findViewById(R.id.recyclerView_explore);
        waitFor(() -> explore.getAdapter() != null && explore.getChildCount() > 0);
        return a;
    }

    static void tab(HomeActivity a, int position) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(position).view.performClick();
    }

    /** Opens a shown row of the home screen's More tab; the screen it starts. */
    static Intent fromMore(int row) {
        HomeActivity a = home();
        tab(a, 3);
        waitFor(() -> a.findViewById(row) != null && a.findViewById(row).isShown());
        click(a, row);
        return started();
    }

    /** Focuses the field and types the text. */
    static void type(Activity a, int id, String text) {
        TextView view = a.findViewById(id);
        view.requestFocus();
        view.setText(text);
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (!v.performClick() && !(v instanceof CompoundButton)) throw new AssertionError("nothing happens on a click of " + v);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error a TextInputLayout shows, or null. */
    static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /**
     * Clicks a snackbar's "OK" and waits for the bar to go: a bar shown meanwhile would wait behind it, held only
     * weakly by the bar manager, and a GC would lose it.
     */
    static void clickBarOk(View root) {
        clickText(root, "OK");
        waitFor(() -> find(layout(root), "OK") == null);
    }

    /** Waits for a view showing this text under the laid-out root (see find), clicks it or its clickable parent, and lays out again. */
    static void clickText(View root, String text) {
        View[] found = new View[1];
        try {
            waitFor(() -> (found[0] = find(layout(root), text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        View v = found[0];
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        waitFor(() -> true);
        layout(root);
    }

    /** The first shown TextView under the view with exactly this text, or else the first whose text starts with it. */
    static View find(View view, String text) {
        View exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(text) : t.startsWith(text)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View layout(Activity a) {
        return layout(a.getWindow().getDecorView());
    }

    /** Lays the view out 480 wide and as tall as it needs up to 6000, so lists make all their rows. */
    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    /** The number of items in the list R.id.recyclerView under the view (0 without an adapter). */
    static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static int rows(Activity a) {
        return rows(a.getWindow().getDecorView());
    }

    /** List items as the app reads them from the server's JSON (single quotes will do), for an adapter a test makes. */
    static <T> ArrayList<T> items(Class<T[]> type, String json) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    /** A new row of the adapter bound to item first and then, as a list reuses its rows, to item then; the row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View rebound(RecyclerView.Adapter adapter, int first, int then) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme)), 0);
        adapter.onBindViewHolder(row, first);
        adapter.onBindViewHolder(row, then);
        return row.itemView;
    }

    /** Waits for the app to start an activity; its intent. */
    static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent started(Class<?> type) {
        Intent i = started();
        if (!type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()))
            throw new AssertionError("started " + i + ", not " + type.getSimpleName());
        return i;
    }

    /** The text of the latest toast. */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast with this text among those shown since the last wait, then forgets them. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Waits for a shown dialog with this text (the server's message in showAlert, or a screen's own), then closes it. */
    static void dialog(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Opens the date picker behind this view and picks the day, as a user taps OK. */
    static void pickDate(Activity a, int id, LocalDate day) {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action with the server unreachable for the requests it starts, as with no connection. */
    static void offline(Runnable action) {
        System.setProperty("dalterio.api.url", "http://127.0.0.1:1/api/");
        try {
            action.run();
        } finally {
            System.setProperty("dalterio.api.url", server());
        }
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no request of the app is in flight and every answer is delivered, including those of the
     * requests that answers start (a screen may fetch twice as it opens).
     */
    static void settled() {
        try {
            Field client = ApiService.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(ApiService.getInstance())).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Run after every test: settles the app's requests, then stops Glide's image loads and delivers what they
     * posted, so that no late answer lands in the next test's setup. A snackbar still shown stays the bar manager's
     * current one; the next test's first bar would wait behind it, held only weakly, and a GC would lose it. So the
     * manager, which outlives the test's app, starts anew.
     */
    static void afterTest() {
        settled();
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field bars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            bars.setAccessible(true);
            bars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of every shown TextView (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Lays the window out at 480x800 and writes what it draws as a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
