/*
 * Lets the user fill in a booking for one activity passed in through intent extras, prices it as
 * they type, and forwards the booking to TicketConfirmActivity. onCreate reads the extras and
 * fills a spinner of bookable visit dates. It wires text watchers on the visitor and adult counts
 * that recompute txtTktAmt by a rule chosen from the activity code, and starts a background
 * request for the extra per-head rates. Pricing state sits in shared fields (amount, diff, the
 * adult and child rates, the discount) that the watchers, updateAmt, setValues1 and evDiscAction
 * all read and overwrite, and several setText calls re-enter the watchers. The submit button
 * validates the form and passes its values on as extras.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Booking form screen; all fields are used on the main thread, apart from responseData, which
 * getExtraPAX writes in its background step.
 */
public class TicketConfirm1 extends AppCompatActivity {

    /**
     * Activity code, name, capacity and the domestic and foreign rates arrive as strings from the
     * intent extras; dateVisit holds the chosen date text and visitorType is Domestic or
     * Foreigner.
     */
    String acCode,acName,acCap,acRateIN,acRateFO,dateVisit,visitorType,icon;
    TextView txtTktType,txtTktRate,txtTktAmt,itemDesc;
    EditText etTktRegNo,etTktNoVisitors,etTktNoAdults,etTktNoChildren;
    LinearLayout ll_dateVisit,ll_crBill,ll_evDiscount,ll_visitorType,llX,ll_paxdetails,ll_regno;
    Button btn_submit;
    Spinner spn_dates,spn_visitorType;
    ImageView imgActivity,mnabt,mnevents,mnhome,mnrules,mnuser,mnsideMenu;
    /**
     * Raw reply of the extra-rate request, expected as two comma-separated numbers; it stays null
     * until a reply body has been read.
     */
    String responseData;
    CheckBox chk_evD;
    LottieAnimationView anibutt;
    int evDisc;
    /**
     * disc is the discount percent forwarded on submit, 25 or 0, and discDesc its label,
     * EVDiscount or empty.
     */
    double disc;
    String discDesc;
    /**
     * Backing list for the date spinner; getDates fills it once, with the placeholder Select Date
     * as the first entry.
     */
    List<String> dates = new ArrayList<String>();
    /**
     * amount is the working total; adult and child are the extra per-head rates from the server;
     * adultFinal and childFinal are those rates after the visitor-type rule, doubled for
     * foreigners; diff is how many heads of a code-10 group exceed the first six.
     */
    double amount,adult=0,child=0,adultFinal=0,childFinal=0,diff;
    TextView tv_srvPAX;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_confirm1);
        // These immersive sticky flags hide both the status bar and the navigation bar; a swipe
        // shows them briefly and they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ll_regno=findViewById(R.id.ll_regno);
        spn_dates   = findViewById(R.id.spn_dates);
        spn_visitorType   = findViewById(R.id.spn_visitorType);
        ll_dateVisit=findViewById(R.id.ll_dateVisit);
        ll_crBill=findViewById(R.id.ll_crBill);
        ll_evDiscount=findViewById(R.id.ll_evDiscount);
        ll_visitorType=findViewById(R.id.ll_visitorType);
        chk_evD=findViewById(R.id.chk_evD);

        txtTktType=findViewById(R.id.txtTktType);
        txtTktRate=findViewById(R.id.txtTktRate);
        txtTktAmt=findViewById(R.id.txtTktAmt);
        etTktRegNo=findViewById(R.id.etTktRegNo);
        etTktNoVisitors=findViewById(R.id.etTktNoVisitors);
        imgActivity=findViewById(R.id.imgActivity);
        btn_submit=findViewById(R.id.btn_submit);
        tv_srvPAX=findViewById(R.id.tv_srvPAX);

        itemDesc=findViewById(R.id.itemDesc);
        llX=findViewById(R.id.llX);
        ll_paxdetails=findViewById(R.id.ll_paxdetails);
        etTktNoAdults=findViewById(R.id.etTktNoAdults);
        etTktNoChildren=findViewById(R.id.etTktNoChildren);

        ll_visitorType.setVisibility(View.GONE);// Make this "GONE" for setting visibility

        mnabt=findViewById(R.id.mnabtimg);
        mnevents=findViewById(R.id.mnevents);
        mnhome=findViewById(R.id.mnhome);
        mnrules=findViewById(R.id.mnrules);
        anibutt=findViewById(R.id.anibutt);
        mnsideMenu=findViewById(R.id.tksideMenu);
        mnuser=findViewById(R.id.tkuser);

        // These two labels must match the strings compared in setValues1, updateAmt and the
        // visitors watcher; position 0 makes Domestic the default selection.
        String[] items1 =new String[]{"Domestic", "Foreigner"};
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items1);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_visitorType.setAdapter(adp1);

        // Starts empty; the date spinner's selection listener replaces it with the chosen entry
        // text.
        dateVisit="";
        // getDates only touches spn_dates and the dates list, so it can run before the extras are
        // read.
        getDates();
        // The launching intent must carry these extras; if it has none, b is null and the next
        // line throws, and acName, acCap and both rates are dereferenced later without null
        // checks.
        Bundle b = getIntent().getExtras();
        acCode=b.getString("actCode");
        acName=b.getString("actName");
        acCap=b.getString("capacity");
        acRateIN=b.getString("rateIN");
        acRateFO=b.getString("rateFO");
        icon=b.getString("icon");

        evDisc=0;//for event discount default value is 0 1 is for Disc 25%
        disc=0.00;
        discDesc="";

        // The discount checkbox stays hidden and disabled until a visitor count within capacity is
        // entered for a code that offers it.
        chk_evD.setEnabled(false);
        ll_evDiscount.setVisibility(View.GONE);

        // setValues runs before the text watchers are attached, so clearing the visitor count
        // there does not trigger a recalculation.
        setValues();
        visitorType="Domestic";

        // Checking takes 25% off whatever amount is shown; unchecking rebuilds the undiscounted
        // amount through updateAmt. The listener fires only on a real change of state, so
        // setChecked(false) on an unchecked box calls nothing.
        chk_evD.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                evDisc=1;
                evDiscAction();
            }else{
                evDisc=0;
                evDiscAction();
            }
        });

        visitorType="Domestic";

        // setItemDesc returns an empty string, so the description stays blank except for codes 10
        // and 12, which overwrite it just below.
        itemDesc.setText(setItemDesc(acCode));

        // Codes 10 and 12 are priced by head count, so only they show the passenger-detail row.
        if(acCode.equals("10")) {
            llX.setVisibility(View.VISIBLE);
            ll_paxdetails.setVisibility(View.VISIBLE);
            itemDesc.setText("Ticket Price Rs 400 for 6 then @ Rs 60 per PAX(adult) and Rs 40 per PAX(child between 5 and 12) to a maximum of 12");
        }else if(acCode.equals("12")){
            llX.setVisibility(View.VISIBLE);
            ll_paxdetails.setVisibility(View.VISIBLE);
            itemDesc.setText("Ticket Price Rs 300 for 6 then @ Rs 50 per PAX to a maximum of 26");
        } else{
            llX.setVisibility(View.VISIBLE);
            ll_paxdetails.setVisibility(View.GONE);
        }

        // Codes 3, 6, 7, 8 and 9 need a registration number; the submit check enforces the same
        // list, so both lists must change together.
        if(acCode.equals("3") || acCode.equals("6") || acCode.equals("7") || acCode.equals("8") || acCode.equals("9")){
            ll_regno.setVisibility(View.VISIBLE);
        }else{
            ll_regno.setVisibility(View.GONE);
        }

        // Goes back to the activity list and finishes this screen, so it is no longer on the back
        // stack.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketConfirm1.this, VVActivity1.class);
                startActivity(i);
                finish();
            }
        });

        // The bottom menu icons open their screens on top of this one without finishing it.
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketConfirm1.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketConfirm1.this, RulesActivity.class);
                startActivity(intent);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketConfirm1.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketConfirm1.this, EventsActivity.class);
                startActivity(intent);
            }
        });

        // Items are matched by their visible title text, so renaming a title in user_menu changes
        // which branch runs. Logout clears every value in the default shared preferences, then
        // opens StartActivity and finishes this screen.
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initializing the popup menu

                PopupMenu popup = new PopupMenu(TicketConfirm1.this, mnuser);

                // Inflating popup menu from user_menu.xml file
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST", menuItem.getTitle().toString());
                        if(menuItem.getTitle().toString().equals("My Tickets")){
                            Intent intent = new Intent(TicketConfirm1.this, MyTicketsActivity.class);
                            startActivity(intent);
                        }
                        if(menuItem.getTitle().toString().equals("Privacy Policy")){
                            Intent intent = new Intent(TicketConfirm1.this, PrivacyActivity.class);
                            startActivity(intent);
                        }
                        if(menuItem.getTitle().toString().equals("My Profile")){
                            Intent intent = new Intent(TicketConfirm1.this, ProfileActivity.class);
                            startActivity(intent);
                        }else if(menuItem.getTitle().toString().equals("Logout")){
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();
                            editor.clear();
                            editor.apply();

                            Intent i = new Intent(TicketConfirm1.this, StartActivity.class);
                            startActivity(i);
                            finish();
                        }
                        return true;
                    }
                });
                // Showing the popup menu
                popup.show();

            }
        });

        // Side-menu items are also matched by title and open screens without finishing this one; a
        // title with no match does nothing, and returning true marks the click as handled.
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(TicketConfirm1.this, mnsideMenu);

                // Inflating popup menu from main_menu.xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Log.i("TEST", menuItem.getTitle().toString());
                        String selString=menuItem.getTitle().toString();

                        if(selString.equals("Van Vihar Route Map")){
                            Intent route = new Intent(TicketConfirm1.this, RouteActivity.class);
                            startActivity(route);
                        }
                        if(selString.equals("About Van Vihar")){
                            Intent about = new Intent(TicketConfirm1.this, AboutUsActivity.class);
                            startActivity(about);
                        }
                        if(selString.equals("Adopt an Animal")){
                            Intent adopt = new Intent(TicketConfirm1.this, AdoptActivity.class);
                            startActivity(adopt);
                        }
                        if(selString.equals("Feedback")){
                            Intent feedback = new Intent(TicketConfirm1.this, FeedbackActivity.class);
                            startActivity(feedback);
                        }
                        if(selString.equals("Book Ticket")){
                            Intent vvlist = new Intent(TicketConfirm1.this, VVActivity1.class);
                            startActivity(vvlist);
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });

        // flag ends true if any check fails, and a true flag shows a toast instead of leaving the
        // screen.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean flag=false;

                // Requires a visitor count of at least one; Integer.parseInt throws on text that
                // is not a whole number.
                if((etTktNoVisitors.getText().length()>0 && Integer.parseInt(etTktNoVisitors.getText().toString())>=1)){
                    flag=false;
                }else{
                    flag=true;
                }

                // An amount text of one character or less, or a value below 1, blocks submit; the
                // length test runs first, so an empty amount left by an over-capacity count is
                // rejected before it can be parsed.
                if(txtTktAmt.getText().length()<=1 || Double.parseDouble(txtTktAmt.getText().toString())<1.00){
                    flag=true;
                }

                if((acCode.equals("3") || acCode.equals("6") || acCode.equals("7") || acCode.equals("8") || acCode.equals("9")) && etTktRegNo.getText().length()<1 ){
                    flag=true;
                }

                // The placeholder first entry of the date spinner counts as no date chosen.
                if(dateVisit=="Select Date"){
                    flag=true;
                }

                // Everything the next screen needs goes as string extras except disc, which is
                // sent as a double; this screen then finishes and leaves the back stack.
                if(!flag){
                    Intent i = new Intent(TicketConfirm1.this, TicketConfirmActivity.class);
                    i.putExtra("acCode",acCode.toString());
                    i.putExtra("acName",acName.toString());
                    i.putExtra("acCap",acCap.toString());
                    i.putExtra("acRateIN",acRateIN.toString());
                    i.putExtra("acRateFO",acRateFO.toString());
                    i.putExtra("noVisitors",etTktNoVisitors.getText().toString());
                    i.putExtra("amount",txtTktAmt.getText().toString());
                    i.putExtra("regNo",etTktRegNo.getText().toString());
                    i.putExtra("dateVisit",dateVisit.toString());
                    i.putExtra("visitorType",visitorType.toString());
                    i.putExtra("disc",disc);
                    i.putExtra("discDesc",discDesc);
                    startActivity(i);
                    finish();
                }else{
                    // Same custom toast layout as the capacity messages below, shown near the
                    // bottom of the screen.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                    TextView text = layout.findViewById(R.id.toast_message);
                    text.setText("Please Ensure You have filled all required information");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });

        // Stores the selected entry text, placeholder included, so the submit check can spot a
        // missing choice.
        spn_dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateVisit=spn_dates.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any visitor-type choice reloads the rates and recalculates through setValues1.
        spn_visitorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setValues1();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Drives code-10 pricing: the adults typed are taken from the diff extra heads and the
        // rest become children. With server rates 60 and 40, a base of 400 and 9 visitors, diff is
        // 3, and 2 adults give 1 child and 400+120+40 = 560.
        etTktNoAdults.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only numeric text is priced; an empty or non-numeric field leaves the amount as
                // it was.
                if(etTktNoAdults.getText().length()>0 && isNumeric(etTktNoAdults.getText().toString())){
                    double adults=Double.parseDouble(etTktNoAdults.getText().toString());
                    double childs=diff-adults;

                    // Children are written before the range check, so too many adults briefly show
                    // a negative count: diff 3 with 5 adults shows -2 until the reset below
                    // recomputes it.
                    etTktNoChildren.setText(String.valueOf(Math.round(childs)));

                    if(adults<=diff){
                        // The rate field holds the price of the first six heads; extra heads are
                        // added on top and the int cast drops any fraction, so 620.9 shows as 620.
                        amount=Double.parseDouble(txtTktRate.getText().toString());
                        amount+=adultFinal*adults+childFinal*childs;
                        int t1=(int)amount;
                        txtTktAmt.setText(String.valueOf(t1));

                        ll_dateVisit.setVisibility(View.VISIBLE);
                        ll_crBill.setVisibility(View.VISIBLE);
                    }else{
                        // Resetting to 0 re-enters this watcher, which makes every extra head a
                        // child: with diff 3 the children become 3 and the amount is the base plus
                        // 3 child rates.
                        etTktNoAdults.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Recomputes the amount on each change of the visitor count, by a rule chosen from the
        // activity code, and hides the date and bill rows when the count is over the limit.
        etTktNoVisitors.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(etTktNoVisitors.getText().length()>0){
                    // Codes 0, 1 and 2 are priced per head in the outer else branch; every other
                    // code is handled here.
                    if(!acCode.equals("0") && !acCode.equals("1")  && !acCode.equals("2")){
                        double NoV=Double.valueOf(etTktNoVisitors.getText().toString());
                        double capN=Double.valueOf(acCap.toString());
                        int t1=0;
                        // Code 10: the base rate covers up to 6 heads, at most 12 may book, and
                        // heads beyond 6 are split into adults and children by the adults watcher.
                        if(acCode.equals("10")){

                            if(NoV<=6){
                                diff=0; // no heads beyond 6 for the adults watcher to charge
                                amount=Double.parseDouble(txtTktRate.getText().toString());
                                t1=(int)amount;
                                txtTktAmt.setText(String.valueOf(t1));
                                ll_dateVisit.setVisibility(View.VISIBLE);
                                ll_crBill.setVisibility(View.VISIBLE);
                            }else{
                                // For example 9 visitors give diff 3; writing 3 into the adults
                                // field makes that watcher set 0 children and an amount of the
                                // base plus 3 adult rates.
                                if(NoV>6 && NoV<=12){
                                    ll_paxdetails.setVisibility(View.VISIBLE);
                                    amount=Double.parseDouble(txtTktRate.getText().toString());
                                    diff=NoV-6;
                                    // the adults watcher recalculates the amount
                                    etTktNoAdults.setText(String.valueOf((int)diff));
                                    // Runs after the adults watcher has already written the
                                    // children, restating 0 for the all-adult default.
                                    etTktNoChildren.setText("0");
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                }else{//no of visitors exceeded
                                    // The code-10 limit here is a fixed 12, while the message
                                    // quotes acCap. Clearing the count at the end re-enters this
                                    // watcher, whose empty-text branch blanks the amount again.
                                    txtTktAmt.setText("");
                                    etTktRegNo.setText("");
                                    ll_dateVisit.setVisibility(View.GONE);
                                    ll_crBill.setVisibility(View.GONE);

                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                                    TextView text = layout.findViewById(R.id.toast_message);
                                    text.setText("No of Visitors for this mode cannot be more than "+acCap.toString());
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    etTktNoVisitors.setText("");
                                }
                            }
                        }else{
                            // Code 12: a flat 300 covers up to 6 heads, each further head costs
                            // 50, and more than 26 is refused; 10 visitors give 300 + 4*50 = 500.
                            if(acCode.equals("12")){
                            if(NoV<=6){
                                amount=300;
                                t1=(int)amount;
                                txtTktAmt.setText(String.valueOf(t1));
                                ll_dateVisit.setVisibility(View.VISIBLE);
                                ll_crBill.setVisibility(View.VISIBLE);
                            }else{
                                if(NoV>6 && NoV<=26){
                                    amount=300+(NoV-6)*50;
                                    t1=(int)amount;
                                    txtTktAmt.setText(String.valueOf(t1));
                                    ll_dateVisit.setVisibility(View.VISIBLE);
                                    ll_crBill.setVisibility(View.VISIBLE);
                                }else{//no of visitors exceeded
                                    txtTktAmt.setText("");
                                    etTktRegNo.setText("");
                                    ll_dateVisit.setVisibility(View.GONE);
                                    ll_crBill.setVisibility(View.GONE);

                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                                    TextView text = layout.findViewById(R.id.toast_message);
                                    text.setText("No of Visitors for this mode cannot be more than "+acCap.toString());
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    etTktNoVisitors.setText("");
                                }
                            }

                        }else {
                            // Other codes charge one flat rate for the whole group up to capacity,
                            // whatever the count: 4 visitors with capacity 5 pay acRateIN once,
                            // copied into the amount as text.
                            if (NoV <= capN ) {
                                if (spn_visitorType.getSelectedItem().toString().equals("Domestic")) {
                                    txtTktAmt.setText(acRateIN.toString());
                                } else {
                                    txtTktAmt.setText(acRateFO.toString());
                                }
                                ll_dateVisit.setVisibility(View.VISIBLE);
                                ll_crBill.setVisibility(View.VISIBLE);
                                // These codes offer the event discount; setChecked(false) also
                                // removes a discount left from an earlier count, because the
                                // listener fires when the box was checked.
                                if (acCode.equals("2") || acCode.equals("3") || acCode.equals("5") || acCode.equals("6") || acCode.equals("7") ) {
                                    ll_evDiscount.setVisibility(View.VISIBLE);
                                    chk_evD.setEnabled(true);
                                    chk_evD.setChecked(false);
                                }

                            } else {
                                // Over capacity also withdraws the discount offer at the end of
                                // this branch.
                                txtTktAmt.setText("");
                                etTktRegNo.setText("");
                                ll_dateVisit.setVisibility(View.GONE);
                                ll_crBill.setVisibility(View.GONE);

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
                                TextView text = layout.findViewById(R.id.toast_message);
                                text.setText("No of Visitors for this mode cannot be more than " + acCap.toString());
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                etTktNoVisitors.setText("");

                                ll_evDiscount.setVisibility(View.GONE);
                                chk_evD.setEnabled(false);
                                chk_evD.setChecked(false);
                            }
                        }
                        }
                    }else{
                        // Per head: rate times count, so a rate of 50 and 3 visitors give 150; the
                        // int cast drops any fraction.
                        amount=Double.parseDouble(txtTktRate.getText().toString())*Double.parseDouble(etTktNoVisitors.getText().toString());
                        int t1=(int)amount;
                        txtTktAmt.setText(String.valueOf(t1));
                        ll_dateVisit.setVisibility(View.VISIBLE);
                        ll_crBill.setVisibility(View.VISIBLE);

                        // In the per-head branch only code 2 offers the event discount.
                        if(acCode.equals("2")){
                            ll_evDiscount.setVisibility(View.VISIBLE);
                            chk_evD.setEnabled(true);
                            chk_evD.setChecked(false);
                        }
                    }
                }else{
                    // An empty count blanks the amount, which the submit check then rejects.
                    txtTktAmt.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Started after every listener is set; until its reply arrives adult and child are 0, so
        // code-10 extra heads priced before then add nothing.
        new getExtraPAX().execute();

    }

    /**
     * Repeats the visitors watcher's pricing for the current count without a keystroke; setValues1
     * calls it after a visitor-type change and evDiscAction after the discount is removed. Unlike
     * the watcher, its per-head branch for codes 0, 1 and 2 does not re-offer the discount.
     */
    public void updateAmt(){
        if(etTktNoVisitors.getText().length()>0){
            if(!acCode.equals("0") && !acCode.equals("1")  && !acCode.equals("2")){
                double NoV=Double.valueOf(etTktNoVisitors.getText().toString());
                double capN=Double.valueOf(acCap.toString());
                int t1=0;
                if(acCode.equals("10")){

                    if(NoV<=6){
                        diff=0;
                        amount=Double.parseDouble(txtTktRate.getText().toString());
                        t1=(int)amount;
                        txtTktAmt.setText(String.valueOf(t1));
                        ll_dateVisit.setVisibility(View.VISIBLE);
                        ll_crBill.setVisibility(View.VISIBLE);
                    }else{
                        if(NoV>6 && NoV<=12){
                            ll_paxdetails.setVisibility(View.VISIBLE);
                            amount=Double.parseDouble(txtTktRate.getText().toString());
                            diff=NoV-6;
                            etTktNoAdults.setText(String.valueOf((int)diff));
                            etTktNoChildren.setText("0");
                            // Setting the adults field above has already run the adults watcher;
                            // this line adds the extra heads at the adult rate and writes the same
                            // all-adult total again, so a base of 400, an adult rate of 60 and
                            // diff 3 give 580.
                            amount+=diff*adultFinal;
                            t1=(int)amount;
                            txtTktAmt.setText(String.valueOf(t1));
                            ll_dateVisit.setVisibility(View.VISIBLE);
                            ll_crBill.setVisibility(View.VISIBLE);
                        }else{//no of visitors exceeded
                            txtTktAmt.setText("");
                            etTktRegNo.setText("");
                            ll_dateVisit.setVisibility(View.GONE);
                            ll_crBill.setVisibility(View.GONE);

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                            TextView text = layout.findViewById(R.id.toast_message);
                            text.setText("No of Visitors for this mode cannot be more than "+acCap.toString());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                            etTktNoVisitors.setText("");
                        }
                    }
                }else{
                    // As in the watcher, code 12 uses the fixed 300 and 50 rather than the rate
                    // field.
                    if(acCode.equals("12")){
                    if(NoV<=6){
                        amount=300;
                        t1=(int)amount;
                        txtTktAmt.setText(String.valueOf(t1));
                        ll_dateVisit.setVisibility(View.VISIBLE);
                        ll_crBill.setVisibility(View.VISIBLE);
                    }else{
                        if(NoV>6 && NoV<=26){
                            amount=300+(NoV-6)*50;
                            t1=(int)amount;
                            txtTktAmt.setText(String.valueOf(t1));
                            ll_dateVisit.setVisibility(View.VISIBLE);
                            ll_crBill.setVisibility(View.VISIBLE);
                        }else{//no of visitors exceeded
                            txtTktAmt.setText("");
                            etTktRegNo.setText("");
                            ll_dateVisit.setVisibility(View.GONE);
                            ll_crBill.setVisibility(View.GONE);

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                            TextView text = layout.findViewById(R.id.toast_message);
                            text.setText("No of Visitors for this mode cannot be more than "+acCap.toString());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                            etTktNoVisitors.setText("");
                        }
                    }
                }else {
                    // Same flat group rate up to capacity as in the watcher.
                    if (NoV <= capN ) {
                        if (spn_visitorType.getSelectedItem().toString().equals("Domestic")) {
                            txtTktAmt.setText(acRateIN.toString());
                        } else {
                            txtTktAmt.setText(acRateFO.toString());
                        }
                        ll_dateVisit.setVisibility(View.VISIBLE);
                        ll_crBill.setVisibility(View.VISIBLE);
                        if (acCode.equals("2") || acCode.equals("3") || acCode.equals("5") || acCode.equals("6")|| acCode.equals("7")) {
                            ll_evDiscount.setVisibility(View.VISIBLE);
                            chk_evD.setEnabled(true);
                            chk_evD.setChecked(false);
                        }

                    } else {
                        txtTktAmt.setText("");
                        etTktRegNo.setText("");
                        ll_dateVisit.setVisibility(View.GONE);
                        ll_crBill.setVisibility(View.GONE);

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toastlayout, (ViewGroup) findViewById(R.id.custom_toast_container));
                        TextView text = layout.findViewById(R.id.toast_message);
                        text.setText("No of Visitors for this mode cannot be more than " + acCap.toString());
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                        etTktNoVisitors.setText("");
                    }
                }
                }
            }else{
                // Per-head total for codes 0, 1 and 2, as in the watcher.
                amount=Double.parseDouble(txtTktRate.getText().toString())*Double.parseDouble(etTktNoVisitors.getText().toString());
                int t1=(int)amount;
                txtTktAmt.setText(String.valueOf(t1));
                ll_dateVisit.setVisibility(View.VISIBLE);
                ll_crBill.setVisibility(View.VISIBLE);
            }
        }else{
            txtTktAmt.setText("");
        }
    }

    /**
     * True whenever Double.parseDouble accepts the text, which includes forms such as 1e3 and NaN,
     * not only plain digits.
     */
    public static boolean isNumeric(String strNum) {
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the extra per-head rates for acCode: it posts a form naming the getExtraPAX method
     * to base_url with an apiKey header, reads the reply body on a background thread, and parses
     * it on the main thread in onPostExecute.
     */
    private class getExtraPAX extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {

            String longUrl=getString(R.string.base_url);

            try {
                // Builds a key store holding only the certificate bundled as raw resource
                // vanvihar, so server chains are checked against that one certificate rather than
                // the device's default trust store.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);
                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null arguments creates an empty in-memory store before the single
                // entry is added.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);

                // The first trust manager is passed to OkHttp as an X509TrustManager, which its
                // sslSocketFactory call takes alongside the socket factory.
                TrustManager[] trustManagers = tmf.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                // Sessions are verified against the host that base_url names.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                        .hostnameVerifier((hostname, session) -> {
                            // Verify the session against the expected host
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        })
                        .build();

                // The form fields name the remote method and the activity code whose extra rates
                // are wanted.
                FormBody formBody = new FormBody.Builder()
                        .add("method", "getExtraPAX")
                        .add("acCode", acCode)
                        .build();

                Request httpRequest = new Request.Builder()
                        .url(longUrl.toString())
                        .header("apiKey",getString(R.string.apiKey))
                        .post(formBody)
                        .build();
                // A blocking call, run here in doInBackground; OkHttp returns a response for an
                // error status too, and its body is stored like any other reply.
                Response httpResponse = httpClient.newCall(httpRequest).execute();
                responseData= httpResponse.body().string();
            } catch (Exception e) {
                // Any failure is only printed, and responseData keeps its previous value.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the request failed, or the reply is not two fields, adult and child stay 0, so
            // extra heads add nothing to the amount.
            if(responseData!=null && responseData.split("\\,").length>1){
                // Only the first two fields are read; further fields are ignored and a non-numeric
                // field becomes 0, so a reply of 60,40 gives adult 60 and child 40.
                String[] str=responseData.split("\\,");
                adult=convertStringToDouble(str[0].toString());
                child=convertStringToDouble(str[1].toString());
                // The final rates take the reply values as they are; the foreigner doubling is
                // applied only in setValues1.
                adultFinal=adult;
                childFinal=child;
            }
        }
    }

    /**
     * Returns 0.0 for any text that does not parse, null included, after printing the exception,
     * so a bad field prices extra heads at nothing.
     */
    private double convertStringToDouble(String str){
        double d=0.00;

        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Returns the empty string for every code, since no case assigns desc.
     */
    public String setItemDesc(String acCode){
        String desc="";

        switch (acCode){
            case "0":
                break;
            case "1":
                break;
        }

        return desc;
    }

    /**
     * Reloads the rates for the selected visitor type, then recalculates through updateAmt.
     * Foreigner uses acRateFO as the base and doubles the extra-head rates, so 60 and 40 become
     * 120 and 80. The amount set to the rate here is replaced by updateAmt, which blanks it when
     * no count is entered; a label other than the two changes nothing.
     */
    public void setValues1(){
        if (spn_visitorType.getSelectedItem().toString().equals("Domestic")) {
            txtTktRate.setText(acRateIN.toString());
            txtTktAmt.setText(acRateIN.toString());
            adultFinal=adult;
            childFinal=child;
            visitorType="Domestic";
            if (acCode.equals("2") || acCode.equals("3") || acCode.equals("5") || acCode.equals("6") || acCode.equals("7")) {
                ll_evDiscount.setVisibility(View.VISIBLE);
                chk_evD.setEnabled(true);
                chk_evD.setChecked(false);
            }
            updateAmt();
        } else if(spn_visitorType.getSelectedItem().toString().equals("Foreigner")){
            txtTktRate.setText(acRateFO.toString());
            txtTktAmt.setText(acRateFO.toString());
            adultFinal=adult*2;
            childFinal=child*2;
            visitorType="Foreigner";
            if (acCode.equals("2") || acCode.equals("3") || acCode.equals("5") || acCode.equals("6") || acCode.equals("7")) {
                ll_evDiscount.setVisibility(View.VISIBLE);
                chk_evD.setEnabled(true);
                chk_evD.setChecked(false);
            }
            updateAmt();
        }
    }

    /**
     * Fills the header fields from the extras and clears the count and amount. The icon extra
     * names a drawable resource; getIdentifier returns 0 when no drawable has that name.
     */
    public void setValues(){
        txtTktType.setText(acName.toString());
        txtTktRate.setText(acRateIN.toString());
        etTktNoVisitors.setText("");
        txtTktAmt.setText("");
        int resID = getResources().getIdentifier(icon , "drawable", getPackageName());
        imgActivity.setImageResource(resID);
        tv_srvPAX.setText(acCap);
    }

    /**
     * Checked: the shown amount is cut to 75% and rounded, so 400 becomes 300.0, since
     * String.valueOf on a double adds .0, which the submit check still parses. The amount text
     * must be numeric here or parsing throws. Unchecked: updateAmt rebuilds the full amount and
     * both discount fields reset.
     */
    public void evDiscAction(){
        if(evDisc==1){
            amount=Double.parseDouble(txtTktAmt.getText().toString());
            amount=Math.round(amount*.75);
            txtTktAmt.setText(String.valueOf(amount));
            disc=25.00;
            discDesc="EVDiscount";
        }else{
            updateAmt();
            disc=0.00;
            discDesc="";
        }
    }

    /**
     * Back opens the activity list and finishes this screen, the same as the animated button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, VVActivity1.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the date list from today and six following days, moving each one day past a Friday or
     * the fixed holiday. Dates use the pattern dd-MMM-yyyy, whose month abbreviation follows the
     * device's default locale.
     */
    public void getDates(){
        try {
            LocalDate currentDate = LocalDate.now();
            LocalDate holiday = LocalDate.of(2024, 3, 25);
            // If today is a Friday or the holiday the first date moves to the next day, and that
            // date is still dropped after the cutoff time below.
            if (currentDate.getDayOfWeek() == DayOfWeek.FRIDAY || currentDate.isEqual(holiday)) {
                currentDate = currentDate.plusDays(1);
            }

            // Each step skips at most one day: starting on a Thursday the list runs Thursday,
            // Saturday, Sunday, Monday, Tuesday, Wednesday, Thursday.
            LocalDate nextDate1 = currentDate.plusDays(1);
            if (nextDate1.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate1.isEqual(holiday)) {
                nextDate1 = nextDate1.plusDays(1);
            }

            LocalDate nextDate2 = nextDate1.plusDays(1);
            if (nextDate2.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate2.isEqual(holiday)) {
                nextDate2 = nextDate2.plusDays(1);
            }

            LocalDate nextDate3 = nextDate2.plusDays(1);
            if (nextDate3.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate3.isEqual(holiday)) {
                nextDate3 = nextDate3.plusDays(1);
            }

            LocalDate nextDate4 = nextDate3.plusDays(1);
            if (nextDate4.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate4.isEqual(holiday)) {
                nextDate4 = nextDate4.plusDays(1);
            }

            LocalDate nextDate5 = nextDate4.plusDays(1);
            if (nextDate5.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate5.isEqual(holiday)) {
                nextDate5 = nextDate5.plusDays(1);
            }

            LocalDate nextDate6 = nextDate5.plusDays(1);
            if (nextDate6.getDayOfWeek() == DayOfWeek.FRIDAY || nextDate6.isEqual(holiday)) {
                nextDate6 = nextDate6.plusDays(1);
            }

            String date_1 = currentDate.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_2 = nextDate1.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_3 = nextDate2.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_4 = nextDate3.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_5 = nextDate4.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_6 = nextDate5.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
            String date_7 = nextDate6.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));

            dates.add("Select Date");

            // Today can be booked only before 17:40
            Calendar calendar=Calendar.getInstance();
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int minute=calendar.get(Calendar.MINUTE);
                // Hours up to 16 pass, and 17 passes only for minutes 0 to 39, so 17:39 keeps the
                // first date while 17:40 or 18:05 drop it, leaving six dates.
                if(hour<=17 && (hour!=17 || minute<40)){
                    dates.add(date_1);
                }
            dates.add(date_2);
            dates.add(date_3);
            dates.add(date_4);
            dates.add(date_5);
            dates.add(date_6);
            dates.add(date_7);

            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dates);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_dates.setAdapter(adp);

        }catch (Exception e){
            // Any exception is shown as a toast with its message; if it came before setAdapter,
            // the date spinner is left with no entries.
            Toast.makeText(this,e.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
    }

}
