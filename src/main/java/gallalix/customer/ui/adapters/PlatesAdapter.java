package gallalix.customer.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import gallalix.customer.R;

import java.util.ArrayList;

/**
 * One text row per string, such as a car number, a part or a damage.
 */
public class PlatesAdapter extends ArrayAdapter<String> {

    public PlatesAdapter(ArrayList<String> items, Context context) {
        super(context, R.layout.row_text, R.id.titleTxt, items);
    }
}
