/*
 * Sets up and reads the server state that the shopping tests seed and check, and reads what a
 * screen shows. line and notice write straight into a Store the caller already holds, such as
 * inside a newUser setup callback, while cart and wished read the store through sync. shows and
 * row poll the view tree through waitFor until a text turns up, and row scrolls the list one
 * position per poll. shared and heart inspect the share intent that was started and a favourite
 * icon's drawable.
 */
package com.dalterio.app;

import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.stub.Store;

import java.util.List;

/** Steps the shopping tests share: carts, wishlists and notices on the stand-in server, and reading a screen. */
final class Shopper {
    private Shopper() {
    }

    /**
     * Takes the Store directly instead of going through sync, so call it only where a Store is
     * already in hand. The row id comes from s.newId(). Colour and size may be empty strings, as
     * the watch lines in the tests use.
     */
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
        // The message is the title plus "!", so a screen showing both can be told apart from one
        // showing the title twice.
        n.notific_message = title + "!";
        n.is_read = read;
        // created is in epoch seconds, one hour (3600 s) before now.
        n.created = System.currentTimeMillis() / 1000 - 3600;
        s.notifications.add(n);
    }

    /** "productId color size xqty" per line, as the server keeps the user's cart. */
    static String cart(Store.User u) {
        return sync(s -> {
            StringBuilder out = new StringBuilder();
            for (Store.CartLine l : s.cart(u.users_id)) {
                // Each line also carries is_donated and a ';'. A watch with empty colour and size
                // comes out as WATCH + "   x1 N;": the id, a space, the empty colour, a space, the
                // empty size, " x1", " N;". A null flag prints "null".
                out.append(l.products_id).append(' ').append(l.color).append(' ').append(l.size).append(" x").append(l.qty)
                        .append(' ').append(l.is_donated).append(';');
            }
            return out.toString();
        });
    }

    static boolean wished(Store.User u, String productId) {
        return sync(s -> s.wishlist(u.users_id).contains(productId));
    }

    /** Waits until the screen shows a text containing each of these. */
    static void shows(Activity a, String... parts) {
        try {
            waitFor(() -> {
                List<String> all = texts(a);
                // Each part must be contained in at least one text, and several parts may match
                // the same text.
                for (String p : parts) if (all.stream().noneMatch(t -> t.contains(p))) return false;
                return true;
            });
        } catch (AssertionError e) {
            // On timeout the error lists the wanted parts and every text then on screen.
            throw new AssertionError("not all of " + List.of(parts) + " in " + texts(a));
        }
    }

    /** The row of the list that contains the text, scrolled to. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        int[] next = {0};
        waitFor(() -> {
            // Only the currently attached children are scanned, and a later match overwrites an
            // earlier one.
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (texts(child).stream().anyMatch(t -> t.contains(text))) found[0] = child;
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            // While nothing matches, each poll scrolls to the next adapter position, wrapping with
            // the modulo. With three items it visits 0, 1, 2, 0, and so on. With no adapter or no
            // items it only waits.
            if (found[0] == null && count > 0) list.scrollToPosition(next[0]++ % count);
            return found[0] != null;
        });
        return found[0];
    }

    /** The text a share sheet was opened with. */
    static String shared() {
        Intent chooser = started();
        // Fails unless the intent from started() is a chooser.
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no share sheet: " + chooser);
        // The shared text is the EXTRA_TEXT of the intent wrapped in the chooser's EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static boolean heart(ImageView fav) {
        // Compares ConstantState identity, which is true only while the icon shows the filled
        // heart drawable.
        return fav.getDrawable().getConstantState()
                == fav.getContext().getDrawable(R.drawable.ic_heart_filled).getConstantState();
    }
}
