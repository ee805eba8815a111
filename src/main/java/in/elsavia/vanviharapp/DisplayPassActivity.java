package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the visitor pass image that PassActivity saved; its Uri comes as the intent's data.
 */
public class DisplayPassActivity extends AppCompatActivity {
    ImageView mnsideMenu, mnuser, mnabt, mnevents, mnhome, mnrules;
    LottieAnimationView anibutt;
    ImageView imgPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pass);

        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        mnsideMenu = (ImageView) findViewById(R.id.tksideMenu);
        mnuser = (ImageView) findViewById(R.id.tkuser);
        mnabt = (ImageView) findViewById(R.id.mnabtimg);
        mnevents = (ImageView) findViewById(R.id.mnevents);
        mnhome = (ImageView) findViewById(R.id.mnhome);
        mnrules = (ImageView) findViewById(R.id.mnrules);
        anibutt = (LottieAnimationView) findViewById(R.id.anibutt);

        imgPass = (ImageView) findViewById(R.id.imgPass);
        try {
            InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
            imgPass.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DisplayPassActivity.this, VVActivity1.class));
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DisplayPassActivity.this, AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DisplayPassActivity.this, RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DisplayPassActivity.this, MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DisplayPassActivity.this, EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(DisplayPassActivity.this, mnuser);
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(DisplayPassActivity.this, MyTicketsActivity.class));
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(DisplayPassActivity.this, PrivacyActivity.class));
                        }

                        if (item.getTitle().toString().equals("My Profile")) {
                            startActivity(new Intent(DisplayPassActivity.this, ProfileActivity.class));
                        } else if (item.getTitle().toString().equals("Logout")) {
                            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            startActivity(new Intent(DisplayPassActivity.this, StartActivity.class));
                            finish();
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
                PopupMenu popup = new PopupMenu(DisplayPassActivity.this, mnsideMenu);
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        String itemText = item.getTitle().toString();

                        if (itemText.equals("Van Vihar Route Map")) {
                            startActivity(new Intent(DisplayPassActivity.this, RouteActivity.class));
                        }

                        if (itemText.equals("About Van Vihar")) {
                            startActivity(new Intent(DisplayPassActivity.this, AboutUsActivity.class));
                        }

                        if (itemText.equals("Adopt an Animal")) {
                            startActivity(new Intent(DisplayPassActivity.this, AdoptActivity.class));
                        }

                        if (itemText.equals("Feedback")) {
                            startActivity(new Intent(DisplayPassActivity.this, FeedbackActivity.class));
                        }

                        if (itemText.equals("Book Ticket")) {
                            startActivity(new Intent(DisplayPassActivity.this, VVActivity1.class));
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });
    }
}
