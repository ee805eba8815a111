/*
 * Checks the park's content pages: the side menu leads to About, and each WebView page loads its
 * expected address, which the WebView shadow records without fetching anything. Assets are read
 * directly to confirm they carry the expected text, using the helpers from SpeciesGuideTest.
 * Profile shows the stored mobile number, Events shows all eighteen event strings, and the route
 * map scales up on a two-finger pinch fed to its PinchZoomLinearLayout as built MotionEvents.
 */
package in.elsavia.vanviharapp;

import static in.elsavia.vanviharapp.SpeciesGuideTest.asset;
import static in.elsavia.vanviharapp.SpeciesGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import in.elsavia.vanviharapp.classes.PinchZoomLinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The park's pages, reached from the menus and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theSideMenuOpensAboutWhichShowsItsPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Taps.pick(home, R.id.tksideMenu, R.id.about);
        Intent about = Taps.next(home);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // Only the loaded address is checked here; the asset's own text is read on the next line.
        assertEquals("file:///android_asset/aboutus.html", loaded(page, R.id.webview1));
        assertTrue(asset("aboutus.html").contains("Upper Lake"));
    }

    @Test
    public void eachPageShowsItsContent() throws Exception {
        assertEquals("file:///android_asset/adopt1.html", loaded(start(AdoptActivity.class), R.id.webview1));
        assertTrue(asset("adopt1.html").contains("Adopt"));
        assertEquals("file:///android_asset/rules.html", loaded(start(RulesActivity.class), R.id.webview1));
        assertTrue(asset("rules.html").contains("Do not"));
        // Privacy loads the address held in the ppUrl string resource, not an asset.
        assertEquals(app.getString(R.string.ppUrl), loaded(start(PrivacyActivity.class), R.id.webviewPriv));

        // Committed before Profile is set up, so the screen can read the number when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Mobile", "9876543210").commit();
        assertEquals("9876543210", text(start(ProfileActivity.class), R.id.mob_profile));

        View events = start(EventsActivity.class).getWindow().getDecorView();
        // Eighteen strings: eve1 to eve9, each with an "a" companion; a missing name gives
        // identifier 0, so getString throws and the test errors.
        for (int i = 1; i <= 9; i++) {
            for (String name : new String[] {"eve" + i, "eve" + i + "a"}) {
                String shown = app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
                ArrayList<View> found = new ArrayList<>();
                // Searches the whole decor view for views whose text contains the string, ignoring
                // case.
                events.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
                assertFalse(name, found.isEmpty());
            }
        }
    }

    @Test
    public void theRouteMapZoomsOnAPinch() {
        RouteActivity route = start(RouteActivity.class);
        View map = route.findViewById(R.id.imageView);
        // The cast fails if the map's parent is not the pinch-zoom layout.
        PinchZoomLinearLayout zoom = (PinchZoomLinearLayout) map.getParent();

        // Every event of one gesture carries the same down time.
        long down = SystemClock.uptimeMillis();
        // One finger at x = 400 - 200 / 2 = 300.
        zoom.onTouchEvent(fingers(down, 0, MotionEvent.ACTION_DOWN, 1, 200));
        // The second pointer's index 1 is shifted into the action bits; the fingers are at 300 and
        // 500.
        zoom.onTouchEvent(fingers(down, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200));
        // Ten moves widen the gap by 40 each, from 240 to 600, three times the starting 200.
        for (int step = 1; step <= 10; step++) {
            zoom.onTouchEvent(fingers(down, 10 + 10 * step, MotionEvent.ACTION_MOVE, 2, 200 + 40 * step));
        }
        // The message shows the actual scale if it stays at or below 1.5.
        assertTrue(String.valueOf(map.getScaleX()), map.getScaleX() > 1.5f);
        // Delta 0: the zoom must scale both axes identically.
        assertEquals(map.getScaleX(), map.getScaleY(), 0f);
    }

    /** The first {@code count} of two fingers on a level line through (400, 400), {@code apart} px apart. */
    private static MotionEvent fingers(long down, long after, int action, int count, float apart) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // Each finger sits half the gap from the centre: apart 240 gives x = 280 and x = 520.
            at[i].x = 400 + (i == 0 ? -apart : apart) / 2;
            at[i].y = 400;
        }
        // No meta or button state, precision 1 on both axes, device, edge flags, source and flags
        // all 0.
        return MotionEvent.obtain(down, down + after, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Set up with no extras.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String loaded(Activity page, int webView) {
        // Null if the WebView loaded nothing, which then fails the equality check.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }
}
