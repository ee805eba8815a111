/*
 * Shows a ticket image read from the device's external storage under Pictures/<app name>/<imgID>,
 * where imgID arrives as an intent extra. The first time the screen is created, it also uploads
 * that image to a server in the background. The upload sends the image as a Base64 PNG in a form
 * POST over TLS that trusts only a certificate bundled as a raw resource. The activity and its
 * inner task share the imgID, uploadFileName and responseData fields, and imgID is set before the
 * task starts. The bottom bar and two popup menus open other screens, and Logout clears the
 * default shared preferences.
 */
package in.elsavia.vanviharapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShowTicketActivity extends AppCompatActivity {
    ImageView img_tkt;
    TextView tktID;
    /**
     * File name of the ticket image, taken from the "imgID" intent extra; it locates the local
     * file and is the prefix of the uploaded file name.
     */
    String imgID;
    /**
     * Server reply body; the background task writes it only after a successful request, so it
     * stays null when the upload fails.
     */
    String responseData;
    /**
     * imgID followed by a 14-digit yyyyMMddHHmmss timestamp, built in doInBackground; ".png" is
     * appended only in the form field.
     */
    String uploadFileName;
    /**
     * Non-null only when this instance started the upload, which is why onDestroy checks it before
     * dismissing the dialog.
     */
    uploadImage upload;

    ImageView img_tktQr;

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

        setContentView(R.layout.activity_show_ticket);
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly,
        // and the LAYOUT flags let content draw behind where the bars were.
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

        img_tktQr = findViewById(R.id.img_tktQr);


        // Opens VVActivity1, the same screen the side menu's "Book Ticket" item opens.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowTicketActivity.this, VVActivity1.class);
                startActivity(intent);
            }
        });


        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity.this, AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity.this, RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity.this, MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowTicketActivity.this, EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ShowTicketActivity.this, mnuser);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        // Items are matched by title text, so renaming an entry in user_menu
                        // silently disables its branch here.
                        if (item.getTitle().toString().equals("My Tickets")) {
                            Intent intent = new Intent(ShowTicketActivity.this, MyTicketsActivity.class);
                            startActivity(intent);
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            Intent intent = new Intent(ShowTicketActivity.this, PrivacyActivity.class);
                            startActivity(intent);
                        }

                        // Only this check is chained to the Logout check; "My Tickets" and
                        // "Privacy Policy" are tested independently before it.
                        if (item.getTitle().toString().equals("My Profile")) {
                            Intent intent = new Intent(ShowTicketActivity.this, ProfileActivity.class);
                            startActivity(intent);

                        } else {
                            if (item.getTitle().toString().equals("Logout")) {
                                // Logout: clear stored preferences and return to the start screen
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.clear();
                                editor.apply();
                                startActivity(new Intent(ShowTicketActivity.this, StartActivity.class));
                                // finish() closes this screen so Back from StartActivity does not
                                // come back to a logged-out ticket view.
                                finish();
                            }
                        }
                        // Returns true for every item, matched or not, so the click is always
                        // treated as handled.
                        return true;
                    }
                });

                popup.show();
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(ShowTicketActivity.this, mnsideMenu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String itemText = item.getTitle().toString();

                        // Titles from main_menu are compared as plain strings; an item whose title
                        // matches none of these does nothing.
                        if (itemText.equals("Van Vihar Route Map")) {
                            Intent intent = new Intent(ShowTicketActivity.this, RouteActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("About Van Vihar")) {
                            Intent intent = new Intent(ShowTicketActivity.this, AboutUsActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Adopt an Animal")) {
                            Intent intent = new Intent(ShowTicketActivity.this, AdoptActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Feedback")) {
                            Intent intent = new Intent(ShowTicketActivity.this, FeedbackActivity.class);
                            startActivity(intent);
                        }

                        if (itemText.equals("Book Ticket")) {
                            Intent intent = new Intent(ShowTicketActivity.this, VVActivity1.class);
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
        // If imgID is null, string concatenation puts "null" into the path and the file is simply
        // not found.
        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + getString(R.string.app_name) + "/" + imgID);
        if (f.exists()) {
            // decodeFile returns null for an unreadable file, which leaves the view empty; the
            // upload below still starts either way.
            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            img_tkt.setImageBitmap(myBitmap);
        }


        // The upload is started once for the ticket, not again when the activity is recreated
        // (on rotation, say): the first one goes on.
        if (savedInstanceState == null) {
            upload = new uploadImage(this);
            upload.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // The upload goes on, but its progress dialog belongs to this activity's window.
        if (upload != null) upload.dialog.dismiss();
        super.onDestroy();
    }


    /**
     * PNG is lossless, so the quality value 90 has no effect. Base64.DEFAULT wraps the text with
     * line breaks every 76 characters. A null bitmap throws here, and doInBackground catches the
     * exception.
     */
    public String convertBitmapToString(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, stream);
        byte[] b = stream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * Activity fields are reached through the outer instance.
     */
    private class uploadImage extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        /**
         * Created in onPreExecute; both onPostExecute and the activity's onDestroy dismiss it.
         */
        ProgressDialog dialog;

        public uploadImage(Context context) {
            mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and is dismissed in onPostExecute, or when the activity
            // is destroyed.
            dialog = ProgressDialog.show(ShowTicketActivity.this, "", "Uploading Image... Please wait...", true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Rebuilds the same path used in onCreate; decodeFile returns null if the file is
            // gone, and the upload then fails inside the try.
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + getString(R.string.app_name) + "/" + imgID);
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // This line is outside the try block, so imgID must be non-null when the task runs.
            uploadFileName = imgID.toString() + sdf.format(new Date(System.currentTimeMillis()));

            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream certInputStream = getResources().openRawResource(R.raw.vanvihar);
                // Parses the bundled X.509 certificate; the stream is closed as soon as parsing
                // finishes.
                X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(certInputStream);
                certInputStream.close();

                // Create a KeyStore containing the trusted certificate
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before use; loading with null creates an empty store
                // to hold just this certificate.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", certificate);

                // Create a TrustManagerFactory
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The factory is initialised with this store alone, so the server's chain must
                // lead to the bundled certificate rather than to a system CA.
                trustManagerFactory.init(keyStore);

                // Create an SSLContext with the TrustManagerFactory
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is presented.
                sslContext.init(null, trustManagers, new SecureRandom());

                // Create an OkHttpClient that uses the SSLContext
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                        .hostnameVerifier((hostname, session) -> {
                            // Delegates to the platform's default hostname check, so the server
                            // certificate must still match the host name.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        })
                        .build();

                // Form-encoded fields "image" (Base64 PNG) and "filename" (uploadFileName plus
                // ".png").
                RequestBody body = new FormBody.Builder()
                        .add("image", convertBitmapToString(bitmap).toString())
                        .add("filename", uploadFileName.toString() + ".png")
                        .build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(getString(R.string.uploadUrl));
                requestBuilder.post(body);
                Request request = requestBuilder.build();

                Call call = client.newCall(request);
                // Blocking call; this is allowed only because the task is on a worker thread.
                Response response = call.execute();
                // Any failure here or above (certificate, TLS, network, I/O) is only logged by the
                // catch. The task returns null either way, so onPostExecute always runs and
                // dismisses the dialog.
                responseData = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
    }

}
