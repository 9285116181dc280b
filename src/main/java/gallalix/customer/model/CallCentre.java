package gallalix.customer.model;

import org.json.JSONObject;

/**
 * A call centre entry of a plate. Its status is the car's next production status.
 */
public class CallCentre {

    private String status;

    public CallCentre(JSONObject json) {

        status = json.optString("status");
    }

    public String getStatus ()
    {
        return status;
    }
}
