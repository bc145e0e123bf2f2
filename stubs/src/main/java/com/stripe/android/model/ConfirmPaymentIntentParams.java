// Stand-in for Stripe's ConfirmPaymentIntentParams: stands for the card and the payment intent's client secret to confirm; it keeps neither, as nothing here can pay.
package com.stripe.android.model;

public class ConfirmPaymentIntentParams {
    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams();
    }
}
