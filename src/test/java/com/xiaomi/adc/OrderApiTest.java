package com.xiaomi.adc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ys.standin.XiaomiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {
    private static final String QUERY = "/order-manager/order/v1/queryReceiptStatus";

    @Test
    public void placedOrderIsReadBackAndStaysUnpaidUntilPaid() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);

        // placeOrder returns true and starts the pay page for result; the order is read from that
        // intent. An amount of 6 becomes the fee value 600, a hundred times the amount.
        assertTrue(MiAdc.placeOrder(game, buyInfo("cp-1", "gem_60", 6), null).data);
        MiAdcOrder order = shadowOf(game).getNextStartedActivityForResult().intent.getParcelableExtra("order");
        assertEquals("600", order.feeValue);
        assertEquals("gem_60", order.productName);
        // The payment methods come in the order the server lists them.
        assertArrayEquals(new String[]{"WXMWEB", "ALIPAY"}, order.paymentList);

        assertEquals("WAIT_BUYER_PAY", PayOrder.fromJson(query(game, order.orderId).data).status);
        XiaomiServer.markPaid(order.orderId);
        assertEquals("TRADE_SUCCESS", PayOrder.fromJson(query(game, order.orderId).data).status);
    }

    @Test
    public void aPostKeepsTheContentTypeItIsGiven() {
        byte[] body = "{}".getBytes();
        // A content type that is given is kept; a null one falls back to form encoding.
        assertEquals("application/json", HttpRequest.create(QUERY, HttpRequest.HttpMethod.POST, body, "application/json", true).contentType);
        assertEquals("application/x-www-form-urlencoded", HttpRequest.create(QUERY, HttpRequest.HttpMethod.POST, body, null, true).contentType);
    }

    @Test
    public void requestsOfNoAccountBadKeyOrAnotherUserAreRefused() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        // Before any login no request is built, and the error code is 103004.
        assertEquals(103004, OrderApi.buildCreateOrderRequest(game, buyInfo("cp-2", "gem_6", 1)).error.errorCode);

        MiAdcFixture.login(game);
        assertTrue(MiAdc.placeOrder(game, buyInfo("cp-2", "gem_6", 1), null).data);
        MiAdcOrder order = shadowOf(game).getNextStartedActivityForResult().intent.getParcelableExtra("order");
        // signKey is static, so the wrong key stays in force until it is restored below. The
        // server does not hold APP_KEY + 1, so the signed query gets sub-error 401.
        OrderApi.signKey = MiAdcFixture.APP_KEY + 1;
        assertEquals(401, query(game, order.orderId).error.subErrorCode);

        OrderApi.signKey = MiAdcFixture.APP_KEY;
        // A second login with a fresh authorize code; the order came from the earlier login, and
        // the query is refused with 401 as well.
        MiAdcFixture.login(game);
        assertEquals(401, query(game, order.orderId).error.subErrorCode);
    }

    private static MiBuyInfo buyInfo(String cpOrderId, String product, int yuan) {
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(cpOrderId);
        // The product travels in cpUserInfo and is read back as productName.
        buyInfo.setCpUserInfo(product);
        buyInfo.setAmount(yuan);
        return buyInfo;
    }

    /** The status query as the pay page sends it. */
    private static Result<String> query(Activity activity, String orderId) {
        String form = OrderApi.buildQueryOrderRequest(activity, orderId).data;
        // null as content type sends the form as form-encoded, as the test above shows.
        HttpResponse response = HttpRequester.send(HttpRequest.create(Config.getPayUrl() + QUERY, HttpRequest.HttpMethod.POST, form.getBytes(), null, true));
        // A refusal comes back as error with its subErrorCode, not as data.
        return OrderApi.decryptResponse(response.body, QUERY);
    }
}
