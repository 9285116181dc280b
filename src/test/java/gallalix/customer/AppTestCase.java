/*
 * Gives each subclass test a freshly started server and cleared app singletons before it runs. It
 * also offers helpers that drive the app the way a user would. Most helpers pair an action with
 * idling or polling the Robolectric main looper, since the app's server calls finish on other
 * threads; await is the loop they rest on. Started activities are taken one at a time from the
 * application's queue of started intents and then built with that intent. serverList reads back
 * what the server stored, so tests can check what the app sent.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.network.Request;
import gallalix.customer.ui.activities.CarDetailsActivity;
import gallalix.customer.ui.activities.LoginActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import workshop.WorkshopServer;

/**
 * Runs the app under Robolectric against the workshop server stand-in, started in-process on a
 * free loopback port before the app reads its address. Every test gets the server's data afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public abstract class AppTestCase {
    /**
     * Replaced before each test; subclasses read its data and its uploads directly.
     */
    protected static WorkshopServer server;
    /**
     * Stays 0 until the first start, then keeps the bound port for the rest of the run, so the
     * addresses set below stay valid.
     */
    private static int port;

    @Before
    public void startServerAndResetSingletons() throws Exception {
        // Null only before the first test; stopping the old server first frees the port for the
        // rebind on the next line.
        if (server != null) server.stop();
        server = WorkshopServer.start(port, WorkshopServer.DATA_FILE);
        if (port == 0) {
            port = server.getPort();
            // Set only once, because later servers reuse this port, so later reads of these
            // properties still reach the current server.
            System.setProperty("gallalix.baseUrl", "http://127.0.0.1:" + port + "/api/");
            System.setProperty("gallalix.mediaUrl", "http://127.0.0.1:" + port + "/uploads/");
        }
        // Robolectric keeps static fields for the whole run, and these keep the first context.
        for (Class<?> type : new Class<?>[]{gallalix.customer.Config.class, Request.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and the test fails in setup.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static; clearing it drops the object kept
            // from an earlier test.
            instance.set(null, null);
        }
    }

    protected static ZaltaVioApplication app() {
        // The cast throws ClassCastException if the manifest declares a different application
        // class.
        return (ZaltaVioApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done, while the app's requests go out and come back. */
    protected static void await(String what, BooleanSupplier done) {
        // Each round advances the looper clock 10 ms and then sleeps 15 ms of real time, so 400
        // rounds give background work about 6 seconds before the failure below.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked right after idling, so a result posted to the main thread during this round
            // is already seen.
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Waits for the next activity the app starts, checks its class, and runs it. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // Compares class names, so the intent must name a component; an intent without one would
        // throw here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing the started intent keeps its extras, which the tests later read back through
        // getIntent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void nextIntentIs(Class<? extends Activity> type) {
        // Only checks the class and does not build the activity, for screens the test does not
        // need to drive.
        assertEquals(type.getName(), nextIntent().getComponent().getClassName());
    }

    protected static Intent nextIntent() {
        // A one-element array lets the lambda store what it found; getNextStartedActivity removes
        // the intent from the queue, so each intent is returned once.
        Intent[] started = new Intent[1];
        await("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The row at position, as the list shows it. */
    protected static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // A ListView has child views only for laid-out rows, indexed from the first visible one:
        // with first visible position 2, position 5 is child 3. The tall screen from the class's
        // qualifiers keeps whole forms laid out.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A null child means the row is not laid out; the message names its position.
        assertNotNull("row " + position, row);
        return row;
    }

    protected static void type(View row, String text) {
        ((EditText) row.findViewById(R.id.inputTxt)).setText(text);
    }

    protected static void click(View row, int id) {
        row.findViewById(id).performClick();
        // Lets work posted by the click run before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Opens the option's screen from the menu. */
    protected static CarDetailsActivity open(OptionsActivity options, OptionsType type) {
        // The menu row is found at the position given by the option type's value.
        click(row(options.findViewById(R.id.optionsListView), type.getValue()), R.id.actionBtn);
        return next(CarDetailsActivity.class);
    }

    /**
     * Searches with the keyboard's search action in the list's first row, then taps the car in the
     * second row's results.
     */
    protected static void searchAndTap(ListView list, String text, String carNumber) {
        EditText search = row(list, 0).findViewById(R.id.searchTxt);
        search.setText(text);
        // Fires the same editor action the keyboard's search key sends, through the field's
        // listener.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until the exact car number is among the results, then looks up its position again
        // for the tap.
        await(carNumber + " among the results", () -> position(results(list), carNumber) >= 0);
        ListView results = results(list);
        int position = position(results, carNumber);
        // getChildAt(position) uses the position as a child index, which matches only while the
        // results list is at its top.
        results.performItemClick(results.getChildAt(position), position, position);
    }

    private static int position(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals, so the result items must be strings equal to the car
            // number, case included; -1 means it is absent.
            if (list.getItemAtPosition(i).equals(item)) return i;
        }
        return -1;
    }

    protected static ListView results(ListView list) {
        // The results sit in a list nested inside the second row of the outer list.
        return row(list, 1).findViewById(R.id.listView);
    }

    /** Picks the item of a dropdown row's dialog. */
    protected static void pick(View row, int item) {
        click(row, R.id.dropdownBtn);
        // The index counts the dialog's list items from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Signs in as the data file's customer through the launcher and returns the options menu. */
    protected static OptionsActivity signIn() {
        // Signs in with the data file's customer credentials typed below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailTxt)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("bilverkstad");
        login.findViewById(R.id.loginBtn).performClick();
        return next(OptionsActivity.class);
    }

    /**
     * Adds three photos from the take-picture row: the first from the gallery or the camera (after
     * its instruction), then the camera opens by itself for the others.
     */
    protected static void addPhotos(Activity issue, View takePictureRow, boolean fromGallery) throws IOException {
        // Registers an activity for the image-capture action so the package manager has a handler
        // to resolve; Robolectric's package manager starts with none.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // On a device the public Pictures folder lies in external storage; Robolectric keeps them apart,
        // and in another folder for each test, while FileProvider keeps the first test's roots.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        try {
            // Clearing the provider's static root cache makes the next URI it builds use this
            // test's directories.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }

        click(takePictureRow, R.id.actionBtn);
        // Item 1 picks the gallery and item 0 the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(fromGallery ? 1 : 0);
        // Only the first photo flow in a test meets the permission request; once the permission is
        // granted below, later calls skip this branch.
        if (app().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The first time, the system asks the user, who allows.
            Intent ask = nextIntent();
            // The request shows up as a started intent that carries the asked permission names,
            // which are granted and then sent back in the result.
            String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app()).grantPermissions(asked);
            // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so every asked permission
            // reads as allowed.
            shadowOf(issue).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (fromGallery) {
            // The picked file lives in the app's cache and is returned as a file URI in the
            // result's data.
            File picked = new File(app().getCacheDir(), "picked.jpg");
            writeJpeg(picked);
            shadowOf(issue).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        } else {
            // Idles so the camera instruction is on screen before it is looked up by text and
            // tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            withText(issue.getWindow().getDecorView(), issue.getString(R.string.instruction_camera)).performClick();
        }
        // Starts at 1 after a gallery pick and at 0 otherwise, so either way there are three
        // photos: one from the gallery plus two captures, or three captures.
        for (int photo = fromGallery ? 1 : 0; photo < 3; photo++) {
            Intent capture = nextIntent();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes the picture where the camera would, under Pictures/Camera, named after the
            // last segment of the app's output URI; the result carries no data because the image
            // sits at that URI.
            writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Camera/" + output.getLastPathSegment()));
            shadowOf(issue).receiveResult(capture, Activity.RESULT_OK, null);
        }
        // Runs whatever the last result posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected static void writeJpeg(File file) throws IOException {
        // A new 40 by 30 image is all black; the RGB type without alpha is one the JPEG writer
        // accepts.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }

    protected static View withText(View root, CharSequence text) {
        // contentEquals compares characters only, so styled text still matches its plain string.
        return find(root, view -> view instanceof TextView && text.toString().contentEquals(((TextView) view).getText()));
    }

    protected static View withHint(View root, CharSequence hint) {
        // A view without a hint is compared against the string "null" that String.valueOf returns.
        return find(root, view -> view instanceof TextView && hint.toString().contentEquals(String.valueOf(((TextView) view).getHint())));
    }

    private static View find(View root, Predicate<View> match) {
        // Searches depth-first in child order, testing a parent before its children, so the first
        // match in layout order wins; returns null when nothing matches.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> serverList(Object... path) {
        Object node = server.data;
        for (Object key : path) {
            // Integer keys index lists and any other key looks up a map, so a car id must be
            // passed as a string such as "11" to reach a map entry.
            node = key instanceof Integer ? ((List<Object>) node).get((Integer) key) : ((Map<String, Object>) node).get(key);
        }
        // The cast is unchecked: the node reached must be a list of maps, or a later use throws
        // ClassCastException.
        return (List<Map<String, Object>>) node;
    }
}
