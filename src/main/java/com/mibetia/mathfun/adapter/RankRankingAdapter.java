/*
 * Binds a list of ranking entries to rows of the item_ranking layout, one row per entry in list
 * order. The constructor scans the list once for an entry whose user id matches the id in Prefs
 * and stores the answer in hasSelf. setMineBean appends the user's own entry only when that scan
 * found none. onBindViewHolder picks a medal icon and backgrounds from each entry's order number
 * and gives the current user's row its own background. The adapter keeps the caller's list
 * reference, so entries it appends also appear in the caller's list.
 */
package com.mibetia.mathfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.bean.RankingThemeResp;
import com.mibetia.mathfun.utils.ImageUtil;
import com.mibetia.mathfun.utils.Prefs;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.view.CircleImageView;

import java.util.List;

/**
 * 排行页面-排行tab recyclerview子项适配器
 */
public class RankRankingAdapter extends RecyclerView.Adapter<RankRankingAdapter.ViewHolder> {

    private Context context;
    private List<RankingThemeResp.ResultBean.ListBean> data; //排行数据list
    private RankingThemeResp.ResultBean.ListBean mineBean = null; //本人的数据
    /**
     * Set once in the constructor and never recomputed, even after setMineBean appends the user's
     * entry.
     */
    private boolean hasSelf = false; //服务器返回的数据中是否包含本人数据
    private Prefs prefs = Prefs.getPrefs();  //拿出Prefs本地数据对象

    public void setMineBean(RankingThemeResp.ResultBean.ListBean mineBean) { //拿出本人的数据
        this.mineBean = mineBean;
        // Adds nothing if the server list already held the user or this entry is already present,
        // so calling it twice does not duplicate the row. Otherwise the entry goes at the end,
        // after everyone else, whatever its order number.
        if (!hasSelf && !data.contains(mineBean)) {
            data.add(mineBean); //将服务器只返回别人的数据后，加上本人的数据，显示给屏幕，更新adapter
            notifyDataSetChanged();
        }
    }

    public RankRankingAdapter(Context context, List<RankingThemeResp.ResultBean.ListBean> data) {
        this.context = context;
        this.data = data;
        // Must run after data is assigned, because checkDataHasSelf reads the field.
        this.hasSelf = checkDataHasSelf();  //检查传进的数据中是否包含本人数据
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false); //填充视图
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankingThemeResp.ResultBean.ListBean bean = data.get(position); //取出排行主题数据（每个对象里有id，头像，名字，序号，类型等等）
        // These defaults are what ranks above 3 keep. An order number of 0 or below also enters
        // the top-3 branch, matches no case and keeps them, including the first-place icon.
        int rankBg = R.drawable.bg_blue_half_radius_6_normal;
        int bg = R.drawable.bg_blue_radius_6_normal;
        int img = R.drawable.ic_rank_no_1;
        int orderNum=bean.getOrderNum();
        if (orderNum <= 3) {   //如果排名在前3，调整备用本地数据里面的图片
            holder.rankPosition.setVisibility(View.VISIBLE);
            holder.rankPositionImg.setVisibility(View.VISIBLE);
            switch (orderNum) { //根据序号调整3个排名的icon等
                case 1:
                    img = R.drawable.ic_rank_no_1;
                    rankBg = R.drawable.bg_yellow_half_radius_6_no_1;
                    bg = R.drawable.bg_yellow_radius_6_no_1;
                    break;
                case 2:
                    img = R.drawable.ic_rank_no_2;
                    rankBg = R.drawable.bg_green_half_radius_6_no_2;
                    bg = R.drawable.bg_green_radius_6_no_2;
                    break;
                case 3:
                    img = R.drawable.ic_rank_no_3;
                    rankBg = R.drawable.bg_orange_half_radius_6_no_3;
                    bg = R.drawable.bg_orange_radius_6_no_3;
                    break;
            }
            holder.rankPositionImg.setImageResource(img); //在item_rank_position_img显示信息
        } else {
            holder.rankPosition.setVisibility(View.VISIBLE); //显示数据
            holder.rankPositionImg.setVisibility(View.GONE); //图标去掉icon
        }

        // Only bg is replaced, not rankBg. For example, a user ranked 2 keeps the green rank badge
        // but gets the blue gradient row.
        if (bean.getUserId().equals(prefs.getUserId())) { //如果是本人，则排行tab显示背景更换
            bg = R.drawable.bg_blue_radius_6_gradient;
        }

        //在3个组件上显示文字或图片
        holder.rankPosition.setText(String.format("%s", bean.getOrderNum()));
        // Every branch sets both backgrounds and the icon visibility, so a recycled row never
        // keeps the previous entry's look.
        holder.rankPositionBg.setBackgroundResource(rankBg);
        holder.itemView.setBackgroundResource(bg);

        // Both branches set the photo, so a reused holder never shows another user's avatar.
        if (StringUtils.isNullOrEmpty(bean.getHeadIcon())) { //如果对方的头像为空
            holder.photo.setImageBitmap(ImageUtil.readBitMap(context, R.drawable.tx)); //显示默认头像
        } else {
            Glide.with(context).load(bean.getHeadIcon()).into(holder.photo); //显示对方头像
        }

        holder.userName.setText(bean.getUserName()); //显示名字

        // For example, an accessCount of 12 shows "已通过12关".
        holder.level.setText(String.format("已通过%s关", bean.getAccessCount())); //通关关卡数
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns at the first matching user id. An empty list gives false.
     */
    private boolean checkDataHasSelf() { //服务器返回的数据是否包含本人的数据
        for (int i = 0; i < data.size(); i++) {
            RankingThemeResp.ResultBean.ListBean bean = data.get(i);
            if (bean.getUserId().equals(Prefs.getPrefs().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rankPositionImg;
        TextView rankPosition;
        TextView userName;
        TextView level;
        com.mibetia.mathfun.view.CircleImageView photo;
        FrameLayout rankPositionBg;

        public ViewHolder(View itemView) {
            super(itemView);
            rankPositionImg = itemView.findViewById(R.id.item_rank_position_img);
            rankPosition = itemView.findViewById(R.id.item_rank_position);
            photo = itemView.findViewById(R.id.item_rank_user_photo);
            userName = itemView.findViewById(R.id.item_rank_user_name);
            level = itemView.findViewById(R.id.item_rank_user_lv);
            rankPositionBg = itemView.findViewById(R.id.item_rank_position_bg);
        }
    }
}
