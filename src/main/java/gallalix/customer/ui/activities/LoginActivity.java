/*
 * Entry screen for signing in. A user who is already signed in is sent straight to the options
 * menu and never sees the layout. Otherwise the two fields copy their text into the application's
 * shared params. Both buttons call send, which checks those params, builds the credentials and
 * shows pd. It then posts to the login or the register endpoint, with one handler for both. On
 * success the token, id and name are stored, the params are reset and options opens. On failure,
 * pd is dismissed and a toast is shown.
 */
package gallalix.customer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import gallalix.customer.ZaltaVioApplication;
import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.network.NetworkManager;
import gallalix.customer.network.Request;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The launcher: signs the user in or registers them, stores the token, user id and name, and opens
 * the options menu. A user who is signed in already goes straight on.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.emailTxt)
    EditText emailTxt;
    @BindView(R.id.passwordTxt)
    EditText passwordTxt;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.registerBtn)
    Button registerBtn;

    /**
     * The shared params that the fields write and send reads live in this application object.
     */
    private ZaltaVioApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ZaltaVioApplication) getApplicationContext();

        // This returns before setContentView and ButterKnife.bind, so the fields stay unbound on
        // this path. openOptions also finishes this activity.
        if (Utilities.isLoggedIn(this)) {
            openOptions();
            return;
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The fields are kept in the application's params, as the other forms keep theirs.
        keepParam(emailTxt, "email");
        keepParam(passwordTxt, "password");

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(false);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(true);
            }
        });
    }

    /**
     * An emptied field removes its param instead of storing empty text. For example, deleting the
     * last character of the email makes canSend find "email" missing.
     */
    private void keepParam(EditText field, final String param) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    application.removeParam(param);
                } else {
                    application.setParam(param, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Nothing is sent while canSend has a message. The push token goes along when there is one.
     */
    private void send(boolean register) {
        // A non-null result is the text to show the user. Only null lets the request go ahead.
        String alert = application.canSend(new String[]{"email", "password"});
        if (alert != null) {
            Utilities.showToast(alert, this);
            return;
        }

        JSONObject credentials = new JSONObject();
        try {
            credentials.put("email", application.getParam("email"));
            credentials.put("password", application.getParam("password"));
            if (Config.shared(this).getPNToken() != null) {
                credentials.put("pn_token", Config.shared(this).getPNToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pd is shown here, and every callback below dismisses it before doing anything else.
        pd.show();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                pd.dismiss();
                // optString never returns null, so any missing key is stored as empty text.
                Utilities.setAccessToken(LoginActivity.this, response.optString("token"));
                Utilities.setUserID(LoginActivity.this, response.optString("id"));
                Utilities.setUsername(LoginActivity.this, response.optString("name"));
                // The params are reset only after the token, id and name are stored, and before
                // leaving the screen.
                application.resetParams();
                openOptions();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                Log.v("Error: ", String.valueOf(errorResponse));
                // The server's "message" is preferred. A null body, or a body with an empty
                // message, falls back to login_refused. For example, {"message":""} shows
                // login_refused.
                String message = errorResponse != null ? errorResponse.optString("message") : "";
                Utilities.showToast(message.length() != 0 ? message : getString(R.string.login_refused), LoginActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload gets a body that is not JSON, so the generic refusal is always
                // shown.
                super.onFailure(statusCode, headers, responseString, throwable);
                pd.dismiss();
                Log.v("Error: ", String.valueOf(statusCode));
                Utilities.showToast(getString(R.string.login_refused), LoginActivity.this);
            }
        };

        NetworkManager networkManager = Request.getInstance(this).getNetworkManager();
        // The same credentials and handler go to both calls, so only the endpoint differs.
        if (register) {
            networkManager.register(credentials, handler);
        } else {
            networkManager.login(credentials, handler);
        }
    }

    private void openOptions() {
        startActivity(new Intent(this, OptionsActivity.class));
        // finish takes this screen off the back stack, so pressing back in options does not return
        // to sign-in.
        finish();
    }
}
