/*
 * Shows one feedback entry and the reply to it, selected by the "fdTm" extra that TrackFeedback
 * passes from a tapped row. onCreate reads that extra and the stored mobile number into fields,
 * wires the same navigation buttons and popup menus as the list screen, and then starts
 * getFeedback. The task posts fdTm and mobileNo with method getFeedback, using an OkHttp client
 * built on the bundled vanvihar certificate. It keeps the raw reply in responseData and, on the UI
 * thread, splits it between the feedback and reply text views.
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
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ViewFeedback extends AppCompatActivity {

    ImageView mnabt,mnevents,mnhome,mnrules,mnsideMenu,mnuser;
    LottieAnimationView anibutt;
    /**
     * fdTm and mobileNo are set in onCreate before the task starts and are read on its background
     * thread. responseData is written there and read in onPostExecute, and it stays null when the
     * request throws.
     */
    String responseData,fdTm,mobileNo;
    TextView tv_feedback,tv_response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feedback);
        // Sticky immersive mode hides both system bars and lays the content out under them. An
        // edge swipe reveals the bars only briefly.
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
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_response = findViewById(R.id.tv_response);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no number is stored, for example after Logout has
        // cleared the preferences.
        mobileNo = sharedPreferences.getString("Mobile","");

        // Precondition: the starting intent carries extras, since getExtras() returns null when it
        // has none. A missing "fdTm" key gives a null fdTm, and FormBody.add then throws inside
        // the task's try, so nothing is shown.
        fdTm = getIntent().getExtras().getString("fdTm");

        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewFeedback.this, VVActivity1.class);
                startActivity(intent);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewFeedback.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewFeedback.this, RulesActivity.class);
                startActivity(intent);
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewFeedback.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewFeedback.this, EventsActivity.class);
                startActivity(intent);
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt on every tap. Items are matched by title text, so renaming an entry in
                // user_menu stops it from acting.
                PopupMenu p=new PopupMenu(ViewFeedback.this, mnuser);
                p.getMenuInflater().inflate(R.menu.user_menu,p.getMenu());
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST",item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent intent = new Intent(ViewFeedback.this, MyTicketsActivity.class);
                            startActivity(intent);
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent intent = new Intent(ViewFeedback.this, PrivacyActivity.class);
                            startActivity(intent);
                        }
                        // The if/else that starts here is independent of the two checks above.
                        // Logout is tested only when the title is not "My Profile".
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent intent = new Intent(ViewFeedback.this, ProfileActivity.class);
                            startActivity(intent);
                        }else if (item.getTitle().toString().equals("Logout")) {

                            // Logout removes every stored key, including Mobile, opens
                            // StartActivity and finishes this screen.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply(); // Ensure changes are applied

                            Intent intent = new Intent(ViewFeedback.this, StartActivity.class);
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
                PopupMenu p=new PopupMenu(ViewFeedback.this, mnsideMenu);
                p.getMenuInflater().inflate(R.menu.main_menu,p.getMenu());
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.i("TEST",item.getTitle().toString());

                        // A title that matches none of the checks does nothing but still returns
                        // true, so the click counts as handled.
                        String mnTitle = item.getTitle().toString();
                        if (mnTitle.equals("Van Vihar Route Map")) {
                            Intent intent = new Intent(ViewFeedback.this, RouteActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("About Van Vihar")) {
                            Intent intent = new Intent(ViewFeedback.this, AboutUsActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Adopt an Animal")) {
                            Intent intent = new Intent(ViewFeedback.this, AdoptActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Feedback")) {
                            Intent intent = new Intent(ViewFeedback.this, FeedbackActivity.class);
                            startActivity(intent);
                        }
                        if (mnTitle.equals("Book Ticket")) {
                            Intent intent = new Intent(ViewFeedback.this, VVActivity1.class);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
                p.show();
            }
        });

        // Runs last in onCreate, after fdTm and mobileNo are read, because the background step
        // sends both values.
        new getFeedback().execute();
    }

    /**
     * Does the network call off the UI thread and keeps only the raw text. onPostExecute, which
     * runs on the UI thread, is where the text views are set.
     */
    private class getFeedback extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            String baseUrl =getString(R.string.base_url);

            try {
                // The certificate in raw resource vanvihar is the only entry of a freshly loaded
                // empty key store. Server chains are checked against it rather than the system
                // set.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);
                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null arguments initializes an empty store, and it must be done
                // before setCertificateEntry.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // The default-algorithm factory built from that store yields the trust managers.
                // Element 0 is cast to X509TrustManager for OkHttp.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                TrustManager[] trustManagers = tmf.getTrustManagers(); // Get the trust managers

                // Create an SSL context that uses the KeyStore
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The TLS context trusts only the vanvihar certificate. The client below also
                // requires it to be valid for the host it connects to.
                sslContext.init(null, trustManagers, new SecureRandom());

                // Build the OkHttpClient with the SSLContext
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]) // Use the trust managers
                        .hostnameVerifier((hostname, session) -> {
                            // Verify the hostname
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        })
                        .build();

                // fdTm is the row text received from TrackFeedback. It is sent unchanged, together
                // with the mobile number and the action name.
                okhttp3.RequestBody formBody = new okhttp3.FormBody.Builder()
                        .add("fdTm", fdTm)
                        .add("mobileNo", mobileNo)
                        .add("method", "getFeedback")
                        .build();

                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(baseUrl.toString());
                // The apiKey header comes from the string resources, like the URL.
                builder.header("apiKey", getString(R.string.apiKey));
                builder.post(formBody);

                okhttp3.Request request = builder.build();
                // execute request
                okhttp3.Response response = client.newCall(request).execute();
               // The whole reply body is read into memory. On any exception above, such as a
               // certificate, network or missing-extra failure, the catch leaves responseData
               // null, so the screen keeps its initial text.
               responseData = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A null or empty reply leaves both text views unchanged.
            if(responseData != null && responseData.length()>0) {
                // The reply is read as "feedback,reply", split at its last comma, so "Clean
                // paths, benches,Thanks" puts "Clean paths, benches" in tv_feedback and "Thanks" in
                // tv_response. A reply with no comma is all feedback, with no reply yet.
                String[] strArr = responseData.split("\\,(?=[^,]*$)");

                tv_feedback.setText(strArr[0].toString());
                // When split drops an empty tail the array has one element. For example, "Nice,"
                // yields just "Nice", so the reply view is cleared to an empty string instead of
                // being indexed past the end.
                tv_response.setText(strArr.length > 1 ? strArr[1].toString() : "");
            }
        }
    }
}
