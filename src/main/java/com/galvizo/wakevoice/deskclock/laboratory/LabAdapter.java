/*
 * Feeds a list view from a list of string maps, one map per row. The constructor keeps the
 * activity and the list and fetches a layout inflater. getView reuses a recycled row or inflates
 * lab_list_selector, then copies the map's key_title, key_brand and key_enabled values into three
 * text views. For the first two positions only, it also decodes a fixed drawable into the image
 * view.
 */
package com.galvizo.wakevoice.deskclock.laboratory;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvizo.wakevoice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LabAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so each new adapter overwrites the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    
    public LabAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public int getCount() {
        return data.size();
    }
    
    public Object getItem(int position) {
        return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.lab_list_selector, null);
        
        TextView title = (TextView)vi.findViewById(R.id.title);
        TextView brand = (TextView)vi.findViewById(R.id.brand);
        TextView enabled = (TextView)vi.findViewById(R.id.enabled);
        ImageView image = (ImageView) vi.findViewById(R.id.list_image);
        
        HashMap<String, String> lab = new HashMap<>();
        // This is the row's map; a key it lacks yields null, which is what setText then receives.
        lab = data.get(position);
        
        // Setting all values in listview
        title.setText(lab.get("key_title"));
        brand.setText(lab.get("key_brand"));
        enabled.setText(lab.get("key_enabled"));
        // Images follow the row position, not the map: position 0 gets lab_hue, 1 gets
        // lab_freebox, and later rows get no image set here.
        if (position == 0)
            image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lab_hue));
        else if (position == 1)
            image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lab_freebox));
        
        return vi;
    }
}
