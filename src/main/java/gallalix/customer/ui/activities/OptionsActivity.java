/*
 * Options menu. It fills its list with every OptionsType and sends a pressed row to
 * CarDetailsActivity, with the type as an extra. Each time it is created it also fetches the
 * workshop's suppliers into Config's shared list. The feedback row gets its action button wired
 * through the adapter's feedbackCreated callback, which routes to the same press handler. Failed
 * supplier requests are only logged.
 */
package gallalix.customer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.enums.OptionsType;
import gallalix.customer.model.Supplier;
import gallalix.customer.network.Request;
import gallalix.customer.ui.adapters.OptionsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The options menu: one row per OptionsType, each opening its car details screen.
 */
public class OptionsActivity extends BaseActivity implements OptionsAdapter.OptionsAdapterCallback {
    @BindView(R.id.optionsListView)
    ListView optionsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        ButterKnife.bind(this);

        // The adapter's view types are the options' values, so it needs every option.
        optionsListView.setAdapter(new OptionsAdapter(this, new ArrayList<>(Arrays.asList(OptionsType.values())), this));
        // Until this response arrives, Config holds whatever supplier list it had before.
        getSuppliers();
    }

    /**
     * The supplier dropdown and the parts order read Config's suppliers. The list is replaced, so
     * opening the menu again adds no duplicates.
     */
    private void getSuppliers() {
        Request.getInstance(this).getNetworkManager().getSuppliers(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // The list is cleared on success, not before the request, so a failed fetch keeps
                // the previous suppliers.
                Config.shared(OptionsActivity.this).getSuppliers().clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped.
                    if (obj != null) {
                        Config.shared(OptionsActivity.this).setSupplier(new Supplier(obj));
                    }
                }
            }

            // Both failure overloads only log the status code and leave Config's suppliers
            // untouched.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.v("Error: ", String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.v("Error: ", String.valueOf(statusCode));
            }
        });
    }

    @Override
    public void onOptionPressed(OptionsType type) {
        Intent intent = new Intent(this, CarDetailsActivity.class);
        // The enum goes as a Serializable extra under the key "type".
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void feedbackCreated(View v) {
        v.findViewById(R.id.actionBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionPressed(OptionsType.feedback);
            }
        });
    }
}
