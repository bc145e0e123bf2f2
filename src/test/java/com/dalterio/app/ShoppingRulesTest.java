package com.dalterio.app;

import static com.dalterio.app.ShoppingJobsTest.fromMore;
import static com.dalterio.app.ShoppingJobsTest.home;
import static com.dalterio.app.ShoppingJobsTest.tab;
import static com.dalterio.app.Shopper.CAP;
import static com.dalterio.app.Shopper.HOODIE;
import static com.dalterio.app.Shopper.MUG;
import static com.dalterio.app.Shopper.WATCH;
import static com.dalterio.app.Shopper.cart;
import static com.dalterio.app.Shopper.click;
import static com.dalterio.app.Shopper.heart;
import static com.dalterio.app.Shopper.line;
import static com.dalterio.app.Shopper.login;
import static com.dalterio.app.Shopper.open;
import static com.dalterio.app.Shopper.row;
import static com.dalterio.app.Shopper.shows;
import static com.dalterio.app.Shopper.started;
import static com.dalterio.app.Shopper.toast;
import static com.dalterio.app.Shopper.user;
import static com.dalterio.app.Shopper.wished;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.EarningsActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.activities.SearchActivity;
import com.dalterio.app.view.activities.WishListActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The rules and error paths the shopping jobs rest on: VAT-inclusive totals, the guest check, favourites, refusals, links. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {
    @Before
    public void server() {
        TestSupport.server();
    }

    static ProductDetailActivity product(String id) {
        ProductDetailActivity pd = open(ProductDetailActivity.class, new Intent().putExtra("type", "deep").putExtra("pid", id));
        waitFor(() -> !pd.findViewById(R.id.pb2).isShown());
        return pd;
    }

    /** Taps the shown button with this text (a Snackbar action, say). */
    static void tap(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        find(a.getWindow().getDecorView(), text).performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cartPricesIncludeVatQuantityStaysPositiveAndAllDonatedSkipsDelivery() {
        Store.User u = login(user("Mo", (s, x) -> {
            line(s, x, HOODIE, "#1E88E5", "S", 3);
            line(s, x, CAP, "#FDD835", "FRS", 1);
        }));
        HomeActivity a = home();
        tab(a, 1);
        shows(a, "AED 130.00", "AED 123.81", "AED 6.19");
        RecyclerView lines = a.findViewById(R.id.recyclerView);
        click(row(lines, "Sports Cap"), R.id.tv_minus);
        toast("Quantity cannot be less than 1!");
        click(row(lines, "Sports Cap"), R.id.bt_remove);
        shows(a, "AED 105.00", "AED 100.00", "AED 5.00");
        click(row(lines, "Hoodie"), R.id.donate_switch);
        waitFor(() -> cart(u).endsWith(" x3 Y;") && !a.findViewById(R.id.pb).isShown());
        click(a, R.id.bt_proceed);
        Intent pay = started(PaymentActivity.class);
        assertEquals("105.00 100.00 5.00", pay.getStringExtra("total") + " " + pay.getStringExtra("subTotal") + " " + pay.getStringExtra("vat"));
        assertTrue(pay.getBooleanExtra("isDonate", false) && pay.getBooleanExtra("isCartAllDonate", false));
        assertFalse(pay.hasExtra("type") || pay.hasExtra("address"));
    }

    @Test
    public void guestIsAskedToLogInAndAStaleSessionIsLoggedOut() {
        ProductDetailActivity pd = product(WATCH);
        click(pd, R.id.fav_icon);
        shows(pd, "You need to login to continue!");
        click(pd, R.id.tv_add_to_cart);
        tap(pd, "OK");
        started(LoginActivity.class);
        assertTrue(pd.isFinishing());

        HomeActivity guest = home();
        click(row(guest.findViewById(R.id.recyclerView_explore), "Buy Sports Cap"), R.id.tv_add_to_cart);
        ProductColorSelectionActivity pcs = open(ProductColorSelectionActivity.class, started(ProductColorSelectionActivity.class));
        click(pcs, R.id.tv_add_to_cart);
        tap(pcs, "OK");
        started(LoginActivity.class);

        Store.User u = login(user("Nia", (s, x) -> { }));
        synchronized (StubServer.store()) {
            u.token = "renewed-on-another-device";
        }
        SearchActivity search = open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("cap");
        click(search, R.id.img_search);
        click(row(search.findViewById(R.id.recyclerView), "Buy Sports Cap"), R.id.tv_add_to_cart);
        ProductColorSelectionActivity cap = open(ProductColorSelectionActivity.class, started(ProductColorSelectionActivity.class));
        click(cap, R.id.tv_add_to_cart);
        toast("Please login to continue.");
        started(LoginActivity.class);
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(Utilities.getBoolValue(c, "dealz_is_logged_in"));
        assertEquals("", Utilities.getStringValue(c, "dealz_is_user_id") + cart(u));

        tab(guest, 1);
        toast("Please login to continue.");
        started(LoginActivity.class);
    }

    @Test
    public void favouriteTogglesOnAndOff() {
        Store.User u = login(user("Omar", (s, x) -> { }));
        ProductDetailActivity pd = product(CAP);
        assertFalse(heart(pd.findViewById(R.id.fav_icon)));
        click(pd, R.id.fav_icon);
        toast("This product added to your Favourite.");
        assertTrue(heart(pd.findViewById(R.id.fav_icon)) && wished(u, CAP));
        click(pd, R.id.fav_icon);
        toast("This product removed from your Favourite.");
        assertFalse(heart(pd.findViewById(R.id.fav_icon)) || wished(u, CAP));

        HomeActivity a = home();
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Sports Cap"), R.id.fav_icon);
        waitFor(() -> heart(row(a.findViewById(R.id.recyclerView_explore), "Buy Sports Cap").findViewById(R.id.fav_icon)));
        assertTrue(wished(u, CAP));
    }

    @Test
    public void lastItemsInStockSoldOutAndMissingColourAreRefused() {
        Store.User u = login(user("Pia", (s, x) -> s.wishlist(x.users_id).add(MUG)));
        Store s = StubServer.store();
        Store.Product watch = s.product(WATCH);
        int sold = watch.sold;
        try {
            synchronized (s) {
                watch.sold = watch.totalStock - 1;
            }
            click(product(WATCH), R.id.tv_add_to_cart);
            toast("Added to cart");
            click(product(WATCH), R.id.tv_add_to_cart);
            toast("Only 1 left in stock.");
        } finally {
            synchronized (s) {
                watch.sold = sold;
            }
        }
        WishListActivity w = open(WishListActivity.class);
        click(row(w.findViewById(R.id.recyclerView), "Cash Prize 2500 AED"), R.id.tv_add_to_cart);
        toast("This product is already sold out!");

        EarningsActivity e = open(EarningsActivity.class, fromMore(R.id.ll_earnings));
        click(row(e.findViewById(R.id.recyclerView), "Buy Hoodie"), R.id.tv_add_to_cart);
        toast("Please select a colour.");
        assertEquals(WATCH + "   x1 N;", cart(u));
    }

    @Test
    public void bannerVideoTakesTheSliderPlaceWhenTheServerNamesOne() {
        Store s = StubServer.store();
        Map<String, String> slider = s.general.video_slider;
        try {
            synchronized (s) {
                s.general.video_slider = Map.of("slider_id", "2", "type", "V", "video_url", "videos/draw.mp4");
            }
            HomeActivity a = home();
            waitFor(() -> a.findViewById(R.id.pb_video).isShown() && !a.findViewById(R.id.carouselView).isShown());
            assertEquals("https://media.example/admin/videos/draw.mp4", Utilities.getStringValue(a, "dealz_banner_video"));
        } finally {
            synchronized (s) {
                s.general.video_slider = slider;
            }
        }
    }

    @Test
    public void referralOfALinkOpenedAsGuestIsReportedAfterLogin() {
        Uri link = Uri.parse("https://dalterio.page.link/?link=" + Uri.encode("https://shop.example/product/hoodie?pid=" + HOODIE + "&uid=1001"));
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(HOODIE, started(ProductDetailActivity.class).getStringExtra("pid"));
        Store.User u = login(user("Rui", (s, x) -> { }));
        home();
        Store s = StubServer.store();
        waitFor(() -> {
            synchronized (s) {
                return s.deepLinks.stream().anyMatch(d -> d.get("user_id").equals(u.users_id)
                        && d.get("SHARED_USER_ID").equals("1001") && d.get("SHARED_PRODUCT_ID").equals(HOODIE));
            }
        });
    }
}
