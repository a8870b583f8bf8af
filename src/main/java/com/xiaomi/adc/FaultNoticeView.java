/*
 * Builds a centered notice with an OK button and an action button from a layout found by name, and
 * recolors it when the system UI is in night mode. Each construction reports a page view. Each
 * click reports an event and is forwarded to the StatusCallback: OK calls onFailure, while the
 * action button calls onSuccess with actionTarget, but only when that target is non-empty and a
 * listener is set. actionTarget and the text views are package-visible so other code can fill them
 * after construction.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.reportsdk.ReportType;

public class FaultNoticeView extends RelativeLayout implements View.OnClickListener {
    private StatusCallback listener;
    /**
     * While this is null or empty, a click on the action button only reports and calls no
     * listener.
     */
    String actionTarget;
    TextView actionButton;
    TextView contentView;
    TextView titleView;

    public FaultNoticeView(Context context) {
        super(context);
        initViews();
    }

    public FaultNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout and returns this view itself.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "mio_fault_notice_view"), this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Because view is this, the params center the whole notice inside a RelativeLayout parent.
        view.setLayoutParams(params);
        View lineView = view.findViewById(ResourceUtils.getIdId(getContext(), "line_view"));
        this.titleView = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "fault_notice_title"));
        TextView okButton = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "fault_notice_okbtn"));
        this.actionButton = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "fault_notice_actionbtn"));
        this.contentView = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "fault_notice_content"));
        // Night colors are applied once, at construction; a later change of the UI mode does not
        // update them.
        if (isNightMode()) {
            NightModeTinter.getInstance().applyNightMode(getContext(), this);
            lineView.setBackgroundColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "text_color_white_10")));
            okButton.setBackground(getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "mio_bg_12_raduis_solid_2ea2e6")));
        }
        okButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        // Runs in every constructor, so each instance counts as one shown intercept page.
        ReporterUtils.getInstance().report(ReportType.LOGIN, 4161);
        ReporterUtils.getInstance().reportPageView("login_force_intercept_view");
    }

    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        int id = view.getId();
        // IDs are resolved by name at runtime, so they are looked up again on each click instead
        // of being compared with constants.
        if (id == ResourceUtils.getIdId(getContext(), "fault_notice_okbtn")) {
            ReporterUtils.getInstance().report(ReportType.LOGIN, 4162);
            ReporterUtils.getInstance().reportEvent("login_force_intercept_view", "login_force_intercept_view_close");
            if (this.listener != null) {
                this.listener.onFailure();
            }
        } else if (id == ResourceUtils.getIdId(getContext(), "fault_notice_actionbtn")) {
            ReporterUtils.getInstance().report(ReportType.LOGIN, 4163);
            ReporterUtils.getInstance().reportEvent("login_force_intercept_view", "login_force_intercept_view_read");
            if (!TextUtils.isEmpty(this.actionTarget) && this.listener != null) {
                this.listener.onSuccess(this.actionTarget);
            }
        }
    }

    private boolean isNightMode() {
        // Keeps only the night bits of uiMode, so other mode bits such as the UI type do not
        // affect the result.
        return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
