/*
 * Data record for one insurance damage, built from one entry of the insurance_damages list that
 * Damages parses. Eleven keys are copied into fields of the same name: id as a double, and number,
 * location, company, date, working_order_id, is_insurance and the rest as strings. The record
 * refers to a working order only through the working_order_id string.
 */
package gallalix.customer.model;

import org.json.JSONObject;

public class InsuranceDamages
{
    private String number;

    private String control_in;

    private String location;

    private double id;

    private String created_at;

    private String company;

    /**
     * Held as a string while WorkingOrder keeps its id as a double, so comparing the two needs a
     * conversion between string and double.
     */
    private String working_order_id;

    /**
     * Stored exactly as the JSON gives it; no date parsing happens here.
     */
    private String date;

    private String is_insurance;

    private String updated_at;

    private String control_out;

    public InsuranceDamages() {}

    public InsuranceDamages(JSONObject json) {

        number = json.optString("number");
        control_in = json.optString("control_in");
        location = json.optString("location");
        // NaN when id is missing or not numeric; string fields default to empty.
        id = json.optDouble("id");
        created_at = json.optString("created_at");
        company = json.optString("company");
        working_order_id = json.optString("working_order_id");
        date = json.optString("date");
        is_insurance = json.optString("is_insurance");
        updated_at = json.optString("updated_at");
        control_out = json.optString("control_out");
    }

    public String getNumber ()
    {
        return number;
    }

    public void setNumber (String number)
    {
        this.number = number;
    }

    public String getControlIn ()
    {
        return control_in;
    }

    public void setControlIn (String control_in)
    {
        this.control_in = control_in;
    }

    public String getLocation ()
    {
        return location;
    }

    public void setLocation (String location)
    {
        this.location = location;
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

    public String getCompany ()
    {
        return company;
    }

    public void setCompany (String company)
    {
        this.company = company;
    }

    public String getWorkingOrderId ()
    {
        return working_order_id;
    }

    public void setWorkingOrderId (String working_order_id)
    {
        this.working_order_id = working_order_id;
    }

    public String getDate ()
    {
        return date;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public String getIsInsurance ()
    {
        return is_insurance;
    }

    public void setIsInsurance (String is_insurance)
    {
        this.is_insurance = is_insurance;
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
