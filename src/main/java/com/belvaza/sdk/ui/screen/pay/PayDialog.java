/*
 * Runs a payment dialog for one order: it binds views, reads the order from its arguments, asks
 * the presenter for the enabled channels and lists them in a grid. Confirming sends the selected
 * channel's platform and trade type to the presenter, whose answer arrives in showPayInfo. That
 * answer is handled in one of three ways: the Alipay app task runs, an H5 page loads in the
 * embedded WebView, or a QR code is drawn and polled through a Handler. Each outcome is reported
 * to the global pay callback before the dialog closes. The selected channel, the WeChat hand-off
 * flag and the polling handler are shared between the view callbacks and the lifecycle methods.
 */
package com.belvaza.sdk.ui.screen.pay;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.AliPayCallBack;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.model.OrderInfo;
import com.belvaza.sdk.model.PayChannelConfig;
import com.belvaza.sdk.model.PayInfoResult;
import com.belvaza.sdk.model.PayResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.AliPayTask;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.QrCodeUtils;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SobotUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.screen.paycheck.PayCheckFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends BaseDialogFragment<PayPresenterImpl> implements View.OnClickListener, PayContract.PayView{
    private LinearLayout payRootLayout,topLayout,errorLayout,qrLayout,qrSuccessLayout;
    private TextView productNameView, moneyView,qrMoneyView,qrTitleView,qrTipsView,tipsView;
    private ImageView closeImage, closeImage2,closeImage3,qrImage;
    private Button confirmButton,confirmButton2,successReturnButton;

    private WebView webView;

    private LoadingDialog loadingHelper;

    /**
     * Order and product identifiers come from the argument bundle in initView, and orderId is sent
     * with every pay-info request and result query.
     */
    private String orderId;
    private String productId;

    public static final String PAY_TYPE_NATIVE = "NATIVE";
    public static final String PAY_TYPE_FACE = "FACE";
    public static final String PAY_TYPE_H5 = "H5";
    public static final String PAY_TYPE_APP = "APP";
    private String productName;
    /**
     * Amount in the smallest currency unit as a decimal string; formatAmount divides it by 100 for
     * display.
     */
    private String amountText;
    /**
     * -1 means no channel is chosen; confirming in that state only shows a toast.
     */
    private int selectedChannel = -1;
    private String defaultText = "";
    /**
     * Channel codes held in channelIds and selectedChannel, each mapped in onClick to a platform
     * and trade type.
     */
    public static final int CHANNEL_ALIPAY_APP = 1;
    public static final int CHANNEL_WEIXIN_H5 = 2;
    public static final int CHANNEL_JALVETIX = 3;
    public static final int CHANNEL_ALIPAY_FACE = 4;
    public static final int CHANNEL_WEIXIN_NATIVE = 5;
    private GridView channelGrid;
    private PayChannelAdapter channelAdapter;
    private List<Integer> channelIds;
    private boolean launchedWeixin;
    /**
     * Platform names sent to the presenter and carried in polling messages.
     */
    private final String aliPayChannel="alipay";
    private final String weixinChannel="weixin";
    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.belvazaPay;
    }

    @Override
    protected void initView() {
        // Not cancelable, so back or an outside tap cannot close the dialog without a result being
        // reported to the pay callback.
        setCancelable(false);
        // Uses views found by initData, so initData must already have run.
        Bundle bundle = getArguments();
        payRootLayout.setVisibility(View.VISIBLE);
        qrLayout.setVisibility(View.GONE);
        qrSuccessLayout.setVisibility(View.GONE);
        orderId = bundle.getString("BUNDLE_ORDER_ID");
        productId = bundle.getString("BUNDLE_PRODUCT_ID");
        productName = bundle.getString("BUNDLE_PRODUCT_NAME");
        amountText = bundle.getString("BUNDLE_MONEY");


        moneyView.setText(formatAmount());
        qrMoneyView.setText(formatAmount());
        productNameView.setText(productName);
        loadingHelper = new LoadingDialog(getHostActivity());
        setupWebView();

        // Channel loading is asynchronous, and the grid is built later in showPayChannels.
        presenter.loadPayChannels();

        if (SobotUtils.getInstance().isNeedSobotSDK()){
            setupServiceTips();
        }
    }

    /**
     * Shows the amount as currency with two decimals, truncated toward zero: "12345" gives "¥
     * 123.45" and "999" gives "¥ 9.99". A null or non-numeric amountText makes the BigDecimal
     * constructor throw.
     */
    private SpannableStringBuilder formatAmount() {
        String priceString = "¥ "
                + new BigDecimal(amountText).divide(new BigDecimal(100),2,RoundingMode.DOWN).toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceString);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Functions.dip2px(getContext(),18));
        // The span covers indices 0 to 2, the currency sign and its space, and sets only that
        // prefix to 18dp.
        ssb.setSpan(ass, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    private void setupWebView(){
        // JavaScript is enabled for H5 payment pages loaded by showPayInfo.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the loading dialog once a page has finished loading.
                hideLoading();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate fails verification is cancelled instead of loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // weixin:// 协议需交给微信客户端处理支付
                try {
                    // Hands the URL to an app through ACTION_VIEW and returns true, so the WebView
                    // does not try to load the scheme itself.
                    if (url.startsWith("weixin://")) {// 如果是微信Scheme协议
                        launchedWeixin=true;
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("url",url);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {// 无法打开微信，则不处理Scheme
                    // If startActivity throws, for example because no installed app handles the
                    // scheme, the user sees a toast and false lets the WebView process the URL.
                    ToastUtils.showToast(Functions.getResourceStr(ResourceIds.StringIds.payWeixinLaunchFailed));
                    return false;
                }
                // Any other URL is loaded into this same WebView, keeping the payment flow inside
                // the dialog.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Clickable link inside the tips text; a click starts a user-info request whose answer reaches
     * showUserInfo, which then opens customer support.
     */
    public class ServiceLinkSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View view) {
            //客服
            presenter.loadUserInfo();
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the link text dark and underlined so it looks like a link.
            ds.setColor(Color.parseColor("#03081B"));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Turns the last occurrence of the fixed link text in the tips string into a ServiceLinkSpan.
     * The string must contain that text, because lastIndexOf would return -1 and setSpan rejects a
     * negative start.
     */
    private void setupServiceTips(){
        String fullText = getStringByName("ys4funPayTips4");
        SpannableString ss = new SpannableString(fullText);
        String backtext = "联系客服";
        int index = fullText.lastIndexOf(backtext);
        ss.setSpan(new ServiceLinkSpan() , index, index + backtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(ss);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showPayCheckDialog() {
        // Clears the WeChat flag before opening the separate result-check fragment, so onResume
        // does not also query and dismiss.
        launchedWeixin=false;
        Bundle args = new Bundle();
        args.putString("BUNDLE_ORDER_ID",orderId);

        DialogFragment fragment = new PayCheckFragment();
        fragment.setArguments(args);
        fragment.show(getHostActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void hideLoading() {
        // Skips the loading dialog while the host activity is finishing, because a window change
        // then may fail.
        if(!getHostActivity().isFinishing()){
            loadingHelper.dismissLoading();
        }
    }

    @Override
    public void showChannelError(String msg) {
        ToastUtils.showToast(msg);
        // When channels cannot be loaded, the failure goes to the game's pay callback and the
        // dialog closes.
        BelvazaApi.getInstance().getPayCallBack().payFailed(msg);
        dismissDialog();
    }

    @Override
    protected void initData() {
        // View IDs are resolved by name at runtime; initView and initListener depend on these
        // fields being set here first.
        payRootLayout = rootView.findViewById(getIdByName("layRootTop"));
        topLayout = rootView.findViewById(getIdByName("layTop"));
        errorLayout = rootView.findViewById(getIdByName("layError"));
        qrLayout = rootView.findViewById(getIdByName("layQR"));
        qrSuccessLayout = rootView.findViewById(getIdByName("layQRSuccess"));
        productNameView = rootView.findViewById(getIdByName("tvProductName"));
        moneyView = rootView.findViewById(getIdByName("tvMoney"));
        qrMoneyView = rootView.findViewById(getIdByName("tvQRMoney"));
        closeImage = rootView.findViewById(getIdByName("imgClose"));
        closeImage2 = rootView.findViewById(getIdByName("imgClose2"));
        closeImage3 = rootView.findViewById(getIdByName("imgClose3"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        confirmButton2 = rootView.findViewById(getIdByName("btnConfirm2"));
        successReturnButton = rootView.findViewById(getIdByName("btnSuccessReturn"));
        webView = rootView.findViewById(getIdByName("webView"));
        qrImage = rootView.findViewById(getIdByName("imgQR"));
        tipsView = rootView.findViewById(getIdByName("tvTips"));
        qrTipsView = rootView.findViewById(getIdByName("tvQRTips"));
        qrTitleView = rootView.findViewById(getIdByName("tvQRTitle"));
        channelGrid=rootView.findViewById(Functions.getIdId(getContext(),"gridView"));
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        confirmButton2.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        closeImage2.setOnClickListener(this);
        closeImage3.setOnClickListener(this);
        successReturnButton.setOnClickListener(this);
    }

    @Override
    protected PayPresenterImpl createPresenter() {
        return new PayPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The confirm button maps the selected channel to a presenter request. The four pay-info
        // channels differ only in platform and trade type, while the sandbox channel asks for its
        // result directly through showSandboxResult.
        if (i == getIdByName("btnConfirm")) {
            if(selectedChannel==CHANNEL_ALIPAY_APP){
                presenter.loadPayInfo(orderId,aliPayChannel, PAY_TYPE_APP);
            }else if (selectedChannel==CHANNEL_WEIXIN_H5){
                presenter.loadPayInfo(orderId,weixinChannel,PAY_TYPE_H5);
            }else if(selectedChannel==CHANNEL_ALIPAY_FACE){
                presenter.loadPayInfo(orderId,aliPayChannel,PAY_TYPE_FACE);
            }else if(selectedChannel== CHANNEL_WEIXIN_NATIVE){
                presenter.loadPayInfo(orderId,weixinChannel,PAY_TYPE_NATIVE);
            }else if(selectedChannel==CHANNEL_JALVETIX){
                presenter.querySandboxResult(orderId);
            }else{
                ToastUtils.showToast("请选择支付方式");
            }


        } else if (i == getIdByName("layAliPay")) {
            selectedChannel=CHANNEL_ALIPAY_APP;

        } else if (i == getIdByName("layWxPay")) {
            selectedChannel=CHANNEL_WEIXIN_H5;

        } else if (i == getIdByName("imgClose")) {
            // Each close icon reports a different failure message, and the third icon reports
            // success because it is visible only in the success layout.
            BelvazaApi.getInstance().getPayCallBack().payFailed(getStringByName("payErrorTip1"));
            dismissDialog();
        } else if (i == getIdByName("imgClose2")) {
            BelvazaApi.getInstance().getPayCallBack().payFailed(getStringByName("payErrorTip2"));
            dismissDialog();
        } else if (i == getIdByName("imgClose3") || i == getIdByName("btnSuccessReturn")) {
            BelvazaApi.getInstance().getPayCallBack().paySuccessed(orderId,"");
            dismissDialog();
        } else if (i == getIdByName("btnConfirm2")) {
            // The second confirm button belongs to the no-channel error layout, so it reports
            // failure with a fixed message.
            BelvazaApi.getInstance().getPayCallBack().payFailed("无支付渠道");
            dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending polls and nulls the handler, so scheduleOrderCheck cannot queue more and a
        // late query failure does not resume polling.
        if(handler!=null){
            handler.removeMessages(1);
            handler=null;
        }
        if(getHostActivity()!=null){
            // Finishes the activity at the top of the stack, which this dialog is taken to be
            // hosted by.
            ActivityStack.finishTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a WeChat hand-off, returning to the app starts a result query through PayHelper
        // and closes this dialog instead of waiting here.
        if(launchedWeixin){
            PayHelper.queryPayResult(true, orderId);
            dismissDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set in onStart because the dialog window exists by then; onOrientationChanged
        // repeats it after rotation.
        int orientation = getResources().getConfiguration().orientation;
        adjustDialogWidth(orientation);
    }

    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Landscape uses 315dp and portrait 300dp, with height wrapping content; any other
            // orientation value leaves the window size unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                dialog.getWindow().setLayout(Functions.dip2px(getContext(),315), WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                dialog.getWindow().setLayout(Functions.dip2px(getContext(),300), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogWidth(orientation);
    }

    @Override
    public void showLoading() {
        if(!getHostActivity().isFinishing()){
            loadingHelper.showLoading("");
        }
    }

    @Override
    public void showPayFailure(String msg) {
        if(!getHostActivity().isFinishing()){
            // Shows the failure message inside the loading dialog rather than as a toast.
            loadingHelper.showLoading(msg);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * Delivers polling messages: each carries an OrderInfo, whose fields are passed to the
     * presenter's payment-result query on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OrderInfo object = (OrderInfo)msg.obj;
            presenter.queryPayResult(object.getOrderId(),object.getPlatform(),object.getTradeType());
        }
    };

    /**
     * Queues one delayed result query with what = 1, the code onPaySuccess and onDestroy remove.
     * When a query fails, onPayQueryFailed calls this again, so polling repeats every second until
     * success or destroy.
     */
    private void scheduleOrderCheck(String orderId,String platform,String tradeType,long delayMillis){
        OrderInfo orderInfo=new OrderInfo(orderId,platform,tradeType);
        Message msg = Message.obtain();
        msg.obj=orderInfo;
        msg.what=1;
        if(handler!=null){
            handler.sendMessageDelayed(msg,delayMillis);
        }
    }
    @Override
    public void showPayInfo(PayInfoResult payInfo,String tradeType) {
        // The trade type is the one requested in onClick and picks the display path for the
        // returned pay request.
        if(tradeType.equals(PAY_TYPE_APP)){
            String alipayInfo = payInfo.getData().getPayReqInfo().toString();
            // The Alipay order string runs on PayHelper's executor; only the result status string
            // "9000" is treated as success, and any other status reports the result memo as the
            // failure.
            PayHelper.getExecutor().execute(new AliPayTask(getHostActivity(),alipayInfo, new AliPayCallBack() {
                @Override
                public void payResult(PayResult result) {
                    LogUtil.logInfo(GsonUtils.toJson(result));
                    if(!result.getResultStatus().equals("9000")){
                        // 支付失败回调
                        BelvazaApi.getInstance().getPayCallBack().payFailed(result.getMemo());
                    }else{
                        // 支付成功回调
                        BelvazaApi.getInstance().getPayCallBack().paySuccessed(orderId,"");
                    }
                    // The dialog closes after either outcome, because the callback has already
                    // been told.
                    dismissDialog();
                }
            }));
        }else if(tradeType.equals(PAY_TYPE_H5)){
            Map<String, String> extraHeaders = new HashMap<>();
            // The H5 page is loaded with a Referer header, and loading state is cleared in
            // onPageFinished.
            extraHeaders.put("Referer","http://platform.example");
            webView.loadUrl(payInfo.getData().getPayReqInfo().toString(),extraHeaders);
        }else if(tradeType.equals(PAY_TYPE_FACE)){
            qrTitleView.setText(Functions.getResString(getHostActivity(),"ys4funQRPayTitleALI"));
            Functions.setDifferentColorTextView(getHostActivity(),qrTipsView,new String[]{"支付宝",},Functions.getResString(getHostActivity(),"ys4funQRPayTipsALI"),new String[]{"belvaza_text_red"});
            payRootLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), Functions.getDrawableId(getHostActivity(),"belvaza_alipay"));
            // The pay request itself is the QR content, drawn 100dp square with the channel logo
            // at a 0.2 ratio.
            Bitmap qrCodeBitmap = QrCodeUtils.createQrCode(payInfo.getData().getPayReqInfo().toString(), Functions.dip2px(getHostActivity(),100), Functions.dip2px(getHostActivity(),100), Color.BLACK, Color.WHITE, logo, 0.2f);
            // A null bitmap restores the channel view and skips polling, so the user can choose
            // again.
            if (qrCodeBitmap == null) {
                ToastUtils.showToast(getStringByName("ys4funDataError"));
                payRootLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
                return;
            }
            qrImage.setImageBitmap(qrCodeBitmap);
            // Polling starts one second after the code is shown and keeps running through
            // onPayQueryFailed until onPaySuccess.
            scheduleOrderCheck(orderId,aliPayChannel, PAY_TYPE_FACE,1000);

        }else if(tradeType.equals(PAY_TYPE_NATIVE)){
            qrTitleView.setText(Functions.getResString(getHostActivity(),"ys4funQRPayTitleWX"));
            Functions.setDifferentColorTextView(getHostActivity(),qrTipsView,new String[]{"微信",},Functions.getResString(getHostActivity(),"ys4funQRPayTipsWX"),new String[]{"belvaza_text_red"});
            payRootLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            // For WeChat QR payments the pay request is a map, and its "qrCodeUrl" entry is the
            // code content.
            Map<String,String> wxPayInfo=(Map<String,String>)payInfo.getData().getPayReqInfo();
            Bitmap logo = BitmapFactory.decodeResource(getResources(), Functions.getDrawableId(getHostActivity(),"belvaza_wxpay"));
            Bitmap qrCodeBitmap = QrCodeUtils.createQrCode(wxPayInfo.get("qrCodeUrl"), Functions.dip2px(getHostActivity(),100), Functions.dip2px(getHostActivity(),100), Color.BLACK, Color.WHITE, logo, 0.2f);

            if (qrCodeBitmap == null) {
                ToastUtils.showToast(getStringByName("ys4funDataError"));
                payRootLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
                return;
            }
            qrImage.setImageBitmap(qrCodeBitmap);
            scheduleOrderCheck(orderId,weixinChannel,PAY_TYPE_NATIVE,1000);
        }
    }

    @Override
    public void showPayInfoError(String resultMsg, String resultCode) {
        hideLoading();
        ToastUtils.showToast(resultMsg);
    }

    @Override
    public void showPayChannels(PayChannelConfig payChannels) {
        // Reads each channel flag from the server configuration before local overrides.
        boolean isWxPay = payChannels.getData().isEnableWeixinPay();
        boolean isAliPay = payChannels.getData().isEnableAliPay();
        boolean isJalvetixPay = payChannels.getData().isEnableJalvetixPay();
        boolean isAliQrCodePay = payChannels.getData().isEnableAliQrCodePay();
        boolean isWeixinQrCodePay = payChannels.getData().isEnableWeixinQrCodePay();
        String packageName = getHostActivity().getPackageName();
        // Hosts whose package name has this suffix never list the Alipay app or WeChat H5
        // channels, whatever the server says.
        if(packageName.endsWith(".zeekr")){
            isWxPay=false;
            isAliPay=false;
        }


        // With every channel off, only the error layout shows, and its second confirm button
        // reports failure.
        if(!isWxPay && !isAliPay&& !isJalvetixPay && !isAliQrCodePay && !isWeixinQrCodePay){
            closeImage.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return ;
        }

        // List order fixes grid positions as Alipay app, WeChat H5, Alipay QR, WeChat QR, then
        // sandbox; the item listener maps a tapped position back through this list.
        channelIds=new ArrayList<Integer>();

        if (isAliPay) {
            channelIds.add(CHANNEL_ALIPAY_APP);
        }

        if (isWxPay) {
            channelIds.add(CHANNEL_WEIXIN_H5);
        }

        if(isAliQrCodePay){
            channelIds.add(CHANNEL_ALIPAY_FACE);
        }

        if(isWeixinQrCodePay){
            channelIds.add(CHANNEL_WEIXIN_NATIVE);
        }

        if (isJalvetixPay) {
            channelIds.add(CHANNEL_JALVETIX);
        }

        channelAdapter = new PayChannelAdapter(getContext(), channelIds);
        channelGrid.setAdapter(channelAdapter);

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChannel = channelIds.get(position);
                channelAdapter.setSelectedPosition(position);
            }
        });

        // 默认选中第一个
        if (isAliPay) {
            // When Alipay app is enabled it is always at position 0; Alipay QR is preselected only
            // when both earlier channels are off, which also puts it at position 0.
            selectedChannel = CHANNEL_ALIPAY_APP;
            channelAdapter.setSelectedPosition(0);
        } else if (!isAliPay && !isWxPay && isAliQrCodePay) {
            selectedChannel = CHANNEL_ALIPAY_FACE;
            channelAdapter.setSelectedPosition(0);
        }

    }

    @Override
    public void onPaySuccess(String orderId) {
        if(handler!=null){
            // Cancels any queued poll so no further result query is sent after success.
            handler.removeMessages(1);
        }
        payRootLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.GONE);
        qrSuccessLayout.setVisibility(View.VISIBLE);
        // The success layout stays open until the third close icon or the return button reports
        // success to the callback.
        qrImage.setBackgroundResource(Functions.getDrawableId(getHostActivity(),"belvaza_qrpay_success"));
    }

    @Override
    public void onPayQueryFailed(String orderId, String platform, String tradeType) {
        // Each failed query queues another check one second later with the same order, platform
        // and trade type.
        scheduleOrderCheck(orderId,platform, tradeType,1000);
    }

    @Override
    public void showSandboxResult(boolean success, String errorMessage) {
        // Sandbox payments skip pay info and polling; this single answer decides the callback and
        // closes the dialog.
        if(success){
            BelvazaApi.getInstance().getPayCallBack().paySuccessed(orderId,"");
        }else{
            BelvazaApi.getInstance().getPayCallBack().payFailed(errorMessage);
        }
        dismissDialog();
    }

    @Override
    public void showUserInfo(BelvaZaUserInfo2 userInfo) {
        sendUserInfoToSupport(userInfo.getData());
    }

    @Override
    public void showUserInfoError(String msg) {
        ToastUtils.showToast(msg);
    }

    private void sendUserInfoToSupport(final BelvaZaUserInfoDetail userInfoDetail) {
        // Without a game action listener there is no way to collect game data, so support is not
        // opened.
        if (BelvazaApi.getInstance().getGameActionListener() == null) {
            LogUtil.logError("gameActionListener is Null return");
            return;
        }
        // Asks the game for its user data asynchronously; support opens only when the game calls
        // back.
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(new BelvaZaGameUserInfoCallback() {
            @Override
            public void sendGameUserInfo(Map<String, Object> map) {
                // A null map from the game is replaced with an empty one so the support fields can
                // still be added.
                if (null == map)
                    map = new HashMap<>();

                if(userInfoDetail != null){
                    map.put("customField26", userInfoDetail.getTotalRecharge());
                    // The "vip" value is "1," followed by the recharge code when one exists, for
                    // example "1,A" for code "A", otherwise "0".
                    if (!TextUtils.isEmpty(userInfoDetail.getTotalRechargeCode())) {
                        map.put("vip", "1," + userInfoDetail.getTotalRechargeCode());
                    } else {
                        map.put("vip", "0");
                    }
                }
                map.put("customField25", "gamebrand");

                // Starts the support session with the combined game and account data.
                SobotUtils.getInstance().startService(getHostActivity(), map);
            }
        });
    }

    /**
     * Formats a millisecond timestamp as year-month-day hour:minute:second in the default time
     * zone; if formatting throws or yields an empty string, the raw number is returned as text.
     */
    public static String formatTime(long createTime) {
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sdf.format(createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(time)){
            time = createTime + "";
        }
        return time;
    }
}
