package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnovik.kanakadurgachits.Model.User;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** RestFullRequest's calls that no screen makes, and the stored state. */
public class ServiceTest extends AppTest {

    @Test
    public void callsWithoutAScreenReachTheirEndPoints() throws Exception {
        String id = call(l -> rest().User_Registration("Sita", "Devi", "Rao", "9000000001", "sita@example.com", "pw",
                "2-3-1985", "2", "21", "Hyderabad", "Road 1", "500001", e -> { }, l)).getString("user_id");
        assertEquals(id, call(l -> rest().userLogin("9000000001", "pw", e -> { }, l)).getString("user_id"));
        assertEquals("0", call(l -> rest().userLogin("9000000001", "wrong", e -> { }, l)).getString("success"));
        assertEquals("1", call(l -> rest().ForgotPassword("9000000001", e -> { }, l)).getString("success"));
        assertTrue(backend.sms.get("9000000001").endsWith(" pw"));
        assertEquals("0", call(l -> rest().Change_password(id, "wrong", "new", e -> { }, l)).getString("success"));
        assertEquals("1", call(l -> rest().Change_password(id, "pw", "new", e -> { }, l)).getString("success"));
        assertEquals("1", call(l -> rest().userLogin("9000000001", "new", e -> { }, l)).getString("success"));
        assertEquals("1", call(l -> rest().User_AddChits(id, "2", "1", "9", e -> { }, l)).getString("success"));
        assertEquals("0", call(l -> rest().User_AddChits(id, "9", "1", "9", e -> { }, l)).getString("success"));
        assertEquals("Guntur", call(l -> rest().getAllLanLang(l)).getJSONArray("result").getJSONObject(1).getString("name"));
    }

    @Test
    public void failedCallsReachTheirErrorListeners() throws Exception {
        backend.stop();
        AtomicReference<String> password = new AtomicReference<>(), chits = new AtomicReference<>();
        rest().Change_password("1", "pw", "new", password::set, r -> { });
        rest().User_AddChits("1", "1", "1", "7", chits::set, r -> { });
        waitFor(() -> password.get() != null && chits.get() != null);
    }

    @Test
    public void storedStateReadsBackAndClears() {
        User user = new User();
        user.setUserID("5");
        user.setFirstName("Ravi");
        user.setDistId("11");
        prefs().storeUser(user);
        prefs().StorePasssword("pw", "ravi@example.com");
        prefs().storeEnrollStatus("yes");
        prefs().StoreProfilePath("/pic.png");
        prefs().StoreActivation_cat(true);
        prefs().storeChits_ID("3");
        prefs().storeEditType("profile");
        prefs().addNotification("one");
        prefs().addNotification("two");
        MyPreferenceManager again = new MyPreferenceManager(RuntimeEnvironment.getApplication());
        assertEquals("Ravi", again.getUser().getFirstName());
        assertEquals("11", again.getUser().getDistId());
        assertEquals("5", again.get_userid());
        assertEquals("pw", again.get_password());
        assertEquals("ravi@example.com", again.get_email());
        assertEquals("yes", again.getEnrollStatus());
        assertEquals("/pic.png", again.getProfilepath());
        assertEquals("true", again.get_StoreActivation_cat());
        assertEquals("3", again.getChits_ID());
        assertEquals("profile", again.getEditType());
        assertEquals("one|two", again.getNotifications());
        again.DeleteProfilePath();
        assertNull(prefs().getProfilepath());
        prefs().clear();
        assertNull(again.getUser());
        assertNull(again.get_userid());
    }
}
