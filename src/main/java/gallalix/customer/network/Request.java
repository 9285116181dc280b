/*
 * Owns the app's HTTP clients as a lazily created singleton. The first getInstance call builds one
 * Request, which makes an async and a sync client sharing one persistent cookie store, plus a
 * NetworkManager that sends through this object. Clients are read through the getters, which
 * rebuild them after clear(). The httpGet, httpPost, httpPut and httpDelete helpers pass their URL
 * through unchanged and wrap JSON strings as UTF-8 application/json bodies.
 */
package gallalix.customer.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

public class Request implements APIConstants {

    private static final String CONTENT_TYPE_JSON = "application/json";
    private static Request instance;
    AsyncHttpClient asyncHttpClient;
    SyncHttpClient syncHttpClient;
    Context context;
    NetworkManager networkManager;

    protected Request(Context context) {
        this.context = context;
        initHttpClients();
        // NetworkManager receives this same Context, so its context field and getContext() agree.
        networkManager = new NetworkManager(this, context);
    }

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static Request getInstance(Context context) {
        if (instance == null) {
            instance = new Request(context);
        }
        return instance;
    }

    /**
     * Always replaces both clients, so a getter refilling one null field also swaps the other, and
     * headers set with addHeader on the old async client are lost. Both clients share one
     * PersistentCookieStore, so cookies saved by either reach the other and are kept on the
     * device.
     */
    public void initHttpClients() {
        AsyncHttpClient newAsyncHttpClient = new AsyncHttpClient();
        syncHttpClient = new SyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

        newAsyncHttpClient.setCookieStore(myCookieStore);
        syncHttpClient.setCookieStore(myCookieStore);

        setAsyncHttpClient(newAsyncHttpClient);
    }

    /**
     * After this, the next getter call builds fresh clients instead of returning null.
     */
    public void clear() {
        asyncHttpClient = null;
        syncHttpClient = null;
    }

    public AsyncHttpClient getAsyncHttpClient() {
        if (asyncHttpClient == null) {
            initHttpClients();
        }
        return asyncHttpClient;
    }

    public SyncHttpClient getSyncHttpClient() {
        if (syncHttpClient == null) {
            initHttpClients();
        }
        return syncHttpClient;
    }

    public void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    private StringEntity toStringEntity(String params) {
        StringEntity se = new StringEntity(params, "UTF-8");
        return se;
    }

    /**
     * subUrl is used as the full address; nothing is prefixed to it.
     */
    public void httpGet(String subUrl, JsonHttpResponseHandler jsonHttpResponseHandler) {
        getAsyncHttpClient().get(context, subUrl, jsonHttpResponseHandler);
    }

    public void httpPost(String subUrl, String params, JsonHttpResponseHandler jsonHttpResponseHandler) {
        StringEntity stringEntity = toStringEntity(params);
        getAsyncHttpClient().post(context, subUrl, stringEntity, CONTENT_TYPE_JSON, jsonHttpResponseHandler);
    }

    public void httpPost(String subUrl, RequestParams requestParams, JsonHttpResponseHandler jsonHttpResponseHandler) {
        getAsyncHttpClient().post(context, subUrl, requestParams, jsonHttpResponseHandler);
    }

    public void httpPut(String subUrl, String params, JsonHttpResponseHandler jsonHttpResponseHandler) {
        StringEntity se = toStringEntity(params);
        getAsyncHttpClient().put(context, subUrl, se, CONTENT_TYPE_JSON, jsonHttpResponseHandler);
    }

    public void httpPut(String subUrl, RequestParams requestParams, JsonHttpResponseHandler jsonHttpResponseHandler) {
        getAsyncHttpClient().put(subUrl, requestParams, jsonHttpResponseHandler);
    }

    public void httpDelete(String subUrl, JsonHttpResponseHandler jsonHttpResponseHandler) {
        getAsyncHttpClient().delete(context, subUrl, jsonHttpResponseHandler);
    }

    public void httpDelete(String subUrl, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler) {
        getAsyncHttpClient().delete(subUrl, params, jsonHttpResponseHandler);
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public Context getContext() {
        return context;
    }


}
