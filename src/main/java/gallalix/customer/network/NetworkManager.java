/*
 * Sends the app's requests to the server through the one shared async client that the owning
 * Request supplies. Most methods first set a Bearer Authorization header from the stored access
 * token. They then build the address from an APIConstants base plus ids taken from arguments, the
 * stored user id or the plate held in Config. The body is either a UTF-8 JSON string or
 * RequestParams. Replies reach the caller's handler asynchronously; none of these methods return a
 * value or look at the response.
 */
package gallalix.customer.network;

import android.content.Context;

import gallalix.customer.Config;
import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Utilities;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Every call fetches the client through request.getAsyncHttpClient(), so a client rebuilt by
 * Request after clear() is used from the next call on.
 */
public class NetworkManager implements APIConstants {

    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Supplies the HTTP client and, for JSON posts and gets, the Context handed to the client.
     */
    Request request;
    /**
     * Used to read the stored token, user id, plate and application params; form and file posts
     * also pass it to the client.
     */
    Context context;

    public NetworkManager(Request request, Context context) {
        this.request = request;
        this.context = context;
    }

    /**
     * The JSON object is serialized with toString and sent as a UTF-8 body labelled
     * application/json; no Authorization header is added here.
     */
    public void register(JSONObject credentials, JsonHttpResponseHandler responseHandler) {
        StringEntity params = new StringEntity(credentials.toString(), "UTF-8");
        request.getAsyncHttpClient().post(request.getContext(), REGISTER, params, CONTENT_TYPE_JSON, responseHandler);
    }

