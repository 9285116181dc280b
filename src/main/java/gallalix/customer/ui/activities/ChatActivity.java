/*
 * Chat for the current car. onCreate first turns the plate's id into lockId and binds an empty
 * adapter, and only then wires the buttons and calls loadMessages, because every request below
 * needs lockId. Text and picture sends both finish in SentHandler, whose success calls
 * loadMessages again. The adapter's contents change only when loadMessages replaces them with the
 * server's full list. Any request that fails is only logged, and the list stays as it was.
 */
package gallalix.customer.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.model.Message;
import gallalix.customer.network.Request;
import gallalix.customer.ui.adapters.ChatAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat about the current car (Config's plate): its messages, a text to send and a picture from
 * the gallery to send.
 */
public class ChatActivity extends BaseActivity {
    @BindView(R.id.chatListView)
    ListView chatListView;
    @BindView(R.id.messageInput)
    EditText messageInput;
    @BindView(R.id.sendBtn)
    Button sendBtn;
    @BindView(R.id.pictureBtn)
    Button pictureBtn;

    /**
     * Starts empty and is filled only by loadMessages, which replaces all of its items on each
     * load.
     */
    private ChatAdapter chatAdapter;
    // The car's id is the chat's lock id.
    private String lockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The double id is cast to int, so 42.0 becomes "42" and a NaN id becomes "0". Config must
        // already hold a plate, because the result of getPlate is not checked before use.
        lockId = String.valueOf((int) Config.shared(this).getPlate().getId());
        chatAdapter = new ChatAdapter(new ArrayList<Message>());
        chatListView.setAdapter(chatAdapter);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        pictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks to tell this pick apart from
                // other results.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        // This runs last because its callback uses both lockId and chatAdapter, which are set
        // above.
        loadMessages();
    }

    private void loadMessages() {
        // The anonymous ChatHandler adds list handling to the logging of failures; on a failure
        // the current list stays.
        Request.getInstance(this).getNetworkManager().getMessages(lockId, new ChatHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // A new list is built on each load, and array entries that are not JSON objects
                // are skipped.
                ArrayList<Message> messages = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.optJSONObject(i);
                    if (obj != null) {
                        messages.add(new Message(obj));
                    }
                }
                chatAdapter.setItems(messages);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the last message in the server's order, so the newest message is in
                // view when the server lists oldest first.
                chatListView.setSelection(messages.size() - 1);
            }
        });
    }

    /**
     * An empty text is not sent.
     */
    private void sendText() {
        String text = messageInput.getText().toString().trim();
        // Because of the trim, text made only of spaces is also not sent.
        if (text.length() == 0) return;

        JSONObject messageBody = new JSONObject();
        try {
            messageBody.put("message", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request.getInstance(this).getNetworkManager().sendMessage(messageBody, lockId, new SentHandler());
        // The input is cleared as soon as the request is queued, whether or not the send later
        // succeeds.
        messageInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the picture goes as a JPEG file.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // If opening, decoding or converting the picked image throws, the exception is
                // only printed and nothing is sent.
                Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                RequestParams params = new RequestParams();
                // The picture goes as a multipart part named "file", with the file name image.jpg.
                params.put("file", new ByteArrayInputStream(Utilities.toByteArray(bm)), "image.jpg", "image/jpeg");
                Request.getInstance(this).getNetworkManager().sendFileMessage(params, lockId, new SentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the failures of the chat's requests.
     */
    private static class ChatHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // This overload runs when the error body parses as JSON, and the other one when it
            // does not. Both log only the status code.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.v("Error: ", String.valueOf(statusCode));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.v("Error: ", String.valueOf(statusCode));
        }
    }

    /**
     * Shows the list again once a message is sent.
     */
    private class SentHandler extends ChatHandler {
        /**
         * Not static, unlike ChatHandler, because it calls the activity's loadMessages.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Fetches the whole list again, so the sent message appears as the server stored it.
            loadMessages();
        }
    }
}
