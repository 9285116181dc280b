/*
 * Reads a supplier's id and name from server JSON; a missing id becomes NaN and a missing name
 * empty text.
 */
package gallalix.customer.model;

import org.json.JSONObject;

/**
 * A parts supplier of the workshop.
 */
public class Supplier {

    private double id;

    private String name;

    public Supplier(JSONObject json) {

        id = json.optDouble("id");
        name = json.optString("name");
    }

    public double getId ()
    {
        return id;
    }

    public String getName ()
    {
        return name;
    }
}
