/*
 * Shows subscription plans as item_subject_package rows, each with a name, description, coloured
 * price and a checkbox that mirrors the plan's checked flag. Tapping a row clears the flag on
 * every plan, sets it on the tapped one, redraws all rows and then calls the optional listener.
 * After any tap, exactly one plan is checked. The checked state lives in the beans of the caller's
 * list, so getCheckedBean reads it from there.
 */
package com.mibetia.mathfun.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.bean.MathFunListResp;

import java.util.List;

/**
 * 包月（类型）的recycleview adapter。
 */
public class SubjectPackageAdapter extends RecyclerView.Adapter<SubjectPackageAdapter.ViewHolder> {

    private Context context;
    private List<MathFunListResp.ResultBean> data;
    private SubjectPackageAdapter.OnItemClickListener<MathFunListResp.ResultBean> onItemClickListener;

    /**
     * Returns the first checked plan, or null when the list is empty or nothing has been tapped
     * yet.
     */
    public MathFunListResp.ResultBean getCheckedBean() {  //返回选中状态的那个对象
        for (MathFunListResp.ResultBean bean : data) {
            if (bean.isChecked()) {
                return bean;
            }
        }
        return null;
    }

    public SubjectPackageAdapter(Context context, List<MathFunListResp.ResultBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(SubjectPackageAdapter.OnItemClickListener<MathFunListResp.ResultBean> onItemClickListener) {   //设置子项的点击监听
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {  //初始化ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {   //显示在里面定义的组件
        MathFunListResp.ResultBean bean = data.get(position);
        if (bean != null) {
            holder.title.setText(bean.getFunmathName());
            holder.desc.setText(bean.getFunmathDesc());
            // The duration label comes from funmathMonth: 12 gives "年", 1 gives "月", and any other
            // value, such as 3, gives "3个月".
            String price = String.format("%s个月", bean.getFunmathMonth());  //套餐时长
            price = bean.getFunmathMonth() == 12 ? "年" : price;
            price = bean.getFunmathMonth() == 1 ? "月" : price;
            // The price is stored in hundredths and divided as a double. For example, 1990 shows
            // as "¥19.9元/月" and 1000 as "¥10.0元".
            String priceHtml = "<span style=\"color:#FF8C00;\">¥" + (bean.getFunmathPrice() / 100.0) + "元</span>/" + price;
            Spanned spanned;
            // The two-argument fromHtml exists only from API 24, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(priceHtml, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(priceHtml);
            }
            holder.price.setText(spanned);    //显示价格
            holder.checkBox.setChecked(bean.isChecked());

            // The lambda captures position at bind time. notifyDataSetChanged rebinds every row,
            // so the captured value is refreshed after each tap.
            holder.itemView.setOnClickListener(v -> {
                for (MathFunListResp.ResultBean bean1 : data) {  //取出每个套餐数据对象
                    bean1.setChecked(false);  //对象中的bool设为0
                }
                bean.setChecked(true);  //点中的这行的对象中Boo设为1
                notifyDataSetChanged();  //adapter更新
                // The listener is optional. It runs after the checked flags change, so
                // getCheckedBean inside the callback already returns the tapped plan.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position, bean);  //把点击的位置和数据返回到点击接口，（实现）
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder { //创建内部类，调用自定义的组件
        CheckBox checkBox;
        TextView title;
        TextView desc;
        TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_package_name);
            desc = itemView.findViewById(R.id.item_package_desc);
            price = itemView.findViewById(R.id.item_package_price);
            checkBox = itemView.findViewById(R.id.item_package_checkbox);
        }
    }

    /**
     * Receives the tapped row's position and its plan.
     */
    public interface OnItemClickListener<T> {   //建立接口，在子项的点击状态使用的
        void onClick(int position, T type);
    }
}
