/*
 * Form screen that lists the input rows for the chosen OptionsType, checks that enough fields were
 * collected, then sends the form on. Form values live on the application object, read through
 * getFormParams and getParam and reset by resetParams after a customer submission. A type with
 * additional rows uses two screens: this activity starts again with additional set, and only that
 * second screen submits. For the insurance, glass and reparation types, submission looks the car
 * number up in the plate list, posts the form to customerDetails when no plate matches, then books
 * a service or opens IssueActivity with the customer id.
 */
package gallalix.customer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.enums.CarDetailsType;
import gallalix.customer.enums.OptionsType;
import gallalix.customer.model.AppCustomer;
import gallalix.customer.model.Damages;
import gallalix.customer.model.Plate;
import gallalix.customer.network.Request;
import gallalix.customer.ui.adapters.CarDetailsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDetailsActivity extends BaseActivity implements CarDetailsAdapter.CarDetailsAdapterCallback {
    @BindView(R.id.detailsListView)
    ListView detailsListView;
    @BindView(R.id.actionBtn)
    RelativeLayout actionBtn;
    @BindView(R.id.actionTxt)
    TextView actionTxt;

    /**
     * Set from the type extra; it decides the rows, the action button and the submit path.
     */
    private OptionsType optionsType;
    /**
     * True on the second screen of a two-screen type. The rows then come from additionalRows, and
     * the button submits instead of opening another screen.
     */
    private boolean isAdditional = false;
    /**
     * Kept so onCheckboxPressed and reload can rebuild the adapter and the submit check can count
     * rows.
     */
    private ArrayList<CarDetailsType> rows;
    private CarDetailsAdapter detailsAdapter;
    /**
     * Holds the form values, the customer read in onCreate and the damages fetched for production
     * plates.
     */
    private ZaltaVioApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);
        ButterKnife.bind(this);

        application = (ZaltaVioApplication) getApplicationContext();

        // Stays false unless the type has a customer and this is its customer screen, which the
        // saved customer fills. Only an isCompanyCar value of exactly 1 counts as true.
        boolean isCompany = false;
        if (getIntent().getExtras() != null) {
            // The rest of onCreate dereferences optionsType, so the launching intent must carry a
            // type extra.
            optionsType = (OptionsType) getIntent().getExtras().get("type");
            isAdditional = getIntent().getExtras().getBoolean("additional");

            if (hasCustomer() && !isAdditional) {
                Config.shared(CarDetailsActivity.this).getCustomer();
                int isCompanyCar = application.customer.getIsCompanyCar();
                if (isCompanyCar == 1) {
                    isCompany = true;
                } else {
                    isCompany = false;
                }
            }
        }

        // A buttonTitle of -1 means the type has no action button; otherwise its string resource
        // is shown upper-cased.
        if (optionsType.buttonTitle() == -1) {
            actionBtn.setVisibility(View.INVISIBLE);
        } else {
            actionBtn.setVisibility(View.VISIBLE);
            actionTxt.setText(getResources().getString(optionsType.buttonTitle()).toUpperCase());
            // This overrides the VISIBLE just set: for staff users and the monitor type the button
            // is GONE.
            actionBtn.setVisibility(Utilities.isStaff() || optionsType == OptionsType.monitor ? View.GONE : View.VISIBLE);
        }

        // Main-screen rows depend on isCompany, so company cars and other cars get different
        // fields; the additional screen ignores it.
        rows = !isAdditional ? optionsType.rows(isCompany) : optionsType.additionalRows();
        // This activity is the adapter's callback, so the adapter reports back through
        // onDetailPressed, onPlatePressed, onCheckboxPressed and reload.
        detailsAdapter = new CarDetailsAdapter(this, rows, this);
        detailsListView.setAdapter(detailsAdapter);

        if (optionsType.equals(OptionsType.feedback)) {
            // load all plates
            detailsAdapter.search("");
            // For feedback the button is removed whatever visibility was chosen above.
            actionBtn.setVisibility(View.GONE);
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completeness is judged by count only. With 5 rows and 4 collected params the
                // toast shows and nothing is sent, while 5 params pass whatever their values.
                // Monitor skips this check.
                if (rows.size() > application.getFormParams().length() && optionsType != OptionsType.monitor) {
                    Utilities.showToast("Vänligen fyll i samtliga fält.", getApplicationContext());
                } else {
                    // A type with additional rows relaunches this activity with additional set to
                    // true instead of submitting from the first screen.
                    if (optionsType.additionalRows().size() != 0 && !isAdditional) {
                        Intent intent = new Intent(CarDetailsActivity.this, CarDetailsActivity.class);
                        intent.putExtra("type", optionsType);
                        intent.putExtra("additional", true);
                        startActivity(intent);
                    } else {
                        // For types with issue rows, the customer types still go through
                        // checkCustomer and the others open IssueActivity directly. Types without
                        // issue rows always go through checkCustomer.
                        if (optionsType.issueRows(true).size() != 0) {
                            if (hasCustomer()) {
                                checkCustomer();
                            } else {
                                Intent intent = new Intent(CarDetailsActivity.this, IssueActivity.class);
                                intent.putExtra("type", optionsType);
                                startActivity(intent);
                            }
                        } else {
                            checkCustomer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the customer from the current form params, so it has to run before they are reset;
     * types without a customer save nothing.
     */
    private void saveCustomer() {
        if (hasCustomer()) {
            AppCustomer customer = new AppCustomer(application.getFormParams());
            customer.save(this);
        }
    }

    private boolean hasCustomer() {
        // Insurance, glass and reparation are the only customer types; they decide saving, the
        // company check in onCreate and the submit path.
        if (optionsType == OptionsType.insurance || optionsType  == OptionsType.glass || optionsType == OptionsType.reparation) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDetailPressed(CarDetailsType type) {
        // Uses the tapped row's CarDetailsType, not this screen's OptionsType.
        Intent intent =  new Intent(this, IssueActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onPlatePressed(Plate plate, CarDetailsType type) {
        // Monitor shows the reparation alert and returns to OptionsActivity. Message stores the
        // plate in Config and opens the chat. Production plates fetch damages first. Any other
        // plate is stored in Config and opens IssueActivity with the row type.
        if (optionsType == OptionsType.monitor) {
            Utilities.showToast(getResources().getString(R.string.alert_reparation), this);
            backToRoot();
        } else if (optionsType == OptionsType.message) {
            Config.shared(CarDetailsActivity.this).setCurrentPlate(plate);
            startActivity(new Intent(this, ChatActivity.class));
        } else {
            if (type == CarDetailsType.productionPlates) {
                getProduction(plate, type);
            } else {
                Config.shared(CarDetailsActivity.this).setCurrentPlate(plate);
                Intent intent = new Intent(this, IssueActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }
    }

    private void getProduction(final Plate plate, final CarDetailsType type) {
        pd.show();
        // The plate id is cast to int before formatting, so the request gets a whole number.
        Request.getInstance(this).getNetworkManager().getDamages(String.valueOf((int)plate.getId()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                // Damages go onto the application and the plate into Config before IssueActivity
                // starts. On either failure the dialog closes, the error is logged and the user
                // stays here.
                application.damages = new Damages(response);
                Config.shared(CarDetailsActivity.this).setCurrentPlate(plate);

                Intent intent = new Intent(CarDetailsActivity.this, IssueActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Errorr: ", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
                pd.dismiss();
            }
        });
    }

    @Override
    public void onCheckboxPressed(boolean isCompany) {
        // Rebuilds the adapter with rows for the new company choice; on the additional screen the
        // choice leaves the rows unchanged.
        rows = !isAdditional ? optionsType.rows(isCompany) : optionsType.additionalRows();
        detailsAdapter = new CarDetailsAdapter(this, rows, this);
        detailsListView.setAdapter(detailsAdapter);
    }

    @Override
    public void reload() {
        // A new adapter over the same rows makes the list rebuild every row view.
        detailsAdapter = new CarDetailsAdapter(this, rows, this);
        detailsListView.setAdapter(detailsAdapter);
    }

    private void checkCustomer() {
        // Without a car_number param this returns at once, with no dialog, message or navigation.
        if (!application.hasParam("car_number")) return;
        pd.show();
        final String carNumber = (String) application.getParam("car_number");
        // An empty query fetches the plate list; the car number is then matched locally to decide
        // between a known car id and posting the form to customerDetails.
        Request.getInstance(this).getNetworkManager().searchForPlates("", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Plate currentItem = null;
                // Linear scan where the first plate whose number matches ignoring case wins, so
                // abc123 matches ABC123. An entry that fails to parse is logged and skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject current = response.getJSONObject(i);
                        Plate plate = new Plate(current);
                        if (plate.getCarNumber().equalsIgnoreCase(carNumber)) {
                            currentItem = plate;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reparation books a service against the found car id; the other types go to
                // customer, which saves the customer and opens IssueActivity with that id.
                if (currentItem != null) {
                    if (optionsType == OptionsType.reparation) {
                        bookService(String.valueOf((int)currentItem.getId()));
                    } else {
                        customer((int)currentItem.getId());
                    }
                } else {
                    customerDetails();
                }

                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // An object reply gives no list to match, so reparation books with an empty id and
                // the other types post the form to customerDetails.
                if (optionsType == OptionsType.reparation) {
                    bookService("");
                } else {
                    customerDetails();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads only close the dialog and log; the form values are kept
                // for another attempt.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pd.dismiss();
                Log.v("Error: ", responseString);
            }
        });
    }


    private void customerDetails() {
        pd.show();
        // Posts the whole form; on the id path the dialog stays up until bookService's reply or
        // customer dismisses it.
        Request.getInstance(this).getNetworkManager().customerDetails(application.getFormParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Without an "id" in the response, no navigation happens and the progress
                    // dialog is dismissed. A new car's service is booked as a known car's is.
                    if (response.has("id")){
                        int id = response.getInt("id");
                        if (optionsType == OptionsType.reparation) {
                            bookService(String.valueOf(id));
                        } else {
                            customer(id);
                        }
                    } else {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pd.dismiss();
                Log.v("Error: ", responseString);
            }
        });
    }


    private void bookService(String id) {
        pd.show();
        // The id may be empty when checkCustomer got an object reply instead of a plate list.
        Request.getInstance(this).getNetworkManager().bookService(application.getFormParams(), id, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                // Success shows the reparation alert and returns to OptionsActivity; failures only
                // close the dialog and log, leaving the user on this screen.
                Utilities.showToast(getResources().getString(R.string.alert_reparation), CarDetailsActivity.this);
                backToRoot();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pd.dismiss();
                Log.v("Error: ", responseString);
            }
        });
    }

    private void customer(int id) {
        // saveCustomer reads the form params, so it runs before resetParams.
        saveCustomer();
        pd.dismiss();
        application.resetParams();
        Intent intent = new Intent(this, IssueActivity.class);
        intent.putExtra("type", optionsType);
        // IssueActivity gets the id as customer_id alongside this screen's type.
        intent.putExtra("customer_id", id);
        startActivity(intent);
    }
}
