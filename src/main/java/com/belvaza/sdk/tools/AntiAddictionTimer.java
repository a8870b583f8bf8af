/*
 * Runs repeated checks of remaining play time for a logged-in user who is not an adult, using a
 * delayed Handler message as the timer. startTimer posts the first MSG_CHECK. Each handled message
 * re-posts itself after checkIntervalMs and then queries the server. The reply can stop the loop,
 * shorten the next delay or end the game. Once a reply sets realNameVerified, startTimer no longer
 * restarts the checks.
 */
package com.belvaza.sdk.tools;

import android.os.Handler;
import android.os.Message;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.view.PopupTipHelper;

public class AntiAddictionTimer implements CheckListener {
    private static AntiAddictionTimer instance;
    private static final int MSG_CHECK = 1;
    /**
     * Repeat delay in ms (300000 = 5 minutes). handleMessage reads this static field, not the
     * argument given to startTimer.
     */
    public static int checkIntervalMs = 300000;
    public boolean realNameVerified;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * getInstance has to run first on a thread with a Looper, usually the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK) {
                // The next check is queued before the query, so the loop keeps going when a
                // request fails. A successful reply may then replace it.
                handler.sendEmptyMessageDelayed(MSG_CHECK, checkIntervalMs);
                queryRemainingTime();
            }
        }
    };

    private AntiAddictionTimer() {
    }

    private void queryRemainingTime() {
        BelvaZaRemoteApi.fetchAntiAddictionInfo(false, new BelvaZaCallBack<BelvaZaUserAntiAddictionInfo>() {

            @Override
            public void onSuccess(BelvaZaUserAntiAddictionInfo userAntiAddictionInfo) {
                // A remaining time of -1 or an adult flag ends the checks for good.
                if (userAntiAddictionInfo.getRemainingTime() == -1 || userAntiAddictionInfo.isAdult()) {
                    realNameVerified = true;
                    LogUtil.logDebug("已实名，不再查询游戏时间");
                    handler.removeMessages(MSG_CHECK);
                    return;
                }

                long remainTime = userAntiAddictionInfo.getRemainingTime();
                LogUtil.logDebug("剩余时间：" + remainTime);
                // Thresholds are in ms. Under 10000 ends the game. Up to 300000 shows the tip and
                // checks again exactly when time runs out, so 120000 left means the next check
                // comes in 2 minutes. Between 300000 and 600000, for example 420000, the next
                // check comes after 120000, when 5 minutes remain. From 600000 up, the regular
                // re-post from handleMessage stays.
                if (remainTime < 10000) {
                    handler.removeMessages(MSG_CHECK);
                    LoginFlowManager.endGameForLimit(userAntiAddictionInfo.getTipForKickOffline());
                    ActivityStack.finishAll();
                } else if (remainTime <= 300000L) {
                    handler.removeMessages(MSG_CHECK);
                    // 只剩不到5分钟，程序倒计时直到时间到了
                    handler.sendEmptyMessageDelayed(MSG_CHECK, remainTime);
                    PopupTipHelper.show(BelvazaApi.getInstance().getContext(), userAntiAddictionInfo.getTipForRemainTime());
                } else if (remainTime > 300000L && remainTime < 600000L) {
                    handler.removeMessages(MSG_CHECK);
                    // 将CHECK的时机设定在剩余时间刚好到最后5分钟时
                    long millis = remainTime - 300000L;
                    LogUtil.logDebug(millis + "秒后，提示最后5分钟");
                    handler.sendEmptyMessageDelayed(MSG_CHECK, millis);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public static AntiAddictionTimer getInstance() {
        if (instance == null) {
            instance = new AntiAddictionTimer();
        }
        return instance;
    }

    @Override
    public void startTimer(long checkIntervalMs) {
        // When the feature flag is off, nothing changes and any pending check stays queued.
        if (!LoginFlowManager.indulgeTimeEnabled) {
            LogUtil.logDebug("AntiAddiction close");
            return;
        }

        // 未实名认证 且认证标记为未实名认证
        if (AccountManager.getInstance().getCurrentUser() != null
                && !AccountManager.getInstance().getCurrentUser().isAdult() && !realNameVerified) {
            // A non-adult who is not logged in gets no new schedule, and any pending message is
            // left as it is.
            if (LoginFlowManager.loggedIn) {
                LogUtil.logDebug("start AntiAddiction timer");
                // Removing first keeps at most one pending MSG_CHECK. The first check waits for
                // the passed delay; later ones use checkIntervalMs.
                handler.removeMessages(MSG_CHECK);
                handler.sendEmptyMessageDelayed(MSG_CHECK, checkIntervalMs);
            }
        } else if (handler != null) {
            handler.removeMessages(MSG_CHECK);
        }
    }

    @Override
    public void stopTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
        }
    }
}