    public  void login(JSONObject credentials, JsonHttpResponseHandler responseHandler){
        StringEntity params = new StringEntity(credentials.toString(), "UTF-8");

        // Utilities.isStaff() picks the address: staff/login for staff, login otherwise.
        request.getAsyncHttpClient().post(request.getContext(), Utilities.isStaff() ? STAFF_LOGIN : LOGIN, params, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getRentalSuppliers(JsonHttpResponseHandler responseHandler) {
        // loopj's addHeader stores the header on the client itself, so later requests from that
        // client send it too. Each call here replaces it with the current token until Request
        // rebuilds the client.
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), RENTAL_SUPPLIERS, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void answerBookingSuggestion(JSONObject suggestion, String bookingId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        StringEntity params = new StringEntity(suggestion.toString(), "UTF-8");
        // The address is built inline, so booking id "15" gives BASE_URL + "delivery/15/update".
        request.getAsyncHttpClient().post(request.getContext(), BASE_URL + "delivery/" +  bookingId +"/update", params, CONTENT_TYPE_JSON, responseHandler);

    }
    public void insuranceDamage (int insuranceType, RequestParams params, JsonHttpResponseHandler responseHandler){
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        // Appends "/" and the type number, so type 2 posts to ".../insurance/2"; the RequestParams
        // body is encoded by the library, not sent as JSON.
        request.getAsyncHttpClient().post(context, INSURANCE + "/" + insuranceType, params, responseHandler);
    }

    public void glassDamage (int insuranceType, RequestParams params, JsonHttpResponseHandler responseHandler){
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().post(context, GLASS_DAMAGE + "/" + insuranceType, params, responseHandler);
    }

    public void bookService(JSONObject params, String repairId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        StringEntity requestParams = new StringEntity(params.toString(), "UTF-8");
        // The path is the stored user id, then the repair id: user "42" and repair "7" give
        // ".../service-reparation/42/7".
        request.getAsyncHttpClient().post(request.getContext(), SERVICE_REPARATION  + Utilities.getUserId(context) + "/"+ repairId, requestParams, CONTENT_TYPE_JSON,responseHandler);
    }

    public void addNewDamage(RequestParams params, JsonHttpResponseHandler responseHandler) {
        // The plate's id is cast to int before it becomes text, so any fractional part is dropped;
        // plate id 17 gives ".../staff/insurance/17". Config must already hold a plate when this
        // runs.
        String plateId = String.valueOf((int)Config.shared(context).getPlate().getId());

        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " +Utilities.getAccessToken(context));
        request.getAsyncHttpClient().post(context, ADD_NEW_DAMAGE + plateId, params, responseHandler);
    }

    public void customerDetails(JSONObject customerDetails, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        StringEntity params = new StringEntity(customerDetails.toString(), "UTF-8");
        // The stored user id is added after "/", giving ".../customer/42" for user "42".
        request.getAsyncHttpClient().post(request.getContext(), CUSTOMER_DETAILS + "/" + Utilities.getUserId(context), params, CONTENT_TYPE_JSON,responseHandler);
    }

    public void setCondition(JSONObject params, String partId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " +Utilities.getAccessToken(context));
        StringEntity requestParams = new StringEntity(params.toString(), "UTF-8");
        // The part id is appended directly, because the defect address already ends in "/".
        request.getAsyncHttpClient().post(request.getContext(), DEFECT +partId, requestParams, CONTENT_TYPE_JSON,responseHandler);
    }

    public void orderParts(RequestParams params, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().post(context, ORDER_PARTS, params, responseHandler);
    }
    public void searchForPlates(String regNr, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(this.context));
        // Staff search by registration alone, while customers search within their own user id: reg
        // "AB123" and user "42" give ".../staff/plates/AB123" for staff and ".../plates/42/AB123"
        // otherwise.
        request.getAsyncHttpClient().get(request.getContext(), Utilities.isStaff() ? STAFF_SEARCH_PLATES + regNr : SEARCH_PLATES + Utilities.getUserId(context) + "/" + regNr, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getPlateDetails(String regNr, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), PLATE_DETAILS + regNr, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getDamages(String plateId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        // The plate id comes from the caller here, unlike the methods that read it from Config.
        request.getAsyncHttpClient().get(request.getContext(), DAMAGES + plateId, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getDeliveredParts(JsonHttpResponseHandler responseHandler) {
        // Same int plate id rule as addNewDamage.
        String plateId = String.valueOf((int)Config.shared(context).getPlate().getId());

        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), DELIVERED_PARTS + plateId, null, CONTENT_TYPE_JSON, responseHandler);
    }

    /**
     * The "activity" param (play, pause or stop) becomes the plate's button status before the
     * request is sent. It therefore takes effect even if the request later fails.
     */
    public void setProduction(RequestParams params, JsonHttpResponseHandler responseHandler) {
        String plateId = String.valueOf((int)Config.shared(context).getPlate().getId());
        // The application object must be a ZaltaVioApplication and its "activity" param a String,
        // or the casts throw before any request is sent.
        Utilities.setButtonStatus((String) ((ZaltaVioApplication) context.getApplicationContext()).getParam("activity"), context);

        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " +Utilities.getAccessToken(context));
        request.getAsyncHttpClient().post(context, PRODUCTION + plateId, params, responseHandler);
    }

    public void sendMessage(JSONObject messageBody, String lockId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        StringEntity params = new StringEntity(messageBody.toString(), "UTF-8");
        // Text messages, file messages and the message list all use MESSAGE plus the lock id; only
        // the HTTP method and body type differ.
        request.getAsyncHttpClient().post(request.getContext(), MESSAGE + lockId, params, CONTENT_TYPE_JSON,responseHandler);
    }

    public void sendFileMessage(RequestParams requestParams, String lockId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().post(context, MESSAGE + lockId, requestParams, responseHandler);
    }

    public void getMessages(String lockId, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), MESSAGE+ lockId, null, CONTENT_TYPE_JSON,responseHandler);
    }

    /**
     * A TextHttpResponseHandler is taken here, so the caller gets the new-messages reply as raw
     * text rather than parsed JSON.
     */
    public void messages(String receiverId, TextHttpResponseHandler responseHandler){
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), NEW_MESSAGES  + receiverId, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getSuppliers(JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), SUPPLIERS, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void getAdmins(JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        request.getAsyncHttpClient().get(request.getContext(), ADMINS, null, CONTENT_TYPE_JSON, responseHandler);
    }

    public void feedback(JSONObject params, JsonHttpResponseHandler responseHandler) {
        request.getAsyncHttpClient().addHeader("Authorization", "Bearer " + Utilities.getAccessToken(context));
        StringEntity requestParams = new StringEntity(params.toString(), "UTF-8");
        // The address ends with the Config plate's id, cast to int as in addNewDamage.
        request.getAsyncHttpClient().post(request.getContext(), FEEDBACK + String.valueOf((int)Config.shared(context).getPlate().getId()), requestParams, CONTENT_TYPE_JSON,responseHandler);
    }


}
