/*
 * Serves account and reference-data routes for the tests: register binds each path on the Router
 * to a handler that reads Request params, looks up or changes users in the shared Store, and
 * answers through ok or fail. Verification and reset codes go out with Store.sms and are cleared
 * once used. The legal pages are served as HTML taken from the seed.
 */
package com.dalterio.stub;

import static com.dalterio.stub.StubServer.fail;
import static com.dalterio.stub.StubServer.map;
import static com.dalterio.stub.StubServer.ok;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sign-in and account (login, signup, codes, passwords, profile, notification switches, help, referrals) and reference data. */
final class Account {
    static final String NO_USER = "User not found. Please login again.";

    private Account() {
    }

    static void register(Router r, Store s) {
        r.add("POST", "login", q -> login(s, q));
        r.add("POST", "signup", q -> signup(s, q));
        r.add("POST", "verifyaccount", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(NO_USER);
            if (u.otp == null || !u.otp.equals(q.param("otp"))) return fail("Invalid OTP. Please check the code and try again.");
            u.otp = null;
            u.is_verify = "Y";
            u.status = "A";
            return ok("Your account is verified.", map("userData", userData(u, true)));
        });
        r.add("POST", "rsendotp", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(NO_USER);
            s.sms(u, "verification");
            return ok("A new code has been sent to your mobile number.", null);
        });
        r.add("POST", "forgotPassword", q -> {
            Store.User u = s.find(q.param("users_email"), q.param("country_code"));
            if (u == null) return fail("No account found with these details.");
            s.sms(u, "password reset");
            return ok("A reset code has been sent to your registered mobile number.", null);
        });
        r.add("POST", "resetPassword", q -> {
            Store.User u = s.find(q.param("users_email"), "");
            if (u == null) return fail("No account found with these details.");
            if (u.otp == null || !u.otp.equals(q.param("users_otp"))) return fail("Invalid OTP. Please check the code and try again.");
            if (q.param("new_password").isEmpty()) return fail("Please enter a new password.");
            u.password = q.param("new_password");
            u.otp = null;
            return ok("Your password has been reset.", null);
        });
        r.add("GET", "getProfileData", q -> {
            Store.User u = s.user(q.param("users_id"));
            return u == null ? fail(NO_USER) : ok("Profile details.", map("userData", userData(u, false)));
        });
        r.add("POST", "updateProfile", q -> updateProfile(s, q));
        r.add("POST", "changePassword", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(NO_USER);
            if (!u.password.equals(q.param("old_password"))) return fail("Your current password is not correct.");
            if (q.param("new_password").isEmpty()) return fail("Please enter a new password.");
            u.password = q.param("new_password");
            return ok("Your password has been changed.", null);
        });
        r.add("POST", "updateNotification", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(NO_USER);
            String sms = q.param("sms_notification"), email = q.param("email_notification"), app = q.param("notification");
            if (!(onOff(sms) || onOff(email) || onOff(app))) return fail("Nothing to update.");
            if (onOff(sms)) u.sms_notification = sms;
            if (onOff(email)) u.email_notification = email;
            if (onOff(app)) u.notification = app;
            return ok("Notification settings updated.", map("userData", userData(u, false)));
        });
        r.add("POST", "contact", q -> {
            if (s.user(q.param("users_id")) == null) return fail(NO_USER);
            if (q.param("subject").isBlank() || q.param("message").isBlank()) return fail("Please enter a subject and a message.");
            s.contacts.add(Map.of("users_id", q.param("users_id"), "subject", q.param("subject"), "message", q.param("message")));
            return ok("Thank you for contacting us. We will get back to you soon.", null);
        });
        r.add("POST", "addDeepLink", q -> {
            if (s.user(q.param("user_id")) == null || s.user(q.param("SHARED_USER_ID")) == null) return fail("Unknown user in the referral.");
            s.deepLinks.add(Map.copyOf(q.form));
            return ok("Referral recorded.", null);
        });
        r.add("GET", "getMembershipDetails", q -> {
            Store.User u = s.user(q.param("users_id"));
            if (u == null) return fail(NO_USER);
            Store.Level level = s.level(u);
            long left = 365 - ChronoUnit.DAYS.between(u.joined, LocalDate.now()) % 365;
            return ok("Membership details.", map("type", level.membership_type, "expiringIn", "Expiring in " + left + " days",
                    "membershipData", s.membership));
        });
        r.add("GET", "getgeneralinfo", q -> ok("General details.", map("general_details", List.of(s.general))));
        r.add("GET", "getCountryCode", q -> ok("Country codes.", map("countryCodeData", countries(s))));
        r.add("GET", "getCountryList", q -> ok("Countries.", map("countryList", countries(s))));
        r.add("GET", "getCollectionPointsData", q -> ok("Collection points.", map("collectionList", collectionList(s))));
        // The legal pages WebViewActivity opens: plain HTML, its text from the seed's "pages".
        s.seed.getAsJsonObject("pages").entrySet().forEach(e -> r.add("GET", e.getKey(), q -> new StubServer.Page(e.getValue().getAsString())));
    }

    /** users_email holds an e-mail address or, with country_code, the mobile number. */
    private static Object login(Store s, Request q) {
        if (q.param("users_email").isBlank() || q.param("users_password").isEmpty()) return fail("Please enter your login details.");
        Store.User u = s.find(q.param("users_email"), q.param("country_code"));
        if (u == null) return fail("No account found with these details. Please sign up.");
        if (!u.password.equals(q.param("users_password"))) return fail("Incorrect password. Please try again.");
        if (!q.param("pos_device_id").isEmpty()) u.pos_device_id = q.param("pos_device_id");
        u.device_id = q.param("users_device_id");
        if (!u.is_verify.equals("Y")) {
            s.sms(u, "verification");
            return ok("Please verify your account with the code sent to your mobile number.", map("userData", userData(u, true)));
        }
        return ok("Login successful.", map("userData", userData(u, true)));
    }

    /** A new, unverified user of type Users (the e-mail address is optional); the verification code goes out by SMS. */
    private static Object signup(Store s, Request q) {
        String email = q.param("users_email").trim(), mobile = Store.key(q.param("users_mobile")), code = q.param("country_code").replace("+", "");
        if (q.param("users_name").isBlank() || mobile.isEmpty() || code.isEmpty() || q.param("users_password").isEmpty())
            return fail("Please fill in all the fields.");
        if (!email.isEmpty() && s.find(email, "") != null) return fail("This email id is already registered.");
        if (s.find(mobile, code) != null) return fail("This mobile number is already registered.");
        Store.User u = new Store.User();
        u.users_id = s.newId();
        u.users_name = q.param("users_name");
        u.last_name = q.param("last_name");
        u.users_email = email;
        u.country_code = code;
        u.users_mobile = mobile;
        u.password = q.param("users_password");
        u.is_verify = "N";
        u.status = "I";
        u.device_id = q.param("users_device_id");
        s.users.add(u);
        s.sms(u, "verification");
        return ok("Registered successfully. Please verify your mobile number.", map("userData", userData(u, true)));
    }

    private static Object updateProfile(Store s, Request q) {
        Store.User u = s.user(q.param("users_id"));
        if (u == null) return fail(NO_USER);
        String email = q.param("users_email").trim(), mobile = Store.key(q.param("users_mobile")), code = q.param("country_code").replace("+", "");
        if (q.param("users_name").isBlank() || mobile.isEmpty()) return fail("Please fill in all the fields.");
        Store.User other = email.isEmpty() ? null : s.find(email, "");
        if (other != null && other != u) return fail("This email id is already registered.");
        other = s.find(mobile, code);
        if (other != null && other != u) return fail("This mobile number is already registered.");
        u.users_name = q.param("users_name");
        u.last_name = q.param("last_name");
        u.users_email = email;
        u.users_mobile = mobile;
        if (!code.isEmpty()) u.country_code = code;
        return ok("Profile updated successfully.", map("userData", userData(u, false)));
    }

    private static boolean onOff(String value) {
        return value.equals("on") || value.equals("off");
    }

    /** UserData; the token only where a session starts. */
    static Map<String, Object> userData(Store.User u, boolean withToken) {
        return map("users_id", u.users_id, "users_type", u.users_type, "users_name", u.users_name, "last_name", u.last_name,
                "users_email", u.users_email, "country_code", u.country_code, "users_mobile", u.users_mobile,
                "is_verify", u.is_verify, "status", u.status, "availableArabianPoints", u.points, "store_name", u.store_name,
                "pickup_point_holder", u.pickup_point_holder, "notification", u.notification,
                "sms_notification", u.sms_notification, "email_notification", u.email_notification,
                "created_at", u.joined.toString(), "token", withToken ? u.token : null);
    }

    private static List<Object> countries(Store s) {
        List<Object> list = new ArrayList<>();
        for (Store.Country c : s.countries)
            list.add(map("country_id", c.country_id, "country_name", c.country_name, "country_code", c.country_code));
        return list;
    }

    /** CountryData per emirate: its areas with their collection points, and all its points. */
    private static List<Object> collectionList(Store s) {
        List<Object> list = new ArrayList<>();
        for (Store.Country c : s.countries) {
            for (Store.Emirate e : c.emirates) {
                List<Object> areas = new ArrayList<>(), all = new ArrayList<>();
                for (Store.Area a : e.areas) {
                    List<Object> points = new ArrayList<>();
                    for (Map<String, String> p : a.points) {
                        points.add(map("collection_point_id", p.get("collection_point_id"), "collection_point_name", p.get("collection_point_name"),
                                "area_id", a.area_id, "area_name", a.area_name, "emirate_id", e.emirate_id, "emirate_name", e.emirate_name));
                    }
                    areas.add(map("area_id", a.area_id, "area_name", a.area_name, "emirate_id", e.emirate_id, "emirate_name", e.emirate_name,
                            "collectionPoint", points));
                    all.addAll(points);
                }
                list.add(map("emirate_id", e.emirate_id, "emirate_name", e.emirate_name, "country_id", c.country_id,
                        "country_name", c.country_name, "area", areas, "collectionPoint", all));
            }
        }
        return list;
    }
}
