/*
 * Builds the rows of the saved-account list in code, with no layout file: a horizontal 35 dp row
 * holding a weighted phone label and a 20 dp remove icon. The adapter reads the list it was given
 * on every call, so the owner changes that list and refreshes the adapter. Taps on the icon are
 * reported by position to OnRemoveListener, which does the actual removal.
 */
package com.belvaza.sdk.ui.screen.login;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.tools.Functions;

import java.util.List;

/**
 * Rows of the saved-account list: the phone and a control that removes the account. Rows are 35
 * dp high, as LoginActivity sizes the list.
 */
public class AccountAdapter extends BaseAdapter {

    /**
     * Called with the row's position when its remove icon is tapped.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    private LoginActivity activity;
    private List<AccountInfo> accounts;
    private OnRemoveListener removeListener;

    public AccountAdapter(LoginActivity activity, List<AccountInfo> accounts, OnRemoveListener removeListener) {
        this.activity = activity;
        this.accounts = accounts;
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an account before them is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already has its two children, so only the text and the listener are set
        // again below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Functions.dip2px(activity, 35)));
            TextView phoneText = new TextView(activity);
            phoneText.setTextColor(Functions.getColor(activity, "belvaza_text_content_black"));
            // Width 0 with weight 1 lets the phone take all the space the icon leaves.
            row.addView(phoneText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView removeImage = new ImageView(activity);
            removeImage.setImageResource(Functions.getDrawableId(activity, "belvaza_sdk_button_close"));
            int size = Functions.dip2px(activity, 20);
            row.addView(removeImage, new LinearLayout.LayoutParams(size, size));
        }
        ((TextView) row.getChildAt(0)).setText(accounts.get(position).getPhone());
        // A new listener is set on every bind because a recycled row may have shown another
        // position; it reports the position captured at bind time, so the owner should refresh the
        // adapter after each removal.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.onRemove(position);
            }
        });
        return row;
    }
}
