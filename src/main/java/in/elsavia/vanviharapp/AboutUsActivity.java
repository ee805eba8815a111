/*
 * Shows the park's bundled "about" page in a full-screen WebView and wires up the navigation bar
 * that the other screens repeat. onCreate does all the work in order: it hides the system bars,
 * looks up the bar's views, configures and loads the page, then attaches click listeners. Each
 * plain icon starts one screen directly. The user and side icons build popup menus whose handlers
 * choose a target by comparing the tapped item's title text, and Logout is the only action that
 * changes stored data or closes this screen.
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

/**
 * All fields are assigned once in onCreate and are only read afterwards, by the anonymous
 * listeners.
 */
public class AboutUsActivity extends AppCompatActivity {
    ImageView mnabt,mnevents,mnhome,mnrules,mnuser,mnsideMenu;
    LottieAnimationView anibutt;
    WebView webView1;
    ImageView arrowBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Lets the content draw behind the status and navigation bars and hides both bars; with
        // the sticky immersive flag, a swipe from the screen edge shows the bars only briefly
        // before they hide again.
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

        // Pinch zoom needs both zoom settings below. The wide-viewport setting lets the page's own
        // viewport width decide the starting scale.
        webView1 = findViewById(R.id.webview1);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setUseWideViewPort(true);

        webView1.loadUrl("file:///android_asset/aboutus.html");


        // The animated button is a shortcut to ticket booking, the same screen as the side menu's
        // Book Ticket item.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this,VVActivity1.class);
                startActivity(intent);
            }
        });

        // No intent flags are set, so each tap pushes another instance of this same screen onto
        // the back stack.
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this,AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this,RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this,MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AboutUsActivity.this,EventsActivity.class);
                startActivity(intent);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new menu is inflated on every tap and anchored to the user icon, so it opens
                // from that icon's position.
                PopupMenu popupMenu = new PopupMenu(AboutUsActivity.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The title is logged on each tap under the TEST tag. Routing below
                        // compares visible titles exactly, so renaming an item in user_menu
                        // changes which branch, if any, runs.
                        Log.i("TEST",menuItem.getTitle().toString());
                        if (menuItem.getTitle().toString().equals("My Tickets")){
                            startActivity(new Intent(AboutUsActivity.this,MyTicketsActivity.class));
                        }

                        if (menuItem.getTitle().toString().equals("Privacy Policy")){
                            startActivity(new Intent(AboutUsActivity.this,PrivacyActivity.class));
                        }

                        // Only this check is chained to Logout with else-if; the two checks above
                        // stand alone. A title equals at most one of these strings, so at most one
                        // screen starts per tap.
                        if (menuItem.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(AboutUsActivity.this,ProfileActivity.class));
                        }
                        else if (menuItem.getTitle().toString().equals("Logout")){
                            // Clears every key in the app's default shared preferences, not only
                            // login values. apply writes to disk asynchronously, but in-memory
                            // reads already see the cleared values.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            startActivity(new Intent(AboutUsActivity.this,StartActivity.class));
                            // finish closes only this screen; screens opened before it stay on the
                            // back stack beneath StartActivity.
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
                // Same title-matching pattern as the user menu, applied to the items of main_menu.
                PopupMenu popupMenu = new PopupMenu(AboutUsActivity.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST",menuItem.getTitle().toString());
                        String option = menuItem.getTitle().toString();
                        if (option.equals("Van Vihar Route Map")){
                            startActivity(new Intent(AboutUsActivity.this,RouteActivity.class));
                        }

                        if (option.equals("About Van Vihar")){
                            // Choosing About Van Vihar here opens a new copy of this screen on top
                            // of the current one.
                            startActivity(new Intent(AboutUsActivity.this,AboutUsActivity.class));
                        }
                        if (option.equals("Adopt an Animal")){
                            startActivity(new Intent(AboutUsActivity.this,AdoptActivity.class));
                        }
                        if (option.equals("Feedback")){
                            startActivity(new Intent(AboutUsActivity.this,FeedbackActivity.class));
                        }
                        if (option.equals("Book Ticket")){
                            Intent intent = new Intent(AboutUsActivity.this, VVActivity1.class);
                            startActivity(intent);
                        }

                        // A title that matches none of the strings above falls through and is
                        // still reported as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

}
