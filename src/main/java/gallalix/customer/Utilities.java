/*
 * Static helpers for the UI and local storage. They cover the keyboard, dialogs, toasts, date
 * formatting and pickers, list height, email checks, bitmap scaling, and small SharedPreferences
 * stores. Each stored value lives in its own preferences file, and its setter clears that file
 * before writing, so each file keeps only the latest key. The button-status helpers key on the id
 * of the plate currently set in Config, so that plate must be set first.
 */
package gallalix.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import gallalix.customer.events.AlertDialogListener;
import gallalix.customer.events.DatePickedEvent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

    /**
     * The context must be an Activity to find the focused view. Any other context throws a
     * ClassCastException, which is caught and printed, and the keyboard stays open.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            View v = ((Activity) context).getCurrentFocus();
            if (v != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a list dialog and passes the zero-based index of the tapped item to the listener.
     */
    public static void createAlertDialog (Context context, String title, String[] items, final AlertDialogListener customEventListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        customEventListener.onIndex(position);
                    }
                });
        builder.show();
    }

    public static void showToast (String message, Context context) {
        Toast.makeText(context, message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Formats the current time as month/day/year, two-digit month and day, using the device's
     * default time zone and locale.
     */
    public static String getTodaysDate () {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        return dateFormat.format(cal.getTime());
    }

    /**
     * Opens on today's date. Calendar months are zero-based on both sides, so the picker's month
     * goes straight into Calendar.set. The chosen date comes back in the same MM/dd/yyyy form as
     * getTodaysDate. A null event means the pick is ignored.
     */
    public static void showDatePicker (Context context, DatePickedEvent event) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calen = Calendar.getInstance();
                calen.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                String date_sign = dateFormat.format(calen.getTime());
                if (event != null) {
                    event.datePicked(date_sign);
                }
            }
        };

        DatePickerDialog picker = new DatePickerDialog(context, listener, year, month, day);
        picker.show();
    }

    /**
     * Sets the list's height so every measured row shows without scrolling. For example, three
     * rows of 100px with a 2px divider and 10px padding top and bottom give 300 + 2*2 + 20 =
     * 324px. The list must already have layout params, and nothing happens when it has no adapter.
     */
    public static void setListViewHeightBasedOnItems (ListView listView, int items) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalItemsHeight = 0;
            int num = listAdapter.getCount();
            // -1 means measure every item of the adapter
            int numberOfItems = items == -1 ? num : items;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View listItem = listAdapter.getView(itemPos, null, listView);

                // Rows are measured at up to 500dp wide, which is 1000px at density 2, with
                // unbounded height, so wrapped text gets its full height.
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                listItem.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalItemsHeight += listItem.getMeasuredHeight();
            }
            // Dividers fall only between rows, hence one fewer than the row count.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    public static boolean isStaff () {
        String type = "";

        return type.equals("staff");
    }

    /**
     * Upper-cases the first character only. An empty string throws, since charAt(0) does not
     * exist.
     */
    public static String capitalize (String thisItem) {
        return Character.toUpperCase(thisItem.charAt(0)) + thisItem.substring(1);
    }

    /**
     * The local part allows letters, digits and common symbols. The domain must be either a
     * bracketed dotted IPv4-style address or labels ending in a TLD of at least two letters.
     * Matching is against the whole string.
     */
    public static boolean isValidEmailAddress (String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Scales to a quarter of each side and then rotates. For example, a 4000x3000 bitmap with
     * rotation 90 becomes 750x1000. The input bitmap is recycled.
     */
    public static Bitmap rotateImage (Bitmap bitmap, float rotation) {
        return getResizedBitmap(bitmap,
                rotation,
                Math.round(bitmap.getWidth() * 0.25f),
                Math.round(bitmap.getHeight() * 0.25f));
    }

    /**
     * The scale is applied first and the rotation after it in the same matrix, so rotation works
     * on the already scaled image. Width and height may scale by different factors.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, float rotation, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        if(rotation != 0){
             matrix.postRotate(rotation);
        }
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        // Frees the source pixels, so callers must not use bm after this returns.
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Clearing the file first leaves the token as its only entry. getAccessToken reads it back,
     * and isLoggedIn treats its presence as logged in.
     */
    public static void setAccessToken(Context context, String token){
        SharedPreferences prefs = context.getSharedPreferences("access_token", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Returns null if no token was ever stored. Locking on the context only orders callers that
     * lock on the same context object.
     */
    public static String getAccessToken(Context context){
        synchronized (context) {
            SharedPreferences prefs = context.getSharedPreferences("access_token", context.MODE_PRIVATE);
            String restoredText = prefs.getString("token", null);
            return restoredText;
        }
    }

    public static void setUserID(Context context, String id){
        SharedPreferences prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("userId", id);
        editor.commit();
    }

    public static String getUserId(Context context){
        synchronized (context) {
            SharedPreferences prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
            String restoredText = prefs.getString("userId", null);
            return restoredText;
        }
    }

    public static void setUsername(Context context, String name){
        SharedPreferences prefs = context.getSharedPreferences("username", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getUsername(Context context){
        synchronized (context) {
            SharedPreferences prefs = context.getSharedPreferences("username", context.MODE_PRIVATE);
            String restoredText = prefs.getString("name", null);
            return restoredText;
        }
    }

    /**
     * Reads the status saved for the current Config plate. It throws if no plate is set, and
     * returns null when nothing is stored for that plate.
     */
    public static String getButtonStatus(Context context){
        int plateId = (int)Config.shared(context).getPlate().getId();
        SharedPreferences prefs = context.getSharedPreferences("BUTTON_STATUS", context.MODE_PRIVATE);
        String status = prefs.getString("button_status_" + plateId, null);
        return status;
    }

    /**
     * The plate id is cast to int to build the key, for example "button_status_42". clear() runs
     * first, so saving a status for one plate drops the statuses saved for all other plates.
     */
    public static void setButtonStatus(String status, Context context){
        int plateId = (int)Config.shared(context).getPlate().getId();
        SharedPreferences prefs = context.getSharedPreferences("BUTTON_STATUS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putString("button_status_" + plateId, status);
        editor.commit();
    }

    /**
     * Removes only the current plate's key and leaves any other entries in the file.
     */
    public static void removeButtonStatus(Context context){
        int plateId = (int)Config.shared(context).getPlate().getId();
        SharedPreferences prefs = context.getSharedPreferences("BUTTON_STATUS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("button_status_" + plateId);
        editor.commit();
    }

    public static boolean isLoggedIn(Context context){
        return getAccessToken(context) != null;
    }

    /**
     * Encodes as JPEG at quality 80. The bitmap itself is not changed.
     */
    public static byte[] toByteArray(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        return byteArray;
    }
}
