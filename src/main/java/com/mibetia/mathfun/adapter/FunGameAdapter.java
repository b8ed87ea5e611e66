/*
 * RecyclerView adapter that shows theme cards, each with a title, a description, a level count, a
 * background image and, when the theme has records, a report icon. The constructor works out the
 * usable screen width and a column count (3 on tablets, 2 otherwise). onBindViewHolder uses both
 * to size the image Glide decodes. Card and report taps go to an optional OnItemClickListener with
 * the position and item from that bind.
 */
package com.mibetia.mathfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.helper.TextViewBold;
import com.mibetia.mathfun.utils.DensityUtil;
import com.mibetia.mathfun.utils.Prefs;
import com.mibetia.mathfun.view.ImageTextView;

import java.util.List;

public class FunGameAdapter extends RecyclerView.Adapter<FunGameAdapter.ViewHolder> implements Filterable {

    /**
     * Width in pixels available to all columns, after subtracting the side margins.
     */
    private int width;
    /**
     * Number of columns the width is divided among when sizing images.
     */
    private int screen = 2;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);

        void onReportClick(int position, T item);
    }

    private OnItemClickListener<ThemeListResp.ResultBean> itemClickListener;
    private List<ThemeListResp.ResultBean> data;
    private Context context;

    public FunGameAdapter(Context context, List<ThemeListResp.ResultBean> data) {
        this.context = context;
        this.data = data;
        // Tablets lose 40dp of margin and use 3 columns; phones lose 20dp and use 2. Example: a
        // 1080px phone where dip2px(20) gives 60 has width 1020, so each image is decoded at 510
        // by 364 (1020 / 2.8 = 364.28, truncated).
        if (App.isTabletDevice()) {
            width = DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(40);
            screen = 3;
        } else {
            width = DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(20);
            screen = 2;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ThemeListResp.ResultBean> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Tablets and phones get different item layouts. Both must contain every view id that
        // ViewHolder looks up.
        if (App.isTabletDevice()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fun_game, null);  //在此处实例化item的布局
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fun_game_phone, null);  //在此处实例化item的布局
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ThemeListResp.ResultBean bean = data.get(position);

        holder.tvTitle.setText(bean.getName());
        holder.tvDescription.setText(bean.getDesc());
        // Shows the level count followed by 关, e.g. 12 becomes "12关".
        holder.itvLevel.setText(String.format("%s关", bean.getLevelCount()));
        TextViewBold.bold(holder.tvTitle);
        TextViewBold.bold(holder.itvLevel);
        // Decodes at one column's width with a 1 : 1.4 height ratio. DiskCacheStrategy.ALL keeps
        // both the original and the resized image on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width / screen, (int) (width / (screen * 1.4f)));
        // The image path from the item is joined to the web server URL with a single slash.
        String url = Prefs.getPrefs().getWebServerUrl() + "/" + bean.getBackImg();
        Glide.with(context).load(url).apply(options).into(holder.imgBg);
        // The lambda captures the position from this bind call. If items move without a rebind,
        // the reported position is the old one.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, bean);
            }
        });
        // The report icon appears only for themes with at least one record. The GONE branch stops
        // a recycled view from still showing the icon of an item bound to it before.
        if (bean.getRecordCount() > 0) {
            holder.report.setVisibility(View.VISIBLE);
            holder.report.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onReportClick(position, bean);
                }
            });
        } else {
            holder.report.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence keyword, FilterResults result) {

            }
        };
    }

    /**
     * Caches the card's child views so binding does not search the view tree each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgBg;
        private ImageView report;
        private TextView tvTitle, tvDescription;
        private FrameLayout flContainer;
        private ImageTextView itvLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgBg = itemView.findViewById(R.id.item_fun_game_img);
            this.report = itemView.findViewById(R.id.item_fun_game_report);
            this.tvTitle = itemView.findViewById(R.id.item_fun_game_title);
            this.tvDescription = itemView.findViewById(R.id.item_fun_game_description);
            this.flContainer = itemView.findViewById(R.id.item_fun_game_fl);
            this.itvLevel = itemView.findViewById(R.id.item_fun_game_level);
        }
    }
}
