package com.dalterio.app;

import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.ForgotPasswordActivity;
import com.dalterio.app.view.activities.HelpActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.OtpActivity;
import com.dalterio.app.view.activities.ProfileActivity;
import com.dalterio.app.view.activities.RegisterActivity;
import com.dalterio.app.view.activities.ResetPasswordActivity;
import com.dalterio.app.view.activities.WebViewActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** The sign-in and account jobs of issue 3, each run from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void startServer() {
        TestSupport.server();
    }

    @Test
    public void logInWithMobileAndWithEmail() {
        Store.User indian = newUser(true);
        sync(() -> indian.country_code = "91");
        LoginActivity a = start(LoginActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        click(a, R.id.country_mask);
        type(a, R.id.search_et, "Ind");
        clickText(a, "India");
        assertEquals("91", text(a, R.id.editTextCountryCode));
        type(a, R.id.editTextMobile, indian.users_mobile);
        type(a, R.id.editTextPassword, indian.password);
        click(a, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(indian.users_id, pref("dealz_is_user_id"));
        assertEquals(indian.token, pref("dealz_is_user_token"));
        assertTrue(Utilities.getBoolValue(app(), "dealz_is_logged_in"));

        // A referral stored before login (p#product u#sharer $) is reported after it.
        Utilities.setStringValue(app(), "dealz_userProductReferData", "p#100000000000152u#1002$");
        Utilities.setStringValue(app(), "dealz_userProductReferLink", "https://dalterio.page.link/r1");
        LoginActivity b = start(LoginActivity.class);
        click(b, R.id.bt_with_email);
        type(b, R.id.editTextUsername, "amal@mail.example");
        type(b, R.id.editTextPassword, "Amal@123");
        click(b, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals("1001", pref("dealz_is_user_id"));
        waitFor(() -> sync(() -> StubServer.store().deepLinks.contains(Map.of("user_id", "1001", "SHARED_USER_ID", "1002",
                "SHARED_PRODUCT_ID", "100000000000152", "link", "https://dalterio.page.link/r1"))));
    }

    @Test
    public void registerOpensOtpAndLoginLinkGoesBack() {
        String mobile = sync(() -> "56000" + StubServer.store().newId());
        RegisterActivity a = start(RegisterActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        type(a, R.id.editTextUsername, "Rana");
        type(a, R.id.editTextLastname, "Aziz");
        type(a, R.id.editTextEmailId, "rana" + mobile + "@mail.example");
        type(a, R.id.editTextMobile, "0" + mobile);
        assertEquals(mobile, text(a, R.id.editTextMobile));
        type(a, R.id.editTextPassword, "Rana@123");
        type(a, R.id.editTextConfirmPassword, "Rana@123");
        click(a, R.id.termsCB);
        click(a, R.id.tv_register);
        Intent otp = started(a);
        Store.User u = sync(() -> StubServer.store().find(mobile, "971"));
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(u.users_id, otp.getStringExtra("userId"));
        assertEquals("N", u.is_verify);
        assertEquals(u.otp, StubServer.lastCode(mobile));
        assertTrue(a.isFinishing());

        RegisterActivity b = start(RegisterActivity.class);
        click(b, R.id.ll_login);
        assertEquals(LoginActivity.class.getName(), started(b).getComponent().getClassName());
    }

    @Test
    public void verifyWithCodeFromServerAfterResend() {
        Store.User u = newUser(false);
        sync(() -> StubServer.store().sms(u, "verification"));
        OtpActivity a = start(new Intent(app(), OtpActivity.class).putExtra("userId", u.users_id), OtpActivity.class);
        click(a, R.id.tv_resend_otp);
        toast("A new code has been sent to your mobile number.");
        assertEquals(2, StubServer.logLines().stream().filter(l -> l.startsWith("SMS to +971 " + u.users_mobile)).count());
        typeCode(a, StubServer.lastCode(u.users_mobile));
        click(a, R.id.tv_submit);
        Intent login = started(a);
        assertEquals("Y", sync(() -> u.is_verify));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity b = start(login, LoginActivity.class);
        assertTrue(TestSupport.texts(b.getWindow().getDecorView()).contains("Your account is verified. Please log in."));
        click(b, R.id.bt_with_email);
        type(b, R.id.editTextUsername, u.users_email);
        type(b, R.id.editTextPassword, u.password);
        click(b, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started(b).getComponent().getClassName());
    }

    @Test
    public void forgotByMobileThenResetThenLogInWithNewPassword() {
        Store.User u = newUser(true);
        ForgotPasswordActivity a = start(ForgotPasswordActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        type(a, R.id.editTextMobile, u.users_mobile);
        click(a, R.id.tv_login);
        Intent reset = started(a);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity b = start(reset, ResetPasswordActivity.class);
        type(b, R.id.editTextOTP, StubServer.lastCode(u.users_mobile));
        type(b, R.id.editTextPassword, "Fresh@456");
        type(b, R.id.editTextConfirmPassword, "Fresh@456");
        click(b, R.id.tv_login);
        toast("Your password has been reset.");
        assertTrue(b.isFinishing());

        LoginActivity c = start(LoginActivity.class);
        waitFor(() -> "971".equals(text(c, R.id.editTextCountryCode)));
        type(c, R.id.editTextMobile, u.users_mobile);
        type(c, R.id.editTextPassword, "Fresh@456");
        click(c, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started(c).getComponent().getClassName());
    }

    @Test
    public void logOutFromMoreTabAndOnAnEndedSession() {
        signIn(amal());
        HomeActivity a = start(HomeActivity.class);
        clickText(a, "More");
        waitFor(() -> a.findViewById(R.id.ll_logout) != null);
        click(a, R.id.ll_logout);
        assertLoggedOutTo(a);

        // A call refused with a message asking to log in (a stale token on the cart) goes through Utilities.logout.
        signIn(amal());
        Utilities.setStringValue(app(), "dealz_is_user_token", "stale");
        HomeActivity b = start(HomeActivity.class);
        clickText(b, "Cart");
        toast("Please login to continue.");
        assertLoggedOutTo(b);
    }

    @Test
    public void profileShowsEditsChangesPasswordAndSwitches() {
        Store.User u = newUser(true);
        sync(() -> u.points = "1234.5");
        signIn(u);
        ProfileActivity a = start(ProfileActivity.class);
        waitFor(() -> u.users_name.equals(text(a, R.id.editTextUsername)) && !text(a, R.id.memberType).isEmpty());
        assertEquals("AP 1234.50", text(a, R.id.amount));
        assertEquals("Green", text(a, R.id.memberType));
        assertEquals("User", text(a, R.id.userType));
        AutoCompleteTextView cc = a.findViewById(R.id.editTextCountryCode);
        waitFor(() -> cc.getAdapter() != null);
        assertEquals(3, cc.getAdapter().getCount());
        cc.setText(cc.getAdapter().getItem(2).toString());
        type(a, R.id.editTextLastname, "Changed");
        click(a, R.id.tv_save);
        toast("Profile updated successfully.");
        assertEquals(List.of("Changed", "968"), sync(() -> List.of(u.last_name, u.country_code)));

        click(a, R.id.tv_change_password);
        type(a, R.id.editTextOldPassword, u.password);
        type(a, R.id.editTextPassword, "Next@789");
        type(a, R.id.editTextConfirmPassword, "Next@789");
        click(a, R.id.bt_change_password);
        toast("Your password has been changed.");
        assertEquals("Next@789", sync(() -> u.password));
        assertEquals(View.GONE, a.findViewById(R.id.ll_change_password).getVisibility());

        for (int id : new int[]{R.id.sms_switch, R.id.email_switch, R.id.notifications_switch}) {
            ShadowToast.reset();
            click(a, id);
            toast("Notification settings updated.");
        }
        assertEquals(List.of("off", "off", "off"), sync(() -> List.of(u.sms_notification, u.email_notification, u.notification)));
    }

    @Test
    public void helpSendsMessageDialsAndChatsOnWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        String chat = "http://api.whatsapp.com/send?phone=" + sync(() -> StubServer.store().general.whatsapp_no) + "&text=";
        signIn(amal());
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> !pref("WhatsAppNo").isEmpty());
        clickText(home, "Chat Now");
        assertEquals(chat, started(home).getDataString());

        HelpActivity a = start(HelpActivity.class);
        click(a, R.id.ll_call);
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971 40000000", dial.getDataString());
        click(a, R.id.ll_whatsapp);
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(chat, view.getDataString());

        type(a, R.id.editTextSubject, "Prize delivery");
        type(a, R.id.editTextMessage, "When does my prize arrive?");
        click(a, R.id.bt_save);
        dialog("Request Submitted Successfully.");
        assertTrue(sync(() -> StubServer.store().contacts.contains(
                Map.of("users_id", "1001", "subject", "Prize delivery", "message", "When does my prize arrive?"))));
    }

    @Test
    public void legalPagesAndShareFromMoreTab() {
        HomeActivity home = start(HomeActivity.class);
        clickText(home, "More");
        waitFor(() -> home.findViewById(R.id.ll_terms) != null);
        String[][] pages = {{"Contest rules", "Contest Rules", "contestrules"}, {"Privacy policy", "Privacy Policy", "privacypolicy"},
                {"Terms and conditions", "Terms and Conditions", "termsconditions"}, {"Users agreement", "Users Agreement", "usersagreement"}};
        for (String[] page : pages) {
            clickText(home, page[0]);
            Intent intent = started(home);
            assertEquals(page[1], intent.getStringExtra("Heading"));
            WebViewActivity web = start(intent, WebViewActivity.class);
            assertEquals(page[1], text(web, R.id.main_heading));
            assertEquals("https://shop.example/api/" + page[2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            click(web, R.id.back);
            assertTrue(web.isFinishing());
        }
        clickText(home, "Share app");
        Intent chooser = started(home);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dalterio.app"));
    }

    @Test
    public void updatePromptOnlyForNewerVersion() {
        String seeded = sync(() -> StubServer.store().general.android_version);
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), seeded);
        HomeActivity same = start(HomeActivity.class);
        waitFor(() -> !pref("WhatsAppNo").isEmpty());
        assertEquals(View.GONE, same.findViewById(R.id.mask_view).getVisibility());
        assertFalse(TestSupport.texts(same.getWindow().getDecorView()).contains("New update is available! Please update."));
        try {
            sync(() -> StubServer.store().general.android_version = String.valueOf(BuildConfig.VERSION_CODE + 1));
            HomeActivity newer = start(HomeActivity.class);
            waitFor(() -> TestSupport.texts(newer.getWindow().getDecorView()).contains("New update is available! Please update."));
            clickText(newer, "OK");
            assertEquals("market://details?id=com.dalterio.app", started(newer).getDataString());
        } finally {
            sync(() -> StubServer.store().general.android_version = seeded);
        }
    }

    private static void assertLoggedOutTo(Activity a) {
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", pref("dealz_is_user_id"));
        assertFalse(Utilities.getBoolValue(app(), "dealz_is_logged_in"));
        assertTrue(a.isFinishing());
    }

    // ---- helpers shared with AccountRulesTest ----

    static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type), type);
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void typeCode(Activity a, String code) {
        int[] boxes = {R.id.et_otp_1, R.id.et_otp_2, R.id.et_otp_3, R.id.et_otp_4, R.id.et_otp_5, R.id.et_otp_6};
        for (int i = 0; i < boxes.length; i++) type(a, boxes[i], code.substring(i, i + 1));
    }

    /** Lays the screen out and clicks the view showing exactly this text (or its clickable parent). */
    static void clickText(Activity a, String text) {
        waitFor(() -> true);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the screen to start another one and returns its intent. */
    static Intent started(Activity a) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(a).getNextStartedActivity()) != null);
        return next.get();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog showing this text (the server's message in showAlert, or a screen's own). */
    static void dialog(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return Utilities.getStringValue(app(), key);
    }

    /** Runs on the server's state under its lock. */
    static <T> T sync(Supplier<T> action) {
        Store s = StubServer.store();
        synchronized (s) {
            return action.get();
        }
    }

    static Store.User amal() {
        return sync(() -> StubServer.store().user("1001"));
    }

    /** A new user of type Users on the server, so a test may change it freely. */
    static Store.User newUser(boolean verified) {
        return sync(() -> {
            Store s = StubServer.store();
            Store.User u = new Store.User();
            u.users_id = s.newId();
            u.users_name = "Test";
            u.last_name = "User" + u.users_id;
            u.users_email = "user" + u.users_id + "@mail.example";
            u.country_code = "971";
            u.users_mobile = "55000" + u.users_id;
            u.password = "Pass@" + u.users_id;
            if (!verified) {
                u.is_verify = "N";
                u.status = "I";
            }
            s.users.add(u);
            return u;
        });
    }

    /** Stores the session as LoginActivity does after a login. */
    static void signIn(Store.User u) {
        Utilities.setBoolValue(app(), "dealz_is_logged_in", true);
        Utilities.setStringValue(app(), "dealz_is_user_id", u.users_id);
        Utilities.setStringValue(app(), "dealz_is_user_token", u.token);
        Utilities.setStringValue(app(), "dealz_user_type", u.users_type);
    }
}
