package in.elsavia.vanviharapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import in.elsavia.vanviharapp.classes.Ticket;
import in.elsavia.vanviharapp.classes.TicketDatabase;
import in.elsavia.vanviharapp.classes.TicketMaster;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the booking it is started with (by TicketConfirm1, or by TicketActivity without
 * visitorType, disc and discDesc) and, on confirm, posts it to the server as addTicket. The server
 * takes the payment and answers "OK~tktNo" or "FAIL~devRef". A paid ticket is stored on the
 * device, drawn to an image in Pictures/app_name and shown by ShowTicketActivity; a failed
 * payment goes to PaymentFailActivity.
 */
public class TicketConfirmActivity extends AppCompatActivity {

    String acCode,acName,acCap,acRateIN,acRateFO,noVisitors,amount,regNo,dateVisit,visitorType,discDesc,mobileNo;
    double disc;
    String responseData;
    Ticket ticket;
    TextView txtAcName,tv_srvDetails,txtPAX,txtRegNo,txtDateVisit,txtDiscount,txtAmt;
    LinearLayout ll_regno,ll_disc;
    Button btn_final_submit;
    LottieAnimationView anibutt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_confirm);
        MainActivity.wireBars(this);

        txtAcName=findViewById(R.id.txtAcName);
        tv_srvDetails=findViewById(R.id.tv_srvDetails);
        txtPAX=findViewById(R.id.txtPAX);
        txtRegNo=findViewById(R.id.txtRegNo);
        txtDateVisit=findViewById(R.id.txtDateVisit);
        txtDiscount=findViewById(R.id.txtDiscount);
        txtAmt=findViewById(R.id.txtAmt);
        ll_regno=findViewById(R.id.ll_regno);
        ll_disc=findViewById(R.id.ll_disc);
        btn_final_submit=findViewById(R.id.btn_final_submit);

        anibutt=findViewById(R.id.anibutt);

        // In place of wireBars' listener: this screen's button also closes it.
        anibutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketConfirmActivity.this, VVActivity1.class);
                startActivity(i);
                finish();
            }
        });

        Bundle b = getIntent().getExtras();
        acCode=b.getString("acCode");
        acName=b.getString("acName");
        acCap=b.getString("acCap");
        acRateIN=b.getString("acRateIN");
        acRateFO=b.getString("acRateFO");
        noVisitors=b.getString("noVisitors");
        amount=b.getString("amount");
        regNo=b.getString("regNo");
        dateVisit=b.getString("dateVisit");
        // TicketActivity sends no visitor type or discount: its bookings are domestic, undiscounted.
        visitorType=b.getString("visitorType","Domestic");
        disc=b.getDouble("disc",0.00);
        discDesc=b.getString("discDesc","");
        // The number the user signed in with.
        mobileNo=PreferenceManager.getDefaultSharedPreferences(this).getString("Mobile","");

        txtAcName.setText(acName);
        tv_srvDetails.setText(visitorType);
        txtPAX.setText(noVisitors);
        txtRegNo.setText(regNo);
        if(regNo.length()<1){
            ll_regno.setVisibility(View.GONE);
        }
        txtDateVisit.setText(dateVisit);
        if(disc>0){
            txtDiscount.setText((int)disc+"% "+discDesc);
        }else{
            ll_disc.setVisibility(View.GONE);
        }
        txtAmt.setText(amount);

        // The event discount leaves a fraction in the amount text ("225.0"); the ticket holds
        // whole rupees. No payment reference yet: the payment service gives it.
        ticket=new Ticket(acCode,acName,(int)Double.parseDouble(amount),Integer.parseInt(noVisitors),regNo,visitorType,
                "Online Through App","",disc,discDesc,mobileNo,dateVisit,"");

        btn_final_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new addTicket().execute();
            }
        });
    }

    /**
     * Draws the ticket like the visitor pass: the park's logo, the booking's details as text and a
     * QR code of the ticket number, on a 300 x 500 bitmap. It is saved as PNG to
     * Pictures/app_name/tktNo in external storage, where ShowTicketActivity reads it.
     */
    public void printTicket(String tktNo){
        int bitmapWidth = 300, bitmapHeight = 500;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Paint paintHead = new Paint();
        Paint paintTitle = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Verdana.ttf");
        paint.setTypeface(typeface);
        paintHead.setTextSize(16);
        paintHead.setTypeface(typeface);
        paintTitle.setTextSize(12);
        paintTitle.setTypeface(typeface);

        Bitmap bitmapQR = null;
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(tktNo, BarcodeFormat.QR_CODE, 150, 150);
            bitmapQR = new BarcodeEncoder().createBitmap(bitMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.drawColor(Color.WHITE);
        canvas.drawARGB(50, 0, 125, 0);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.vanviharlogo);
        canvas.drawBitmap(Bitmap.createScaledBitmap(logo, 240, 56, false), 30f, 10f, paint);
        canvas.drawText("Van Vihar National Park and Zoo", 35, 95, paint);
        canvas.drawText("Bhopal", 125, 110, paint);
        canvas.drawText("Entry Ticket", 100, 135, paintHead);
        canvas.drawText("Ticket No: " + tktNo, 10, 165, paintTitle);
        canvas.drawText("Activity: " + acName, 10, 185, paintTitle);
        canvas.drawText("Visitors: " + noVisitors + " (" + visitorType + ")", 10, 200, paintTitle);
        if (regNo.length() > 0) {
            canvas.drawText("Vehicle No: " + regNo, 10, 215, paintTitle);
        }
        canvas.drawText("Date of Visit: " + dateVisit, 10, 230, paintTitle);
        canvas.drawText("Amount Paid: Rs. " + ticket.getAmount(), 10, 245, paintTitle);
        canvas.drawText("Mobile: " + mobileNo, 10, 260, paintTitle);
        canvas.drawText("Booked on: " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")), 10, 275, paintTitle);
        if (bitmapQR != null) {
            canvas.drawBitmap(bitmapQR, 75f, 300f, paint);
        }

        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + getString(R.string.app_name));
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, tktNo));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the ticket to base_url as method addTicket; the reply is handled on the UI thread.
     */
    private class addTicket extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {

            String longUrl=getString(R.string.base_url);

            try {
                OkHttpClient httpClient = MainActivity.pinnedClient(TicketConfirmActivity.this);

                FormBody formBody = new FormBody.Builder()
                        .add("method", "addTicket")
                        .add("actCode", ticket.getActCode())
                        .add("actName", ticket.getActName())
                        .add("amount", String.valueOf(ticket.getAmount()))
                        .add("noVisitors", String.valueOf(ticket.getNoVisitors()))
                        .add("vehRegNo", ticket.getVehRegNo())
                        .add("visitorType", ticket.getVisitorType())
                        .add("payMode", ticket.getPayMode())
                        .add("payRef", ticket.getPayRef())
                        .add("disc", String.valueOf(ticket.getDisc()))
                        .add("discDesc", ticket.getDiscDesc())
                        .add("mobileNo", ticket.getMobileNo())
                        .add("dateVisit", ticket.getDateVisit())
                        .add("slotId", ticket.getSlotId())
                        .build();

                Request httpRequest = new Request.Builder()
                        .url(longUrl.toString())
                        .header("apiKey",getString(R.string.apiKey))
                        .post(formBody)
                        .build();
                Response httpResponse = httpClient.newCall(httpRequest).execute();
                responseData= httpResponse.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // "OK~tktNo" when the payment went through, "FAIL~devRef" when it did not.
            if (responseData != null && responseData.startsWith("OK~")) {
                String tktNo = responseData.split("\\~")[1];
                TicketDatabase.get(getApplicationContext()).ticketMasterDao().addTicket(new TicketMaster(tktNo));
                printTicket(tktNo);
                Intent i = new Intent(TicketConfirmActivity.this, ShowTicketActivity.class);
                i.putExtra("imgID", tktNo);
                startActivity(i);
                finish();
            } else if (responseData != null && responseData.startsWith("FAIL~")) {
                Intent i = new Intent(TicketConfirmActivity.this, PaymentFailActivity.class);
                i.putExtra("devRef", responseData.split("\\~")[1]);
                startActivity(i);
                finish();
            } else {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastlayout,(ViewGroup) findViewById(R.id.custom_toast_container));
                TextView text = layout.findViewById(R.id.toast_message);
                text.setText("The booking could not be made. Please try again.");
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }
    }
}
