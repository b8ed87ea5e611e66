/*
 * RecyclerView adapter that lists orders, one row each. A row shows the product name, the order
 * number, the price, the payment method, the payment status and the creation time.
 * onBindViewHolder turns the raw order fields into Chinese labels through two chained switches:
 * pay method code to a label, and pay status to a status text that also decides what the
 * payment-type line shows.
 */
package com.mibetia.mathfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.bean.OrderCenterResp;
import com.mibetia.mathfun.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderCenterAdapter extends RecyclerView.Adapter<OrderCenterAdapter.ViewHolder> {
    private Context context;
    private Prefs prefs = Prefs.getPrefs();
    private boolean hasSelf = false;
    private List<OrderCenterResp.ResultBean> data;

    public OrderCenterAdapter(Context context, List<OrderCenterResp.ResultBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_center, parent, false);  //在此处实例化item的布局
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderCenterResp.ResultBean bean = data.get(position);
        holder.title.setText(bean.getProductName());
        holder.num.setText(String.format("订单编号：%s", bean.getId()));
        // The price is divided by 100.0 and printed after the ¥ sign; for example, a price of 1990
        // shows as "¥19.9".
        holder.price.setText(String.format("\u00a5%s", bean.getPrice() / 100.0));
        int payType = 0;
        String type = bean.getPayMethod();
        // Code "0" maps to Alipay and "2" to WeChat. Any other code keeps 0 and so shows as
        // Alipay. A null code makes the string switch throw NullPointerException.
        switch (type) {
            case "0":
                payType = 0;//支付宝
                break;
            case "2":
                payType = 1;//微信支付
                break;
        }
        String pt = "支付宝";
        switch (payType) {
            case 0:
                pt = "支付宝";
                break;
            case 1:
                pt = "微信";
                break;
        }
        String status = bean.getPayStatus();
        String st = "已支付";
        // Only three status strings are recognised. Any other status keeps the label 已支付 and does
        // not set the payment-type text, so the holder keeps whatever text it showed before.
        switch (status) {
            case "TRADE_SUCCESS":
                st = "已支付";
                holder.type.setText(String.format("支付方式：%s", pt));
                break;
            case "WAIT_BUYER_PAY":
                st = "等待支付";
                holder.type.setText("支付方式：待支付");
                break;
            case "TRADE_CLOSED":
                st = "已关闭";
                holder.type.setText("支付方式：已关闭");
                break;
        }
        holder.status.setText(st);
        // Treats createTime as milliseconds since the epoch, formatted in the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        holder.time.setText(String.format("创建时间：%s", format.format(new Date(bean.getCreateTime()))));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView num;
        TextView time;
        TextView type;
        TextView status;
        TextView price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_order_pay_title);
            num = itemView.findViewById(R.id.item_order_pay_num);
            time = itemView.findViewById(R.id.item_order_pay_time);
            type = itemView.findViewById(R.id.item_order_pay_type);
            status = itemView.findViewById(R.id.item_order_pay_status);
            price = itemView.findViewById(R.id.item_order_pay_price);
        }
    }
}
