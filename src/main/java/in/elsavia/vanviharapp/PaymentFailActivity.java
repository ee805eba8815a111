/*
 * Shows the failed-payment screen and then fetches the reference numbers of the failed transaction
 * from the server. onCreate sets immersive mode and the navigation bar, shows the fixed failure
 * text, reads the "devRef" extra and starts getRefNo. getRefNo posts that value on a background
 * thread over TLS that trusts only a bundled certificate, and keeps the raw reply in responseData.
 * Its onPostExecute then splits the reply on "~" into the two reference lines. The task must start
 * after devRef is set, because the request body is built from that field.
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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PaymentFailActivity extends AppCompatActivity {
/**
 * devRef is set once in onCreate from the launching Intent, and responseData is written by
 * getRefNo's background step and read back in its onPostExecute. AsyncTask makes fields set in
 * doInBackground visible to onPostExecute on the main thread.
 */
String devRef, responseData;
TextView bankRefNo, vvRefNo, failResp;
    LottieAnimationView anibutt;
    ImageView arrowBack, mnabt, mnevents, mnhome, mnrules, mnsideMenu, mnuser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fail);
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe bring them back
        // briefly before they hide again, and the LAYOUT_ flags lay content out as if the bars
        // were already gone so the screen does not jump when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        // Each id must exist in activity_payment_fail, because every one of these views is
        // dereferenced below without a null check.
        mnabt=findViewById(R.id.mnabtimg);mnevents=findViewById(R.id.mnevents);mnhome=findViewById(R.id.mnhome);
        mnrules=findViewById(R.id.mnrules);anibutt=findViewById(R.id.anibutt);mnsideMenu=findViewById(R.id.tksideMenu);
        mnuser=findViewById(R.id.tkuser);failResp=findViewById(R.id.failResp);bankRefNo=findViewById(R.id.bankRefNo);
        vvRefNo=findViewById(R.id.vvRefNo);
        // The animated button opens the same screen as the "Book Ticket" side-menu entry.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaymentFailActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        // Each bar icon starts a new screen without finishing this one, so repeated taps stack
        // more screens behind it.
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaymentFailActivity.this, AboutUsActivity.class);
                startActivity(i);
            }
        });mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaymentFailActivity.this, RulesActivity.class);
                startActivity(i);
            }
        });mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaymentFailActivity.this, MainActivity.class);
                startActivity(i);
            }
        });mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaymentFailActivity.this, EventsActivity.class);
                startActivity(i);
            }
        });
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(PaymentFailActivity.this, mnuser);
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        // Menu items are matched by their exact English title text, so renaming or
                        // translating a title in user_menu silently disables its action.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent i = new Intent(PaymentFailActivity.this, MyTicketsActivity.class);
                            startActivity(i);
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent i = new Intent(PaymentFailActivity.this, PrivacyActivity.class);
                            startActivity(i);
                        }
                        // Only this pair is an if/else; "Logout" is tested only when the title is
                        // not "My Profile", while the two checks above always run.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent i = new Intent(PaymentFailActivity.this, ProfileActivity.class);
                            startActivity(i);
                        } else if (item.getTitle().toString().equals("Logout")){
                            // clear() removes every key in the default preferences, including the
                            // "Mobile" value that ProfileActivity reads, and apply() writes it
                            // back asynchronously.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                            Intent i = new Intent(PaymentFailActivity.this, StartActivity.class);
                            startActivity(i);
                            // Closes this screen so Back from the start screen does not return to
                            // it.
                            finish();
                        }
                        // Returning true marks the click as handled even when no title matched.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(PaymentFailActivity.this, mnsideMenu);
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String menuItemText = item.getTitle().toString();
                        // A title that matches none of these strings just closes the menu with
                        // nothing started.
                        if (menuItemText.equals("Van Vihar Route Map")) {
                            Intent i = new Intent(PaymentFailActivity.this, RouteActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("About Van Vihar")) {
                            Intent i = new Intent(PaymentFailActivity.this, AboutUsActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Adopt an Animal")) {
                            Intent i = new Intent(PaymentFailActivity.this, AdoptActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Feedback")) {
                            Intent i = new Intent(PaymentFailActivity.this, FeedbackActivity.class);
                            startActivity(i);
                        }
                        if (menuItemText.equals("Book Ticket")) {
                            Intent i = new Intent(PaymentFailActivity.this, VVActivity1.class);
                            startActivity(i);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // The failure text is shown straight away so the screen is complete even if the reference
        // request never answers.
        String txt = getString(R.string.payFail);
        failResp.setText(txt);

        // The launching screen must pass extras with a "devRef" string, because the extras bundle
        // is used without a null check here.
        Bundle extras = getIntent().getExtras();
        devRef = extras.getString("devRef");

        // Runs doInBackground off the main thread, then onPostExecute on the main thread, which is
        // where the TextViews may be touched.
        new getRefNo().execute();


    }

    /**
     * Requests the reference numbers for devRef and shows them; it holds an implicit reference to
     * the activity while the request is in flight.
     */
    private class getRefNo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The base URL resource is used unchanged as the POST target, and the "method" form
            // field picks the operation.
            StringBuilder payUrl = new StringBuilder(getString(R.string.base_url));
            try {
                OkHttpClient client = null;
                // Builds a trust store from the bundled certificate alone, so the server's chain
                // has to lead to that certificate; public certificate authorities are not
                // consulted.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // Load certificate from resources
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);
                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create KeyStore with the loaded certificate
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before entries can be added, and loading from null
                // creates an empty one.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // Initialize TrustManagerFactory with the KeyStore
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                // trustManagers[0] is passed to OkHttp together with the socket factory built from
                // the same managers, so both use the same trust rules.
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                // Create SSLContext with the TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());

                // Create OkHttpClient.Builder with the SSLContext
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                        .hostnameVerifier((hostname, session) -> {
                            // Verify the hostname
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        });


                // Sent as application/x-www-form-urlencoded fields, with the reference taken from
                // the devRef field set in onCreate.
                FormBody body = new FormBody.Builder()
                        .add("devRef",devRef)
                        .add("method","getRefNo")
                        .build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(payUrl.toString());
                // The API key from the string resources travels as a request header on every call.
                requestBuilder.header("apiKey",getString(R.string.apiKey));
                requestBuilder.post(body);
                Request request = requestBuilder.build();
                client = builder.build();
                // A blocking call is acceptable here because it runs on the background thread; the
                // body is read whatever the HTTP status, so an error page also lands in
                // responseData and is filtered out later by the "~" check.
                Response response = client.newCall(request).execute();
                responseData = response.body().string();



            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The reply holds two fields separated by "~": first the reference number, then the
            // bank reference. For example "123~456" gives vvRef "123" and bankRef "456". A reply
            // without both, such as an error message, leaves the placeholders.
            if(responseData != null && responseData.split("\\~").length>1) {
                String [] arrOfStr = responseData.split("\\~");
                // split drops trailing empty strings, so "123~" yields one element and is rejected
                // by the check above, "~456" gives an empty vvRef, and "1~2~3" shows 1 and 2 and
                // ignores the rest.
                String vvRef = arrOfStr[0].toString();
                String bankRef = arrOfStr[1].toString();


                // Each resource string serves as a format pattern with the reference as its only
                // argument.
                String vvRefFormatted = String.format(getResources().getString(R.string.vvRef), vvRef);
                String bankRefFormatted = String.format(getResources().getString(R.string.bankRef), bankRef);

                vvRefNo.setText(vvRefFormatted);
                bankRefNo.setText(bankRefFormatted);
            }
        }
    }

}
