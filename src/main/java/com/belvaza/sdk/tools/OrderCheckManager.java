/*
 * Polls pending payment orders through PayHelper on a Handler loop. startCheck schedules the first
 * check after the given delay, and each check reschedules itself every checkIntervalMs.
 * onBackground cancels the pending check but keeps the handler. stopCheck also drops the handler,
 * and startCheck later builds a new one.
 */
package com.belvaza.sdk.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvaza.sdk.pay.PayHelper;

public class OrderCheckManager implements CheckListener {
    private static OrderCheckManager instance;
    private static final int MSG_CHECK = 1;
    /**
     * Read at each reschedule, so a change takes effect from the next cycle.
     */
    public static int checkIntervalMs = 30 * 1000;
    public static final int SHORT_DELAY_MS = 15 * 1000;
    public static final int LONG_DELAY_MS = 120 * 1000;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK) {
                checkOrders();
                // 循环检查
                handler.sendEmptyMessageDelayed(MSG_CHECK, checkIntervalMs);
            }
        }
    };

    private void checkOrders() {
        PayHelper.queryPendingOrders();
    }

    public void stopCheck() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
            handler = null;
        }
    }

    public static OrderCheckManager getInstance() {
        if (instance == null) {
            instance = new OrderCheckManager();
        }
        return instance;
    }

    private OrderCheckManager() {
    }

    @Override
    public void startCheck(long check) {
        // The handler is null after stopCheck, so one is rebuilt with the same self-rescheduling
        // loop.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_CHECK) {
                        checkOrders();
                        handler.sendEmptyMessageDelayed(MSG_CHECK, checkIntervalMs);
                    }
                }
            };
        }
        if (LoginFlowManager.loggedIn) {
            Log.d("orderCheck", "startCheck");
            // Removing the pending message first keeps repeated startCheck calls from running two
            // polling chains side by side.
            handler.removeMessages(MSG_CHECK); // 清除之前的检查
            handler.sendEmptyMessageDelayed(MSG_CHECK, check);
        }
    }

    @Override
    public void onBackground() {
        Log.d("orderCheck", "isBackground");
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
        }
    }
}
