/*
 * Fills a list view with rows that each show an icon, a title and a description, taken from three
 * parallel arrays at the same index. The row count comes from the titles array alone, so the image
 * and description arrays must be at least as long, or getView throws for the higher positions. A
 * recycled row passed in by the list is reused, and a new row is inflated only when none is
 * passed.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolix.xlsoft.smartanswercall.R;

public class IconTextAdapter extends BaseAdapter {
    Context context;
    int[] images;
    String[] titles, descriptions;
    static LayoutInflater inflater;

    public IconTextAdapter(Context context, int[] images, String[] titles, String[] descriptions) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids stay stable only while the arrays keep their
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        // A recycled row already holds the three child views, so only a fresh row needs inflating.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.list_item_layout, null);
        }

        //Display name and icon on each row of listview
        imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
        TextView titleText = (TextView) convertView.findViewById(R.id.textView);
        TextView descriptionText = (TextView) convertView.findViewById(R.id.textView2);

        imageView.setImageResource(images[position]);
        titleText.setText(titles[position]);
        descriptionText.setText(descriptions[position]);

        return convertView;
    }
}
