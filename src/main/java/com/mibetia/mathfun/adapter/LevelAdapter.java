/*
 * RecyclerView adapter for a grid of levels labelled by position (1, 2, 3, …). refreshRecordsBeans
 * records which project ids are completed and checks the lowest-id level not yet completed.
 * onBindViewHolder picks the background: yellow for the checked level, the yellow pass style for
 * completed ones, and blue otherwise. A tap moves the check to that level, redraws every item and
 * tells the listener. getCheckedBean reads back whichever level is checked, so all of this state
 * lives in recordIds and in each bean's checked flag.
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
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.bean.ProjectListResp.ResultBean.GameProjectsBean;
import com.mibetia.mathfun.bean.ProjectListResp.ResultBean.GameRecordsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
    public interface OnItemClickListener<T> {
        void onClick(int position, T item);
    }

    private List<GameProjectsBean> data = new ArrayList<>();
    private OnItemClickListener<GameProjectsBean> onItemClickListener;
    private Context context;
    /**
     * Ids of completed projects, matched against GameProjectsBean ids as strings.
     */
    private Set<String> recordIds = new HashSet<>();
    /**
     * Lowest numeric id among levels not completed. It falls back to the last level's id when all
     * are completed.
     */
    private int minRecordId = 0;

    public LevelAdapter(Context context, List<GameProjectsBean> data) {
        this.context = context;
        this.data = data;

    }

    //刷新战绩
    public void refreshRecordsBeans(List<GameRecordsBean> datas) {
        // This method does not notify the adapter, so the caller must refresh the view. Example:
        // with ids "1", "2", "3" and only "1" completed, recordIds is {"1"}, minRecordId starts at
        // 3, drops to 2, and level "2" gets checked. Any exception is logged and swallowed;
        // recordIds may already be rebuilt while the checked flags stay unchanged.
        try {
            recordIds.clear();
            for (int i = 0; i < datas.size(); i++) {
                GameRecordsBean bean = datas.get(i);
                //获取通过的
                if (bean.getCompleteStatus() == 1) {
                    recordIds.add(bean.getGameProjectId());
                }
            }
            //选中第一个未通过的
            minRecordId = Integer.valueOf(data.get(getItemCount() - 1).getId());
            for (GameProjectsBean gameProjectsBean : data) {
                if (recordIds.contains(gameProjectsBean.getId())) {
                    continue;
                }
                int id = Integer.valueOf(gameProjectsBean.getId());
                if (id < minRecordId) {
                    minRecordId = id;
                }
            }
            // Every bean whose numeric id equals minRecordId is checked and all others are
            // cleared.
            for (GameProjectsBean bean : data) {
                bean.setChecked(false);
                if (minRecordId == Integer.valueOf(bean.getId())) {
                    bean.setChecked(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取选中项
    public GameProjectsBean getCheckedBean() {
        for (GameProjectsBean bean : data) {
            if (bean.isChecked()) {
                return bean;
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener<GameProjectsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (App.isTabletDevice()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_level, parent, false);  //在此处实例化item的布局
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_level_phone, parent, false);  //在此处实例化item的布局
        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameProjectsBean bean = data.get(position);
        holder.levelPosition.setText(String.format("%s", position + 1));
        int bgPass = R.drawable.bg_blue_radius_10_for_level;
        // Completed levels get the pass background, but a checked level's yellow background
        // overrides it below.
        if (recordIds.size() > 0) {
            if (recordIds.contains(bean.getId())) {
                bgPass = R.drawable.bg_yellow_radius_10_for_level_pass;
            }
        }
        int background = bgPass;
        if (bean.isChecked()) {
            background = R.drawable.bg_yellow_radius_10_for_level;
        }
        holder.itemView.setBackgroundResource(background);
        // Clearing every flag before checking this bean keeps a single selection.
        // notifyDataSetChanged then rebinds all items so the old highlight disappears before the
        // listener is called.
        holder.itemView.setOnClickListener(v -> {
            for (GameProjectsBean projectsBean : data) {
                projectsBean.setChecked(false);
            }
            bean.setChecked(true);
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView levelPosition;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            levelPosition = itemView.findViewById(R.id.item_level_position);
        }
    }

}
