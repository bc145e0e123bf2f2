// Stand-in for Stripe's PaymentConfiguration: holds the publishable key the app was set up with (none here).
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    private static final PaymentConfiguration INSTANCE = new PaymentConfiguration();

    public static PaymentConfiguration getInstance(Context context) {
        return INSTANCE;
    }

    public String getPublishableKey() {
        return "";
    }
}
