/*
 * Plain data record for one delivery, holding the in and out sides of a hand-over: dates,
 * addresses, texts, statuses and control values, plus ids and timestamps. The JSON constructor
 * copies each field from the key of the same name, and the getters and setters read or replace
 * single fields without checks. Every value except id is kept as a string, whatever its JSON type.
 */
package gallalix.customer.model;

import org.json.JSONObject;

public class Delivery
{
    /**
     * Read with optDouble, so a missing or non-numeric id becomes NaN rather than 0.
     */
    private double id;

    private String status_out;

    private String control_in;

    private String date_in;

    private String created_at;

    private String address_in;

    private String damage;

    private String text_in;

    private String updated_at;

    private String address_out;

    private String control_out;

    private String date_out;

    private String customer_id;

    private String text_out;

    private String status_in;

    private String preliminary_date;

    /**
     * Leaves every string null and id at 0. The JSON constructor, by contrast, fills every string
     * field with at least an empty string.
     */
    public Delivery() {}

    public Delivery(JSONObject json) {

        // A missing key gives an empty string for text fields and NaN for id. Numbers or booleans
        // under a key are stored in their string form, so 5 becomes "5".
        id = json.optDouble("id");
        status_out = json.optString("status_out");
        control_in = json.optString("control_in");
        date_in = json.optString("date_in");
        created_at = json.optString("created_at");
        address_in = json.optString("address_in");
        damage = json.optString("damage");
        text_in = json.optString("text_in");
        updated_at = json.optString("updated_at");
        address_out = json.optString("address_out");
        control_out = json.optString("control_out");
        date_out = json.optString("date_out");
        customer_id = json.optString("customer_id");
        text_out = json.optString("text_out");
        status_in = json.optString("status_in");
        preliminary_date = json.optString("preliminary_date");
    }

    /**
     * Test this value with Double.isNaN rather than ==, because an id missing from the JSON is NaN
     * and NaN never equals itself.
     */
    public double getId ()
    {
        return id;
    }

    public void setId (double id)
    {
        this.id = id;
    }

    public String getStatusOut ()
    {
        return status_out;
    }

    public void setStatusOut (String status_out)
    {
        this.status_out = status_out;
    }

    public String getControlIn ()
    {
        return control_in;
    }

    public void setControlIn (String control_in)
    {
        this.control_in = control_in;
    }

    public String getDateIn ()
    {
        return date_in;
    }

    public void setDateIn (String date_in)
    {
        this.date_in = date_in;
    }

    public String getCreatedAt ()
    {
        return created_at;
    }

    public void setCreatedAt (String created_at)
    {
        this.created_at = created_at;
    }

    public String getAddressIn ()
    {
        return address_in;
    }

    public void setAddressIn (String address_in)
    {
        this.address_in = address_in;
    }

    public String getDamage ()
    {
        return damage;
    }

    public void setDamage (String damage)
    {
        this.damage = damage;
    }

    public String getTextIn ()
    {
        return text_in;
    }

    public void setTextIn (String text_in)
    {
        this.text_in = text_in;
    }

    public String getUpdatedAt ()
    {
        return updated_at;
    }

    public void setUpdatedAt (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getAddressOut ()
    {
        return address_out;
    }

    public void setAddressOut (String address_out)
    {
        this.address_out = address_out;
    }

    public String getControlOut ()
    {
        return control_out;
    }

    public void setControlOut (String control_out)
    {
        this.control_out = control_out;
    }

    public String getDateOut ()
    {
        return date_out;
    }

    public void setDateOut (String date_out)
    {
        this.date_out = date_out;
    }

    public String getCustomerId ()
    {
        return customer_id;
    }

    public void setCustomerId (String customer_id)
    {
        this.customer_id = customer_id;
    }

    public String getTextOut ()
    {
        return text_out;
    }

    public void setTextOut (String text_out)
    {
        this.text_out = text_out;
    }

    public String getStatusIn ()
    {
        return status_in;
    }

    public void setStatusIn (String status_in)
    {
        this.status_in = status_in;
    }

    /**
     * Read from its own key like the other fields. An empty string means the key was absent or
     * held an empty value.
     */
    public String getPreliminaryDate() {
        return preliminary_date;
    }

    public void setPreliminaryDate(String preliminaryDate) {
        this.preliminary_date = preliminaryDate;
    }
}
