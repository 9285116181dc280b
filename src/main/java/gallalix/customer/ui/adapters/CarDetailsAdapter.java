/*
 * Builds each row of a car-details list from its CarDetailsType. The type picks both the layout
 * and the behaviour: a rental toggle, a plate search box, a dropdown, an action button, a list of
 * found plates, a stored checkbox, a title-only row or a free text field. Row values are kept as
 * params on the ZaltaVioApplication object, keyed by the type's parameter(), so they outlive the
 * views. Button taps, plate taps and checkbox changes go out through CarDetailsAdapterCallback.
 * search() asks the network for plates, clears and refills the shared plate store in Config, then
 * calls the callback's reload.
 */
package gallalix.customer.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.enums.CarDetailsType;
import gallalix.customer.events.AlertDialogListener;
import gallalix.customer.events.DatePickedEvent;
import gallalix.customer.model.Plate;
import gallalix.customer.network.Request;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Car Details Adapter
 * <p>Builds each list row from the layout and behaviour of its car detail type</p>
 *
 * @see ArrayAdapter
 */

public class CarDetailsAdapter extends ArrayAdapter<CarDetailsType> {

    /**
     * Backing list. Its order is the row order, and each position also serves as its own view
     * type.
     */
    private ArrayList<CarDetailsType> items;
    /**
     * Used to inflate rows, reach the application object and system services, and make network
     * requests.
     */
    private Context context;
    /**
     * Receives row actions, and is told to reload each time a plate search ends.
     */
    private CarDetailsAdapterCallback callback;

