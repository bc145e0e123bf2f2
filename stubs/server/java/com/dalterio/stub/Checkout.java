package com.dalterio.stub;

import static com.dalterio.stub.StubServer.fail;
import static com.dalterio.stub.StubServer.map;
import static com.dalterio.stub.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Checkout and what follows it: payment options, the points balance, paying for the cart with points, by card
 * or through Telr (the card and Telr services are billing services that are not here, so those payments stay
 * unpaid), delivery addresses, orders with their PDF invoices, and vouchers. Placing an order takes the points,
 * turns the cart into an order with a coupon per item (and a collection code when something is picked up),
 * credits the membership cashback and empties the cart. State: payment options and addresses here; orders and
 * vouchers in Store's shared lists (Wallet reads them). All from the seed's "checkout" section.
 */
final class Checkout {
    static final String POINTS = "Arabian Points";
    /** Days a pick-up order waits at its collection point. */
    static final int PICKUP_DAYS = 30;
    private final Store s;
    private final Map<String, String> payments;
    private final List<Address> addresses = new ArrayList<>();

    /** Sent as is: UserAddress. */
    private static final class Address {
        String id, user_id, address_type, name, village, street, city, country, mobile, country_code = "";
    }

    static final class Line {
        String products_id, product_name, price, is_donated = "N";
        int quantity;
    }

    /**
     * An order, pending until paid, then placed. One with a collection point waits there, with its collection code, until
     * the point's holder marks it collected (Wallet). Kept in the order placed; seeded ones (so, oldest first) give days_ago,
     * their lines products_id and quantity.
     */
    static final class Order {
        String order_id, users_id, payment_mode = POINTS, order_status = "Placed", collection_point_id, shipping_address = "",
                collection_status = "Pending", collection_code, client_secret;
        int days_ago;
        List<Line> lines = new ArrayList<>();
        transient double total, cashback;
        transient long created;

        /** yyyy-MM-dd, the last day to pick the order up. */
        String expiry() {
            return LocalDate.parse(Store.stamp(created).substring(0, 10)).plusDays(PICKUP_DAYS).toString();
        }

        /** Pending, Collected, or Expired once a pending order's last day has passed. */
        String status() {
            return collection_status.equals("Pending") && LocalDate.now().toString().compareTo(expiry()) > 0 ? "Expired" : collection_status;
        }

        /** OrderDetails, one per line. */
        List<Object> details() {
            List<Object> list = new ArrayList<>();
            for (Line l : lines) {
                list.add(map("order_id", order_id, "product_id", l.products_id, "product_name", l.product_name, "price", l.price,
                        "quantity", String.valueOf(l.quantity), "subtotal", Store.money(Double.parseDouble(l.price) * l.quantity), "is_donated", l.is_donated));
            }
            return list;
        }
    }

    /** A voucher code worth arabian_points; users_id and redeemed (millis) once redeemed. */
    static final class Voucher {
        String coupon_code, arabian_points, users_id;
        int redeemed_days_ago;
        long redeemed;
    }

    private static final class Seed {
        Map<String, String> payments;
        List<Voucher> vouchers;
        List<Order> orders;
    }

    private Checkout(Store s) {
        this.s = s;
        Seed seed = StubServer.GSON.fromJson(s.seed.get("checkout"), Seed.class);
        payments = seed.payments;
        for (Voucher v : seed.vouchers) if (v.users_id != null) v.redeemed = Store.now() - v.redeemed_days_ago * Store.DAY;
        s.vouchers.addAll(seed.vouchers);
        for (Order o : seed.orders) {
            o.created = Store.now() - o.days_ago * Store.DAY;
            for (Line l : o.lines) {
                Store.Product p = s.product(l.products_id);
                l.product_name = p.title;
                l.price = p.adepoints;
                o.total += Double.parseDouble(p.adepoints) * l.quantity;
            }
            o.cashback = cashback(s, s.user(o.users_id), o.total);
            if (o.collection_point_id != null) code(s, o);
            s.orders.add(o);
        }
    }

