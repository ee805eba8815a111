/*
 * Shows one entry from a category chosen by the launching Intent: the "type" extra picks both the
 * JSON asset and the array key inside it, and the "tag" extra is the entry's index. onCreate wires
 * the navigation bar, the two popup menus and a back button that reopens the cluster view for the
 * same type. It then parses the chosen array into aniList and fills native TextViews and an
 * ImageView from the indexed entry. For the bird category it also reveals a sound icon that starts
 * or stops a raw audio resource named in the entry. onBackPressed and onStop release any player so
 * the sound stops when this screen goes away.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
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

public class ShowDetailsActivity extends AppCompatActivity {

    TextView show_name,show_sciName,show_family,show_flowering,show_fruiting,show_desc,show_heading;
    ImageView show_img,mnsideMenu,mnuser,mnabt,mnevents,mnhome,mnrules,iv_birdsound, goBackImg;
    LottieAnimationView anibutt;
    private SimpleCursorAdapter adapter;
    final int[] to = new int[]{R.id.show_name,R.id.show_sciName,R.id.show_family,R.id.show_flowering,R.id.show_fruiting,R.id.show_desc};
    /**
     * type must be one of six category names; it selects the asset file, the array key and whether
     * sound data is read. snd holds the selected bird's sound file name.
     */
    int aniTag=0; String recdTag="",type="",snd="";
    /**
     * The sound icon treats non-null as playing: a tap with a player releases it, a tap without
     * one creates and starts one. When a clip ends on its own the player stays set, so the next
     * tap only releases it and a further tap plays again.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * One map per entry of the chosen array, in asset order, so the "tag" index addresses it
     * directly; bird maps also carry a sound key.
     */
    ArrayList<HashMap<String,String>> aniList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details);


        // Both "tag" and "type" extras are required: tag must be a numeric string for
        // Integer.valueOf, and type is used unguarded by the calls that follow.
        Bundle b = getIntent().getExtras();
        recdTag = b.getString("tag");
        type = b.getString("type");
        aniTag = Integer.valueOf(recdTag);
        show_name = findViewById(R.id.show_name);
        show_sciName = findViewById(R.id.show_sciName);
        show_family = findViewById(R.id.show_family);
        show_flowering = findViewById(R.id.show_flowering);
        show_fruiting = findViewById(R.id.show_fruiting);
        show_desc = findViewById(R.id.show_desc);
        show_img = findViewById(R.id.show_img);
        show_heading = findViewById(R.id.show_heading);
        iv_birdsound = findViewById(R.id.iv_birdsound);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);
        goBackImg = findViewById(R.id.goBackImg);
        // The heading is the category name followed by a fixed location phrase.
        show_heading.setText(type.toString()+" found in Van Vihar, Bhopal");

        //full screen code
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // initilize elements
        mnabt=findViewById(R.id.mnabtimg);
        mnevents=findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);
        anibutt = findViewById(R.id.anibutt);



        // The animated button opens the same activity the side menu's booking entry opens.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowDetailsActivity.this,VVActivity1.class);
                startActivity(intent);
            }
        });

        // Launching about activity on click
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowDetailsActivity.this, AboutUsActivity.class));
            }
        });

        //Launching rules activity on click
        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowDetailsActivity.this, RulesActivity.class));
            }
        });

        //Launching main activity on click
        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowDetailsActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });

        //Launching events activity on click
        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowDetailsActivity.this, EventsActivity.class));
            }
        });

        //Options for user buttons on click
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user menu is rebuilt and anchored to its icon on each tap; items are told
                // apart only by title text.
                PopupMenu popupMenu = new PopupMenu(ShowDetailsActivity.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.i("TEST",item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(ShowDetailsActivity.this, MyTicketsActivity.class));
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(ShowDetailsActivity.this, PrivacyActivity.class));
                        }
                        if(item.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(ShowDetailsActivity.this, ProfileActivity.class));
                        } else if(item.getTitle().toString().equals("Logout")){
                            // Logout clears all default SharedPreferences keys, applied in the
                            // background, then opens the start screen and finishes this activity
                            // so Back cannot return here.
                            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefs.clear();
                            prefs.apply();
                            startActivity(new Intent(ShowDetailsActivity.this,StartActivity.class));
                            finish();
                        }
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        //Options for menu buttons on click
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side menu is inflated from its own resource on each tap; a title that
                // matches no check is only logged and still reported as handled.
                PopupMenu popupMenu = new PopupMenu(ShowDetailsActivity.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {//menu items onclick functions code
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.i("TEST",item.getTitle().toString());
                        String itemText = item.getTitle().toString();

                        if(itemText.equals("Van Vihar Route Map")){
                            startActivity(new Intent(ShowDetailsActivity.this, RouteActivity.class));
                        }
                        if(itemText.equals("About Van Vihar")){
                            startActivity(new Intent(ShowDetailsActivity.this, AboutUsActivity.class));
                        }
                        if(itemText.equals("Adopt an Animal")){
                            startActivity(new Intent(ShowDetailsActivity.this, AdoptActivity.class));
                        }
                        if(itemText.equals("Feedback")){
                            startActivity(new Intent(ShowDetailsActivity.this, FeedbackActivity.class));
                        }
                        if(itemText.equals("Book Ticket")){
                            Intent intent = new Intent(ShowDetailsActivity.this,VVActivity1.class);
                            startActivity(intent);
                        }

                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        //go back
        goBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is sent under "tag" so the cluster screen reopens the same category; a new
                // activity is started and this one stays on the back stack.
                Intent intent = new Intent(ShowDetailsActivity.this,ClusterViewActivity.class);
                intent.putExtra("tag",type);
                startActivity(intent);
            }
        });

        // The asset loader and this chain branch on the same six names; any other type leaves
        // m_jArry null before the loop.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(type));
            JSONArray m_jArry = null;
            if(type.equals("Butterflies")) {
                m_jArry = obj.getJSONArray("butterflies");
            } else if(type.equals("Birds")){
                m_jArry = obj.getJSONArray("birds");
                // The sound icon is revealed only for birds; for every other type it keeps the
                // visibility set in the layout.
                iv_birdsound.setVisibility(View.VISIBLE);
            } else if(type.equals("Trees")){
                m_jArry = obj.getJSONArray("trees");
            } else if(type.equals("Reptiles")){
                m_jArry = obj.getJSONArray("reptiles");
            } else if(type.equals("Herbivores")){
                m_jArry = obj.getJSONArray("herbivores");
            } else if(type.equals("Carnivores")){
                m_jArry = obj.getJSONArray("carnivores");
            }


            // audio is assigned only for birds, carrying each entry's sound name into its map.
            String audio="";
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                String animal_img_name = jo_inside.getString("file");
                String animal_name = jo_inside.getString("name");
                String sci_name = jo_inside.getString("sciname");
                String family = jo_inside.getString("family");
                String desc = jo_inside.getString("desc");
                // Every bird entry must have a "sound" key; getString throws JSONException
                // otherwise, stopping parsing at that entry.
                if(type.equals("Birds")) {
                    audio = jo_inside.getString("sound");
                }

                HashMap<String,String> map = new HashMap<String, String>();
                map.put("file",animal_img_name);
                map.put("name",animal_name);
                map.put("sciname",sci_name);
                map.put("family",family);
                map.put("desc",desc);
                if(type.equals("Birds")) {
                    map.put("sound",audio);
                }

                aniList.add(map);
            }

        } catch (JSONException e) {
            // Only printed; the display code below still runs against whatever entries were
            // parsed.
            e.printStackTrace();
        }

        // displays details to user
        String s = "@drawable/"+(aniList.get(aniTag).get("file").toString().split("\\.")[0].toString());
        Drawable drawable = ContextCompat.getDrawable(this, getResources().getIdentifier(s, null, this.getPackageName()));
        show_img.setImageDrawable(drawable);
        show_name.setText(aniList.get(aniTag).get("name").toString());
        show_sciName.setText(aniList.get(aniTag).get("sciname").toString());
        show_family.setText(aniList.get(aniTag).get("family").toString());
        // Html.fromHtml renders inline markup in desc, such as bold text or line breaks, inside
        // the TextView.
        show_desc.setText(Html.fromHtml(aniList.get(aniTag).get("desc").toString()));
        if(type.equals("Birds")){
            // Only bird maps have a sound key, so this read is guarded by the same type check.
            snd = aniList.get(aniTag).get("sound").toString();
        }

        // on clicking bird sound image
        iv_birdsound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This null check decides between stopping and playing: release frees the native
                // player and the reset lets the next tap create a new one.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    // Play the bird sound from raw resources
                    String soundFile = snd.split("\\.")[0];
                    int Select_resID = getResources().getIdentifier(soundFile, "raw", getPackageName());
                    // MediaPlayer.create returns an already prepared player, so start can follow
                    // at once; it returns null if the resource cannot be loaded.
                    mediaPlayer = MediaPlayer.create(getBaseContext(), Select_resID);
                    mediaPlayer.start();
                }
            }
        });

    }//main

    // when user presses back
    @Override
    public void onBackPressed() {
        // The default handling finishes the activity; the player is released after that call.
        super.onBackPressed();

        // Stop media player and release its resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // for release all media resources
    @Override
    protected void onStop() {

        // onStop runs whenever this screen is hidden, including when a menu opens another
        // activity, so the sound does not keep playing in the background.
        super.onStop();

        // Stop media player execution.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // loading json data from assets
    public String loadJSONFromAsset(String type) {
        String json = null;
        InputStream is = null;
        try {
            if(type.equals("Butterflies")) {
                is = getAssets().open("vvbutterflies.json");
            } else if(type.equals("Birds")){
                is = getAssets().open("vvbirds.json");
            } else if(type.equals("Trees")){
                is = getAssets().open("vvtrees.json");
            } else if(type.equals("Reptiles")){
                is = getAssets().open("vvreptiles.json");
            } else if(type.equals("Herbivores")){
                is = getAssets().open("vvherbivores.json");
            } else if(type.equals("Carnivores")){
                is = getAssets().open("vvcarnivores.json");
            }


            // If type matched none of the names, is is still null at this point.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // An IOException becomes a null return, which the caller then passes straight to the
            // JSONObject constructor.
            return null;
        }
        return json;
    }

}//class
