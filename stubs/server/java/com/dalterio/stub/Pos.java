package com.dalterio.stub;

import static com.dalterio.stub.StubServer.fail;
import static com.dalterio.stub.StubServer.map;
import static com.dalterio.stub.StubServer.ok;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Quick tickets sold at a point of sale (retailer, promoter, sales person, freelancer) to a walk-in customer: the
 * customer look-up, the sale (paid from the seller's Arabian Points; it creates a ticket order with one coupon
 * code and draw date per ticket), the seller's history, the SMS resend and the sales summary. Orders are kept in
 * Store.tickets (the seller's wallet statement reads them) and start from the seed's "quick_orders" section, dated
 * days_ago before today.
 */
final class Pos {
    private static final Set<String> SELLERS = Set.of("retailer", "promoter", "sales person", "freelancer");
    private static final String THANKS = "Good luck! Keep this ticket until the draw.";

    /** A ticket order; the fields are QuickTicketResult's keys. */
    static final class Order {
        String ticket_order_id, users_id, users_email, order_first_name, order_last_name, country_code, order_users_mobile,
                order_users_email = "", product_id, product_title, product_qty, total_price, is_donated = "N",
                coupon_status = "Active", coupon_type = "quick", created_at, message = THANKS, color = "", size = "";
        List<String> coupon_code = new ArrayList<>(), draw_date = new ArrayList<>();
        transient long created;
    }

    private final Store s;
    private final List<Order> orders;

    private Pos(Store s) {
        this.s = s;
        orders = s.tickets;
    }

    static void register(Router r, Store s) {
        Pos pos = new Pos(s);
        JsonElement seed = s.seed.get("quick_orders");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray()) {
                Order o = StubServer.GSON.fromJson(e, Order.class);
                Store.Product p = s.product(o.product_id);
                o.product_title = p.title;
                o.total_price = Store.money(Double.parseDouble(p.adepoints) * Integer.parseInt(o.product_qty));
                o.created = Store.now() - e.getAsJsonObject().get("days_ago").getAsInt() * Store.DAY;
                o.created_at = Store.stamp(o.created);
                o.users_email = s.user(o.users_id).users_email;
                for (String ignored : o.coupon_code) o.draw_date.add(p.draw_date + " " + p.draw_time);
                pos.orders.add(o);
            }
        }
        r.add("POST", "GetQuickUser", pos::customer);
        r.add("POST", "QuickTicket", pos::sell);
        r.add("GET", "GetQuickTicketHistory", q -> {
            if (s.user(q.param("users_id")) == null) return fail(Account.NO_USER);
            List<Order> list = new ArrayList<>();
            for (Order o : pos.orders) if (o.users_id.equals(q.param("users_id"))) list.add(0, pos.status(o));
            return ok(list.size() + " ticket orders.", list);
        });
        r.add("POST", "resendSMS", q -> {
            Order o = pos.orders.stream().filter(x -> x.ticket_order_id.equals(q.param("ticket_order_id"))
                    && x.users_id.equals(q.param("users_id"))).findFirst().orElse(null);
            if (o == null) return fail("Ticket order not found.");
            return ok(pos.sms(o), null);
        });
        r.add("GET", "SummaryReportSearch", pos::summary);
    }

    /** The customer a mobile number names: a registered user, else the buyer of an earlier quick ticket. */
    private Object customer(Request q) {
        String mobile = Store.key(q.param("users_mobile")), code = q.param("country_code").replace("+", "").trim();
        if (mobile.isEmpty()) return fail("Please enter mobile no");
        Store.User u = s.find(mobile, code);
        if (u != null) return ok("Customer found.", map("first_name", u.users_name, "last_name", u.last_name, "users_email", u.users_email));
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (Store.key(o.order_users_mobile).equals(mobile) && o.country_code.equals(code))
                return ok("Customer found.", map("first_name", o.order_first_name, "last_name", o.order_last_name, "users_email", o.order_users_email));
        }
        return fail("No customer with this mobile number.");
    }

    /** A sale: checks the customer and the line, charges qty x ticket price to the seller's points, issues the coupons. */
    private Object sell(Request q) {
        Store.User seller = s.user(q.param("users_id"));
        if (seller == null) return fail(Account.NO_USER);
        if (!SELLERS.contains(seller.users_type.toLowerCase(Locale.ROOT))) return fail("Only retailers can sell quick tickets.");
        String first = q.param("first_name").trim(), last = q.param("last_name").trim(), email = q.param("users_email").trim();
        String mobile = Store.key(q.param("users_mobile")), code = q.param("country_code").replace("+", "").trim();
        if (first.isEmpty() || last.isEmpty()) return fail("Please enter the customer's first and last name.");
        if (!mobile.matches("[0-9]{7,15}") || code.isEmpty()) return fail("Mobile no is not valid!");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Email id is not valid!");
        Store.Product p = s.product(q.param("product_id"));
        if (p == null) return fail("Product not found.");
        if (!p.commingSoon.equals("N")) return fail("This campaign is coming soon.");
        int qty = q.param("product_qty").matches("\\d{1,6}") ? Integer.parseInt(q.param("product_qty")) : 0;
        if (qty < 1) return fail("Quantity can not be less than 1");
        if (qty > p.stock()) return fail(p.stock() == 0 ? "Sorry, this campaign is sold out." : "Only " + p.stock() + " tickets left.");
        double total = Double.parseDouble(p.adepoints) * qty, points = Double.parseDouble(seller.points);
        if (!q.param("total_price").matches("\\d+(\\.\\d+)?") || Math.abs(Double.parseDouble(q.param("total_price")) - total) > 0.005)
            return fail("The total does not match " + qty + " x " + p.adepoints + ". Please try again.");
        if (points < total) return fail("Not enough Arabian Points: " + Store.money(points) + " available, " + Store.money(total) + " needed.");
        seller.points = Store.money(points - total);
        p.sold += qty;

        Order o = new Order();
        o.ticket_order_id = "QT" + s.newId();
        o.users_id = seller.users_id;
        o.users_email = seller.users_email;
        o.order_first_name = first;
        o.order_last_name = last;
        o.country_code = code;
        o.order_users_mobile = mobile;
        o.order_users_email = email;
        o.product_id = p.products_id;
        o.product_title = p.title;
        o.product_qty = String.valueOf(qty);
        o.total_price = Store.money(total);
        o.is_donated = q.param("product_is_donate").equals("Y") ? "Y" : "N";
        o.color = q.param("color");
        o.size = q.param("size");
        o.created = Store.now();
        o.created_at = Store.stamp(o.created);
        Store.User buyer = s.find(mobile, code);
        for (int i = 0; i < qty; i++) {
            String coupon;
            do {
                coupon = "DR-" + p.product_seq_id + "-" + ThreadLocalRandom.current().nextInt(1000, 10000);
            } while (taken(coupon));
            o.coupon_code.add(coupon);
            o.draw_date.add(p.draw_date + " " + p.draw_time);
            if (buyer != null) {
                Store.Coupon c = new Store.Coupon();
                c.coupon_id = s.newId();
                c.coupon_code = coupon;
                c.users_id = buyer.users_id;
                c.products_id = p.products_id;
                c.product_title = p.title;
                c.order_id = o.ticket_order_id;
                c.is_donated = o.is_donated;
                c.created_at = o.created_at;
                c.draw_date = p.draw_date + " " + p.draw_time;
                s.coupons.add(c);
            }
        }
        orders.add(o);
        if (q.param("SMS").equals("Y")) sms(o);
        return ok("Quick ticket sold.", o);
    }

    private boolean taken(String coupon) {
        return s.coupons.stream().anyMatch(c -> c.coupon_code.equals(coupon))
                || orders.stream().anyMatch(o -> o.coupon_code.contains(coupon));
    }

    /** Texts the order's coupon codes to its customer (written to the log); returns what the seller is told. */
    private String sms(Order o) {
        String to = "+" + o.country_code + " " + o.order_users_mobile;
        StubServer.log("SMS to " + to + ": your DalteRio tickets " + String.join(", ", o.coupon_code) + " for " + o.product_title
                + " (order " + o.ticket_order_id + "), draw " + o.draw_date.get(0));
        return "SMS sent to " + to + ".";
    }

    private Order status(Order o) {
        o.coupon_status = o.draw_date.get(0).compareTo(Store.stamp(Store.now())) < 0 ? "Expired" : "Active";
        return o;
    }

    /** Per product (_id = title) within start_date..end_date (yyyy-MM-dd, each optional): tickets and amount sold. */
    private Object summary(Request q) {
        if (s.user(q.param("users_id")) == null) return fail(Account.NO_USER);
        LocalDate from, to;
        try {
            from = q.param("start_date").isEmpty() ? LocalDate.MIN : LocalDate.parse(q.param("start_date"));
            to = q.param("end_date").isEmpty() ? LocalDate.MAX : LocalDate.parse(q.param("end_date"));
        } catch (DateTimeParseException e) {
            return fail("Dates must be yyyy-MM-dd.");
        }
        Map<String, Map<String, Object>> byTitle = new LinkedHashMap<>();
        for (Order o : orders) {
            LocalDate day = LocalDate.parse(o.created_at.substring(0, 10));
            if (!o.users_id.equals(q.param("users_id")) || day.isBefore(from) || day.isAfter(to)) continue;
            Store.Product p = s.product(o.product_id);
            Map<String, Object> row = byTitle.computeIfAbsent(o.product_title, k -> map("_id", k, "price", p.adepoints,
                    "sales_count", "0", "sales", "0.00", "product_image", List.of(p.product_image), "product_is_donate", new ArrayList<String>()));
            row.put("sales_count", String.valueOf(Integer.parseInt((String) row.get("sales_count")) + Integer.parseInt(o.product_qty)));
            row.put("sales", Store.money(Double.parseDouble((String) row.get("sales")) + Double.parseDouble(o.total_price)));
            @SuppressWarnings("unchecked") List<String> donated = (List<String>) row.get("product_is_donate");
            donated.add(o.is_donated);
        }
        return ok("Sales summary.", map("products", new ArrayList<>(byTitle.values())));
    }
}
