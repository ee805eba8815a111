/*
 * Shows a ticket image downloaded with Picasso from the showImageUrl string resource followed by
 * the imgID intent extra. The decoded bitmap is delivered to a Target that puts it into the ticket
 * ImageView. The screen has the same immersive layout, bottom bar and popup menus, with
 * title-based routing and Logout that clears the default shared preferences. A helper can store a
 * bitmap in the shared image collection under Pictures/<album> with imgID as its display name.
 */
package in.elsavia.vanviharapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ShowTicketActivity1 extends AppCompatActivity {
    ImageView img_tkt;
    TextView tktID;
    /**
     * Ticket identifier from the "imgID" intent extra; it is both the URL suffix and the saved
     * display name.
     */
    String imgID;

    ImageView mnhome;
    ImageView mnabt;
    ImageView mnrules;
    ImageView mnevents;
    LottieAnimationView anibutt;
    ImageView mnsideMenu;
    ImageView mnuser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_ticket1);
        // Same immersive flags as the other ticket screen: both bars hidden, with a swipe showing
        // them temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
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


        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowTicketActivity1.this, VVActivity1.class);
                startActivity(intent);
            }
        });


        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity1.this, AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity1.this, RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity1.this, MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity1.this, EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ShowTicketActivity1.this, mnuser);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        // Menu items are matched by their visible title, so the strings must stay
                        // in step with user_menu.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, MyTicketsActivity.class);
                            startActivity(intent);
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, PrivacyActivity.class);
                            startActivity(intent);
                        }

                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, ProfileActivity.class);
                            startActivity(intent);

                        } else {
                            // Reached only when the title is not "My Profile"; it clears every
                            // default preference before returning to StartActivity.
                            if (item.getTitle().toString().equals("Logout")) {
                                // Logout: clear stored preferences and return to the start screen
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.clear();
                                editor.apply();
                                startActivity(new Intent(ShowTicketActivity1.this, StartActivity.class));
                                finish();
                            }
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(ShowTicketActivity1.this, mnsideMenu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String itemText = item.getTitle().toString();

                        // Side-menu routing compares titles from main_menu as plain strings; an
                        // unmatched title starts nothing.
                        if (itemText.equals("Van Vihar Route Map")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, RouteActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("About Van Vihar")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, AboutUsActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Adopt an Animal")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, AdoptActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Feedback")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, FeedbackActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Book Ticket")) {
                            Intent intent = new Intent(ShowTicketActivity1.this, VVActivity1.class);
                            startActivity(intent);
                        }
                        return true;
                    }
                });

                popup.show();

            }
        });

        tktID = findViewById(R.id.tktID);
        img_tkt = findViewById(R.id.img_tkt);
        imgID = getIntent().getStringExtra("imgID");
        // imgID.toString() requires the extra to be present; the identifier is appended to the
        // base URL without encoding.
        String imgUrl = getString(R.string.showImageUrl) + imgID.toString();
        // Picasso decodes in the background and calls the target on the main thread once the
        // bitmap is ready.
        Picasso.get().load(imgUrl).into(target);
    }

    /**
     * Two MediaStore writes: insert registers an entry under Pictures/<albumName> with imgID as
     * its name, and insertImage then stores the bitmap through the same resolver. RELATIVE_PATH is
     * a column from API level 29. A toast reports success or failure.
     */
    private void saveImageToGallery(Context context, Bitmap bitmap, String albumName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + albumName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imgID);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            // Only exceptions from insertImage reach the failure toast; a failure in the earlier
            // insert is outside the try.
            MediaStore.Images.Media.insertImage(resolver, bitmap, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME), null);
            Toast.makeText(context, "Image saved successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
     * until the load completes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The downloaded bitmap replaces whatever the layout showed.
            img_tkt.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

}
