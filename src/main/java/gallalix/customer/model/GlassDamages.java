/*
 * Data record for one glass damage, built from one entry of the glass_damages list that Damages
 * parses. The JSON constructor copies eleven keys into fields of the same name, keeping id as a
 * double and everything else, including is_insurance and the control values, as strings. Getters
 * and setters read and replace single fields without checks.
 */
package gallalix.customer.model;

import org.json.JSONObject;

public class GlassDamages
{
    private String control_in;

    private double id;

    private String created_at;

    private String damage_type;

    private String claim;

    private String company;

    private String glass_type;

    private String updated_at;

    private String customer_id;

    private String control_out;

    /**
     * Kept as the raw string from the JSON, so a JSON true arrives as "true" and callers compare
     * text rather than a boolean.
     */
    private String is_insurance;

    /**
     * Used when building a record by hand; all strings start null and id starts at 0.
     */
    public GlassDamages() {}

    public GlassDamages(JSONObject json) {

        control_in = json.optString("control_in");
        // A missing or non-numeric id becomes NaN; missing string keys become empty strings.
        id = json.optDouble("id");
        created_at = json.optString("created_at");
        damage_type = json.optString("damage_type");
        claim = json.optString("claim");
        company = json.optString("company");
        glass_type = json.optString("glass_type");
        updated_at = json.optString("updated_at");
        customer_id = json.optString("customer_id");
        control_out = json.optString("control_out");
        is_insurance = json.optString("is_insurance");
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

    public String getCreatedAt ()
    {
        return created_at;
    }

    public void setCreatedAt (String created_at)
    {
        this.created_at = created_at;
    }

    public String getDamageType ()
    {
        return damage_type;
    }

    public void setDamageType (String damage_type)
    {
        this.damage_type = damage_type;
    }

    public String getClaim ()
    {
        return claim;
    }

    public void setClaim (String claim)
    {
        this.claim = claim;
    }

    public String getCompany ()
    {
        return company;
    }

    public void setCompany (String company)
    {
        this.company = company;
    }

    public String getGlassType ()
    {
        return glass_type;
    }

    public void setGlassType (String glass_type)
    {
        this.glass_type = glass_type;
    }

    public String getUpdatedAt ()
    {
        return updated_at;
    }

    public void setUpdatedAt (String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getCustomerId ()
    {
        return customer_id;
    }

    public void setCustomerId (String customer_id)
    {
        this.customer_id = customer_id;
    }

    public String getControlOut ()
    {
        return control_out;
    }

    public void setControlOut (String control_out)
    {
        this.control_out = control_out;
    }

    /**
     * Returns the stored string unchanged; no conversion to a boolean happens here.
     */
    public String getIsInsurance ()
    {
        return is_insurance;
    }

    public void setIsInsurance (String is_insurance)
    {
        this.is_insurance = is_insurance;
    }
}
