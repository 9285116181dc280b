/*
 * Shows a list of issue rows chosen by the "type" extra, and lets the user attach pictures, mark
 * damage locations and submit insurance, glass, new-damage or parts-order items. Form values build
 * up in the application's param store. nextDamage snapshots them, with the pictures, into Config's
 * multiple-items list, clears the store and opens a fresh copy of this screen. finishDamage stores
 * the current screen's item and then uploads every stored item one request at a time, advancing
 * uploadIndex only on success. Adapter callbacks either fetch data (damages, delivered parts)
 * before opening another instance, or post single requests (feedback, part condition, production
 * pause). Picture capture asks for permissions first, and both camera and gallery results end in
 * addImage, which rebuilds the adapter.
 */
package gallalix.customer.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Config;
import gallalix.customer.Nav;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.enums.CarDetailsType;
import gallalix.customer.enums.ControlType;
import gallalix.customer.enums.IssueType;
import gallalix.customer.enums.OptionsType;
import gallalix.customer.events.AlertDialogListener;
import gallalix.customer.model.Damages;
import gallalix.customer.model.Part;
import gallalix.customer.model.Plate;
import gallalix.customer.model.Supplier;
import gallalix.customer.network.Request;
import gallalix.customer.ui.adapters.IssueAdapter;
import gallalix.customer.ui.views.DamageInstructionFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's row callback and as the permission library's result and error callback,
 * so all user actions on the list come back through the overrides below.
 */
public class IssueActivity extends BaseActivity implements IssueAdapter.IssueAdapterCallback, PermissionCallback, ErrorCallback {

    /**
     * Bound by ButterKnife.bind in onCreate; loadAdapter and reloadAdapter must run after that
     * call.
     */
    @BindView(R.id.issueListView) ListView issueListView;

    /**
     * Only one of these three fields is set from the "type" extra, and the one that is set decides
     * the rows, the upload path in finishDamage and the type forwarded by nextDamage.
     */
    private CarDetailsType carType;
    private OptionsType type;
    private IssueType issueType;
    private ArrayList<IssueType> rows;

    private IssueAdapter issueAdapter;
    /**
     * Pictures in the order they were added, handed to each adapter and turned into images[i]
     * params by addImages.
     */
    private ArrayList<Bitmap> images;

    private ZaltaVioApplication application;
    private Uri fileUri;
    /**
     * Holds "file:" plus the absolute path of the last file made by createImageFile;
     * onActivityResult parses it back to find the camera's output.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Index picked in the upload dialog: 0 leads to the DamageInstructionFragment, any other index
     * to the gallery picker.
     */
    private int currentIndex = 0;
    /**
     * How many screens have been chained before this one, taken from the "next" extra; nextDamage
     * refuses once it reaches 3.
     */
    private int nextDamage = 0;

    private ControlType controlType;
    /**
     * 0 means no customer; only a non-zero id is forwarded to the next screen.
     */
    private int customerId = 0;

    /**
     * Position in Config's multiple items of the next item to upload. It only grows on success, so
     * after a failure a new finishDamage resumes at the failed item; with items A, B and this
     * screen's C, a failure on B leaves it at 1 and the retry starts at B.
     */
    private int uploadIndex = 0;
    // This screen's own item among Config's items. A retry after a failed upload replaces it
    // rather than storing it a second time.
    private RequestParams storedParams;
    /**
     * Passed to every adapter built here; onDamagePressed replaces it.
     */
    private String deliveryDamageType = "";

    /**
     * Pictures added on this screen; while it is below 3 after an add, the camera is launched
     * again.
     */
    private int addedPics = 0;

    /**
     * Hints of the location views currently toggled on; setDamages joins them into the "location"
     * param.
     */
    public ArrayList<String> damageLocations = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        ButterKnife.bind(this);

        if (images == null) {
            images = new ArrayList<>();
        }

        // The application object is the shared param store that every request below reads.
        application = (ZaltaVioApplication) getApplicationContext();

