package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.valnovik.kanakadurgachits.UI.MyChits;
import com.valnovik.kanakadurgachits.UI.Recent_payment_Transation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My chits, paying an instalment and recent payments. */
public class ChitsTest extends AppTest {
    private String userId;

    @After
    public void unpaid() {
        PaymentModesActivity.answerPaid(false);
    }

    /** Signs in with chits at the given branches, accepted by the backend, and opens a main screen button. */
    private Activity open(int button, String... branches) throws Exception {
        userId = signIn("9876543210");
        for (String branch : branches) {
            call(l -> rest().User_AddChits(userId, branch, "1", "7", e -> { }, l));
        }
        click(launch(), button);
        return follow();
    }

    /** Row position of the screen's list, bound by the screen's own adapter once the server has answered. */
    private static View row(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recent_txn);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's pay button, enters the amount and proceeds. */
    private static void proceed(Activity chits, int position, String amount) throws Exception {
        shadowOf(chits).clearNextStartedActivities();
        row(chits, position).findViewById(R.id.payment_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.amount)).setText(amount);
        dialog.findViewById(R.id.alert_proceed).performClick();
    }

    /** Pays and returns the checkout that the app starts. */
    private static ShadowActivity.IntentForResult pay(Activity chits, int position, String amount) throws Exception {
        proceed(chits, position, amount);
        waitFor(() -> shadowOf(chits).peekNextStartedActivityForResult() != null);
        return shadowOf(chits).getNextStartedActivityForResult();
    }

    /** The payment SDK's screen runs and its answer goes back to the app. */
    private static void answer(Activity chits, Intent checkout) {
        Activity sdk = Robolectric.buildActivity(PaymentModesActivity.class, checkout).setup().get();
        shadowOf(chits).receiveResult(checkout, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    private JSONObject payments() throws Exception {
        return call(l -> rest().User_GetMy_recent_txns(userId, e -> { }, l));
    }

    @Test
    public void myChitsListsTheAcceptedChitWithItsPayButton() throws Exception {
        View row = row(open(R.id.my_chits, "1"), 0);
        assertEquals("Group : KG-1L-20", text(row, R.id.chitnumber));
        assertEquals("Vijayawada", text(row, R.id.branchname));
        assertEquals("Accepted", text(row, R.id.chitstatus));
        assertEquals("TicketNumber : 7", text(row, R.id.ticket_no_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.payment_btn).getVisibility());
    }

    @Test
    public void noChitsShowsTheServersMessage() throws Exception {
        open(R.id.my_chits);
        waitFor(() -> "No chits found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payingRecordsThePaymentAndTheUnpaidAnswerFails() throws Exception {
        Activity chits = open(R.id.my_chits, "1");
        row(chits, 0).findViewById(R.id.payment_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.alert_proceed).performClick();
        assertEquals("Please Enter Amount", ((EditText) dialog.findViewById(R.id.amount)).getError());
        ShadowActivity.IntentForResult checkout = pay(chits, 0, "500");
        assertEquals(7281, checkout.requestCode);
        String request = ((Checkout) checkout.intent.getSerializableExtra("checkoutData")).getMerchantRequestPayload().toString();
        assertTrue(request, request.contains("cart=[KGVJA:500.0]"));
        answer(chits, checkout.intent);
        assertEquals("Transaction Status - Failure", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", payments().getJSONArray("result").getJSONObject(0).getString("status"));
    }

    @Test
    public void paidAnswerCompletesThePayment() throws Exception {
        Activity chits = open(R.id.my_chits, "1");
        PaymentModesActivity.answerPaid(true);
        answer(chits, pay(chits, 0, "500").intent);
        assertEquals("Transaction Status - Success", ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            try {
                return "Success".equals(payments().getJSONArray("result").getJSONObject(0).getString("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void mainSchemeCodeWithoutABranchOneAndErrorAndCancelAnswers() throws Exception {
        Activity chits = open(R.id.my_chits, "1", "2");
        Intent checkout = pay(chits, 1, "250").intent;
        String request = ((Checkout) checkout.getSerializableExtra("checkoutData")).getMerchantRequestPayload().toString();
        assertTrue(request, request.contains("cart=[KGMAIN:250.0]"));
        shadowOf(chits).receiveResult(checkout, -2,
                new Intent().putExtra("error_code", "E42").putExtra("error_description", "Declined"));
        assertEquals(" Got error :E42--- Declined", ShadowToast.getTextOfLatestToast());
        shadowOf(chits).receiveResult(checkout, 0, null);
        assertEquals("Transaction Aborted by User", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentPaymentsListsThePayments() throws Exception {
        Activity chits = open(R.id.my_chits, "1");
        PaymentModesActivity.answerPaid(true);
        answer(chits, pay(chits, 0, "500").intent);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        click(launch(), R.id.recent_payments);
        View row = row(follow(), 0);
        assertEquals("Vijayawada", text(row, R.id.branch));
        assertEquals("Group : KG-1L-20", text(row, R.id.chit_group));
        assertEquals("TicketNumber : 7", text(row, R.id.ticket_no));
        assertEquals("Amount : 500.0", text(row, R.id.paid_amount));
        assertTrue(text(row, R.id.transaction_id).startsWith("Transaction ID : TXN"));
    }

    @Test
    public void noNetworkChitScreensSaySo() throws Exception {
        signIn("9876543210");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<?> screen : new Class<?>[] {MyChits.class, Recent_payment_Transation.class}) {
            open(new Intent(app, screen));
            TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.textToShow);
            assertEquals("Please Check INTERNET Connection!!", message.getText().toString());
        }
    }

    @Test
    public void recentPaymentsRecreatedWhileLoadingListEachPaymentOnce() throws Exception {
        userId = signIn("9876543210");
        call(l -> rest().User_AddChits(userId, "1", "1", "7", e -> { }, l));
        String chit = call(l -> rest().User_GetMychits(userId, e -> { }, l)).getJSONArray("result")
                .getJSONObject(0).getString("user_chits_id");
        call(l -> rest().userPaymentInsert("ORD1", userId, "TXN1", "500", chit, null, e -> { }, l));
        ActivityController<Recent_payment_Transation> screen;
        RecyclerView before, after;
        // The backend answers nothing while the test holds its lock, so both screens' requests are still open.
        synchronized (backend) {
            screen = Robolectric.buildActivity(Recent_payment_Transation.class).setup();
            before = screen.get().findViewById(R.id.recent_txn);
            after = screen.recreate().get().findViewById(R.id.recent_txn);
        }
        waitFor(() -> after.getAdapter().getItemCount() > 1
                || after.getAdapter().getItemCount() == 1 && before.getAdapter().getItemCount() == 1);
        assertEquals(1, after.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerIsReportedOnEveryChitScreen() throws Exception {
        Activity chits = open(R.id.my_chits, "1");
        PaymentModesActivity.answerPaid(true);
        Intent checkout = pay(chits, 0, "500").intent;
        backend.stop();
        answer(chits, checkout);
        serverErrorShown();
        proceed(chits, 0, "500");
        serverErrorShown();
        assertNull(shadowOf(chits).peekNextStartedActivityForResult());
        for (Class<?> screen : new Class<?>[] {MyChits.class, Recent_payment_Transation.class}) {
            open(new Intent(RuntimeEnvironment.getApplication(), screen));
            serverErrorShown();
        }
    }
}
