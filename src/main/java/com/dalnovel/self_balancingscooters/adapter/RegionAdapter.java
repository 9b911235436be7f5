/*
 * Shows the given region list as rows without copying or sorting it, so the list must already be
 * in sort-key order for the letter headers to group correctly. Each row's header letter is the
 * upper-cased first character of its sort key.
 */
package com.dalnovel.self_balancingscooters.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.bean.RegionModel;

import java.util.List;

/**
 * 地区列表: one row per region, in the list's order (sorted by sort key). The first row of each
 * initial letter shows that letter above the name.
 */
public class RegionAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<RegionModel> list;

    public RegionAdapter(Activity activity, List<RegionModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_region, parent, false);
        }
        TextView catalogTv = convertView.findViewById(R.id.catalogTv);
        TextView regionTv = convertView.findViewById(R.id.regionTv);
        String letter = initial(position);
        catalogTv.setText(letter);
        // Set on every bind because a recycled row keeps the visibility it had. Example: keys
        // beijing, baoding, chengdu give B shown, B hidden, C shown.
        catalogTv.setVisibility(position == 0 || !letter.equals(initial(position - 1)) ? View.VISIBLE : View.GONE);
        regionTv.setText(list.get(position).getRegionName());
        return convertView;
    }

    private String initial(int position) {
        // The sort key must be non-empty; an empty one makes substring throw.
        return list.get(position).getRegionSortKey().substring(0, 1).toUpperCase();
    }
}
