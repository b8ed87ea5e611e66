/*
 * Shows the packages on sale and starts a WeChat or Alipay payment for the one the user checks.
 * onCreate asks the server for the packages, and the MathFunListEvent answer refills the list the
 * adapter shows. A pay button takes the adapter's checked package and asks the server for an order
 * of that type. The OrderPayEvent answer then hands the order string to the WeChat API, or to an
 * Alipay PayTask on a worker thread. Both answers are received only between onStart and onStop,
 * while the activity is registered with EventBus.
 */
package com.mibetia.mathfun.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.adapter.SubjectPackageAdapter;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.MathFunListResp;
import com.mibetia.mathfun.bean.StringResultResp;
import com.mibetia.mathfun.bean.event.MathFunListEvent;
import com.mibetia.mathfun.bean.event.OrderPayEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Renewal: the packages on offer, one chosen, paid with WeChat or Alipay.
 */
public class OrderPayActivity extends BaseActivity {
    /**
     * pay and onOrderPayEvent both test only for PAY_WEIXIN, so any other value takes the Alipay
     * path.
     */
    private static final int PAY_WEIXIN = 1;
    private static final int PAY_ALIPAY = 2;
    /**
     * Matched against the resultStatus entry of the map payV2 returns; any other status, or no
     * entry at all, counts as unpaid.
     */
    private static final String ALIPAY_SUCCESS = "9000";
    private static final String UNPAID = "支付未完成，订单可在订单中心查看。";

    /**
     * Shared with the adapter built in onCreate; onMathFunListEvent clears and refills this list
     * in place rather than swapping it, so both keep seeing one list.
     */
    private final List<MathFunListResp.ResultBean> packages = new ArrayList<>();
    private SubjectPackageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("续费");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.order_pay_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubjectPackageAdapter(this, packages);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.order_pay_weixin).setOnClickListener(v -> pay(PAY_WEIXIN));
        findViewById(R.id.order_pay_alipay).setOnClickListener(v -> pay(PAY_ALIPAY));

        DialogUtils.showProgressDialog(this);
        InterfaceRequestManager.getFunmathList();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While unregistered, answers posted to EventBus are not delivered here, and the progress
        // dialog is dismissed so it does not outlive the visible screen.
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissProgressDialog();
    }

    private void pay(int payType) {
        // Null when no package is checked; then only a toast is shown and no order is requested.
        MathFunListResp.ResultBean bean = adapter.getCheckedBean();
        if (bean == null) {
            toast("请选择要购买的套餐！");
            return;
        }
        DialogUtils.showProgressDialog(this);
        if (payType == PAY_WEIXIN) {
            InterfaceRequestManager.createWeiXinOrder(bean.getFunmathType());
        } else {
            InterfaceRequestManager.createAlipayOrder(bean.getFunmathType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMathFunListEvent(MathFunListEvent event) {
        // A non-zero event code means the request failed; a zero one still leaves the server's own
        // code to check.
        if (event.getCode() != 0) {
            toast("对不起，获取套餐失败，请稍后再试！");
            return;
        }
        MathFunListResp resp = event.getResp();
        // Code 0 with a null result and no message changes nothing and shows nothing.
        if (resp.getCode() == 0 && resp.getResult() != null) {
            packages.clear();
            packages.addAll(resp.getResult());
            adapter.notifyDataSetChanged();
        } else if (!StringUtils.isNullOrEmpty(resp.getMessage())) {
            toast(resp.getMessage());
        }
    }

    /**
     * Hands the created order to the payment app of its type; the order stays unpaid unless the
     * payment app reports success. WeChat reports to its own screen, so only a request it did not
     * take is answered here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPayEvent(OrderPayEvent event) {
        StringResultResp resp = event.getResp();
        // An order counts as created only when both codes are 0 and the result string is
        // non-empty; otherwise the server's message, if any, or a generic tip is shown.
        if (event.getCode() != 0 || resp.getCode() != 0 || StringUtils.isNullOrEmpty(resp.getResult())) {
            DialogUtils.showTips(this, resp != null && !StringUtils.isNullOrEmpty(resp.getMessage()) ? resp.getMessage() : "下单失败，请稍后再试！");
            return;
        }
        if (event.getType() == PAY_WEIXIN) {
            // The result string is JSON that Gson maps onto PayReq, whose appId picks the API
            // instance; sendReq returning false means WeChat did not take the request.
            PayReq req = new Gson().fromJson(resp.getResult(), PayReq.class);
            if (!WXAPIFactory.createWXAPI(this, req.appId).sendReq(req)) {
                DialogUtils.showTips(this, UNPAID);
            }
            return;
        }
        // payV2 waits for the payer, so it runs off the main thread
        new Thread(() -> {
            Map<String, String> result = new PayTask(this).payV2(resp.getResult(), true);
            boolean paid = ALIPAY_SUCCESS.equals(result.get("resultStatus"));
            runOnUiThread(() -> {
                // The worker can end after the user has left; runOnUiThread moves the tip to the
                // main thread, and the isFinishing check keeps it off a closing screen.
                if (!isFinishing()) {
                    DialogUtils.showTips(this, paid ? "支付成功！" : UNPAID);
                }
            });
        }).start();
    }
}
