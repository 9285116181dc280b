package gallalix.customer.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A car as the server lists it, with its delivery, working order and call centres.
 */
public class Plate {

    /**
     * Read with optDouble, so a missing id is NaN.
     */
    private double id;

    private String car_number;

    /**
     * null when the server sends none, so callers can tell "no status" apart from a status.
     */
    private String status;

    private Delivery delivery;

    private WorkingOrder working_order;

    private ArrayList<CallCentre> call_centres;

    /**
     * A missing or null delivery or working order stays null, and call_centres is never null.
     */
    public Plate(JSONObject json) {

        id = json.optDouble("id");
        car_number = json.optString("car_number");
        status = json.isNull("status") ? null : json.optString("status");

        JSONObject deliveryObj = json.optJSONObject("delivery");
        delivery = deliveryObj != null ? new Delivery(deliveryObj) : null;

        JSONObject orderObj = json.optJSONObject("working_order");
        working_order = orderObj != null ? new WorkingOrder(orderObj) : null;

        call_centres = new ArrayList<>();
        JSONArray centres = json.optJSONArray("call_centres");
        if (centres != null) {
            for (int i = 0; i < centres.length(); i++) {
                JSONObject obj = centres.optJSONObject(i);
                if (obj != null) {
                    call_centres.add(new CallCentre(obj));
                }
            }
        }
    }

    public double getId ()
    {
        return id;
    }

    public String getCarNumber ()
    {
        return car_number;
    }

    public String getStatus ()
    {
        return status;
    }

    public Delivery getDelivery ()
    {
        return delivery;
    }

    public WorkingOrder getWorkingOrder ()
    {
        return working_order;
    }

    public ArrayList<CallCentre> getCallCentres ()
    {
        return call_centres;
    }
}
