// Stand-in for Stripe's PaymentResult: the outcome of confirming a card payment.
package com.stripe.android.payments.paymentlauncher;

public abstract class PaymentResult {
    public static final class Completed extends PaymentResult {
    }

    public static final class Failed extends PaymentResult {
        private final Throwable throwable;

        public Failed(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