    public CarDetailsAdapter(Context context, ArrayList<CarDetailsType> items, CarDetailsAdapterCallback callback) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns one view type per row. Together with getItemViewType returning the position, this
     * means no two rows ever share a recycled view.
     */
    @Override
    public int getViewTypeCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is the type, so ListView only hands back a view that was built for this
        // same position. getView relies on this to skip all binding when convertView is non-null.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            CarDetailsType item = items.get(position);
            final ZaltaVioApplication app = (ZaltaVioApplication) context.getApplicationContext();
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(item.getRowType(), parent, false);
            // Rental is matched before the layout checks. Its click toggles only the image and
            // tag; it stores no param and calls no callback.
            if (item == CarDetailsType.rental) {
                final ImageView checkboxImg = v.findViewById(R.id.checkboxImg);
                final TextView checkboxTxt = v.findViewById(R.id.checkboxTxt);
                checkboxTxt.setText(item.getTitle());
                RelativeLayout checkboxBtn = v.findViewById(R.id.checkboxBtn);
                checkboxBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the current state as "checked" or "unchecked", and each
                        // click flips both the tag and the image.
                        String tag = (String) checkboxImg.getTag();
                        if (tag.equalsIgnoreCase("unchecked")) {
                            checkboxImg.setTag("checked");
                            checkboxImg.setImageResource(R.drawable.checked);
                        } else {
                            checkboxImg.setTag("unchecked");
                            checkboxImg.setImageResource(R.drawable.unchecked);
                        }
                    }
                });
            } else if (item.getRowType() == R.layout.row_search) {
                // Search row: a close button that is visible while the box has text, and the
                // keyboard's search action, which starts a plate search.
                final ImageView closeBtn = v.findViewById(R.id.closeBtn);
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(item.getTitle());
                final EditText searchTxt = v.findViewById(R.id.searchTxt);
                searchTxt.setHint(item.getHint());
                searchTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Any non-empty text shows the close button. INVISIBLE rather than GONE
                        // keeps its space in the layout.
                        boolean hasText = charSequence.toString().length() != 0;
                        closeBtn.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting empty text fires onTextChanged, which hides the close button
                        // again.
                        searchTxt.setText("");
                    }
                });
                searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Only the search action is handled. Returning false for any other action
                        // leaves it to the default handling.
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            searchTxt.clearFocus();
                            InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                            //SEARCH
                            String plate = searchTxt.getText().toString();
                            // The text is sent as typed, with no trimming or empty check, so an
                            // empty box still starts a search.
                            search(plate);
                            return true;
                        }
                        return false;
                    }
                });
            } else if (item.getRowType() == R.layout.row_dropdown) {
                // Dropdown row: a title, a current-value text, and a button whose click behaviour
                // depends on the type.
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(item.getTitle());
                final TextView dropdownTxt = v.findViewById(R.id.dropdownTxt);
                // The first text comes from, in order: a stored text param, then today's date for
                // the date row, then the first static option. If there are no options, the
                // suppliers are loaded from the network (a stored supplier id is not text).
                if (app.getParam(item.parameter()) instanceof String) {
                    dropdownTxt.setText((String) app.getParam(item.parameter()));
                } else if (item == CarDetailsType.date) {
                    dropdownTxt.setText(Utilities.getTodaysDate());
                } else {
                    Resources res = context.getResources();
                    // An empty array means the choices have to come from the network instead.
                    String[] options = item.dropdownOptions(res, getContext());
                    if (options.length > 0) {
                        //Set default text
                        dropdownTxt.setText(options[0]);
                    } else {
                        //Rental suppliers loaded from API
                        getSuppliers(v, app, item);
                    }
                }
                LinearLayout dropdownBtn = v.findViewById(R.id.dropdownBtn);
                // The date row opens a date picker instead of a list.
                if (item == CarDetailsType.date) {
                    dropdownBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utilities.showDatePicker(context, new DatePickedEvent() {
                                @Override
                                public void datePicked(String dateString) {
                                    // On a fresh start the date row shows today's date without
                                    // storing it; the param is only written once the user picks a
                                    // date.
                                    dropdownTxt.setText(dateString);
                                    app.setParam(item.parameter(), dateString);
                                }
                            });
                        }
                    });
                } else {
                    // The options are read again here rather than shared with the branch above.
                    // For the supplier row this array is empty, so a click does nothing until
                    // getSuppliers sets its own listener.
                    final String[] options = item.dropdownOptions(context.getResources(), getContext());
                    dropdownBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (options.length > 0) {
                                // The first option doubles as the dialog title.
                                Utilities.createAlertDialog(context, options[0], options, new AlertDialogListener() {
                                    @Override
                                    public void onIndex(Integer index) {
                                        String value = options[index];
                                        dropdownTxt.setText(value);
                                        // The choice is stored as a String, so a later build of
                                        // this row restores it through the instanceof String check
                                        // above.
                                        app.setParam(item.parameter(), value);
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (item.getRowType() == R.layout.row_button) {
                // Button row: a tap hands the row's type to the callback, which decides what
                // happens.
                LinearLayout actionBtn = v.findViewById(R.id.actionBtn);
                TextView actionTxt = v.findViewById(R.id.actionTxt);
                actionTxt.setText(item.getTitle());
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onDetailPressed(item);
                    }
                });
            } else if (item.getRowType() == R.layout.row_list) {
                // List row: shows the plates currently stored in Config, upper-cased.
                ListView listView = v.findViewById(R.id.listView);
                // Filled once, when the row is first built. Later changes to the stored plates
                // reach this list only if the row is built again.
                ArrayList<String> carNumbers = new ArrayList<>();
                for (Plate p : Config.shared(context).getPlates()) {
                    carNumbers.add(p.getCarNumber().toUpperCase());
                }
                listView.setAdapter(new PlatesAdapter(carNumbers, context));
                Utilities.setListViewHeightBasedOnItems(listView, -1);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The tapped index is looked up in the current stored plates. It matches
                        // the shown text only while that list is still the one the row was built
                        // from.
                        callback.onPlatePressed(Config.shared(context).getPlates().get(i), item);
                    }
                });
            } else if (item.getRowType() == R.layout.row_checkbox) {
                // Checkbox row: its state lives in an int param, where 1 means checked and 0
                // unchecked.
                final ImageView checkboxImg = v.findViewById(R.id.checkboxImg);
                TextView checkboxTxt = v.findViewById(R.id.checkboxTxt);
                checkboxTxt.setText(item.getTitle());
                RelativeLayout checkboxBtn = v.findViewById(R.id.checkboxBtn);
                boolean checked = false;
                // A stored value sets the tag and the image. With no stored value, 0 is stored and
                // the layout's own initial image and tag are kept.
                if (app.hasParam(item.parameter())) {
                    // The cast expects an int, which is what this row itself writes (0 or 1).
                    int param = (int) app.getParam(item.parameter());
                    checked = param == 1;
                    checkboxImg.setTag(checked ? "checked" : "unchecked");
                    checkboxImg.setImageResource(checked ? R.drawable.checked : R.drawable.unchecked);
                } else {
                    app.setParam(item.parameter(), 0);
                }
                checkboxBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is read before it is flipped, so every later test of it sees the
                        // old state.
                        String tag = (String) checkboxImg.getTag();
                        if (tag.equalsIgnoreCase("unchecked")) {
                            checkboxImg.setTag("checked");
                            checkboxImg.setImageResource(R.drawable.checked);
                        } else {
                            checkboxImg.setTag("unchecked");
                            checkboxImg.setImageResource(R.drawable.unchecked);
                        }
                        // Example: an old tag of "unchecked" means the box has just become
                        // checked, so 1 is stored and onCheckboxPressed(true) is called. An old
                        // tag of "checked" stores 0 and reports false.
                        int p = tag.equalsIgnoreCase("unchecked") ? 1 : 0;
                        app.setParam(item.parameter(), p);
                        callback.onCheckboxPressed(tag.equalsIgnoreCase("unchecked"));
                    }
                });
            } else if (item.getRowType() == R.layout.row_feedback) {
                // Feedback row: a title only, with no input or listener.
                TextView titleTxt = v.findViewById(R.id.titleTxt);
                titleTxt.setText(item.getTitle());
            } else {
                // Any other layout is a free text input bound to the type's param.
                final EditText inputTxt = v.findViewById(R.id.inputTxt);
                inputTxt.setHint(item.getHint());
                if (app.hasParam(item.parameter())) {
                    // The stored value is cast to String, so this param must hold text.
                    inputTxt.setText((String) app.getParam(item.parameter()));
                }
                inputTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Every keystroke overwrites the param with the whole current text, so no
                        // separate save step is needed. An emptied box stores "" rather than
                        // removing the param.
                        app.setParam(item.parameter(), charSequence.toString());
                        Log.v("Param: ", item.parameter() + " : " + charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }
        return v;
    }

    /**
     * Loads rental suppliers into a dropdown row v that is already built. Once the array arrives,
     * the supplier names fill a chooser dialog, and the picked supplier's numeric id, not its
     * name, is stored under the type's param. This method sets no row text until a choice is made.
     */
    private void getSuppliers(View v, final ZaltaVioApplication app, final CarDetailsType type) {
        // The views are looked up now, so the later response handler can update them.
        final TextView dropdownTxt = v.findViewById(R.id.dropdownTxt);
        final LinearLayout dropdownBtn = v.findViewById(R.id.dropdownBtn);
        Request request = Request.getInstance(context);
        request.getNetworkManager().getRentalSuppliers(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // names and ids are parallel arrays. Index k in the dialog always maps to
                    // supplierIds[k].
                    final String[] options = new String[response.length()];
                    final int[] supplierIds = new int[response.length()];
                    for (int i = 0; i < response.length(); i++) {
                        // Example: [{"id":4,"name":"A"},{"id":9,"name":"B"}] gives options
                        // {"A","B"} and supplierIds {4,9}, so picking "B" stores 9.
                        options[i] = response.getJSONObject(i).getString("name");
                        supplierIds[i] = response.getJSONObject(i).getInt("id");
                    }
                    // A view keeps only its latest click listener, so this one replaces the
                    // empty-options listener set in getView.
                    dropdownBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty supplier array leaves the button doing nothing.
                            if (options.length > 0) {
                                Utilities.createAlertDialog(context, "Hyresleverant\u00f6rer", options, new AlertDialogListener() {
                                    @Override
                                    public void onIndex(Integer index) {
                                        String value = options[index];
                                        dropdownTxt.setText(value);
                                        app.setParam(type.parameter(), supplierIds[index]);
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A missing name or id stops the loop before the listener is set, so the
                    // button keeps the listener from getView, which does nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Failures are only logged, and the row keeps its do-nothing click.
                super.onFailure(statusCode, headers, throwable, response);
                Log.v("Errorr: ", String.valueOf(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
            }
        });
    }

    /**
     * Runs a plate search for the given text and replaces the stored plates in Config with the
     * results. The callback's reload is called on success and on both failure paths, so it runs
     * after the store has changed in each case.
     */
    public void search(String plate) {
        Request request = Request.getInstance(context);
        request.getNetworkManager().searchForPlates(plate, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The old plates are cleared before parsing, so the store ends up holding only
                    // this response's plates.
                    Config.shared(context).clearPlates();
                    int l = response.length();
                    for (int i = 0; i < l; i++) {
                        // Each entry is parsed in its own try, so a bad entry is skipped without
                        // losing the others. For example, 3 entries where the second fails leave 2
                        // plates.
                        try {
                            JSONObject p = response.getJSONObject(i);
                            Plate plate = new Plate(p);
                            Config.shared(context).setPlate(plate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // reload runs once, after all entries are stored.
                    callback.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // On failure the plates are cleared and the list is reloaded, so no old row is
                // left to tap.
                Config.shared(context).clearPlates();
                callback.reload();
                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Config.shared(context).clearPlates();
                callback.reload();
                Log.v("Error: ", responseString);
            }
        });
    }

    public interface CarDetailsAdapterCallback {
        /**
         * Called after each search ends, whether it succeeded or failed.
         */
        void reload();

        /**
         * Receives the Plate at the tapped index of the stored list, together with the list row's
         * type.
         */
        void onPlatePressed(Plate plate, CarDetailsType item);

        /**
         * Receives the new state after a checkbox row flips.
         */
        void onCheckboxPressed(boolean checked);

        /**
         * Called with the type of the tapped button row.
         */
        void onDetailPressed(CarDetailsType item);
    }

}
