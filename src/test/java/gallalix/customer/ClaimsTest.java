/*
 * Covers the claim and booking flows that pass through a customer screen, a car screen and then an
 * issue screen. customerAndCar fills the first two screens from the fixed customer values and the
 * given car values. pickPlaces chooses damage places in the issue screen's first row. Each test
 * checks what the app shows, then what the server's data received: damages per car, plates,
 * bookings, and the pickup date kept as an app parameter.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.ui.activities.CarDetailsActivity;
import gallalix.customer.ui.activities.IssueActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClaimsTest extends AppTestCase {

    /**
     * Typed into rows 0 to 6 of the customer screen, in this order.
     */
    private static final String[] CUSTOMER = {"Anna Lindqvist", "0701234567", "anna@example.com", "Storgatan 1", "11122", "Stockholm", "19800101-1234"};

    /** The customer screen, then the car screen; returns the car screen after Proceed. */
    private static CarDetailsActivity customerAndCar(OptionsActivity options, OptionsType type, boolean company, String... car) {
        click(row(options.findViewById(R.id.optionsListView), type.getValue()), R.id.actionBtn);
        CarDetailsActivity customer = next(CarDetailsActivity.class);
        ListView list = customer.findViewById(R.id.detailsListView);
        // Ticking the company box in row 7 brings up rows 8 and 9 for the company name and number;
        // they are typed before the customer rows.
        if (company) {
            click(row(list, 7), R.id.checkboxBtn);
            type(row(list, 8), "Verkstadsbolaget AB");
            type(row(list, 9), "556677-8899");
        }
        // The car values fill the car screen's rows from 0, so their count decides how many rows
        // are filled: four for claims, six for service bookings.
        for (int i = 0; i < CUSTOMER.length; i++) type(row(list, i), CUSTOMER[i]);
        customer.findViewById(R.id.actionBtn).performClick();

        CarDetailsActivity details = next(CarDetailsActivity.class);
        list = details.findViewById(R.id.detailsListView);
        for (int i = 0; i < car.length; i++) type(row(list, i), car[i]);
        details.findViewById(R.id.actionBtn).performClick();
        return details;
    }

    private static void pickPlaces(IssueActivity issue, String... places) {
        ListView list = issue.findViewById(R.id.issueListView);
        // Tapping the first row's field opens the place chooser; the second row() call only idles
        // the looper so the chooser is shown.
        row(list, 0).findViewById(R.id.inputTxt).performClick();
        row(list, 0);
        View root = issue.getWindow().getDecorView();
        // Places are found by their hint, and the chooser is closed by its done text.
        for (String place : places) withHint(root, place).performClick();
        withText(root, issue.getString(R.string.locations_done)).performClick();
    }

    @Test
    public void insuranceClaimUploadsEveryDamageOfTheNewCar() throws Exception {
        OptionsActivity options = signIn();
        customerAndCar(options, OptionsType.insurance, false, "NEW123", "Volvo", "V70", "12000");
        IssueActivity first = next(IssueActivity.class);
        // Defaults to 0 when the extra is missing; the value keys this car's damages on the
        // server.
        int carId = first.getIntent().getIntExtra("customer_id", 0);
        ListView list = first.findViewById(R.id.issueListView);

        pickPlaces(first, "Tak", "Motorhuv");
        // Two places are joined with a comma and a space.
        assertEquals("Tak, Motorhuv", app().getParam("location"));
        click(row(list, 1), R.id.checkboxBtn);
        type(row(list, 2), "Trygg Försäkring");
        type(row(list, 3), "SK-4411");
        // The first damage takes its photos from the gallery and the second from the camera, so
        // both paths run.
        addPhotos(first, row(list, 5), true);
        click(row(list, 6), R.id.actionBtn);

        IssueActivity second = next(IssueActivity.class);
        list = second.findViewById(R.id.issueListView);
        pickPlaces(second, "Bak");
        addPhotos(second, row(list, 3), false);
        // The first try fails while the server lacks the car; the retry sends each damage once.
        Map<String, Object> car = serverList("plates").remove(serverList("plates").size() - 1);
        click(row(list, 5), R.id.actionBtn);
        // Waits until the latest dialog is no longer showing, which marks the end of the failed
        // try.
        await("the failed upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        serverList("plates").add(car);
        click(row(list, 5), R.id.actionBtn);

        nextIntentIs(OptionsActivity.class);
        List<Map<String, Object>> damages = serverList("damages", String.valueOf(carId), "insurance_damages");
        // Exactly two damages after the retry proves that neither was sent twice.
        assertEquals(2, damages.size());
        assertEquals("Tak, Motorhuv", damages.get(0).get("location"));
        assertEquals("SK-4411", damages.get(0).get("claim"));
        assertEquals(3, ((List<?>) damages.get(0).get("images")).size());
        assertTrue(server.uploads.get(((List<?>) damages.get(0).get("images")).get(2)).length > 0);
        assertEquals("Bak", damages.get(1).get("location"));
        assertEquals(3, ((List<?>) damages.get(1).get("images")).size());
    }

    @Test
    public void claimChecksItsFieldsAndPhotosBeforeSending() throws Exception {
        OptionsActivity options = signIn();
        click(row(options.findViewById(R.id.optionsListView), OptionsType.insurance.getValue()), R.id.actionBtn);
        CarDetailsActivity customer = next(CarDetailsActivity.class);
        type(row(customer.findViewById(R.id.detailsListView), 0), "Anna Lindqvist");
        customer.findViewById(R.id.actionBtn).performClick();
        // With only the name typed, the screen shows a toast and starts nothing.
        assertEquals("Vänligen fyll i samtliga fält.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        customerAndCar(options, OptionsType.insurance, false, "ABC123", "Saab", "9-3", "30000");
        IssueActivity issue = next(IssueActivity.class);
        pickPlaces(issue, "Tak");
        click(row(issue.findViewById(R.id.issueListView), 5), R.id.actionBtn);
        assertEquals("Lägg till minst tre bilder", ShadowToast.getTextOfLatestToast());
        // The car's one stored damage is still the only one, since fewer than three photos stopped
        // the send.
        assertEquals(1, serverList("damages", "11", "insurance_damages").size());
    }

    @Test
    public void glassClaimKeepsTheCustomerAndTheNextClaimItsChanges() throws Exception {
        OptionsActivity options = signIn();
        customerAndCar(options, OptionsType.glass, false, "ABC123", "Saab", "9-3", "30000");
        IssueActivity issue = next(IssueActivity.class);
        assertEquals(11, issue.getIntent().getIntExtra("customer_id", 0));
        ListView list = issue.findViewById(R.id.issueListView);
        // Item 1 of each dropdown gives the damage and glass types asserted below.
        pick(row(list, 0), 1);
        pick(row(list, 1), 1);
        addPhotos(issue, row(list, 3), true);
        click(row(list, 5), R.id.actionBtn);

        nextIntentIs(OptionsActivity.class);
        // Index 1 is the new damage, after the one the data file already holds.
        Map<String, Object> damage = serverList("damages", "11", "glass_damages").get(1);
        assertEquals("Stenskott", damage.get("damage_type"));
        assertEquals("Sidoruta", damage.get("glass_type"));
        assertEquals(3, ((List<?>) damage.get("images")).size());

        // The returning customer's car is a company car now: the server gets it and it is saved.
        customerAndCar(options, OptionsType.glass, true, "NEW789", "Volvo", "V90", "100");
        nextIntentIs(IssueActivity.class);
        // String.valueOf makes the check pass whether the server stored a number or a string.
        assertEquals("1", String.valueOf(serverList("plates").get(2).get("company_car")));
        click(row(options.findViewById(R.id.optionsListView), OptionsType.insurance.getValue()), R.id.actionBtn);
        ListView next = next(CarDetailsActivity.class).findViewById(R.id.detailsListView);
        // Ten rows means the customer screen shows the company rows again, taken from what was
        // saved.
        assertEquals(10, next.getCount());
        assertEquals("Verkstadsbolaget AB", ((TextView) row(next, 8).findViewById(R.id.inputTxt)).getText().toString());
    }

    @Test
    public void serviceIsBookedForANewCarAndForAKnownOne() {
        OptionsActivity options = signIn();
        customerAndCar(options, OptionsType.reparation, false, "NEW456", "Volvo", "XC60", "5000", "Stor service", "Bromsarna låter");
        nextIntentIs(OptionsActivity.class);
        assertEquals(options.getString(R.string.alert_reparation), ShadowToast.getTextOfLatestToast());
        // A lower-case plate still matches the known car, whose id 11 is checked on the second
        // booking.
        customerAndCar(options, OptionsType.reparation, false, "abc123", "Saab", "9-3", "30000", "Oljebyte", "");
        nextIntentIs(OptionsActivity.class);

        List<Map<String, Object>> bookings = serverList("bookings");
        assertEquals(2, bookings.size());
        assertEquals("NEW456", serverList("plates").get(2).get("car_number"));
        assertEquals(serverList("plates").get(2).get("id"), bookings.get(0).get("plate_id"));
        assertEquals("Stor service", bookings.get(0).get("service_type"));
        // Compared as a Long, the type in which the server's data holds its numbers.
        assertEquals(11L, bookings.get(1).get("plate_id"));
    }

    @Test
    public void pickupGoesFromPlateAndDateToTheDamageScreenAndBack() {
        OptionsActivity options = signIn();
        click(row(options.findViewById(R.id.optionsListView), OptionsType.pickup.getValue()), R.id.actionBtn);
        CarDetailsActivity details = next(CarDetailsActivity.class);
        ListView list = details.findViewById(R.id.detailsListView);
        type(row(list, 0), "ABC123");
        click(row(list, 1), R.id.dropdownBtn);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 reaches the app as month 12 in the
        // month/day/year text asserted below.
        picker.updateDate(2026, 11, 24);
        // button1 is the platform id of the positive button, found from its root view and clicked
        // through the shared helper.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE).getRootView(), android.R.id.button1);
        assertEquals("12/24/2026", app().getParam("pickup_date"));
        details.findViewById(R.id.actionBtn).performClick();

        IssueActivity issue = next(IssueActivity.class);
        ListView rows = issue.findViewById(R.id.issueListView);
        // The pickup issue screen has seven rows, with its action in the last one.
        assertEquals(7, rows.getCount());
        click(row(rows, 6), R.id.actionBtn);
        nextIntentIs(OptionsActivity.class);
    }
}
