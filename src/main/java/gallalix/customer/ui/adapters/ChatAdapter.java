/*
 * Shows chat messages one per row. Messages with no admin are the user's own: they are
 * right-aligned under the user's name. Admin messages appear under the admin's name. Messages of
 * type "file" show an image through Glide, or, for an .mp4 name, a video marker that opens a video
 * fragment when the row is tapped. Media addresses are the message text appended to MEDIA_URL.
 */
package gallalix.customer.ui.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltavio.customer.ui.views.VideoFragment;

import gallalix.customer.Nav;
import gallalix.customer.R;
import gallalix.customer.Utilities;
import gallalix.customer.model.Message;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * It is the Chat Adapter
 * <p>Shows chat messages as text, images or videos</p>
 *
 * @see BaseAdapter
 */

public class ChatAdapter extends BaseAdapter {

    /** Where the chat's pictures and videos are served; the system property gallalix.mediaUrl replaces it. */
    private static final String MEDIA_URL = System.getProperty("gallalix.mediaUrl", "https://media.example/uploads/");

    /**
     * Messages in display order; setItems replaces the list.
     */
    private ArrayList<Message> items;

    public ChatAdapter(ArrayList<Message> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Message getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view is ignored, so no state
        // from another message can carry over.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_chat, viewGroup, false);
        final Message message = getItem(i);
        TextView nameTxt = v.findViewById(R.id.nameTxt);
        // A message with no admin counts as the user's own.
        if (message.getAdmin() == null) {
            LinearLayout layout = (LinearLayout) v;
            layout.setGravity(Gravity.END);
            if (Utilities.getUsername(v.getContext()) != null) {
                nameTxt.setText(Utilities.getUsername(v.getContext()));
            } else {
                // Falls back to "Me" when no username is stored.
                nameTxt.setText("Me");
            }
        } else {
            nameTxt.setText(message.getAdmin().getName());
        }
        ImageView msgImg = v.findViewById(R.id.messageImg);
        final LinearLayout msgVideo = v.findViewById(R.id.messageVideo);
        final TextView msgTxt = v.findViewById(R.id.messageTxt);
        if (message.getType().equalsIgnoreCase("file")) {
            msgTxt.setVisibility(View.GONE);
            // The segment after the last dot decides the media kind. A name with no dot shows
            // nothing, because the text is already hidden.
            String[] parts = message.getMessage().split("\\.");
            if (parts.length > 1) {
                if (parts[parts.length - 1].equalsIgnoreCase("mp4")) {
                    msgVideo.setVisibility(View.VISIBLE);
                    // Example: a message "clip.MP4" gives the address MEDIA_URL + "clip.MP4",
                    // because the extension check ignores case.
                    final String videoUrl = MEDIA_URL + message.getMessage();
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cast requires the list's context to be an Activity. The fragment
                            // is shown over android.R.id.content.
                            Nav.loadFragment((Activity) msgTxt.getContext(), VideoFragment.init(videoUrl), android.R.id.content, false, true);
                        }
                    });
                } else {
                    msgImg.setVisibility(View.VISIBLE);
                    String img = MEDIA_URL + message.getMessage();
                    // Glide loads the image in the background and puts it into msgImg.
                    Glide.with(msgImg.getContext()).load(img).into(msgImg);
                }
            }
        } else {
            // Text rows explicitly show the text and hide the image.
            msgTxt.setVisibility(View.VISIBLE);
            msgImg.setVisibility(View.GONE);
            msgTxt.setText(message.getMessage());
        }
        return v;
    }

    /**
     * Swaps the backing list; nothing here redraws the list.
     */
    public void setItems(ArrayList<Message> items) {
        this.items = items;
    }
}
