package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import in.elsavia.ShowFailTicketActivity;
import in.elsavia.vanviharapp.classes.TicketDatabase;
import in.elsavia.vanviharapp.classes.TicketMaster;

/**
 * Lists the numbers of the tickets booked on this device. A tap shows the ticket's image as
 * uploaded (ShowTicketActivity1); a long press shows its details from the server
 * (ShowFailTicketActivity).
 */
public class MyTicketsActivity extends AppCompatActivity {
    ImageView mnabt,mnevents,mnhome,mnrules,mnuser,mnsideMenu;
    LottieAnimationView anibutt;
    ListView lst_Tickets;
    List<String> tickets = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);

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
        lst_Tickets = findViewById(R.id.lst_Tickets);

        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTicketsActivity.this,VVActivity1.class));
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTicketsActivity.this,AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTicketsActivity.this,RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTicketsActivity.this,MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTicketsActivity.this,EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MyTicketsActivity.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST",menuItem.getTitle().toString());
                        if (menuItem.getTitle().toString().equals("My Tickets")){
                            startActivity(new Intent(MyTicketsActivity.this,MyTicketsActivity.class));
                        }

                        if (menuItem.getTitle().toString().equals("Privacy Policy")){
                            startActivity(new Intent(MyTicketsActivity.this,PrivacyActivity.class));
                        }

                        if (menuItem.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(MyTicketsActivity.this,ProfileActivity.class));
                        }
                        else if (menuItem.getTitle().toString().equals("Logout")){
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            startActivity(new Intent(MyTicketsActivity.this,StartActivity.class));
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
                PopupMenu popupMenu = new PopupMenu(MyTicketsActivity.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST",menuItem.getTitle().toString());
                        String option = menuItem.getTitle().toString();
                        if (option.equals("Van Vihar Route Map")){
                            startActivity(new Intent(MyTicketsActivity.this,RouteActivity.class));
                        }
                        if (option.equals("About Van Vihar")){
                            startActivity(new Intent(MyTicketsActivity.this,AboutUsActivity.class));
                        }
                        if (option.equals("Adopt an Animal")){
                            startActivity(new Intent(MyTicketsActivity.this,AdoptActivity.class));
                        }
                        if (option.equals("Feedback")){
                            startActivity(new Intent(MyTicketsActivity.this,FeedbackActivity.class));
                        }
                        if (option.equals("Book Ticket")){
                            startActivity(new Intent(MyTicketsActivity.this,VVActivity1.class));
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        for (TicketMaster ticketMaster : TicketDatabase.get(this).ticketMasterDao().getTickets()) {
            tickets.add(ticketMaster.getTktNo());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.tkt_list_view_item, R.id.tvItem, tickets);
        lst_Tickets.setAdapter(adapter);

        lst_Tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyTicketsActivity.this, ShowTicketActivity1.class);
                i.putExtra("imgID", tickets.get(position));
                startActivity(i);
            }
        });

        lst_Tickets.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyTicketsActivity.this, ShowFailTicketActivity.class);
                i.putExtra("tktNo", tickets.get(position));
                startActivity(i);
                return true;
            }
        });
    }
}
