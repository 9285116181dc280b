/*
 * Covers sign-in through the login screen. A good sign-in stores the user's id and name, loads the
 * suppliers and opens the options menu. Empty fields, a malformed email and a refused password
 * each leave the user on the login screen, signed out. A registration signs the new account
 * straight in, so the next launch of the login screen skips the form.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import android.widget.ListView;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.ui.activities.CarDetailsActivity;
import gallalix.customer.ui.activities.LoginActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {

    @Test
    public void signingInStoresTheAccountAndOpensTheOptionsMenu() {
        OptionsActivity options = signIn();

        // The user id is kept as text, not as a number.
        assertEquals("7", Utilities.getUserId(app()));
        assertEquals("Anna Lindqvist", Utilities.getUsername(app()));
        ListView list = options.findViewById(R.id.optionsListView);
        // The menu lists 12 options, and each row's index is its OptionsType value, as the click
        // below relies on.
        assertEquals(12, list.getCount());
        // Suppliers arrive after the menu opens, so the test waits until both are loaded.
        await("the suppliers", () -> Config.shared(app()).getSuppliers().size() == 2);
        assertEquals("Nordiska Reservdelar", Config.shared(app()).getSuppliers().get(0).getName());

        click(row(list, OptionsType.status.getValue()), R.id.actionBtn);
        CarDetailsActivity details = next(CarDetailsActivity.class);
        assertEquals(OptionsType.status, details.getIntent().getSerializableExtra("type"));
        assertEquals(2, ((ListView) details.findViewById(R.id.detailsListView)).getCount());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.actionBtn).getVisibility());

        // Back on the menu, the suppliers are loaded again without duplicates.
        server.list("suppliers").add(new HashMap<>(Map.of("id", 3L, "name", "Lackgrossisten")));
        // A new menu loads the suppliers again. The count must reach 3, not the 5 that 2 plus 3
        // would give, so the second load replaces the list instead of adding to it.
        Robolectric.buildActivity(OptionsActivity.class).setup();
        await("the suppliers again", () -> Config.shared(app()).getSuppliers().size() != 2);
        assertEquals(3, Config.shared(app()).getSuppliers().size());
    }

    @Test
    public void signInChecksTheFormAndStaysOnARefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields and a malformed address are each refused with their own toast.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Email and Password are mandatory fields.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.emailTxt)).setText("anna@example");
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("fel");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.emailTxt)).setText("anna@example.com");
        login.findViewById(R.id.loginBtn).performClick();
        // The server's refusal comes in the background; it leaves the screen open, the user signed
        // out and no activity started.
        await("the refusal", () -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Utilities.isLoggedIn(app()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registeringSignsTheNewAccountInAndTheNextStartGoesStraightOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailTxt)).setText("ny@example.com");
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("hemligt");
        // Registering needs only the email and password and signs straight in, taking the email as
        // the username.
        login.findViewById(R.id.registerBtn).performClick();
        next(OptionsActivity.class);
        assertEquals("ny@example.com", Utilities.getUsername(app()));

        // With the session kept, a fresh login screen finishes at once and sends the user on to
        // the menu.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        nextIntentIs(OptionsActivity.class);
    }
}
