package com.dalterio.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The stand-in server's whole state, in memory. Gson fills the lists from /stub-seed.json (keys as the field
 * names); load() then derives dates relative to today (draws, coupons, notifications, winners), so the seed
 * never goes stale. Field names that the app reads are the wire keys. Change state only while holding this
 * object's lock (handlers already do).
 */
public final class Store {
    public static final long DAY = 86_400_000L;

    /** The raw seed, for endpoint groups that keep their own section in it. */
    public JsonObject seed;
    public General general;
    public List<Level> membership = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Country> countries = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Winner> winners = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Notice> notifications = new ArrayList<>();
    /**
     * Records more than one group reads: orders (placed by Checkout, handed out at their collection point by Wallet's
     * pick-up point tools), quick tickets (sold by Pos) and vouchers (redeemed in Checkout). Wallet's statement is worked
     * out from these, so what moved points shows there. Their groups fill them from their own seed sections.
     */
    public List<Checkout.Order> orders = new ArrayList<>();
    public List<Pos.Order> tickets = new ArrayList<>();
    public List<Checkout.Voucher> vouchers = new ArrayList<>();
    /** Per users_id: cart lines, and the products_id values on the wishlist. */
    public Map<String, List<CartLine>> carts = new HashMap<>();
    public Map<String, Set<String>> wishlists = new HashMap<>();
    /** What addDeepLink and contact received, form fields as sent. */
    public List<Map<String, String>> deepLinks = new ArrayList<>(), contacts = new ArrayList<>();
    /** The last code "sent by SMS", by key(mobile) and key(e-mail). */
    public Map<String, String> codes = new HashMap<>();
    private int nextId = 5000;

    public static final class General {
        public String general_data_id, whatsapp_no, contact_no, email_id, address, android_version, ios_version, vat_percentage;
        public List<String> home_slider = new ArrayList<>();
        public Map<String, String> video_slider;
    }

    public static final class Level {
        public String membership_id, membership_type, ade, benifit;
    }

    public static final class User {
        public String users_id, users_type = "Users", users_name, last_name, users_email, country_code, users_mobile, password,
                is_verify = "Y", status = "A", points = "0.00", spent = "0", store_name = "", pickup_point_holder = "N",
                notification = "on", sms_notification = "on", email_notification = "on",
                token = Store.token(), otp, pos_device_id, device_id;
        public int joined_days_ago;
        public Map<String, String> earnings = new HashMap<>();
        public transient LocalDate joined = LocalDate.now();
    }

    public static final class Country {
        public String country_id, country_name, country_code;
        public List<Emirate> emirates = new ArrayList<>();
    }

    public static final class Emirate {
        public String emirate_id, emirate_name;
        public List<Area> areas = new ArrayList<>();
    }

    public static final class Area {
        public String area_id, area_name;
        /** collection_point_id and collection_point_name (a name, then a map link). */
        public List<Map<String, String>> points = new ArrayList<>();
    }

    public static final class Product {
        public String products_id, product_seq_id, title, title_slug, category_name, description, product_image, adepoints,
                draw_time = "20:00", commingSoon = "N", closing_soon = "N", share_percentage_first = "0", accumulatedPint = "0";
        public int totalStock, sold, draw_in_days;
        public Prize prize;
        /** ColorSizeDetails: color (#RRGGBB), image, and the size flags FRS S M L XL XXL as Y/N. */
        public List<Map<String, String>> color_size_details = new ArrayList<>();
        /** yyyy-MM-dd, draw_in_days after the start. */
        public transient String draw_date;

        public int stock() {
            return Math.max(0, totalStock - sold);
        }
    }

    /** Sent as is: ProductPrize. */
    public static final class Prize {
        public String prize_id, product_id, title, description, prize1, prize2, prize3, prize_image;
    }

    public static final class Winner {
        public String winners_id, product_id, name, title, coupon, adepoints, country, winners_image, announcedTime;
        public int days_ago;
    }

    public static final class Coupon {
        public String coupon_id, coupon_code, users_id, products_id, product_title, order_id, winners_name, is_donated = "N";
        public int bought_days_ago, draw_days;
        /** yyyy-MM-dd HH:mm */
        public transient String created_at, draw_date;
    }

