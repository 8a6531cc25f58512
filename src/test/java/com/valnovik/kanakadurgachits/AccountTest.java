/*
 * Robolectric tests that drive the registration screen through AppTest's helpers against the test
 * backend. They type into fields and tap buttons and pickers, and they let the main looper run
 * until the server answers. They then check field errors, toasts, view visibility, the stored user
 * and the SMS messages the backend recorded. registered() brings a form to the OTP step, and the
 * sign-in, resend and wrong-OTP tests build on it; the later tests check that each failed check is
 * reported and no SMS is sent.
 */
package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnovik.kanakadurgachits.UI.Registration;
import com.valnovik.kanakadurgachits.UI.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, the OTP, the pickers and the terms page. */
public class AccountTest extends AppTest {

    /**
     * On a fresh install no user is stored, so launch() is expected to lead straight to another
     * activity, which follow() opens and the tests treat as the registration screen.
     */
    private Activity registration() throws Exception {
        launch();
        return follow();
    }

    private static void fill(Activity reg, String mobile) throws Exception {
        type(reg, R.id.first_name, "Ravi");
        type(reg, R.id.second_name, "Kumar");
        type(reg, R.id.father_name, "Rao");
        type(reg, R.id.phne_number, mobile);
        type(reg, R.id.user_email, "ravi@example.com");
        type(reg, R.id.enter_passsword, "secret");
        type(reg, R.id.enter_retype_passsword, "secret");
        // Month 4 is May because the picker counts months from 0, so the field then reads
        // 15-5-1990.
        pickDate(reg, 1990, 4, 15);
        // The state is picked before the district list because that picker asks for a state first;
        // the name chosen in select_city later comes back as the user's district.
        pick(reg, R.id.select_state, "Andhra Pradesh");
        pick(reg, R.id.select_city, "Krishna");
        type(reg, R.id.select_dist, "Vijayawada");
        type(reg, R.id.select_addres, "MG Road");
        type(reg, R.id.pincode, "520001");
        // Clicking the checkbox last leaves the terms checked, since each click toggles it.
        click(reg, R.id.checkbox_tc);
    }

    /** Registration after the form was posted and the OTP row shown. */
    private Activity registered() throws Exception {
        Activity reg = registration();
        fill(reg, "9876543210");
        click(reg, R.id.btn_signIn);
        // The OTP verify button turning visible marks that the server answered the post.
        waitFor(() -> visibility(reg, R.id.btn_otp_verify) == View.VISIBLE);
        return reg;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void registerPostsTheFormAndShowsTheOtpRow() throws Exception {
        Activity reg = registered();
        assertEquals(View.GONE, visibility(reg, R.id.btn_signIn));
        assertEquals(View.VISIBLE, visibility(reg, R.id.resend_btn));
        // A first registration on a fresh backend is expected to store user id "1".
        assertEquals("1", prefs().get_userid());
        assertTrue(backend.sms.containsKey("9876543210"));
    }

    @Test
    public void statePickerThenDistrictPickerFillTheFields() throws Exception {
        Activity reg = registration();
        click(reg, R.id.select_city);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        pick(reg, R.id.select_state, "Telangana");
        pick(reg, R.id.select_city, "Hyderabad");
        assertEquals("Telangana", ((EditText) reg.findViewById(R.id.select_state)).getText().toString());
        assertEquals("Hyderabad", ((EditText) reg.findViewById(R.id.select_city)).getText().toString());
    }

    @Test
    public void datePickerFillsTheDateOfBirth() throws Exception {
        Activity reg = registration();
        pickDate(reg, 1990, 4, 15);
        assertEquals("15-5-1990", ((EditText) reg.findViewById(R.id.dobbtn)).getText().toString());
    }

    @Test
    public void rightOtpSignsInAndOpensTheMainScreen() throws Exception {
        Activity reg = registered();
        // otp() takes the digits of the last SMS sent to that number.
        type(reg, R.id.verify_Otp, otp("9876543210"));
        click(reg, R.id.btn_otp_verify);
        waitFor(reg::isFinishing);
        assertEquals("Ravi", prefs().getUser().getFirstName());
        assertEquals("Krishna", prefs().getUser().getDistrict());
        assertEquals("15-5-1990", prefs().getUser().getDOB());
        // After sign-in, the registration screen finishes and the next activity opened is
        // KGMainActivity.
        assertTrue(follow() instanceof KGMainActivity);
    }

    @Test
    public void resendMakesANewOtp() throws Exception {
        Activity reg = registered();
        // Emptying the recorded messages makes the later containsKey check prove that resend sent
        // a new one.
        backend.sms.clear();
        click(reg, R.id.resend_btn);
        waitFor(() -> "OTP sent to your mobile".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.sms.containsKey("9876543210"));
    }

    @Test
    public void otpOnlyScreenShowsJustTheOtpRowAndSignsIn() throws Exception {
        // Registers through RestFullRequest directly; the state sent here as "2" must come back as
        // Telangana in the stored user.
        String userId = call(l -> rest().User_Registration("Sita", "Devi", "Rao", "9000000001", "sita@example.com",
                "pw", "2-3-1985", "2", "21", "Hyderabad", "Road 1", "500001", e -> { }, l)).getString("user_id");
        prefs().storeUser_ID(userId);
        // The extra otp_staus "No" opens the screen at the OTP step with the form fields hidden.
        ActivityController<Registration> screen = Robolectric.buildActivity(Registration.class,
                new Intent(RuntimeEnvironment.getApplication(), Registration.class).putExtra("otp_staus", "No")).setup();
        assertEquals(View.GONE, visibility(screen.get(), R.id.btn_signIn));
        assertEquals(View.GONE, visibility(screen.get(), R.id.input_layout_f_name));
        assertEquals(View.VISIBLE, visibility(screen.get(), R.id.input_layout_otp));
        // Recreating the activity, as on rotation, must keep the OTP-only layout.
        Activity reg = screen.recreate().get();
        assertEquals(View.GONE, visibility(reg, R.id.btn_signIn));
        assertEquals(View.VISIBLE, visibility(reg, R.id.input_layout_otp));
        type(reg, R.id.verify_Otp, otp("9000000001"));
        click(reg, R.id.btn_otp_verify);
        waitFor(() -> prefs().getUser() != null);
        assertEquals("Hyderabad", prefs().getUser().getDistrict());
        assertEquals("Telangana", prefs().getUser().getState());
    }

    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        Activity reg = registration();
        click(reg, R.id.tv_tc);
        Activity web = follow();
        assertTrue(web instanceof WebActivity);
        TextView title = ((WebActivity) web).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        assertEquals("Terms and Conditions", title.getText().toString());
        WebView page = web.findViewById(R.id.id_web);
        assertEquals("http://savings-group.example/privacy_policy.php", shadowOf(page).getLastLoadedUrl());
        // Reporting a load error to the WebView's client must show an alert dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "url");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // Failed checks: each says so and posts nothing.

    @Test
    public void invalidFieldsAreMarkedAndNothingIsPosted() throws Exception {
        Activity reg = registration();
        fill(reg, "98765");
        // A digit in the first name and a five-digit mobile number are both marked, while the
        // untouched last name keeps no error.
        type(reg, R.id.first_name, "Ravi2");
        click(reg, R.id.btn_signIn);
        assertEquals("Enter a 10-digit mobile number", ((EditText) reg.findViewById(R.id.phne_number)).getError());
        assertEquals("Enter a valid name", ((EditText) reg.findViewById(R.id.first_name)).getError());
        assertNull(((EditText) reg.findViewById(R.id.second_name)).getError());
        // No progress dialog showing and no SMS mean nothing was posted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.sms.isEmpty());
    }

    @Test
    public void passwordMismatchAndUncheckedTermsPostNothing() throws Exception {
        Activity reg = registration();
        fill(reg, "9876543210");
        type(reg, R.id.enter_retype_passsword, "other");
        click(reg, R.id.btn_signIn);
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.enter_retype_passsword, "secret");
        click(reg, R.id.checkbox_tc);
        click(reg, R.id.btn_signIn);
        assertEquals("check Terms & Conditions", ShadowToast.getTextOfLatestToast());
        // With the terms still unchecked, an empty address is what gets reported, so the address
        // is checked before the terms.
        type(reg, R.id.select_addres, "");
        click(reg, R.id.btn_signIn);
        assertEquals("Please Enter Address", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.sms.isEmpty());
    }

