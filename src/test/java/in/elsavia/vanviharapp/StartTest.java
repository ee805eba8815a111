/*
 * Drives StartActivity through Robolectric and checks three outcomes: a typed number is saved
 * under "Mobile" in the app's default shared preferences, and MainActivity starts as the launcher
 * finishes; a blank number shows the app's toast and nothing else happens; a number already saved
 * skips sign-in. Taps.nextScreen reports which screen was started.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and sign in: the launcher keeps the mobile number under "Mobile" and opens home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Read after the activity acts, so it sees what the screen wrote.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void signInStoresTheNumberAndOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_mobile)).setText("9876543210");
        start.findViewById(R.id.btn_signIn).performClick();

        assertEquals("9876543210", prefs.getString("Mobile", null));
        assertEquals(MainActivity.class.getName(), Taps.nextScreen(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void anEmptyNumberIsRefusedWithTheAppsToast() {
        // Only spaces, so a number that is blank but not "" must also be refused.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_mobile)).setText("   ");
        start.findViewById(R.id.btn_signIn).performClick();

        // The message is read from the toast's own view through toast_message, not from plain
        // toast text.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("Please enter your mobile number", message.getText().toString());
        // A refused number saves nothing, opens no screen and leaves the launcher open.
        assertFalse(prefs.contains("Mobile"));
        assertNull(Taps.nextScreen(start));
        assertFalse(start.isFinishing());
    }

    @Test
    public void aStoredNumberGoesStraightOn() {
        // Saved before setup, since the activity must find it while being set up; commit writes it
        // at once.
        prefs.edit().putString("Mobile", "9876543210").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), Taps.nextScreen(start));
        assertTrue(start.isFinishing());
    }
}
