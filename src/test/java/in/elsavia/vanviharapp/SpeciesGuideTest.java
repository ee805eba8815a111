/*
 * Walks the species guide: a home tile opens a category grid, a cell opens that species' details,
 * and the back image returns to the grid with the same category. Each category's asset JSON is
 * checked entry by entry against the names GlobalVars holds, including that every drawable and
 * bird sound it names resolves to a resource. The bird sound button starts the clip, and a second
 * tap leaves the player field null. The static helpers text, array, asset and resource are shared
 * with PagesTest.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import in.elsavia.vanviharapp.classes.GlobalVars;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The species guide: home tile, category grid, a species' details, the bird sound. */
@RunWith(RobolectricTestRunner.class)
public class SpeciesGuideTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void homeTileOpensTheGridAndACellItsDetails() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second tile opens Birds.
        home.findViewById(R.id.iconlayer2).performClick();
        Intent birds = Taps.next(home);
        assertEquals(ClusterViewActivity.class.getName(), birds.getComponent().getClassName());
        assertEquals("Birds", birds.getStringExtra("tag"));

        ClusterViewActivity grid = Robolectric.buildActivity(ClusterViewActivity.class, birds).setup().get();
        GridView cells = grid.findViewById(R.id.simpleGridView);
        // 35 birds; position 12 is the Black Kite.
        assertEquals(35, cells.getAdapter().getCount());
        assertEquals("Black Kite", cells.getAdapter().getItem(12));
        // No cell view is needed; position 12 and id 12 reach the grid's item listener.
        cells.performItemClick(null, 12, 12);
        Intent kite = Taps.next(grid);
        assertEquals(ShowDetailsActivity.class.getName(), kite.getComponent().getClassName());
        assertEquals("Birds", kite.getStringExtra("type"));
        // The position travels as the string "12".
        assertEquals("12", kite.getStringExtra("tag"));

        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, kite).setup().get();
        assertEquals("Black Kite", text(details, R.id.show_name));
        assertEquals("Milvus migrans", text(details, R.id.show_sciName));
        assertEquals("Accipitridae", text(details, R.id.show_family));
        // Going back starts the grid again with the same category tag.
        details.findViewById(R.id.goBackImg).performClick();
        Intent back = Taps.next(details);
        assertEquals(ClusterViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Birds", back.getStringExtra("tag"));
    }

    @Test
    public void theSixTilesOpenTheSixCategories() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] tags = {"Butterflies", "Birds", "Trees", "Reptiles", "Carnivores", "Herbivores"};
        // tags and tiles pair up by index.
        int[] tiles = {R.id.iconlayer1, R.id.iconlayer2, R.id.iconlayer3, R.id.iconlayer4, R.id.iconlayer5, R.id.iconlayer6};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Taps.next reads the intent each tap started, one per iteration.
            assertEquals(tags[i], Taps.next(home).getStringExtra("tag"));
        }
    }

    /** One entry per GlobalVars name, in its order, each naming resources that exist. */
    @Test
    public void eachCategoryFileMatchesGlobalVars() throws Exception {
        // The application object must be a GlobalVars.
        GlobalVars vars = (GlobalVars) app;
        check("Butterflies", "vvbutterflies.json", "butterflies", vars.getButterNames());
        check("Birds", "vvbirds.json", "birds", vars.getBirdNames());
        check("Trees", "vvtrees.json", "trees", vars.getTreeNames());
        check("Reptiles", "vvreptiles.json", "reptiles", vars.getRepNames());
        check("Carnivores", "vvcarnivores.json", "carnivores", vars.getCarnNames());
        check("Herbivores", "vvherbivores.json", "herbivores", vars.getHerbNames());
    }

    private void check(String type, String file, String key, String[] names) throws Exception {
        JSONArray entries = array(file, key);
        // Fails, naming the file, if the JSON and GlobalVars disagree in count.
        assertEquals(file, names.length, entries.length());
        for (int i = 0; i < names.length; i++) {
            JSONObject entry = entries.getJSONObject(i);
            assertEquals(file, names[i], entry.getString("name"));
            // Identifier 0 means no drawable exists for the entry's file name.
            assertNotEquals(entry.getString("file"), 0, resource(entry.getString("file"), "drawable"));
            for (String field : new String[] {"sciname", "family", "desc"}) {
                // Each of the three text fields must hold more than whitespace.
                assertFalse(file + " " + i + " " + field, entry.getString(field).trim().isEmpty());
            }
            // The bird sound is for birds only, and every bird has one.
            assertEquals(file + " " + i, type.equals("Birds"), entry.has("sound"));
            if (entry.has("sound")) {
                // Identifier 0 means no raw clip exists for the named sound.
                assertNotEquals(entry.getString("sound"), 0, resource(entry.getString("sound"), "raw"));
            }
        }
        // The last entry opens; the sound button shows for birds alone.
        Intent intent = new Intent(app, ShowDetailsActivity.class).putExtra("type", type).putExtra("tag", String.valueOf(names.length - 1));
        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
        assertEquals(names[names.length - 1], text(details, R.id.show_name));
        // The sound button is visible for birds and for no other category.
        assertEquals(type.equals("Birds"), details.findViewById(R.id.iv_birdsound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBirdSoundButtonPlaysThatBirdsCall() {
        // The host's part: the media player reads the raw clip.
        DataSource clip = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bird_ico_blackdrongo);
        // A 1000 ms clip with no preparation delay, so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Index 1 of the birds, whose call is bird_ico_blackdrongo.
        Intent intent = new Intent(app, ShowDetailsActivity.class).putExtra("type", "Birds").putExtra("tag", "1");
        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();

        details.findViewById(R.id.iv_birdsound).performClick();
        // The activity's mediaPlayer field is read directly.
        assertEquals(R.raw.bird_ico_blackdrongo, shadowOf(details.mediaPlayer).getSourceResId());
        assertTrue(details.mediaPlayer.isPlaying());
        details.findViewById(R.id.iv_birdsound).performClick();
        // The second tap stops the call and drops the player, leaving the field null.
        assertNull(details.mediaPlayer);
    }

    /**
     * Also used by PagesTest.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static JSONArray array(String file, String key) throws IOException, JSONException {
        // The whole asset is parsed as an object; key names the array inside it.
        return new JSONObject(asset(file)).getJSONArray(key);
    }

    static String asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start, so next() returns the whole file; an empty file
            // throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** The id of a resource named like the app's data names it: the part before the first dot. */
    static int resource(String name, String type) {
        Context app = RuntimeEnvironment.getApplication();
        // "kite.jpg" is looked up as "kite"; identifier 0 means no such resource.
        return app.getResources().getIdentifier(name.split("\\.")[0], type, app.getPackageName());
    }
}
