package com.belvaza.sdk.ui;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static com.belvaza.sdk.ui.Screens.assertShown;
import static com.belvaza.sdk.ui.Screens.clickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.screen.pay.PayDialog;
import com.belvaza.sdk.ui.screen.unbind.UnbindDialog;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;
import com.ys.sdk.R;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The screens a logged-in player opens: the user center, third-party binding and payment.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Activity game;
    private BelvazaServer.User user;

    @Before
    public void setUp() throws Exception {
        game = BelvazaTestSupport.initSdk();
        user = BelvazaServer.addUser("13800000001");
    }

    /** Logs in with the stored token and lets the welcome banner finish the login. */
    private void login() throws Exception {
        UserStorage.saveToken(user.token, "");
        BelvazaApi.getInstance().login(game, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult result) {
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
        Screens.start(Screens.nextStarted());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private UserCenterFragment openUserCenter() throws Exception {
        login();
        BelvazaApi.getInstance().goUserCenter(game);
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        GridView menu = center.requireView().findViewById(R.id.gridView);
        waitUntil(() -> menu.getAdapter().getCount() > 3);
        return center;
    }

    @Test
    public void userCenterShowsTheAccountsMenu() throws Exception {
        UserCenterFragment center = openUserCenter();

        assertShown(center.requireView(), R.id.tvTitle, R.id.imgClose, R.id.gridView, R.id.tvAccountCancel);
        GridView menu = center.requireView().findViewById(R.id.gridView);
        clickMenu(menu, "修改密码");
        assertShown(center.requireView(), R.id.etCode, R.id.etNewPwd, R.id.etNewPwd2, R.id.btnSMS, R.id.btnConfirm);
    }

    @Test
    public void wechatBindShowsTheSignedInUserToConfirm() throws Exception {
        UserCenterFragment center = openUserCenter();
        clickMenu(center.requireView().findViewById(R.id.gridView), "账号绑定");
        ShareSDK.getPlatform(Wechat.NAME).signInAs("wx-open-1", "wx-union-1", "微信玩家", "http://127.0.0.1:18766/avatar.png");
        center.requireView().findViewById(R.id.tvWXBind).performClick();
        UnbindDialog bind = Screens.nextDialog(UnbindDialog.class);

        assertShown(bind.requireView(), R.id.imgWx, R.id.imgPlatform, R.id.tvNick, R.id.btnConfirm);
        assertEquals("微信玩家", ((TextView) bind.requireView().findViewById(R.id.tvNick)).getText().toString());
    }

    @Test
    public void wechatSignInCancelledOpensNothing() throws Exception {
        UserCenterFragment center = openUserCenter();
        clickMenu(center.requireView().findViewById(R.id.gridView), "账号绑定");
        center.requireView().findViewById(R.id.tvWXBind).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("微信授权已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payOpensThePayDialogForTheServersOrder() throws Exception {
        UserStorage.saveToken(user.token, "");
        BelvazaApi.getInstance().pay("G1001", "p6", 1, "六元礼包", "礼包", "", "600", "r1", "role", "1",
                "s1", "1", "一服", "CNY", "sign", game, new BelvaZaPayCallBack() {
                    @Override
                    public void paySuccessed(String orderId, String thirdOrderId) {
                    }

                    @Override
                    public void payFailed(String errorMsg) {
                    }
                });
        PayDialog pay = Screens.nextDialog(PayDialog.class);

        assertShown(pay.requireView(), R.id.layTop, R.id.tvProductName, R.id.tvMoney, R.id.gridView, R.id.btnConfirm);
        assertEquals("六元礼包", ((TextView) pay.requireView().findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("¥ 6.00", ((TextView) pay.requireView().findViewById(R.id.tvMoney)).getText().toString());
        assertEquals(1, BelvazaServer.orders.size());
    }

    @Test
    public void otherActivityFinishesOnATypeWithoutAScreen() {
        Intent none = new Intent(game, BelvaZaOtherActivity.class).putExtra("BUNDLE_TYPE", 9);
        BelvaZaOtherActivity host = Robolectric.buildActivity(BelvaZaOtherActivity.class, none).setup().get();

        assertTrue(host.isFinishing());
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
