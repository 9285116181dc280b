/*
 * Booking answer panel. onCreateView reads the default preferences once, shows the stored date and
 * wires the accept and decline buttons to answer with true or false. answer posts the choice and
 * the date for the stored booking id. On success it clears the bookingSuggestion flag and pops the
 * back stack. On failure it shows a toast and stays.
 */
package gallalix.customer.ui.views;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.network.Request;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the workshop's suggested new delivery date, read from the default preferences beside the
 * bookingSuggestion flag ("bookingId" and "bookingDate"), and sends the customer's answer.
 */
public class NewBookingSuggestionFragment extends Fragment {

    /**
     * Set in onCreateView and used by answer. The buttons that call answer exist only after that
     * assignment.
     */
    private SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_suggestion, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        TextView dateTxt = view.findViewById(R.id.dateTxt);
        // With no stored date, the text is left empty.
        dateTxt.setText(settings.getString("bookingDate", ""));

        view.findViewById(R.id.acceptBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        view.findViewById(R.id.declineBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        return view;
    }

    /**
     * On success the flag is cleared and the fragment closes; on failure it stays, so the
     * customer can answer again.
     */
    private void answer(boolean accepted) {
        JSONObject suggestion = new JSONObject();
        try {
            suggestion.put("accepted", accepted);
            // The date is read again from the same key the text shows, so the server gets the date
            // the customer saw.
            suggestion.put("date", settings.getString("bookingDate", ""));
        } catch (JSONException e) {
            // If a put throws, the body goes out without that field.
            e.printStackTrace();
        }

        // The booking id comes from the preferences, not from the view, and defaults to empty text
        // when it is absent.
        Request.getInstance(getActivity()).getNetworkManager().answerBookingSuggestion(suggestion, settings.getString("bookingId", ""), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // commit writes the flag before the fragment is popped.
                settings.edit().putBoolean("bookingSuggestion", false).commit();
                // Pops the top entry of the fragment back stack.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads log the status code and show the same toast, whether or
                // not the body is JSON.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.v("Error: ", String.valueOf(statusCode));
                Utilities.showToast(getString(R.string.booking_failed), getActivity());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The flag and the fragment stay as they were, so the buttons can be pressed
                // again.
                Log.v("Error: ", String.valueOf(statusCode));
                Utilities.showToast(getString(R.string.booking_failed), getActivity());
            }
        });
    }
}