    public static final class Notice {
        public String notification_id, users_id, notific_title, notific_message, image = "", link = "", is_read = "N";
        public int hours_ago;
        /** Unix seconds. */
        public transient long created;
    }

    public static final class CartLine {
        public String rowid, products_id, color = "", size = "", is_donated = "N";
        public int qty;
    }

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            Store s = StubServer.GSON.fromJson(seed, Store.class);
            s.seed = seed;
            long now = now();
            for (Product p : s.products) {
                p.draw_date = day(p.draw_in_days);
                p.prize.product_id = p.products_id;
            }
            for (User u : s.users) u.joined = LocalDate.now().minusDays(u.joined_days_ago);
            for (Coupon c : s.coupons) {
                c.created_at = stamp(now - c.bought_days_ago * DAY);
                c.draw_date = day(c.draw_days) + " 20:00";
            }
            for (Notice n : s.notifications) n.created = now / 1000 - n.hours_ago * 3600L;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /stub-seed.json", e);
        }
    }

    public User user(String usersId) {
        for (User u : users) if (u.users_id.equals(usersId)) return u;
        return null;
    }

    /** The user an e-mail address names, or a mobile number (within the country code, when one is given). */
    public User find(String emailOrMobile, String countryCode) {
        String k = key(emailOrMobile), code = countryCode.replace("+", "").trim();
        for (User u : users) {
            if (k.contains("@") ? k.equals(key(u.users_email))
                    : k.equals(key(u.users_mobile)) && (code.isEmpty() || code.equals(u.country_code))) return u;
        }
        return null;
    }

    public Product product(String productsId) {
        for (Product p : products) if (p.products_id.equals(productsId)) return p;
        return null;
    }

    /** The membership level the user's spending has reached. */
    public Level level(User u) {
        Level level = membership.get(0);
        for (Level l : membership) if (Double.parseDouble(u.spent) >= Double.parseDouble(l.ade)) level = l;
        return level;
    }

    /** A collection point (collection_point_id, collection_point_name), or null. */
    public Map<String, String> point(String id) {
        for (Country c : countries)
            for (Emirate e : c.emirates)
                for (Area a : e.areas)
                    for (Map<String, String> p : a.points) if (p.get("collection_point_id").equals(id)) return p;
        return null;
    }

    public List<CartLine> cart(String usersId) {
        return carts.computeIfAbsent(usersId, k -> new ArrayList<>());
    }

    public Set<String> wishlist(String usersId) {
        return wishlists.computeIfAbsent(usersId, k -> new LinkedHashSet<>());
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    /** "Sends" a new random 6-digit code to the user: it becomes the user's valid code, is kept for lastCode and logged. */
    public String sms(User u, String purpose) {
        u.otp = String.valueOf(ThreadLocalRandom.current().nextInt(100_000, 1_000_000));
        codes.put(key(u.users_mobile), u.otp);
        if (!u.users_email.isEmpty()) codes.put(key(u.users_email), u.otp);
        StubServer.log("SMS to +" + u.country_code + " " + u.users_mobile + " / " + u.users_email + ": "
                + u.otp + " is your DalteRio " + purpose + " code");
        return u.otp;
    }

    /** A new random 6-digit code "sent by SMS" to the user, kept under key (an order id, a coupon code) for lastCode. */
    public String sendCode(String key, User to, String purpose) {
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100_000, 1_000_000));
        codes.put(key(key), code);
        StubServer.log("SMS to +" + to.country_code + " " + to.users_mobile + ": " + code + " is your DalteRio " + purpose);
        return code;
    }

    /** How a mobile number or e-mail address is compared: trimmed, lower case, without leading zeros. */
    static String key(String mobileOrEmail) {
        String k = mobileOrEmail == null ? "" : mobileOrEmail.trim().toLowerCase(Locale.ROOT);
        return k.contains("@") ? k : k.replaceFirst("^0+", "");
    }

    /** Wall-clock millis. (Robolectric rewrites System.currentTimeMillis in sandboxed classes to its paused clock.) */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** yyyy-MM-dd, days from today. */
    static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
