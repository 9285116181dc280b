/*
 * Shows in-memory bitmaps, one per row. Each row's ImageView is inflated fresh on every getView
 * call.
 */
package gallalix.customer.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gallalix.customer.R;

import java.util.ArrayList;

/**
 * Images Adapter
 * <p>It adapts images to its UI interface</p>
 *
 * @see BaseAdapter
 */

public class ImagesAdapter extends BaseAdapter {

    private ArrayList<Bitmap> items;

    public ImagesAdapter(ArrayList<Bitmap> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated each call, and the recycled view is ignored.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_images, viewGroup, false);
        Bitmap item = (Bitmap) getItem(i);
        ImageView imageView = v.findViewById(R.id.imgView);
        imageView.setImageBitmap(item);
        return v;
    }

    /**
     * Replaces the bitmaps; nothing here redraws the list.
     */
    public void setItems(ArrayList<Bitmap> items) {
        this.items = items;
    }
}
