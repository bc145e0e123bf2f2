// Stand-in for Stripe's PaymentLauncher. Card payments are a billing service that is not here: every
// confirmation answers unpaid (Failed), on the main thread, as the real launcher reports its result.
package com.stripe.android.payments.paymentlauncher;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.stripe.android.model.ConfirmPaymentIntentParams;

public class PaymentLauncher {
    public static final Companion Companion = new Companion();

    public interface PaymentResultCallback {
        void onPaymentResult(PaymentResult result);
    }

    private final PaymentResultCallback callback;

    private PaymentLauncher(PaymentResultCallback callback) {
        this.callback = callback;
    }

    public void confirm(ConfirmPaymentIntentParams params) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentResult(
                new PaymentResult.Failed(new IllegalStateException("The card payment service is not available; nothing was charged."))));
    }

    public static final class Companion {
        public PaymentLauncher create(ComponentActivity activity, String publishableKey, String stripeAccountId, PaymentResultCallback callback) {
            return new PaymentLauncher(callback);
        }
    }
}
