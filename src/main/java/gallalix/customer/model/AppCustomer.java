package gallalix.customer.model;

import android.content.Context;
import android.content.SharedPreferences;

import gallalix.customer.enums.CarDetailsType;
import gallalix.customer.enums.OptionsType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's details, taken from the params under the keys of the customer rows. save keeps
 * them in the "customer" preferences, which Config.getCustomer copies back into the params, so the
 * next claim starts with them.
 */
public class AppCustomer {

    private JSONObject details = new JSONObject();

    /**
     * 1 for a company car, 0 otherwise, as the company car checkbox stores it.
     */
    private int company_car;

    /**
     * Keys missing from params are left out, so saving them does not fill empty fields.
     */
    public AppCustomer(JSONObject params) {

        // The company variant of the rows holds every customer key.
        for (CarDetailsType row : OptionsType.insurance.rows(true)) {
            String key = row.parameter();
            if (params.has(key)) {
                try {
                    details.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        company_car = params.optInt("company_car");
    }

    public int getIsCompanyCar ()
    {
        return company_car;
    }

    /**
     * Replaces what was saved before. Integers stay integers, because the checkbox rows cast the
     * param back to one; everything else is saved as text.
     */
    public void save (Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("customer", Context.MODE_PRIVATE).edit();
        editor.clear();
        Iterator<String> keys = details.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = details.opt(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.commit();
    }
}
