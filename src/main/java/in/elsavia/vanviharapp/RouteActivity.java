/*
 * Shows the park route-map screen as a fullscreen immersive layout and wires up its navigation
 * controls, each of which starts another activity through an explicit Intent. A bottom row of
 * icons and an animated button open fixed screens directly. The user and side-menu icons instead
 * inflate popup menus whose click handlers choose the target screen by comparing the tapped item's
 * title text with fixed strings. The Logout entry also wipes the default shared preferences and
 * closes this screen. All wiring happens once in onCreate, and the view fields are only read by
 * the listeners set up there.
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
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class RouteActivity extends AppCompatActivity {

    /**
     * Animated Lottie view that acts as the book-ticket button; clicking it opens VVActivity1.
     */
    LottieAnimationView anibutt;

    /**
     * Icon that opens the popup menu inflated from R.menu.main_menu.
     */
    ImageView mnsideMenu;
    /**
     * mnuser opens the account popup; the other four are bottom-bar shortcuts that open About,
     * Events, Home and Rules directly.
     */
    ImageView mnuser, mnabt, mnevents, mnhome, mnrules;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing and
        // return null.
        setContentView(R.layout.activity_route);

        View decorView = getWindow().getDecorView();
        // With IMMERSIVE_STICKY, a swipe brings the hidden bars back briefly and they then hide
        // again. The LAYOUT_ flags lay content out as if the bars were absent, so nothing jumps
        // when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //for hiding nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN //for hiding title bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // Each id must exist in activity_route; a missing one leaves its field null, and the
        // matching setOnClickListener call below then throws.
        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);

        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);


        anibutt.setOnClickListener(new View.OnClickListener() {     //for book ticket button
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RouteActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RouteActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RouteActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RouteActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RouteActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PopupMenu is built on every tap and anchored to the user icon, so it
                // opens next to it.
                PopupMenu popupMenu = new PopupMenu(RouteActivity.this, mnuser);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.user_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each tapped title is logged at info level under the tag TEST before
                        // dispatch.
                        Log.i("TEST", item.getTitle().toString());

                        // Dispatch depends on the displayed title text, so renaming or translating
                        // an item in R.menu.user_menu stops it from matching.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(RouteActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }
                        
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(RouteActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }

                        // Logout is tested only in the else branch of this My Profile check, and
                        // the two checks above are independent ifs; since the titles differ, at
                        // most one target starts per tap.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(RouteActivity.this, ProfileActivity.class);
                            startActivity(i);
                        }

                        else if (item.getTitle().toString().equals("Logout")) {
                            // clear() removes every key in the default preferences file, not only
                            // the login entries, and apply() writes to disk in the background
                            // without blocking the UI thread.
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  //clear stored login details
                            SharedPreferences.Editor edit = pref.edit();
                            edit.clear();
                            edit.apply();
                            Intent i = new Intent(RouteActivity.this, StartActivity.class);
                            startActivity(i);
                            // finish() removes this screen, so pressing Back from StartActivity
                            // does not come back here.
                            finish();
                        }


                        // Returning true marks the click as handled even when no title matched, in
                        // which case nothing happens.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(RouteActivity.this, mnsideMenu);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                // The titles compared below come from R.menu.main_menu and must match its item
                // text exactly.
                menuInflater.inflate(R.menu.main_menu,  popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        String mnItem = item.getTitle().toString();

                        if (mnItem.equals("Van Vihar Route Map")) {
                            // Opens this same screen class again from its own side menu.
                            Intent i = new Intent(RouteActivity.this, RouteActivity.class);
                            startActivity(i);
                        }
                        
                        if (mnItem.equals("About Van Vihar")) {
                            Intent i = new Intent(RouteActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Adopt an Animal")) {
                            Intent i = new Intent(RouteActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Feedback")) {
                            Intent i = new Intent(RouteActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }

                        if (mnItem.equals("Book Ticket")) {
                            Intent i = new Intent(RouteActivity.this, VVActivity1.class);
                            startActivity(i);
                        }


                        // Every title is reported as handled, including ones with no branch above.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

    }
}
