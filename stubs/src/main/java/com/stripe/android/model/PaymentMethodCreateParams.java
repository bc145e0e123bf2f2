// Stand-in for Stripe Android (com.stripe:stripe-android): stands for checked card details a payment method would be made from; it keeps none, as nothing here can pay.
package com.stripe.android.model;

public final class PaymentMethodCreateParams {
}
