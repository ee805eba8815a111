/*
 * Shows one animal's details as an HTML page built at runtime and displayed in a WebView. The
 * record is chosen by the integer index passed in the launching Intent's "tag" extra. onCreate
 * wires the navigation bar and two popup menus to other activities, then reads the bundled animals
 * JSON asset into aniList, one map of string fields per entry in the "animals" array. Only after
 * that list is filled does it build the page, write it to a private file and load it into the
 * WebView, because page building reads aniList by index.
 */
package in.elsavia.vanviharapp;

import android.annotation.SuppressLint;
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
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAnimalsActivity1 extends AppCompatActivity {

    TextView show_name,show_sciName,show_family,show_flowering,show_fruiting,show_desc;
    ImageView show_img,mnsideMenu,mnuser,mnabt,mnevents,mnhome,mnrules;
    LottieAnimationView anibutt;
    private SimpleCursorAdapter adapter;
    final int[] to = new int[]{R.id.show_name,R.id.show_sciName,R.id.show_family,R.id.show_flowering,R.id.show_fruiting,R.id.show_desc};
    /**
     * aniTag is the index into aniList parsed from the string extra recdTag; it must lie in 0 to
     * size-1 or building the page throws.
     */
    int aniTag=0; String recdTag="";
    /**
     * One map per JSON entry, keyed file, name, sciname, family and desc, kept in asset order so a
     * list index equals the caller's tag number.
     */
    ArrayList<HashMap<String,String>> aniList = new ArrayList<>();
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_animals1);
        
        // A fresh list on each onCreate means indexes always start at 0 and match the JSON array
        // order.
        aniList  = new ArrayList<HashMap<String,String>>();
        

        // Callers must put a numeric string under "tag"; Integer.valueOf throws on anything else,
        // and for example "3" selects the fourth animal in the asset.
        Bundle b = getIntent().getExtras();
        recdTag = b.getString("tag");
        aniTag = Integer.valueOf(recdTag);
    
        show_name = findViewById(R.id.show_name);
        show_sciName = findViewById(R.id.show_sciName);
        show_family = findViewById(R.id.show_family);
        show_flowering = findViewById(R.id.show_flowering);
        show_fruiting = findViewById(R.id.show_fruiting);
        show_desc = findViewById(R.id.show_desc);
        show_img = findViewById(R.id.show_img);
    
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);
    
        //full screen code
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // initilize elements
        mnabt=findViewById(R.id.mnabtimg);
        mnevents=findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);
        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);
    
        // The animated button opens the same activity the side menu's booking entry opens.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowAnimalsActivity1.this,VVActivity1.class);
                startActivity(intent);
            }
        });

    
        // Launching about activity on click
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowAnimalsActivity1.this, AboutUsActivity.class));
            }
        });
    
        //Launching rules activity on click
        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowAnimalsActivity1.this, RulesActivity.class));
            }
        });
    
        //Launching main activity on click
        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowAnimalsActivity1.this, MainActivity.class));
            }
        });
    
        //Launching events activity on click
        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowAnimalsActivity1.this, EventsActivity.class));
            }
        });
    
        //Options for user buttons on click
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu anchored to the user icon is built on every tap, so no menu
                // state is kept between taps.
                PopupMenu popupMenu = new PopupMenu(ShowAnimalsActivity1.this,mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());
            
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        
                        // Items are matched by their visible title text, so changing a title in
                        // the menu resource stops its action without any error; a title that
                        // matches nothing is only logged.
                        Log.i("TEST",item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(ShowAnimalsActivity1.this, MyTicketsActivity.class));
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(ShowAnimalsActivity1.this, PrivacyActivity.class));
                        }
                        if(item.getTitle().toString().equals("My Profile")){
                            startActivity(new Intent(ShowAnimalsActivity1.this, ProfileActivity.class));
                        } else if(item.getTitle().toString().equals("Logout")){
                            // Logout removes every key from the default SharedPreferences,
                            // committed in the background by apply, then opens the start screen
                            // and finishes this activity so Back does not return here.
                            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefs.clear();
                            prefs.apply();
                            startActivity(new Intent(ShowAnimalsActivity1.this,StartActivity.class));
                            finish();
                        }
                        // Returning true marks every click as handled, whether or not a title
                        // matched.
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
                // The side menu is also rebuilt on each tap from its own menu resource and
                // anchored to the side-menu icon.
                PopupMenu popupMenu = new PopupMenu(ShowAnimalsActivity1.this,mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
            
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {//menu items onclick functions code
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                    
                        Log.i("TEST",item.getTitle().toString());
                        String itemText = item.getTitle().toString();
                    
                        // Each matching title starts one activity; the checks are independent, so
                        // titles are expected to be distinct.
                        if(itemText.equals("Van Vihar Route Map")){
                            startActivity(new Intent(ShowAnimalsActivity1.this, RouteActivity.class));
                        }
                        if(itemText.equals("About Van Vihar")){
                            startActivity(new Intent(ShowAnimalsActivity1.this, AboutUsActivity.class));
                        }
                        if(itemText.equals("Adopt an Animal")){
                            startActivity(new Intent(ShowAnimalsActivity1.this, AdoptActivity.class));
                        }
                        if(itemText.equals("Feedback")){
                            startActivity(new Intent(ShowAnimalsActivity1.this, FeedbackActivity.class));
                        }
                        if(itemText.equals("Book Ticket")){
                            Intent intent = new Intent(ShowAnimalsActivity1.this,VVActivity1.class);
                            startActivity(intent);
                        }
                    
                        return true;
                    }
                });
            
                popupMenu.show();
            
            }
        });
    
        // Parsing has to finish before generateHtmlContent runs, since that method indexes into
        // aniList.
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("animals");
        
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
            
                // getString throws JSONException when an entry lacks a key, which ends the loop
                // there; entries already added stay in the list.
                String animal_img_name = jo_inside.getString("file");
                String animal_name = jo_inside.getString("name");
                String sci_name = jo_inside.getString("sciname");
                String family = jo_inside.getString("family");
                String desc = jo_inside.getString("desc");


                // Map keys mirror the JSON keys so generateHtmlContent reads each field under the
                // same name.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("file",animal_img_name);
                map.put("name",animal_name);
                map.put("sciname",sci_name);
                map.put("family",family);
                map.put("desc",desc);

                aniList.add(map);
            }
            
        } catch (JSONException e) {
            // The failure is only printed; execution continues to page building with whatever
            // entries were parsed.
            e.printStackTrace();
        }
    
        // Generate HTML content
        String htmlContent = generateHtmlContent(aniTag);
    
        // Save HTML content to file
        saveHtmlToFile(htmlContent, "flora_information.html");
    
        // Display HTML in WebView
        displayHtmlInWebView("flora_information.html");

    }//main


    
    /**
     * Reads the whole vvanimals.json asset into one string: available() gives the size, a buffer
     * of that size is filled by one read, and the bytes are decoded as UTF-8. Returns null when
     * opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("vvanimals.json");
    
            // For example a 12000-byte asset yields a 12000-byte buffer.
            int size = is.available();
    
            byte[] buffer = new byte[size];
    
            is.read(buffer);
    
            is.close();
    
            // The asset's bytes are taken as UTF-8 so non-ASCII names and descriptions decode as
            // written.
            json = new String(buffer, "UTF-8");
    
    
        } catch (IOException ex) {
            ex.printStackTrace();
            // Failure is reported to the caller as null rather than as an exception.
            return null;
        }
        return json;
    }

    // Function to display HTML content in WebView
    @SuppressLint("SetJavaScriptEnabled")
    private void displayHtmlInWebView(String filename) {
        // JavaScript, built-in zoom and the wide viewport are enabled on the layout's WebView,
        // then the HTML is rebuilt from aniTag and loaded as a string.
        WebView webView = findViewById(R.id.webViewX);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // With the wide viewport on, the viewport meta tag in the generated head sets the layout
        // width to the device width.
        webView.getSettings().setUseWideViewPort(true);
        String htmlContent = generateHtmlContent(aniTag);
        webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", null);
    }

    // Function to save HTML content to file
    private void saveHtmlToFile(String htmlContent, String filename) {
        try {
            // MODE_PRIVATE creates or overwrites the file in the app's internal files directory,
            // so each visit replaces the previous page.
            FileOutputStream fileOutputStream = openFileOutput(filename, MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(htmlContent);
            // Closing the writer flushes its buffered characters into the stream; no charset is
            // passed, so the platform default is used.
            outputStreamWriter.close();
            fileOutputStream  .close();
        } catch (IOException e) {
            // A write failure is only printed; the page shown in the WebView does not depend on
            // this file.
            e.printStackTrace();
        }
    }
    
    // Function to generate HTML content dynamically
    private String generateHtmlContent(int aniTag) {
        // aniList.get throws IndexOutOfBoundsException when aniTag is negative or not below the
        // list size, for example tag 10 when 10 entries were parsed.
        HashMap<String,String> data =  aniList.get(aniTag);
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<!DOCTYPE html>\n")
                .append("<html lang=\"en\">\n")
                .append("<head>\n")
                .append("<meta charset=\"UTF-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n")
                .append("<title>").append(data.get("name")).append(" Information</title>\n")
                .append("<style>\n")
                .append("body { font-family: sans-serif; color: #363636; margin: 0; padding: 0; }\n")
                .append("</style>\n")
                .append("</head>\n")
                .append("<body>\n")
                .append("<div class=\"container\">\n")
                .append("<div class=\"header\">\n")
                .append("<h1 align=center>").append(data.get("name")).append("</h1>\n")
                .append("</div>\n")
                .append("<div class=\"image-section\">\n")
                .append("<center><img src=\"")
                .append("file:///android_res/drawable/"+data.get("file"))
                .append("\" alt=\"")
                .append(data.get("name"))
                .append("\" width=\"200\"></center>\n")
                .append("</div>\n")
                .append("<div class=\"info-section\">\n")
                .append("<div class=\"section\">\n")
                .append("<div class=\"item\">\n<p><span><b>Scientific Name</b></span> <span>").append(data.get("sciname")).append("</span></p>\n</div>\n")
                .append("<div class=\"item\">\n<p><span><b>Family</b></span> <span>").append(data.get("family")).append("</span></p>\n</div>\n")
                .append("<div class=\"item\">\n<p class=\"desc\">").append(data.get("desc")).append("</p>\n</div>\n")
                .append("</div>\n")
                .append("</div>\n")
                .append("</div>\n")
                .append("</body>\n")
                .append("</html>\n");
        
        return htmlBuilder.toString();
    }

}//class
