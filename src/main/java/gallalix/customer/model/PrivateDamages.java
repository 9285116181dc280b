/*
 * Data record for one private damage, built from one entry of the private_damages list that
 * Damages parses. Eight keys go into fields of the same name: id as a double and the rest, price
 * included, as strings. Getters and setters access single fields without validation.
 */
package gallalix.customer.model;

import org.json.JSONObject;

public class PrivateDamages
{
    private String control_in;

    private double id;

    /**
     * A string, so a numeric JSON price such as 250 is stored as "250" and must be parsed before
     * any arithmetic.
     */
    private String price;

    private String working_order_id;

    private String created_at;

    private String text;

    private String updated_at;

    private String control_out;

    public PrivateDamages() {}

    public PrivateDamages(JSONObject json) {

        control_in = json.optString("control_in");
        // optDouble gives NaN for a missing id; optString gives an empty string for any other
        // missing key.
        id = json.optDouble("id");
        price = json.optString("price");
        working_order_id = json.optString("working_order_id");
        created_at = json.optString("created_at");
        text = json.optString("text");
        updated_at = json.optString("updated_at");
        control_out = json.optString("control_out");
    }

    public String getControlIn ()
    {
        return control_in;
    }

    public void setControlIn (String control_in)
    {
        this.control_in = control_in;
    }

    public double getId ()
    {
        return id;
    }

    public void setId (double id)
    {
        this.id = id;
    }

    public String getPrice ()
    {
        return price;
    }

    public void setPrice (String price)
    {
        this.price = price;
    }

    public String getWorkingOrderId ()
    {
        return working_order_id;
    }

    public void setWorkingOrderId (String working_order_id)
    {
        this.working_order_id = working_order_id;
    }

    public String getCreatedAt ()
    {
        return created_at;
    }

    public void setCreatedAt (String created_at)
    {
        this.created_at = created_at;
    }

    public String getText ()
    {
        return text;
    }

    public void setText (String text)
    {
        this.text = text;
    }

    public String getUpdatedAt ()
    {
        return updated_at;
    }

    public void setUpdatedAt (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getControlOut ()
    {
        return control_out;
    }

    public void setControlOut (String control_out)
    {
        this.control_out = control_out;
    }
}
