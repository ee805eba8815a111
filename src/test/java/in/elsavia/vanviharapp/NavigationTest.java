/*
 * Drives the app's screens under Robolectric and checks where each header menu item and each
 * bottom-bar button leads, by reading the activity each tap would start instead of running it.
 * Both tests share the app's default preferences: a "Mobile" entry is written before each logout,
 * and logout must leave the store empty and finish the screen it was picked on. Because logout
 * finishes the screen, it is always the last item tried on a screen. Taps supplies the menu
 * picking and the reading of the next started activity.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header's menus and the bottom bar on every screen that has them, and Logout. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The same default preferences the activities read, so entries written here are seen by the
     * screens the tests build.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void logoutClearsThePreferencesAndComesBackToStart() {
        // commit() writes synchronously, so the entry is in place before MainActivity is set up on
        // the next line.
        prefs.edit().putString("Mobile", "9876543210").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account item of the user menu is the logout.
        Taps.pick(home, R.id.tkuser, R.id.account);

        // The whole store must be empty, not just the "Mobile" entry.
        assertTrue(prefs.getAll().isEmpty());
        Intent start = Taps.next(home);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // The home screen finishes, so Back cannot return to it after logout.
        assertTrue(home.isFinishing());
        // Signed out, the start screen stays for a number.
        StartActivity signIn = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        assertFalse(signIn.isFinishing());
        // The number field opens empty, as no stored number is left to fill it.
        assertEquals("", ((EditText) signIn.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void everyButtonOpensItsScreen() {
        // Twelve screens; the list views and details screens are given the extras they read in
        // setup, such as a "tag" category or index and a "type".
        Activity[] screens = {open(MainActivity.class), open(EventsActivity.class), open(AboutUsActivity.class),
                open(AdoptActivity.class), open(RulesActivity.class), open(RouteActivity.class),
                open(PrivacyActivity.class), open(ProfileActivity.class), open(ClusterViewActivity.class, "tag", "Trees"),
                open(ShowDetailsActivity.class, "type", "Trees", "tag", "0"), open(ShowAnimalsActivity1.class, "tag", "0"),
                open(ShowAnimalsActivity.class, "tag", "0")};
        for (Activity screen : screens) {
            String where = screen.getClass().getSimpleName() + ": ";

            // The bottom bar: anibutt leads to VVActivity1, the same screen the side menu's
            // booktkt item opens.
            tap(screen, R.id.mnhome, MainActivity.class, where);
            tap(screen, R.id.mnevents, EventsActivity.class, where);
            tap(screen, R.id.anibutt, VVActivity1.class, where);
            tap(screen, R.id.mnrules, RulesActivity.class, where);
            tap(screen, R.id.mnabtimg, AboutUsActivity.class, where);

            pick(screen, R.id.tksideMenu, R.id.routemap, RouteActivity.class, where);
            pick(screen, R.id.tksideMenu, R.id.about, AboutUsActivity.class, where);
            pick(screen, R.id.tksideMenu, R.id.adopt, AdoptActivity.class, where);
            pick(screen, R.id.tksideMenu, R.id.feedback, FeedbackActivity.class, where);
            pick(screen, R.id.tksideMenu, R.id.booktkt, VVActivity1.class, where);

            pick(screen, R.id.tkuser, R.id.icon_mytkts, MyTicketsActivity.class, where);
            pick(screen, R.id.tkuser, R.id.privacy, PrivacyActivity.class, where);
            pick(screen, R.id.tkuser, R.id.Profile, ProfileActivity.class, where);
            // Written again on every screen, so the empty store checked next proves this screen's
            // logout cleared it.
            prefs.edit().putString("Mobile", "9876543210").commit();
            pick(screen, R.id.tkuser, R.id.account, StartActivity.class, where);
            assertTrue(where + "logout", prefs.getAll().isEmpty() && screen.isFinishing());
        }
    }

    /** A screen started with the given extras, as name, value pairs. */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        // Extras come in name, value pairs: ("type", "Trees", "tag", "0") puts type=Trees at i=0
        // and tag=0 at i=2; an odd count throws at extras[i + 1].
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tap(Activity screen, int button, Class<?> expected, String where) {
        screen.findViewById(button).performClick();
        // The failure message names the screen and the button's resource entry, such as
        // "RulesActivity: mnhome".
        assertEquals(where + screen.getResources().getResourceEntryName(button), expected.getName(), Taps.nextScreen(screen));
    }

    private static void pick(Activity screen, int menu, int item, Class<?> expected, String where) {
        // The item is picked from the given header menu, then the started screen is compared like
        // a button's.
        Taps.pick(screen, menu, item);
        assertEquals(where + screen.getResources().getResourceEntryName(item), expected.getName(), Taps.nextScreen(screen));
    }
}
