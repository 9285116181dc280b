/*
 * Checks two rules. The damage form refuses a fifth damage with a toast and opens nothing. The
 * models accept a single object where a list is expected, skip entries that are not objects, and
 * read null or missing fields as null or empty.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.model.Damages;
import gallalix.customer.model.Plate;
import gallalix.customer.ui.activities.IssueActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTestCase {

    @Test
    public void claimTakesAtMostFourDamages() {
        // A next of 3 marks this form as the fourth damage, so asking for one more must be
        // refused.
        Intent fourth = new Intent(app(), IssueActivity.class).putExtra("type", OptionsType.glass).putExtra("next", 3);
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class, fourth).setup().get();
        click(row(issue.findViewById(R.id.issueListView), 4), R.id.actionBtn);
        assertEquals("You can enter only 4 damages.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void modelsReadSingleObjectsAndMissingValues() throws Exception {
        // insurance_damages is a single object rather than an array and still reads as a one-item
        // list; the bare 7 in glass_damages is skipped, which leaves one glass damage.
        Damages damages = new Damages(new JSONObject("{\"insurance_damages\": {\"id\": 5, \"location\": \"Tak\"},"
                + " \"glass_damages\": [{\"id\": 6}, 7]}"));
        assertEquals("Tak", damages.getInsuranceDamages().get(0).getLocation());
        assertEquals(1, damages.getGlassDamages().size());
        assertEquals(0, damages.getPrivateDamages().size());

        // An explicit null status must stay null rather than become the text "null" that optString
        // would give.
        Plate plate = new Plate(new JSONObject("{\"id\": 3, \"car_number\": \"abc\", \"status\": null, \"call_centres\": [{\"status\": \"lack\"}]}"));
        assertNull(plate.getStatus());
        assertNull(plate.getDelivery());
        assertNull(plate.getWorkingOrder());
        assertEquals("lack", plate.getCallCentres().get(0).getStatus());
    }
}
