/*
 * Shows the privacy policy by loading a web page into a WebView, inside the same immersive layout
 * and navigation bar as the other screens. onCreate does everything in one pass: it hides the
 * system bars, looks up the views, wires the bottom icons and the two pop-up menus to start other
 * screens, then clears the WebView cache and loads the URL from the string resources. No state is
 * kept beyond the view references.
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

public class PrivacyActivity extends AppCompatActivity {
    ImageView arrowBack;
    ImageView mnabt,mnevents,mnhome,mnrules,mnsideMenu,mnuser;
    WebView webviewPriv;
    LottieAnimationView anibutt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Hides the system bars and keeps the layout stable while they are swiped back into view,
        // matching the other screens.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        // The ids must be present in activity_privacy, including webviewPriv, since each view is
        // used without a null check.
        mnabt=findViewById(R.id.mnabtimg);mnevents=findViewById(R.id.mnevents);mnhome=findViewById(R.id.mnhome);
        mnrules=findViewById(R.id.mnrules);anibutt=findViewById(R.id.anibutt);mnsideMenu=findViewById(R.id.tksideMenu);
        mnuser=findViewById(R.id.tkuser);webviewPriv=findViewById(R.id.webviewPriv);

        // Opens the same screen as the "Book Ticket" side-menu entry.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacyActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        // Each icon starts a new screen on top of this one and leaves this one in the back stack.
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacyActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacyActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacyActivity.this, MainActivity.class);
                startActivity(i);
            }
        });mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacyActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is anchored to the user icon and built fresh on every tap from
                // user_menu.
                PopupMenu popupMenu = new PopupMenu(PrivacyActivity.this, mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(PrivacyActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }
                        // Choosing "Privacy Policy" here opens a second copy of this screen above
                        // the current one.
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(PrivacyActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }
                        // "Logout" is only checked when the title is not "My Profile"; the two
                        // checks above it run independently.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(PrivacyActivity.this, ProfileActivity.class);
                            startActivity(i);
                        } else if (item.getTitle().toString().equals("Logout")){
                            // Clearing the default preferences signs the user out by removing
                            // every stored key, then the start screen opens and this one closes.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                            Intent i = new Intent(PrivacyActivity.this, StartActivity.class);
                            startActivity(i);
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
            public void onClick(View v) {
                // Side-menu items are matched by exact title text, so a renamed entry in main_menu
                // stops doing anything.
                PopupMenu popupMenu = new PopupMenu(PrivacyActivity.this, mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String menuItemText = item.getTitle().toString();
                        if (menuItemText.equals("Van Vihar Route Map")) {
                            Intent i = new Intent(PrivacyActivity.this, RouteActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("About Van Vihar")) {
                            Intent i = new Intent(PrivacyActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Adopt an Animal")) {
                            Intent i = new Intent(PrivacyActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Feedback")) {
                            Intent i = new Intent(PrivacyActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Book Ticket")) {
                            Intent i = new Intent(PrivacyActivity.this, VVActivity1.class);
                            startActivity(i);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Passing true also drops cached files on disk, and the WebView cache is shared by the
        // whole app, so every WebView loads fresh copies afterwards.
        webviewPriv.clearCache(true);
        // The policy address comes from string resources; it loads with the WebView's default
        // settings because none are changed here.
        String ppUrl = getString(R.string.ppUrl);
        webviewPriv.loadUrl(ppUrl);

    }
}
