/*
 * Drives the chat from the menu. The message button on the message option's row opens the plate
 * search, and tapping the found car opens the chat. The chat's list must show the three messages
 * the server holds for that car. The test then opens a video, sends a text and a gallery picture,
 * and checks both in the list and in the server's stored messages for the car.
 */
package gallalix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gallalix.customer.enums.OptionsType;
import gallalix.customer.ui.activities.CarDetailsActivity;
import gallalix.customer.ui.activities.ChatActivity;
import gallalix.customer.ui.activities.OptionsActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import zaltavio.customer.ui.views.VideoFragment;

public class ChatTest extends AppTestCase {

    /**
     * Reads the sender name that a message row shows.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.nameTxt)).getText().toString();
    }

    @Test
    public void chatShowsTheCarsMessagesAndSendsTextAndPicture() throws Exception {
        OptionsActivity options = signIn();
        // This option opens from its own message button, not from the row's action button that
        // open() uses.
        row(options.findViewById(R.id.optionsListView), OptionsType.message.getValue()).findViewById(R.id.messageBtn).performClick();
        CarDetailsActivity plates = next(CarDetailsActivity.class);
        searchAndTap(plates.findViewById(R.id.detailsListView), "abc", "ABC123");

        ChatActivity chat = next(ChatActivity.class);
        ListView messages = chat.findViewById(R.id.chatListView);
        // The data file holds three messages for the car, so a count of three means loading
        // finished.
        await("the messages", () -> messages.getCount() == 3);
        assertEquals("Erik på verkstaden", name(row(messages, 0)));
        assertEquals("Hej! Vi har börjat arbeta med din bil.", ((TextView) row(messages, 0).findViewById(R.id.messageTxt)).getText().toString());
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.messageImg).getVisibility());
        assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.messageVideo).getVisibility());
        row(messages, 2).performClick();
        // idle() runs every queued task, so a pending fragment change is done before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getFragmentManager().findFragmentById(android.R.id.content) instanceof VideoFragment);

        EditText input = chat.findViewById(R.id.messageInput);
        // An empty send comes first; the count of four awaited below shows it added no message.
        chat.findViewById(R.id.sendBtn).performClick();
        input.setText("När blir bilen klar?");
        chat.findViewById(R.id.sendBtn).performClick();
        await("the sent text", () -> messages.getCount() == 4);
        assertEquals("Anna Lindqvist", name(row(messages, 3)));
        assertEquals("När blir bilen klar?", ((TextView) row(messages, 3).findViewById(R.id.messageTxt)).getText().toString());

        chat.findViewById(R.id.pictureBtn).performClick();
        File picture = new File(app().getCacheDir(), "chat.jpg");
        writeJpeg(picture);
        // Answers the picture picker's intent with the written file, as a gallery would.
        shadowOf(chat).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await("the sent picture", () -> messages.getCount() == 5);
        // The row exists before its image loads, so the drawable is awaited separately.
        await("the sent picture shown", () -> ((ImageView) row(messages, 4).findViewById(R.id.messageImg)).getDrawable() != null);

        List<Map<String, Object>> held = serverList("messages", "11");
        assertEquals(5, held.size());
        assertEquals("text", held.get(3).get("type"));
        // No admin value marks the sent text as the customer's own.
        assertEquals(null, held.get(3).get("admin"));
        assertEquals("file", held.get(4).get("type"));
        // A file message holds its upload's key in its message field.
        assertTrue(server.uploads.containsKey(held.get(4).get("message")));
    }
}
