package gallalix.customer.model;

import org.json.JSONObject;

/**
 * The workshop's sender of a chat message.
 */
public class Admin {

    private String name;

    public Admin(JSONObject json) {

        name = json.optString("name");
    }

    public String getName ()
    {
        return name;
    }
}
