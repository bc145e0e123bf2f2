package com.dalterio.stub;

import static com.dalterio.stub.StubServer.fail;
import static com.dalterio.stub.StubServer.map;
import static com.dalterio.stub.StubServer.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Shopping: home feed, products, search, cart, wishlist, notifications, winners, coupons, earnings. */
final class Shop {
    static final String LOGIN = "Please login to continue.";
    private static final List<String> SIZES = List.of("FRS", "S", "M", "L", "XL", "XXL");

    private Shop() {
    }

    static void register(Router r, Store s) {
        r.add("POST", "getHomePageData", q -> home(s, q.param("users_id")));
        r.add("GET", "getProductListPageData", q -> ok("Campaigns.", map("ourCampaigns", campaigns(s, q.param("users_id"), ""))));
        r.add("POST", "searchProduct", q -> {
            List<Object> found = campaigns(s, q.param("users_id"), q.param("search_text").trim().toLowerCase(Locale.ROOT));
            return ok(found.size() + " products found.", map("ourCampaigns", found));
        });
        r.add("GET", "getProductDetails", q -> {
            Store.Product p = s.product(q.param("products_id"));
            if (p == null) return fail("Product not found.");
            return ok("Product details.", map("productsData", product(s, p, q.param("users_id")), "productPrize", p.prize));
        });
        r.add("GET", "getWinnerList", q -> ok("Winners.", map("recentWinners", winners(s))));
        r.add("GET", "getCoupons", q -> {
            Store.User u = s.user(q.param("users_id"));
            return u == null ? fail(Account.NO_USER) : ok("Your coupons.", map("userCoupons", coupons(s, u)));
        });
        r.add("GET", "getEarnings", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            Map<String, Object> earning = map();
            double total = 0;
            for (String k : List.of("referral", "topup", "signupBonus", "cashback")) {
                double amount = Double.parseDouble(u.earnings.getOrDefault(k, "0"));
                earning.put(k, Store.money(amount));
                total += amount;
            }
            earning.put("totalEarned", Store.money(total));
            return ok("Earnings.", map("userEarning", earning, "ourCampaigns", campaigns(s, u.users_id, "")));
        });
        r.add("GET", "getNotification", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            List<Object> list = new ArrayList<>();
            int unread = 0;
            for (Store.Notice n : notices(s, u)) {
                if (n.is_read.equals("N")) unread++;
                list.add(map("notification_details_id", n.notification_id, "notification_id", n.notification_id, "users_id", n.users_id,
                        "notific_title", n.notific_title, "notific_message", n.notific_message, "image", n.image, "link", n.link,
                        "creation_date", String.valueOf(n.created), "is_read", n.is_read));
            }
            return ok("Notifications.", map("userNotification", list, "not_read_userNotification_count", String.valueOf(unread)));
        });
        r.add("POST", "read_all_notifications", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            for (Store.Notice n : notices(s, u)) n.is_read = "Y";
            return ok("All notifications marked as read.", null);
        });
        r.add("POST", "addToCart", q -> addToCart(s, q));
        r.add("GET", "getCartData", q -> {
            Store.User u = tokenUser(s, q);
            if (u == null) return fail(LOGIN);
            Map<String, Object> result = cart(s, u);
            List<Object> suggested = new ArrayList<>();
            for (Store.Product p : s.products) {
                if (p.stock() > 0 && inCart(s.cart(u.users_id), p) == 0) suggested.add(product(s, p, u.users_id));
            }
            result.put("ourCampaigns", suggested);
            return ok("Cart details.", result);
        });
        r.add("DELETE", "removeFromCart", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(LOGIN);
            Store.CartLine line = line(s, u, q.param("rowid"));
            if (line == null || !line.products_id.equals(q.param("products_id"))) return fail("This item is not in your cart.");
            s.cart(u.users_id).remove(line);
            return ok("Item removed from cart.", cart(s, u));
        });
        r.add("POST", "quantityIncreaseToCart", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(LOGIN);
            Store.CartLine line = line(s, u, q.param("rowid"));
            if (line == null) return fail("This item is not in your cart.");
            int qty = q.param("quantity").matches("\\d{1,6}") ? Integer.parseInt(q.param("quantity")) : 0;
            if (qty < 1) return fail("Quantity cannot be less than 1.");
            Store.Product p = s.product(line.products_id);
            int left = p.stock() - (inCart(s.cart(u.users_id), p) - line.qty);
            if (qty > left) return fail("Only " + left + " left in stock.");
            line.qty = qty;
            return ok("Cart updated.", cart(s, u));
        });
        r.add("POST", "addRemoveToDonate", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(LOGIN);
            Store.CartLine line = line(s, u, q.param("rowid"));
            String donate = q.param("is_donate");
            if (line == null) return fail("This item is not in your cart.");
            if (!donate.equals("Y") && !donate.equals("N")) return fail("is_donate must be Y or N.");
            line.is_donated = donate;
            return ok(donate.equals("Y") ? "The item will be donated." : "The item will not be donated.", cart(s, u));
        });
        r.add("GET", "addToWishlist", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(LOGIN);
            Store.Product p = s.product(q.param("product_id"));
            if (p == null) return fail("Product not found.");
            Set<String> wishlist = s.wishlist(u.users_id);
            boolean added = wishlist.add(p.products_id);
            if (!added) wishlist.remove(p.products_id);
            return ok(added ? "This product added to your Favourite." : "This product removed from your Favourite.",
                    map("userWishlist", wishlist(s, u)));
        });
        r.add("GET", "getWishlist", q -> {
            // A guest (no users_id) has no favourites yet; an unknown user is refused.
            if (q.param("users_id").isEmpty()) return ok("Your favourites.", map("userWishlist", List.of()));
            Store.User u = s.user(q.param("users_id"));
            return u == null ? fail(LOGIN) : ok("Your favourites.", map("userWishlist", wishlist(s, u)));
        });
    }

    private static Object home(Store s, String usersId) {
        List<Object> closing = new ArrayList<>(), soldOut = new ArrayList<>(), open = new ArrayList<>();
        for (Store.Product p : s.products) {
            Map<String, Object> view = product(s, p, usersId);
            if (p.stock() == 0) {
                soldOut.add(view);
            } else {
                open.add(view);
                if (p.closing_soon.equals("Y")) closing.add(view);
            }
        }
        List<Object> sliders = new ArrayList<>();
        for (String image : s.general.home_slider) sliders.add(map("slider_id", String.valueOf(sliders.size() + 1), "image", image));
        Store.User u = s.user(usersId);
        return ok("Home page data.", map("closingSoon", closing, "recentlySoldOut", soldOut, "ourCampaigns", open,
                "recentWinners", winners(s), "cartCount", String.valueOf(u == null ? 0 : s.cart(u.users_id).size()),
                "homeSlider", sliders, "videoSlider", s.general.video_slider));
    }

    /** Products on sale (coming-soon ones too) whose text contains the search text ("" for all). */
    private static List<Object> campaigns(Store s, String usersId, String text) {
        List<Object> list = new ArrayList<>();
        for (Store.Product p : s.products) {
            String all = (p.title + " " + p.description + " " + p.category_name + " " + p.prize.title).toLowerCase(Locale.ROOT);
            if (p.stock() > 0 && all.contains(text)) list.add(product(s, p, usersId));
        }
        return list;
    }

    /** ProductData as this user sees it: stock, sold-out, closing and wishlist flags follow the state. */
    static Map<String, Object> product(Store s, Store.Product p, String usersId) {
        int stock = p.stock();
        boolean participated = s.coupons.stream().anyMatch(c -> c.users_id.equals(usersId) && p.products_id.equals(c.products_id));
        boolean drawAhead = !LocalDate.parse(p.draw_date).isBefore(LocalDate.now());
        return map("products_id", p.products_id, "product_id", p.products_id, "product_seq_id", p.product_seq_id,
                "title", p.title, "title_slug", p.title_slug, "products_name", p.title, "description", p.description,
                "category_name", p.category_name, "product_image", p.product_image, "products_image", p.product_image,
                "adepoints", p.adepoints, "products_price", p.adepoints, "draw_date", p.draw_date, "draw_time", p.draw_time,
                "totalStock", String.valueOf(p.totalStock), "stock", String.valueOf(stock),
                "sale_percentage", String.valueOf(p.totalStock == 0 ? 0 : (p.totalStock - stock) * 100 / p.totalStock),
                "soldout_status", stock == 0 ? "Y" : "N", "commingSoon", p.commingSoon,
                "countdown_status", drawAhead && p.commingSoon.equals("N") ? "Y" : "N",
                "is_show_closing", p.closing_soon.equals("Y") ? "Show" : "Hide",
                "wishlist_product", s.wishlists.getOrDefault(usersId, Set.of()).contains(p.products_id) ? "Y" : "N",
                "status_mgs", participated ? "You have participated in this draw." : "You have not participated in this draw.",
                "share_url", "https://shop.example/product/" + p.title_slug, "share_percentage_first", p.share_percentage_first,
                "accumulatedPint", p.accumulatedPint, "color_size_details", p.color_size_details,
                "product_prise_data", p.prize, "prizeDetails", List.of(p.prize), "prize_title", p.prize.title,
                "prize_image", p.prize.prize_image, "prize1", p.prize.prize1, "prize2", p.prize.prize2, "prize3", p.prize.prize3);
    }

    /** Wishlist rows: the products, with the draw as "yyyy-MM-dd HH:mm" as WishListAdapter reads it. */
    private static List<Object> wishlist(Store s, Store.User u) {
        List<Object> list = new ArrayList<>();
        for (String id : s.wishlist(u.users_id)) {
            Store.Product p = s.product(id);
            Map<String, Object> view = product(s, p, u.users_id);
            view.put("wishlist_id", u.users_id + "-" + id);
            view.put("draw_date", p.draw_date + " " + p.draw_time);
            list.add(view);
        }
        return list;
    }

    private static List<Object> winners(Store s) {
        List<Object> list = new ArrayList<>();
        for (Store.Winner w : s.winners) {
            list.add(map("winners_id", w.winners_id, "product_id", w.product_id, "name", w.name, "title", w.title, "coupon", w.coupon,
                    "adepoints", w.adepoints, "country", w.country, "winners_image", w.winners_image,
                    "announcedDate", Store.day(-w.days_ago), "announcedTime", w.announcedTime));
        }
        return list;
    }

    /** UserCoupons; a coupon expires when its draw has passed and then names the winner. */
    private static List<Object> coupons(Store s, Store.User u) {
        String now = Store.stamp(Store.now());
        List<Object> list = new ArrayList<>();
        for (Store.Coupon c : s.coupons) {
            if (!c.users_id.equals(u.users_id)) continue;
            boolean expired = c.draw_date.compareTo(now) < 0;
            list.add(map("coupon_id", c.coupon_id, "coupon_code", c.coupon_code, "users_id", u.users_id, "users_email", u.users_email,
                    "product_id", c.products_id, "product_title", c.product_title, "order_id", c.order_id, "is_donated", c.is_donated,
                    "created_at", c.created_at, "draw_date", c.draw_date, "coupon_status", expired ? "Expired" : "Active",
                    "winners_name", expired ? c.winners_name : null));
        }
        return list;
    }

    /** The user's notifications, newest first. */
    private static List<Store.Notice> notices(Store s, Store.User u) {
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : s.notifications) if (n.users_id.equals(u.users_id)) list.add(n);
        list.sort(Comparator.comparingLong((Store.Notice n) -> n.created).reversed());
        return list;
    }

    /** The user of an addToCart / getCartData call, if its token (field or query, else header) is the user's. */
    private static Store.User tokenUser(Store s, Request q) {
        Store.User u = s.user(q.param("users_id"));
        String token = q.param("token").isEmpty() ? q.header("token") : q.param("token");
        return u != null && u.token.equals(token) ? u : null;
    }

    /** Adds one of the product (in the chosen colour and size when it has colours); a same line grows by one. */
    private static Object addToCart(Store s, Request q) {
        Store.User u = tokenUser(s, q);
        if (u == null) return fail(LOGIN);
        Store.Product p = s.product(q.param("products_id"));
        if (p == null) return fail("Product not found.");
        if (!p.commingSoon.equals("N")) return fail("This campaign is coming soon.");
        String color = "", size = "";
        if (!p.color_size_details.isEmpty()) {
            Map<String, String> c = p.color_size_details.stream()
                    .filter(d -> d.get("color").equalsIgnoreCase(q.param("fcolor"))).findFirst().orElse(null);
            if (c == null) return fail("Please select a colour.");
            color = c.get("color");
            size = q.param("fsize");
            boolean sized = SIZES.stream().anyMatch(k -> "Y".equals(c.get(k)));
            if (size.isEmpty() ? sized : !"Y".equals(c.get(size))) return fail("Please select an available size.");
        }
        List<Store.CartLine> cart = s.cart(u.users_id);
        if (p.stock() == 0) return fail("Sorry, this product is sold out.");
        if (inCart(cart, p) >= p.stock()) return fail("Only " + p.stock() + " left in stock.");
        Store.CartLine line = null;
        for (Store.CartLine l : cart) {
            if (l.products_id.equals(p.products_id) && l.color.equals(color) && l.size.equals(size)) line = l;
        }
        if (line == null) {
            line = new Store.CartLine();
            line.rowid = s.newId();
            line.products_id = p.products_id;
            line.color = color;
            line.size = size;
            cart.add(line);
        }
        line.qty++;
        return ok("Product added to cart successfully.", map("cartCount", String.valueOf(cart.size())));
    }

    private static int inCart(List<Store.CartLine> cart, Store.Product p) {
        return cart.stream().filter(l -> l.products_id.equals(p.products_id)).mapToInt(l -> l.qty).sum();
    }

    private static Store.CartLine line(Store s, Store.User u, String rowid) {
        return s.cart(u.users_id).stream().filter(l -> l.rowid.equals(rowid)).findFirst().orElse(null);
    }

    /** The cart result: CartData lines (prices VAT-inclusive), the count and the VAT rate from general info. */
    static Map<String, Object> cart(Store s, Store.User u) {
        List<Object> lines = new ArrayList<>();
        for (Store.CartLine l : s.cart(u.users_id)) {
            Store.Product p = s.product(l.products_id);
            String image = p.color_size_details.stream().filter(d -> d.get("color").equals(l.color))
                    .map(d -> d.get("image")).findFirst().orElse(p.product_image);
            lines.add(map("rowid", l.rowid, "id", p.products_id, "user_id", u.users_id, "name", p.title, "qty", String.valueOf(l.qty),
                    "price", p.adepoints, "subtotal", Store.money(Double.parseDouble(p.adepoints) * l.qty), "is_donated", l.is_donated,
                    "color", l.color.isEmpty() ? null : l.color, "size", l.size.isEmpty() ? null : l.size,
                    "other", map("image", image, "description", p.description, "aed", p.adepoints)));
        }
        return map("cartData", lines, "cartCount", String.valueOf(lines.size()), "vatPercentage", s.general.vat_percentage);
    }
}
