/*
 * Shows the details of a single ticket: it fetches them from the server by the ticket number
 * passed in the "tktNo" intent extra and draws that number as a QR code. onCreate binds the views,
 * reads the extra, wires the navigation icons and popup menus, and then starts the showTicket
 * task. That task shows a blocking progress dialog and posts a form over HTTPS to the base_url
 * resource, trusting only the certificate bundled in res/raw. Its doInBackground stores the raw
 * reply in the shared responseData field on a worker thread. onPostExecute then runs on the UI
 * thread, splits that reply into the text views and calls generateQrCode.
 */
package in.elsavia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import in.elsavia.vanviharapp.AboutUsActivity;
import in.elsavia.vanviharapp.AdoptActivity;
import in.elsavia.vanviharapp.EventsActivity;
import in.elsavia.vanviharapp.FeedbackActivity;
import in.elsavia.vanviharapp.MainActivity;
import in.elsavia.vanviharapp.MyTicketsActivity;
import in.elsavia.vanviharapp.PrivacyActivity;
import in.elsavia.vanviharapp.ProfileActivity;
import in.elsavia.vanviharapp.R;
import in.elsavia.vanviharapp.RouteActivity;
import in.elsavia.vanviharapp.RulesActivity;
import in.elsavia.vanviharapp.StartActivity;
import in.elsavia.vanviharapp.VVActivity1;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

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

