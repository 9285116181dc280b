/*
 * The Application object doubles as a shared form store. A JSONObject of parameters is created in
 * onCreate, set and read through helpers that return null or false instead of throwing, and
 * checked by canSend against a list of required keys. getRequestParams turns it into multipart
 * HTTP parameters. It also holds the current customer, which Config.getCustomer builds from these
 * parameters, and a damages object.
 */
package gallalix.customer;

import android.app.Application;
import android.util.Log;

import gallalix.customer.model.AppCustomer;
import gallalix.customer.model.Damages;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltaVioApplication extends Application {

    /**
     * Null until onCreate runs, so the helpers below must not be called earlier.
     */
    public JSONObject params;
    public AppCustomer customer = null;
    public Damages damages = null;

    @Override
    public void onCreate() {
        super.onCreate();
        params = new JSONObject();
    }


    // Params Processing

    public void setParam (String key, Object value) {
        try {
            params.put(key, value);
        } catch (Exception e) {

        }
    }

    public void removeParam (String param) {
        try {
            if(params.has(param)){
                params.remove(param);
            }
        } catch (Exception e){

        }
    }

    /**
     * Returns null for a missing key.
     */
    public Object getParam (String param) {
        try {
            return params.get(param);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasParam (String param) {
        try {
            return params.has(param);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes every key through the key iterator, so references to this same object see it empty.
     */
    public void resetParams () {
        Iterator<String> iter = params.keys();
        while (iter.hasNext()) {

            iter.next();
            iter.remove();
        }
    }

    public JSONObject getFormParams () {
        try {
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when every required key is present and any stored "email" passes the format
     * check. Otherwise it returns a message. If fewer keys are stored than required, it returns
     * the mandatory-fields text without checking anything else. An invalid email gives "Invalid
     * email address", and that check runs before the per-key check.
     */
    public String canSend (String[] params) {
        String alert = mandatoryAlert(params);

        try {
            if (this.params.length() < params.length) {
                return alert;
            } else if (this.params.has("email")) {
                if (!Utilities.isValidEmailAddress(this.params.getString("email"))) {
                    return "Invalid email address";
                }
            }
            boolean canSend = true;
            for (int i = 0; i < params.length; i++) {
                String item = params[i];
                if (!this.params.has(item)) {
                    canSend = false;
                }
            }
            // Even with enough stored keys, one missing required key still produces the
            // mandatory-fields message.
            return canSend ? null : alert;

        } catch (Exception e) {
            e.printStackTrace();
            return alert;
        }
    }

    /**
     * Joins the capitalized names with commas, puts "and" before the last, and turns hyphens into
     * spaces. For example, {"first-name", "email"} gives "First name and Email are mandatory
     * fields." An empty array gives only " are mandatory fields.", and an empty name throws in
     * capitalize.
     */
    private String mandatoryAlert (String[] params) {
        String alert = "";

        for (int i = 0; i < params.length; i++) {
            String item = params[i];
            item = Utilities.capitalize(item);
            if (i == (params.length - 2)) {
                alert += item + " and ";
            } else if (i == (params.length - 1)) {
                alert += item;
            } else {
                alert += item + ", ";
            }
        }
        alert = alert.replace("-", " ") + " are mandatory fields.";

        return alert;
    }

    /**
     * Keys containing "images" must hold a ByteArrayInputStream; they are sent as a file part
     * named image.jpg with type image/jpeg. Booleans become 1 or 0, and other values are passed
     * unchanged. A key that fails to read is logged and skipped.
     */
    public RequestParams getRequestParams () {
        RequestParams obj = new RequestParams();
        Iterator<String> iter = getFormParams().keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object value = getFormParams().get(key);
                if (key.contains("images")) {
                    obj.put(key, (ByteArrayInputStream) value, "image.jpg", "image/jpeg");
                } else if (value instanceof Boolean) {
                    obj.put(key, ((Boolean) value).booleanValue() ? 1 : 0);
                } else {
                    obj.put(key, value);
                }

            } catch (JSONException e) {
                Log.v("RequestParams: " , e.getMessage());
                // Something went wrong!
                e.printStackTrace();
            }
        }
        return obj;
    }
}
