/*
 * Checks the car screens that open() reaches from the menu: status, monitor, feedback and working
 * order. Each test finds a car by search or from a list. It then reads what the next issue screen
 * shows, or what reached the server. Results come from the server's plates, so the same two cars,
 * ABC123 and XYZ789, appear throughout.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.ui.activities.BrowserActivity;
import gallalix.customer.ui.activities.CarDetailsActivity;
import gallalix.customer.ui.activities.IssueActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlateStatusTest extends AppTestCase {

    /**
     * Reads the text of one view in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void statusShowsTheCarsStatusAndPreliminaryDate() {
        OptionsActivity options = signIn();
        CarDetailsActivity status = open(options, OptionsType.status);
        ListView list = status.findViewById(R.id.detailsListView);
        // ABC123 is found from digits in its middle, and it is the only car that matches them.
        searchAndTap(list, "12", "ABC123");
        assertEquals(1, results(list).getCount());

        ListView rows = next(IssueActivity.class).findViewById(R.id.issueListView);
        assertEquals("ABC123", text(row(rows, 0), R.id.titleTxt));
        assertEquals("In progress", text(row(rows, 0), R.id.detailsTxt));
        // Row 1 holds the preliminary date when the car has one.
        assertEquals("2026-12-22", text(row(rows, 1), R.id.detailsTxt));

        // An empty search lists every car, XYZ789 among them.
        searchAndTap(list, "", "XYZ789");
        rows = next(IssueActivity.class).findViewById(R.id.issueListView);
        assertEquals("Waiting for parts", text(row(rows, 0), R.id.detailsTxt));
        // Without a date, the row shows this fallback text instead.
        assertEquals("There is no preliminary date yet. Please check again later.", text(row(rows, 1), R.id.detailsTxt));

        // A search that fails leaves no old car to tap.
        server.stop();
        ((EditText) row(list, 0).findViewById(R.id.searchTxt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the server stopped the search fails, and the results must empty rather than keep
        // the cars found before.
        await("the emptied results", () -> results(list).getCount() == 0);
    }

    @Test
    public void monitorTapOnACarConfirmsAndGoesBackToTheMenu() {
        OptionsActivity options = signIn();
        CarDetailsActivity monitor = open(options, OptionsType.monitor);
        // The monitor screen hides its action button, so tapping a car is the only way forward.
        assertEquals(View.GONE, monitor.findViewById(R.id.actionBtn).getVisibility());
        searchAndTap(monitor.findViewById(R.id.detailsListView), "xyz", "XYZ789");
        assertEquals(options.getString(R.string.alert_reparation), ShadowToast.getTextOfLatestToast());
        nextIntentIs(OptionsActivity.class);
    }

    @Test
    public void feedbackSendsTheRatingsAndCommentOfTheCar() {
        OptionsActivity options = signIn();
        CarDetailsActivity feedback = open(options, OptionsType.feedback);
        ListView list = feedback.findViewById(R.id.detailsListView);
        // The feedback screen lists the customer's cars without a search; a count of two means
        // both have arrived.
        await("every car", () -> ((ListView) row(list, 0).findViewById(R.id.listView)).getCount() == 2);
        ListView cars = row(list, 0).findViewById(R.id.listView);
        // Position 1 is the second car, whose plate id 12 is asserted below.
        cars.performItemClick(cars.getChildAt(1), 1, 1);

        IssueActivity questions = next(IssueActivity.class);
        ListView rows = questions.findViewById(R.id.issueListView);
        // The rating q % 5 + 1 gives 1, 2, 3, 4, 5, 1 for questions 1 to 6, which is why q1 and q6
        // are 1 and q5 is 5.
        for (int q = 0; q < 6; q++) {
            ((RatingBar) row(rows, q).findViewById(R.id.rating)).setRating(q % 5 + 1);
        }
        type(row(rows, 6), "Snabbt och trevligt!");
        // Row 7 holds the send action, after the comment in row 6.
        click(row(rows, 7), R.id.actionBtn);

        nextIntentIs(OptionsActivity.class);
        Map<String, Object> sent = serverList("feedback").get(0);
        assertEquals(12L, sent.get("plate_id"));
        assertEquals(1L, sent.get("q1"));
        assertEquals(1L, sent.get("q6"));
        assertEquals(5L, sent.get("q5"));
        assertEquals("Snabbt och trevligt!", sent.get("comment"));
    }

    @Test
    public void workingOrderPdfOpensInTheBrowserWhenTheCarHasOne() {
        OptionsActivity options = signIn();
        ListView list = open(options, OptionsType.production).findViewById(R.id.detailsListView);
        searchAndTap(list, "", "ABC123");
        ListView rows = next(IssueActivity.class).findViewById(R.id.issueListView);
        // Row 3's action opens the working order.
        click(row(rows, 3), R.id.actionBtn);

        WebView webView = next(BrowserActivity.class).findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The file's address appears URL-encoded at the end of the loaded URL, so only that end is
        // checked.
        assertTrue(url, url.endsWith(Uri.encode("https://files.example/uploads/working-order-11.pdf")));

        searchAndTap(list, "", "XYZ789");
        rows = next(IssueActivity.class).findViewById(R.id.issueListView);
        click(row(rows, 3), R.id.actionBtn);
        // XYZ789 has no working order, so the same tap starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
