/*
 * Data record for one working order, read from a JSON object by the second constructor or filled
 * by setters. Ten keys are copied into fields, id as a double and the rest as strings. The JSON
 * key private maps to the field priv and to getPrivateProperty and setPrivateProperty, since
 * private is a reserved word in Java.
 */
package gallalix.customer.model;

import org.json.JSONObject;

public class WorkingOrder {

    private String glass;

    private double id;

    private String insurance;

    /**
     * Holds whatever string the JSON has under file; nothing here fetches or checks it.
     */
    private String file;

    private String created_at;

    private String other;

    private String updated_at;

    private String priv;

    private String comment;

    private String customer_id;

    /**
     * Leaves all strings null and id at 0.
     */
    public WorkingOrder() {}

    public WorkingOrder(JSONObject json) {

        glass = json.optString("glass");
        // A missing or non-numeric id becomes NaN; missing string keys become empty strings.
        id = json.optDouble("id");
        insurance = json.optString("insurance");
        file = json.optString("file");
        created_at = json.optString("created_at");
        other = json.optString("other");
        updated_at = json.optString("updated_at");
        // The JSON key differs from the field name here, so renaming either side without the other
        // breaks how the private value is read.
        priv = json.optString("private");
        comment = json.optString("comment");
        customer_id = json.optString("customer_id");
    }

    public String getGlass ()
    {
        return glass;
    }

    public void setGlass (String glass)
    {
        this.glass = glass;
    }

    public double getId ()
    {
        return id;
    }

    public void setId (double id)
    {
        this.id = id;
    }

    public String getInsurance ()
    {
        return insurance;
    }

    public void setInsurance (String insurance)
    {
        this.insurance = insurance;
    }

    public String getFile ()
    {
        return file;
    }

    public void setFile (String file)
    {
        this.file = file;
    }

    public String getCreatedAt ()
    {
        return created_at;
    }

    public void setCreatedAt (String created_at)
    {
        this.created_at = created_at;
    }

    public String getOther ()
    {
        return other;
    }

    public void setOther (String other)
    {
        this.other = other;
    }

    public String getUpdatedAt ()
    {
        return updated_at;
    }

    public void setUpdatedAt (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getPrivateProperty ()
    {
        return priv;
    }

    public void setPrivateProperty (String priv)
    {
        this.priv = priv;
    }

    public String getComment ()
    {
        return comment;
    }

    public void setComment (String comment)
    {
        this.comment = comment;
    }

    public String getCustomerId ()
    {
        return customer_id;
    }

    public void setCustomerId (String customer_id)
    {
        this.customer_id = customer_id;
    }
}
