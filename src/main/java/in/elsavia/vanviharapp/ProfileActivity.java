/*
 * Shows the signed-in user's mobile number next to the same immersive layout and navigation bar
 * used by the other screens. onCreate reads the "Mobile" value from the default shared preferences
 * once, hides the system bars, wires the bottom icons and the two pop-up menus to other screens,
 * and finally puts the number into mob_profile. The value is not read again while the screen is
 * open, so a change made elsewhere appears only when the screen is created anew.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class ProfileActivity extends AppCompatActivity {
    ImageView arrowBack;
    ImageView mnabt,mnevents,mnhome,mnrules,mnsideMenu,mnuser;
    LottieAnimationView anibutt;
    TextView mob_profile;
    /**
     * Holds the number read in onCreate; it is never null because the read supplies an
     * empty-string default.
     */
    String mobileNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
        // Reads the app-wide default preferences, the same store that Logout clears.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored "Mobile" key, for example after Logout has cleared the store, the empty
        // default leaves the profile line blank.
        mobileNo = settings.getString("Mobile","");
        // Every id must exist in activity_profile, as each view is used without a null check.
        mnabt=findViewById(R.id.mnabtimg);mnevents=findViewById(R.id.mnevents);mnhome=findViewById(R.id.mnhome);
        mnrules=findViewById(R.id.mnrules);anibutt=findViewById(R.id.anibutt);mnsideMenu=findViewById(R.id.tksideMenu);
        mnuser=findViewById(R.id.tkuser);mob_profile=findViewById(R.id.mob_profile);

        // Opens the same screen as the "Book Ticket" side-menu entry.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        // Each icon launches its screen without finishing this one.
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, MainActivity.class);
                startActivity(i);
            }
        });mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new pop-up is built from user_menu on each tap, and items are matched by their
                // exact title text.
                PopupMenu popupMenu = new PopupMenu(ProfileActivity.this, mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(ProfileActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(ProfileActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }
                        // "My Profile" chosen from here stacks another copy of this screen, which
                        // reads the preference again.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(ProfileActivity.this, ProfileActivity.class);
                            startActivity(i);
                        } else if (item.getTitle().toString().equals("Logout")){
                            // Clears every stored preference, including "Mobile", then goes to the
                            // start screen and closes this one so Back does not show the old
                            // number.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                            Intent i = new Intent(ProfileActivity.this, StartActivity.class);
                            startActivity(i);
                            finish();
                        }
                        // The click always counts as handled, even for an unmatched title.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Side-menu titles must match these literals exactly; if an entry is renamed in
                // main_menu, tapping it does nothing.
                PopupMenu popupMenu = new PopupMenu(ProfileActivity.this, mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String menuItemText = item.getTitle().toString();
                        if (menuItemText.equals("Van Vihar Route Map")) {
                            Intent i = new Intent(ProfileActivity.this, RouteActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("About Van Vihar")) {
                            Intent i = new Intent(ProfileActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Adopt an Animal")) {
                            Intent i = new Intent(ProfileActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Feedback")) {
                            Intent i = new Intent(ProfileActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Book Ticket")) {
                            Intent i = new Intent(ProfileActivity.this, VVActivity1.class);
                            startActivity(i);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // Runs after all listeners are set; calling toString on a String returns the same text, so
        // an empty preference shows an empty field.
        mob_profile.setText(mobileNo.toString());


    }
}
