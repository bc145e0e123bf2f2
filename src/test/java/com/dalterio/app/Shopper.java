package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BiConsumer;

/** Steps the shopping tests share: fresh shoppers on the stand-in server, and reading and clicking a screen. */
final class Shopper {
    static final String WATCH = "100000000000152", HOODIE = "100000000000153", MUG = "100000000000154", CAP = "100000000000155";

    private Shopper() {
    }

    /** A new user on the stand-in server (own cart, wishlist and notifications), arranged by the caller. */
    static Store.User user(String name, BiConsumer<Store, Store.User> arrange) {
        Store s = StubServer.store();
        synchronized (s) {
            Store.User u = new Store.User();
            u.users_id = s.newId();
            u.users_name = name;
            u.last_name = "Test";
            u.users_email = name.toLowerCase() + u.users_id + "@mail.example";
            u.country_code = "971";
            u.users_mobile = "58" + u.users_id;
            u.password = name + "@123";
            s.users.add(u);
            arrange.accept(s, u);
            return u;
        }
    }

    /** Logs the user in the way LoginActivity does: the prefs it sets. */
    static Store.User login(Store.User u) {
        Context c = RuntimeEnvironment.getApplication();
        Utilities.setBoolValue(c, "dealz_is_logged_in", true);
        Utilities.setStringValue(c, "dealz_is_user_id", u.users_id);
        Utilities.setStringValue(c, "dealz_is_user_token", u.token);
        Utilities.setStringValue(c, "dealz_is_user_name", u.users_name);
        Utilities.setStringValue(c, "dealz_user_type", u.users_type);
        return u;
    }

    static void line(Store s, Store.User u, String productId, String color, String size, int qty) {
        Store.CartLine l = new Store.CartLine();
        l.rowid = s.newId();
        l.products_id = productId;
        l.color = color;
        l.size = size;
        l.qty = qty;
        s.cart(u.users_id).add(l);
    }

    static void notice(Store s, Store.User u, String title, String read) {
        Store.Notice n = new Store.Notice();
        n.notification_id = s.newId();
        n.users_id = u.users_id;
        n.notific_title = title;
        n.notific_message = title + "!";
        n.is_read = read;
        n.created = System.currentTimeMillis() / 1000 - 3600;
        s.notifications.add(n);
    }

    /** "productId color size xqty" per line, as the server keeps the user's cart. */
    static String cart(Store.User u) {
        Store s = StubServer.store();
        synchronized (s) {
            StringBuilder out = new StringBuilder();
            for (Store.CartLine l : s.cart(u.users_id)) {
                out.append(l.products_id).append(' ').append(l.color).append(' ').append(l.size).append(" x").append(l.qty)
                        .append(' ').append(l.is_donated).append(';');
            }
            return out.toString();
        }
    }

    static boolean wished(Store.User u, String productId) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.wishlist(u.users_id).contains(productId);
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> texts(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows a text containing each of these. */
    static void shows(Activity a, String... parts) {
        try {
            waitFor(() -> {
                List<String> all = texts(a);
                for (String p : parts) if (all.stream().noneMatch(t -> t.contains(p))) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not all of " + List.of(parts) + " in " + texts(a));
        }
    }

    /** The row of the list that contains the text, scrolled to. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        int[] next = {0};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (TestSupport.texts(child).stream().anyMatch(t -> t.contains(text))) found[0] = child;
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (found[0] == null && count > 0) list.scrollToPosition(next[0]++ % count);
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (!v.performClick() && !(v instanceof CompoundButton)) throw new AssertionError("nothing happens on a click of " + v);
    }

    /** Waits for the toast, then forgets the toasts shown so far. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** The next activity the app started (waiting for it). */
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

    /** The text a share sheet was opened with. */
    static String shared() {
        Intent chooser = started();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no share sheet: " + chooser);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static boolean heart(ImageView fav) {
        return fav.getDrawable().getConstantState()
                == fav.getContext().getDrawable(R.drawable.ic_heart_filled).getConstantState();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
