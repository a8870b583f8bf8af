/*
 * Shows the checkout list: product name, price, account fuid and one row per payment type.
 * initViews inflates the layout and wires each row's click to send its fixed type string to the
 * listener. bind, called once the order is known, sets the texts, stores the listener and makes
 * visible the rows whose type appears in order.paymentList. Clicks before bind do nothing, because
 * the listener is still null.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class MiAdcPayListView extends LinearLayout {

    private StringCallback payListener;

    private View wxPayItem;
    private View aliPayItem;

    private TextView productNameView;
    private TextView priceView;

    public MiAdcPayListView(Context context) {
        super(context);
        initViews();
    }

    public MiAdcPayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MiAdcPayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Requires feeValue to parse as a float and paymentList to be non-null. Otherwise parseFloat
     * or the loop throws.
     */
    public final void bind(MiAdcOrder order, StringCallback listener) {
        this.payListener = listener;
        this.productNameView.setText(order.productName);

        // feeValue counts hundredths of the unit shown. For example, "1990" gives 1990 / 100 =
        // 19.9, formatted with two decimals as 19.90元.
        float fee = Float.parseFloat(order.feeValue);
        this.priceView.setText(String.format(Locale.CHINA, "%.2f元", fee / 100f));

        // Only WXMWEB and ALIPAY entries make a row visible, and other entries are ignored. A row
        // that is not listed keeps the visibility the layout gives it.
        for (int i = 0, count = order.paymentList.length; i < count; i++) {
            if (TextUtils.equals("WXMWEB", order.paymentList[i])) {
                this.wxPayItem.setVisibility(VISIBLE);
            } else if (TextUtils.equals("ALIPAY", order.paymentList[i])) {
                this.aliPayItem.setVisibility(VISIBLE);
            }
        }
    }

    private void initViews() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "mi_adc_fragment_pay_list"), this);

        this.productNameView = findViewById(ResourceUtils.getIdId(getContext(), "tv_purchase_name"));
        this.priceView = findViewById(ResourceUtils.getIdId(getContext(), "tv_price"));

        this.wxPayItem = findViewById(ResourceUtils.getIdId(getContext(), "wx_pay_item"));
        setupPaymentItem(this.wxPayItem, "mi_adc_mipay_payment_wx", "微信支付");
        this.wxPayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onReceive("WXMWEB");
                }
            }
        });

        this.aliPayItem = findViewById(ResourceUtils.getIdId(getContext(), "ali_pay_item"));
        setupPaymentItem(this.aliPayItem, "mi_adc_mipay_payment_alipay", "支付宝");
        this.aliPayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onReceive("ALIPAY");
                }
            }
        });

        // Reads the fuid from AccountManager's current accountInfo during inflation, so account
        // info must already be present when this view is created.
        TextView fuidView = findViewById(ResourceUtils.getIdId(getContext(), "tv_fuid"));
        fuidView.setText(String.format(Locale.getDefault(), "小米账号：%s", AccountManager.getInstance().accountInfo.fuid));
    }

    /**
     * Fills iv_logo and tv_name inside the given row, looking up both ids and the drawable by name
     * through ResourceUtils.
     */
    private void setupPaymentItem(View view, String logo, String name) {
        ImageView logoView = view.findViewById(ResourceUtils.getIdId(getContext(), "iv_logo"));
        logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), logo));

        TextView nameView = view.findViewById(ResourceUtils.getIdId(getContext(), "tv_name"));
        nameView.setText(name);
    }
}
