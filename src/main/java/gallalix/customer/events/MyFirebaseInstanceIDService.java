/*
 * Firebase messaging service that receives each newly issued push token and stores it through the
 * shared Config object's setPNToken.
 */
package gallalix.customer.events;

import gallalix.customer.Config;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onNewToken(String s) {
        sendRegistrationToServer(s);
    }
    private void sendRegistrationToServer(String token) {
        Config.shared(this).setPNToken(token);
    }
}
