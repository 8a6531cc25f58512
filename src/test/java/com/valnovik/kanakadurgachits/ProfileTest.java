package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnovik.kanakadurgachits.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Viewing and editing the profile. */
public class ProfileTest extends AppTest {

    private Activity profile() throws Exception {
        signIn("9876543210");
        click(launch(), R.id.my_profile);
        return follow();
    }

    private Activity editMode() throws Exception {
        shadowOf(profile()).clickMenuItem(R.id.edit_profile);
        return follow();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheStoredUserAndOffersEdit() throws Exception {
        Activity profile = profile();
        assertEquals("Ravi", text(profile, R.id.first_name));
        assertEquals("9876543210", text(profile, R.id.phne_number));
        assertEquals("Andhra Pradesh", text(profile, R.id.select_state));
        assertEquals("Krishna", text(profile, R.id.select_city));
        assertEquals("Vijayawada", text(profile, R.id.select_dist));
        assertFalse(profile.findViewById(R.id.first_name).isFocusable());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_submit).getVisibility());
        assertNotNull(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit_profile));
    }

    @Test
    public void editedProfileIsSavedAndShownInViewMode() throws Exception {
        Activity edit = editMode();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_submit).getVisibility());
        assertTrue(edit.findViewById(R.id.first_name).isFocusable());
        type(edit, R.id.first_name, "Ravi Teja");
        pick(edit, R.id.select_state, "Telangana");
        pick(edit, R.id.select_city, "Hyderabad");
        type(edit, R.id.select_dist, "Secunderabad");
        pickDate(edit, 1991, 0, 2);
        click(edit, R.id.btn_submit);
        waitFor(edit::isFinishing);
        User user = prefs().getUser();
        assertEquals("Ravi Teja", user.getFirstName());
        assertEquals("Telangana", user.getState());
        assertEquals("Hyderabad", user.getDistrict());
        assertEquals("Secunderabad", user.getCity());
        assertEquals("2-1-1991", user.getDOB());
        Activity view = follow();
        assertEquals(View.GONE, view.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("Hyderabad", text(view, R.id.select_city));
    }

    @Test
    public void failedChecksAndNoNetworkPostNothing() throws Exception {
        Activity edit = editMode();
        type(edit, R.id.user_email, "not an address");
        click(edit, R.id.btn_submit);
        assertEquals("Enter a valid e-mail address", ((EditText) edit.findViewById(R.id.user_email)).getError());
        type(edit, R.id.user_email, "ravi@example.com");
        type(edit, R.id.pincode, "");
        click(edit, R.id.btn_submit);
        assertEquals("Please Enter Pincode", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.pincode, "500001");
        pick(edit, R.id.select_state, "Telangana");
        assertEquals("", text(edit, R.id.select_city));
        click(edit, R.id.btn_submit);
        assertEquals("Please Select Dist", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.select_city, "Hyderabad");
        ConnectivityManager network = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        click(edit, R.id.btn_submit);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.textToShow);
        assertEquals("Please Check INTERNET Connection!!", message.getText().toString());
        assertFalse(edit.isFinishing());
        assertEquals("520001", prefs().getUser().getPincode());
    }

    @Test
    public void unreachableServerIsReportedAndTheDialogCloses() throws Exception {
        Activity edit = editMode();
        backend.stop();
        click(edit, R.id.btn_submit);
        serverErrorShown();
        click(edit, R.id.select_state);
        serverErrorShown();
    }
}
