/*
 * Shows the user's orders in a vertical RecyclerView. onCreate sets up toolbar back navigation and
 * the list, shows a progress dialog and requests the orders. The reply comes back as an
 * OrderCenterEvent, received only between onStart and onStop. A successful reply replaces the
 * contents of the list that the adapter reads. A server error opens an alert with its message, and
 * a failed request shows a toast.
 */
package com.mibetia.mathfun.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.adapter.OrderCenterAdapter;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.OrderCenterResp;
import com.mibetia.mathfun.bean.event.OrderCenterEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单中心
 */
public class OrderCenterActivity extends BaseActivity {

    /**
     * The same list instance is given to the adapter, so it is only changed in place and never
     * reassigned.
     */
    private List<OrderCenterResp.ResultBean> resultBeanList = new ArrayList<>();
    private OrderCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        RecyclerView recyclerView = findViewById(R.id.order_center_rv);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10 px, not dp, above and below every item.
                outRect.set(0, 10, 0, 10);
            }
        });
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new OrderCenterAdapter(this, resultBeanList);
        recyclerView.setAdapter(adapter);


        //显示加载
        DialogUtils.showProgressDialog(this);
        // The result arrives in onOrderCenterEvent.
        InterfaceRequestManager.getUserOrders();
    }

    @Override
    public void onStart() {
        super.onStart();
        //活动所在类注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reply that came while the screen was stopped was lost, so an empty list asks again.
        if (resultBeanList.isEmpty()) {
            DialogUtils.showProgressDialog(this);
            InterfaceRequestManager.getUserOrders();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //活动所在类解注册
        EventBus.getDefault().unregister(this);
        // Dismissing on stop keeps the spinner from staying on screen if the reply arrives while
        // unregistered; onRestart shows it again when the list is empty.
        DialogUtils.dismissProgressDialog();
    }

    /**
     * @param event 订单请求响应事件数据类
     *              只要有订单请求就执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCenterEvent(OrderCenterEvent event) {
        DialogUtils.dismissProgressDialog();
        // A non-zero event code means the request failed and shows a toast; a non-zero response
        // code instead shows the server's message in an alert, if it is non-empty.
        if (event.getCode() == 0) {
            OrderCenterResp resp = event.getResp();
            if (resp.getCode() == 0) {

                // Clearing before adding replaces the rows, so a repeat request from onRestart
                // does not duplicate them.
                resultBeanList.clear();
                resultBeanList.addAll(resp.getResult());
                adapter.notifyDataSetChanged();


            } else {
                if (!StringUtils.isNullOrEmpty(resp.getMessage())) {

                    AlertDialog dialog = DialogUtils.createAlertDialog(this, "提示",
                            resp.getMessage(),
                            0
                    );
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    dialog.show();

                }

            }
        } else {
            toast("对不起，获取订单失败，请稍后再试！");

        }
    }
}
