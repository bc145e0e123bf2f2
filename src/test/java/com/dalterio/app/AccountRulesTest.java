/*
 * Robolectric tests that drive the account screens through the TestSupport helpers and a
 * StubServer-backed Store. Each one checks either the errors a screen shows before sending
 * anything, or how it reacts when the server refuses. A test starts an activity, types into fields
 * and clicks, then asserts on field errors, dialogs, toasts, started intents or Store state read
 * through sync. Utilities.IsPOS and the server's android_version are shared by every test, so any
 * test that changes them puts them back in a finally block.
 */
package com.dalterio.app;

import static com.dalterio.app.AccountTest.UNVERIFIED;
import static com.dalterio.app.AccountTest.typeCode;
import static com.dalterio.app.TestSupport.afterTest;
import static com.dalterio.app.TestSupport.app;
import static com.dalterio.app.TestSupport.click;
import static com.dalterio.app.TestSupport.clickText;
import static com.dalterio.app.TestSupport.dialog;
import static com.dalterio.app.TestSupport.error;
import static com.dalterio.app.TestSupport.newUser;
import static com.dalterio.app.TestSupport.pref;
import static com.dalterio.app.TestSupport.seed;
import static com.dalterio.app.TestSupport.signIn;
import static com.dalterio.app.TestSupport.start;
import static com.dalterio.app.TestSupport.started;
import static com.dalterio.app.TestSupport.sync;
import static com.dalterio.app.TestSupport.text;
import static com.dalterio.app.TestSupport.toast;
import static com.dalterio.app.TestSupport.type;
import static com.dalterio.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.ForgotPasswordActivity;
import com.dalterio.app.view.activities.HelpActivity;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.OtpActivity;
import com.dalterio.app.view.activities.ProfileActivity;
import com.dalterio.app.view.activities.RegisterActivity;
import com.dalterio.app.view.activities.ResetPasswordActivity;
import com.dalterio.stub.Store;
import com.dalterio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules and error paths the account jobs rest on: field checks, and what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Runs the shared TestSupport.afterTest step after every test, including one that failed.
     */
    @After
    public void settle() {
        afterTest();
    }

    @Test
    public void loginFieldChecksSendNothing() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_login);
        // errors returns the messages in the order of the ids passed, so this list has to keep
        // that field order.
        assertEquals(List.of("Enter mobile number", "Enter password"), errors(a, R.id.textFieldMobile, R.id.textFieldPassword));
        // Switching to e-mail login swaps the mobile field for the username field, which then has
        // its own empty-field error.
        click(a, R.id.bt_with_email);
        click(a, R.id.tv_login);
        assertEquals("Enter email id", error(a, R.id.textFieldUsername));
        assertNoRequest(a);
    }

    @Test
    public void loginRefusedWithServerMessage() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.bt_with_email);
        type(a, R.id.editTextUsername, "amal@mail.example");
        type(a, R.id.editTextPassword, "Wrong@123");
        click(a, R.id.tv_login);
        // An existing e-mail with a wrong password is refused, and the server's wording is
        // expected in a dialog.
        dialog("Incorrect password. Please try again.");
        // Only the username changes and the typed password is kept, so this second refusal comes
        // from the unknown account.
        type(a, R.id.editTextUsername, "nobody@mail.example");
        click(a, R.id.tv_login);
        dialog("No account found with these details. Please sign up.");

        // Amal's number under another country code is nobody's.
        LoginActivity b = start(LoginActivity.class);
        // Waits until the default code 971 has filled the field before opening the picker, so the
        // country chosen next is the one used for the login.
        waitFor(() -> "971".equals(text(b, R.id.editTextCountryCode)));
        click(b, R.id.country_mask);
        clickText(b, "Oman");
        type(b, R.id.editTextMobile, "501000001");
        type(b, R.id.editTextPassword, "Amal@123");
        click(b, R.id.tv_login);
        dialog("No account found with these details. Please sign up.");
        // Neither refused login may have started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void unverifiedLoginGoesToOtpNotLoggedIn() {
        // UNVERIFIED sets is_verify to "N" and status to "I" on the new user.
        Store.User u = newUser("Test", UNVERIFIED);
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.bt_with_email);
        type(a, R.id.editTextUsername, u.users_email);
        type(a, R.id.editTextPassword, u.password);
        click(a, R.id.tv_login);
        Intent otp = started();
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(u.users_id, otp.getStringExtra("userId"));
        // An unverified login opens the OTP screen but must not set the logged-in flag.
        assertFalse(Utilities.getBoolValue(app(), "dealz_is_logged_in"));
        // The code stored on the user matches the last code the stub sent to that e-mail, so the
        // login also sent a code.
        assertEquals(sync(s -> u.otp), StubServer.lastCode(u.users_email));
    }

    @Test
    public void posSendsDeviceIdAndRefusesAnEmptyOne() {
        // IsPOS is static and shared by every test, so the finally block turns it off even when an
        // assertion fails.
        Utilities.IsPOS = true;
        try {
            Store.User u = newUser("Test");
            LoginActivity a = start(LoginActivity.class);
            assertEquals(View.VISIBLE, a.findViewById(R.id.textFieldDeviceId).getVisibility());
            // In POS mode the device-id field is shown and filled in before the user types
            // anything.
            assertEquals("STANDIN-PRINTER-01", text(a, R.id.editTextDeviceID));
            click(a, R.id.bt_with_email);
            type(a, R.id.editTextUsername, u.users_email);
            type(a, R.id.editTextPassword, u.password);
            // Clearing the serial must block the login before any request is made.
            type(a, R.id.editTextDeviceID, "");
            click(a, R.id.tv_login);
            assertEquals("Enter your POS Device Serial No", error(a, R.id.textFieldDeviceId));
            assertNoRequest(a);

            type(a, R.id.editTextDeviceID, "POS-77");
            click(a, R.id.tv_login);
            // Only the fact that a screen started matters here; the device id must then reach both
            // the server's user and the dealz_pos_ID preference.
            started();
            assertEquals("POS-77", sync(s -> u.pos_device_id));
            assertEquals("POS-77", pref("dealz_pos_ID"));
        } finally {
            Utilities.IsPOS = false;
        }
    }

    @Test
    public void registerFieldChecksAndServerRefusal() {
        RegisterActivity a = start(RegisterActivity.class);
        waitFor(() -> "971".equals(text(a, R.id.editTextCountryCode)));
        click(a, R.id.tv_register);
        // Arrays.asList is used because the optional e-mail field has no error, so its entry is
        // null, which List.of would reject.
        assertEquals(Arrays.asList("Enter your first name", "Please enter your last name", null, "Enter your mobile no", "Please enter a password"),
                errors(a, R.id.textFieldUsername, R.id.textFieldLastname, R.id.textFieldEmailId, R.id.textFieldMobile, R.id.textFieldPassword));
        // With the terms box unchecked, the form also shows this toast.
        toast("To continue, you need to accept our Usage Terms and Privacy Policy");
        type(a, R.id.editTextUsername, "Omar");
        type(a, R.id.editTextLastname, "Saleh");
        // Each of these values is chosen to fail a local check: "omar@" as an e-mail, "50123" as a
        // mobile number, and a confirmation that differs by one digit.
        type(a, R.id.editTextEmailId, "omar@");
        type(a, R.id.editTextMobile, "50123");
        type(a, R.id.editTextPassword, "Omar@123");
        type(a, R.id.editTextConfirmPassword, "Omar@124");
        click(a, R.id.termsCB);
        click(a, R.id.tv_register);
        // The names are now filled in, so only the three fields expected to fail are checked.
        assertEquals(List.of("Email id is not valid!", "Mobile no is not valid!", "Password does not match!!"),
                errors(a, R.id.textFieldEmailId, R.id.textFieldMobile, R.id.textFieldConfirmPassword));
        assertNoRequest(a);

        // The e-mail address is optional; a number already registered is refused by the server.
        type(a, R.id.editTextEmailId, "");
        // 501000001 is Amal's number, per the login test above, so it passes the local checks and
        // is refused by the server.
        type(a, R.id.editTextMobile, "501000001");
        type(a, R.id.editTextConfirmPassword, "Omar@123");
        click(a, R.id.tv_register);
        dialog("This mobile number is already registered.");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongOrMissingOtpRefused() {
        Store.User u = newUser("Test", UNVERIFIED);
        // A verification code is sent first, so the OTP screen has a real code that "000000" can
        // differ from.
        sync(s -> s.sms(u, "verification"));
        OtpActivity a = start(OtpActivity.class, new Intent(app(), OtpActivity.class).putExtra("userId", u.users_id));
        // A single digit fails the local completeness check with a toast and is not sent.
        type(a, R.id.et_otp_1, "1");
        click(a, R.id.tv_submit);
        toast("Please check otp!");
        // typeCode fills all six boxes, so this full but wrong code does reach the server.
        typeCode(a, "000000");
        click(a, R.id.tv_submit);
        dialog("Invalid OTP. Please check the code and try again.");
        // The refused code leaves the user unverified.
        assertEquals("N", sync(s -> u.is_verify));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resetByEmailRefusesWrongCodeThenOldPassword() {
        Store.User u = newUser("Test");
        // The old password is kept so the test can show later that it no longer works.
        String old = u.password;
        ForgotPasswordActivity a = start(ForgotPasswordActivity.class);
        click(a, R.id.tv_login);
        // With both fields empty, both errors appear together.
        assertEquals(List.of("Enter email address", "Enter mobile number"), errors(a, R.id.textFieldUsername, R.id.textFieldMobile));
        type(a, R.id.editTextUsername, "nobody@mail.example");
        click(a, R.id.tv_login);
        dialog("No account found with these details.");
        type(a, R.id.editTextUsername, u.users_email);
        click(a, R.id.tv_login);
        // This intent is handed straight to ResetPasswordActivity, so whatever the forgot screen
        // put in it reaches the reset screen.
        Intent intent = started();

        ResetPasswordActivity b = start(ResetPasswordActivity.class, intent);
        click(b, R.id.tv_login);
        // The confirmation field shows no error here because only the first two fields are
        // checked.
        assertEquals(List.of("Enter OTP", "Please enter a password"), errors(b, R.id.textFieldOTP, R.id.textFieldPassword));
        type(b, R.id.editTextOTP, "000000");
        type(b, R.id.editTextPassword, "Fresh@456");
        type(b, R.id.editTextConfirmPassword, "Fresh@456");
        click(b, R.id.tv_login);
        dialog("Invalid OTP. Please check the code and try again.");
        // The password fields are still filled from the refused attempt, so only the code changes.
        type(b, R.id.editTextOTP, StubServer.lastCode(u.users_email));
        click(b, R.id.tv_login);
        toast("Your password has been reset.");

        LoginActivity c = start(LoginActivity.class);
        click(c, R.id.bt_with_email);
        type(c, R.id.editTextUsername, u.users_email);
        type(c, R.id.editTextPassword, old);
        click(c, R.id.tv_login);
        // After the reset, the password kept at the start is refused.
        dialog("Incorrect password. Please try again.");
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void profileChecksAndWrongOldPassword() {
        Store.User u = newUser("Test");
        signIn(u);
        ProfileActivity a = start(ProfileActivity.class);
        // Waits for the profile to load the user's name, so the edits below replace loaded values.
        waitFor(() -> u.users_name.equals(text(a, R.id.editTextUsername)));
        type(a, R.id.editTextUsername, "");
        type(a, R.id.editTextEmailId, "user@");
        type(a, R.id.editTextMobile, "12");
        click(a, R.id.tv_save);
        assertEquals(List.of("Please enter your first name", "Email id is not valid!", "Mobile no is not valid!"),
                errors(a, R.id.textFieldUsername, R.id.textFieldEmailId, R.id.textFieldMobile));

        // Opens the change-password section so that its own fields can be checked.
        click(a, R.id.tv_change_password);
        click(a, R.id.bt_change_password);
        assertEquals(List.of("Please enter old password", "Please enter a password"), errors(a, R.id.textFieldOldPassword, R.id.textFieldPassword));
        type(a, R.id.editTextOldPassword, "Wrong@000");
        type(a, R.id.editTextPassword, "Next@789");
        type(a, R.id.editTextConfirmPassword, "Next@789");
        click(a, R.id.bt_change_password);
        // A wrong old password gives a toast, keeps the section open, and leaves the stored
        // password at "Pass@" plus the user id.
        toast("Your current password is not correct.");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_change_password).getVisibility());
        assertEquals("Pass@" + u.users_id, sync(s -> u.password));
    }

    @Test
    public void helpNeedsSubjectAndMessage() {
        signIn(seed("1001"));
        HelpActivity a = start(HelpActivity.class);
        // The contact count is taken before the empty submit so that it can be compared after it.
        int before = sync(s -> s.contacts.size());
        click(a, R.id.bt_save);
        // Both empty fields show their errors.
        assertEquals(List.of("Enter subject", "Write your message"), errors(a, R.id.textFieldSubject, R.id.textFieldMessage));
        waitFor(() -> true);
        // An unchanged count shows the empty form sent nothing.
        assertEquals(before, (int) sync(s -> s.contacts.size()));

        // Emptying the stored user id makes the request go out as a guest's, which the server
        // refuses.
        Utilities.setStringValue(app(), "dealz_is_user_id", ""); // a guest: the server takes no message
        type(a, R.id.editTextSubject, "Prize delivery");
        type(a, R.id.editTextMessage, "When does my prize arrive?");
        click(a, R.id.bt_save);
        dialog("User not found. Please login again.");
        // After the refusal the screen stays open and its mask view is no longer shown.
        assertFalse(a.isFinishing() || a.findViewById(R.id.maskView).isShown());
    }

    @Test
    public void noUpdatePromptOnPos() {
        // The seeded version is kept so the finally block can restore it for later tests.
        String seeded = sync(s -> s.general.android_version);
        Utilities.IsPOS = true;
        try {
            // A server version one above the build's VERSION_CODE is what makes the app see an
            // update.
            sync(s -> s.general.android_version = String.valueOf(BuildConfig.VERSION_CODE + 1));
            // Clears earlier toasts so that only HomeActivity's toast is checked.
            ShadowToast.reset();
            HomeActivity a = start(HomeActivity.class);
            // On POS the update toast still appears, but the mask view stays GONE.
            toast("New update is available!");
            assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
        } finally {
            Utilities.IsPOS = false;
            sync(s -> s.general.android_version = seeded);
        }
    }

    private static List<String> errors(Activity a, int... ids) {
        // Collects each field's error text in the order of ids, with null for a field without one.
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = error(a, ids[i]);
        return Arrays.asList(out);
    }

    /** The form was refused on the phone: no spinner left up, nothing started. */
    private static void assertNoRequest(Activity a) {
        // Lets a waitFor pass first, then expects the progress bar hidden and no screen started.
        waitFor(() -> true);
        assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
