// Stand-in for Stripe's ConfirmPaymentIntentParams: the card and the payment intent's client secret to confirm.
package com.stripe.android.model;

public class ConfirmPaymentIntentParams {
    public final PaymentMethodCreateParams params;
    public final String clientSecret;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams params, String clientSecret) {
        this.params = params;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams(params, clientSecret);
    }
}