        if (getIntent().getExtras() != null) {
            // The extra can hold any of three enum types; instanceof picks the field, and any
            // other value leaves all three null.
            Object type = getIntent().getExtras().get("type");

            if (type instanceof OptionsType) {
                this.type = (OptionsType) type;
            } else if (type instanceof CarDetailsType) {
                carType = (CarDetailsType) type;
            } else if (type instanceof IssueType) {
                issueType = (IssueType) type;
            }

            // getInt returns 0 for a missing key, so an absent "next" and a "next" of 0 are
            // treated the same.
            if (getIntent().getExtras().getInt("next") != 0) {
                nextDamage = getIntent().getExtras().getInt("next");
            }

            if (getIntent().getExtras().getInt("customer_id") != 0) {
                customerId = getIntent().getExtras().getInt("customer_id");
            }

            // Only getProduction puts this extra, as the integer value that ControlType.fromId
            // turns back into the enum.
            if (getIntent().getExtras().get("controlType") != null) {
                controlType = ControlType.fromId(getIntent().getExtras().getInt("controlType"));
            }
        }

        // The false argument is the same flag that onCheckboxPressed later passes as the insurance
        // checkbox state.
        if (this.type != null) {
            rows = this.type.issueRows(false);
        } else if (carType != null) {
            rows = carType.issueRows();
        } else {
            rows = issueType.issueRows(false);
        }

        loadAdapter();

        // A glass screen starts with these damage_type, glass_type and is_insurance values already
        // in the store.
        if (this.type == OptionsType.glass) {
            application.setParam("damage_type", "Spricka");
            application.setParam("glass_type", "Vindruta");
            application.setParam("is_insurance", 0);
        }

