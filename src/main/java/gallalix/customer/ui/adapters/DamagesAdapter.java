/*
 * Shows a sectioned list that mixes String headers with QADamage rows drawn as checkboxes. Callers
 * build it in order: addSectionHeaderItem appends a header and records its position, addItem
 * appends a damage, and each call refreshes the list. getView uses the recorded positions to pick
 * the layout and to decide which type to cast each entry to.
 */
package gallalix.customer.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gallalix.customer.R;
import gallalix.customer.enums.ControlType;
import gallalix.customer.model.QADamage;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * It is the Damages Adapter
 * <p>Allows to adapt damages to each row in list view</p>
 *
 * @see BaseAdapter
 */

public class DamagesAdapter extends BaseAdapter {

    /**
     * Type ids. Both must stay below getViewTypeCount's value of 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    /**
     * Raw list holding both Strings (headers) and QADamage entries. The kind at each position is
     * known only from sectionHeader.
     */
    private List mData = new ArrayList();
    /**
     * Positions in mData that hold headers. Example: adding header, damage, damage, header gives
     * {0, 3}.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private LayoutInflater mInflater;
    private ControlType controlType = ControlType.other;

    public DamagesAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final QADamage item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // Records size minus one, the index the header was just appended at.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void setControlType(ControlType controlType) {
        // null is ignored, so the type is never unset; it starts as other.
        if (controlType != null) {
            this.controlType = controlType;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position not recorded as a header is treated as a damage.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int viewType = getItemViewType(position);
        // Rows are inflated once and bound on every call, so a recycled view of the same type
        // shows this position's damage or header.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case TYPE_ITEM:
                    // Inflated with a null parent, so the root's layout params from the XML are
                    // not applied.
                    convertView = mInflater.inflate(R.layout.row_checkbox, null);
                    holder.textView = convertView.findViewById(R.id.checkboxTxt);
                    holder.imgView = convertView.findViewById(R.id.checkboxImg);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap on a damage row only logs, and only when the control type is
                            // not other. It never changes the checked state.
                            if (controlType != ControlType.other) {
                                Log.v("CLick: ", "CAN");
                            }
                        }
                    });
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.row_header, null);
                    holder.textView = convertView.findViewById(R.id.titleTxt);
                    break;
            }
            convertView.setTag(holder);
            convertView.setFocusable(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (viewType == TYPE_ITEM) {
            QADamage item = (QADamage) mData.get(position);
            // Titles are shown upper-cased.
            holder.textView.setText(item.getTitle().toUpperCase());
            // A getChecked() of 1 means checked; any other value shows as unchecked.
            if (item.getChecked() == 1) {
                holder.imgView.setTag("checked");
                holder.imgView.setImageResource(R.drawable.checked);
            } else {
                holder.imgView.setTag("unchecked");
                holder.imgView.setImageResource(R.drawable.unchecked);
            }
        } else {
            // Header rows cast their entry to String.
            holder.textView.setText((String) mData.get(position));
        }
        return convertView;
    }

    /**
     * Caches a row's views in its tag. imgView stays null for header rows.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView imgView;
    }
}
