/*
 * Displays the park rules as a local HTML page in a zoomable WebView inside a fullscreen immersive
 * layout, and wires the navigation controls around it. An animated book-ticket button and four
 * bottom-bar icons each start a fixed activity through an explicit Intent. The user and side-menu
 * icons inflate popup menus, and their handlers choose the target by comparing the tapped item's
 * title text with fixed strings. Logout also clears the default shared preferences and closes this
 * screen. Everything is set up once in onCreate: the page is loaded before the listeners are
 * attached.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class RulesActivity extends AppCompatActivity {

    /**
     * Animated button that opens the ticket-booking flow in VVActivity1.
     */
    LottieAnimationView anibutt;
    ImageView mnsideMenu;
    /**
     * mnuser drives the account popup; mnabt, mnevents, mnhome and mnrules are direct shortcuts.
     */
    ImageView mnuser, mnabt, mnevents, mnhome, mnrules;

    /**
     * Hosts the rules page that is packaged in the app's assets.
     */
    WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout first is required, because every findViewById below searches the view
        // tree it creates.
        setContentView(R.layout.activity_rules);
        View decorView = getWindow().getDecorView();

        // The flags are ORed into one bitmask. IMMERSIVE_STICKY lets the bars reappear briefly on
        // a swipe and then hide again, and the LAYOUT_ flags keep the content from resizing when
        // that happens.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //for hiding nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN //for hiding title bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // These ids must all exist in activity_rules; a null result would make the listener setup
        // below throw.
        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);

        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);


        webView1 = findViewById(R.id.webview1);         //shows the bundled rules page

        // Built-in zoom enables pinch zooming, and setSupportZoom must also be true for zoom to
        // take effect.
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setSupportZoom(true);
        // A wide viewport makes the WebView use the page's viewport meta tag, or a desktop-like
        // width when the tag is absent, instead of the view's own width.
        webView1.getSettings().setUseWideViewPort(true);
        // A hardware layer draws the WebView through the GPU, which helps scrolling and zooming
        // stay smooth.
        webView1.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Initial scale is a percentage, so 100 shows the page at 1:1 rather than letting the
        // WebView fit the whole page into the view.
        webView1.setInitialScale(100);
        webView1.loadUrl("file:///android_asset/rules.html");

        anibutt.setOnClickListener(new View.OnClickListener() {     //for book ticket button
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RulesActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RulesActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts RulesActivity again from this screen; if a new instance runs onCreate, it
                // loads rules.html afresh.
                Intent i = new Intent(RulesActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RulesActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RulesActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is created on each tap, anchored to the user icon.
                PopupMenu popupMenu = new PopupMenu(RulesActivity.this, mnuser);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.user_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        // Matching is done on the visible title text, so any change to the wording
                        // in R.menu.user_menu must be mirrored here.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(RulesActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(RulesActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }

                        // Logout sits in the else branch of this check, while My Tickets and
                        // Privacy Policy are separate ifs; distinct titles mean only one branch
                        // acts per tap.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(RulesActivity.this, ProfileActivity.class);
                            startActivity(i);
                        }

                        else if (item.getTitle().toString().equals("Logout")) {
                            // clear() drops every key in the default preferences, and apply()
                            // saves the change in the background.
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  //clear stored login details
                            SharedPreferences.Editor edit = pref.edit();
                            edit.clear();
                            edit.apply();
                            Intent i = new Intent(RulesActivity.this, StartActivity.class);
                            startActivity(i);
                            // finish() closes this screen after StartActivity is launched, so Back
                            // does not lead here.
                            finish();
                        }


                        // The click is always reported as consumed, even when the title matched
                        // nothing.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(RulesActivity.this, mnsideMenu);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                // The five titles tested below come from R.menu.main_menu.
                menuInflater.inflate(R.menu.main_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        String mnItem = item.getTitle().toString();

                        if (mnItem.equals("Van Vihar Route Map")) {
                            // Each branch only starts an activity; this screen stays on the back
                            // stack beneath it.
                            Intent i = new Intent(RulesActivity.this, RouteActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("About Van Vihar")) {
                            Intent i = new Intent(RulesActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Adopt an Animal")) {
                            Intent i = new Intent(RulesActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Feedback")) {
                            Intent i = new Intent(RulesActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Book Ticket")) {
                            Intent i = new Intent(RulesActivity.this, VVActivity1.class);
                            startActivity(i);
                        }


                        // Returns true for every title, including ones with no branch above.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });
    }
}
