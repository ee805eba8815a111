/*
 * Walks the booking flow under Robolectric against a VanViharServer subclass held by ServerRule.
 * Each test signs in by storing a mobile number in default preferences, then builds each activity
 * from the intent the previous one started. It waits for server replies by idling the main looper
 * or through ServerRule.waitFor. Billing.paid decides whether payment passes, so the same flow
 * ends on PaymentFailActivity or on ShowTicketActivity. After each test the TicketDatabase
 * singleton is closed and cleared, so the next test's application opens its own. The remaining
 * tests fix TicketConfirm1's pricing, discount, validation and date rules.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.squareup.picasso.PicassoProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.elsavia.ShowFailTicketActivity;
import in.elsavia.vanviharapp.classes.TicketDatabase;
import in.elsavia.vanviharapp.classes.TicketMaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.VanViharServer;

/** Book Ticket to the ticket or the payment failure, My Tickets, and TicketConfirm1's rules. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /** The billing stand-in; only this test code makes it answer paid. */
    static class Billing extends VanViharServer {
        /**
         * False by default, so every booking fails unless a test sets this before confirming.
         */
        boolean paid;

        @Override
        protected boolean paymentApproved(Map<String, String> booking) {
            // The booking's contents are ignored; only the flag decides the answer.
            return paid;
        }
    }

    /**
     * The same object goes to the rule, so tests can flip paid and read stored uploads from the
     * server that handles the requests.
     */
    final Billing billing = new Billing();
    @Rule public final ServerRule rule = new ServerRule(billing);

    @Before
    public void signIn() {
        // commit writes synchronously, so the number is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Mobile", "9876543210").commit();
    }

    /** TicketDatabase keeps one instance per process; each test has a new application. */
    @After
    public void closeDatabase() throws Exception {
        // Reflection is needed because the singleton field is private and TicketDatabase has no
        // reset.
        Field instance = TicketDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A test that never opened the database leaves null, which is skipped; otherwise the
        // connection is closed before the field is cleared.
        if (instance.get(null) != null) ((TicketDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The idle lets work posted during setup run before the caller inspects the screen.
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app shows custom toasts, so the text is read from the toast_message view in the
        // toast's layout.
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String amount(TicketConfirm1 form, String visitors) {
        // The amount is read right after the text is set, so the form has to recompute txtTktAmt
        // as the text changes.
        form.etTktNoVisitors.setText(visitors);
        return form.txtTktAmt.getText().toString();
    }

    static void pickDate(TicketConfirm1 form, int position) {
        // The idle lets the spinner's selection listener run before the caller goes on.
        form.spn_dates.setSelection(position);
        idle();
    }

    static TicketConfirm1 form(String code, String capacity, String rateIN, String rateFO) {
        // These extras are all the form reads: ride code, name, capacity, Indian and foreign
        // rates, and icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketConfirm1.class)
                .putExtra("actCode", code).putExtra("actName", "Test").putExtra("capacity", capacity)
                .putExtra("rateIN", rateIN).putExtra("rateFO", rateFO).putExtra("icon", "sm_car");
        return start(TicketConfirm1.class, intent);
    }

    /** As the user: Book Ticket, the car (code 6, 300 a ticket, up to 5), 4 visitors, a date. */
    static TicketConfirmActivity bookCar() {
        VVActivity1 list = start(VVActivity1.class, null);
        // The fifth row of VVActivity1's list is the car; its intent is checked for code 6 and
        // foreign rate 1500.
        list.ll_dets.getChildAt(4).performClick();
        Intent chosen = next(list);
        assertEquals("6", chosen.getStringExtra("actCode"));
        assertEquals("1500", chosen.getStringExtra("rateFO"));
        TicketConfirm1 form = start(TicketConfirm1.class, chosen);
        // Four visitors on the car cost 300, one ticket at the Indian rate, not 4 x 300.
        assertEquals("300", amount(form, "4"));
        form.etTktRegNo.setText("MP04 AB 1234");
        // Position 1 is the first real date, because position 0 holds "Select Date".
        pickDate(form, 1);
        form.btn_submit.performClick();
        return start(TicketConfirmActivity.class, next(form));
    }

    static Intent confirm(TicketConfirmActivity confirm) {
        confirm.btn_final_submit.performClick();
        // peek leaves the intent queued, so next can still return it once the server has answered.
        ServerRule.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return next(confirm);
    }

    @Test
    public void unpaidBookingEndsOnPaymentFailureWithTheServersReferences() {
        TicketConfirmActivity confirm = bookCar();
        assertEquals("Car", confirm.txtAcName.getText().toString());
        assertEquals("4", confirm.txtPAX.getText().toString());
        assertEquals("MP04 AB 1234", confirm.txtRegNo.getText().toString());
        assertEquals("300", confirm.txtAmt.getText().toString());
        // The visit date is shown as dd-MMM-yyyy, for example 05-Jan-2026.
        assertTrue(confirm.txtDateVisit.getText().toString().matches("\\d\\d-\\w{3}-\\d{4}"));

        Intent failed = confirm(confirm);
        assertEquals(PaymentFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("DEV000001", failed.getStringExtra("devRef"));
        PaymentFailActivity fail = start(PaymentFailActivity.class, failed);
        // The bank reference arrives in a later server reply, so the test waits for it before
        // reading the other fields.
        ServerRule.waitFor(() -> fail.bankRefNo.getText().length() > 0);
        assertEquals(fail.getString(R.string.payFail), fail.failResp.getText().toString());
        assertEquals("Van Vihar Ref. No.: VVP000001", fail.vvRefNo.getText().toString());
        assertEquals("Bank Ref. No.: BNK000001", fail.bankRefNo.getText().toString());
        // A failed payment stores no ticket on the device.
        assertTrue(TicketDatabase.get(fail).ticketMasterDao().getTickets().isEmpty());
    }

    @Test
    public void paidBookingStoresTheTicketAndShowsAndUploadsItsImage() throws Exception {
        billing.paid = true;
        Intent paid = confirm(bookCar());
        assertEquals(ShowTicketActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("VV000001", paid.getStringExtra("imgID"));
        List<TicketMaster> stored = TicketDatabase.get(RuntimeEnvironment.getApplication()).ticketMasterDao().getTickets();
        assertEquals("VV000001", stored.get(0).getTktNo());

        // The paid screen has already saved the ticket image under Pictures/Van Vihar, named by
        // the ticket number with no extension.
        File image = new File(Environment.getExternalStorageDirectory(), "Pictures/Van Vihar/VV000001");
        Bitmap ticket = BitmapFactory.decodeFile(image.getPath());
        assertEquals(300, ticket.getWidth());
        // The saved image, 300 pixels wide, must decode as a QR code that holds the ticket number.
        assertEquals("VV000001", readQr(ticket));

        ShowTicketActivity shown = start(ShowTicketActivity.class, paid);
        assertEquals(300, ((BitmapDrawable) shown.img_tkt.getDrawable()).getBitmap().getWidth());
        // The server stores the upload under the screen's uploadFileName plus .png, and it must
        // decode to the same number.
        byte[] upload = billing.storedUpload(shown.uploadFileName + ".png");
        assertEquals("VV000001", readQr(BitmapFactory.decodeByteArray(upload, 0, upload.length)));
    }

    @Test
    public void myTicketsListsTheTicketAndOpensItsImageAndItsDetails() throws Exception {
        billing.paid = true;
        start(ShowTicketActivity.class, confirm(bookCar())); // it uploads the image ShowTicketActivity1 loads

        MyTicketsActivity mine = start(MyTicketsActivity.class, null);
        assertEquals(1, mine.lst_Tickets.getCount());
        // My Tickets lists the stored ticket numbers themselves as its items.
        assertEquals("VV000001", mine.lst_Tickets.getItemAtPosition(0));

        mine.lst_Tickets.performItemClick(null, 0, 0);
        Intent tap = next(mine);
        assertEquals("VV000001", tap.getStringExtra("imgID"));
        Robolectric.setupContentProvider(PicassoProvider.class); // the host's part: the manifest's provider
        ShowTicketActivity1 image = start(ShowTicketActivity1.class, tap);
        // Each poll idles the looper, so the image load can reach the ImageView on the main
        // thread.
        ServerRule.waitFor(() -> { idle(); return image.img_tkt.getDrawable() != null; });
        assertEquals(300, ((BitmapDrawable) image.img_tkt.getDrawable()).getBitmap().getWidth());

        // The long-press listener is called directly; it must start ShowFailTicketActivity with
        // the ticket number.
        mine.lst_Tickets.getOnItemLongClickListener().onItemLongClick(mine.lst_Tickets, null, 0, 0);
        Intent press = next(mine);
        assertEquals(ShowFailTicketActivity.class.getName(), press.getComponent().getClassName());
        assertEquals("VV000001", press.getStringExtra("tktNo"));
        ShowFailTicketActivity details = start(ShowFailTicketActivity.class, press);
        // The details come from the server, so the test waits until the ticket number shows before
        // reading the rest.
        ServerRule.waitFor(() -> text(details, R.id.txtTktNo).equals("VV000001"));
        assertEquals("Car", text(details, R.id.txtVehicle));
        assertEquals("4", text(details, R.id.txtNoVisitors));
        assertEquals("MP04 AB 1234", text(details, R.id.txtVehRegNo));
        assertEquals("9876543210", text(details, R.id.txtMobileNo));
        assertEquals("Rs. 300", text(details, R.id.txtAmount));
        assertEquals("BNK000001", text(details, R.id.txtPayRef));

        // The QR code as drawn, pixel for pixel: not transposed.
        Bitmap qr = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        // Encoded at 200 by 200 with error correction H, each module is compared at the same (x,
        // y), so a drawing that swaps x and y fails.
        BitMatrix code = new QRCodeWriter().encode("VV000001", BarcodeFormat.QR_CODE, 200, 200,
                Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getWidth(); y++) {
                assertEquals(code.get(x, y) ? Color.BLACK : Color.WHITE, qr.getPixel(x, y));
            }
        }
    }

    @Test
    public void aServerErrorLeavesTheReferencesTheTicketAndTheExtraRatesUnset() throws Exception {
        // From here on the server answers requests with an error.
        rule.serverError();
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), PaymentFailActivity.class).putExtra("devRef", "DEV000001");
        PaymentFailActivity fail = start(PaymentFailActivity.class, failed);
        assertEquals(fail.getString(R.string.payFail), fail.failResp.getText().toString());
        // With no server reply the references stay empty while the failure text still shows.
        assertEquals("", fail.vvRefNo.getText().toString());

        Intent press = new Intent(RuntimeEnvironment.getApplication(), ShowFailTicketActivity.class).putExtra("tktNo", "VV000001");
        // The details screen leaves its fields blank when the server fails.
        assertEquals("", text(start(ShowFailTicketActivity.class, press), R.id.txtVehicle));

        TicketConfirm1 cart = form("10", "12", "400", "800");
        amount(cart, "10");
        assertEquals("400", cart.txtTktAmt.getText().toString()); // no extra-head rates came
    }

    @Test
    public void aRecreatedTicketScreenUploadsNothingMoreAndTheOldOneClosesItsDialog() throws Exception {
        billing.paid = true;
        Intent paid = confirm(bookCar());
        List<Runnable> uploads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(uploads::add); // the upload runs once the screen is rotated
        ActivityController<ShowTicketActivity> shown = Robolectric.buildActivity(ShowTicketActivity.class, paid).create();
        ShowTicketActivity first = shown.get();
        // The upload dialog opens in onCreate, while the upload itself waits in the uploads list.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        shown.recreate();
        // Recreating destroys the first activity, which must dismiss its dialog.
        assertFalse(uploading.isShowing());
        uploads.forEach(Runnable::run);
        idle();
        // One queued upload means the recreated activity started none of its own.
        assertEquals(1, uploads.size());
        byte[] upload = billing.storedUpload(first.uploadFileName + ".png"); // the first upload went on
        assertEquals("VV000001", readQr(BitmapFactory.decodeByteArray(upload, 0, upload.length)));
    }

    @Test
    public void codes0To2ArePricedPerVisitorOthersPerTicket() {
        // Code 1 charges per visitor: 3 x 50 = 150. Code 6 charges one ticket: 300 for 4.
        assertEquals("150", amount(form("1", "10", "50", "250"), "3"));
        assertEquals("300", amount(form("6", "5", "300", "1500"), "4"));
    }

    @Test
    public void groupRidesAddHeadsBeyondSix() {
        TicketConfirm1 cart = form("10", "12", "400", "800");
        amount(cart, "10");
        cart.etTktNoAdults.setText("3");
        // Children are filled in as the heads beyond six less the adults: 10 - 6 - 3 = 1.
        assertEquals("1", cart.etTktNoChildren.getText().toString());
        assertEquals("620", cart.txtTktAmt.getText().toString()); // 400 + 3 x 60 + 1 x 40 (getExtraPAX)
        assertEquals("500", amount(form("12", "26", "300", "300"), "10")); // 300 + 4 x 50
    }

    @Test
    public void foreignersPayTheForeignRate() {
        TicketConfirm1 form = form("0", "10", "40", "200");
        // Spinner position 1 is the foreign visitor type.
        form.spn_visitorType.setSelection(1);
        idle();
        assertEquals("Foreigner", form.visitorType);
        // Two foreign visitors at 200 each make 400.
        assertEquals("400", amount(form, "2"));
    }

    @Test
    public void eventDiscountTakesAQuarterOffAndGoesWithTheBooking() {
        TicketConfirm1 car = form("6", "5", "300", "1500");
        amount(car, "2");
        assertEquals(View.VISIBLE, car.ll_evDiscount.getVisibility());
        car.chk_evD.performClick();
        // A quarter off 300 gives 225, shown as "225.0" because the discounted amount is a double.
        assertEquals("225.0", car.txtTktAmt.getText().toString());
        car.etTktRegNo.setText("MP04 AB 1234");
        pickDate(car, 1);
        car.btn_submit.performClick();
        Intent booking = next(car);
        // The intent carries 25.0 as the discount, EVDiscount as its description and the
        // discounted amount as a string.
        assertEquals(25.0, booking.getDoubleExtra("disc", 0), 0);
        assertEquals("EVDiscount", booking.getStringExtra("discDesc"));
        assertEquals("225.0", booking.getStringExtra("amount"));

        TicketConfirm1 bus = form("9", "50", "1200", "5000");
        amount(bus, "30");
        // Code 9 with 30 visitors hides the discount option.
        assertEquals(View.GONE, bus.ll_evDiscount.getVisibility());
    }

    @Test
    public void refusesTooManyVisitorsAMissingRegistrationNumberOrDate() {
        TicketConfirm1 car = form("6", "5", "300", "1500");
        // Six visitors on a car that seats five clears the field and the amount, and shows a
        // toast.
        assertEquals("", amount(car, "6"));
        assertEquals("No of Visitors for this mode cannot be more than 5", toast());
        assertEquals("", car.etTktNoVisitors.getText().toString());

        amount(car, "4");
        pickDate(car, 1);
        car.btn_submit.performClick();
        // A missing registration number on a car stops submission, so no intent is started.
        assertEquals("Please Ensure You have filled all required information", toast());
        assertNull(next(car));

        car.etTktRegNo.setText("MP04 AB 1234");
        pickDate(car, 0);
        car.btn_submit.performClick();
        // The third toast is for the date left on "Select Date"; again nothing is started.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(next(car));

        assertEquals(View.VISIBLE, car.ll_regno.getVisibility());
        // The registration field shows only for a vehicle ride such as code 6 and stays hidden for
        // code 0.
        assertEquals(View.GONE, form("0", "10", "40", "200").ll_regno.getVisibility());
    }

    @Test
    public void datesAreTheNextSevenOpenDaysTodayOnlyBefore1740() {
        TicketConfirm1 form = form("0", "10", "40", "200");
        List<String> open = new ArrayList<>();
        // The expected list is the next seven days that are not Fridays, starting today, in
        // dd-MMM-yyyy.
        for (LocalDate day = LocalDate.now(); open.size() < 7; day = day.plusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.FRIDAY) open.add(day.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        }
        // From 17:40 on, the first of those days is dropped from the list.
        if (!LocalTime.now().isBefore(LocalTime.of(17, 40))) open.remove(0);
        open.add(0, "Select Date");
        assertEquals(open, form.dates);
    }

    static String readQr(Bitmap bitmap) throws Exception {
        // Reads the bitmap's pixels row by row, binarizes them and decodes a QR code; decode
        // throws if no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
