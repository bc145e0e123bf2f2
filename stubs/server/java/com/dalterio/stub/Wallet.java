package com.dalterio.stub;

import static com.dalterio.stub.StubServer.fail;
import static com.dalterio.stub.StubServer.map;
import static com.dalterio.stub.StubServer.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Wallet and retailer tools: transfers (rechargeToUser) with their history and statements, the users linked to whoever
 * added them, the dues of sales persons and freelancers and the cash collected against them, adding users, a pick-up
 * point's stock and stock requests, its pick-up orders with their collection codes, and sub-winners. State lives here
 * (from the seed's "wallet" section), except what other groups keep in Store and this one reads: the users' points,
 * the orders a point hands out (placed at checkout) and, for the statement, orders, quick tickets and vouchers. Each
 * transfer writes a Debit line in the sender's statement and a Credit line in the receiver's; every statement line's
 * balances are worked back from today's points.
 */
final class Wallet {
    private static final List<String> SELLERS = List.of("Sales Person", "Freelancer");

    /** users_id to the users_id of the user who added (and so links) them; pick-up point holder to collection_point_id. */
    private Map<String, String> bound = new HashMap<>(), pickup_points = new HashMap<>();
    private List<Transfer> transfers = new ArrayList<>();
    private List<Entry> entries = new ArrayList<>();
    private List<Stock> stock = new ArrayList<>();
    private List<SubWinner> sub_winners = new ArrayList<>();
    private final transient List<Due> dues = new ArrayList<>();
    private transient Store s;

    /** A seed transfer: amount plus percentage (the sender's margin) moves; cash is what a seller collected for it. */
    static final class Transfer {
        String from, to, amount, percentage, cash;
        int days_ago;
    }

    /** A transfer's or a bonus's line in a user's statement; both lines of a transfer share load_balance_id. */
    static final class Entry {
        String load_balance_id, users_id, other_id, statement_type = "recharge", record_type, points, percentage;
        int days_ago;
        transient long created;

        double total() {
            return num(points) * (1 + (percentage == null ? 0 : num(percentage)) / 100);
        }
    }

    /** What a seller's transfer left to collect: the amount transferred less the cash collected so far. */
    static final class Due {
        String due_management_id, seller, user_id_to;
        double recharge, cash;
        long created;
    }

    static final class Stock {
        String inventory_id, users_id, collection_point_id, products_id;
        int qty, available_qty, requested, days_ago;
    }

    /** A statement row with when it happened and the points it moved (negative when taken). */
    private static final class Row {
        final long created;
        final double amount;
        final Map<String, Object> line;

        Row(long created, double amount, Map<String, Object> line) {
            this.created = created;
            this.amount = amount;
            this.line = line;
        }
    }

    static final class SubWinner {
        String id, products_id, coupon_code, users_id, amount, collection_status = "Pending";
        int days_ago;
    }

    private Wallet() {
    }

    static void register(Router r, Store s) {
        Wallet w = StubServer.GSON.fromJson(s.seed.get("wallet"), Wallet.class);
        w.s = s;
        w.load();
        r.add("POST", "rechargeToUser", w::recharge);
        r.add("GET", "getRechargeHistory", q -> w.user(q, u -> ok("Transfer history.", map("userRechargeList", w.history(u)))));
        r.add("GET", "Walletstatement", q -> w.user(q, u -> ok("Wallet statement.", w.statement(u))));
        r.add("GET", "bindedPersonList", q -> w.user(q, u -> {
            List<Object> list = new ArrayList<>();
            for (Store.User b : s.users) if (u.users_id.equals(w.bound.get(b.users_id))) list.add(Account.userData(b, false));
            return ok("Linked users.", map("bind_person_list", list));
        }));
        r.add("GET", "DueManagement", q -> w.user(q, w::dueList));
        r.add("GET", "viewduemanagement", q -> w.user(q, u -> {
            List<Object> list = new ArrayList<>();
            for (Due d : w.dues(u.users_id, q.param("user_id_to"))) list.add(w.dueInfo(d));
            return ok("Dues.", list);
        }));
        r.add("POST", "collectduecash", w::collect);
        r.add("POST", "addUsers", w::addUser);
        r.add("POST", "stockReport", q -> {
            List<Object> list = new ArrayList<>();
            for (Stock st : w.stock) if (st.users_id.equals(q.param("user_id"))) list.add(w.stockLine(st));
            return list.isEmpty() ? fail("No stock found.") : ok("Stock report.", list);
        });
        r.add("POST", "requestProductToAdmin", w::requestStock);
        r.add("POST", "productRequest", q -> {
            String point = w.pickup_points.get(q.param("user_id"));
            Map<String, List<Object>> byStatus = new LinkedHashMap<>();
            for (String status : List.of("Pending", "Collected", "Expired")) byStatus.put(status, new ArrayList<>());
            for (Checkout.Order o : w.pickups(point)) byStatus.get(o.status()).add(w.orderLine(o));
            byStatus.values().removeIf(List::isEmpty);
            return byStatus.isEmpty() ? fail("No product requests found.") : ok("Product requests.", new ArrayList<>(byStatus.values()));
        });
        r.add("POST", "changeCollectionStatus", w::collectOrder);
        r.add("POST", "get-sub-winner-list", w::subWinners);
        r.add("POST", "collection_status.php", w::approve);
        Router.Handler home = r.handler("getHomePageData"), earnings = r.handler("getEarnings");
        r.add("POST", "getHomePageData", q -> withResult(home.handle(q), "product_request_count", String.valueOf(w.pendingAt(q.param("users_id")))));
        r.add("GET", "getEarnings", q -> withResult(earnings.handle(q), "DueManagement", w.dueTotals(q.param("users_id"))));
    }

    /** Dates from days_ago, the seed's transfers and their dues, and a collection code per sub-winner. */
    private void load() {
        long now = Store.now();
        for (Entry e : entries) e.created = now - e.days_ago * Store.DAY - 3_600_000 + entries.indexOf(e) * 60_000L;
        for (Transfer t : transfers) {
            transfer(s.user(t.from), s.user(t.to), num(t.amount), t.percentage, t.cash == null ? 0 : num(t.cash), now - t.days_ago * Store.DAY, false);
        }
        for (SubWinner w : sub_winners) s.sendCode(w.coupon_code, s.user(w.users_id), "prize collection code for coupon " + w.coupon_code);
    }

    private Object user(Request q, Function<Store.User, Object> then) {
        Store.User u = s.user(q.param("users_id"));
        return u == null ? fail(Account.NO_USER) : then.apply(u);
    }

    /** The user's statement lines of one type (null for all), newest first. */
    private List<Entry> lines(String usersId, String type) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries) if (e.users_id.equals(usersId) && (type == null || type.equals(e.statement_type))) list.add(e);
        list.sort(Comparator.comparingLong((Entry e) -> e.created).reversed());
        return list;
    }

    private Object recharge(Request q) {
        Store.User from = s.user(q.param("users_id"));
        if (from == null) return fail(Account.NO_USER);
        double amount = num(q.param("recharge_amount"));
        if (!(amount > 0)) return fail("Please enter a valid recharge amount.");
        Store.User to = s.find(q.param("recharge_user_email"), q.param("country_code"));
        if (to == null) return fail("No user is registered with " + q.param("recharge_user_email").trim() + ".");
        if (to == from) return fail("You cannot transfer points to yourself.");
        String percentage = SELLERS.contains(from.users_type) && !q.param("percentage").isEmpty() ? q.param("percentage") : null;
        if (percentage != null && !(num(percentage) >= 0 && num(percentage) <= 100)) return fail("Margin percentage must be between 0 and 100.");
        double cash = q.param("cash_collected").isEmpty() ? 0 : num(q.param("cash_collected"));
        if (!(cash >= 0)) return fail("Please enter the cash collected.");
        double total = amount * (1 + (percentage == null ? 0 : num(percentage)) / 100);
        if (num(from.points) < total) {
            return fail("Insufficient points. Your balance is AP " + from.points + " and this transfer needs AP " + Store.money(total) + ".");
        }
        transfer(from, to, amount, percentage, cash, Store.now(), true);
        return ok("AP " + Store.money(total) + " transferred to " + name(to) + ".", null);
    }

    /** Writes both statement lines (moving the points when move is set) and, when a seller sends, a due. */
    private void transfer(Store.User from, Store.User to, double amount, String percentage, double cash, long created, boolean move) {
        String id = s.newId();
        for (Store.User u : List.of(from, to)) {
            Entry e = new Entry();
            e.load_balance_id = id;
            e.users_id = u.users_id;
            e.other_id = (u == from ? to : from).users_id;
            e.record_type = u == from ? "Debit" : "Credit";
            e.points = Store.money(amount);
            e.percentage = percentage;
            e.created = created;
            if (move) u.points = Store.money(num(u.points) + (u == from ? -e.total() : e.total()));
            entries.add(e);
        }
        if (SELLERS.contains(from.users_type)) {
            Due d = new Due();
            d.due_management_id = s.newId();
            d.seller = from.users_id;
            d.user_id_to = to.users_id;
            d.recharge = amount;
            d.cash = cash;
            d.created = created;
            dues.add(d);
        }
    }

    /** UserRechargeList rows: the user's transfers, newest first, named by the other side. */
    private List<Object> history(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Entry e : lines(u.users_id, "recharge")) {
            Store.User other = s.user(e.other_id);
            boolean credit = e.record_type.equals("Credit");
            list.add(map("load_balance_id", e.load_balance_id, "user_id_cred", credit ? u.users_id : other.users_id,
                    "user_id_deb", credit ? other.users_id : u.users_id, "arabian_points", e.points, "record_type", e.record_type,
                    "arabian_points_from", "Transfer", "created_at", Store.stamp(e.created), "users_email", other.users_email,
                    "users_name", name(other), "users_mobile", other.users_mobile, "rechargeDetails", details(e)));
        }
        return list;
    }

    /**
     * WalletStatementResult rows, newest first: the user's transfers and bonuses; the orders they paid with points (purchase)
     * and the cashback each earned; the quick tickets they sold (quick_buy, named by the customer); the vouchers they redeemed
     * (coupon). Balances are worked back from today's points.
     */
    private List<Object> statement(Store.User u) {
        List<Row> rows = new ArrayList<>();
        for (Entry e : lines(u.users_id, null)) {
            Store.User named = e.other_id == null ? u : s.user(e.other_id);
            Map<String, Object> m = statementLine(e.statement_type, e.created, e.points, e.record_type, u, named,
                    "load_balance_id", e.load_balance_id, "rechargeDetails", details(e));
            if (!e.statement_type.equals("recharge")) m.put("cashback_amount", e.points);
            rows.add(new Row(e.created, e.record_type.equals("Credit") ? e.total() : -e.total(), m));
        }
        for (Checkout.Order o : s.orders) {
            if (!o.users_id.equals(u.users_id) || !o.order_status.equals("Placed")) continue;
            if (o.payment_mode.equals(Checkout.POINTS)) {
                rows.add(new Row(o.created, -o.total, statementLine("purchase", o.created, Store.money(o.total), "Debit", u, u,
                        "order_id", o.order_id, "payment_mode", o.payment_mode, "product_details", o.details())));
            }
            if (o.cashback > 0) {
                // Credited once the order is paid, so it sorts after the purchase.
                rows.add(new Row(o.created + 1, o.cashback, statementLine("cashback", o.created + 1, Store.money(o.cashback), "Credit", u, u,
                        "order_id", o.order_id, "cashback_amount", Store.money(o.cashback))));
            }
        }
        for (Pos.Order t : s.tickets) {
            if (!t.users_id.equals(u.users_id)) continue;
            Map<String, Object> m = statementLine("quick_buy", t.created, t.total_price, "Debit", u, u, "order_id", t.ticket_order_id,
                    "product_name", t.product_title, "quantity", t.product_qty, "price", t.total_price);
            m.putAll(map("users_name", t.order_first_name, "last_name", t.order_last_name, "users_email", t.order_users_email,
                    "users_mobile", t.order_users_mobile, "user_email", t.order_users_email, "user_phone", t.order_users_mobile));
            rows.add(new Row(t.created, -num(t.total_price), m));
        }
        for (Checkout.Voucher v : s.vouchers) {
            if (!u.users_id.equals(v.users_id)) continue;
            rows.add(new Row(v.redeemed, num(v.arabian_points), statementLine("coupon", v.redeemed, v.arabian_points, "Credit", u, u,
                    "coupon_code", v.coupon_code, "coupon_code_amount", v.arabian_points)));
        }
        rows.sort(Comparator.comparingLong((Row row) -> row.created).reversed());
        List<Object> list = new ArrayList<>();
        double balance = num(u.points);
        for (Row row : rows) {
            row.line.put("end_balance", Store.money(balance));
            balance -= row.amount;
            row.line.put("availableArabianPoints", Store.money(balance));
            list.add(row.line);
        }
        return list;
    }

    /** A statement line's common keys: named by the other side of a transfer, else by the user; then the type's own keys. */
    private static Map<String, Object> statementLine(String type, long created, String points, String recordType, Store.User self,
                                                    Store.User named, Object... more) {
        Map<String, Object> m = map("statement_type", type, "record_type", recordType, "arabian_points", points,
                "created_at", Store.stamp(created), "users_name", named.users_name, "last_name", named.last_name,
                "users_email", named.users_email, "users_mobile", named.users_mobile, "user_email", self.users_email,
                "user_phone", self.users_mobile);
        m.putAll(map(more));
        return m;
    }

    private static Map<String, Object> details(Entry e) {
        return e.percentage == null ? null : map("percentage", e.percentage, "amount", e.points);
    }

    /** The seller's dues, to one user ("" for all), newest first. */
    private List<Due> dues(String seller, String userIdTo) {
        List<Due> list = new ArrayList<>();
        for (Due d : dues) if (d.seller.equals(seller) && (userIdTo.isEmpty() || d.user_id_to.equals(userIdTo))) list.add(d);
        list.sort(Comparator.comparingLong((Due d) -> d.created).reversed());
        return list;
    }

    /** DueManagementResult per user the seller has sent to, the latest activity first. */
    private Object dueList(Store.User seller) {
        Map<String, List<Due>> byUser = new LinkedHashMap<>();
        for (Due d : dues(seller.users_id, "")) byUser.computeIfAbsent(d.user_id_to, k -> new ArrayList<>()).add(d);
        List<Object> list = new ArrayList<>();
        byUser.forEach((id, ds) -> {
            Store.User u = s.user(id);
            Map<String, Object> row = sums(ds);
            row.putAll(map("_id", id, "user_id_to", id, "users_name", u.users_name, "last_name", u.last_name, "country_code", u.country_code,
                    "users_mobile", u.users_mobile, "users_email", u.users_email, "store_name", u.store_name,
                    "availableArabianPoints", u.points, "created_at", Store.stamp(ds.get(0).created)));
            list.add(row);
        });
        return ok(list.isEmpty() ? "No dues." : "Dues.", list);
    }

    /** getEarnings' DueManagement: the seller's totals over all dues, or nothing for a user without any. */
    private List<Object> dueTotals(String seller) {
        List<Due> ds = dues(seller, "");
        return ds.isEmpty() ? List.of() : List.of(sums(ds));
    }

    private static Map<String, Object> sums(List<Due> ds) {
        double recharge = 0, cash = 0;
        for (Due d : ds) {
            recharge += d.recharge;
            cash += d.cash;
        }
        return map("count", String.valueOf(ds.size()), "recharge_amt", Store.money(recharge), "cash_collected", Store.money(cash),
                "due_amount", Store.money(Math.max(0, recharge - cash)), "advanced_amount", Store.money(Math.max(0, cash - recharge)));
    }

    private Map<String, Object> dueInfo(Due d) {
        Store.User u = s.user(d.user_id_to);
        Map<String, Object> m = sums(List.of(d));
        m.putAll(map("due_management_id", d.due_management_id, "mobile", u.users_mobile, "email", u.users_email, "user_id_deb", d.seller,
                "user_id_to", d.user_id_to, "record_type", "Debit", "recharge_type", "recharge", "created_at", Store.stamp(d.created),
                "status", d.cash >= d.recharge ? "Settled" : "Due"));
        return m;
    }

    /** Cash collected against one due, at most what is still due. */
    private Object collect(Request q) {
        Due d = null;
        for (Due x : dues) if (x.due_management_id.equals(q.param("dueid")) && x.seller.equals(q.param("users_id"))) d = x;
        if (d == null) return fail("Due not found.");
        double cash = num(q.param("collect_cash")), left = d.recharge - d.cash;
        if (!(cash > 0)) return fail("Please enter a valid cash amount.");
        if (cash > left + 0.001) return fail("Cash amount is more than the due amount of AP " + Store.money(Math.max(0, left)) + ".");
        d.cash += cash;
        return ok("AP " + Store.money(cash) + " collected. Remaining due: AP " + Store.money(d.recharge - d.cash) + ".", null);
    }

    /** A verified user linked to the one adding them, given arabianPoints from the adder's balance as a transfer. */
    private Object addUser(Request q) {
        Store.User by = s.user(q.param("users_id"));
        if (by == null) return fail(Account.NO_USER);
        String type = q.param("users_type").equals("User") ? "Users" : q.param("users_type");
        List<String> allowed = by.users_type.equals("Sales Person") ? List.of("Users", "Retailer", "Freelancer")
                : by.users_type.equals("Freelancer") ? List.of("Users", "Retailer")
                : List.of("Retailer", "promoter").contains(by.users_type) ? List.of("Users") : List.of();
        if (allowed.isEmpty()) return fail("Your account cannot add users.");
        if (!allowed.contains(type)) return fail("You cannot add a user of type " + q.param("users_type") + ".");
        String email = q.param("users_email").trim(), mobile = Store.key(q.param("users_mobile")), code = q.param("country_code").replace("+", "").trim();
        if (q.param("users_name").isBlank() || email.isEmpty() || mobile.isEmpty() || code.isEmpty() || q.param("password").isEmpty())
            return fail("Please fill in all the fields.");
        if (s.find(email, "") != null) return fail("This email id is already registered.");
        if (s.find(mobile, code) != null) return fail("This mobile number is already registered.");
        double points = q.param("arabianPoints").isEmpty() ? 0 : num(q.param("arabianPoints"));
        if (!(points >= 0)) return fail("Please enter valid points.");
        if (num(by.points) < points) return fail("Insufficient points. Your balance is AP " + by.points + ".");
        Store.User u = new Store.User();
        u.users_id = s.newId();
        u.users_type = type;
        u.users_name = q.param("users_name").trim();
        u.last_name = "";
        u.users_email = email;
        u.country_code = code;
        u.users_mobile = mobile;
        u.password = q.param("password");
        u.store_name = q.param("store").trim();
        s.users.add(u);
        bound.put(u.users_id, by.users_id);
        if (points > 0) transfer(by, u, points, null, points, Store.now(), true);
        return ok((type.equals("Users") ? "User" : type) + " " + u.users_name + " added successfully.", null);
    }

    private Map<String, Object> stockLine(Stock st) {
        Store.Product p = s.product(st.products_id);
        Store.User u = s.user(st.users_id);
        int ordered = 0;
        for (Checkout.Order o : pickups(st.collection_point_id)) {
            if (!o.status().equals("Pending")) continue;
            for (Checkout.Line l : o.lines) if (l.products_id.equals(st.products_id) && l.is_donated.equals("N")) ordered += l.quantity;
        }
        return map("inventory_id", st.inventory_id, "collection_point_id", st.collection_point_id, "qty", String.valueOf(st.qty),
                "available_qty", String.valueOf(st.available_qty), "product_seq_id", p.product_seq_id, "products_id", p.products_id,
                "product_name", p.title, "stock", String.valueOf(p.stock()), "collection_point_name", pointName(st.collection_point_id),
                "creation_date", String.valueOf((Store.now() - st.days_ago * Store.DAY) / 1000), "users_mobile", u.users_mobile,
                "users_email", u.users_email, "total_request_qty", String.valueOf(st.requested), "order_request_qty", String.valueOf(ordered),
                "status", "Active");
    }

    /** Asks the admin for more of one product of the holder's stock (product_id is its product_seq_id). */
    private Object requestStock(Request q) {
        Stock st = null;
        for (Stock x : stock) if (x.inventory_id.equals(q.param("inventory_id")) && x.users_id.equals(q.param("user_id"))) st = x;
        Store.Product p = st == null ? null : s.product(st.products_id);
        if (p == null || !p.product_seq_id.equals(q.param("product_id")) || !st.collection_point_id.equals(q.param("collection_point_id")))
            return fail("This product is not in your stock.");
        if (!q.param("request_qty").trim().matches("0*[1-9]\\d{0,4}")) return fail("Please enter a valid quantity.");
        int qty = Integer.parseInt(q.param("request_qty").trim());
        st.requested += qty;
        return ok("Your request for " + qty + " x " + p.title + " has been sent to the admin.", null);
    }

    private int pendingAt(String usersId) {
        return (int) pickups(pickup_points.get(usersId)).stream().filter(o -> o.status().equals("Pending")).count();
    }

    /** The placed orders to pick up at this collection point, oldest first. */
    private List<Checkout.Order> pickups(String pointId) {
        List<Checkout.Order> list = new ArrayList<>();
        for (Checkout.Order o : s.orders) if (o.order_status.equals("Placed") && pointId != null && pointId.equals(o.collection_point_id)) list.add(o);
        return list;
    }

    /** ProductRequests: the order with its buyer, point, items and collection status. */
    private Map<String, Object> orderLine(Checkout.Order o) {
        Store.User u = s.user(o.users_id);
        return map("order_id", o.order_id, "created_at", Store.stamp(o.created), "user_id", u.users_id, "user_type", u.users_type,
                "user_email", u.users_email, "user_phone", u.users_mobile, "collection_point_id", o.collection_point_id,
                "collection_point_name", pointName(o.collection_point_id), "order_details", o.details(), "total_price", Store.money(o.total),
                "payment_mode", o.payment_mode, "order_status", o.order_status, "collection_status", o.status(), "expairy_data", o.expiry());
    }

    /** Marks a pick-up order collected when its collection code matches; its items (not the donated ones) leave the point's stock. */
    private Object collectOrder(Request q) {
        Checkout.Order o = s.orders.stream().filter(x -> x.order_id.equals(q.param("order_id")) && x.order_status.equals("Placed")
                && x.collection_point_id != null).findFirst().orElse(null);
        if (o == null) return fail("Order not found.");
        if (!o.status().equals("Pending")) return fail("Order " + o.order_id + " is already " + o.status().toLowerCase() + ".");
        if (!q.param("collection_code").trim().equals(o.collection_code)) return fail("Invalid collection code.");
        o.collection_status = "Collected";
        for (Checkout.Line l : o.lines) {
            for (Stock st : stock) {
                if (st.collection_point_id.equals(o.collection_point_id) && st.products_id.equals(l.products_id) && l.is_donated.equals("N"))
                    st.available_qty = Math.max(0, st.available_qty - l.quantity);
            }
        }
        return ok("Order " + o.order_id + " marked as collected.", null);
    }

    /** SubWinnerData, newest draw first, a page of them (offset, limit) with the total on each row. */
    private Object subWinners(Request q) {
        List<SubWinner> all = new ArrayList<>(sub_winners);
        all.sort(Comparator.comparingInt((SubWinner w) -> w.days_ago));
        int offset = q.param("offset").matches("\\d{1,5}") ? Integer.parseInt(q.param("offset")) : 0;
        int limit = q.param("limit").matches("\\d{1,5}") ? Integer.parseInt(q.param("limit")) : 20;
        List<Object> list = new ArrayList<>();
        for (SubWinner w : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            Store.User u = s.user(w.users_id);
            list.add(map("id", w.id, "draw_date", Store.day(-w.days_ago), "amount", w.amount, "name", name(u),
                    "collection_status", w.collection_status, "coupon_code", w.coupon_code, "product_id", w.products_id,
                    "total", String.valueOf(all.size()), "offset", String.valueOf(offset), "limit", String.valueOf(limit)));
        }
        return ok("Sub-winners.", list);
    }

    /** collection_status.php: a seller approves a sub-winner's prize collection with the winner's code (JSON body). */
    private Object approve(Request q) {
        JsonObject b = q.body.isBlank() ? new JsonObject() : StubServer.GSON.fromJson(q.body, JsonObject.class);
        Function<String, String> f = k -> b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsString().trim() : "";
        Store.User seller = s.user(f.apply("seller_id"));
        if (seller == null || seller.users_type.equals("Users")) return fail("Only sellers can approve a prize collection.");
        SubWinner w = sub_winners.stream().filter(x -> x.id.equals(f.apply("order_id")) && x.coupon_code.equals(f.apply("coupon_code")))
                .findFirst().orElse(null);
        if (w == null) return fail("Sub-winner not found.");
        if (w.collection_status.equals("Collected")) return fail("This prize is already collected.");
        if (!f.apply("collection_code").equals(s.codes.get(Store.key(w.coupon_code)))) return fail("Invalid collection code.");
        w.collection_status = "Collected";
        return ok("Prize collection approved for coupon " + w.coupon_code + ".", null);
    }

    private String pointName(String pointId) {
        Map<String, String> point = s.point(pointId);
        return point == null ? "" : point.get("collection_point_name");
    }

    /** Adds a key to a success answer's result (for endpoints of other groups that owe these jobs a key). */
    @SuppressWarnings("unchecked")
    private static Object withResult(Object answer, String key, Object value) {
        Map<String, Object> body = (Map<String, Object>) answer;
        if ("1".equals(body.get("code"))) ((Map<String, Object>) body.get("result")).put(key, value);
        return body;
    }

    private static String name(Store.User u) {
        return (u.users_name + " " + u.last_name).trim();
    }

    /** The number a string holds, NaN when it holds none. */
    private static double num(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
