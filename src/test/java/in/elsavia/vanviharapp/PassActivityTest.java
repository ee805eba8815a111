/*
 * Issues a visitor pass end to end against the server run by ServerRule: picking a duration
 * fetches its charge and shows a validity date, and Proceed submits the visitor's details, which
 * the server stores under a pass number. The pass image is drawn on a Canvas whose PassCanvas
 * shadow records each line of text and each bitmap by position, so the test checks the drawing
 * without inspecting pixels, then decodes the QR bitmap to the pass number. The image is saved
 * through an in-memory media store entry and shown by DisplayPassActivity. PassCanvas keeps static
 * state, cleared before each test; a stopped server must leave no pass drawn, stored or shown.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * Every Canvas in these tests uses PassCanvas, so the pass's drawing calls are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassActivityTest.PassCanvas.class)
public class PassActivityTest {
    /**
     * A fresh server for each test, so pass numbering begins at "1".
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /** Keeps what is drawn: the pass's lines, and its bitmaps by where they are drawn. */
    @Implements(Canvas.class)
    public static class PassCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so drawing on any canvas lands here; texts keep draw order.
         */
        static final List<String> texts = new ArrayList<>();
        /**
         * Keyed by the truncated position, "30,10" for (30.7, 10.2); a later bitmap at the same
         * spot replaces the earlier.
         */
        static final Map<String, Bitmap> bitmaps = new HashMap<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Implementation
        protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.put((int) left + "," + (int) top, bitmap);
        }
    }

    @Before
    public void clearDrawing() {
        // The lists outlive a test, so each test starts from nothing drawn.
        PassCanvas.texts.clear();
        PassCanvas.bitmaps.clear();
    }

    @Test
    public void passIsChargedSubmittedDrawnSavedAndShown() throws Exception {
        // Registered before the activity exists, so its saved image lands in memory.
        Uri first = mediaStore();
        PassActivity pass = start();
        // The yearly pass is valid through the day before the same date next year.
        String validTo = chooseDuration(pass, "Yearly Pass", "3000");
        assertEquals(day(LocalDate.now().plusYears(1).minusDays(1)), validTo);
        int[] fields = {R.id.seekerName, R.id.seekerAge, R.id.seekerAddress, R.id.seekerAddress1, R.id.seekerMobile,
                R.id.seekerOcc, R.id.seekerBG, R.id.seekerEC};
        String[] entries = {"Asha Verma", "34", "5 Lake Road", "Shyamla Hills", "9876543210", "Teacher", "O+", "9123456780"};
        // fields and entries pair up by index.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) pass.findViewById(fields[i])).setText(entries[i]);
        }
        select(pass, R.id.spn_gender, "Female");
        pass.findViewById(R.id.btnProceed).performClick();
        // peekNextStartedActivity leaves the intent in place, for getNextStartedActivity further
        // on.
        ServerRule.waitFor(() -> shadowOf(pass).peekNextStartedActivity() != null);

        // The first pass this server issues is number "1".
        Map<String, String> stored = rule.server.storedPass("1");
        // The server joins the two address lines with ", " and keeps the validity date under
        // "month".
        assertEquals("Asha Verma|34|Female|5 Lake Road, Shyamla Hills|9876543210|Teacher|O+|9123456780|3000|" + validTo,
                String.join("|", stored.get("name"), stored.get("age"), stored.get("gender"), stored.get("address"),
                        stored.get("mobile"), stored.get("occupation"), stored.get("bloodGrp"), stored.get("emergencyPh"),
                        stored.get("amount"), stored.get("month")));
        // containsAll ignores order; the second address line and the emergency number are drawn as
        // their own lines, without labels.
        assertTrue(PassCanvas.texts.toString(), PassCanvas.texts.containsAll(List.of(
                "Pass No: 1    Date: " + day(LocalDate.now()), "Name: Asha Verma", "Age: 34 yrs", "Gender: Female",
                "Address: 5 Lake Road", "Shyamla Hills", "Mobile: 9876543210", "Occupation: Teacher",
                "Blood Group: O+", "9123456780", "Amount Paid: Rs. 3000", "Valid Till: " + validTo)));
        Bitmap logo = PassCanvas.bitmaps.get("30,10"), photo = PassCanvas.bitmaps.get("150,205");
        // Logo 300x70 and visitor photo 150x150, told apart by where each was drawn.
        assertEquals("300x70 150x150", logo.getWidth() + "x" + logo.getHeight() + " " + photo.getWidth() + "x" + photo.getHeight());
        // The QR code drawn at (70, 380) decodes to the pass number.
        assertEquals("1", qrText(PassCanvas.bitmaps.get("70,380")));

        Intent shown = shadowOf(pass).getNextStartedActivity();
        assertEquals(DisplayPassActivity.class.getName(), shown.getComponent().getClassName());
        // The display screen gets the media store entry the pass image was written to.
        assertEquals(first, shown.getData());
        ImageView image = Robolectric.buildActivity(DisplayPassActivity.class, shown).setup().get().findViewById(R.id.imgPass);
        Bitmap shownPass = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // DisplayPassActivity reads the PNG back from memory: 300 by 500 pixels.
        assertEquals("300x500", shownPass.getWidth() + "x" + shownPass.getHeight());
    }

    @Test
    public void eachDurationIsValidToTheDayBeforeItsEnd() {
        PassActivity pass = start();
        LocalDate today = LocalDate.now();
        // Each duration ends the day before the same date 1, 3 or 6 months on; the charges are
        // 500, 1200 and 2000.
        assertEquals(day(today.plusMonths(1).minusDays(1)), chooseDuration(pass, "1 Month Pass", "500"));
        assertEquals(day(today.plusMonths(3).minusDays(1)), chooseDuration(pass, "3 Month Pass", "1200"));
        assertEquals(day(today.plusMonths(6).minusDays(1)), chooseDuration(pass, "6 Month Pass", "2000"));
    }

    @Test
    public void noPassIsIssuedWhenTheConnectionFails() {
        mediaStore();
        PassActivity pass = start();
        chooseDuration(pass, "1 Month Pass", "500");
        pass.findViewById(R.id.btnProceed).performClick(); // the first pass is issued
        // Consumes the display intent, so the null check further down sees only what the second
        // attempt started.
        ServerRule.waitFor(() -> shadowOf(pass).getNextStartedActivity() != null);
        // Cleared so any text drawn by the failing attempt shows up.
        PassCanvas.texts.clear();
        // With the server stopped, the next request cannot connect.
        rule.server.stop();
        int toasts = ShadowToast.shownToastCount();
        pass.findViewById(R.id.btnProceed).performClick(); // no request may read the reply to the one before
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is reported by at least one new toast.
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertNull(shadowOf(pass).getNextStartedActivity());
        assertTrue(PassCanvas.texts.toString(), PassCanvas.texts.isEmpty());
        assertNotNull(rule.server.storedPass("1"));
        // Only the first pass was ever stored.
        assertNull(rule.server.storedPass("2"));

        PassActivity fresh = start(); // no reply has come yet
        toasts = ShadowToast.shownToastCount();
        fresh.findViewById(R.id.btnProceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.shownToastCount() > toasts);
        // Without a charge, Proceed leaves the screen open and starts nothing.
        assertFalse(fresh.isFinishing());
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    /** The media store's part: the first image inserted is written to and read from memory. */
    private static Uri mediaStore() {
        // The entry with id 1; the first test expects the pass image's address to equal it.
        Uri first = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Writes to this address go into the png buffer.
        media.registerOutputStream(first, png);
        // Every read gets a fresh stream over the bytes written so far, so a read after the save
        // sees the whole image.
        media.registerInputStreamSupplier(first, () -> new ByteArrayInputStream(png.toByteArray()));
        return first;
    }

    private static PassActivity start() {
        // as VVActivity1's icon_pass opens it
        return Robolectric.buildActivity(PassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassActivity.class)).setup().get();
    }

    /** Picks the duration; returns the validity shown once its charge is shown. */
    private static String chooseDuration(PassActivity pass, String duration, String charge) {
        select(pass, R.id.spn_duration, duration);
        // The charge arrives from the server; reading the validity only once the charge matches
        // ties it to this duration, not the one chosen before.
        ServerRule.waitFor(() -> ((TextView) pass.findViewById(R.id.passAmt)).getText().toString().equals(charge));
        return ((TextView) pass.findViewById(R.id.tvValidUpto)).getText().toString();
    }

    private static void select(PassActivity pass, int spinnerId, String item) {
        Spinner spinner = pass.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched with equals; a label with no match leaves the selection unchanged
            // and the waiting caller times out.
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        // Idling delivers the selection callback the screen acts on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(LocalDate date) {
        // The month abbreviation follows the default locale, as the screen's dates are compared
        // against it.
        return date.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
    }

    private static String qrText(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Row by row, with a stride of one image width.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // decode throws if no QR code is found, failing the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
