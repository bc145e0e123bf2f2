package com.dalterio.app;

import static com.dalterio.app.TestSupport.WATCH;
import static com.dalterio.app.TestSupport.find;
import static com.dalterio.app.TestSupport.http;
import static com.dalterio.app.TestSupport.layout;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.sync;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.stub.Store;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.io.IOException;

/** For the checkout, address, order and voucher tests: a fresh logged-in shopper, a cart on the server, finding rows. */
final class CheckoutSupport {
    private CheckoutSupport() {
    }

    /** A new user with these points on the stand-in server, logged in on the device as LoginActivity does it. */
    static Store.User shopper(String points) {
        return signIn(newUser("Test", (s, u) -> u.points = points));
    }

    /** Puts a line in the user's cart on the server, as addToCart keeps it. */
    static void cart(Store.User u, String productId, int qty, String donated) {
        sync(s -> {
            Store.CartLine line = new Store.CartLine();
            line.rowid = s.newId();
            line.products_id = productId;
            line.qty = qty;
            line.is_donated = donated;
            return s.cart(u.users_id).add(line);
        });
    }

    /** Keeps the watch's sold count over each test, as a test that buys changes the stock the others see. */
    static TestRule keepStock() {
        return new ExternalResource() {
            private int sold;

            @Override
            protected void before() {
                sold = sold(null);
            }

            @Override
            protected void after() {
                sold(sold);
            }
        };
    }

    /** Sold count of the watch; with a count, first sets it. */
    static int sold(Integer reset) {
        return sync(s -> {
            if (reset != null) s.product(WATCH).sold = reset;
            return s.product(WATCH).sold;
        });
    }

    static int cartSize(Store.User u) {
        return sync(s -> s.cart(u.users_id).size());
    }

    /** Pays the user's cart (one line of the watch) with points at pickup point 1, as PaymentActivity sends it. */
    static String buyWithPoints(Store.User u, int qty) throws IOException {
        cart(u, WATCH, qty, "N");
        String total = String.format("%.2f", 50.0 * qty);
        return http("POST", "purchageByArabianPoint?users_id=" + u.users_id,
                "total=" + total + "&subtotal=0&vat=0&is_donate=N&type=cart&collection_point_id=1");
    }

    /** The list row that shows a text starting with this. */
    static View row(RecyclerView rows, String text) {
        layout(rows.getRootView());
        View view = find(rows, text);
        while (view.getParent() != rows) view = (View) view.getParent();
        return view;
    }
}
