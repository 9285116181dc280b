/*
 * Builds the launcher activity under the shared test setup and lets the main looper settle. It
 * then prints every visible text and renders the window into a PNG. The optional sign-in path
 * fills the two fields from system properties and clicks the button. It waits for the next started
 * activity to be the options screen and shows that screen the same way. Finally it polls until the
 * shared config holds suppliers and prints their count.
 */
package gallalix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gallalix.customer.ui.activities.LoginActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): starts the workshop server stand-in, runs the launcher through the
 * real Application and manifest, prints the texts its screen shows and writes it to
 * target/screens/sign-in.png. With -Dstart.email and -Dstart.password it signs in and shows the
 * options menu too. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // setup() runs the create, start and resume steps, so the layout exists before its views
        // are read.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "sign-in");
        String email = System.getProperty("start.email");
        if (email != null) {
            ((EditText) login.findViewById(R.id.emailTxt)).setText(email);
            ((EditText) login.findViewById(R.id.passwordTxt)).setText(System.getProperty("start.password", ""));
            // A missing password property is typed as an empty string; the click leaves a started
            // intent in the queue for next() to check and build.
            login.findViewById(R.id.loginBtn).performClick();
            show(next(OptionsActivity.class), "options");
            // If no supplier ever arrives, await fails after its time limit, so the count printed
            // below is at least one.
            await("the suppliers", () -> !Config.shared(app()).getSuppliers().isEmpty());
            System.out.println("Suppliers: " + Config.shared(app()).getSuppliers().size());
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs pending layout work first; a decor view still at zero width or height would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // Creates target/screens when it is missing; the result is not checked, since mkdirs also
        // returns false for a folder that already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen written to " + png);
    }

    private static void printTexts(View view) {
        // Returning before the recursion skips the whole subtree of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; a view with neither prints nothing.
            if (text.getText().length() != 0) System.out.println("   " + text.getText());
            else if (text.getHint() != null) System.out.println("   [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
