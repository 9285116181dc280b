/*
 * Base class that BrowserActivity and CarDetailsActivity extend. It gives each screen a
 * non-cancelable progress dialog, back-button handling across both fragment managers and a way
 * back to the options screen. It also turns a captured photo into an upright bitmap and PNG bytes.
 * onCreate builds the dialog before any subclass setup runs. It may also lay a booking suggestion
 * fragment over the screen when a preference flag is set.
 */
package gallalix.customer.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import gallalix.customer.Config;
import gallalix.customer.Nav;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.ui.views.NewBookingSuggestionFragment;

import java.io.ByteArrayOutputStream;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created in super.onCreate, so a subclass may use it only after that call; one instance per
     * activity, shown and dismissed around network calls.
     */
    public ProgressDialog pd;
    public static final int CAMERA_IMAGE_CAPTURE = 0;
    public static final int CAMERA_PIC_REQUEST = 1337;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = createProgressDialog(this);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing bookingSuggestion key counts as false, so the suggestion appears only when the
        // default preferences hold it as true.
        boolean showBooking = settings.getBoolean("bookingSuggestion", false);
        if (showBooking){
            NewBookingSuggestionFragment fragment = new NewBookingSuggestionFragment();
            // The fragment goes into android.R.id.content, the window's root content container,
            // rather than into a view of a subclass layout.
            Nav.loadFragment(this, fragment, android.R.id.content, false, true);
        }
    }

    public static ProgressDialog createProgressDialog(Context mContext) {
        // Static, so other code can build the same styled dialog for any Context; because it is
        // not cancelable, back does not dismiss it and each show needs a matching dismiss.
        ProgressDialog dialog = new ProgressDialog(mContext, R.style.progress_bar_style);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        moveFragmentToBack(); // check if we are in fragment
        // The decision uses the framework manager's count. When that count is zero and this
        // activity is the task root, the press is ignored, so back never finishes the root
        // activity.
        if (getFragmentManager().getBackStackEntryCount() > 0){
            closeFragment();  // closes fragment
        } else if(!isTaskRoot()) {
            super.onBackPressed(); // moves to back activity
        }
    }

    /**
     * Empty hook that subclasses may override; it runs on every back press before the back stack
     * check.
     */
    public void moveFragmentToBack(){
        // fragment on top of screen
    }

    /**
     * Pops at most one entry from the support manager and one from the framework manager, so one
     * call can close two fragments when both stacks are non-empty.
     */
    public void closeFragment(){
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

    }

    public void backToRoot(){
        Intent intent = new Intent(this, OptionsActivity.class);
        // CLEAR_TOP finishes the activities above an existing OptionsActivity in the task instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", Config.shared(this).getType());
        startActivity(intent);
    }

    public Bitmap getCapturedImage(Uri contentUri) {
        try {
            // The URI's path is used as a file path both for reading the EXIF orientation and for
            // decoding the image.
            ExifInterface exif = new ExifInterface (contentUri.getPath());
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Bitmap image = BitmapFactory.decodeFile(contentUri.getPath());

            // 90, 180 and 270 degree tags rotate to match; any other orientation goes through a 0
            // degree rotation. Any exception returns null, so callers must check the result.
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    image = Utilities.rotateImage(image, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    image = Utilities.rotateImage(image, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    image = Utilities.rotateImage(image, 270);
                    break;
                default:
                    image = Utilities.rotateImage(image, 0);
            }
            return image;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
