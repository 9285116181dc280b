/*
 * Builds the rows of an options list from OptionsType values and passes presses to an
 * OptionsAdapterCallback. The message row wires its image button. Other rows get a titled button
 * that reports its type when pressed, except feedback: its inflated view is handed to the callback
 * once, when built, so the host wires it.
 */
package gallalix.customer.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gallalix.customer.R;
import gallalix.customer.enums.OptionsType;

import java.util.ArrayList;

public class OptionsAdapter extends ArrayAdapter<OptionsType> {
    OptionsAdapterCallback callback;
    private ArrayList<OptionsType> items;
    private Context context;

    public OptionsAdapter(Context context, ArrayList<OptionsType> items, OptionsAdapterCallback callback) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // The type is rebuilt from the item's numeric value through getItemViewType, so
            // OptionsType.fromId must accept every value in the list.
            final OptionsType type = OptionsType.fromId(getItemViewType(i));

            LayoutInflater mInflater = LayoutInflater.from(context);
            View v = mInflater.inflate(type.getRowType(), parent, false);

            if (type == OptionsType.message) { // Message Item
                ImageButton messageBtn = v.findViewById(R.id.messageBtn);
                messageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onOptionPressed(type);
                    }
                });
            } else { // Button Items
                LinearLayout button = v.findViewById(R.id.actionBtn);
                TextView buttonTxt = v.findViewById(R.id.actionTxt);
                buttonTxt.setText(type.getTitle());

                if(type != OptionsType.feedback) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onOptionPressed(type);
                        }
                    });
                }
                else
                {
                    // Runs inside getView each time a feedback row is inflated. A recycled view is
                    // returned earlier and skips this call.
                    callback.feedbackCreated(v);
                }
            }

            return v;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's value. The platform requires each view type to be below
        // getViewTypeCount, so every value must be smaller than the number of items.
        return items.get(position).getValue();
    }

    public interface OptionsAdapterCallback {
        public void onOptionPressed(OptionsType type);
        public void feedbackCreated(View v);
    }
}