    @Test
    public void rotatedFormAsksForTheStateAgain() throws Exception {
        ActivityController<Registration> screen = Robolectric.buildActivity(Registration.class).setup();
        fill(screen.get(), "9876543210");
        // Recreating after filling is expected to lose the picked state, so sign-in asks for it
        // again and posts nothing.
        Activity reg = screen.recreate().get();
        click(reg, R.id.btn_signIn);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.sms.isEmpty());
    }

    @Test
    public void unreachableServerIsReportedAndTheDialogCloses() throws Exception {
        Activity reg = registration();
        fill(reg, "9876543210");
        // With the backend stopped, both the form post and the state list request must report the
        // server error and close the loading dialog.
        backend.stop();
        click(reg, R.id.btn_signIn);
        serverErrorShown();
        click(reg, R.id.select_state);
        serverErrorShown();
    }

    @Test
    public void duplicateMobileIsRefused() throws Exception {
        signIn("9876543210");
        // Clearing preferences leaves the number registered on the backend but no user on the
        // device.
        prefs().clear();
        Activity reg = registration();
        fill(reg, "9876543210");
        click(reg, R.id.btn_signIn);
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-in button stays visible because the OTP step was never reached.
        assertEquals(View.VISIBLE, visibility(reg, R.id.btn_signIn));
    }

    @Test
    public void wrongOrEmptyOtpDoesNotSignIn() throws Exception {
        Activity reg = registered();
        click(reg, R.id.btn_otp_verify);
        assertEquals("Enter OTP", ((EditText) reg.findViewById(R.id.verify_Otp)).getError());
        // Chooses a code that differs from the real one, whatever it is.
        String wrong = otp("9876543210").equals("1111") ? "2222" : "1111";
        type(reg, R.id.verify_Otp, wrong);
        click(reg, R.id.btn_otp_verify);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getUser());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void noNetworkSaysSoAndPostsNothing() throws Exception {
        Activity reg = registration();
        fill(reg, "9876543210");
        ConnectivityManager network = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before any request.
        shadowOf(network).setActiveNetworkInfo(null);
        click(reg, R.id.btn_signIn);
        // The message sits in the toast's custom view, under textToShow.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.textToShow);
        assertEquals("Please Check INTERNET Connection!!", message.getText().toString());
        assertTrue(backend.sms.isEmpty());
    }
}
