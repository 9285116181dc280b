/*
 * Runs the booking suggestion, push token and job service paths against the test server. A
 * suggestion is set in the default preferences and shown over the options menu. Accepting or
 * declining it sends an answer, and the bookingSuggestion flag is cleared only when that answer
 * succeeds. A new push token is kept before sign-in and sent with it, and the job service reports
 * no work left running.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.messaging.FirebaseMessagingService;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.events.MyFirebaseInstanceIDService;
import gallalix.customer.events.MyJobService;
import gallalix.customer.ui.activities.IssueActivity;
import gallalix.customer.ui.activities.OptionsActivity;
import gallalix.customer.ui.views.NewBookingSuggestionFragment;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestCase {

    /** Sets the suggestion in the default preferences and opens the options menu over which it shows. */
    private static Activity suggest(String bookingId, String date) {
        signIn();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app());
        settings.edit().putBoolean("bookingSuggestion", true).putString("bookingId", bookingId).putString("bookingDate", date).commit();
        Activity menu = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // Advances the main looper by 10 ms so the posted suggestion fragment is attached before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(menu.getFragmentManager().findFragmentById(android.R.id.content) instanceof NewBookingSuggestionFragment);
        assertEquals(date, ((TextView) menu.findViewById(R.id.dateTxt)).getText().toString());
        return menu;
    }

    /**
     * True while a suggestion still waits for an answer; a successful answer clears it.
     */
    private static boolean flag() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("bookingSuggestion", false);
    }

    @Test
    public void acceptedSuggestionBecomesThePreliminaryDate() {
        Activity menu = suggest("21", "2027-01-10");
        menu.findViewById(R.id.acceptBtn).performClick();
        // The answer goes out in the background, so the test waits for the flag to clear and then
        // for the fragment to go.
        await("the answer", () -> !flag());
        await("the suggestion to close", () -> menu.getFragmentManager().findFragmentById(android.R.id.content) == null);

        // The accepted date must now show as the car's preliminary date in row 1 of its status
        // screen.
        searchAndTap(open((OptionsActivity) menu, OptionsType.status).findViewById(R.id.detailsListView), "abc", "ABC123");
        ListView rows = next(IssueActivity.class).findViewById(R.id.issueListView);
        assertEquals("2027-01-10", ((TextView) row(rows, 1).findViewById(R.id.detailsTxt)).getText().toString());
    }

    @Test
    public void declinedSuggestionIsKeptAndAFailedAnswerStays() {
        // A decline with booking id 99 fails, and the flag staying true shows that a failed answer
        // keeps the suggestion for another try.
        Activity menu = suggest("99", "2027-02-01");
        menu.findViewById(R.id.declineBtn).performClick();
        await("the failure", () -> menu.getString(R.string.booking_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(flag());

        // With the stored id changed to 22 the same button succeeds, so the id is read again on
        // each click.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("bookingId", "22").commit();
        menu.findViewById(R.id.declineBtn).performClick();
        await("the answer", () -> !flag());
        Map<String, Object> answer = serverList("booking_answers").get(0);
        assertEquals(false, answer.get("accepted"));
        // The answer names plate 12, and declining sets no preliminary date on the second server
        // plate.
        assertEquals(12L, answer.get("plate_id"));
        assertNull(((Map<?, ?>) serverList("plates").get(1).get("delivery")).get("preliminary_date"));
    }

    @Test
    public void newPushTokenIsKeptAndSentWithTheNextSignIn() {
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "push-token-1");
        // startCommand delivers the new-token intent the way the messaging service receives it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, newToken).create().startCommand(0, 1);
        // The token is stored before anyone has signed in.
        assertEquals("push-token-1", Config.shared(app()).getPNToken());

        signIn();
        assertEquals("push-token-1", serverList("accounts").get(0).get("pn_token"));
    }

    @Test
    public void jobServiceLeavesNoWorkRunning() {
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        JobParameters job = new JobParameters() { };
        // False from onStartJob means no work goes on after it returns, and false from onStopJob
        // asks for no reschedule.
        assertFalse(service.onStartJob(job));
        assertFalse(service.onStopJob(job));
    }
}
