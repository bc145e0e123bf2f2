package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For the checkout, address, order and voucher tests: a fresh logged-in shopper, a cart on the server, finding and tapping rows. */
final class CheckoutSupport {
    static final String WATCH = "100000000000152";

    private CheckoutSupport() {
    }

    /** A new user with these points on the stand-in server, logged in on the device as LoginActivity does it. */
    static Store.User shopper(String points) {
        Store s = StubServer.store();
        Store.User u = new Store.User();
        synchronized (s) {
            u.users_id = s.newId();
            u.users_name = "Test";
            u.last_name = "Shopper";
            u.users_email = "shopper" + u.users_id + "@mail.example";
            u.country_code = "971";
            u.users_mobile = "55" + u.users_id + "00";
            u.points = points;
            s.users.add(u);
        }
        Context context = RuntimeEnvironment.getApplication();
        Utilities.setBoolValue(context, "dealz_is_logged_in", true);
        Utilities.setStringValue(context, "dealz_is_user_id", u.users_id);
        Utilities.setStringValue(context, "dealz_is_user_token", u.token);
        Utilities.setStringValue(context, "dealz_user_type", u.users_type);
        return u;
    }

    /** Puts a line in the user's cart on the server, as addToCart keeps it. */
    static void cart(Store.User u, String productId, int qty, String donated) {
        Store s = StubServer.store();
        synchronized (s) {
            Store.CartLine line = new Store.CartLine();
            line.rowid = s.newId();
            line.products_id = productId;
            line.qty = qty;
            line.is_donated = donated;
            s.cart(u.users_id).add(line);
        }
    }

    /** Sold count of the watch, so a test that buys can put its stock back for the others. */
    static int sold(Integer reset) {
        Store s = StubServer.store();
        synchronized (s) {
            if (reset != null) s.product(WATCH).sold = reset;
            return s.product(WATCH).sold;
        }
    }

    static String points(Store.User u) {
        synchronized (StubServer.store()) {
            return u.points;
        }
    }

    static int cartSize(Store.User u) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.cart(u.users_id).size();
        }
    }

    /** A request to the stand-in server from outside the app (form may be null); the body as text. */
    static String http(String method, String pathAndQuery, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Pays the user's cart (one line of the watch) with points at pickup point 1, as PaymentActivity sends it. */
    static String buyWithPoints(Store.User u, int qty) throws IOException {
        cart(u, WATCH, qty, "N");
        String total = String.format("%.2f", 50.0 * qty);
        return http("POST", "purchageByArabianPoint?users_id=" + u.users_id,
                "total=" + total + "&subtotal=0&vat=0&is_donate=N&type=cart&collection_point_id=1");
    }

    /** Starts HomeActivity, switches to the More tab, taps a row there and returns the screen it opens. */
    static Intent fromMore(int rowId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(3).select();
        waitFor(() -> home.findViewById(rowId) != null);
        home.findViewById(rowId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lays the view out (so lists make their rows) and taps the row that shows a text starting with this. */
    static void tap(View root, String text) {
        layout(root);
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + TestSupport.texts(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(root);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that shows a text starting with this. */
    static View row(RecyclerView rows, String text) {
        layout(rows.getRootView());
        View view = find(rows, text);
        while (view.getParent() != rows) view = (View) view.getParent();
        return view;
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
