package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyPreferenceManager;
import com.valnovik.kanakadurgachits.RestFull.RestFullRequest;
import com.valnovik.kanakadurgachits.UI.Registration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import chitfund.StandInBackend;

/** Runs the app as its host does, against the stand-in backend on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static MyPreferenceManager prefs() {
        return MyApplication.getInstance().getPrefManager();
    }

    protected static RestFullRequest rest() {
        return RestFullRequest.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The launcher activity that the manifest names, started as the host starts it. */
    protected static Activity launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The activity that the app started last, now running. */
    protected static Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, as the app's requests are answered. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the screen to report the unreachable server, its loading dialog closed. */
    protected static void serverErrorShown() throws InterruptedException {
        waitFor(() -> "Server Error, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** Taps a picker field, waits for its list from the server and taps the row with the name. */
    protected static void pick(Activity activity, int field, String name) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(activity, field);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview) != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id._name)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the date of birth field and chooses the day in the date picker. */
    protected static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.dobbtn);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("Date_picker");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(R.id.done_button).performClick();
    }

    /** Makes one of RestFullRequest's calls and waits for the server's answer. */
    protected static JSONObject call(Consumer<CustomListener<String>> request) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(answer::set);
        waitFor(() -> answer.get() != null);
        return new JSONObject(answer.get());
    }

    /** Registers a member with the backend and signs in through the OTP screen. */
    protected String signIn(String mobile) throws Exception {
        String userId = call(l -> rest().User_Registration("Ravi", "Kumar", "Rao", mobile, "ravi@example.com", "secret",
                "1-1-1990", "1", "11", "Vijayawada", "MG Road", "520001", e -> { }, l)).getString("user_id");
        prefs().storeUser_ID(userId);
        Activity otp = open(new Intent(RuntimeEnvironment.getApplication(), Registration.class).putExtra("otp_staus", "No"));
        type(otp, R.id.verify_Otp, otp(mobile));
        click(otp, R.id.btn_otp_verify);
        waitFor(() -> prefs().getUser() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return userId;
    }

    /** The OTP in the last SMS that the backend sent to the mobile number. */
    protected String otp(String mobile) {
        return backend.sms.get(mobile).replaceAll("\\D", "");
    }
}
