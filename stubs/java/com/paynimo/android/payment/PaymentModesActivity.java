// Stand-in for the Paynimo payment SDK's checkout screen, a billing service that no registry
// serves. It takes no payment: it hands the checkout back at once, answered unpaid (status
// "0399"). Only a test's own call to answerPaid(true) makes it answer paid ("0300").
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.paynimo.android.payment.model.Checkout;

import java.io.Serializable;

public class PaymentModesActivity extends Activity {
    private static boolean paid;

    /** For tests only. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static class Factory {
        public static Intent getAuthorizationIntent(Activity activity, boolean allowed) {
            return new Intent(activity, PaymentModesActivity.class);
        }
    }

    public static class Settings implements Serializable {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        checkout.respond(paid);
        setResult(RESULT_OK, new Intent().putExtra("checkoutData", checkout));
        finish();
    }
}
