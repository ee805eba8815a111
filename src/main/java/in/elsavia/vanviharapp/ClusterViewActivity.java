/*
 * Reads the category name from the launching intent, fetches that category's arrays from the
 * application-wide GlobalVars object, and uses them to fill a grid. Along the way it sets up the
 * immersive window and the same navigation bar and popup menus as the other screens. The category
 * string is the shared key through the whole flow: it selects the arrays, labels the heading, goes
 * to the adapter, and travels on to the details screen. The arrays are chosen first because the
 * adapter, built near the end of onCreate, takes them as arguments.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import in.elsavia.vanviharapp.adapter.CustomAdapter;
import in.elsavia.vanviharapp.classes.GlobalVars;

/**
 * Grid of one category of park species. The incoming "tag" extra picks a pair of icon and name
 * arrays from GlobalVars. Tapping a cell opens ShowDetailsActivity with the category and the
 * cell's position.
 */
public class ClusterViewActivity extends AppCompatActivity {
    LottieAnimationView anibutt;
    ImageView mnabt,mnevents,mnhome,mnrules,mnuser,mnsideMenu;
    TextView clusterHeading;
    /**
     * Filled together by the same category branch in onCreate and null until then; both are handed
     * to the grid adapter.
     */
    int[] logos=null;
    String[] aniNames=null;
    GridView simpleGrid;
    /**
     * Category received from the caller, reused for the heading, the adapter and the details
     * intent.
     */
    String recdTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster_view);

        // The cast works only when the app's Application class is GlobalVars, which supplies the
        // per-category arrays.
        GlobalVars gvars = ((GlobalVars) this.getApplicationContext());
        // The launching intent must carry a "tag" string extra; both the extras bundle and the
        // value are dereferenced without checks.
        Bundle extras=getIntent().getExtras();
        recdTag = extras.getString("tag");

        // Matching is exact and case-sensitive on the category label. For example, "Birds" picks
        // getBirdIcon and getBirdNames, while "birds" falls through to the final else.
        if (recdTag.equals("Butterflies")){
            logos =  gvars.getButterfly();
            aniNames = gvars.getButterNames();
        }
        else if (recdTag.equals("Birds")){
            logos =  gvars.getBirdIcon();
            aniNames = gvars.getBirdNames();
        }
        else if (recdTag.equals("Trees")){
            logos =  gvars.getTreeIcon();
            aniNames = gvars.getTreeNames();
        }
        else if (recdTag.equals("Reptiles")){
            logos =  gvars.getRepIcon();
            aniNames = gvars.getRepNames();
        }
        else if (recdTag.equals("Carnivores")){
            logos =  gvars.getCarnIcon();
            aniNames = gvars.getCarnNames();
        }
        else if (recdTag.equals("Herbivores")){
            logos =  gvars.getHerbIcon();
            aniNames = gvars.getHerbNames();
        }
        else{
            // Any tag not listed above sends the user to the home screen.
            startActivity(new Intent(ClusterViewActivity.this,MainActivity.class));

        }

        // Hides the status and navigation bars in sticky immersive mode and lays the content out
        // beneath them, as on the other screens.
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

        // Animated button opens ticket booking, the same target as the Book Ticket menu entry.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClusterViewActivity.this,VVActivity1.class);
                startActivity(intent);
            }
        });



        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ClusterViewActivity.this,AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ClusterViewActivity.this,RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ClusterViewActivity.this,MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ClusterViewActivity.this,EventsActivity.class));
            }
        });

        // The user popup is rebuilt on every tap from user_menu and routed by item title.
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(ClusterViewActivity.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Titles are compared exactly against menu strings, so changing a title in
                        // user_menu changes which branch runs.
                        Log.i("TEST",menuItem.getTitle().toString());
                        if (menuItem.getTitle().toString().equals("My Tickets")){
                            startActivity(new Intent(ClusterViewActivity.this,MyTicketsActivity.class));
                        }

                        if (menuItem.getTitle().toString().equals("Privacy Policy")){
                            startActivity(new Intent(ClusterViewActivity.this,PrivacyActivity.class));
                        }

                        // Chained by else-if only to Logout; since a title equals one string at
                        // most, only one screen starts per tap.
                        if (menuItem.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(ClusterViewActivity.this,ProfileActivity.class));
                        }
                        else if (menuItem.getTitle().toString().equals("Logout")){
                            // Logout clears every key in the default preferences, opens
                            // StartActivity, and finishes only this screen, leaving earlier
                            // screens on the back stack.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            startActivity(new Intent(ClusterViewActivity.this,StartActivity.class));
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
                // Side popup from main_menu, using the same title matching.
                PopupMenu popupMenu = new PopupMenu(ClusterViewActivity.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST",menuItem.getTitle().toString());
                        String option = menuItem.getTitle().toString();
                        if (option.equals("Van Vihar Route Map")){
                            startActivity(new Intent(ClusterViewActivity.this,RouteActivity.class));
                        }

                        if (option.equals("About Van Vihar")){
                            startActivity(new Intent(ClusterViewActivity.this,AboutUsActivity.class));
                        }
                        if (option.equals("Adopt an Animal")){
                            startActivity(new Intent(ClusterViewActivity.this,AdoptActivity.class));
                        }
                        if (option.equals("Feedback")){
                            startActivity(new Intent(ClusterViewActivity.this,FeedbackActivity.class));
                        }
                        if (option.equals("Book Ticket")){
                            Intent intent = new Intent(ClusterViewActivity.this, VVActivity1.class);
                            startActivity(intent);
                        }

                        // Unmatched titles still count as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        clusterHeading = findViewById(R.id.clusterHeading);
        simpleGrid = findViewById(R.id.simpleGridView);

        // Created after the category branch, so it receives the chosen arrays together with the
        // category name. The application context is passed, not the activity.
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), logos, aniNames, recdTag);
        // With tag "Reptiles", the heading reads "Reptiles found in our Park".
        clusterHeading.setText(recdTag.toString() + " found in our Park");
        simpleGrid = findViewById(R.id.simpleGridView);
        simpleGrid.setAdapter(customAdapter);
        simpleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =  new Intent(ClusterViewActivity.this,ShowDetailsActivity.class);
                // The category goes under "type" and the tapped position under "tag" as a decimal
                // string, counted from 0, so tapping the third cell sends "2". The receiving
                // screen reads these two keys.
                intent.putExtra("type",recdTag);
                intent.putExtra("tag", String.valueOf(position));
                startActivity(intent);
            }
        });
    }


}
