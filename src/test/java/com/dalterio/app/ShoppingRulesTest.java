/*
 * Robolectric tests that drive the app's screens against the server TestSupport starts, and check
 * pricing, login prompts, favourites, stock refusals, banner handling and referral links. Each
 * test makes its own user with newUser, so its cart and wishlist start empty unless arranged.
 * Tests that change shared server state (stock sold, video_slider, home_slider) read the old value
 * under sync and restore it in a finally block. After every test, settle runs afterTest, so no
 * request or bar left over from one test reaches the next.
 */
package com.dalterio.app;

import static com.dalterio.app.Shopper.cart;
import static com.dalterio.app.Shopper.heart;
import static com.dalterio.app.Shopper.line;
import static com.dalterio.app.Shopper.row;
import static com.dalterio.app.Shopper.shows;
import static com.dalterio.app.Shopper.wished;
import static com.dalterio.app.TestSupport.CAP;
import static com.dalterio.app.TestSupport.HOODIE;
import static com.dalterio.app.TestSupport.MUG;
import static com.dalterio.app.TestSupport.WATCH;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickBarOk;
import static com.dalterio.app.TestSupport.fromMore;
import static com.dalterio.app.TestSupport.home;
import static com.dalterio.app.TestSupport.layout;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.pref;
import static com.dalterio.app.TestSupport.settled;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.tab;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalterio.app.model.responses.ProductData;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules and error paths the shopping jobs rest on: VAT-inclusive totals, the guest check, favourites, refusals, links. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {
    /**
     * Opens a product as a deep link ("type" "deep" plus "pid") and returns once the pb2 progress
     * view is no longer shown, i.e. the product has loaded; waitFor fails after 15 seconds
     * otherwise.
     */
    static ProductDetailActivity product(String id) {
        ProductDetailActivity pd = start(ProductDetailActivity.class, new Intent().putExtra("type", "deep").putExtra("pid", id));
        waitFor(() -> !pd.findViewById(R.id.pb2).isShown());
        return pd;
    }

    @After
    public void settle() {
        // Waits for in-flight requests, stops Glide and resets the snackbar manager, so the next
        // test's first bar is not queued behind a stale one.
        afterTest();
    }

    /**
     * Prices include 5% VAT: 130.00 splits into 123.81 plus 6.19 (130 / 1.05 is about 123.81), and
     * after the cap is removed, 105.00 splits into 100.00 plus 5.00.
     */
    @Test
    public void cartPricesIncludeVatQuantityStaysPositiveAndAllDonatedSkipsDelivery() {
        Store.User u = signIn(newUser("Mo", (s, x) -> {
            line(s, x, HOODIE, "#1E88E5", "S", 3);
            line(s, x, CAP, "#FDD835", "FRS", 1);
        }));
        HomeActivity a = home();
        tab(a, 1);
        shows(a, "AED 130.00", "AED 123.81", "AED 6.19");
        settled();
        RecyclerView lines = a.findViewById(R.id.recyclerView);
        // The cap line holds quantity 1, so minus is refused with a toast rather than reaching 0.
        click(row(lines, "Sports Cap"), R.id.tv_minus);
        toast("Quantity cannot be less than 1!");
        click(row(lines, "Sports Cap"), R.id.bt_remove);
        shows(a, "AED 105.00", "AED 100.00", "AED 5.00");
        click(row(lines, "Hoodie"), R.id.donate_switch);
        // Proceed must wait until the server's cart records the hoodie as donated and the progress
        // bar hides; otherwise the payment intent could be built from the cart before the change.
        waitFor(() -> cart(u).endsWith(" x3 Y;") && !a.findViewById(R.id.pb).isShown());
        click(a, R.id.bt_proceed);
        Intent pay = started(PaymentActivity.class);
        assertEquals("105.00 100.00 5.00", pay.getStringExtra("total") + " " + pay.getStringExtra("subTotal") + " " + pay.getStringExtra("vat"));
        assertTrue(pay.getBooleanExtra("isDonate", false) && pay.getBooleanExtra("isCartAllDonate", false));
        // With every line donated, the payment intent carries no delivery type or address.
        assertFalse(pay.hasExtra("type") || pay.hasExtra("address"));
    }

    /** Takes the login bar's "OK" to the login screen, which closes this one. */
    static void logIn(Activity a) {
        // clickBarOk also waits for the bar to leave, so a later bar is not held behind it.
        clickBarOk(a.getWindow().getDecorView());
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    /**
     * Three guest taps each lead to login: favourite and add-to-cart on a product, and add-to-cart
     * from the home list via the colour screen. Then a signed-in user whose token has changed on
     * the server is logged out.
     */
    @Test
    public void guestIsAskedToLogInAndAStaleSessionIsLoggedOut() {
        ProductDetailActivity pd = product(WATCH);
        click(pd, R.id.fav_icon);
        shows(pd, "You need to login to continue!");
        logIn(pd);
        ProductDetailActivity buy = product(WATCH);
        click(buy, R.id.tv_add_to_cart);
        logIn(buy);

        HomeActivity guest = home();
        click(row(guest.findViewById(R.id.recyclerView_explore), "Buy Sports Cap"), R.id.tv_add_to_cart);
        // started consumes the intent the home row fired; the colour screen is then built from
        // that same intent.
        ProductColorSelectionActivity pcs = start(ProductColorSelectionActivity.class, started(ProductColorSelectionActivity.class));
        click(pcs, R.id.tv_add_to_cart);
        logIn(pcs);

        Store.User u = signIn(newUser("Nia"));
        // Changing the token on the server makes the one stored by signIn stale for the next
        // request.
        sync(s -> u.token = "renewed-on-another-device");
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.search_et, "cap");
        click(search, R.id.img_search);
        click(row(search.findViewById(R.id.recyclerView), "Buy Sports Cap"), R.id.tv_add_to_cart);
        ProductColorSelectionActivity cap = start(ProductColorSelectionActivity.class, started(ProductColorSelectionActivity.class));
        click(cap, R.id.tv_add_to_cart);
        toast("Please login to continue.");
        started(LoginActivity.class);
        assertFalse(Utilities.getBoolValue(app(), "dealz_is_logged_in"));
        // Both parts must be empty strings: the stored user id is cleared and nothing was added to
        // the server cart.
        assertEquals("", pref("dealz_is_user_id") + cart(u));

        // The guest home was built before the sign-in; after the logout, its cart tab again asks
        // for login.
        tab(guest, 1);
        toast("Please login to continue.");
        started(LoginActivity.class);
    }

    /**
     * A tap on the heart adds the product to the wishlist and a second tap removes it; the icon
     * and the server must agree after each tap.
     */
    @Test
    public void favouriteTogglesOnAndOff() {
        Store.User u = signIn(newUser("Omar"));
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
        // The home row's heart changes only after the server answers, so this waits rather than
        // asserting at once.
        waitFor(() -> heart(row(a.findViewById(R.id.recyclerView_explore), "Buy Sports Cap").findViewById(R.id.fav_icon)));
        assertTrue(wished(u, CAP));
    }

    /**
     * The screen is started and tapped inside sync, so the store lock is held throughout; the
     * favourite's toast is awaited after the lock is released.
     */
    @Test
    public void deepLinkedProductTakesTapsWhileItLoads() {
        Store.User u = signIn(newUser("Sol"));
        sync(s -> { // the server answers once the taps are in
            ProductDetailActivity pd = start(ProductDetailActivity.class, new Intent().putExtra("type", "deep").putExtra("pid", WATCH));
            click(pd, R.id.tv_add_to_cart);
            click(pd, R.id.fav_icon);
            return pd;
        });
        toast("This product added to your Favourite.");
        assertTrue(wished(u, WATCH));
    }

    @Test
    public void colourScreenFavouritesAProductKnownByProductIdOnly() {
        Store.User u = signIn(newUser("Tia"));
        click(row(home().findViewById(R.id.recyclerView_explore), "Buy Hoodie"), R.id.tv_add_to_cart);
        // The intent's parcelable is turned into JSON so that one field can be dropped and the
        // product rebuilt without it.
        JsonObject hoodie = new Gson().toJsonTree(started(ProductColorSelectionActivity.class).getParcelableExtra("data")).getAsJsonObject();
        hoodie.remove("products_id"); // as a wishlist row carries it
        ProductColorSelectionActivity pcs = start(ProductColorSelectionActivity.class,
                new Intent().putExtra("data", new Gson().fromJson(hoodie, ProductData.class)));
        click(pcs, R.id.fav_icon);
        toast("This product added to your Favourite.");
        // The favourite must still reach the server under the hoodie's id.
        assertTrue(wished(u, HOODIE));
    }

    /**
     * Adds are refused for three reasons: stock used up, a product sold out, and no colour chosen.
     */
    @Test
    public void lastItemsInStockSoldOutAndMissingColourAreRefused() {
        Store.User u = signIn(newUser("Pia", (s, x) -> s.wishlist(x.users_id).add(MUG)));
        Store.Product watch = sync(s -> s.product(WATCH));
        int sold = watch.sold;
        try {
            // Leaves exactly one item: sold becomes totalStock minus 1, so the first add takes it
            // and the second is refused.
            sync(s -> watch.sold = watch.totalStock - 1);
            click(product(WATCH), R.id.tv_add_to_cart);
            toast("Added to cart");
            click(product(WATCH), R.id.tv_add_to_cart);
            toast("Only 1 left in stock.");
        } finally {
            // Restored even if a wait fails, since the store is shared with later tests.
            sync(s -> watch.sold = sold);
        }
        WishListActivity w = start(WishListActivity.class);
        click(row(w.findViewById(R.id.recyclerView), "Cash Prize 2500 AED"), R.id.tv_add_to_cart);
        toast("This product is already sold out!");

        EarningsActivity e = start(EarningsActivity.class, fromMore(R.id.ll_earnings));
        click(row(e.findViewById(R.id.recyclerView), "Buy Hoodie"), R.id.tv_add_to_cart);
        toast("Please select a colour.");
        // The cart holds only the one watch, so none of the refused adds reached it.
        assertEquals(WATCH + "   x1 N;", cart(u));
    }

    /**
     * With a video_slider set, the home screen shows the video's progress view instead of the
     * image carousel.
     */
    @Test
    public void bannerVideoTakesTheSliderPlaceWhenTheServerNamesOne() {
        Map<String, String> slider = sync(s -> s.general.video_slider);
        try {
            sync(s -> s.general.video_slider = Map.of("slider_id", "2", "type", "V", "video_url", "videos/draw.mp4"));
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity a = home(controller);
            waitFor(() -> a.findViewById(R.id.pb_video).isShown() && !a.findViewById(R.id.carouselView).isShown());
            // The stored banner URL is the video_url path appended to the media admin base.
            assertEquals("https://media.example/admin/videos/draw.mp4", Utilities.getStringValue(a, "dealz_banner_video"));
            // Calling the VideoView's prepared listener makes the video ready, as the player
            // would.
            shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(new MediaPlayer());
            controller.pause().resume(); // the home data comes again with the same video playing
            settled();
            // After the refetch neither the progress view nor the carousel shows, so the same
            // video does not reload.
            assertFalse(a.findViewById(R.id.pb_video).isShown() || a.findViewById(R.id.carouselView).isShown());
        } finally {
            sync(s -> s.general.video_slider = slider);
        }
    }

    /**
     * The slider first holds three pages; the server then returns none, and the pager falls back
     * to a single placeholder page.
     */
    @Test
    public void bannerFallsBackToItsPlaceholderWhenTheServerDropsTheSliders() {
        List<String> sliders = sync(s -> new ArrayList<>(s.general.home_slider));
        try {
            sync(s -> s.general.home_slider.add("slider/third.png"));
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity a = home(controller);
            // The carousel's first child is the ViewPager whose adapter counts the pages.
            ViewPager slider = (ViewPager) ((ViewGroup) a.findViewById(R.id.carouselView)).getChildAt(0);
            waitFor(() -> slider.getAdapter().getCount() == 3);
            sync(s -> s.general.home_slider = new ArrayList<>());
            controller.pause().resume();
            settled();
            // Page 2 no longer exists once the list shrinks; the following layout must still leave
            // exactly one page.
            slider.setCurrentItem(2); // swiped to the last
            layout(a);
            assertEquals(1, slider.getAdapter().getCount());
        } finally {
            sync(s -> s.general.home_slider = sliders);
        }
    }

    @Test
    public void referralOfALinkOpenedAsGuestIsReportedAfterLogin() {
        // The share link nests an encoded product URL that carries the product id and the sharing
        // user's id (1001).
        Uri link = Uri.parse("https://dalterio.page.link/?link=" + Uri.encode("https://shop.example/product/hoodie?pid=" + HOODIE + "&uid=1001"));
        start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link));
        // As a guest, the link still opens the product detail screen for the hoodie.
        assertEquals(HOODIE, started(ProductDetailActivity.class).getStringExtra("pid"));
        Store.User u = signIn(newUser("Rui"));
        home();
        // The referral is reported only after login, so this polls the server's deepLinks until
        // one names the new user, sharer 1001 and the hoodie.
        waitFor(() -> sync(s -> s.deepLinks.stream().anyMatch(d -> d.get("user_id").equals(u.users_id)
                && d.get("SHARED_USER_ID").equals("1001") && d.get("SHARED_PRODUCT_ID").equals(HOODIE))));
    }
}
