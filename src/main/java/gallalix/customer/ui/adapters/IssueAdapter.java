/*
 * Builds the rows of an issue screen from a list of IssueType values. Each row is inflated from
 * the layout its type names, and its controls are wired according to that layout or type. Input
 * from checkboxes, dropdowns, text fields and the rating bar is written to the application
 * object's parameter store under the type's parameter key, and rows read their starting values
 * back from that store when inflated. Button presses, list taps and play controls go to an
 * IssueAdapterCallback. The search row asks the server for plates, refills Config's shared plate
 * list and calls the callback's reload so the plate list row is built again from it.
 */
package gallalix.customer.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Config;
import gallalix.customer.Nav;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.enums.ControlType;
import gallalix.customer.enums.IssueType;
import gallalix.customer.events.AlertDialogListener;
import gallalix.customer.model.GlassDamages;
import gallalix.customer.model.InsuranceDamages;
import gallalix.customer.model.Part;
import gallalix.customer.model.Plate;
import gallalix.customer.model.PrivateDamages;
import gallalix.customer.model.QADamage;
import gallalix.customer.model.WorkingOrder;
import gallalix.customer.network.Request;
import gallalix.customer.ui.activities.IssueActivity;
import gallalix.customer.ui.views.CarDamageLocationsFragment;
import gallalix.customer.ui.views.CustomGridView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every position is its own view type (see getItemViewType), so a recycled view passed to getView
 * always comes from the same position. getView returns such a view unchanged.
 */
public class IssueAdapter extends ArrayAdapter<IssueType> {
    private ArrayList<IssueType> items;
    private IssueAdapterCallback callback;
    private Context context;
    /**
     * Bitmaps shown by the imageGrid row, handed to ImagesAdapter when that row is first inflated.
     */
    private ArrayList<Bitmap> images;
    /**
     * Passed to the DamagesAdapter of the damages row. It is read only when that row is inflated,
     * so a later setControlType call does not reach a damages row that has already been built.
     */
    private ControlType controlType;
    /**
     * Chooses which damage group the resultList row lists: insurance, glass, private or other.
     */
    private String deliveryDamageType = "";

