/*
 * Robolectric tests that run each sign-in and account task from its screen against a
 * StubServer-backed Store, end to end. The TestSupport helpers start activities, type and click.
 * sync reads or changes Store state, and started() returns the next intent a screen launched,
 * which later steps often pass to the next screen. The tests cover login by mobile and by e-mail,
 * registration, OTP, password reset, logout, profile, help, the legal pages and update prompts.
 * Any test that changes server settings restores them in finally, and afterTest runs after each
 * test. UNVERIFIED and typeCode are shared with AccountRulesTest.
 */
package com.dalterio.app;

import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickText;
import static com.dalterio.app.TestSupport.dialog;
import static com.dalterio.app.TestSupport.http;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.pref;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.server;
import static com.dalterio.app.TestSupport.settled;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.texts;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** The sign-in and account jobs of issue 3, each run from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Arranges a new user as one who has not yet confirmed the code sent at sign-up. */
    static final BiConsumer<Store, Store.User> UNVERIFIED = (s, u) -> {
        // Passed to newUser to adjust the user before use. The "N" set here is what the OTP tests
        // expect to stay, or to become "Y" after a correct code.
        u.is_verify = "N";
        u.status = "I";
    };

    @After
    public void settle() {
        // Runs TestSupport.afterTest after every test, passed or failed.
        afterTest();
    }

    @Test
    public void logInWithMobileAndWithEmail() {
        Store.User indian = newUser("Test");
        // With the stored country code set to 91, the login below only matches under India.
        sync(s -> indian.country_code = "91");
        LoginActivity a = start(LoginActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        click(a, R.id.country_mask);
        // Typing "Ind" narrows the country list before India is picked.
        type(a, R.id.search_et, "Ind");
        clickText(a, "India");
        assertEquals("91", text(a, R.id.editTextCountryCode));
        type(a, R.id.editTextMobile, indian.users_mobile);
        type(a, R.id.editTextPassword, indian.password);
        click(a, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(indian.users_id, pref("dealz_is_user_id"));
        assertEquals(indian.token, pref("dealz_is_user_token"));
        // A successful login stores the user id and token but leaves the saved-password preference
        // empty.
        assertEquals("", pref("dealz_saved_password"));
        assertTrue(Utilities.getBoolValue(app(), "dealz_is_logged_in"));

        // A referral stored before login (p#product u#sharer $) is reported after it.
        Utilities.setStringValue(app(), "dealz_userProductReferData", "p#100000000000152u#1002$");
        Utilities.setStringValue(app(), "dealz_userProductReferLink", "https://dalterio.page.link/r1");
        LoginActivity b = start(LoginActivity.class);
        click(b, R.id.bt_with_email);
        type(b, R.id.editTextUsername, "amal@mail.example");
        type(b, R.id.editTextPassword, "Amal@123");
        click(b, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("1001", pref("dealz_is_user_id"));
        // The report is sent after login, so this polls until the Store holds it with the
        // logged-in user 1001, the sharer, the product and the link.
        waitFor(() -> sync(s -> s.deepLinks.contains(Map.of("user_id", "1001", "SHARED_USER_ID", "1002",
                "SHARED_PRODUCT_ID", "100000000000152", "link", "https://dalterio.page.link/r1"))));
    }

    @Test
    public void registerOpensOtpAndLoginLinkGoesBack() {
        // Builds the mobile number from s.newId(), prefixed with 56000.
        String mobile = sync(s -> "56000" + s.newId());
        RegisterActivity a = start(RegisterActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        type(a, R.id.editTextUsername, "Rana");
        type(a, R.id.editTextLastname, "Aziz");
        type(a, R.id.editTextEmailId, "rana" + mobile + "@mail.example");
        type(a, R.id.editTextMobile, "0" + mobile);
        // The field drops the leading 0, so it shows just the number.
        assertEquals(mobile, text(a, R.id.editTextMobile));
        type(a, R.id.editTextPassword, "Rana@123");
        type(a, R.id.editTextConfirmPassword, "Rana@123");
        click(a, R.id.termsCB);
        click(a, R.id.tv_register);
        Intent otp = started();
        // The new user is looked up by mobile under the default code 971.
        Store.User u = sync(s -> s.find(mobile, "971"));
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(u.users_id, otp.getStringExtra("userId"));
        assertEquals("N", u.is_verify);
        // The user is left unverified, and the code stored on the user matches the last SMS sent
        // to the number.
        assertEquals(u.otp, StubServer.lastCode(mobile));
        // The register screen finishes once it has opened the OTP screen.
        assertTrue(a.isFinishing());

        RegisterActivity b = start(RegisterActivity.class);
        click(b, R.id.ll_login);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void verifyWithCodeFromServerAfterResend() {
        Store.User u = newUser("Test", UNVERIFIED);
        // This first SMS plus the resend below give the two log lines counted next.
        sync(s -> s.sms(u, "verification"));
        OtpActivity a = start(OtpActivity.class, new Intent(app(), OtpActivity.class).putExtra("userId", u.users_id));
        click(a, R.id.tv_resend_otp);
        toast("A new code has been sent to your mobile number.");
        // Counts the stub's log lines that begin with the SMS prefix for this number.
        assertEquals(2, StubServer.logLines().stream().filter(l -> l.startsWith("SMS to +971 " + u.users_mobile)).count());
        // lastCode returns the code from the resend, which is the one the server now accepts.
        typeCode(a, StubServer.lastCode(u.users_mobile));
        click(a, R.id.tv_submit);
        Intent login = started();
        assertEquals("Y", sync(s -> u.is_verify));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Starting login with the intent from the OTP screen shows the verified message.
        LoginActivity b = start(LoginActivity.class, login);
        assertTrue(texts(b).contains("Your account is verified. Please log in."));
        click(b, R.id.bt_with_email);
        type(b, R.id.editTextUsername, u.users_email);
        type(b, R.id.editTextPassword, u.password);
        click(b, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void forgotByMobileThenResetThenLogInWithNewPassword() {
        Store.User u = newUser("Test");
        ForgotPasswordActivity a = start(ForgotPasswordActivity.class);
        // Waits for the default code 971 before typing, so the reset is looked up under it.
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        type(a, R.id.editTextMobile, u.users_mobile);
        click(a, R.id.tv_login);
        Intent reset = started();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity b = start(ResetPasswordActivity.class, reset);
        // Uses the code the stub sent to the mobile number, together with a new matching password
        // pair.
        type(b, R.id.editTextOTP, StubServer.lastCode(u.users_mobile));
        type(b, R.id.editTextPassword, "Fresh@456");
        type(b, R.id.editTextConfirmPassword, "Fresh@456");
        click(b, R.id.tv_login);
        toast("Your password has been reset.");
        // The reset screen finishes after a successful reset.
        assertTrue(b.isFinishing());

        LoginActivity c = start(LoginActivity.class);
        waitFor(() -> "971".equals(text(c, R.id.editTextCountryCode)));
        type(c, R.id.editTextMobile, u.users_mobile);
        type(c, R.id.editTextPassword, "Fresh@456");
        click(c, R.id.tv_login);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void logOutFromMoreTabAndOnAnEndedSession() {
        signIn(seed("1001"));
        HomeActivity a = start(HomeActivity.class);
        clickText(a, "More");
        // Waits for the More tab's logout row to exist before clicking it.
        waitFor(() -> a.findViewById(R.id.ll_logout) != null);
        click(a, R.id.ll_logout);
        assertLoggedOutTo(a);

        // A call refused with a message asking to log in (a stale token on the cart) goes through Utilities.logout.
        signIn(seed("1001"));
        // A stale token makes the cart call fail with a message asking the user to log in, which
        // triggers the logout.
        Utilities.setStringValue(app(), "dealz_is_user_token", "stale");
        HomeActivity b = start(HomeActivity.class);
        clickText(b, "Cart");
        toast("Please login to continue.");
        assertLoggedOutTo(b);
    }

    @Test
    public void profileShowsEditsChangesPasswordAndSwitches() {
        Store.User u = newUser("Test");
        sync(s -> u.points = "1234.5");
        signIn(u);
        ProfileActivity a = start(ProfileActivity.class);
        waitFor(() -> u.users_name.equals(text(a, R.id.editTextUsername)) && !text(a, R.id.memberType).isEmpty());
        // The 1234.5 points set above are shown with two decimals, as "AP 1234.50".
        assertEquals("AP 1234.50", text(a, R.id.amount));
        assertEquals("Green", text(a, R.id.memberType));
        assertEquals("User", text(a, R.id.userType));
        AutoCompleteTextView cc = a.findViewById(R.id.editTextCountryCode);
        waitFor(() -> cc.getAdapter() != null);
        // The country list has three entries, and the third is saved as "968", as checked below.
        assertEquals(3, cc.getAdapter().getCount());
        cc.setText(cc.getAdapter().getItem(2).toString());
        type(a, R.id.editTextLastname, "Changed");
        click(a, R.id.tv_save);
        toast("Profile updated successfully.");
        assertEquals(List.of("Changed", "968"), sync(s -> List.of(u.last_name, u.country_code)));

        click(a, R.id.tv_change_password);
        type(a, R.id.editTextOldPassword, u.password);
        type(a, R.id.editTextPassword, "Next@789");
        type(a, R.id.editTextConfirmPassword, "Next@789");
        click(a, R.id.bt_change_password);
        toast("Your password has been changed.");
        assertEquals("Next@789", sync(s -> u.password));
        // A successful change hides the change-password section again.
        assertEquals(View.GONE, a.findViewById(R.id.ll_change_password).getVisibility());

        for (int id : new int[]{R.id.sms_switch, R.id.email_switch, R.id.notifications_switch}) {
            // Clears the previous toast so that each switch has to produce its own.
            ShadowToast.reset();
            click(a, id);
            toast("Notification settings updated.");
        }
        // One click on each switch leaves all three settings "off".
        assertEquals(List.of("off", "off", "off"), sync(s -> List.of(u.sms_notification, u.email_notification, u.notification)));
    }

    @Test
    public void helpSendsMessageDialsAndChatsOnWhatsApp() {
        // Registers a package named com.whatsapp with the shadow package manager, so the app finds
        // WhatsApp installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        // The expected chat link is the server's whatsapp_no with empty text.
        String chat = "http://api.whatsapp.com/send?phone=" + sync(s -> s.general.whatsapp_no) + "&text=";
        signIn(seed("1001"));
        HomeActivity home = start(HomeActivity.class);
        // Waits until HomeActivity has stored WhatsAppNo from the server's general settings, which
        // the Chat Now link needs.
        waitFor(() -> !pref("WhatsAppNo").isEmpty());
        clickText(home, "Chat Now");
        assertEquals(chat, started().getDataString());

        HelpActivity a = start(HelpActivity.class);
        click(a, R.id.ll_call);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The Call row dials this number.
        assertEquals("tel:+971 40000000", dial.getDataString());
        click(a, R.id.ll_whatsapp);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(chat, view.getDataString());

        type(a, R.id.editTextSubject, "Prize delivery");
        type(a, R.id.editTextMessage, "When does my prize arrive?");
        click(a, R.id.bt_save);
        dialog("Request Submitted Successfully.");
        // The Store must hold the message with the signed-in user, subject and message.
        assertTrue(sync(s -> s.contacts.contains(
                Map.of("users_id", "1001", "subject", "Prize delivery", "message", "When does my prize arrive?"))));
    }

    @Test
    public void legalPagesAndShareFromMoreTab() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        clickText(home, "More");
        waitFor(() -> home.findViewById(R.id.ll_terms) != null);
        // Each row holds the text clicked, the heading expected, and the page path on the server.
        String[][] pages = {{"Contest rules", "Contest Rules", "contestrules"}, {"Privacy policy", "Privacy Policy", "privacypolicy"},
                {"Terms and conditions", "Terms and Conditions", "termsconditions"}, {"Users agreement", "Users Agreement", "usersagreement"}};
        for (String[] page : pages) {
            clickText(home, page[0]);
            Intent intent = started();
            assertEquals(page[1], intent.getStringExtra("Heading"));
            WebViewActivity web = start(WebViewActivity.class, intent);
            assertEquals(page[1], text(web, R.id.main_heading));
            // The WebView loads the server base plus the page path, and the server serves that
            // path with the heading in an h2.
            assertEquals(server() + page[2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertTrue(http("GET", page[2], null).startsWith("<h2>" + page[1] + "</h2>"));
            click(web, R.id.back);
            // Back finishes the page screen, so home can open the next page.
            assertTrue(web.isFinishing());
        }
        clickText(home, "Share app");
        Intent chooser = started();
        // Share opens a chooser that wraps a SEND intent containing the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dalterio.app"));
    }

    @Test
    public void updatePromptOnlyForNewerVersion() {
        String seeded = sync(s -> s.general.android_version);
        // The seed equals the build's VERSION_CODE, so no prompt is expected at first.
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), seeded);
        server();
        // The controller keeps the activity so that it can be paused and resumed after the version
        // change.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home.get();
        settled();
        // Once settled, WhatsAppNo is stored but neither the mask nor the update message is shown.
        assertFalse(pref("WhatsAppNo").isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
        assertFalse(texts(a).contains("New update is available! Please update."));
        try {
            sync(s -> s.general.android_version = String.valueOf(BuildConfig.VERSION_CODE + 1));
            // Coming back asks once. A screen opened now asks on create and on resume, and its second bar, waiting
            // behind the first and held only weakly by the bar manager, can be lost to a GC.
            home.pause().resume();
            waitFor(() -> texts(a).contains("New update is available! Please update."));
            clickText(a, "OK");
            // OK on the update message opens the store page for the app.
            assertEquals("market://details?id=com.dalterio.app", started().getDataString());
        } finally {
            sync(s -> s.general.android_version = seeded);
        }
    }

    private static void assertLoggedOutTo(Activity a) {
        // Expects LoginActivity to have been started, the user id preference cleared, the
        // logged-in flag false and the screen finishing.
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", pref("dealz_is_user_id"));
        assertFalse(Utilities.getBoolValue(app(), "dealz_is_logged_in"));
        assertTrue(a.isFinishing());
    }

    /** Types a code into the six boxes of OtpActivity. */
    static void typeCode(Activity a, String code) {
        // Types one character into each box. A code shorter than six characters makes substring
        // throw, and characters past the sixth are ignored.
        int[] boxes = {R.id.et_otp_1, R.id.et_otp_2, R.id.et_otp_3, R.id.et_otp_4, R.id.et_otp_5, R.id.et_otp_6};
        for (int i = 0; i < boxes.length; i++) type(a, boxes[i], code.substring(i, i + 1));
    }
}