public class ShowFailTicketActivity extends AppCompatActivity {
    /**
     * Bottom-bar and header icons; onCreate gives each one a click listener that opens another
     * screen.
     */
    ImageView mnabt, mnevents, mnhome, mnrules, mnsideMenu, mnuser;
    LottieAnimationView anibutt;
    /**
     * Ticket fields, written only by onPostExecute from the comma-separated server reply.
     */
    TextView txtTktNo, txtVehicle, txtNoVisitors, txtVehRegNo, txtMobileNo, txtAmount, txtPayRef, txtTktGenDate, txtVisitDate;
    ImageView arrowBack, icon_mytkts;
    ImageView imgQRCode;
    /**
     * doInBackground writes responseData on a worker thread and onPostExecute reads it; AsyncTask
     * runs the second only after the first returns. tktNo is both the posted form field and the QR
     * content.
     */
    String responseData, tktNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fail_ticket);
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe reveal them
        // only briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);
        anibutt = findViewById(R.id.anibutt);
        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);
        txtTktNo = findViewById(R.id.txtTktNo);
        txtVehicle = findViewById(R.id.txtVehicle);
        txtNoVisitors = findViewById(R.id.txtNoVisitors);
        txtVehRegNo = findViewById(R.id.txtVehRegNo);
        txtMobileNo = findViewById(R.id.txtMobileNo);
        txtAmount = findViewById(R.id.txtAmount);
        txtPayRef = findViewById(R.id.txtPayRef);
        txtTktGenDate = findViewById(R.id.txtTktGenDate);
        txtVisitDate = findViewById(R.id.txtVisitDate);

        icon_mytkts = findViewById(R.id.icon_mytkts);
        imgQRCode = findViewById(R.id.imgQRCode);


        Intent intent = getIntent();
        // Read before the task starts on the last line of onCreate, because doInBackground puts it
        // in the request body.
        tktNo = intent.getStringExtra("tktNo");

        // Each navigation listener starts a new activity without finishing this one, so Back
        // returns to this ticket.
        icon_mytkts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowFailTicketActivity.this, MyTicketsActivity.class);
                startActivity(intent);
            }
        });

        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowFailTicketActivity.this, VVActivity1.class);
                startActivity(intent);
            }
        });
        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowFailTicketActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowFailTicketActivity.this, RulesActivity.class);
                startActivity(intent);
            }
        });
        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowFailTicketActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowFailTicketActivity.this, EventsActivity.class);
                startActivity(intent);
            }
        });

        // Matches menu items by their title text, so renaming a title in user_menu silently stops
        // its item from doing anything.
        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(ShowFailTicketActivity.this, mnuser);

                // Inflating the Popup using xml file
                popupMenu.getMenuInflater().inflate(R.menu.user_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, MyTicketsActivity.class));
                        }
                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, PrivacyActivity.class));
                        }
                        if (item.getTitle().toString().equals("My Profile")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, ProfileActivity.class));
                        } else if (item.getTitle().toString().equals("Logout")) {
                            // Logout clears every key in the default SharedPreferences, not just
                            // login data. It then opens the start screen and finishes this
                            // activity so Back does not return to it.
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.apply();

                            startActivity(new Intent(ShowFailTicketActivity.this, StartActivity.class));
                            finish();
                        }

                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        // Works like the user popup, matching main_menu item titles as text; an unmatched title
        // just closes the menu.
        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(ShowFailTicketActivity.this, mnsideMenu);

                // Inflating the Popup using xml file
                popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());
                        String itemText = item.getTitle().toString();
                        if (itemText.equals("Van Vihar Route Map")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, RouteActivity.class));
                        }
                        if (itemText.equals("About Van Vihar")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, AboutUsActivity.class));
                        }
                        if (itemText.equals("Adopt an Animal")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, AdoptActivity.class));
                        }
                        if (itemText.equals("Feedback")) {
                            startActivity(new Intent(ShowFailTicketActivity.this, FeedbackActivity.class));
                        } else if (itemText.equals("Book Ticket")) {
                            Intent intent = new Intent(ShowFailTicketActivity.this, VVActivity1.class);
                            startActivity(intent);
                        }

                        return true;
                    }
                });

                popupMenu.show();
            }
        });


        // Started last, after every view and tktNo are assigned, since onPostExecute writes to
        // those views.
        new showTicket().execute();

    }

    /**
     * Encodes the text with error-correction level H, which can recover about 30% damaged modules,
     * into a requested 200 by 200 matrix. Each matrix cell becomes one black or white pixel. It
     * sets the ImageView directly, so it must run on the UI thread, as it does from onPostExecute.
     */
    public void generateQrCode(String myCodeText) throws WriterException {

        Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(myCodeText, BarcodeFormat.QR_CODE, 200, 200, hintMap);

        int width = bitMatrix.getWidth();
        // Uses the width for both sides because QR matrices are square. RGB_565 has no alpha
        // channel, which is enough for two colours and halves the memory of ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < width; y++) {
                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        imgQRCode.setImageBitmap(bmp);
    }

    /**
     * Fetches the ticket in the background and fills the screen when the reply arrives.
     */
    private class showTicket extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ShowFailTicketActivity.this);
            progressDialog.setMessage("Checking, please wait...");
            // The dialog is not cancelable, so the user cannot interact with the screen until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String baseUrl = getString(R.string.base_url);
            try {
                OkHttpClient client;
                // Builds an SSL context whose trust store holds only the bundled certificate, so
                // the server's chain must lead to it rather than to the system CAs.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // Load the certificate from the res/raw folder
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);
                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CA
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null data initialises an empty keystore; setCertificateEntry throws
                // KeyStoreException on an uninitialised one.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                // The cast of element 0 to X509TrustManager on the client builder depends on the
                // default factory putting an X.509 manager first.
                TrustManager[] trustManagers = tmf.getTrustManagers();

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is presented.
                sslContext.init(null, trustManagers, new SecureRandom());

                client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                        .hostnameVerifier((hostname, session) ->
                                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                        .build();


                // Create the request body
                RequestBody formBody = new FormBody.Builder()
                        .add("tktNo", tktNo)
                        .add("method", "getFailedTkt")
                        .build();

                // Create the request
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(baseUrl.toString());
                // The server expects the API key in a header named apiKey, read from string
                // resources.
                requestBuilder.header("apiKey", getString(R.string.apiKey));
                requestBuilder.post(formBody);

                // Make the API call
                Call call = client.newCall(requestBuilder.build());
                // A synchronous call, allowed only because it runs off the main thread; on the
                // main thread Android throws NetworkOnMainThreadException.
                Response response = call.execute();
                // Process the response
                responseData = response.body().string();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog only if it is still showing, so the call is not made on a
            // dialog that has already closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The reply is comma-separated and needs at least ten fields (indices 0 to 9); a
            // shorter one, such as an error message, is not shown. Field 1 is not shown. A field
            // containing a comma would shift every later index.
            if (responseData != null && responseData.split(",").length >= 10) {
                String[] parts = responseData.split(",");
                txtTktNo.setText(parts[0]);
                txtVehicle.setText(parts[2]);
                txtNoVisitors.setText(parts[3]);
                txtVehRegNo.setText(parts[4]);
                txtMobileNo.setText(parts[5]);
                // The amount arrives as a bare number; for example, a reply field of 150 is shown
                // as "Rs. 150".
                txtAmount.setText("Rs. " + parts[6]);
                txtPayRef.setText(parts[7]);
                txtTktGenDate.setText(parts[8]);
                String vDate = parts[9];
                // The server sends this fixed date when no visit date is set, and it is shown as a
                // dash instead.
                if (!vDate.equals("01-Jan-1900")) {
                    txtVisitDate.setText(vDate);
                } else {
                    txtVisitDate.setText("-");
                }
                try {
                    // Encodes tktNo from the intent, not parts[0] from the reply, so the QR shows
                    // the number that was requested.
                    generateQrCode(tktNo);
                } catch (WriterException e) {
                    // Turns the checked encoding failure into an unchecked exception on the UI
                    // thread, which ends the app.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Has a background step that returns null at once and no UI callbacks.
     */
    private class showQR extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