    public IssueAdapter(Context context, ArrayList<IssueType> items, ArrayList<Bitmap> images, IssueAdapterCallback callback, String deliveryDamageType) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.images = images;
        this.deliveryDamageType = deliveryDamageType;
    }

    /**
     * Must be called before the damages row is first drawn to take effect, because the value is
     * copied into that row's adapter only when the row is inflated.
     */
    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, final View view, final ViewGroup parent) {
        // A non-null view came from this same position, so it already holds the texts and
        // listeners bound when it was first built and is returned as is.
        if (view == null) {
            final IssueType type = items.get(i);

            LayoutInflater mInflater = LayoutInflater.from(context);
            // The type's row layout id picks the layout to inflate. Most of the branches below
            // also test that id, so it decides how the row is wired.
            View v = mInflater.inflate(type.getRowType(), parent, false);

            // Application object that holds the parameter store every input row reads and writes
            // by its type's parameter key.
            final ZaltaVioApplication app = ((ZaltaVioApplication) context.getApplicationContext());

            // Branches are tested in order and the first match wins. A type whose layout matches
            // an earlier branch is handled there even if a later branch names the type itself.
            if (type.getRowType() == R.layout.row_button) { // Button
                final LinearLayout button = v.findViewById(R.id.actionBtn);
                TextView buttonTxt = v.findViewById(R.id.actionTxt);
                buttonTxt.setText(type.getTitle());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button type maps to one callback. The four pickup types share
                        // onDamagePressed with a fixed category string, and any type not listed
                        // here falls through to typeClicked.
                        if (type == IssueType.takePicture) {
                            callback.addPicture();
                        } else if (type == IssueType.nextDamage || type == IssueType.orderNew) {
                            callback.nextDamage();
                        } else if (type == IssueType.finish) {
                            callback.finishDamage();
                        } else if (type == IssueType.start) {
                            callback.onStartPressed();
                        } else if (type == IssueType.sign) {
                            callback.onSignPressed();
                        } else if (type == IssueType.sendFeedback) {
                            callback.onFeedbackPressed();
                        } else if (type == IssueType.pickupInsurance) {
                            callback.onDamagePressed("insurance");
                        } else if (type == IssueType.pickupPrivate) {
                            callback.onDamagePressed("private");
                        } else if (type == IssueType.pickupOther) {
                            callback.onDamagePressed("other");
                        } else if (type == IssueType.pickupGlass) {
                            callback.onDamagePressed("glass");
                        } else if (type == IssueType.pdf) {
                            Plate plate = Config.shared(context).getPlate();
                            // If there is no working order, or its file name is null or empty, the
                            // tap does nothing. Otherwise the file name is appended to a fixed
                            // uploads base address and passed to the callback.
                            if (plate.getWorkingOrder() == null || plate.getWorkingOrder().getFile() == null || plate.getWorkingOrder().getFile().length() == 0) return;
                            callback.onPdfPressed("https://files.example/uploads/" + plate.getWorkingOrder().getFile());
                        } else {
                            callback.typeClicked(type);
                        }
                    }
                });
            } else if (type.getRowType() == R.layout.row_checkbox) { // Checkbox
                final ImageView checkboxImg = v.findViewById(R.id.checkboxImg);
                TextView textView = v.findViewById(R.id.checkboxTxt);
                textView.setText(type.getTitle());

                RelativeLayout button = v.findViewById(R.id.checkboxBtn);

                // A stored parameter is cast to Integer, and 1 means checked. The state is also
                // kept in the image's tag, which checkbox() toggles. If no parameter exists, 0 is
                // stored, so the row starts as unchecked in the store.
                if (app.hasParam(type.parameter())) { // Has Parameter
                    boolean status = false;
                    if ((Integer) app.getParam(type.parameter()) == 1) status = true;
                    checkboxImg.setTag(status ? "checked" : "unchecked");
                    checkboxImg.setImageResource(status ? R.drawable.checked : R.drawable.unchecked);
                } else { // No Parameter
                    app.setParam(type.parameter(), 0); // Set Parameter
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read from the image tag at click time, so the image itself
                        // carries the current state between clicks.
                        checkbox(app, checkboxImg, type);
                    }
                });

            } else if (type == IssueType.imageGrid) { // Images GridView
                CustomGridView gridView = v.findViewById(R.id.photosGrid);
                gridView.setAdapter(new ImagesAdapter(images));
            } else if (type == IssueType.partsButtons) { // Parts Button
                // The part buttons always show these three fixed names. They do not come from
                // Config's parts.
                ArrayList<String> partNames = new ArrayList<>();
                partNames.add("Some Part");
                partNames.add("Second Part");
                partNames.add("Another");
                CustomGridView buttonsGridView = v.findViewById(R.id.buttonsGridView);
                buttonsGridView.setAdapter(new PartButtonAdapter(partNames));
            } else if (type.getRowType() == R.layout.row_dropdown) {
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(type.getTitle());

                final String[] options = type.dropdownOptions(context.getResources(), getContext());
                final TextView dropdownTxt = v.findViewById(R.id.dropdownTxt);
                // The first option is shown by default, and a stored parameter overrides it. The
                // value is cast to String, which matches what onIndex stores below.
                dropdownTxt.setText(options[0]);
                if (app.hasParam(type.parameter())) dropdownTxt.setText((String) app.getParam(type.parameter()));
                LinearLayout dropdownBtn = v.findViewById(R.id.dropdownBtn);
                dropdownBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities.createAlertDialog(context, context.getResources().getString(type.getHint()), options, new AlertDialogListener() {
                            @Override
                            public void onIndex(Integer index) {
                                // The chosen index selects from the same options array. The text
                                // is saved as the parameter so the row shows it again when
                                // rebuilt.
                                String value = options[index];
                                dropdownTxt.setText(value);
                                app.setParam(type.parameter(), value);
                            }
                        });
                    }
                });
            } else if (type.getRowType() == R.layout.row_text_details) {
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(type.getTitle());
                TextView detailsTxt = v.findViewById(R.id.detailsTxt);

                // The title becomes the upper-cased car number. The status is capitalised on its
                // first letter and its underscores become spaces, so in_progress becomes In
                // progress. A draft status returns early and leaves the details text as inflated.
                if (type == IssueType.plate) {
                    Plate plate = Config.shared(context).getPlate();
                    if (plate != null) {
                        titleTxt.setText(plate.getCarNumber().toUpperCase());
                        if (plate.getStatus() != null) {
                            String status = plate.getStatus().substring(0, 1).toUpperCase() + plate.getStatus().substring(1);
                            if (status.equalsIgnoreCase("draft")) return v;
                            detailsTxt.setText(status.replace("_", " "));
                        }
                    }
                }

                if (type == IssueType.preliminary) {
                    Plate plate = Config.shared(context).getPlate();
                    titleTxt.setText("Preliminary Delivery Date");
                    // A missing delivery, a null preliminary date and the literal text null all
                    // show the placeholder message instead of a date.
                    detailsTxt.setText(plate.getDelivery() == null || plate.getDelivery().getPreliminaryDate() == null || plate.getDelivery().getPreliminaryDate().equalsIgnoreCase("null") ? "There is no preliminary date yet. Please check again later." : plate.getDelivery().getPreliminaryDate());
                }
            } else if (type.getRowType() == R.layout.row_list) {
                ListView listView = v.findViewById(R.id.listView);

                if (type == IssueType.damages) {

                    // Damages are grouped in the order insurance, glass, private. A group gets its
                    // header only when its list is non-null and non-empty. Each entry's control-in
                    // string is parsed with Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException. The id is narrowed to int.
                    DamagesAdapter adapter = new DamagesAdapter(context);
                    if(app.damages.getInsuranceDamages()!=null && app.damages.getInsuranceDamages().size()!=0) {
                        adapter.addSectionHeaderItem("Insurance Damages");
                        for (InsuranceDamages damage : app.damages.getInsuranceDamages()) {
                            adapter.addItem(new QADamage((int) damage.getId(), damage.getLocation(), Integer.parseInt(damage.getControlIn()), "insurance_id", "insurance_status"));
                        }
                    }
                    if(app.damages.getGlassDamages()!=null && app.damages.getGlassDamages().size()!=0) {
                        adapter.addSectionHeaderItem("Glass Damages");
                        for (GlassDamages damage : app.damages.getGlassDamages()) {
                            adapter.addItem(new QADamage((int) damage.getId(), damage.getGlassType(), Integer.parseInt(damage.getControlIn()), "insurance_id", "insurance_status"));
                        }
                    }
                    if(app.damages.getPrivateDamages()!=null && app.damages.getPrivateDamages().size()!=0) {
                        adapter.addSectionHeaderItem("Private Damages");
                        for (PrivateDamages damage : app.damages.getPrivateDamages()) {
                            adapter.addItem(new QADamage((int) damage.getId(), damage.getText(), Integer.parseInt(damage.getControlIn()), "insurance_id", "insurance_status"));
                        }
                    }
                    // Set after all items are added, so every row of the inner adapter uses the
                    // current control type.
                    adapter.setControlType(controlType);
                    listView.setAdapter(adapter);
                    listView.setClickable(false);

                } else if (type == IssueType.partsList) {

                    ArrayList<String> partNames = new ArrayList<>();
                    // Names are added in Config's part order, and the item click below relies on
                    // that order.
                    ArrayList<Part> parts = Config.shared(context).getParts();

                    for (Part part : parts) {
                        partNames.add(part.getName());
                    }

                    listView.setAdapter(new PlatesAdapter(partNames, context));
                } else if(type==IssueType.resultList){
                    ArrayList<String> damageNames = new ArrayList<>();

                    // If no damages are loaded, the result list stays empty.
                    if(app.damages != null) {
                        // deliveryDamageType is matched case-insensitively. For an unknown value
                        // the list stays empty.
                        if (deliveryDamageType.equalsIgnoreCase("insurance")) {
                            for (InsuranceDamages damage : app.damages.getInsuranceDamages())
                                damageNames.add(damage.getLocation());
                        } else if (deliveryDamageType.equalsIgnoreCase("glass")) {
                            for (GlassDamages damage : app.damages.getGlassDamages())
                                damageNames.add(damage.getGlassType());
                        } else if (deliveryDamageType.equalsIgnoreCase("private")) {
                            for (PrivateDamages damage : app.damages.getPrivateDamages())
                                damageNames.add(damage.getText());
                        } else if (deliveryDamageType.equalsIgnoreCase("other")) {
                            for (String damage : app.damages.getOtherDamages())
                                damageNames.add(damage);
                        }
                    }
                    listView.setAdapter(new PlatesAdapter(damageNames, context));

                } else { // Plates List

                    // Any other list row shows the car numbers of Config's plates, upper-cased, in
                    // the same order that the click handler indexes.
                    ArrayList<String> carNumbers = new ArrayList<>();
                    ArrayList<Plate> plates = Config.shared(context).getPlates();

                    for (Plate plate : plates) {
                        carNumbers.add(plate.getCarNumber().toUpperCase());
                    }

                    listView.setAdapter(new PlatesAdapter(carNumbers, context));
                }

                // Sizes the inner ListView from its items so all entries are shown inside the
                // outer list row.
                Utilities.setListViewHeightBasedOnItems(listView, -1);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes straight into Config's parts or plates. This
                        // assumes the list still matches the order it was built from, which
                        // reload() after a search restores. The result list only shows the car's
                        // damages, so a tap on it does nothing.
                        if (type == IssueType.partsList) {
                            callback.onPartPressed(Config.shared(context).getParts().get(position), type);
                        } else if (type != IssueType.resultList) {
                            callback.onPlatePressed(Config.shared(context).getPlates().get(position), type);
                        }
                    }
                });

            } else if (type.getRowType() == R.layout.row_search) {
                final ImageView closeBtn = v.findViewById(R.id.closeBtn);

                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(type.getTitle());

                final TextView searchTxt = v.findViewById(R.id.searchTxt);
                searchTxt.setHint(type.getHint());

                // Only onTextChanged does anything here: the close button is visible while the
                // search text is non-empty and invisible once it is empty.
                searchTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        closeBtn.setVisibility(s.toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires onTextChanged, which hides the close button
                        // again. It does not run a new search or restore the plate list.
                        searchTxt.setText("");
                    }
                });

                searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard's search action runs a query. Any other action returns
                        // false, so the default editor handling continues.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchTxt.clearFocus();
                            // Hide keyboard
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                            // Create search query to server
                            search(searchTxt.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
            } else if (type == IssueType.play) {
                TextView stopBtn = v.findViewById(R.id.stopBtn);
                TextView playBtn = v.findViewById(R.id.playBtn);
                TextView pauseBtn = v.findViewById(R.id.pauseBtn);
                // The stored button status dims the active control to half opacity and shows the
                // other two at full opacity. An unrecognised status sets all three to full, and a
                // null status leaves them as inflated.
                String status = Utilities.getButtonStatus(context);
                if(status!=null) {
                    if(status.equals("play")){
                        playBtn.setAlpha(0.5f);
                        stopBtn.setAlpha(1.0f);
                        pauseBtn.setAlpha(1.0f);
                    }
                    else if(status.equals("stop")){
                        stopBtn.setAlpha(0.5f);
                        playBtn.setAlpha(1.0f);
                        pauseBtn.setAlpha(1.0f);
                    }
                    else if(status.equals("pause")){
                        pauseBtn.setAlpha(0.5f);
                        playBtn.setAlpha(1.0f);
                        stopBtn.setAlpha(1.0f);
                    } else{
                        playBtn.setAlpha(1.0f);
                        pauseBtn.setAlpha(1.0f);
                        stopBtn.setAlpha(1.0f);
                    }
                }
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play passes the row's own type, while stop passes IssueType.stop, so one
                        // callback serves both buttons.
                        callback.onPlayStopPressed(type);
                    }
                });
                pauseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPausePressed();
                    }
                });
                stopBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPlayStopPressed(IssueType.stop);
                    }
                });
            } else if (type == IssueType.plateNumber) {
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                // Reads the car number from Config's current plate, so a plate must be set before
                // this row is inflated.
                titleTxt.setText(Config.shared(context).getPlate().getCarNumber().toUpperCase());
            } else if(type.getRowType() == R.layout.row_feedback) {
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(type.getTitle());

                RatingBar rating = v.findViewById(R.id.rating);
                // Every rating change is stored, whether the user or code made it. The float is
                // cast to int, so a rating of 3.5 is stored as 3.
                rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        feedback(app, null, type, (int)rating);
                    }
                });

            } else if (type.getRowType() == R.layout.row_description) {
                EditText inputTxt = v.findViewById(R.id.inputTxt);
                inputTxt.setHint(type.getHint());
                // Comment rows start from the working order's comment when a plate and working
                // order exist. previewComment is made non-focusable so it cannot be edited by
                // typing, while comment stays editable.
                if((type == IssueType.comment || type == IssueType.previewComment) && Config.shared(context).getPlate()!=null) {
                    WorkingOrder workingOrder = Config.shared(context).getPlate().getWorkingOrder();
                    if (workingOrder != null) {
                        inputTxt.setText(workingOrder.getComment());
                    }

                    boolean focus =  type != IssueType.previewComment;
                    inputTxt.setFocusable(focus);
                }
                inputTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing the field removes the parameter instead of storing an empty
                        // string, so hasParam reports false for it afterwards.
                        if (s.length() == 0) {
                            app.removeParam(type.parameter());
                        } else {
                            app.setParam(type.parameter(), s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else { // Plain text input
                EditText inputTxt = v.findViewById(R.id.inputTxt);
                inputTxt.setHint(type.getHint());

                // Text is set in priority order: blank, then the plate's car number for carNumber
                // rows, then any stored parameter. Each step overrides the one before it.
                inputTxt.setText("");
                if (type == IssueType.carNumber) inputTxt.setText(Config.shared(context).getPlate().getCarNumber().toUpperCase());
                if (app.hasParam(type.parameter())) inputTxt.setText((String) app.getParam(type.parameter()));
                // A row whose hint resolves to this fixed text does not take typed input. A tap
                // clears the activity's stored damage locations and opens the damage locations
                // screen, which requires the context to be an IssueActivity. The method returns
                // before a text watcher is attached, so this field never writes a parameter
                // itself.
                if (context.getString(type.getHint()).equalsIgnoreCase("Skadans placering")) {
                    inputTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((IssueActivity)context).damageLocations.clear();
                            Nav.loadFragment((Activity) context, new CarDamageLocationsFragment(), android.R.id.content, false, true);
                        }
                    });
                    inputTxt.setFocusable(false);
                    return v;
                }
                inputTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same rule as the description rows: an empty field removes its parameter,
                        // and any other text is stored as a String.
                        if (s.length() == 0) {
                            app.removeParam(type.parameter());
                        } else {
                            app.setParam(type.parameter(), s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            return v;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Gives one view type per item, paired with getItemViewType returning the position. With
        // five items the list keeps five recycle pools and only hands a view back to the row that
        // built it.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * The current plates are cleared and refilled from the results. An entry that fails to parse
     * is skipped and the rest are kept. On failure the plates are cleared and reloaded too, so no
     * old row is left to tap.
     */
    private void search(String query) {
        // The response is handled as a JSON array. Each element is parsed into a Plate and added
        // to Config through setPlate.
        Request.getInstance(context).getNetworkManager().searchForPlates(query, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Config.shared(context).clearPlates();

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            Plate plate = new Plate(object);
                            Config.shared(context).setPlate(plate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // reload runs once, after all elements are parsed, so the plate list row is
                    // rebuilt from the full result.
                    callback.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // The library calls this overload when the error body parses as a JSON object. The
                // String overload below handles other error bodies, and both clear and reload the
                // same way.
                super.onFailure(statusCode, headers, e, response);
                Config.shared(context).clearPlates();
                callback.reload();

                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Config.shared(context).clearPlates();
                callback.reload();

                Log.v("Error: ", res);
            }
        });
    }

    /**
     * The tag holds the state from before the click. unchecked becomes checked and stores 1, and
     * checked becomes unchecked and stores 0. The callback receives true when the box is now
     * checked.
     */
    private void checkbox(ZaltaVioApplication app, ImageView checkboxImg, IssueType type) {
        String tag = (String) checkboxImg.getTag();

        if (tag.equalsIgnoreCase("unchecked")) {
            checkboxImg.setTag("checked");
            checkboxImg.setImageResource(R.drawable.checked);
        } else {
            checkboxImg.setTag("unchecked");
            checkboxImg.setImageResource(R.drawable.unchecked);
        }

        int status = tag.equalsIgnoreCase("unchecked") ? 1 : 0;

        app.setParam(type.parameter(), status); // Store parameter
        callback.onCheckboxPressed(tag.equalsIgnoreCase("unchecked"), type);
    }

    private void feedback(ZaltaVioApplication app, ImageView imageView, IssueType type, int rating)
    {
        // The rating is stored as an int under the row type's parameter key, replacing any earlier
        // value.
        app.setParam(type.parameter(), rating); // Store parameter
    }

    /**
     * Implemented by the screen that hosts the list. Each method is fired from a row built in
     * getView, except reload, which the search response handlers call.
     */
    public interface IssueAdapterCallback {
        public void onPlayStopPressed(IssueType type);

        public void onPausePressed();

        public void addPicture();

        public void nextDamage();

        public void finishDamage();

        public void onPartPressed(Part part, IssueType type);

        public void onPlatePressed(Plate plate, IssueType type);

        public void typeClicked(IssueType type);

        public void reload();

        public void onCheckboxPressed(boolean status, IssueType type);

        public void onStartPressed();

        public void onSignPressed();

        public void onFeedbackPressed();

        public void onDamagePressed(String type);

        public void onPdfPressed(String path);
    }
}
