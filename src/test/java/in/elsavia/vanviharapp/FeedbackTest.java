/*
 * Tests the feedback screens under Robolectric against the ServerRule server. FeedbackActivity
 * posts text and answers with a custom toast, TrackFeedback lists sent feedback by timestamp, and
 * ViewFeedback shows one entry with its reply. A mobile number stored in default preferences
 * before each test stands for the signed-in user and prefills the form. Each step builds the next
 * activity from the intent the previous one started, and server replies are awaited with
 * ServerRule.waitFor or by idling the main looper.
 */
package in.elsavia.vanviharapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The toast text a successful post must show.
     */
    private static final String RECEIVED = "Thank you, your feedback has been received";

    @Before
    public void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Mobile", "9876543210").commit();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name the expected activity before that activity is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void send(FeedbackActivity screen, String text) {
        // Resetting first means the wait ends on this send's own toast, whether it reports success
        // or failure.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.fd_feedback)).setText(text);
        screen.findViewById(R.id.btnFeedback).performClick();
        ServerRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void sentFeedbackIsListedAndOpensWithItsReply() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tksideMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the feedback item, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.feedback));
        FeedbackActivity feedback = next(about, FeedbackActivity.class);

        // The mobile field is filled from the number stored in preferences.
        assertEquals("9876543210", ((EditText) feedback.findViewById(R.id.fd_mobile)).getText().toString());
        ((EditText) feedback.findViewById(R.id.fd_name)).setText("Asha");
        send(feedback, "Clean paths near the lake");
        assertTrue(ShadowToast.showedCustomToast(RECEIVED, R.id.toast_message));
        send(feedback, "More benches, please");
        assertTrue(ShadowToast.showedCustomToast(RECEIVED, R.id.toast_message));

        feedback.findViewById(R.id.btnTrack).performClick();
        TrackFeedback track = next(feedback, TrackFeedback.class);
        ListView list = track.findViewById(R.id.lst_feedback);
        // Two posts must give two rows; rows are filled in after the server replies, hence the
        // wait.
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        String second = list.getAdapter().getItem(1).toString();
        // Each row is the send time, formatted as dd-MMM-yyyy HH:mm:ss.
        assertTrue(second, second.matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(second.equals(list.getAdapter().getItem(0)));

        shadowOf(list).performItemClick(1);
        ViewFeedback view = next(track, ViewFeedback.class);
        // The tapped row's timestamp is what ViewFeedback receives as fdTm.
        assertEquals(second, view.getIntent().getStringExtra("fdTm"));
        TextView text = view.findViewById(R.id.tv_feedback);
        ServerRule.waitFor(() -> text.getText().length() > 0);
        assertEquals("More benches, please", text.getText().toString()); // split at the reply's last comma
        // Feedback with no reply yet shows "Awaiting reply".
        assertEquals("Awaiting reply", ((TextView) view.findViewById(R.id.tv_response)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedAndAFailedPostSaysSo() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        send(feedback, "");
        // Empty text is refused with its own toast before anything is posted, so the list below
        // stays empty.
        assertTrue(ShadowToast.showedCustomToast("Please write your feedback", R.id.toast_message));

        feedback.findViewById(R.id.btnTrack).performClick();
        TrackFeedback track = next(feedback, TrackFeedback.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) track.findViewById(R.id.lst_feedback)).getAdapter().getCount());

        // With the server stopped the post fails, and the typed text stays for another try.
        rule.server.stop();
        send(feedback, "Gate was closed");
        assertTrue(ShadowToast.showedCustomToast("Your feedback could not be sent, please try again", R.id.toast_message));
        assertEquals("Gate was closed", ((EditText) feedback.findViewById(R.id.fd_feedback)).getText().toString());
    }

    @Test
    public void aServerErrorListsNoFeedbackAndShowsNoReply() throws Exception {
        rule.serverError();
        TrackFeedback track = Robolectric.buildActivity(TrackFeedback.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) track.findViewById(R.id.lst_feedback)).getAdapter().getCount());

        Intent open = new Intent(track, ViewFeedback.class).putExtra("fdTm", "17-Dec-2026 10:00:00");
        ViewFeedback view = Robolectric.buildActivity(ViewFeedback.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On a server error the reply field stays empty and the list shows no rows.
        assertEquals("", ((TextView) view.findViewById(R.id.tv_response)).getText().toString());
    }
}
