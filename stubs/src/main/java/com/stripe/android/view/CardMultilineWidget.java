// Stand-in for Stripe Android (com.stripe:stripe-android): card entry view (number, MM/YY expiry, CVC, postal code) that checks its fields (Luhn, future expiry, 3-4 digit CVC); billing is not done here.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardMultilineWidget extends LinearLayout {

    private static final Pattern EXPIRY = Pattern.compile("(\\d{2})/?(\\d{2})");

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;
    private final EditText postalCode;
    private boolean postalCodeRequired;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        number = field("Card number", InputType.TYPE_CLASS_NUMBER);
        expiry = field("MM/YY", InputType.TYPE_CLASS_DATETIME);
        cvc = field("CVC", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        postalCode = field("Postal code", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    private EditText field(String hint, int inputType) {
        EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine();
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    public void setPostalCodeRequired(boolean required) {
        postalCodeRequired = required;
    }

    public void setShouldShowPostalCode(boolean show) {
        postalCode.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Checks every field, marks the invalid ones with an error, and tells whether all are valid. */
    public boolean validateAllFields() {
        boolean numberOk = luhn(digits(number));
        boolean expiryOk = expiryOk();
        // Any card passes here with a 3- or 4-digit CVC and a 12- to 19-digit number, whereas
        // Stripe checks both lengths against the card brand.
        boolean cvcOk = digits(cvc).matches("\\d{3,4}");
        boolean postalOk = !postalCodeRequired || postalCode.getVisibility() != View.VISIBLE
                || postalCode.getText().toString().trim().length() > 0;
        number.setError(numberOk ? null : "Invalid card number");
        expiry.setError(expiryOk ? null : "Invalid expiry date");
        cvc.setError(cvcOk ? null : "Invalid CVC");
        postalCode.setError(postalOk ? null : "Postal code required");
        return numberOk && expiryOk && cvcOk && postalOk;
    }

    /** The card as entered, or null when a field is invalid. */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        // Unlike Stripe, the returned params hold none of the entered card data, so nothing can be
        // charged from them.
        return validateAllFields() ? new PaymentMethodCreateParams() : null;
    }

    private static String digits(EditText editText) {
        return editText.getText().toString().replaceAll("[\\s-]", "");
    }

    private static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = digits.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = digits.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Whether the expiry is a month not yet past (a card is valid to the end of its month). */
    private boolean expiryOk() {
        Matcher m = EXPIRY.matcher(expiry.getText().toString().trim());
        if (!m.matches()) {
            return false;
        }
        int month = Integer.parseInt(m.group(1));
        int year = 2000 + Integer.parseInt(m.group(2));
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return month >= 1 && month <= 12 && year * 12 + month >= thisMonth;
    }
}
