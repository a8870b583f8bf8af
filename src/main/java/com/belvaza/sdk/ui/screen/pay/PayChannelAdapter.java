/*
 * Adapts a list of integer payment channel codes to list rows, where each code chooses an icon and
 * a label by resource name. setSelectedPosition highlights one row and redraws the list. Rows are
 * reused through a view holder stored in each view's tag, so every visual property is reset on
 * each bind.
 */
package com.belvaza.sdk.ui.screen.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;

import java.util.List;

public class PayChannelAdapter extends BaseAdapter {

    private Context context;
    /**
     * Channel codes in display order. The caller's list is kept by reference, so changes to it
     * appear after the next notifyDataSetChanged.
     */
    private List<Integer> channels;
    /**
     * -1 means no row is highlighted, because no position equals it.
     */
    private int selectedPosition = -1;

    public PayChannelAdapter(Context context, List<Integer> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChannelViewHolder holder;
        if (convertView == null) {
            // The row layout and its child ids are resolved by name only when a new view is
            // inflated. Reused views take their holder from the tag.
            convertView = LayoutInflater.from(context).inflate(Functions.getResLayoutId(context, "belvaza_pay_item"), null);
            holder = new PayChannelViewHolder();
            holder.typeText = convertView.findViewById(Functions.getIdId(context, "tvType"));
            holder.recommendText = convertView.findViewById(Functions.getIdId(context, "tvRecommend"));
            holder.icon = convertView.findViewById(Functions.getIdId(context, "imgIcon"));
            holder.root=convertView.findViewById(Functions.getIdId(context, "layRoot"));
            convertView.setTag(holder);
        } else {
            holder = (PayChannelViewHolder) convertView.getTag();
        }

        int channel = channels.get(position);
        bindChannel(channel, holder.icon, holder.typeText);
        // The background is set in both branches because a recycled row may still carry the
        // highlight of the position it showed before.
        if (position == selectedPosition) {
            holder.root.setBackgroundResource(Functions.getDrawableId(context, "belvaza_pay_item_check_bg"));
        } else {
            holder.root.setBackgroundResource(Functions.getDrawableId(context, "belvaza_pay_item_default_bg"));
        }
        //RECOMMEND
        if (channel == 1) {
            // Only channel 1 shows the recommend tag. Every other channel sets it to GONE, so a
            // recycled row never keeps it.
            holder.recommendText.setVisibility(View.VISIBLE);
        } else {
            holder.recommendText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Codes 1 to 5 each set an icon drawable and a label string by name; for example, 3 uses
     * belvaza_sanbox with ys4funPayTips7. Any other code leaves the icon and the label as they
     * were.
     */
    private void bindChannel(int channel, ImageView icon, TextView typeText) {
        if (channel == 1) {
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_alipay"));
            typeText.setText(Functions.getResString(context, "ys4funPayTips2"));
        } else if (channel == 2) {
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_wxpay"));
            typeText.setText(Functions.getResString(context, "ys4funPayTips3"));
        }  else if (channel == 4) {
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_alipay_qr"));
            typeText.setText(Functions.getResString(context, "ys4funPayTips8"));
        }  else if (channel == 5) {
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_wxpay_qr"));
            typeText.setText(Functions.getResString(context, "ys4funPayTips9"));
        }else if (channel ==3){
            icon.setBackgroundResource(Functions.getDrawableId(context, "belvaza_sanbox"));
            typeText.setText(Functions.getResString(context, "ys4funPayTips7"));
        }
    }

    /**
     * Holds a row's four child views so getView looks them up only when inflating.
     */
    public class PayChannelViewHolder {
        private TextView typeText;
        private TextView recommendText;
        private ImageView icon;
        private LinearLayout root;
    }


}