    static void register(Router r, Store s) {
        Checkout c = new Checkout(s);
        r.add("GET", "enablepayment", q -> s.user(q.param("users_id")) == null ? fail(Account.NO_USER) : ok("Payment options.", c.payments));
        r.add("GET", "refreshPoint", q -> {
            Store.User u = s.user(q.param("users_id"));
            return u == null ? fail(Account.NO_USER) : ok("Your points.", map("availableArabianPoints", u.points));
        });
        r.add("POST", "purchageByArabianPoint", q -> {
            Object draft = c.draft(q, "Arabian Points");
            if (!(draft instanceof Order)) return draft;
            Order o = (Order) draft;
            Store.User u = s.user(o.users_id);
            double points = Double.parseDouble(u.points);
            if (points < o.total)
                return fail("Insufficient Arabian Points: you have " + Store.money(points) + " AP and this order needs " + Store.money(o.total) + " AP.");
            u.points = Store.money(points - o.total);
            return ok("Your order is placed.", map("successData", c.place(o)));
        });
        r.add("POST", "stripePaymentIntent", q -> {
            Object draft = c.draft(q, "Card");
            if (!(draft instanceof Order)) return draft;
            Order o = (Order) draft;
            o.client_secret = "pi_" + o.order_id + "_secret_" + Store.token();
            s.orders.add(o);
            return ok("Payment intent created.", map("clientSecret", o.client_secret));
        });
        // The intent is confirmed by the card service, which is not here: no intent is ever paid.
        r.add("POST", "stripePaymentFinal", q -> c.pending(q.param("users_id"), "client_secret", q.param("client_secret")) == null
                ? fail("Unknown payment.") : fail("The card payment was not completed; nothing was charged."));
        r.add("POST", "telrGenerateOrderId", q -> {
            Object draft = c.draft(q, "Telr");
            if (!(draft instanceof Order)) return draft;
            s.orders.add((Order) draft);
            return ok("Order created.", map("orderData", map("order_id", ((Order) draft).order_id)));
        });
        // Telr confirms transactions; it is not here, so no transaction is ever confirmed.
        r.add("GET", "telrOrderSuccess", q -> c.pending(q.param("users_id"), "order_id", q.param("order_id")) == null
                ? fail("Unknown order.") : fail("Telr could not confirm transaction " + q.param("transaction_id") + "; the order is not paid."));
        r.add("GET", "telrOrderFailed", q -> {
            Order o = c.pending(q.param("users_id"), "order_id", q.param("order_id"));
            if (o == null) return fail("Unknown order.");
            o.order_status = "Failed";
            return ok("The payment failed; order " + o.order_id + " is cancelled.", null);
        });
        r.add("GET", "getAddress", q -> {
            Store.User u = s.user(q.param("users_id"));
            return u == null ? fail(Account.NO_USER) : ok("Your addresses.", map("userAddress", c.addresses(u)));
        });
        r.add("POST", "addAddress", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            String problem = check(q);
            if (problem != null) return fail(problem);
            Address a = new Address();
            a.id = s.newId();
            a.user_id = u.users_id;
            fill(a, q);
            c.addresses.add(a);
            return ok("Address added successfully.", null);
        });
        r.add("POST", "editAddress", q -> {
            Address a = c.address(q);
            if (a == null) return fail("Address not found.");
            String problem = check(q);
            if (problem != null) return fail(problem);
            fill(a, q);
            return ok("Address updated successfully.", null);
        });
        r.add("DELETE", "deleteAddress", q -> {
            Address a = c.address(q);
            if (a == null) return fail("Address not found.");
            c.addresses.remove(a);
            return ok("Address deleted.", map("userAddress", c.addresses(s.user(a.user_id))));
        });
        r.add("GET", "getOrders", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            List<Object> list = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Order o = s.orders.get(i);
                if (o.users_id.equals(u.users_id) && o.order_status.equals("Placed")) list.add(c.view(o));
            }
            return ok("Your orders.", map("userOrderList", list));
        });
        // Utilities.downloadPdf: the PDF bytes, or 404 for an order that was not placed.
        r.add("GET", "invoice", q -> s.orders.stream().filter(o -> o.order_id.equals(q.param("order_id")) && o.order_status.equals("Placed"))
                .findFirst().map(c::invoice).orElse(null));
        r.add("POST", "redeemCoupon", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            Voucher v = s.vouchers.stream().filter(x -> x.coupon_code.equalsIgnoreCase(q.param("coupon_code").trim())).findFirst().orElse(null);
            if (v == null) return fail("Invalid voucher code.");
            if (v.users_id != null) return fail("This voucher has already been redeemed.");
            v.users_id = u.users_id;
            v.redeemed = Store.now();
            u.points = Store.money(Double.parseDouble(u.points) + Double.parseDouble(v.arabian_points));
            return ok("Voucher redeemed: " + v.arabian_points + " AP added to your wallet.", map("userData", Account.userData(u, false)));
        });
        r.add("POST", "getVoucherHistory", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(Account.NO_USER);
            List<Object> list = new ArrayList<>();
            s.vouchers.stream().filter(v -> u.users_id.equals(v.users_id)).sorted(Comparator.comparingLong((Voucher v) -> v.redeemed).reversed())
                    .forEach(v -> list.add(map("coupon_code", v.coupon_code, "arabian_points", v.arabian_points,
                            "created_at", Store.stamp(v.redeemed), "record_type", "Credit")));
            return ok("Voucher history.", map("VoucherHistory", list));
        });
    }

    /**
     * A new pending order (not yet kept) of the user's cart as the payment request describes it, or the refusal: the cart must be
     * the one the totals came from, in stock, and what is not donated needs a pickup point or a delivery address.
     */
    private Object draft(Request q, String mode) {
        Store.User u = s.user(q.param("users_id"));
        if (u == null) return fail(Account.NO_USER);
        List<Store.CartLine> cart = s.cart(u.users_id);
        if (cart.isEmpty()) return fail("Your cart is empty.");
        Order o = new Order();
        o.order_status = "Pending";
        boolean allDonated = true;
        for (Store.CartLine l : cart) {
            Store.Product p = s.product(l.products_id);
            int inCart = cart.stream().filter(x -> x.products_id.equals(p.products_id)).mapToInt(x -> x.qty).sum();
            if (inCart > p.stock()) return fail("Only " + p.stock() + " left of " + p.title + ".");
            Line line = new Line();
            line.products_id = p.products_id;
            line.product_name = p.title;
            line.price = p.adepoints;
            line.quantity = l.qty;
            line.is_donated = l.is_donated;
            o.lines.add(line);
            o.total += Double.parseDouble(p.adepoints) * l.qty;
            allDonated &= l.is_donated.equals("Y");
        }
        if (!Store.money(o.total).equals(q.param("total"))) return fail("Your cart has changed. Please check it and try again.");
        if (!allDonated) {
            Address a = address(q);
            if (s.point(q.param("collection_point_id")) != null) {
                o.collection_point_id = q.param("collection_point_id");
            } else if (a != null) {
                o.shipping_address = q.param("address");
            } else {
                return fail("Please choose a pickup point or a delivery address.");
            }
        }
        o.order_id = "ORD-" + s.newId();
        o.users_id = u.users_id;
        o.payment_mode = mode;
        return o;
    }

    /**
     * Keeps and places a paid order: stock, a coupon per item, a collection code to pick it up with, cashback at the member's
     * level, an empty cart. Returns SuccessData.
     */
    private Map<String, Object> place(Order o) {
        Store.User u = s.user(o.users_id);
        o.order_status = "Placed";
        o.created = Store.now();
        if (o.collection_point_id != null) code(s, o);
        s.orders.add(o);
        List<Object> coupons = new ArrayList<>();
        for (Line l : o.lines) {
            Store.Product p = s.product(l.products_id);
            p.sold += l.quantity;
            for (int i = 0; i < l.quantity; i++) {
                Store.Coupon c = new Store.Coupon();
                c.coupon_id = s.newId();
                c.coupon_code = "DR-" + p.product_seq_id + "-" + c.coupon_id;
                c.users_id = u.users_id;
                c.products_id = p.products_id;
                c.product_title = p.title;
                c.order_id = o.order_id;
                c.is_donated = l.is_donated;
                c.created_at = Store.stamp(o.created);
                c.draw_date = p.draw_date + " " + p.draw_time;
                s.coupons.add(c);
                coupons.add(map("coupon_code", c.coupon_code));
            }
        }
        o.cashback = cashback(s, u, o.total);
        u.spent = Store.money(Double.parseDouble(u.spent) + o.total);
        u.points = Store.money(Double.parseDouble(u.points) + o.cashback);
        u.earnings.put("cashback", Store.money(Double.parseDouble(u.earnings.getOrDefault("cashback", "0")) + o.cashback));
        s.cart(u.users_id).clear();
        Map<String, Object> view = view(o);
        return map("finalPrice", Store.money(o.total), "cashback", Store.money(o.cashback), "orderData", view,
                "orderDetails", view.get("order_details"), "couponDetails", coupons);
    }

    /** The cashback an order of this total earns at the user's membership level. */
    private static double cashback(Store s, Store.User u, double total) {
        return Math.floor(total * Double.parseDouble(s.level(u).benifit)) / 100;
    }

    /** The pick-up order's collection code, "sent by SMS" to the buyer. */
    private static void code(Store s, Order o) {
        o.collection_code = s.sendCode(o.order_id, s.user(o.users_id), "collection code for order " + o.order_id);
    }

    /**
     * OrderData; collection_code Base64 as the app decodes it. A pick-up order still to collect has an empty collection_status
     * (the app shows "Pending to collect").
     */
    private Map<String, Object> view(Order o) {
        double subtotal = o.total / (1 + Double.parseDouble(s.general.vat_percentage) / 100);
        boolean pickup = o.collection_point_id != null;
        return map("order_id", o.order_id, "user_id", o.users_id, "total_price", Store.money(o.total), "subtotal", Store.money(subtotal),
                "vat_amount", Store.money(o.total - subtotal), "payment_mode", o.payment_mode, "order_status", o.order_status,
                "created_at", Store.stamp(o.created), "expairy_data", pickup ? o.expiry() : "",
                "collection_point_name", pickup ? s.point(o.collection_point_id).get("collection_point_name") : "",
                "collection_status", pickup && !o.status().equals("Pending") ? o.status() : "", "shipping_address", o.shipping_address,
                "collection_code", pickup ? Base64.getEncoder().encodeToString(o.collection_code.getBytes(StandardCharsets.UTF_8)) : null,
                "order_details", o.details());
    }

    /** The user's pending order whose order_id or client_secret is this value. */
    private Order pending(String usersId, String key, String value) {
        return s.orders.stream().filter(o -> o.users_id.equals(usersId) && o.order_status.equals("Pending")
                && value.equals(key.equals("order_id") ? o.order_id : o.client_secret)).findFirst().orElse(null);
    }

    private List<Address> addresses(Store.User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.user_id.equals(u.users_id)) list.add(a);
        return list;
    }

    /** The request's user's address named by address_id. */
    private Address address(Request q) {
        for (Address a : addresses) if (a.id.equals(q.param("address_id")) && a.user_id.equals(q.param("users_id"))) return a;
        return null;
    }

    private static String check(Request q) {
        for (String k : List.of("name", "village", "street", "city", "country", "mobile"))
            if (q.param(k).isBlank()) return "Please fill in all the address fields.";
        return q.param("mobile").matches("[0-9]{7,15}") ? null : "Please enter a valid mobile number.";
    }

    private static void fill(Address a, Request q) {
        a.address_type = q.param("address_type");
        a.name = q.param("name");
        a.village = q.param("village");
        a.street = q.param("street");
        a.city = q.param("city");
        a.country = q.param("country");
        a.mobile = q.param("mobile");
        if (!q.param("country_code").isEmpty()) a.country_code = q.param("country_code");
    }

    /** A one-page PDF of the order, written out by hand: Helvetica text, one line per row, uncompressed. */
    private byte[] invoice(Order o) {
        Store.User u = s.user(o.users_id);
        Map<String, Object> v = view(o);
        List<String> rows = new ArrayList<>(List.of("DalteRio - Tax invoice", "Order " + o.order_id + "    " + v.get("created_at"),
                "Customer: " + u.users_name + " " + u.last_name + ", " + u.users_email, "Paid with: " + o.payment_mode, ""));
        for (Line l : o.lines)
            rows.add(l.product_name + "  x " + l.quantity + "  @ " + l.price + " AED  = " + Store.money(Double.parseDouble(l.price) * l.quantity)
                    + " AED" + (l.is_donated.equals("Y") ? "  (donated)" : ""));
        rows.addAll(List.of("", "Sub total: " + v.get("subtotal") + " AED", "VAT " + s.general.vat_percentage + "%: " + v.get("vat_amount") + " AED",
                "Total: " + v.get("total_price") + " AED", !o.shipping_address.isEmpty() ? "Deliver to: " + o.shipping_address
                        : o.collection_point_id != null ? "Pick up at: " + ((String) v.get("collection_point_name")).replaceAll("\\s*https?://\\S+", "") : "Donated"));
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 16 TL 50 790 Td\n");
        for (String row : rows) text.append('(').append(row.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([\\\\()])", "\\\\$1")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
