/*
 * Drives the shopping screens under Robolectric, one test per job, the way a user would. Most
 * tests sign in a fresh user from newUser, often seeding notices, cart lines or a wishlist in its
 * setup callback. They then open a screen, find rows by their text with row, click, and check the
 * toasts, the intents started and the Store contents read back through cart and wished. Several
 * tests switch tabs or recreate the activity before a reply arrives, to check that requests still
 * complete. afterTest runs after each test. sharedWatchLink produces the link that the referral
 * test opens as another user.
 */
package com.dalterio.app;

import static com.dalterio.app.Shopper.cart;
import static com.dalterio.app.Shopper.heart;
import static com.dalterio.app.Shopper.line;
import static com.dalterio.app.Shopper.notice;
import static com.dalterio.app.Shopper.row;
import static com.dalterio.app.Shopper.shared;
import static com.dalterio.app.Shopper.shows;
import static com.dalterio.app.Shopper.wished;
import static com.dalterio.app.TestSupport.CAP;
import static com.dalterio.app.TestSupport.HOODIE;
import static com.dalterio.app.TestSupport.WATCH;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.fromMore;
import static com.dalterio.app.TestSupport.home;
import static com.dalterio.app.TestSupport.items;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.pref;
import static com.dalterio.app.TestSupport.rebound;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.settled;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.tab;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalterio.app.model.responses.CartData;
import com.dalterio.app.model.responses.ColorSizeDetails;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.UserNotification;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.EarningsActivity;
import com.dalterio.app.view.activities.FragmentActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.NotificationActivity;
import com.dalterio.app.view.activities.OurCampaignsActivity;
import com.dalterio.app.view.activities.PaymentActivity;
import com.dalterio.app.view.activities.ProductColorSelectionActivity;
import com.dalterio.app.view.activities.ProductDetailActivity;
import com.dalterio.app.view.activities.SearchActivity;
import com.dalterio.app.view.activities.WinnersActivity;
import com.dalterio.app.view.activities.WishListActivity;
import com.dalterio.app.view.adapters.CartDataAdapter;
import com.dalterio.app.view.adapters.ClosesSoonListAdapter;
import com.dalterio.app.view.adapters.ColorDataAdapter;
import com.dalterio.app.view.adapters.EarningsProductListAdapter;
import com.dalterio.app.view.adapters.ExploreCampaignListAdapter;
import com.dalterio.app.view.adapters.NotificationAdapter;
import com.dalterio.app.view.adapters.WishListAdapter;
import com.dalterio.stub.Store;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The shopping jobs of issue 4, one test each, run from their screens as a user would against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
    static View item(RecyclerView list, int position) {
        // position is a child index among the attached views, not an adapter position.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The classes of the callbacks waiting on the main thread. */
    static List<String> waiting() {
        try {
            // Walks the main looper's pending messages in queue order by reading MessageQueue's
            // private head and Message's next field through reflection.
            Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            List<String> out = new ArrayList<>();
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
                out.add(m.getCallback() == null ? "" : m.getCallback().getClass().getName());
            return out;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of returning an empty list that would pass
            // every check.
            throw new AssertionError(e);
        }
    }

    static void assertLink(String title, String text) {
        // The text must be the title, a newline, then a link on the app's short-link host. The
        // failure message is the whole text.
        assertTrue(text, text.startsWith(title + "\nhttps://dalterio.page.link/"));
    }

    @After
    public void settle() {
        // JUnit runs this after every test, failing ones included.
        afterTest();
    }

    @Test
    public void homeFeedShowsListsSliderUnreadBadgeEnlargedImageAndTabs() {
        // Two unread notices give the home badge its expected count of "2".
        signIn(newUser("Hana", (s, u) -> {
            notice(s, u, "Draw tonight", "N");
            notice(s, u, "Points added", "N");
        }));
        // Built through a controller so the test can recreate it and run the teardown steps
        // itself.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home(controller);
        shows(a, "Closing soon", "Cash Prize 10000 AED", "Buy Sports Cap", "Recently sold out", "Travel Mug", "Omar Khalil");
        // The carousel's first child is its ViewPager, and two slides are expected.
        ViewPager slider = (ViewPager) ((ViewGroup) a.findViewById(R.id.carouselView)).getChildAt(0);
        waitFor(() -> slider.getAdapter().getCount() == 2);
        TextView badge = a.findViewById(R.id.content).findViewById(R.id.tag_tv);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("2"));

        // Tapping a product image opens an enlarged view. Back must close that view first rather
        // than leave the screen.
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Smart Watch"), R.id.imageView_product);
        assertTrue(a.findViewById(R.id.imageView_expanded).isShown());
        a.onBackPressed();
        assertFalse(a.findViewById(R.id.ll_image_container).isShown());

        // Tab 1 is the cart and tab 3 is the More page. Tab 2 only shows a toast here because the
        // app it opens is not installed.
        tab(a, 1);
        shows(a, "Proceed to checkout");
        tab(a, 2);
        toast("Whats app not installed on your device");
        tab(a, 3);
        shows(a, "Log out");
        // Back from another tab returns to the explore tab instead of finishing the activity.
        a.onBackPressed();
        shows(a, "Explore campaigns");
        assertFalse(a.isFinishing());
        controller.recreate(); // turned
        shows(controller.get(), "Explore campaigns");
        settled();
        controller.pause().stop().destroy(); // left
        // After destroy, no queued callback may belong to a class in the fragments package. One
        // left there would mean a periodic refresh kept reposting itself.
        assertTrue(waiting().stream().noneMatch(c -> c.startsWith("com.dalterio.app.view.fragments."))); // no refresh loop left
    }

    @Test
    public void productDetailShowsPrizeAndProductAddsToCartAndFavourites() {
        Store.User u = signIn(newUser("Ben"));
        HomeActivity a = home();
        // The intent captured by started is replayed with start to get the detail page that was
        // opened.
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Smart Watch"), R.id.tv_price_details);
        ProductDetailActivity pd = start(ProductDetailActivity.class, started(ProductDetailActivity.class));
        shows(pd, "Cash Prize 10000 AED", "AED 10000", "AED 2000", "AED 500", "AED 50.00");
        click(pd, R.id.bt_product_details);
        assertEquals("Smart Watch", text(pd, R.id.tv_title));
        // The favourite tap must both switch the icon to the filled heart and add the product to
        // the server wishlist.
        click(pd, R.id.fav_icon);
        toast("This product added to your Favourite.");
        assertTrue(heart(pd.findViewById(R.id.fav_icon)) && wished(u, WATCH));
        click(pd, R.id.tv_add_to_cart);
        toast("Added to cart");
        // The detail page finishes after adding. The watch has no colour or size, so its line has
        // two empty fields, qty 1, not donated.
        assertTrue(pd.isFinishing());
        assertEquals(WATCH + "   x1 N;", cart(u));

        // For the hoodie, add to cart on the detail page adds nothing yet. It opens colour
        // selection with the product as "data".
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Hoodie"), R.id.tv_price_details2);
        ProductDetailActivity hoodie = start(ProductDetailActivity.class, started(ProductDetailActivity.class));
        shows(hoodie, "Cash Prize 5000 AED");
        click(hoodie, R.id.tv_add_to_cart);
        ProductData data = started(ProductColorSelectionActivity.class).getParcelableExtra("data");
        assertEquals(HOODIE, data.getProducts_id());
    }

    @Test
    public void colourAndSizeArePickedSharedAndAddedToCart() {
        Store.User u = signIn(newUser("Cleo"));
        HomeActivity a = home();
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Hoodie"), R.id.tv_add_to_cart);
        ProductColorSelectionActivity pcs = start(ProductColorSelectionActivity.class, started(ProductColorSelectionActivity.class));
        click(pcs, R.id.share_icon);
        assertLink("Hoodie", shared());

        // The sizes follow the chosen colour. The first colour offers S but not XL, and picking
        // the second colour hides S and shows 2XL.
        assertTrue(pcs.findViewById(R.id.size_S).isShown() && !pcs.findViewById(R.id.size_XL).isShown());
        click(item(pcs.findViewById(R.id.rv_colors), 1), R.id.color_cv);
        assertTrue(!pcs.findViewById(R.id.size_S).isShown() && pcs.findViewById(R.id.size_2XL).isShown());
        click(pcs, R.id.size_XL);
        click(pcs, R.id.fav_icon);
        toast("This product added to your Favourite.");
        assertTrue(heart(pcs.findViewById(R.id.fav_icon)));

        click(pcs, R.id.tv_add_to_cart);
        toast("Added to cart");
        Intent back = started(HomeActivity.class);
        // Adding restarts home with FLAG_ACTIVITY_CLEAR_TASK, and the line stores the colour hex
        // and size XL.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && pcs.isFinishing());
        assertEquals(HOODIE + " #E53935 XL x1 N;", cart(u));
    }

    @Test
    public void addToCartFromHomeListsAndGuestIsSentToLogin() {
        // No signIn comes first, so this home runs as a guest.
        HomeActivity guest = home();
        click(row(guest.findViewById(R.id.recyclerView_explore), "Buy Smart Watch"), R.id.tv_add_to_cart);
        toast("Please login to continue.");
        started(LoginActivity.class);
        assertTrue(guest.isFinishing());

        Store.User u = signIn(newUser("Dina"));
        HomeActivity a = home();
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Smart Watch"), R.id.tv_add_to_cart);
        toast("Added to cart");
        // The cart badge is the custom view of tab 1, separate from the notification badge.
        TextView cartBadge = ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).getCustomView().findViewById(R.id.tag_tv);
        waitFor(() -> cartBadge.isShown() && cartBadge.getText().toString().equals("1"));
        // Adding the same watch from the closing-soon list raises the existing line to qty 2
        // instead of adding a second line.
        click(row(a.findViewById(R.id.recyclerView_closing_soon), "Cash Prize 10000 AED"), R.id.tv_add_to_cart);
        waitFor(() -> cart(u).equals(WATCH + "   x2 N;"));
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Sports Cap"), R.id.fav_icon);
        click(row(a.findViewById(R.id.recyclerView_explore), "Buy Smart Watch"), R.id.tv_add_to_cart);
        // Switching tabs before the replies arrive checks that the add and the favourite still
        // land after their list is gone: qty 3 and the cap wished.
        tab(a, 1); // left before the replies
        a.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> cart(u).equals(WATCH + "   x3 N;") && wished(u, CAP));
        settled();
    }

    @Test
    public void cartTotalsQuantityDonateColourRemoveSuggestionsAndProceed() {
        // One watch line with empty colour and size and a null donation flag, and one cap line in
        // size FRS, shown as "Free Size".
        Store.User u = signIn(newUser("Eli", (s, x) -> {
            line(s, x, WATCH, "", "", 1);
            s.cart(x.users_id).get(0).is_donated = null; // a line without a donation flag
            line(s, x, CAP, "#212121", "FRS", 1);
        }));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home(controller);
        tab(a, 1);
        // A watch at 50 and a cap at 25 total 75.00. The subtotal is 75 / 1.05 = 71.43 and the VAT
        // is 75 − 71.43 = 3.57.
        shows(a, "Smart Watch", "Sports Cap", "Size: Free Size", "AED 75.00", "AED 71.43", "AED 3.57");
        RecyclerView lines = a.findViewById(R.id.recyclerView);
        click(row(lines, "Smart Watch"), R.id.tv_plus);
        // One more watch gives 125.00, with 125 / 1.05 = 119.05 and a VAT of 5.95.
        shows(a, "AED 125.00", "AED 119.05", "AED 5.95");
        click(row(lines, "Sports Cap"), R.id.donate_switch);
        waitFor(() -> cart(u).endsWith(" FRS x1 Y;") && !a.findViewById(R.id.pb).isShown());
        // The cap's row is rebound for the watch. The cap must still read Y afterwards, so
        // rebinding must not send the old switch state to the server.
        rebound(lines.getAdapter(), 1, 0); // the donated cap's row reused for the watch
        settled();
        assertTrue(cart(u).endsWith(" FRS x1 Y;"));
        click(row(lines, "Sports Cap"), R.id.ll_product);
        // Tapping a cart line opens colour selection for that line's product.
        assertEquals(CAP, ((ProductData) started(ProductColorSelectionActivity.class).getParcelableExtra("data")).getProducts_id());

        click(a, R.id.bt_proceed);
        Intent pay = started(PaymentActivity.class);
        // Both boolean extras default to true when read, so false proves the screen set them. The
        // trailing space means address must be an empty string, since null would print "null".
        assertEquals("125.00 119.05 5.95 false false cart ", pay.getStringExtra("total") + " " + pay.getStringExtra("subTotal") + " "
                + pay.getStringExtra("vat") + " " + pay.getBooleanExtra("isDonate", true) + " "
                + pay.getBooleanExtra("isCartAllDonate", true) + " " + pay.getStringExtra("type") + " " + pay.getStringExtra("address"));

        click(row(lines, "Smart Watch"), R.id.bt_remove);
        // Each removal path is tried once: bt_remove on the watch, then image_delete on the cap.
        waitFor(() -> lines.getChildCount() == 1);
        click(row(lines, "Sports Cap"), R.id.image_delete);
        shows(a, "Your cart is empty", "AED 0.00");
        assertEquals(0, lines.getChildCount());
        assertEquals("", cart(u));
        tab(a, 0);
        tab(a, 1);
        // Leaving and re-entering the empty cart must show three suggested products under it.
        waitFor(() -> {
            RecyclerView suggested = a.findViewById(R.id.recyclerView_explore);
            return a.findViewById(R.id.bt_proceed) != null && suggested.isShown() && suggested.getAdapter().getItemCount() == 3;
        });
        HomeActivity turned = home(controller.recreate());
        tab(turned, 1);
        shows(turned, "Your cart is empty");
        // After the recreate, an add from the suggestions that is left before its reply must still
        // store one watch.
        click(row(turned.findViewById(R.id.recyclerView_explore), "Smart Watch"), R.id.tv_add_to_cart);
        tab(turned, 0); // left before the reply
        turned.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> cart(u).equals(WATCH + "   x1 N;"));
        settled();
    }

    @Test
    public void reusedRowsShowOnlyTheirNewItem() {
        HomeActivity a = home();
        // Single-quoted JSON with two products. Only the first has a draw date and a prize.
        ArrayList<ProductData> two = items(ProductData[].class, "[{'title':'Lamp','description':'','wishlist_product':'N','draw_date':'2099-01-01',"
                + "'prizeDetails':[{'title':'Cash Prize 500 AED'}]}, {'title':'Kettle','description':'','wishlist_product':'N'}]");
        // Each adapter binds position 0 and then rebinds the same view for position 1. Fields the
        // second item lacks must come out empty rather than keep the first item's values.
        assertEquals("", text(rebound(new ClosesSoonListAdapter(a, two, null), 0, 1), R.id.tv_product_name));
        assertEquals("", text(rebound(new EarningsProductListAdapter(a, two, null), 0, 1), R.id.tv_name));
        View explore = rebound(new ExploreCampaignListAdapter(a, a, two, null), 0, 1), wish = rebound(new WishListAdapter(a, a, two, null), 0, 1);
        // Idling the main looper lets any countdown posted for the lamp run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00", text(explore, R.id.tv_days)); // no countdown left from the lamp
        assertEquals("", text(wish, R.id.tv_closing_soon));
        assertEquals(View.INVISIBLE, explore.findViewById(R.id.progress_rl).getVisibility()); // not sold out
        View note = rebound(new NotificationAdapter(a, items(UserNotification[].class, "[{'link':'https://shop.example/draw'}, {}]")), 0, 1);
        // The second notice has no link, so its description must have no click listener and
        // performClick returns false.
        assertFalse(note.findViewById(R.id.discription).performClick());
        // Rebinding a colour row for an item without a colour must not throw.
        rebound(new ColorDataAdapter(null, items(ColorSizeDetails[].class, "[{'color':'1E88E5'}, {}]")), 0, 1);
        // An empty colour must not hide the size text.
        View line = rebound(new CartDataAdapter(a, items(CartData[].class, "[{'color':'','size':'M','other':{}}]"), null), 0, 0);
        assertEquals("Size: M", text(line, R.id.tv_size));
    }

    @Test
    public void wishlistListsMovesToCartAndRemoves() {
        Store.User u = signIn(newUser("Fay", (s, x) -> s.wishlist(x.users_id).addAll(List.of(WATCH, CAP))));
        WishListActivity w = start(WishListActivity.class, fromMore(R.id.ll_wishlist));
        RecyclerView list = w.findViewById(R.id.recyclerView);
        // Moving an item to the cart also removes it from the wishlist and from the list.
        click(row(list, "Cash Prize 10000 AED"), R.id.tv_add_to_cart);
        toast("Added to cart");
        waitFor(() -> list.getChildCount() == 1 && !wished(u, WATCH));
        assertEquals(WATCH + "   x1 N;", cart(u));
        click(row(list, "Cash Prize 25000 AED"), R.id.fav_icon);
        toast("This product removed from your Favourite.");
        shows(w, "Your wishlist is empty");
    }

    @Test
    public void searchFindsAddsToCartAndFavourites() {
        Store.User u = signIn(newUser("Gus"));
        HomeActivity a = home();
        click(a, R.id.ll_search_2);
        SearchActivity search = start(SearchActivity.class, started(SearchActivity.class));
        // The search for "watch" must leave exactly one row.
        type(search, R.id.search_et, "watch");
        click(search, R.id.img_search);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        click(row(list, "Buy Smart Watch"), R.id.tv_add_to_cart);
        toast("Added to cart");
        assertEquals(1, list.getChildCount());
        click(row(list, "Buy Smart Watch"), R.id.fav_icon);
        toast("This product added to your Favourite.");
        assertTrue(wished(u, WATCH));
        assertEquals(WATCH + "   x1 N;", cart(u));
    }

    @Test
    public void ourCampaignsBrowseAddFavouriteShare() {
        Store.User u = signIn(newUser("Hal"));
        OurCampaignsActivity c = start(OurCampaignsActivity.class, fromMore(R.id.ll_campaigns));
        RecyclerView list = c.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        click(row(list, "Buy Smart Watch"), R.id.tv_add_to_cart);
        toast("Added to cart");
        click(row(list, "Buy Sports Cap"), R.id.fav_icon);
        toast("This product added to your Favourite.");
        // The icon updates only after the reply, so it is polled.
        waitFor(() -> heart(row(list, "Buy Sports Cap").findViewById(R.id.fav_icon)));
        click(row(list, "Buy Smart Watch"), R.id.share_icon);
        assertLink("Smart Watch", shared());
        assertEquals(WATCH + "   x1 N;", cart(u));
    }

    @Test
    public void notificationsListAndReadAllClearsHomeBadge() {
        signIn(newUser("Ida", (s, u) -> {
            notice(s, u, "Your draw is tonight", "N");
            notice(s, u, "Welcome aboard", "Y");
        }));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home(controller);
        TextView badge = a.findViewById(R.id.content).findViewById(R.id.tag_tv);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("1"));
        click(a, R.id.notification_icon);
        // Pausing home as the notification page covers it, then resuming, makes home read the
        // stored count again.
        controller.pause();
        NotificationActivity n = start(NotificationActivity.class, started(NotificationActivity.class));
        shows(n, "Your draw is tonight", "Your draw is tonight!", "Welcome aboard");
        // Opening the list marks everything read, so the stored count drops to "0".
        waitFor(() -> Utilities.getStringValue(n, "dealz_NotificationCount").equals("0"));
        controller.resume();
        waitFor(() -> !badge.isShown());
    }

    @Test
    public void winnersListWithAnnouncedDates() {
        WinnersActivity w = start(WinnersActivity.class, fromMore(R.id.ll_winners));
        // Announce dates are counted back from today, 3 and 10 days ago at 20:00, and formatted in
        // US English.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
        shows(w, "Omar Khalil", "Cash Prize AED 10,000", "DR-140-0173", LocalDate.now().minusDays(3).format(day) + " 20:00",
                "Maria Santos", LocalDate.now().minusDays(10).format(day) + " 20:00", "Philippines");
    }

    @Test
    public void myCouponsFromTheMoreTab() {
        signIn(seed("1001"));
        // Recreated once after setup, so the list must survive a rotation.
        FragmentActivity f = Robolectric.buildActivity(FragmentActivity.class, fromMore(R.id.ll_active_coupons)).setup().recreate().get(); // turned
        RecyclerView list = f.findViewById(R.id.recyclerView);
        assertTrue(texts(row(list, "DR-152-0311")).containsAll(List.of("Smart Watch", "ORD-9001", "Not Yet")));
        assertTrue(texts(row(list, "DR-131-0007")).containsAll(List.of("Desk Lamp", "Amal Haddad")));
        click(f, R.id.back_icon);
        assertTrue(f.isFinishing());
    }

    @Test
    public void earningsPointsMembershipRefreshOpenAddFavouriteShare() {
        Store.User u = signIn(newUser("Jo", (s, x) -> {
            // The earnings add up to 10 + 0 + 5 + 2.5 = 17.50, and points show separately as 1.15.
            x.points = "1.15";
            x.earnings = Map.of("referral", "10", "topup", "0", "signupBonus", "5", "cashback", "2.5");
        }));
        EarningsActivity e = start(EarningsActivity.class, fromMore(R.id.ll_earnings));
        shows(e, "AP 17.50", "AP 1.15", "Green", "Green  1% Cash Back");
        // The server change happens inside sync, so "AP 20.00" can only come from the refresh
        // fetching again.
        sync(s -> u.earnings = Map.of("referral", "20"));
        click(e, R.id.ll_refresh);
        shows(e, "AP 20.00");
        RecyclerView list = e.findViewById(R.id.recyclerView);
        click(row(list, "Buy Smart Watch"), R.id.wrapper);
        // Tapping the row wrapper opens the detail page with the product as "product".
        assertEquals(WATCH, ((ProductData) started(ProductDetailActivity.class).getParcelableExtra("product")).getProducts_id());
        click(row(list, "Buy Smart Watch"), R.id.tv_add_to_cart);
        toast("Added to cart");
        waitFor(() -> cart(u).equals(WATCH + "   x1 N;"));
        // The user's token must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(u.token)));
        click(row(list, "Buy Sports Cap"), R.id.fav_icon);
        toast("This product added to your Favourite.");
        click(row(list, "Buy Sports Cap"), R.id.share_icon);
        assertLink("Sports Cap", shared());
    }

    /** Shares Smart Watch from its product page as the user signed in now; the link the share sheet got. */
    static Uri sharedWatchLink() {
        // Opened as a deep link with the watch's pid, the way a shared link arrives.
        ProductDetailActivity pd = start(ProductDetailActivity.class,
                new Intent().putExtra("type", "deep").putExtra("pid", WATCH));
        shows(pd, "Cash Prize 10000 AED");
        click(pd, R.id.share_icon);
        String text = shared();
        assertLink("Smart Watch", text);
        // The link is everything after the first newline of the share text.
        return Uri.parse(text.substring(text.indexOf('\n') + 1));
    }

    @Test
    public void sharedLinkOpensTheProductAndReportsTheReferral() {
        // A guest's link carries no sharer but must still open the watch.
        start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, sharedWatchLink())); // shared by a guest
        assertEquals(WATCH, started(ProductDetailActivity.class).getStringExtra("pid"));

        Store.User sharer = signIn(newUser("Kai"));
        Uri link = sharedWatchLink();
        Store.User friend = signIn(newUser("Lia"));
        start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link));
        Intent detail = started(ProductDetailActivity.class);
        assertEquals("deep " + WATCH, detail.getStringExtra("type") + " " + detail.getStringExtra("pid"));
        // The referral is stored as "p#" + product id + "u#" + sharer id + "$".
        assertEquals("p#" + WATCH + "u#" + sharer.users_id + "$",
                pref("dealz_userProductReferData"));
        // The server must record a report for the friend that names the sharer, the product and
        // the product link with both ids.
        waitFor(() -> sync(s -> s.deepLinks.stream().anyMatch(d -> d.get("user_id").equals(friend.users_id)
                && d.get("SHARED_USER_ID").equals(sharer.users_id) && d.get("SHARED_PRODUCT_ID").equals(WATCH)
                && d.get("link").equals("https://shop.example/product/smart-watch?pid=" + WATCH + "&uid=" + sharer.users_id))));
        // Replaying the detail intent must load the product by its pid.
        shows(start(ProductDetailActivity.class, detail), "Cash Prize 10000 AED", "AED 50.00");
    }
}
