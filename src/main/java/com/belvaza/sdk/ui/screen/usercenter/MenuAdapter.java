/*
 * Renders the user-center menu. Each row is one item id from the list, shown with a title and icon
 * looked up by resource name, and an arrow appears only on the third-party bind row. getView
 * inflates the row layout once per new view and caches its three child views in a MenuViewHolder
 * tag, then bindItem fills them for the id at that position. The list is held by reference in the
 * public items field, so the owner's changes to it appear after notifyDataSetChanged.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResourceIds.LayoutIds;
import com.belvaza.sdk.tools.ResourceIds.WidgetIds;

import java.util.List;

/**
 * Items are UserCenterFragment.ITEM_* ids, not positions. The order of the list sets the display
 * order.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed in, not copied; getCount reads its size on every call.
     */
    public List<Integer> items;
    private LayoutInflater inflater;

    private boolean editMode;

    /**
     * Stores the flag and calls notifyDataSetChanged so every visible row is bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public MenuAdapter(Context context, List<Integer> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, so callers must read ids from items by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // A recycled row carries its MenuViewHolder as a tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.belvazaUserCenterItem, null);
            holder = new MenuViewHolder();
            holder.titleView = convertView.findViewById(WidgetIds.tvItem);
            holder.iconView = convertView.findViewById(WidgetIds.icon);
            holder.arrowView = convertView.findViewById(WidgetIds.imgDot);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        bindItem(items.get(position), holder.titleView, holder.iconView, holder.arrowView);
        return convertView;
    }

    private void bindItem(int itemId, TextView titleView, ImageView iconView, ImageView arrowView) {
        //非第三方绑定的条目，右侧箭头不显示
        if(itemId != UserCenterFragment.ITEM_THIRD_BIND){
            arrowView.setVisibility(View.GONE);
        }
        // An id that matches none of these branches keeps the text and icon that the recycled or
        // newly inflated row already had.
        if (itemId == UserCenterFragment.ITEM_CHANGE_PWD) {
            titleView.setText(Functions.getResString(context, "ys4funUCChange"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_change_pwd"));
        } else if (itemId == UserCenterFragment.ITEM_REAL_NAME) {
            titleView.setText(Functions.getResString(context, "ys4funUCRealName"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_realname_icon"));
        } else if (itemId == UserCenterFragment.ITEM_FEEDBACK) {
            titleView.setText(Functions.getResString(context, "ys4funQuestion"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_question"));
        } else if (itemId == UserCenterFragment.ITEM_PROTOCOL) {
            titleView.setText(Functions.getResString(context, "ys4funProtocolsTitle"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_user_agreement"));
        } else if (itemId == UserCenterFragment.ITEM_EXIT_GAME) {
            titleView.setText(Functions.getResString(context, "ys4funUCLogout"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_logout"));
        } else if (itemId == UserCenterFragment.ITEM_CUSTOMER_SERVICE) {
            titleView.setText(Functions.getResString(context, "ys4funServiceHelp"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_service_icon"));
        } else if (itemId == UserCenterFragment.ITEM_THIRD_BIND) {
            titleView.setText(Functions.getResString(context, "ys4funUCBind"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_wechat_bind_icon"));
            // Set to visible explicitly because this row may be a recycled view whose arrow an
            // earlier item hid.
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's views; it is created only in getView and read back through getTag.
     */
    private class MenuViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private ImageView arrowView;
    }

}
