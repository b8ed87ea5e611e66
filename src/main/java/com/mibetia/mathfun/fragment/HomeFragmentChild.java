/*
 * Shows one grade's themes in a grid and opens a web page or a level screen for the one tapped.
 * The list request is sent from onViewCreated and on pull-to-refresh, and its result comes back
 * later as a ThemeListEvent on the main thread. That event reaches this fragment only between
 * onStart and onStop, while it is registered on the bus. The handler compares against gradeId by
 * calling equals on it, so setGradeId must run before the view is created. Tablets are locked to
 * landscape with three columns and phones to portrait with two.
 */
package com.mibetia.mathfun.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.activity.LevelActivity;
import com.mibetia.mathfun.adapter.FunGameAdapter;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseFragment;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.bean.event.ThemeListEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.http.UpdateManager;
import com.mibetia.mathfun.utils.DensityUtil;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.PermissionCheckUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.web.WebChildActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentChild extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Sent with every list request, and used to drop events answered for a different grade; if it
     * is unset, the URLs below contain the text "null".
     */
    private String gradeId = null;
    /**
     * Handed to the adapter once, so updates clear and refill this same list and then call
     * notifyDataSetChanged.
     */
    private List<ThemeListResp.ResultBean> resultBeans = new ArrayList<>();
    private FunGameAdapter adapter;

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null parent, the layout params of the layout's root element are not applied.
        View view = layoutInflater.inflate(R.layout.fragment_home_child, null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycle_view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only pull-to-refresh is used; the list is never paged.
        refreshLayout.setEnableLoadMore(false);
        adapter = new FunGameAdapter(getContext(), resultBeans);
        // This two-column manager is replaced in both branches below.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (App.isTabletDevice()) {
            // Orientation is set only when it differs from the current request.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter.notifyDataSetChanged();
        } else {
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter.notifyDataSetChanged();

        }


        recyclerView.setAdapter(adapter);
        // Outer padding and item offsets add up: on a tablet a card sits 20 + 10 = 30dp from the
        // side edge and 10 + 10 = 20dp from its neighbour; on a phone these are 10 + 5 = 15dp and
        // 5 + 5 = 10dp.
        if (App.isTabletDevice()) {
            recyclerView.setPadding(dpToPx(20), dpToPx(0), dpToPx(20), dpToPx(20));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                }
            });
        } else {
            recyclerView.setPadding(dpToPx(10), dpToPx(0), dpToPx(10), dpToPx(10));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                }
            });
        }
        adapter.setOnItemClickListener(new FunGameAdapter.OnItemClickListener<ThemeListResp.ResultBean>() {
            @Override
            public void onItemClick(int position, ThemeListResp.ResultBean item) {

                // Items with this flag open a web page on the configured server, with theme type,
                // theme id, version level and grade passed as query parameters; other items open
                // LevelActivity with the serialized item and the grade.
                if (item.isSkipAndroidLevels()) {
                    String url = prefs.getWebServerUrl() + "/" + item.getNextPageHtml() + "?themeType=" + item.getThemeType() + "&themeId=" + item.getId() + "&versionLevelId=" + item.getVersionLevelId() + "&gradeId=" + gradeId;
                    Intent intent = new Intent(getContext(), WebChildActivity.class);
                    intent.putExtra("KEY_URL", url);
                    intent.putExtra("KEY_TOOLBAR", false);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getContext(), LevelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_GAME_ITEM_BEAN", item);
                    bundle.putString("KEY_GAME_ITEM_GRADE", gradeId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override

            public void onReportClick(int position, ThemeListResp.ResultBean item) {
                // The report page gets the grade, theme, level count, theme name, version level
                // and user id as query parameters, and the activity is also asked to stay in
                // portrait.
                String url = prefs.getWebServerUrl() + "/themeAnalysis4Android.html?gradeId=" + gradeId + "&themeId=" + item.getId()
                        + "&levelCount=" + item.getLevelCount() + "&themeName=" + item.getName() + "&versionLevelId=" + item.getVersionLevelId() + "&userId=" + prefs.getUserId();

                Intent intent = new Intent(getContext(), WebChildActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TOOLBAR", false);
                intent.putExtra("portrait", true);
                startActivity(intent);
                String logContent = "【APP端】查看报告：" + StringUtils.getGradeNameById(gradeId) + "年级【" + item.getName() + "】主题报告查看。";
                // The log call is made after the report screen is started; it sends the user id
                // and a message naming the grade and the theme.
                InterfaceRequestManager.saveLog(prefs.getUserId(), "10", "1012", logContent);
            }

        });
        // The refresh only sends the request again; the spinner is stopped in onThemeListEvent
        // once the matching answer arrives.
        refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            InterfaceRequestManager.getThemeList(gradeId);
        });

        // The first load; the grid stays empty until the event arrives.
        InterfaceRequestManager.getThemeList(gradeId);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This runs only when the hosting activity handles orientation changes itself instead of
        // being recreated; any orientation other than these two leaves the current manager in
        // place.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //配置横屏
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        //刷新适配器
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, because EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private int dpToPx(int dp) {
        return DensityUtil.dip2px(dp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request; the grant count must equal the storage permission
        // list, but only the first result is checked.
        if (requestCode == 1) {
            //申请Storage权限通过了
            if (grantResults.length == PermissionCheckUtil.PERMISSIONS_STORAGE.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isNullOrEmpty(PermissionCheckUtil.downloadUrl)) {

                    // The download URL and force flag come from static fields in
                    // PermissionCheckUtil.
                    new UpdateManager(getActivity(), PermissionCheckUtil.downloadUrl).showDownloadDialog(PermissionCheckUtil.isForce);

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeListEvent(ThemeListEvent event) {
        // The progress dialog is closed before the grade check, so an answer for any grade closes
        // it.
        DialogUtils.dismissProgressDialog();
        // Answers for another grade leave both the list and the refresh spinner untouched.
        if (!gradeId.equals(event.getGradeId())) return;
        refreshLayout.finishRefresh();
        // For a non-zero code, the current list is kept and nothing is shown.
        if (event.getCode() == 0) {
            ThemeListResp resp = event.getResp();
            // A non-empty result replaces the list; an empty one clears the grid and shows a
            // notice that can only be closed with OK.
            if (resp.getResult().size() > 0) {
                resultBeans.clear();
                resultBeans.addAll(resp.getResult());
                adapter.notifyDataSetChanged();
            } else {
                resultBeans.clear();
                adapter.notifyDataSetChanged();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("正在建设中，敬请期待！");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
        }
    }

}
