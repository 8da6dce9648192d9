/*
 * Shows a product's price and score on a pay button and runs the purchase when the button is
 * clicked. onClick debounces the click, checks that the secure-pay plugin is installed and that
 * the price is positive, opens the progress dialog and starts a PayOrderTask with this fragment
 * and the product. startPay hands the order string and a Handler to SecurePayer. handlePayResult
 * parses the returned status code, and on success adds the product's score to the current user and
 * saves the profile. progressDialog is the shared state: onClick creates it and dismissProgress
 * closes and clears it.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.OrderInfo;
import com.alravan.jy.paypment.ProductInfo;
import com.alravan.jy.paypment.alipay.AlipayManager;
import com.alravan.jy.paypment.alipay.ApkInstaller;
import com.alravan.jy.paypment.alipay.PayResultChecker;
import com.alravan.jy.paypment.alipay.SecurePayer;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@SuppressLint("HandlerLeak")
public class PayFragment extends SherlockFragment implements OnClickListener {

    /**
     * Package-visible because the static handlePayResult reads it through the fragment reference
     * it is passed.
     */
    String TAG = PayFragment.class.getSimpleName();

    
    private Button payButton;
    private ProductInfo productInfo;

    /**
     * Closes the progress dialog whenever pay returns false, because no payment is running that
     * could end it. Any Throwable, not only Exception, is caught, so a failure to reach the pay
     * service also closes the dialog, shows a toast and resets the AlipayManager singleton.
     */
    static void startPay(PayFragment fragment, OrderInfo info,
            String orderString, Handler handler) {
        SecurePayer payer = new SecurePayer();
        try {
            if (!payer.pay(orderString, handler, 1, fragment.getActivity())) {
                fragment.dismissProgress();
            }
        } catch (Throwable e) {
            fragment.dismissProgress();
            Toast.makeText(fragment.getActivity(), "支付失败，远程服务不可用",
                    Toast.LENGTH_SHORT).show();
            AlipayManager.reset();
        }
    }

    /**
     * The status is the text between "resultStatus={" and "};memo=". For example,
     * "resultStatus={9000};memo={}" gives index 0 and start 0+14=14, the end marker is at 18, and
     * the code is "9000". Both markers must be present, or the substring bounds are wrong and may
     * throw.
     */
    static void handlePayResult(PayFragment fragment, String result,
            ProductInfo product) {
        int index = result.indexOf("resultStatus=");
        String resultCode = result.substring(
                "resultStatus={".length() + index, result.indexOf("};memo="));
        String tag = fragment.TAG;
        String message = "pay finished result code : " + resultCode;
        DebugLog.log();
        // 1 means the order data was tampered with
        if (new PayResultChecker(result).check() == 1) {
            Crouton.makeText(fragment.getActivity(), "您的订单信息已被非法篡改。",
                    Style.ALERT).show();
        } else if ("9000".equals(resultCode)) {
            // The user's score is unboxed into an int here, so the current user must have a
            // non-null score. The sum is written back into the same object and then saved.
            int score = App.getInstance().getCurrentUser().score;
            App.getInstance().getCurrentUser().score = score + product.score;
            SelfProfileManager.getInstance().saveMyProfile(
                    App.getInstance().getCurrentUser());
            Toast.makeText(fragment.getActivity(),
                    "支付成功  金额 :" + product.price + " 获得积分: " + product.score,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Reached for every code other than "9000". A code not in this chain gives an empty
            // string, so a toast still appears but has no text.
            String text = "9000".equals(resultCode) ? "支付成功"
                    : "4000".equals(resultCode) ? "没有完成支付"
                    : "4001".equals(resultCode) ? "数据格式不正确"
                    : "4003".equals(resultCode)
                    ? "\ufffc\ufffc\ufffc\ufffc您的绑定的支付宝账户被冻结或不允许支付"
                    : "4004".equals(resultCode) ? "用户已解除绑定"
                    : "4005".equals(resultCode) ? "绑定失败或没有绑定"
                    : "4006".equals(resultCode) ? "支付失败"
                    : "4010".equals(resultCode) ? "重新绑定账户 "
                    : "6000".equals(resultCode) ? "支付服务正在进行升级操作，请稍后重试"
                    : "6001".equals(resultCode) ? "取消支付"
                    : "6002".equals(resultCode) ? "网络异常" : "";
            Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测安全支付服务是否安装
     * 
     */
    private boolean isSecurePayEnvironment() {
        // A new installer is built on each call and nothing is cached, so every click checks
        // again.
        ApkInstaller installer = new ApkInstaller(getActivity());
        return installer.isInstalled();
    }

    /**
     * Clears the field after dismissing so a repeat call does nothing. A dialog that exists but is
     * not showing is left in the field. Exceptions from dismiss are swallowed.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isSecurePayEnvironment();
        // The AlipayManager singleton is kept in a field for the fragment's lifetime.
        payManager = AlipayManager.getInstance();
    }

    /**
     * elapsedRealtime value of the last click in milliseconds; it starts at 0, so the first click
     * passes the one-second check.
     */
    private long lastClickTime;

    @Override
    public void onClick(final View arg0) {
        // A click within 1000 ms of the previous one is ignored, and it still moves lastClickTime
        // forward. With clicks at 5000, 5600 and 6300 ms, the second (600 ms) and the third (700
        // ms after the second) are both dropped.
        final long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime < 1000) {
            lastClickTime = currentClickTime;
            return;
        }
        lastClickTime = currentClickTime;

        // productInfo comes from onCreate. If the arguments held no "product" entry it is null and
        // the price check throws.
        final ProductInfo product = productInfo;
        if (!isSecurePayEnvironment()) {
            showToast("没有检测到安全支付环境，请按照指示安装支付宝安全支付APK");
        } else if (product.price <= 0) {
            showToast("支付金额错误");
        } else {
            boolean isTestUserInfo = ("YOUR_PARTNER_ID".length() > 0 && "seller@shop.example".length() > 0);
            if (!isTestUserInfo) {
                showToast("无法完成支付，商家信息不完整");
            } else {
                // Assigned before the task starts so that dismissProgress, called from startPay's
                // failure paths, can find the dialog and close it.
                progressDialog = AppUtils.showProgressDialog(getActivity(),
                        null, "正在生成订单...", false);
                new PayOrderTask(this, product).execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments fail at once. A bundle without "product" leaves productInfo null, and
        // onCreateView then dereferences it.
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("ProductInfo info is null");
        }
        productInfo = (ProductInfo) bundle.getSerializable("product");
    }

    /**
     * Non-null only between opening the dialog in onClick and a successful dismissProgress.
     */
    ProgressDialog progressDialog;
    AlipayManager payManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, null);
        payButton = (Button) view.findViewById(R.id.pay_btn);

        TextView v = (TextView) view.findViewById(R.id.pay_title);
        Resources res = getResources();
        // The price is cast to int before formatting, so any fractional part is dropped from the
        // title.
        v.setText(res.getString(R.string.pay_title, (int) productInfo.price,
                productInfo.score));

        payButton.setOnClickListener(this);

        return view;
    }
}
