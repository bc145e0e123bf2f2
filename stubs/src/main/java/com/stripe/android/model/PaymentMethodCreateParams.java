// Stand-in for Stripe Android (com.stripe:stripe-android): the checked card details a payment method would be made from; nothing here can pay.
package com.stripe.android.model;

public final class PaymentMethodCreateParams {

    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private final String postalCode;

    public PaymentMethodCreateParams(String number, int expMonth, int expYear, String cvc, String postalCode) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
        this.postalCode = postalCode;
    }
}
