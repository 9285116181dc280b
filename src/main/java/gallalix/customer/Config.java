/*
 * Keeps process-wide app state in one lazily created instance: the push token, a current plate, a
 * user type, and lists of suppliers, plates, queued request parameters and parts. Callers read and
 * change the same lists through the getters, so changes are seen everywhere. getCustomer is the
 * bridge to the application object: it copies the "customer" preferences into the application's
 * parameter map and builds the customer from that map.
 */
package gallalix.customer;

import android.content.Context;

import gallalix.customer.model.AppCustomer;
import gallalix.customer.model.Part;
import gallalix.customer.model.Plate;
import gallalix.customer.model.Supplier;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

public class Config {

    /**
     * Created by the first call to shared and kept for the life of the process.
     */
    private static Config instance;
    /**
     * The context from the first shared call; later calls never replace it.
     */
    private Context context;
    private Plate plate = null;
    /**
     * Defaults to "customer" until setType is called.
     */
    private String type = "customer";
    private ArrayList<Supplier> suppliers = new ArrayList<>();
    private ArrayList<Plate> plates = new ArrayList<>();
    private ArrayList<RequestParams> multipleItems = new ArrayList<>();
    private String token = null;
    private ArrayList<Part> parts = new ArrayList<>();

    protected Config(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; any context passed later is ignored once the instance
     * exists.
     */
    public static Config shared (Context context) {
        if (instance == null) {
            instance = new Config(context);
        }
        return instance;
    }
    public void setPNToken(String token){
        this.token = token;
    }

    public String getPNToken(){
        return this.token;
    }

    /**
     * Sets the single current plate read by getPlate, which is separate from the plates list
     * filled by setPlate.
     */
    public void setCurrentPlate (Plate plate) {
        this.plate = plate;
    }
    public Plate getPlate () {
        return this.plate;
    }
    public void setType (String type) {
        this.type = type;
    }
    public String getType () {
        return this.type;
    }


    /**
     * Needs the context's application to be ZaltaVioApplication, or the cast throws. Stored
     * entries overwrite any parameters with the same keys, but keys already set and missing from
     * the file stay in the map the customer is built from.
     */
    public void getCustomer () {
        ZaltaVioApplication app = (ZaltaVioApplication) context.getApplicationContext();
        Map<String,?> keys = context.getSharedPreferences(
                "customer",
                Context.MODE_PRIVATE).getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            app.setParam(entry.getKey(), entry.getValue());
        }

        app.customer = new AppCustomer(app.getFormParams());
    }

    /**
     * Appends rather than replaces, so calling it twice with the same supplier stores it twice.
     */
    public void setSupplier (Supplier supplier) {
        this.suppliers.add(supplier);
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this state.
     */
    public ArrayList<Supplier> getSuppliers () {
        return this.suppliers;
    }

    public void setPlate (Plate plate) {
        this.plates.add(plate);
    }

    public ArrayList<Plate> getPlates () {
        return this.plates;
    }

    public void clearPlates () {
        this.plates.clear();
    }

    /**
     * Queues one more parameter set; clearMultipleItems empties the queue.
     */
    public void setMultipleItems (RequestParams params) {
        this.multipleItems.add(params);
    }

    public ArrayList<RequestParams> getMultipleItems () {
        return this.multipleItems;
    }

    public void clearMultipleItems () {
        this.multipleItems.clear();
    }

    public ArrayList<Part> getParts () {
        return this.parts;
    }
    /**
     * Keeps the caller's list itself, so later changes to it show through getParts.
     */
    public void setParts (ArrayList<Part> parts) {
        this.parts = parts;
    }

}
