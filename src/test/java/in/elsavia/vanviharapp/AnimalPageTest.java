/*
 * Checks the animal screens against vvanimals.json, read through SpeciesGuideTest's helpers. One
 * test walks from MainActivity's list to the page of one entry, and another checks that each
 * entry's picture resolves to a drawable. A third builds ShowAnimalsActivity straight from an
 * intent carrying only a tag. Each screen is built with Robolectric and read from its views.
 */
package in.elsavia.vanviharapp;

import static in.elsavia.vanviharapp.SpeciesGuideTest.array;
import static in.elsavia.vanviharapp.SpeciesGuideTest.resource;
import static in.elsavia.vanviharapp.SpeciesGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The animal page: home's list of vvanimals.json, a tap, the page of that entry. */
@RunWith(RobolectricTestRunner.class)
public class AnimalPageTest {
    @Test
    public void aTapOnTheHomeListOpensThatAnimalsPage() throws Exception {
        JSONArray animals = array("vvanimals.json", "animals");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(android.R.id.list);
        // The home list must hold exactly one row per JSON entry, in file order, with the name as
        // its item.
        assertEquals(animals.length(), list.getAdapter().getCount());
        for (int i = 0; i < animals.length(); i++) {
            assertEquals(animals.getJSONObject(i).getString("name"), list.getAdapter().getItem(i));
        }

        // Position 3 is clicked, and the started intent carries "3" as its tag, the position as a
        // string.
        list.performItemClick(null, 3, 3);
        Intent intent = Taps.next(home);
        assertEquals(ShowAnimalsActivity1.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("tag"));

        ShowAnimalsActivity1 page = Robolectric.buildActivity(ShowAnimalsActivity1.class, intent).setup().get();
        // The page's HTML is whatever was last passed to the WebView through loadDataWithBaseURL.
        String html = shadowOf((WebView) page.findViewById(R.id.webViewX)).getLastLoadDataWithBaseURL().data;
        JSONObject bear = animals.getJSONObject(3);
        assertEquals("Sloth Bear", bear.getString("name"));
        for (String field : new String[] {"name", "sciname", "family", "desc"}) {
            // The field name is the failure message, so a failing run names the field that is
            // missing from the page.
            assertTrue(field, html.contains(bear.getString(field)));
        }
        // The picture is referenced through an android_res URL, so the drawable ships with the app
        // and is not fetched.
        assertTrue(html.contains("file:///android_res/drawable/fp_slothbear.png"));
    }

    /** Every animal's picture is a drawable, named in full as the page's img src needs it. */
    @Test
    public void everyAnimalNamesItsPicture() throws Exception {
        JSONArray animals = array("vvanimals.json", "animals");
        for (int i = 0; i < animals.length(); i++) {
            String file = animals.getJSONObject(i).getString("file");
            assertTrue(file, file.endsWith(".png"));
            // The name's full text, .png included, must resolve to a nonzero drawable id.
            assertNotEquals(file, 0, resource(file, "drawable"));
        }
    }

    /** ShowAnimalsActivity, reached from no screen, still has its views. */
    @Test
    public void theOlderAnimalScreenShowsItsEntry() {
        // Tag "0" with no other extras is enough for the screen to show its first entry.
        Intent intent = new Intent().putExtra("tag", "0");
        ShowAnimalsActivity page = Robolectric.buildActivity(ShowAnimalsActivity.class, intent).setup().get();
        assertEquals("Tiger", text(page, R.id.show_name));
        assertEquals("Panthera tigris", text(page, R.id.show_sciName));
    }
}
