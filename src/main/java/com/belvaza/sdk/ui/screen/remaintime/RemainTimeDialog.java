/*
 * Shows how much play time the user has left. On view creation it fetches anti-addiction info and
 * then closes, ends the game, or starts a one-second countdown that writes the time into a text
 * view. When the countdown finishes, the game ends with the server's kick-offline tip and all
 * activities are finished. The timer is kept in countDownTimer and cancelled on back press and in
 * onDestroy. There is no presenter, and the BaseView callbacks do nothing; loading is shown
 * through its own LoadingDialog.
 */
package com.belvaza.sdk.ui.screen.remaintime;

import android.view.View;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.CountDownCallback;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.CountDownHelper;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.tools.ToastUtils;

public class RemainTimeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView remainTimeText;
    /**
     * Created in initView; shown for the fetch and dismissed on either result.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until a fetch succeeds with time left, which is why both cancel calls check it.
     */
    private CountDownHelper countDownTimer;


    /**
     * 获取用户防沉迷信息剩余时长
     */
    private void loadAntiAddictionInfo() {
        loadingDialog.showLoading("");
        BelvaZaRemoteApi.fetchAntiAddictionInfo(false, new BelvaZaCallBack<BelvaZaUserAntiAddictionInfo>() {
                    @Override
                    public void onSuccess(final BelvaZaUserAntiAddictionInfo info) {
                        loadingDialog.dismissLoading();
                        // A remaining time of -1 closes the dialog with no countdown and no
                        // logout.
                        if (info.getRemainingTime() == -1) {
                            dismissDialog();
                            return;
                        }
                        // Anything under one second counts as used up: 999 ms ends the game at
                        // once rather than starting a timer that would show 00:00.
                        if (info.getRemainingTime() < 1000) {  // 时长耗尽
                            LoginFlowManager.endGameForLimit(info.getTipForKickOffline());
                            ActivityStack.finishAll();
                        } else if (isAdded()) {  // 剩余时间启动倒计时
                            // Ticks every 1000 ms from the remaining milliseconds. The same
                            // kick-offline tip is used when the timer finishes. A dialog already
                            // dismissed starts none, since its onDestroy could not cancel it.
                            countDownTimer = new CountDownHelper(info.getRemainingTime(), 1000, new CountDownCallback() {
                                @Override
                                public void progress(long millisUntilFinished) {
                                    // Example: 3725000 ms gives 3725 s, so s = 5, m = 2, h = 1,
                                    // shown as 01:02:05; 125000 ms has no full hour and shows
                                    // 02:05. Hours are not wrapped, so 100 hours shows as
                                    // 100:00:00.
                                    int secondsAll = (int) (millisUntilFinished / 1000);
                                    int s = secondsAll % 60;
                                    int m = (secondsAll / 60) % 60;
                                    int h = (secondsAll / 3600);
                                    if (h > 0) {
                                        // Each field under 10 gets a leading zero.
                                        remainTimeText.setText(new StringBuilder().append(h < 10 ? "0" + h : h).append(":")
                                                .append(m < 10 ? "0" + m : m).append(":")
                                                .append(s < 10 ? "0" + s : s).toString());
                                    } else {
                                        remainTimeText.setText(new StringBuilder()
                                                .append(m < 10 ? "0" + m : m).append(":")
                                                .append(s < 10 ? "0" + s : s).toString());
                                    }

                                }

                                @Override
                                public void finish() {
                                    // Uses the tip captured from the fetched info, the same one
                                    // the immediate-end branch uses.
                                    LoginFlowManager.endGameForLimit(info.getTipForKickOffline());
                                    ActivityStack.finishAll();
                                }
                            });
                            countDownTimer.start();

                        }

                    }

                    @Override
                    public void onFailure(int erroCode, String errorMsg) {
                        // On failure the error is toasted and the dialog closes without a
                        // countdown.
                        ToastUtils.show(errorMsg);
                        loadingDialog.dismissLoading();
                        dismissDialog();

                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.belvazaRemainLayout;
    }

    @Override
    protected void initView() {
        // The loading dialog must exist before loadAntiAddictionInfo shows it, so it is created
        // first.
        loadingDialog = new LoadingDialog(getHostActivity());
        loadAntiAddictionInfo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.WidgetIds.imgBack) {
            dismissDialog();
            // Cancelling stops the timer's finish from ending the game after the user has closed
            // the dialog.
            if (countDownTimer != null) countDownTimer.cancel();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels here too, covering dismissals that do not go through the back button.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes the current orientation with the fractions 0.7 and 0.8 to the base width helper.
        setDialogWidth(getResources().getConfiguration().orientation, 0.7f, 0.8f);
    }


    @Override
    protected void initData() {
        // Bound here because the countdown writes to this view.
        remainTimeText = rootView.findViewById(ResourceIds.WidgetIds.tvRemain);
    }

    @Override
    protected BasePresenter createPresenter() {


        // No presenter; data comes straight from the remote API.
        return null;
    }

    @Override
    protected void initListener() {
        rootView.findViewById(ResourceIds.WidgetIds.imgBack).setOnClickListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    protected void onOrientationChanged(int orientation) {

    }

    @Override
    public void showMessage(String msg) {

    }
}
