/*
 * Lists protocol entries whose items are string resource keys, and each row shows the string found
 * for the key at its position. Row views are inflated by layout name and reused through a
 * ProtocolViewHolder tag.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;

public class ProtocolAdapter extends BaseAdapter {
    private Context context;
    /**
     * Resource names, not display text; getCount returns the array's length.
     */
    private String[] items;
    private LayoutInflater inflater;
    private Resources resources;

    public ProtocolAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, so callers must index items themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProtocolViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(Functions.getResLayoutId(context,"belvaza_protocol_item"), null);
            holder = new ProtocolViewHolder();
            holder.nameView = convertView.findViewById(Functions.getIdId(context,"tvName"));
            convertView.setTag(holder);
        } else {
            holder = (ProtocolViewHolder) convertView.getTag();
        }
        String key = items[position];

        // The key is resolved against the Context's resources every time the row is bound.
        holder.nameView.setText(Functions.getResString(context,key));
        return convertView;
    }

    private class ProtocolViewHolder {
        private TextView nameView;
    }
}
