/*
 * Four routes share one path: api wraps each JSON route in BelvazaServer's signature and token
 * checks and records the call in calls before the handler runs, so even a prepay that is then
 * refused is recorded. order looks the order up in BelvazaServer.orders by orderNo. A prepay is
 * checked in a fixed order (unknown order, closed or unknown channel, already paid) before
 * payReqInfo builds the answer, whose URLs point at pay/page. pay/page is unsigned, is not
 * recorded, and answers 404 with an empty body for an unknown order. totalFee is kept in
 * hundredths and yuan shows it with two decimals, so 600 becomes 6.00.
 */
package com.ys.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the belvaza pay server: the prepay of an order that BelvazaServer took
 * (auth/order/submit) for one channel (Alipay app, WeChat H5, Alipay or WeChat QR code), the pay
 * query, the sandbox (jalvetix) notify, and the plain pay page that a prepay's URL or QR code
 * opens. Which channels are open is read from the pay switches of BelvazaServer.globalConfig
 * (enableAliPay, enableWeixinPay, enableAliQrCodePay, enableWeixinQrCodePay, enableJalvetixPay),
 * which pass/syscfg/getGlobalCfgInfo answers. No payment can be made here: each order stays unpaid
 * until a test's own call to {@link #markPaid} marks it paid. Order ids never repeat in a process,
 * so the paid set needs no reset.
 */
public final class BelvazaPayServer {
    public static final int ORDER_NOT_FOUND = 52001;
    public static final int CHANNEL_CLOSED = 52002;
    public static final int ORDER_PAID = 52003;

    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** Each prepay, query and notify as "path platform tradeType orderNo", in order. */
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    private BelvazaPayServer() {
    }

    static void register(StandInServer server) {
        server.route("auth/order/pay/prepay", api((r, user) -> {
            Map<String, String> order = order(r);
            String channel = channelSwitch(r.param("platform"), r.param("tradeType"));
            if (order == null) {
                return StandInServer.fail(ORDER_NOT_FOUND, "订单不存在");
            }
            if (channel == null || !BelvazaServer.globalConfig.getOrDefault(channel, false)) {
                return StandInServer.fail(CHANNEL_CLOSED, "该支付方式暂未开放");
            }
            if (isPaid(r.param("orderNo"))) {
                return StandInServer.fail(ORDER_PAID, "订单已支付");
            }
            return StandInServer.ok(Collections.singletonMap("payReqInfo", payReqInfo(r, order)));
        }));
        server.route("auth/order/pay/query", api((r, user) -> order(r) == null
                ? StandInServer.fail(ORDER_NOT_FOUND, "订单不存在")
                : StandInServer.ok(Collections.singletonMap("paySucc", isPaid(r.param("orderNo"))))));
        server.route("auth/order/pay/jalvetix/notify", api((r, user) -> {
            if (order(r) == null) {
                return StandInServer.fail(ORDER_NOT_FOUND, "订单不存在");
            }
            if (!BelvazaServer.globalConfig.getOrDefault("enableJalvetixPay", false)) {
                return StandInServer.fail(CHANNEL_CLOSED, "沙盒支付未开放");
            }
            boolean paid = isPaid(r.param("orderNo"));
            return StandInServer.envelope(0, paid ? "" : "沙盒订单未支付", paid);
        }));
        server.route("pay/page", r -> {
            Map<String, String> order = order(r);
            return order == null ? new StandInServer.Response(404, "text/plain", new byte[0]) : page(r, order);
        });
    }

    /** Marks the order (an id that auth/order/submit handed out) paid, as the wallet would. */
    public static void markPaid(String orderNo) {
        if (!BelvazaServer.orders.containsKey(orderNo)) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        paidOrders.add(orderNo);
    }

    public static boolean isPaid(String orderNo) {
        return paidOrders.contains(orderNo);
    }

    /** The prepays, queries and notifies made for the order, each as "path platform tradeType". */
    public static List<String> calls(String orderNo) {
        List<String> list = new ArrayList<>();
        for (String call : calls) {
            if (call.endsWith(" " + orderNo)) {
                list.add(call.substring(0, call.length() - orderNo.length() - 1));
            }
        }
        return list;
    }

    private static Map<String, String> order(StandInServer.Request r) {
        return BelvazaServer.orders.get(String.valueOf(r.param("orderNo")));
    }

    /** A signed call of a logged-in user, kept in calls. */
    private static StandInServer.Handler api(BelvazaServer.AuthedHandler handler) {
        return BelvazaServer.signed(BelvazaServer.authed((r, user) -> {
            calls.add(r.path + " " + r.param("platform") + " " + r.param("tradeType") + " " + r.param("orderNo"));
            return handler.handle(r, user);
        }));
    }

    /** The switch of the global config that opens the channel, or null for a channel there is none of. */
    private static String channelSwitch(String platform, String tradeType) {
        switch (platform + " " + tradeType) {
            case "alipay APP":
                return "enableAliPay";
            case "weixin H5":
                return "enableWeixinPay";
            case "alipay FACE":
                return "enableAliQrCodePay";
            case "weixin NATIVE":
                return "enableWeixinQrCodePay";
            default:
                return null;
        }
    }

    /**
     * What the client needs to pay: the order string for the Alipay app, the pay page's URL for
     * WeChat H5 and for the Alipay QR code, and that URL under qrCodeUrl for the WeChat QR code.
     */
    private static Object payReqInfo(StandInServer.Request r, Map<String, String> order) {
        String orderNo = r.param("orderNo");
        if ("APP".equals(r.param("tradeType"))) {
            return "out_trade_no=" + orderNo + "&total_amount=" + yuan(order) + "&subject=" + order.get("prodName");
        }
        String url = StandInServer.BELVAZA_URL + "pay/page?orderNo=" + orderNo + "&platform=" + r.param("platform")
                + "&tradeType=" + r.param("tradeType");
        return "NATIVE".equals(r.param("tradeType")) ? Collections.singletonMap("qrCodeUrl", url) : url;
    }

    /** The pay page: the order and its state; for WeChat H5 it hands over to the WeChat app. */
    private static StandInServer.Response page(StandInServer.Request r, Map<String, String> order) {
        String orderNo = r.param("orderNo");
        String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>" + order.get("prodName") + "</p><p>¥ " + yuan(order) + "</p>"
                + "<p>订单 " + orderNo + (isPaid(orderNo) ? " 已支付" : " 待支付") + "</p>";
        if ("H5".equals(r.param("tradeType"))) {
            String wallet = "weixin://wap/pay?orderNo=" + orderNo;
            html += "<a id=\"pay\" href=\"" + wallet + "\">打开微信支付</a>"
                    + "<script>location.href=\"" + wallet + "\";</script>";
        }
        return new StandInServer.Response(200, "text/html; charset=utf-8",
                (html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String yuan(Map<String, String> order) {
        return String.format("%.2f", Integer.parseInt(order.get("totalFee")) / 100.0);
    }
}
