/*
 * Shows a ticket form for one ticket category passed in through intent extras, prices it as the
 * visitor count is typed, and forwards the filled form to TicketConfirmActivity. onCreate binds
 * the views and fills the visit-date spinner through getDates. It then reads the category extras,
 * shows the registration-number row only for some category codes, and fills the labels through
 * setValues before it attaches the listeners. The visitor-count watcher writes the fare into
 * txtTktAmt and reveals the date and bill rows. The submit handler reads those same views, plus
 * the dateVisit value kept by the spinner listener, to validate the form and build the next
 * intent; the header icons and two popup menus open other screens.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketActivity extends AppCompatActivity {

    /**
     * ll_regno is the registration-number row, shown only for codes 3, 6, 7, 8 and 9; ll_crBill
     * and ll_dateVisit are shown once the watcher accepts a visitor count and hidden again when it
     * rejects one.
     */
    LinearLayout ll_regno,ll_crBill;
    /**
     * Category values from the launching intent. acRateIN is the per-person rate for codes 0 to 2
     * and the flat fare for codes other than 0, 1, 2, 10 and 12, while acRateFO is only forwarded.
     * dateVisit starts empty and then follows the spinner's selected text.
     */
    String acCode,acName,acCap,acRateIN,acRateFO,dateVisit,responseData;
    EditText etTktRegNo,etTktNoVisitors;
    Button btn_submit;
    ArrayList<HashMap<String, String>> actList;
    TextView txtTktType,txtTktRate,txtTktAmt;
    /**
     * Latest fare as a double; the screen shows it cast to int, so a rate of 12.5 with 3 visitors
     * gives 37.5, shown as 37.
     */
    double amount;
    /**
     * Backing list for spn_dates; getDates appends the placeholder plus seven dates, so calling it
     * twice on one instance would repeat entries.
     */
    List<String> dates=new ArrayList<String>();
    Spinner spn_dates;
    LinearLayout ll_dateVisit;
    ImageView mnabt, mnevents, mnhome, mnrules, mnsideMenu, mnuser;
    LottieAnimationView anibutt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        dateVisit="";
        // The decor view is the target of the immersive flags set below.
        View decorView = getWindow().getDecorView();
        actList = new ArrayList<HashMap<String, String>>();
        ll_regno=findViewById(R.id.ll_regno);
        ll_crBill=findViewById(R.id.ll_crBill);
        spn_dates=findViewById(R.id.spn_dates);
        etTktRegNo =findViewById(R.id.etTktRegNo);
        btn_submit=findViewById(R.id.btn_submit);
        txtTktType=findViewById(R.id.txtTktType);
        txtTktAmt=findViewById(R.id.txtTktAmt);
        etTktNoVisitors=findViewById(R.id.etTktNoVisitors);
        txtTktRate=findViewById(R.id.txtTktRate);
        ll_dateVisit=findViewById(R.id.ll_dateVisit);
        // getDates does not use the intent extras, so it can run before they are read.
        getDates();
        // Hides the status and navigation bars and lays content out under them; the sticky
        // immersive flag lets a swipe show the bars only for a moment.
        int uiOptions =
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome=findViewById(R.id.mnhome);
        mnrules=findViewById(R.id.mnrules);
        anibutt=findViewById(R.id.anibutt);
        mnsideMenu=findViewById(R.id.tksideMenu);
        mnuser=findViewById(R.id.tkuser);
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to VVActivity1 and finishes this screen, so it is not left on the back
                // stack.
                Intent i = new Intent(TicketActivity.this, VVActivity1.class);
                startActivity(i);
                finish();
            }
        });
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketActivity.this, AboutUsActivity.class));
            }
        });
        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketActivity.this, RulesActivity.class));
            }
        });
        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketActivity.this, MainActivity.class));
            }
        });
        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketActivity.this, EventsActivity.class));
            }
        });
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup anchored to the user icon is built on every tap.
                PopupMenu popup = new PopupMenu(TicketActivity.this, mnuser);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        // Items are matched by their visible title text, so renaming or
                        // translating a title in the menu resource stops its branch from firing.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(TicketActivity.this, MyTicketsActivity.class));
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(TicketActivity.this, PrivacyActivity.class));
                        }
                        if (item.getTitle().toString().equals("My Profile")) {
                            startActivity(new Intent(TicketActivity.this, ProfileActivity.class));
                        } else if (item.getTitle().toString().equals("Logout")) {
                            // Clears every key in the default shared preferences, not only login
                            // data; apply writes them out in the background. The user is then sent
                            // to StartActivity and this screen is finished.
                            SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor myEdit = mSharedPref.edit();
                            myEdit.clear();
                            myEdit.apply();
                            startActivity(new Intent(TicketActivity.this, StartActivity.class));
                            finish();
                        }
                        // Returning true marks the click as handled even when no title matched.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(TicketActivity.this, mnsideMenu);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST",item.getTitle().toString());
                        // Same title matching as the user menu; here Book Ticket opens VVActivity1
                        // without finishing this screen, unlike the animation button.
                        if (item.getTitle().toString().equals("Van Vihar Route Map"))
                        {
                            startActivity(new Intent(TicketActivity.this, RouteActivity.class));
                        }
                        if (item.getTitle().toString().equals("About Van Vihar"))
                        {
                            startActivity(new Intent(TicketActivity.this, AboutUsActivity.class));
                        }
                        if (item.getTitle().toString().equals("Adopt an Animal"))
                        {
                            startActivity(new Intent(TicketActivity.this, AdoptActivity.class));
                        }
                        if (item.getTitle().toString().equals("Feedback"))
                        {
                            startActivity(new Intent(TicketActivity.this, FeedbackActivity.class));
                        }
                        if (item.getTitle().toString().equals("Book Ticket"))
                        {
                            Intent i = new Intent(TicketActivity.this, VVActivity1.class);
                            startActivity(i);
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
        // The launching intent must carry these string extras; acCode, acName, acCap and acRateIN
        // are dereferenced later without checks.
        Bundle extras=getIntent().getExtras();
        acCode=extras.getString("acCode");
        acName=extras.getString("acName");
        acCap=extras.getString("acCap");
        acRateIN=extras.getString("acRateIN");
        acRateFO=extras.getString("acRateFO");
        // These category codes require a registration number; the submit handler repeats the same
        // list, so both must change together.
        if (acCode.equals("3") || acCode.equals("6") ||  acCode.equals("7") || acCode.equals("8") || acCode.equals("9"))
        {
            ll_regno.setVisibility(View.VISIBLE);
        }
        else ll_regno.setVisibility(View.GONE);
        // Must run after the extras are read, because it uses acName and acRateIN. It also runs
        // before the TextWatcher is attached, so blanking the visitor field here does not start a
        // fare calculation.
        setValues();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check can only set the flag, so any single failure blocks submission.
                boolean formError = false;
                try {
                    // Both the count and the shown amount must parse as whole numbers of at least
                    // 1. An empty field throws NumberFormatException, and that is counted as an
                    // error too.
                    if (Integer.parseInt(etTktNoVisitors.getText().toString()) < 1) formError = true;
                    if (Integer.parseInt(txtTktAmt.getText().toString()) < 1) formError = true;
                } catch (NumberFormatException e) {
                    formError = true;
                }

                if ((acCode.equals("3") || acCode.equals("6") ||  acCode.equals("7") || acCode.equals("8") || acCode.equals("9")) &&
                        etTktRegNo.getText().length() < 1)
                    formError = true;

                // The placeholder that getDates puts first in the spinner means no visit date was
                // chosen.
                if (dateVisit=="Select Date")
                {
                    formError=true;
                }
                if (!formError)
                {
                    // Everything the confirmation screen needs goes as string extras. This screen
                    // is finished, so going back from confirmation does not return to it.
                    Intent i = new Intent(TicketActivity.this, TicketConfirmActivity.class);
                    i.putExtra("acCode", acCode.toString());
                    i.putExtra("acName", acName.toString());
                    i.putExtra("acCap", acCap.toString());
                    i.putExtra("acRateIN", acRateIN.toString());
                    i.putExtra("acRateFO", acRateFO.toString());
                    i.putExtra("noVisitors", etTktNoVisitors.getText().toString());
                    i.putExtra("amount",txtTktAmt.getText().toString());
                    i.putExtra("regNo",etTktRegNo.getText().toString());
                    i.putExtra("dateVisit",dateVisit.toString());
                    startActivity(i);
                    finish();
                }
                else
                {
                    // The error toast uses the custom toastlayout view, the same pattern the
                    // watcher uses for its capacity message.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                    TextView txtmsg=layout.findViewById(R.id.toast_message);
                    txtmsg.setText("Please Ensure You have filled all required information");

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        spn_dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed date text as it is, in the pattern getDates produced; index
                // 0 yields the placeholder.
                dateVisit=spn_dates.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etTktNoVisitors.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty count only clears the amount; the date and bill rows keep whatever
                // visibility they had.
                if (etTktNoVisitors.getText().length() > 0) {
                        // Per-person pricing: the rate label (set from acRateIN) times the count,
                        // so rate 50 and 3 visitors gives 150.0, shown as 150.
                        if  (acCode.equals("0")  || acCode.equals("1")  || acCode.equals("2") ) {
                            amount= Double.parseDouble(txtTktRate.getText().toString())*Double.parseDouble(etTktNoVisitors.getText().toString()) ;
                            int wholeAmount = (int) amount;
                            txtTktAmt.setText(String.valueOf(wholeAmount));
                            ll_dateVisit.setVisibility(View.VISIBLE);
                            ll_crBill.setVisibility(View.VISIBLE);
                        } else {
                           // The count and acCap are parsed as doubles for the capacity
                           // comparisons below.
                           double inputVisitors = Double.valueOf(etTktNoVisitors.getText().toString());
                            double ticketCapacity = Double.valueOf(acCap.toString());

                            // Code 10 is tiered: up to 5 visitors cost 300, and each extra visitor
                            // up to 12 adds 50, so 8 visitors give 300 + 3 × 50 = 450. Counts of 0
                            // to 5 all fall in the first tier.
                            if (acCode.equals("10"))
                            {
                                if (inputVisitors <= 5)
                                {
                                    amount = 300;
                                    int wholeAmount = (int) amount;
                                    txtTktAmt.setText(String.valueOf(wholeAmount));
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                }
                                else if (inputVisitors > 5 && inputVisitors <= 12) {
                                    amount = 300 + (inputVisitors - 5) * 50;
                                    int wholeAmount = (int) amount;
                                    txtTktAmt.setText(String.valueOf(wholeAmount));
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                } else {
                                    // Rejected count: the amount and registration number are
                                    // cleared, the rows are hidden and a toast quoting acCap is
                                    // shown. Clearing the count field at the end fires this
                                    // watcher again with empty text, which clears the amount once
                                    // more.
                                    txtTktAmt.setText("");
                                    etTktRegNo.setText("");
                                    ll_dateVisit.setVisibility(View.GONE);
                                    ll_crBill.setVisibility(View.GONE);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
                                    TextView txtmsg = layout.findViewById(R.id.toast_message);
                                    txtmsg.setText("No of Visitors per Ticket Cannot be more than " + acCap.toString());

                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    etTktNoVisitors.setText("");
                                }
                            }
                            else if (acCode.equals("12"))
                            {
                                // Code 12 is tiered the same way with a base of 6 visitors and a
                                // cap of 26, so 10 visitors give 300 + 4 × 50 = 500.
                                if (inputVisitors <= 6)
                                {
                                    amount = 300;
                                    int wholeAmount = (int) amount;
                                    txtTktAmt.setText(String.valueOf(wholeAmount));
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                }
                                else if (inputVisitors > 6 && inputVisitors <= 26) {
                                    amount = 300 + (inputVisitors - 6) * 50;
                                    int wholeAmount = (int) amount;
                                    txtTktAmt.setText(String.valueOf(wholeAmount));
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                } else {
                                    txtTktAmt.setText("");
                                    etTktRegNo.setText("");
                                    ll_dateVisit.setVisibility(View.GONE);
                                    ll_crBill.setVisibility(View.GONE);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
                                    TextView txtmsg = layout.findViewById(R.id.toast_message);
                                    txtmsg.setText("No of Visitors per Ticket Cannot be more than " + acCap.toString());

                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    etTktNoVisitors.setText("");
                                }
                            } else {
                                // All other codes have a flat fare equal to acRateIN whatever the
                                // count, as long as the count does not exceed acCap. For example,
                                // with acCap 4, a count of 4 is accepted and 5 is rejected.
                                if (inputVisitors <= ticketCapacity) {
                                    txtTktAmt.setText(acRateIN.toString());
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                } else {
                                    txtTktAmt.setText("");
                                    etTktRegNo.setText("");
                                    ll_dateVisit.setVisibility(View.GONE);
                                    ll_crBill.setVisibility(View.GONE);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
                                    TextView txtmsg = layout.findViewById(R.id.toast_message);
                                    txtmsg.setText("No of Visitors per Ticket Cannot be more than " + acCap.toString());

                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    etTktNoVisitors.setText("");
                                }
                            }
                        }
                }
                else
                {
                    // With an empty count the amount is blank, so a submit in this state fails the
                    // amount parse.
                    txtTktAmt.setText("");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * super.onBackPressed finishes this screen. VVActivity1 is then opened in place of whatever
     * was below it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TicketActivity.this, VVActivity1.class));
        finish();
    }


    /**
     * Resets the form for the current category. txtTktRate set here is the value the watcher later
     * parses as the per-person rate, so it must hold a number.
     */
    public void setValues()
    {
        txtTktType.setText(acName.toString());
        txtTktRate.setText(acRateIN.toString());
        etTktNoVisitors.setText("");
        txtTktAmt.setText("");
    }

        // Offers the next seven days, moving any Friday on to the following day
        public void getDates()
        {
            // Each date is the previous one plus a day, moved to Saturday when it lands on a
            // Friday, so the seven dates can span eight days. Starting on a Thursday gives Thu,
            // Sat, Sun, Mon, Tue, Wed, Thu. Starting on a Friday gives Saturday through the next
            // Saturday, because the last step lands on Friday and moves on again.
            try {
                LocalDate thisDay=LocalDate.now();
                if (thisDay.getDayOfWeek()== DayOfWeek.FRIDAY){
                    thisDay=thisDay.plusDays(1);
                }
                LocalDate nextDay=thisDay.plusDays(1);
                if (nextDay.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay=nextDay.plusDays(1);
                }
                LocalDate nextDay1=nextDay.plusDays(1);

                if (nextDay1.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay1=nextDay1.plusDays(1);
                }
                LocalDate nextDay2=nextDay1.plusDays(1);

                if (nextDay2.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay2=nextDay2.plusDays(1);
                }

                LocalDate nextDay3=nextDay2.plusDays(1);

                if (nextDay3.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay3=nextDay3.plusDays(1);
                }
                LocalDate nextDay4=nextDay3.plusDays(1);

                if (nextDay4.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay4=nextDay4.plusDays(1);
                }
                LocalDate nextDay5=nextDay4.plusDays(1);

                if (nextDay5.getDayOfWeek()== DayOfWeek.FRIDAY){
                    nextDay5=nextDay5.plusDays(1);
                }

                // The pattern gives a two-digit day, the month abbreviation in the default locale
                // and a four-digit year, joined by hyphens; this is the text later sent as
                // dateVisit.
                String date1 = thisDay.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date2 = nextDay.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date3 = nextDay1.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date4 = nextDay2.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date5= nextDay3.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date6 = nextDay4.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                String date7 = nextDay5.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                // The placeholder goes first so the spinner opens on it and a real date has to be
                // picked.
                dates.add("Select Date");
                dates.add(date1);
                dates.add(date2);
                dates.add(date3);
                dates.add(date4);
                dates.add(date5);
                dates.add(date6);
                dates.add(date7);
                // The adapter holds the dates list itself, so the spinner shows exactly what was
                // added above.
                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, dates);
                dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn_dates.setAdapter(dataAdapter3);
            }
            catch (Exception e)
            {
                // Any failure while building the list shows the exception message as a toast, and
                // the spinner is left without an adapter.
                Toast.makeText(this,e.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }
        }
    }
