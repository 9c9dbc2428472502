package greendroid.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import greendroid.widget.a.e;

/**
 * Stand-in for GreenDroid's ItemAdapter: a list adapter of text items, one plain row each;
 * a(item) adds an item at the end.
 */
public class ItemAdapter extends ArrayAdapter<e> {
    public ItemAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void a(e item) {
        add(item);
    }
}