        // supplier_id starts as the first supplier's name, because the supplier row works with
        // names; getSupplierId swaps in the id just before an item is stored. car_id comes from
        // the current plate, so a plate must be set before this screen opens.
        if (issueType == IssueType.partsOrderList || issueType == IssueType.orderParts) {
            ArrayList<Supplier> suppliers = Config.shared(this).getSuppliers();
            Plate plate = Config.shared(this).getPlate();
            if (suppliers.size() != 0) {
                application.setParam("supplier_id", suppliers.get(0).getName());
            }
            application.setParam("car_id", (int) plate.getId());
            application.setParam("supervisor", 0);
        }
    }

    private void loadAdapter() {
        issueAdapter = new IssueAdapter(this, rows, images, this, deliveryDamageType);
        // The control type, when the screen has one, goes to this adapter and to each one that
        // reloadAdapter builds.
        if (controlType != null) issueAdapter.setControlType(controlType);
        issueListView.setAdapter(issueAdapter);
        // Hides the keyboard on any touch of the list; returning false leaves the event
        // unconsumed, so scrolling and row taps still work.
        issueListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utilities.hideKeyboard(IssueActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onPlatePressed(final Plate plate, final IssueType type) {
        // Control, control-out, pickup and deliver lists need the plate's damages loaded first, so
        // they go through getProduction, which opens the next screen only after the request
        // succeeds.
        if (type == IssueType.controlList || type == IssueType.controlOutList || type == IssueType.pickupList
                || type == IssueType.deliverList) {
            getProduction(plate, type);
        } else if (type == IssueType.partsDeliveredList) {
            // The plate is stored before the request so the parts screen opened on success reads
            // it.
            Config.shared(this).setCurrentPlate(plate);
            getDeliveredParts(type);
        } else {
            // Every other type opens its screen at once; the plate is stored first because that
            // screen reads it from Config.
            Config.shared(this).setCurrentPlate(plate);
            Intent i = new Intent(this, IssueActivity.class);
            i.putExtra("type", type);
            startActivity(i);
        }
    }

    @Override
    public void onDamagePressed(String damageType) {
        // A new adapter is needed because the damage type is only passed in through the adapter's
        // constructor.
        this.deliveryDamageType = damageType;
        reloadAdapter();
    }

    @Override
    public void onPartPressed(final Part part, final IssueType type) {
        // The dialog returns 0 for the first button and 1 for the second; that index is stored as
        // "defect" and sent along with the part id. A part id of 12.0 becomes "12".
        Utilities.createAlertDialog(this, "Pick condition of part", new String[]{"Ok", "Defect"}, new AlertDialogListener() {
            @Override
            public void onIndex(Integer index) {
                Log.v("Index: ", String.valueOf(index));
                application.setParam("defect", index);
                condition(String.valueOf((int) part.getId()), type);
            }
        });

    }

    @Override
    public void onCheckboxPressed(boolean checked, IssueType type) {
        // Only the insurance checkbox changes the rows, rebuilding them with the new flag; screens
        // opened with a CarDetailsType keep their rows.
        if (type == IssueType.insurance && this.type != null) {
            rows = this.type.issueRows(checked);
            reloadAdapter();
        } else if (type == IssueType.insurance && issueType != null) {
            rows = issueType.issueRows(checked);
            reloadAdapter();
        }
    }

    @Override
    public void onPlayStopPressed(IssueType type) {
        Intent i = new Intent(this, IssueActivity.class);
        i.putExtra("type", type);
        startActivity(i);
    }

    @Override
    public void onPausePressed() {
        setProduction();
    }

    @Override
    public void onSignPressed() {
        Intent i = new Intent(this, SignActivity.class);
        startActivity(i);
    }

    @Override
    public void onStartPressed() {
        finish();
    }

    @Override
    public void addPicture() {
        // Exactly five held pictures blocks this path; pictures added by the automatic camera
        // relaunch in addImage are not checked here.
        if (images.size() == 5) {
            Utilities.showToast(getResources().getString(R.string.issue_picture_limit), this);
            return;
        }

        Utilities.createAlertDialog(this, "Ladda upp foto", new String[]{"Kamera", "Bildgalleri"}, new AlertDialogListener() {
            @Override
            public void onIndex(Integer index) {
                // Recorded before the permission request because onPermissionsGranted reads it
                // once the permissions come back.
                currentIndex = index;
                new AskPermission
                        .Builder(IssueActivity.this)
                        .setPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setCallback(IssueActivity.this)
                        .setErrorCallback(IssueActivity.this)
                        .request(1);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int i) {
        Log.v("Camera", "onPermissionsGranted");
        // The first dialog option shows the instruction fragment over the whole content area; the
        // camera itself is started from launchCamera.
        if (currentIndex == 0) {
            Nav.loadFragment(this, new DamageInstructionFragment(), android.R.id.content, false, true);
        } else {
            // Request code 1 marks a gallery pick in onActivityResult.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    /**
     * A denial does nothing, so the screen stays as it was with no picture added.
     */
    @Override
    public void onPermissionsDenied(int i) {

    }

    @Override
    public void onShowRationalDialog(PermissionInterface permissionInterface, int i) {

    }

    @Override
    public void onShowSettings(PermissionInterface permissionInterface, int i) {

    }

    public void launchCamera(View view) {
        // Nav.clearHistory runs first, before the capture file is created.
        Nav.clearHistory(this);
        try {
            // The authority is the package name plus ".provider", which must match the
            // FileProvider declared for this app; createImageFile also sets mCurrentPhotoPath
            // here.
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", createImageFile());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every activity that can handle the capture intent gets read and write access to the
            // URI, because the camera app writes the picture into it.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Starting only when some activity resolves the intent avoids an
            // ActivityNotFoundException; otherwise nothing happens.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                // CAMERA_PIC_REQUEST keeps camera results apart from gallery picks, which use 1.
                startActivityForResult(intent, CAMERA_PIC_REQUEST);
            }
        } catch (Exception e) {
            // Any failure, such as the file not being creatable, is printed and no camera starts.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The picked content is decoded into a bitmap, passed through rotateImage with 0
                // degrees and added; any failure is printed and no picture is added.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    addImage(Utilities.rotateImage(bm, 0.0F));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_PIC_REQUEST) {
                // The path saved before the launch identifies the camera's file.
                Uri uri = Uri.parse(mCurrentPhotoPath);
                addImage(getCapturedImage(uri));
                // uri.getPath() drops the "file:" scheme, so the media scanner gets a plain file
                // path and indexes the new picture.
                MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }

                });
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Pictures go into a Camera folder under the public Pictures directory, created if
        // missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",         /* suffix */
                dir      /* directory */
        );
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Each add rebuilds the adapter and counts toward the relaunch rule: after the first picture
     * addedPics is 1 and the camera opens again, after the second it is 2 and it opens again, and
     * after the third it is 3 and it stops. Gallery picks count too and also trigger the camera.
     */
    private void addImage(Bitmap bitmap) {
        images.add(bitmap);
        reloadAdapter();
        addedPics++;
        if (addedPics < 3) {
            launchCamera(null);
        }
    }

    @Override
    public void finishDamage() {
        // OptionsType is checked before IssueType; a screen matching none of these branches
        // returns to the root without uploading anything.
        if (type == OptionsType.insurance) {
            insurance();
        } else if (type == OptionsType.glass) {
            glass();
        } else if (issueType == IssueType.partsOrderList || issueType == IssueType.orderParts) {
            parts();
        } else if (issueType == IssueType.addNewDamage) {
            addNewDamage();
        } else {
            backToRoot();
        }
    }

    private void getSupplierId() {
        // Turns supplier_id from a name into the matching supplier's id using a case-insensitive
        // comparison. If the param is absent every pass is skipped, and if no name matches the
        // name stays.
        ArrayList<Supplier> suppliers = Config.shared(this).getSuppliers();
        for (Supplier supplier : suppliers) {
            if (!application.hasParam("supplier_id")) continue;
            String supplierName = (String) application.getParam("supplier_id");
            if (supplier.getName().equalsIgnoreCase(supplierName)) {
                application.setParam("supplier_id", (int) supplier.getId());
                break;
            }
        }
    }

    @Override
    public void onFeedbackPressed() {
        // Posts the form params; success clears the store and returns to the root, while failure
        // dismisses the dialog and keeps the params so the user can send again.
        pd.show();
        Request.getInstance(this).getNetworkManager().feedback(application.getFormParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                application.resetParams();
                backToRoot();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    @Override
    public void nextDamage() {
        // The first screen has 0 and each hop passes one more, so the screens numbered 0 to 3 can
        // exist and the fourth one refuses.
        if (nextDamage == 3) {
            Utilities.showToast("You can enter only 4 damages.", this);
            return;
        }
        Intent i = new Intent(this, IssueActivity.class);
        // The new screen gets the same type as this one, so it shows the same rows.
        if (type != null) {
            i.putExtra("type", type);
        } else if (carType != null) {
            i.putExtra("type", carType);
        } else {
            i.putExtra("type", issueType);
        }

        if (customerId != 0) {
            i.putExtra("customer_id", customerId);
        }

        // For the upload types the current params and pictures become one stored item and the
        // store is emptied, so the next screen starts blank. Parts orders have their supplier name
        // replaced by its id first.
        if (type == OptionsType.insurance || type == OptionsType.glass || issueType == IssueType.addNewDamage
                || issueType == IssueType.partsOrderList || issueType == IssueType.orderParts) {

            if (issueType == IssueType.partsOrderList || issueType == IssueType.orderParts) {
                getSupplierId();
            }

            addImages();
            Config.shared(this).setMultipleItems(application.getRequestParams());
            application.resetParams();
        }
        // The pre-increment also raises this screen's own counter: going back to it and pressing
        // again sends 2 after the first press sent 1.
        i.putExtra("next", ++nextDamage);
        startActivity(i);
    }

    @Override
    public void onPdfPressed(String url) {
        Intent i = new Intent(this, BrowserActivity.class);
        // The browser screen reads the address from the "pdf" extra.
        i.putExtra("pdf", url);
        startActivity(i);
    }

    @Override
    public void typeClicked(IssueType type) {
        if (type == IssueType.finishNext) {
            Intent i = new Intent(this, OptionsActivity.class);
            // CLEAR_TOP returns to an OptionsActivity already in the task and removes the screens
            // above it instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Intent i = new Intent(this, IssueActivity.class);
            i.putExtra("type", type);
            startActivity(i);
        }
    }

    @Override
    public void reload() {
        reloadAdapter();
    }

    /**
     * A new adapter is built so it picks up the current rows, images, deliveryDamageType and
     * control type. The touch listener set in loadAdapter stays on the list view.
     */
    private void reloadAdapter() {
        issueAdapter = new IssueAdapter(this, rows, images, this, deliveryDamageType);
        if (controlType != null) issueAdapter.setControlType(controlType);
        issueListView.setAdapter(issueAdapter);
    }

    /**
     * Each picture becomes a stream param named images[0], images[1], and so on, in the order the
     * pictures were added. A stream read to its end starts over, so an item sent again after a
     * failed upload still carries its pictures.
     */
    private void addImages() {
        for (int i = 0; i < images.size(); i++) {
            Bitmap bitmap = images.get(i);
            ByteArrayInputStream bs = new ByteArrayInputStream(Utilities.toByteArray(bitmap)) {
                @Override
                public synchronized int read(byte[] b, int off, int len) {
                    int read = super.read(b, off, len);
                    if (read == -1) reset();
                    return read;
                }
            };
            application.setParam("images[" + i + "]", bs);
        }
    }

    /**
     * Stores this screen's params among Config's items, in place of the item a failed upload left.
     */
    private void storeParams() {
        Config.shared(this).getMultipleItems().remove(storedParams);
        // Captured after addImages has run, so the stored item carries this screen's pictures.
        storedParams = application.getRequestParams();
        Config.shared(this).setMultipleItems(storedParams);
    }

    private void insurance() {
        // The location is set by setDamages. Insurance needs it and at least three pictures;
        // either missing only shows a toast, and nothing is stored or sent.
        if (application.getParam("location") != null) {

            if (images.size() >= 3) {
                // Pictures are added before storeParams so the stored item includes them, and the
                // dialog is shown before the chain starts.
                addImages();
                storeParams();
                pd.show();
                multipleInsurance();
            } else {
                Utilities.showToast("L\u00e4gg till minst tre bilder", this);
            }
        } else {
            Utilities.showToast("V\u00e4nligen fyll i samtliga f\u00e4lt", this);
        }
    }

    private void multipleInsurance() {
        // Sends one stored item per request and asks for the next one only from the success
        // callback, so uploads never overlap. With three items, success at 0 checks 2 > 0 and
        // moves to 1, success at 1 checks 2 > 1 and moves to 2, and success at 2 finishes,
        // clearing the items and params and returning to the root.
        RequestParams params = Config.shared(this).getMultipleItems().get(uploadIndex);
        Request.getInstance(this).getNetworkManager().insuranceDamage(customerId, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (Config.shared(IssueActivity.this).getMultipleItems().size() - 1 > uploadIndex) {
                    uploadIndex++;
                    multipleInsurance();
                } else {
                    pd.dismiss();
                    Config.shared(IssueActivity.this).clearMultipleItems();
                    application.resetParams();
                    backToRoot();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure stops the chain with the items and uploadIndex kept, ready for another
                // finishDamage.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    /**
     * Without a location, nothing is added for this screen. Items stored by earlier screens are
     * still uploaded; with none stored, nothing is sent and the user is asked to fill in the fields.
     */
    private void addNewDamage() {
        if (application.getParam("location") != null) {
            addImages();
            storeParams();
        }
        if (Config.shared(this).getMultipleItems().isEmpty()) {
            Utilities.showToast("V\u00e4nligen fyll i samtliga f\u00e4lt", this);
            return;
        }
        pd.show();
        multipleNewDamages();
    }

    private void multipleNewDamages() {
        // The same sequential chain as multipleInsurance, posting through addNewDamage without a
        // customer id and logging each item before sending.
        RequestParams params = Config.shared(this).getMultipleItems().get(uploadIndex);
        Log.v("Req: ", params.toString());
        Request.getInstance(this).getNetworkManager().addNewDamage(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (Config.shared(IssueActivity.this).getMultipleItems().size() - 1 > uploadIndex) {
                    uploadIndex++;
                    multipleNewDamages();
                } else {
                    pd.dismiss();
                    Config.shared(IssueActivity.this).clearMultipleItems();
                    application.resetParams();
                    backToRoot();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }


    private void parts() {
        // The stored item carries the supplier's id, while the screen keeps its name, so a retry
        // after a failed order and a rebuilt supplier row still read a name.
        Object supplierName = application.getParam("supplier_id");
        // getSupplierId must run before storeParams so the stored item carries the id.
        getSupplierId();
        addImages();
        storeParams();
        application.setParam("supplier_id", supplierName);
        pd.show();
        multipleParts();
    }

    /**
     * Same one-at-a-time chain, posting to orderParts. A JSONArray success body is logged and
     * advances the chain as an object does.
     */
    private void multipleParts() {
        RequestParams params = Config.shared(this).getMultipleItems().get(uploadIndex);
        Request.getInstance(this).getNetworkManager().orderParts(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (Config.shared(IssueActivity.this).getMultipleItems().size() - 1 > uploadIndex) {
                    uploadIndex++;
                    multipleParts();
                } else {
                    pd.dismiss();
                    Config.shared(IssueActivity.this).clearMultipleItems();
                    application.resetParams();
                    backToRoot();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("JSONArray: ", response.toString());
                // The null is cast to JSONObject so the object overload runs; without the cast the
                // call would be ambiguous between the overloads.
                onSuccess(statusCode, headers, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    private void glass() {
        // Unlike insurance, glass stores and sends without checking for a location or a picture
        // count.
        addImages();
        storeParams();
        pd.show();
        multipleGlass();
    }

    private void multipleGlass() {
        // The same sequential chain, posting to glassDamage with customerId, which is 0 when the
        // screen got none.
        RequestParams params = Config.shared(this).getMultipleItems().get(uploadIndex);
        Request.getInstance(this).getNetworkManager().glassDamage(customerId, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (Config.shared(IssueActivity.this).getMultipleItems().size() - 1 > uploadIndex) {
                    uploadIndex++;
                    multipleGlass();
                } else {
                    application.resetParams();
                    Config.shared(IssueActivity.this).clearMultipleItems();
                    pd.dismiss();
                    backToRoot();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    private void getProduction(final Plate plate, final IssueType type) {
        pd.show();
        // The plate id is sent as an integer string. On success the damages are kept on the
        // application for the next screen, the plate is stored, and that screen receives the type
        // and its control type value; on failure the user stays here.
        Request.getInstance(this).getNetworkManager().getDamages(String.valueOf((int) plate.getId()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                application.damages = new Damages(response);
                Config.shared(IssueActivity.this).setCurrentPlate(plate);
                Intent i = new Intent(IssueActivity.this, IssueActivity.class);
                i.putExtra("type", type);
                i.putExtra("controlType", type.controlType().getValue());
                startActivity(i);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    private void setProduction() {
        pd.show();
        // Pause data goes into the shared store: next_status comes from the plate's first call
        // centre when there is one, and admin_id from the stored user id parsed as an int.
        application.setParam("activity", "pause");
        Plate plate = Config.shared(this).getPlate();
        if (plate.getCallCentres() != null && plate.getCallCentres().size() != 0) {
            application.setParam("next_status", plate.getCallCentres().get(0).getStatus());
        }
        application.setParam("admin_id", Integer.parseInt(Utilities.getUserId(this)));

        // Everything currently in the store is sent, not only the pause fields; success rebuilds
        // the adapter so the rows reflect the new state.
        Request.getInstance(this).getNetworkManager().setProduction(application.getRequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                reloadAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    private void getDeliveredParts(final IssueType type) {
        pd.show();
        Request.getInstance(this).getNetworkManager().getDeliveredParts(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                ArrayList<Part> parts = new ArrayList<>();
                // Parts are keyed by their 1-based position
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(String.valueOf(i + 1));
                        parts.add(new Part(object));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The parts screen opens only when at least one part was read; otherwise a toast
                // is shown and the user stays here.
                if (parts.size() != 0) {
                    Config.shared(IssueActivity.this).setParts(parts);
                    Intent i = new Intent(IssueActivity.this, IssueActivity.class);
                    i.putExtra("type", type);
                    startActivity(i);
                } else {
                    Utilities.showToast("There are no parts for this plate", IssueActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    private void condition(String id, final IssueType type) {
        pd.show();
        // Every outcome, either success shape or either failure, clears the store and leaves
        // through onBackPressed, so the defect value never carries over to another request.
        Request.getInstance(this).getNetworkManager().setCondition(application.getFormParams(), id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                application.resetParams();
                onBackPressed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                application.resetParams();
                onBackPressed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                application.resetParams();
                onBackPressed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                application.resetParams();
                onBackPressed();
            }
        });

    }

    public void locateDamage(View view) {
        // The alpha works as the selected flag: a visible view is hidden and its hint removed, a
        // hidden one is shown and its hint added. The hint text is the location name, so each view
        // must be a TextView with a hint.
        if (view.getAlpha() > 0.0f) {
            view.setAlpha(0.0f);
            damageLocations.remove(((TextView) view).getHint().toString());
        } else {
            view.setAlpha(1.0f);
            damageLocations.add(((TextView) view).getHint().toString());
        }
    }

    public void setDamages(View view) {
        // Goes back first, then writes the joined locations into the inputTxt view now found in
        // the hierarchy.
        onBackPressed();
        // ArrayList.toString gives "[a, b]", and stripping the brackets leaves "a, b". An empty
        // selection gives an empty string, which is still non-null for the location checks in
        // insurance and addNewDamage.
        String locations = damageLocations.toString().replace("[", "").replace("]", "");
        TextView textView = findViewById(R.id.inputTxt);
        textView.setText(locations);

        application.setParam("location", locations);
    }
}
