/*
 * Drives the staff screens end to end against the test server: production, part orders, delivered
 * parts, delivery with its damages and signature, and quality control. Most tests sign in, open an
 * option, press one of its button rows, search for a car and tap it, then work the IssueActivity
 * rows by index. Results are checked on screen and in the lists the server records, such as
 * productions, orders and damages. Row indexes follow each form's layout, so a change in row order
 * shifts them.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import gallalix.customer.enums.IssueType;
import gallalix.customer.enums.OptionsType;
import gallalix.customer.ui.activities.IssueActivity;
import gallalix.customer.ui.activities.OptionsActivity;
import gallalix.customer.ui.activities.SignActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StaffFlowsTest extends AppTestCase {

    /**
     * Reads the text of the view with that id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in, waits for the suppliers, and opens the car from a button row of the option. */
    private static ListView carFrom(OptionsType type, int button, String carNumber) {
        OptionsActivity options = signIn();
        // The suppliers load in the background after sign-in; waiting here keeps that load from
        // racing the car screens.
        await("the suppliers", () -> Config.shared(app()).getSuppliers().size() == 2);
        // button picks which of the option's rows to press, such as ordering parts or listing
        // delivered ones.
        click(row(open(options, type).findViewById(R.id.detailsListView), button), R.id.actionBtn);
        // Searches with empty text, then taps the row showing carNumber; the car's own screen is
        // what gets returned.
        searchAndTap(next(IssueActivity.class).findViewById(R.id.issueListView), "", carNumber);
        return next(IssueActivity.class).findViewById(R.id.issueListView);
    }

    @Test
    public void productionShowsTheCarAndRunsPlayPauseAndStop() {
        OptionsActivity options = signIn();
        searchAndTap(open(options, OptionsType.production).findViewById(R.id.detailsListView), "abc", "ABC123");
        IssueActivity production = next(IssueActivity.class);
        ListView rows = production.findViewById(R.id.issueListView);
        assertEquals("In progress", text(row(rows, 0), R.id.detailsTxt));
        // Row 2 nests a list in which a heading comes before each kind's damages: insurance at 0,
        // glass at 2.
        ListView damages = row(rows, 2).findViewById(R.id.listView);
        assertEquals(6, damages.getCount());
        assertEquals("Insurance Damages", damages.getItemAtPosition(0));
        assertEquals("Glass Damages", damages.getItemAtPosition(2));
        // A row the list hands back for another damage shows that damage.
        View reused = damages.getAdapter().getView(3, damages.getChildAt(1), damages);
        assertEquals("VINDRUTA", text(reused, R.id.checkboxTxt));
        assertEquals("unchecked", reused.findViewById(R.id.checkboxImg).getTag());
        assertEquals("Byt främre stötfångare och lacka motorhuven.", text(row(rows, 4), R.id.inputTxt));

        click(row(rows, 1), R.id.pauseBtn);
        // Pausing posts one production record in the background, hence the wait.
        await("the pause", () -> serverList("productions").size() == 1);
        Map<String, Object> pause = serverList("productions").get(0);
        assertEquals(11L, pause.get("plate_id"));
        assertEquals("pause", pause.get("activity"));
        assertEquals("painting", pause.get("next_status"));
        // admin_id is the signed-in user's id, sent as text.
        assertEquals("7", pause.get("admin_id"));
        // A pressed button is marked by 0.5 alpha while the others stay at 1.
        await("the pause button marked", () -> row(rows, 1).findViewById(R.id.pauseBtn).getAlpha() == 0.5f);
        assertEquals(1.0f, row(rows, 1).findViewById(R.id.playBtn).getAlpha(), 0f);

        // Play opens a confirm screen whose row 2 button closes it.
        click(row(rows, 1), R.id.playBtn);
        IssueActivity play = next(IssueActivity.class);
        click(row(play.findViewById(R.id.issueListView), 2), R.id.actionBtn);
        assertTrue(play.isFinishing());

        // Stop goes through a confirm screen to a finish form, whose row 2 sends it and returns to
        // the menu.
        click(row(rows, 1), R.id.stopBtn);
        click(row(next(IssueActivity.class).findViewById(R.id.issueListView), 2), R.id.actionBtn);
        ListView finish = next(IssueActivity.class).findViewById(R.id.issueListView);
        assertEquals("Demontering", text(row(finish, 1), R.id.dropdownTxt));
        click(row(finish, 2), R.id.actionBtn);
        nextIntentIs(OptionsActivity.class);

        // Row 5 of the production screen leads to the part order form.
        click(row(rows, 5), R.id.actionBtn);
        assertEquals(IssueType.orderParts, next(IssueActivity.class).getIntent().getSerializableExtra("type"));
    }

    @Test
    public void partsAreOrderedForTheCarWithTheSuppliersId() throws Exception {
        // Button 0 of the parts option opens the order form with the car number already filled in.
        ListView form = carFrom(OptionsType.parts, 0, "ABC123");
        IssueActivity first = (IssueActivity) form.getContext();
        assertEquals("ABC123", text(row(form, 0), R.id.inputTxt));
        type(row(form, 1), "Främre stötfångare");
        // Supplier choice 1 is sent as supplier_id "2", the second supplier's id, and the checked
        // box sends supervisor "1".
        pick(row(form, 2), 1);
        click(row(form, 3), R.id.checkboxBtn);
        addPhotos(first, row(form, 6), true);
        // Row 5 keeps this part and opens a form for another; both are sent together from the
        // second form's row 7.
        click(row(form, 5), R.id.actionBtn);

        ListView second = next(IssueActivity.class).findViewById(R.id.issueListView);
        type(row(second, 1), "Strålkastare höger");
        // The first try fails while the server lacks the car; the retry orders each part once.
        Map<String, Object> car = serverList("plates").remove(0);
        click(row(second, 7), R.id.actionBtn);
        // The progress dialog closing marks the end of the failed attempt.
        await("the failed order", () -> !ShadowDialog.getLatestDialog().isShowing());
        serverList("plates").add(0, car);
        click(row(second, 7), R.id.actionBtn);

        nextIntentIs(OptionsActivity.class);
        List<Map<String, Object>> orders = serverList("orders");
        // Exactly two orders: the failed try stored none and the retry sent each part once.
        assertEquals(2, orders.size());
        assertEquals("11", orders.get(0).get("car_id"));
        assertEquals("Främre stötfångare", orders.get(0).get("part"));
        assertEquals("2", orders.get(0).get("supplier_id"));
        assertEquals("1", orders.get(0).get("supervisor"));
        assertEquals(3, ((List<?>) orders.get(0).get("images")).size());
        // The second part, left at its defaults, goes with supplier 1 and no supervisor.
        assertEquals("1", orders.get(1).get("supplier_id"));
        assertEquals("0", orders.get(1).get("supervisor"));
    }

    @Test
    public void deliveredPartIsMarkedDefect() {
        // Button 1 of the parts option lists the parts delivered for the car.
        ListView parts = carFrom(OptionsType.parts, 1, "ABC123");
        assertEquals("ABC123", text(row(parts, 0), R.id.titleTxt));
        ListView list = row(parts, 1).findViewById(R.id.listView);
        assertEquals("Främre stötfångare", list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The chosen condition's index is sent as the defect value, here 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await("the condition", () -> serverList("delivered_parts", "11").get(0).containsKey("defect"));
        assertEquals(1L, serverList("delivered_parts", "11").get(0).get("defect"));
    }

    @Test
    public void carWithoutDeliveredPartsNewDamageWithoutPlaceAndFailedSearchSaySo() {
        OptionsActivity options = signIn();
        // XYZ789 has no delivered parts, so only a toast shows and no screen opens.
        click(row(open(options, OptionsType.parts).findViewById(R.id.detailsListView), 1), R.id.actionBtn);
        searchAndTap(next(IssueActivity.class).findViewById(R.id.issueListView), "xyz", "XYZ789");
        await("the toast", () -> "There are no parts for this plate".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(row(open(options, OptionsType.delivery).findViewById(R.id.detailsListView), 0), R.id.actionBtn);
        ListView deliveries = next(IssueActivity.class).findViewById(R.id.issueListView);
        searchAndTap(deliveries, "", "ABC123");
        // Row 5 opens a new damage form; sending it with no place chosen is refused with a toast.
        click(row(next(IssueActivity.class).findViewById(R.id.issueListView), 5), R.id.actionBtn);
        click(row(next(IssueActivity.class).findViewById(R.id.issueListView), 5), R.id.actionBtn);
        assertEquals("Vänligen fyll i samtliga fält", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A search that fails leaves no old car to tap.
        server.stop();
        ((EditText) row(deliveries, 0).findViewById(R.id.searchTxt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the emptied results", () -> results(deliveries).getCount() == 0);
    }

    @Test
    public void deliveryListsDamagesByKindAddsOneAndTakesTheSignature() throws Exception {
        ListView rows = carFrom(OptionsType.delivery, 0, "ABC123");
        IssueActivity pickup = (IssueActivity) rows.getContext();
        // Each pair is a row of the pickup screen and the first damage that row lists in row 6.
        String[][] kinds = {{"1", "Front, Motorhuv"}, {"2", "Vindruta"}, {"3", "Repa på bakluckan"}, {"4", "Buckla i vänster framdörr"}};
        for (String[] kind : kinds) {
            click(row(rows, Integer.parseInt(kind[0])), R.id.actionBtn);
            ListView damages = row(rows, 6).findViewById(R.id.listView);
            assertEquals(kind[1], damages.getItemAtPosition(0));
            // Tapping a listed damage opens no screen.
            damages.performItemClick(damages.getChildAt(0), 0, 0);
            assertNull(shadowOf(app()).getNextStartedActivity());
        }

        click(row(rows, 5), R.id.actionBtn);
        for (String place : new String[]{"Baklucka", "Tak"}) {
            IssueActivity newDamage = next(IssueActivity.class);
            ListView form = newDamage.findViewById(R.id.issueListView);
            // Tapping the place field opens the damage location picker; a place is found by its
            // hint and the done button sets it.
            row(form, 0).findViewById(R.id.inputTxt).performClick();
            row(form, 0);
            withHint(newDamage.getWindow().getDecorView(), place).performClick();
            withText(newDamage.getWindow().getDecorView(), newDamage.getString(R.string.locations_done)).performClick();
            // Row 3 takes the damage photos.
            addPhotos(newDamage, row(form, 3), false);
            // The action row differs between the two forms: row 4 on the first leads to the second
            // form, and row 5 on the second sends them and returns to the menu.
            click(row(form, place.equals("Tak") ? 5 : 4), R.id.actionBtn);
        }
        nextIntentIs(OptionsActivity.class);
        List<Map<String, Object>> added = serverList("damages", "11", "insurance_damages");
        // The car's one existing insurance damage plus the two new ones, in the order entered.
        assertEquals(3, added.size());
        assertEquals("Baklucka", added.get(1).get("location"));
        assertEquals(3, ((List<?>) added.get(1).get("images")).size());
        assertEquals("Tak", added.get(2).get("location"));

        // Row 7 opens the signature screen, which refuses to save an empty pad.
        click(row(rows, 7), R.id.actionBtn);
        SignActivity sign = next(SignActivity.class);
        sign.findViewById(R.id.saveBtn).performClick();
        assertEquals(sign.getString(R.string.sign_empty), ShadowToast.getTextOfLatestToast());
        View pad = ((FrameLayout) sign.findViewById(R.id.signaturePad)).getChildAt(0);
        // A down, move and up sequence draws one stroke, enough for the save to go through.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 80, 0));
        sign.findViewById(R.id.saveBtn).performClick();
        assertTrue(sign.isFinishing());
        // The signature file is named after plate id 11 and kept in the app's files directory,
        // while the pickup screen stays open underneath.
        File signature = new File(sign.getFilesDir(), "signature_11.png");
        assertTrue(signature.length() > 0);
        assertFalse(pickup.isFinishing());
    }

    @Test
    public void qualityControlInAndOutShowTheirChecklists() {
        // Button 0 of quality is control in; its checklist in row 1 shows each item's state
        // through the checkbox image tag.
        ListView in = carFrom(OptionsType.quality, 0, "ABC123");
        ListView checklist = row(in, 1).findViewById(R.id.listView);
        assertEquals("checked", checklist.getChildAt(1).findViewById(R.id.checkboxImg).getTag());
        assertEquals("unchecked", checklist.getChildAt(3).findViewById(R.id.checkboxImg).getTag());
        assertEquals("Byt främre stötfångare och lacka motorhuven.", text(row(in, 3), R.id.inputTxt));
        // Rows 4 and 5 show the car's saved dropdown choices.
        assertEquals("Demontering", text(row(in, 4), R.id.dropdownTxt));
        assertEquals("Liten", text(row(in, 5), R.id.dropdownTxt));

        Activity menu = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // Button 1 opens quality control out, whose screen type is controlOutList with one
        // checkbox row per damage kind.
        click(row(open((OptionsActivity) menu, OptionsType.quality).findViewById(R.id.detailsListView), 1), R.id.actionBtn);
        searchAndTap(next(IssueActivity.class).findViewById(R.id.issueListView), "", "ABC123");
        IssueActivity out = next(IssueActivity.class);
        assertEquals(IssueType.controlOutList, out.getIntent().getSerializableExtra("type"));
        ListView rows = out.findViewById(R.id.issueListView);
        assertEquals(out.getString(R.string.issue_title_insurance_damage), text(row(rows, 1), R.id.checkboxTxt));
        assertEquals(out.getString(R.string.issue_title_private_damage), text(row(rows, 2), R.id.checkboxTxt));
    }
}
