/*
 * Shows the detail card for one animal, chosen by an index passed in the launching Intent.
 * onCreate applies fullscreen immersive mode and wires the navigation bar and popup menus. It then
 * reads the bundled vvanimals.json asset through loadJSONFromAsset and parses its animals array
 * into a list of string maps, one per animal in file order. The entry at the passed index supplies
 * the name, scientific name, family and HTML description, and its file field is turned into a
 * drawable resource name for the picture. The parsed index and the list are the state carried from
 * parsing to display.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAnimalsActivity extends AppCompatActivity {

    LottieAnimationView anibutt;
    ImageView mnsideMenu;
    ImageView mnuser, mnabt, mnevents, mnhome, mnrules;

    private SimpleCursorAdapter adapter;

    final int[] to = new int[] {R.id.show_name, R.id.show_sciName, R.id.show_family, R.id.show_flowering, R.id.show_fruiting, R.id.show_desc,};

    /**
     * Zero-based position in the animals array; it must be less than the number of parsed entries,
     * or the list lookups at the end of onCreate throw IndexOutOfBoundsException.
     */
    int aniTag = 0;
    /**
     * The tag extra exactly as received, before it is converted to a number.
     */
    String recdTag = "";

    TextView show_name, show_sciName, show_flowering, show_family, show_fruiting, show_desc;
    ImageView show_img;

    /**
     * Each map holds the keys file, name, sciname, family and desc for one animal, in the same
     * order as the JSON array.
     */
    ArrayList<HashMap<String, String>> aniList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_animals);
        aniList = new ArrayList<>();
        // Requires the launching Intent to carry extras with a tag string of decimal digits; for
        // example "3" selects the fourth animal. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        aniTag = Integer.valueOf(recdTag = getIntent().getExtras().getString("tag"));

        show_name = findViewById(R.id.show_name);
        show_sciName = findViewById(R.id.show_sciName);
        show_family = findViewById(R.id.show_family);
        show_flowering = findViewById(R.id.show_flowering);
        show_fruiting = findViewById(R.id.show_fruiting);
        show_desc = findViewById(R.id.show_desc);
        show_img = findViewById(R.id.show_img);

        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);

        View decorView = getWindow().getDecorView();
        // One bitmask hides the status and navigation bars. Sticky immersive mode lets them
        // reappear briefly on a swipe, and the LAYOUT_ flags keep the content from shifting when
        // they do.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //for hiding nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN //for hiding title bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);


        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);

        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);


        // The listeners are attached before parsing, so they are already wired even if the display
        // code below throws.
        anibutt.setOnClickListener(new View.OnClickListener() {     //for book ticket button
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowAnimalsActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowAnimalsActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowAnimalsActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowAnimalsActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowAnimalsActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user popup is rebuilt on every tap, anchored to the user icon.
                PopupMenu popupMenu = new PopupMenu(ShowAnimalsActivity.this, mnuser);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.user_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        // Items are matched by their visible title, so these strings must equal
                        // the text in R.menu.user_menu.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }

                        // Logout is tested only in the else branch of this check, while the first
                        // two checks are separate ifs; since the titles differ, one tap triggers
                        // at most one branch.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, ProfileActivity.class);
                            startActivity(i);
                        }

                        else if (item.getTitle().toString().equals("Logout")) {
                            // clear() wipes every key in the default preferences, and apply()
                            // commits asynchronously.
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  //clear stored login details
                            SharedPreferences.Editor edit = pref.edit();
                            edit.clear();
                            edit.apply();
                            Intent i = new Intent(ShowAnimalsActivity.this, StartActivity.class);
                            startActivity(i);
                            // finish() closes this detail screen so that Back from StartActivity
                            // skips it.
                            finish();
                        }


                        // Returning true consumes the click even when no title matched.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ShowAnimalsActivity.this, mnsideMenu);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                // The side-menu titles tested below come from R.menu.main_menu.
                menuInflater.inflate(R.menu.main_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        String mnItem = item.getTitle().toString();

                        if (mnItem.equals("Van Vihar Route Map")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, RouteActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("About Van Vihar")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Adopt an Animal")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Feedback")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Book Ticket")) {
                            Intent i = new Intent(ShowAnimalsActivity.this, VVActivity1.class);
                            startActivity(i);
                        }


                        // All titles are reported as handled, whether or not a branch fired.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });


        // Parsing runs on the UI thread inside onCreate, so the fields are filled before the
        // screen is first drawn.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            // The top-level object must hold an array under the key animals.
            JSONArray aniArr = obj.getJSONArray("animals");
            for (int i = 0; i < aniArr.length(); i++) {

                JSONObject aniObj = aniArr.getJSONObject(i);
                // getString throws JSONException if any of the five keys is missing. The catch
                // sits outside the loop, so animals after a bad entry are not read either.
                String file = aniObj.getString("file");
                String name = aniObj.getString("name");
                String sciname = aniObj.getString("sciname");
                String family = aniObj.getString("family");
                String desc = aniObj.getString("desc");

                HashMap<String, String> aniMap = new HashMap<>();
                aniMap.put("file", file);
                aniMap.put("name", name);
                aniMap.put("sciname", sciname);
                aniMap.put("family",family);
                aniMap.put("desc", desc);


                // The map is added only after all five fields are read, so the list never holds a
                // partial entry.
                aniList.add(aniMap);

            }
        } catch (JSONException e) {
            // The error is only printed, and execution goes on to the display code with whatever
            // entries were collected.
            e.printStackTrace();
        }

        // strip the 4-character file extension to get the drawable name
        String mDrawableName = aniList.get(aniTag).get("file").toString();
        // For example, a file value "abcde.png" has length 9, so substring(0, 5) leaves "abcde".
        // This assumes a dot plus a three-letter extension.
        mDrawableName = mDrawableName.substring(0, mDrawableName.length() - 4);

        // The full "@drawable/name" reference lets getIdentifier resolve the id with a null type
        // argument, within this app's package.
        final String pathDrawable = "@drawable/" + mDrawableName;
        // getIdentifier returns 0 when no drawable has that name, and ContextCompat.getDrawable
        // then throws Resources.NotFoundException.
        int imageResource = getResources().getIdentifier(pathDrawable, null, getPackageName());
        Drawable res = ContextCompat.getDrawable(this, imageResource);
        show_img.setImageDrawable(res);
        // get returns a String, so toString changes nothing; each stored map has all five keys, so
        // these lookups are non-null.
        show_name.setText(aniList.get(aniTag).get("name").toString());
        show_sciName.setText(aniList.get(aniTag).get("sciname").toString());
        show_family.setText(aniList.get(aniTag).get("family").toString());
        // desc is parsed as HTML, so tags in the JSON text become styled spans in the TextView.
        show_desc.setText(Html.fromHtml(aniList.get(aniTag).get("desc").toString()));



    }

    /**
     * Reads the whole vvanimals.json asset into a String decoded as UTF-8, and returns null if
     * opening or reading fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("vvanimals.json");
            // The result of available() is taken as the full length, and one read call fills the
            // buffer; this relies on the asset stream reporting its whole remaining size.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // UTF-8 decoding keeps non-ASCII characters in names and descriptions intact, provided
            // the file is saved in that encoding.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // The stack trace is printed and null is returned, and the caller passes this result
            // straight to new JSONObject.
            return null;
        }
        return json;
    }
}
