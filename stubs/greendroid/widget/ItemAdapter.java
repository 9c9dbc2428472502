package greendroid.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import greendroid.widget.item.TextItem;

/**
 * Stand-in for GreenDroid's ItemAdapter: a list adapter of text items, one plain row each;
 * add(item) adds an item at the end.
 */
public class ItemAdapter extends ArrayAdapter<TextItem> {
    public ItemAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
