/*
 * Feeds an AdapterView from a list of region details, inflating one row layout per item and
 * reusing rows that come back as convertView.
 */
package com.belvaza.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.tools.ResourceIds;

import java.util.List;

/**
 * Rows of the region list: the region's name and its calling code.
 */
public class RegionAdapter extends BaseAdapter {
    private List<RegionInfo.RegionDetail> regions;
    private LayoutInflater inflater;

    public RegionAdapter(Context context, List<RegionInfo.RegionDetail> regions) {
        this.regions = regions;
        this.inflater = LayoutInflater.from(context);
        // ResourceIds must be filled before getView reads its layout and widget ids, so
        // initIfAbsent is called here, before the first row is inflated.
        ResourceIds.initIfAbsent(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView are then never called, so they need no
        // null check.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.LayoutIds.belvazaAreaItem, parent, false);
        }
        RegionInfo.RegionDetail region = regions.get(position);
        ((TextView) convertView.findViewById(ResourceIds.WidgetIds.tvItem)).setText(region.getNameZhCn());
        ((TextView) convertView.findViewById(ResourceIds.WidgetIds.tvArea)).setText("+" + region.getRegionNo());
        return convertView;
    }
}
