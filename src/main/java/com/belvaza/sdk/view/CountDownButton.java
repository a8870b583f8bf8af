/*
 * A button for sending verification codes: start() greys the text and counts down 60 seconds one
 * second at a time, with the button disabled and showing the remaining seconds. When the count
 * ends, or when reset() is called, it is enabled again and shows its resting text in white. One
 * CountDownTimer is built in the constructor and reused by every start.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResourceIds.StringIds;

/**
 * Custom button for countdown verification.
 * This view can be used in any XML layout related to verification.
 */
public class CountDownButton extends AppCompatButton {

    private Context context;
    private CountDownTimer countDownTimer;
    private String suffixText; // 倒计时后的文本

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupTimer();
    }

    private void setupTimer() {
        final long totalTimeMillis = 60 * 1000;  // 60 seconds
        final long countDownInterval = 1 * 1000;  // 1 second

        countDownTimer = new CountDownTimer(totalTimeMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling happens on each tick rather than in start; the first tick follows
                // start at once, so the button locks straight away.
                setEnabled(false);
                // Integer division drops the remainder: 59,400 ms left shows "59" followed by the
                // suffix.
                setText((millisUntilFinished / 1000) + suffixText);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(Functions.getResourceStr(StringIds.etCodeTxt2));
                setTextColor(Functions.getColor(context, "belvaza_btn_text_white"));
            }
        };
    }

    public void start() {
        // Must be set before the first tick, because onTick appends it to every countdown label.
        suffixText = Functions.getResourceStr(StringIds.btnSMSTxt3); // 倒计时后的文本
        setTextColor(Functions.getColor(context, "belvaza_edittext_hint_gray"));
        countDownTimer.start();

    }

    // 停止倒计时并恢复按钮
    public void reset() {
        // Cancelling stops any later tick or finish call, so the restored text cannot be
        // overwritten by the old countdown.
        countDownTimer.cancel();
        setEnabled(true);
        setText(Functions.getResourceStr(StringIds.etCodeTxt2));
        setTextColor(Functions.getColor(context, "belvaza_btn_text_white"));
    }
}
