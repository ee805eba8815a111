/*
 * Collects a visitor's details for a duration-based pass, fetches its charge from a web service,
 * registers the pass and renders a pass image into the shared Pictures collection. Choosing a
 * duration runs getCharges, which fills the amount and the last valid day. Proceed runs
 * getNewPassNo, whose onPostExecute stores passNo and starts submitNewPass; only an OK reply leads
 * to printPass, which draws, saves and shows the pass and then clears the form. The three tasks
 * share the responseData, passName and passNo fields. Each one builds its own OkHttp client that
 * trusts only a certificate bundled as a raw resource.
 */
package in.elsavia.vanviharapp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PassActivity extends AppCompatActivity {

    /**
     * Backing lists for the two spinner adapters; setSpinners appends to them, so each call adds
     * another copy of every entry.
     */
    List<String> duration = new ArrayList<String>();
    List<String> gender = new ArrayList<String>();
    ImageView mnsideMenu, mnuser, mnabt, mnevents, mnhome, mnrules;
    TextView seekerAddress, seekerAddress1, seekerMobile, seekerOcc, seekerBG, seekerEC, passAmt, tvValidUpto;
    EditText seekerName, seekerAge;
    Spinner spn_duration, spn_gender;
    /**
     * Shared by the tasks and printPass: responseData holds the last server reply, passName holds
     * the chosen duration label, and passNo holds the number issued by getPassNo.
     */
    String responseData, passName, passNo;
    Button btnProceed;
    LottieAnimationView anibutt;
    ImageView arrowBack;

    /**
     * Set to 1 only at the end of setSpinners; the duration listener will not request charges
     * while it is 0.
     */
    int flag = 0;
    int submit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);

        passAmt = findViewById(R.id.passAmt);
        tvValidUpto = findViewById(R.id.tvValidUpto);
        btnProceed = findViewById(R.id.btnProceed);

        seekerName = findViewById(R.id.seekerName);
        seekerAge = findViewById(R.id.seekerAge);
        seekerAddress = findViewById(R.id.seekerAddress);
        seekerMobile = findViewById(R.id.seekerMobile);
        seekerOcc = findViewById(R.id.seekerOcc);
        seekerBG = findViewById(R.id.seekerBG);
        seekerEC = findViewById(R.id.seekerEC);
        seekerAddress1 = findViewById(R.id.seekerAddress1);

        mnsideMenu = findViewById(R.id.tksideMenu);
        mnuser = findViewById(R.id.tkuser);

        // Hides the status and navigation bars; STICKY lets a swipe show them for a while, and the
        // LAYOUT flags lay out content as if they were already hidden, so it does not shift when
        // they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        mnabt = findViewById(R.id.mnabtimg);
        mnevents = findViewById(R.id.mnevents);
        mnhome = findViewById(R.id.mnhome);
        mnrules = findViewById(R.id.mnrules);

        anibutt = findViewById(R.id.anibutt);

        // The animation view, the side menu's Book Ticket item and the mn* icons below each open
        // another screen without finishing this one.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PassActivity.this, VVActivity1.class);
                startActivity(i);
            }
        });

        mnabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PassActivity.this, AboutUsActivity.class));
            }
        });

        mnrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PassActivity.this, RulesActivity.class));
            }
        });

        mnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PassActivity.this, MainActivity.class));
            }
        });

        mnevents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PassActivity.this, EventsActivity.class));
            }
        });

        mnuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is created again on each tap and anchored to the user icon; items are
                // matched by their visible title text, so renaming a menu entry breaks its branch.
                PopupMenu popup = new PopupMenu(PassActivity.this, mnuser);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.user_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        if (item.getTitle().toString().equals("My Tickets")) {
                            startActivity(new Intent(PassActivity.this, MyTicketsActivity.class));
                        }

                        if (item.getTitle().toString().equals("Privacy Policy")) {
                            startActivity(new Intent(PassActivity.this, PrivacyActivity.class));
                        }

                        // My Tickets and Privacy Policy are separate checks; only My Profile and
                        // Logout share an if/else chain.
                        if (item.getTitle().toString().equals("My Profile")) {
                            startActivity(new Intent(PassActivity.this, ProfileActivity.class));
                        } else if (item.getTitle().toString().equals("Logout")) {
                            // Logout wipes every key in the app's default SharedPreferences, not
                            // just a login entry; apply writes them to disk in the background.
                            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.clear();
                            editor.apply();
                            Intent intent = new Intent(PassActivity.this, StartActivity.class);
                            startActivity(intent);
                            // finish removes this screen so Back from the start screen does not
                            // return to the pass form.
                            finish();
                        }

                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        mnsideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(PassActivity.this, mnsideMenu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.i("TEST", item.getTitle().toString());

                        // The title is read once into itemText; an unmatched title does nothing,
                        // and returning true marks the click as handled.
                        String itemText = item.getTitle().toString();

                        if (itemText.equals("Van Vihar Route Map")) {
                            startActivity(new Intent(PassActivity.this, RouteActivity.class));
                        }

                        if (itemText.equals("About Van Vihar")) {
                            startActivity(new Intent(PassActivity.this, AboutUsActivity.class));
                        }

                        if (itemText.equals("Adopt an Animal")) {
                            startActivity(new Intent(PassActivity.this, AdoptActivity.class));
                        }

                        if (itemText.equals("Feedback")) {
                            startActivity(new Intent(PassActivity.this, FeedbackActivity.class));
                        }

                        if (itemText.equals("Book Ticket")) {
                            Intent i = new Intent(PassActivity.this, VVActivity1.class);
                            startActivity(i);
                        }


                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        spn_duration = findViewById(R.id.spn_duration);
        spn_gender = findViewById(R.id.spn_gender);

        // The adapters must be attached before the listener below is registered, and setSpinners
        // also raises flag.
        setSpinners();

        // A spinner reports its first selection (position 0) after layout, and printPass later
        // calls setSelection(0); both produce the "Select Duration" label, which the check below
        // skips.
        spn_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                passName = parent.getSelectedItem().toString();
                // Only a real duration starts getCharges, which posts passName and later clears it
                // in its onPostExecute.
                if (flag > 0 && !(passName.equals("Select Duration"))) {
                    new getCharges().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed only starts the chain: getNewPassNo fetches a number, then its
                // onPostExecute starts submitNewPass, and an OK reply from that task calls
                // printPass.
                new getNewPassNo().execute();
            }
        });
    }

    /**
     * Draws a 300x500 pass bitmap from the current form values and passNo, inserts it into
     * MediaStore as a PNG, resets the form and opens DisplayPassActivity with the new image Uri.
     * It must run while the fields still hold what was submitted, because it reads them before
     * clearing them.
     */
    public void printPass() {

        //define the width and height of bitmap
        int bitmapWidth = 300, bitmapHeight = 500;

        //create a bitmap
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        //create a canvas to draw on the bitmap
        Canvas canvas = new Canvas(bitmap);
        //create a paint
        Paint paint = new Paint();
        // Three paints at 14, 16 and 12 px (body, heading, detail lines); paintHead and paintTitle
        // get the typeface but keep the default black colour.
        Paint paintHead = new Paint();
        Paint paintTitle = new Paint();
        //change color
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        //set family, weight and style of typeface
        Typeface typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "Verdana.ttf");
        paint.setTypeface(typeface);

        paintHead.setTextSize(16);
        paintHead.setTypeface(typeface);

        paintTitle.setTextSize(12);
        paintTitle.setTypeface(typeface);


        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmapQR = null;
        Bitmap resizedBitmap = null;

        try {
            // Encodes passNo as a QR code at a requested 150 by 100 pixels; if encoding throws,
            // the exception is printed and bitmapQR stays null.
            BitMatrix bitMatrix = multiFormatWriter.encode(passNo.toString(), BarcodeFormat.QR_CODE, 150, 100);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmapQR = barcodeEncoder.createBitmap(bitMatrix);//this will create QR Code
        } catch (Exception e) {
            e.printStackTrace();
        }

        //draw a color
        canvas.drawARGB(50, 0, 125, 0);
        // The canvas was first filled with ARGB (50, 0, 125, 0), a mostly transparent green tint.
        // The y values passed to drawText are text baselines, so each line sits above its y
        // coordinate.
        canvas.drawText("Van Vihar National Park and Zoo", 65, 95, paint);
        canvas.drawText("Bhopal", 130, 110, paint);
        canvas.drawText("Visitor Pass", 110, 135, paintHead);
        // The date printed is the device's current date, formatted as dd-MMM-yyyy, the same
        // pattern getCharges uses for the valid-till date.
        canvas.drawText("Pass No: " + passNo.toString() + "    Date: " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")), 10, 165, paintTitle);
        canvas.drawText("Name: " + seekerName.getText().toString(), 10, 205, paintTitle);
        canvas.drawText("Age: " + seekerAge.getText().toString() + " yrs", 10, 220, paintTitle);
        canvas.drawText("Gender: " + spn_gender.getSelectedItem().toString(), 10, 235, paintTitle);
        canvas.drawText("Address: " + seekerAddress.getText().toString(), 10, 250, paintTitle);
        // The second address line has no label, so it starts at x = 50 to sit under the text after
        // "Address: ".
        canvas.drawText(seekerAddress1.getText().toString(), 50, 265, paintTitle);
        canvas.drawText("Mobile: " + seekerMobile.getText().toString(), 10, 280, paintTitle);
        canvas.drawText("Occupation: " + seekerOcc.getText().toString(), 10, 295, paintTitle);
        canvas.drawText("Blood Group: " + seekerBG.getText().toString(), 10, 310, paintTitle);
        canvas.drawText("Emergency Contact:", 10, 325, paintTitle);
        // The emergency number gets its own line under its label at 340; the amount and validity
        // lines follow at 355 and 375.
        canvas.drawText(seekerEC.getText().toString(), 10, 340, paintTitle);
        canvas.drawText("Amount Paid: Rs. " + passAmt.getText().toString(), 10, 355, paintTitle);
        canvas.drawText("Valid Till: " + tvValidUpto.getText().toString(), 10, 375, paintTitle);

        Paint mPaint = new Paint();
        // The photo drawable is scaled to 150x150 whatever its size. For example, a 600x300 image
        // gives scale factors 0.25 and 0.5, so the aspect ratio is not kept.
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img);
        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();
        int newWidth = 150;
        int newHeight = 150;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled once the scaled copy exists; myBitmap must not be drawn
        // after this.
        myBitmap.recycle();

        // These factors compare 150 with the QR bitmap's own size and stack onto the matrix
        // already holding the photo's scale.
        scaleWidth = ((float) newWidth) / bitmapQR.getWidth();
        scaleHeight = ((float) newHeight) / bitmapQR.getHeight();

        // the same matrix is reused: this postScale stacks on the photo's, so the logo's scale is set afresh below
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap.createBitmap(bitmapQR, 0, 0, 100, 100, matrix, false);

        // The logo is stretched to 300x70, the full bitmap width. For example, a 600x140 logo
        // gives 0.5 on both axes.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.vanviharlogo);
        int widthLogo = logo.getWidth();
        int heightLogo = logo.getHeight();
        newWidth = 300;
        newHeight = 70;

        // calculate the scale
        scaleWidth = ((float) newWidth) / widthLogo;
        scaleHeight = ((float) newHeight) / heightLogo;

        matrix.setScale(scaleWidth, scaleHeight);

        Bitmap resizedLogo = Bitmap.createBitmap(logo, 0, 0, widthLogo, heightLogo, matrix, false);

        mPaint.setColor(Color.BLACK);
        // The photo goes at (150, 205) on the right of the detail lines, the QR bitmap at (70,
        // 380) below them, and the logo at (30, 10) above the title text at y = 95.
        canvas.drawBitmap(resizedBitmap, 150f, 205f, mPaint);
        canvas.drawBitmap(bitmapQR, 70f, 380f, mPaint);
        canvas.drawBitmap(resizedLogo, 30f, 10f, mPaint);

        Uri uri = null;
        // Base values give the MIME type and timestamps; the save path becomes Pictures/<app
        // name>.
        ContentValues contentValues = contentValues();
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
        // IS_PENDING hides the row from other apps while the PNG is being written; it is cleared
        // by the update below once the stream is written.
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, true);
        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // If the insert returns null, nothing is written, and DisplayPassActivity is still started
        // with a null data Uri.
        if (uri != null) {
            try {
                saveImageToStream(bitmap, this.getContentResolver().openOutputStream(uri));
                contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                // The update reuses the same ContentValues, now with IS_PENDING false, so the
                // image becomes visible to other apps.
                this.getContentResolver().update(uri, contentValues, null, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Clearing happens after the save because drawing read these fields; resetting the
        // duration spinner triggers its listener with "Select Duration", which the listener
        // ignores.
        spn_duration.setSelection(0);
        spn_gender.setSelection(0);
        seekerName.setText("");
        seekerAge.setText("");
        seekerAddress.setText("");
        seekerAddress1.setText("");
        seekerMobile.setText("");
        seekerOcc.setText("");
        seekerBG.setText("");
        seekerEC.setText("");
        passName = "";

        // The Uri of the saved pass goes to the next screen as the intent's data.
        Intent frameIntent = new Intent(this, DisplayPassActivity.class);
        frameIntent.setData(uri);
        startActivity(frameIntent);
    }

    /**
     * Writes the bitmap as PNG and closes the stream; a null stream is skipped and any exception
     * is only printed. PNG is lossless, so the quality value 100 has no effect.
     */
    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        if (outputStream != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // DATE_ADDED is in seconds, hence the division by 1000, while DATE_TAKEN below takes
        // milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

        // DATE_TAKEN is added only on API 29 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * Fills both spinners; index 0 of each list is a prompt label, and the duration strings must
     * match the passName checks in getCharges exactly.
     */
    public void setSpinners() {
        duration.add("Select Duration");
        duration.add("1 Month Pass");
        duration.add("3 Month Pass");
        duration.add("6 Month Pass");
        duration.add("Yearly Pass");

        gender.add("Select Gender");
        gender.add("Female");
        gender.add("Male");

        // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws each
        // row of the open list.
        ArrayAdapter<String> duration_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, duration);
        duration_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_duration.setAdapter(duration_adapter);

        ArrayAdapter<String> gender_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gender);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_gender.setAdapter(gender_adapter);

        // Raising flag last means the duration listener can request charges only after both
        // adapters are set.
        flag = 1;
    }

    /**
     * Posts the selected passName to getPassCharges, then shows the returned amount and computes
     * the last valid day of the pass.
     */
    private class getCharges extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // Reset first, so a failed request leaves an empty reply for onPostExecute rather than
            // the previous task's reply.
            responseData = "";
            final String url = getString(R.string.base_url1) + "getPassCharges";

            try {
                // Each request rebuilds the TLS setup: the raw certificate goes into an empty
                // KeyStore, so the TrustManagerFactory trusts only chains that lead to that one
                // certificate, not the device's system CAs.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Load the certificate file from the resources
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);

                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                // The default factory yields one X509TrustManager, which the builder below needs
                // next to the socket factory.
                tmf.init(keyStore);

                final TrustManager[] trustManagers = tmf.getTrustManagers();

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());


                // The custom verifier only delegates to HttpsURLConnection's default hostname
                // check, so the server name must still match its certificate.
                OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]).hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify(hostname, session);
                    }
                }).build();

                // The form field is the label exactly as shown in the spinner, for example "3
                // Month Pass".
                final RequestBody formBody = new FormBody.Builder().add("passName", passName.toString()).build();

                Request.Builder builder = new Request.Builder();
                // Add body to the request
                builder.url(url.toString());
                builder.post(formBody);

                // Build the request
                final Request request = builder.build();

                final Call call = client.newCall(request);

                // execute blocks this background thread until the reply arrives; string() reads
                // and closes the body.
                final Response response = call.execute();

                responseData = response.body().string();
            } catch (final Exception e) {
                // Any failure, including a missing raw certificate, is shown as a toast; Toast
                // needs the main thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PassActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // The reply is an XML document holding one string element; removing the
                // declaration, the element tags and CRLF pairs leaves only the text, such as the
                // amount.
                responseData = responseData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
                responseData = responseData.replace("<string xmlns=\"http://tempuri.org/\">", "");
                responseData = responseData.replace("</string>", "");
                responseData = responseData.replace("\r\n", "");

                passAmt.setText(responseData.toString());

                String toDate = "";

                // The last valid day is one day before the same date N months (or one year) later.
                // For example, a 3 Month Pass begun on the 15th of a month ends on the 14th three
                // months on; from the 31st, plusMonths clamps to that month's last day first. An
                // unmatched label leaves the date empty.
                if (passName.equals("1 Month Pass"))
                    toDate = LocalDate.now().plusMonths(1).plusDays(-1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                else if (passName.equals("3 Month Pass"))
                    toDate = LocalDate.now().plusMonths(3).plusDays(-1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                else if (passName.equals("6 Month Pass"))
                    toDate = LocalDate.now().plusMonths(6).plusDays(-1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
                else if (passName.equals("Yearly Pass"))
                    toDate = LocalDate.now().plusYears(1).plusDays(-1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));

                tvValidUpto.setText(toDate.toString());
                // passName is cleared after use; a new spinner selection sets it again.
                passName = "";
            } catch (Exception e) {
                Toast.makeText(PassActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the whole form with passNo to addMonthlyPass; the pass image is made only when the
     * stripped reply is exactly OK.
     */
    private class submitNewPass extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            responseData = "";
            final String url = getString(R.string.base_url1) + "addMonthlyPass";

            try {
                // Both address fields are sent as one address joined with ", ".
                String fullAddress = seekerAddress.getText().toString() + ", " + seekerAddress1.getText().toString();

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Load the certificate file from the resources
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);

                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                final TrustManager[] trustManagers = tmf.getTrustManagers();

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());


                OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]).hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify(hostname, session);
                    }
                }).build();

                // month carries the valid-till date text and amount carries the displayed charge,
                // so both depend on getCharges having run; paymentMode is fixed text.
                final RequestBody formBody = new FormBody.Builder().add("passNo", passNo.toString()).add("name", seekerName.getText().toString()).add("age", seekerAge.getText().toString()).add("gender", spn_gender.getSelectedItem().toString()).add("address", fullAddress.toString()).add("mobile", seekerMobile.getText().toString()).add("occupation", seekerOcc.getText().toString()).add("month", tvValidUpto.getText().toString()).add("amount", passAmt.getText().toString()).add("bloodGrp", seekerBG.getText().toString()).add("emergencyPh", seekerEC.getText().toString()).add("paymentMode", "Online Through App").build();

                Request.Builder builder = new Request.Builder();
                // Add body to the request
                builder.url(url.toString());
                builder.post(formBody);

                // Build the request
                final Request request = builder.build();

                final Call call = client.newCall(request);

                final Response response = call.execute();

                responseData = response.body().string();
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PassActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            responseData = responseData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            responseData = responseData.replace("<string xmlns=\"http://tempuri.org/\">", "");
            responseData = responseData.replace("</string>", "");
            responseData = responseData.replace("\r\n", "");

            // Any other reply, including the empty text left by a failed request, ends the flow
            // with no message to the user.
            if (responseData.equals("OK")) printPass();
        }
    }

    /**
     * Asks getPassNo for a new pass number, stores it in passNo and only then starts
     * submitNewPass, so the number exists before the form is sent.
     */
    private class getNewPassNo extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            responseData = "";
            final String url = getString(R.string.base_url1) + "getPassNo";

            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Load the certificate file from the resources
                InputStream caInput = getResources().openRawResource(R.raw.vanvihar);

                X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);
                keyStore.setCertificateEntry("your_certificate_alias", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                final TrustManager[] trustManagers = tmf.getTrustManagers();

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());


                OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]).hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify(hostname, session);
                    }
                }).build();

                // The only form field is a fixed usercode value; no user input goes into this
                // request.
                final RequestBody formBody = new FormBody.Builder().add("usercode", "APP01").build();

                Request.Builder builder = new Request.Builder();
                // Add body to the request
                builder.url(url.toString());
                builder.post(formBody);

                // Build the request
                final Request request = builder.build();

                final Call call = client.newCall(request);

                final Response response = call.execute();

                responseData = response.body().string();
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PassActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            responseData = responseData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            responseData = responseData.replace("<string xmlns=\"http://tempuri.org/\">", "");
            responseData = responseData.replace("</string>", "");
            responseData = responseData.replace("\r\n", "");
            // The stripped reply becomes passNo as it stands; it is sent with the form and encoded
            // into the QR code.
            passNo = responseData.toString();
            // Starting the next task here chains the requests: submitNewPass runs only after the
            // number has arrived and been stored.
            new submitNewPass().execute();
        }
    }

}
