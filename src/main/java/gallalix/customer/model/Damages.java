/*
 * Holds four lists of damage records parsed from one JSON object: plain strings for other damages,
 * and PrivateDamages, GlassDamages and InsuranceDamages objects for the rest. The JSON constructor
 * accepts each key as either an array or a single value. It wraps a single value in a one-element
 * list and leaves the list empty when the key is missing, so parsed instances never hold null
 * lists. The no-argument constructor leaves all four lists null until a setter fills them.
 */
package gallalix.customer.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Damages
{
    private ArrayList<String> other_damages;

    private ArrayList<PrivateDamages> private_damages;

    private ArrayList<GlassDamages> glass_damages;

    private ArrayList<InsuranceDamages> insurance_damages;

    public Damages () {}

    /**
     * The three object lists follow the same pattern: try the key as an array, and otherwise as a
     * single object. Array entries that are not JSON objects return null from optJSONObject and
     * are skipped, so an array of three items that contains one number yields two records.
     */
    public Damages (JSONObject json) {

        other_damages = new ArrayList<>();
        JSONArray otherArray = json.optJSONArray("other_damages");
        if (otherArray != null) {

            int count = otherArray.length();
            for (int i = 0; i < count; i++) {

                // Non-string entries such as numbers are added in their string form.
                String obj = otherArray.optString(i);
                if (obj != null) {
                    other_damages.add(obj);
                }
            }
        } else {

            // A single value is wrapped in a one-element list; a missing key leaves the list
            // empty.
            String otherObj = json.optString("other_damages", null);
            if (otherObj != null) {
                other_damages.add(otherObj);
            }
        }

        private_damages = new ArrayList<>();
        JSONArray privateArray = json.optJSONArray("private_damages");
        if (privateArray != null) {

            int count = privateArray.length();
            for (int i = 0; i < count; i++) {

                JSONObject obj = privateArray.optJSONObject(i);
                if (obj != null) {
                    private_damages.add(new PrivateDamages(obj));
                }
            }
        } else {

            // Reached when the value is not an array. A JSON object becomes the single entry, and
            // any other type leaves the list empty.
            JSONObject privateObj = json.optJSONObject("private_damages");
            if (privateObj != null) {
                private_damages.add(new PrivateDamages(privateObj));
            }
        }

        glass_damages = new ArrayList<>();
        JSONArray glassArray = json.optJSONArray("glass_damages");
        if (glassArray != null) {

            int count = glassArray.length();
            for (int i = 0; i < count; i++) {

                JSONObject obj = glassArray.optJSONObject(i);
                if (obj != null) {
                    glass_damages.add(new GlassDamages(obj));
                }
            }
        } else {

            JSONObject glassObj = json.optJSONObject("glass_damages");
            if (glassObj != null) {
                glass_damages.add(new GlassDamages(glassObj));
            }
        }

        insurance_damages = new ArrayList<>();
        JSONArray insuranceArray = json.optJSONArray("insurance_damages");
        if (insuranceArray != null) {

            int count = insuranceArray.length();
            for (int i = 0; i < count; i++) {

                JSONObject obj = insuranceArray.optJSONObject(i);
                if (obj != null) {
                    insurance_damages.add(new InsuranceDamages(obj));
                }
            }
        } else {

            JSONObject insuranceObj = json.optJSONObject("insurance_damages");
            if (insuranceObj != null) {
                insurance_damages.add(new InsuranceDamages(insuranceObj));
            }
        }
    }

    /**
     * The getters return the live lists, not copies, so changes a caller makes to them show up in
     * this object.
     */
    public ArrayList<String> getOtherDamages ()
    {
        return other_damages;
    }

    /**
     * Setters replace the list reference outright; passing null makes the matching getter return
     * null.
     */
    public void setOtherDamages (ArrayList<String> other_damages)
    {
        this.other_damages = other_damages;
    }

    public ArrayList<PrivateDamages> getPrivateDamages ()
    {
        return private_damages;
    }

    public void setPrivateDamages (ArrayList<PrivateDamages> private_damages)
    {
        this.private_damages = private_damages;
    }

    public ArrayList<GlassDamages> getGlassDamages ()
    {
        return glass_damages;
    }

    public void setGlassDamages (ArrayList<GlassDamages> glass_damages)
    {
        this.glass_damages = glass_damages;
    }

    public ArrayList<InsuranceDamages> getInsuranceDamages ()
    {
        return insurance_damages;
    }

    public void setInsuranceDamages (ArrayList<InsuranceDamages> insurance_damages)
    {
        this.insurance_damages = insurance_damages;
    }
}
