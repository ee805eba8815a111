/*
 * Presents the animal adoption page from the app's bundled assets in a zoomable, full-screen
 * WebView, framed by the same navigation bar as the other screens. onCreate runs once per
 * instance: it hides the system bars, binds the bar views, loads adopt1.html, then registers
 * listeners. Plain icons each launch one screen. The user and side icons inflate popup menus and
 * pick a target from the tapped item's title. Only Logout alters stored preferences and closes
 * this screen.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class AdoptActivity extends AppCompatActivity {
    /**
     * View references are kept in fields so the anonymous listeners created in onCreate can reach
     * them.
     */
    ImageView mnabt,mnevents,mnhome,mnrules,mnuser,mnsideMenu;
    LottieAnimationView anibutt;
    WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adopt);

        // Immersive sticky full-screen: both system bars are hidden and the layout extends under
        // them, and an edge swipe reveals them only temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);
        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);

        // Both zoom flags are needed for pinch zoom, and the wide viewport lets the page's
        // viewport meta width set the initial zoom level.
        webView1 = findViewById(R.id.webview1);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setUseWideViewPort(true);

        // The path is resolved inside the packaged assets folder, so this exact file name must
        // exist there.
        webView1.loadUrl("file:///android_asset/adopt1.html");


        // Booking shortcut; it opens the same screen as the Book Ticket entry in the side menu.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdoptActivity.this,VVActivity1.class);
                startActivity(intent);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdoptActivity.this,AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdoptActivity.this,RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdoptActivity.this,MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdoptActivity.this,EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh PopupMenu is built on each tap and anchored to mnuser, so no listener
                // state carries over between taps.
                PopupMenu popupMenu = new PopupMenu(AdoptActivity.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each selection's title is written to the info log under TEST. The checks
                        // below match titles exactly and case-sensitively against the strings in
                        // user_menu.
                        Log.i("TEST",menuItem.getTitle().toString());
                        if (menuItem.getTitle().toString().equals("My Tickets")){
                            startActivity(new Intent(AdoptActivity.this,MyTicketsActivity.class));
                        }

                        if (menuItem.getTitle().toString().equals("Privacy Policy")){
                            startActivity(new Intent(AdoptActivity.this,PrivacyActivity.class));
                        }

                        // The else-if ties this check only to Logout. The earlier two ifs are
                        // independent, but a single title can satisfy only one comparison.
                        if (menuItem.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(AdoptActivity.this,ProfileActivity.class));
                        }
                        else if (menuItem.getTitle().toString().equals("Logout")){
                            // Erases all default shared preferences, starts StartActivity, then
                            // finishes this screen. Because apply is asynchronous, the next screen
                            // may start before the write reaches disk, though in-memory reads
                            // already return the cleared values.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            startActivity(new Intent(AdoptActivity.this,StartActivity.class));
                            finish();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Side menu with the same title-based routing, matched against the items of
                // main_menu.
                PopupMenu popupMenu = new PopupMenu(AdoptActivity.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST",menuItem.getTitle().toString());
                        String option = menuItem.getTitle().toString();

                        if (option.equals("Van Vihar Route Map")){
                            startActivity(new Intent(AdoptActivity.this,RouteActivity.class));
                        }

                        if (option.equals("About Van Vihar")){
                            startActivity(new Intent(AdoptActivity.this,AboutUsActivity.class));
                        }
                        if (option.equals("Adopt an Animal")){
                            // Adopt an Animal starts a new instance of this screen on top of the
                            // current one.
                            startActivity(new Intent(AdoptActivity.this,AdoptActivity.class));
                        }
                        if (option.equals("Feedback")){
                            startActivity(new Intent(AdoptActivity.this,FeedbackActivity.class));
                        }
                        if (option.equals("Book Ticket")){
                            Intent intent = new Intent(AdoptActivity.this, VVActivity1.class);
                            startActivity(intent);
                        }
                        // Returning true marks the click consumed even when no title matched.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }
}
