/*
 * Shows the signed-in user's feedback entries as a list and opens one of them when it is tapped.
 * onCreate binds the full-screen layout, wires the navigation buttons and two popup menus, reads
 * the stored mobile number, and then starts getMyFeedback. That task posts the number to the
 * server off the UI thread. Back on the UI thread, it fills dataList, which the ListView adapter
 * wraps. A tapped row's text goes to ViewFeedback as the "fdTm" extra, which is the key that
 * screen sends back to the server. The fields mobileNo and responseData are shared by onCreate,
 * the background step and the completion step.
 */
package in.elsavia.vanviharapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class TrackFeedback extends AppCompatActivity {

    ImageView mnabt,mnevents,mnhome,mnrules,mnsideMenu,mnuser;
    LottieAnimationView anibutt;
    ListView lst_feedback;
    /**
     * The adapter holds this same list object, so rows are added here and then
     * notifyDataSetChanged redraws them. Assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private ArrayList<String> dataList;
    private ArrayAdapter<String> adapter;
    /**
     * mobileNo is set once in onCreate and read by the background task. responseData is written by
     * doInBackground and read by onPostExecute, and it stays null if the request throws.
     */
    String mobileNo,responseData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_feedback);
        // Sticky immersive mode hides the status and navigation bars and lays the content out
        // under them. An edge swipe shows the bars briefly, after which they hide again on their
        // own.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules =  findViewById(R.id.mnrules);
        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);
        lst_feedback = findViewById(R.id.lst_feedback);


        // Initialize the ArrayList and ListViewAdapter
        dataList = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dataList);
        lst_feedback.setAdapter(adapter);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string is the fallback when no number is stored, for example after Logout
        // clears the preferences. The request is still sent in that case, with an empty mobileNo
        // field.
        mobileNo = sharedPreferences.getString("Mobile","");

        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrackFeedback.this, VVActivity1.class);
                startActivity(intent);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TrackFeedback.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TrackFeedback.this, RulesActivity.class);
                startActivity(intent);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TrackFeedback.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TrackFeedback.this, EventsActivity.class);
                startActivity(intent);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PopupMenu is built on every tap. Items are matched by their visible title
                // text, so renaming an entry in user_menu silently stops it from acting.
                PopupMenu p=new PopupMenu(TrackFeedback.this, mnuser);
                p.getMenuInflater().inflate(R.menu.user_menu,p.getMenu());
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST",item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent intent = new Intent(TrackFeedback.this, MyTicketsActivity.class);
                            startActivity(intent);
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent intent = new Intent(TrackFeedback.this, PrivacyActivity.class);
                            startActivity(intent);
                        }
                        // This if/else is separate from the two checks above. Logout is tested
                        // only when the title is not "My Profile", which holds for every other
                        // title.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent intent = new Intent(TrackFeedback.this, ProfileActivity.class);
                            startActivity(intent);
                        }else if (item.getTitle().toString().equals("Logout")) {

                            // Logout removes every key in the default preferences, Mobile
                            // included, then opens StartActivity. finish() then takes this screen
                            // off the back stack.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply(); // Ensure changes are applied

                            Intent intent = new Intent(TrackFeedback.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        return true;
                    }
                });
                p.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu p=new PopupMenu(TrackFeedback.this, mnsideMenu);
                p.getMenuInflater().inflate(R.menu.main_menu,p.getMenu());
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.i("TEST",item.getTitle().toString());

                        // A title that matches none of the checks does nothing, yet the click is
                        // still reported as handled by returning true.
                        String mnTitle = item.getTitle().toString();
                        if (mnTitle.equals("Van Vihar Route Map")) {
                            Intent intent = new Intent(TrackFeedback.this, RouteActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("About Van Vihar")) {
                            Intent intent = new Intent(TrackFeedback.this, AboutUsActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Adopt an Animal")) {
                            Intent intent = new Intent(TrackFeedback.this, AdoptActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Feedback")) {
                            Intent intent = new Intent(TrackFeedback.this, FeedbackActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Book Ticket")) {
                            Intent intent = new Intent(TrackFeedback.this, VVActivity1.class);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
                p.show();
            }
        });
        // Started only after dataList, the adapter and mobileNo are set up, because the task reads
        // mobileNo and its completion step adds to dataList.
        new getMyFeedback().execute();

        lst_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row text is the second comma field of one server record, as parsed in
                    // onPostExecute. It is passed on unchanged as the key that ViewFeedback posts
                    // back.
                    String fdTm =adapterView.getItemAtPosition(i).toString();
                Intent intent = new Intent(TrackFeedback.this, ViewFeedback.class);
                intent.putExtra("fdTm",fdTm);
                startActivity(intent);
            }
        });
    }

    /**
     * doInBackground only performs the network call and stores the raw reply. onPostExecute runs
     * on the UI thread, which is why the parsing and adapter updates happen there, since views may
     * only be changed from that thread.
     */
    private class getMyFeedback extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            String baseUrl =getString(R.string.base_url);

            try {
                // The X.509 certificate in raw resource vanvihar becomes the only entry of an
                // otherwise empty key store. Server chains are therefore checked against this one
                // certificate rather than the system set.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);
                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // load(null, null) initializes an empty in-memory key store. setCertificateEntry
                // throws if the store has not been loaded first.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // The factory uses the platform's default algorithm and is initialized with the
                // one-entry store. Its first trust manager is the one cast to X509TrustManager
                // when the client is built.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                TrustManager[] trustManagers = tmf.getTrustManagers(); // Get the trust managers

                // Create an SSL context that uses the KeyStore
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // OkHttp needs the X509TrustManager that matches the socket factory, which is why
                // trustManagers[0] is cast. The hostname verifier below checks the certificate
                // against the host name it is given.
                sslContext.init(null, trustManagers, new SecureRandom());

                // Build the OkHttpClient with the SSLContext
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]) // Use the trust managers
                        .hostnameVerifier((hostname, session) -> {
                            // Verify the hostname
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        })
                        .build();

                // The server action is chosen by the method field. The stored mobile number goes
                // along with it as a form field.
                okhttp3.RequestBody formBody = new okhttp3.FormBody.Builder()
                        .add("mobileNo", mobileNo)
                        .add("method", "getMyFeedback")
                        .build();

                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(baseUrl.toString());
                // The apiKey header value comes from the string resources, like base_url.
                builder.header("apiKey", getString(R.string.apiKey));
                builder.post(formBody);

                okhttp3.Request request = builder.build();
                // execute request
                okhttp3.Response response = client.newCall(request).execute();
               // string() reads the whole reply into memory. Any failure above, such as a
               // certificate mismatch, a network error or a missing resource, is caught below, and
               // responseData then keeps its old value.
               responseData = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A null or empty reply leaves the list empty and shows no message.
            if(responseData != null && responseData.length()>0) {
                // The '$' is escaped because split takes a regular expression. A trailing '$' adds
                // no empty record, since split drops trailing empty strings, so "1,T1$" yields a
                // single record.
                String[] strArr = responseData.split("\\$");


                for (int i=0;i<strArr.length;i++){
                    String[] str =strArr[i].split("\\,");
                    // Each record needs at least two comma fields, and only the second is kept.
                    // For example, "1,T1$2,T2" adds "T1" and "T2". Other records, such as an
                    // error message, are skipped.
                    if (str.length < 2) continue;
                    String fdTm = str[1];
                    dataList.add(fdTm);
                }
                // Rows added straight to dataList are not drawn until the adapter is told that its
                // data changed.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
