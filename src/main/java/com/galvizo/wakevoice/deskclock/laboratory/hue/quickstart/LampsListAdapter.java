/*
 * Shows each entry of a string map as a checkbox row, labelled with the entry's value and keyed by
 * its key. The constructor copies the entries into a list whose order follows the map's iteration
 * order. getView binds a row and ticks it when the key appears, ignoring case, in the
 * selected-lamps set saved through AppUtils. Each user toggle is written back to that setting
 * under the entry's key.
 */
package com.galvizo.wakevoice.deskclock.laboratory.hue.quickstart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.utils.AppUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class LampsListAdapter extends BaseAdapter {

    private final ArrayList mData = new ArrayList();
    private Context mContext;

    public LampsListAdapter(Map<String, String> map, Context context) {
        mData.addAll(map.entrySet());
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return (Map.Entry) mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;

        if (convertView == null) {
            result = LayoutInflater.from(parent.getContext()).inflate(R.layout.lamps_list_item, parent, false);
        } else {
            result = convertView;
        }

        final Map.Entry<String, String> item = getItem(position);

        CheckBox enableLamp = (CheckBox) result.findViewById(R.id.enableLamp);
        enableLamp.setText(item.getValue());
        // Detach the listener left by an earlier binding of this recycled view, so it cannot fire
        // for the wrong entry.
        enableLamp.setOnCheckedChangeListener(null);
        enableLamp.setChecked(false); // a recycled row starts unticked, without saving
        enableLamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.setHueSelectedLampsSetting(mContext, item.getKey(), isChecked);
            }
        });

        // ici on check si le lamp est dans le resultat et dans ces cas checked = true
        Set<String> selectedLampsSet = AppUtils.getHueSelectedLampsSetting(mContext);
        String[] selectedLamps = selectedLampsSet.toArray(new String[0]);
        for (String selectedLamp : selectedLamps) {
            if (selectedLamp.equalsIgnoreCase(item.getKey())) {
                // This fires the listener just attached, so the key is stored as selected again;
                // the break stops at the first match.
                enableLamp.setChecked(true);
                break;
            }
        }

        return result;
    }
}
