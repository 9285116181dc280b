package gallalix.customer.model;

import org.json.JSONObject;

/**
 * A chat message about a car. type is "file" for a picture or video, whose file name is the
 * message; any other type is text.
 */
public class Message {

    /**
     * null for the user's own messages, which the server sends with no admin.
     */
    private Admin admin;

    private String type;

    private String message;

    public Message(JSONObject json) {

        JSONObject adminObj = json.optJSONObject("admin");
        admin = adminObj != null ? new Admin(adminObj) : null;
        type = json.optString("type");
        message = json.optString("message");
    }

    public Admin getAdmin ()
    {
        return admin;
    }

    public String getType ()
    {
        return type;
    }

    public String getMessage ()
    {
        return message;
    }
}
