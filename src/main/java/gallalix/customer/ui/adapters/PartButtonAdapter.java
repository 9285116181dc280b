/*
 * Backs a list or grid with one plain Button per string. The id of each item is its position.
 */
package gallalix.customer.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

/**
 * A button per string.
 */
public class PartButtonAdapter extends BaseAdapter {

    private ArrayList<String> items;

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified.
     */
    public PartButtonAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only when it is a Button; otherwise a new Button is made. Its
        // text is set each time.
        Button button = view instanceof Button ? (Button) view : new Button(viewGroup.getContext());
        button.setText(getItem(i));
        return button;
    }
}
