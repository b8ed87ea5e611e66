/*
 * Shows the levels of one game theme for one grade in a horizontal list, in landscape with the
 * navigation bar hidden. Each onResume requests the project list and the theme ranking; the
 * EventBus replies refill the shared lists, restore the selected level and cache the user's own
 * rank. Tapping a level stores it in checkedBean and updates the title and description. The enter
 * button builds a game URL from that level and opens it in WebChildActivity. The rank button opens
 * a reusable dialog listing the cached ranking.
 */
package com.mibetia.mathfun.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.adapter.LevelAdapter;
import com.mibetia.mathfun.adapter.RankRankingAdapter;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseActivity;
import com.mibetia.mathfun.bean.ProjectListResp;
import com.mibetia.mathfun.bean.RankingThemeResp;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.bean.event.ProjectListEvent;
import com.mibetia.mathfun.bean.event.RankingThemeEvent;
import com.mibetia.mathfun.helper.TextViewBold;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.utils.DensityUtil;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.ImageUtil;
import com.mibetia.mathfun.utils.NavigationBarUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.mibetia.mathfun.view.ImageTextView;
import com.mibetia.mathfun.web.WebChildActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LevelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: the serialized theme bean and the grade id, both read in onCreate.
     */
    public static final String KEY_GAME_ITEM_BEAN = "KEY_GAME_ITEM_BEAN";
    public static final String KEY_GAME_ITEM_GRADE = "KEY_GAME_ITEM_GRADE";
    private ThemeListResp.ResultBean resultBean;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvHint;

    /**
     * The same list instance is passed to LevelAdapter and later cleared and refilled in place by
     * onProjectListEvent.
     */
    private List<ProjectListResp.ResultBean.GameProjectsBean> gameProjectsBeans = new ArrayList<>();// 游戏列表
    /**
     * Filled by onRankingThemeEvent and read each time the rank dialog opens.
     */
    private List<RankingThemeResp.ResultBean.ListBean> rankingThemeList = new ArrayList<>();// 排行榜列表
    private ProjectListResp.ResultBean.GameProjectsBean checkedBean;// 选中状态的游戏
    private LevelAdapter adapter;
    /**
     * Kept across reloads so the same index is marked checked when onResume fetches the list
     * again.
     */
    private int checkedPosition = 0;
    private String gradeId;
    /**
     * Holds the current user's own entry, which the rank dialog highlights through the adapter.
     */
    private RankingThemeResp.ResultBean.ListBean mineBean;// 当前用户的自己的排名存到这个对象里

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme bean and grade id drive the title, the grade label and every request and URL
        // below.
        if (getIntent() != null) {
            resultBean = (ThemeListResp.ResultBean) getIntent().getSerializableExtra(KEY_GAME_ITEM_BEAN);
            gradeId = getIntent().getStringExtra(KEY_GAME_ITEM_GRADE);
        }
        // Tablets use their own layout and request landscape only if it is not already requested;
        // phones set it unconditionally and use the phone layout.
        if (App.isTabletDevice()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setContentView(R.layout.activity_level);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.activity_level_phone);
        }
        //隐藏导航栏
        NavigationBarUtil.hide(getWindow());
        ImageView ivClose = findViewById(R.id.level_close);
        RecyclerView rvLevel = findViewById(R.id.level_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLevel.setLayoutManager(linearLayoutManager);
        // Adds 7 dp on each side on tablets and 4 dp on phones, so adjacent items end up 14 dp or
        // 8 dp apart.
        rvLevel.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (App.isTabletDevice()) {
                    outRect.set(dpToPx(7), 0, dpToPx(7), 0);
                } else {
                    outRect.set(dpToPx(4), 0, dpToPx(4), 0);
                }
            }
        });
        tvHint = findViewById(R.id.level_hint);
        tvTitle = findViewById(R.id.level_title);
        TextView tvEnter = findViewById(R.id.level_enter);
        ImageTextView itvRank = findViewById(R.id.level_rank);
        ImageView ivBg = findViewById(R.id.level_bg);
        TextView tvGrade = findViewById(R.id.level_grade);
        tvGrade.setText(String.format("（%s年级）", StringUtils.getGradeNameById(gradeId)));
        ivClose.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
        itvRank.setOnClickListener(this);
        TextViewBold.bold(tvHint);
        Bitmap bgBitmap = ImageUtil.readBitMap(this, R.drawable.bg_level);
        ivBg.setImageBitmap(bgBitmap);
        adapter = new LevelAdapter(this, gameProjectsBeans);
        rvLevel.setAdapter(adapter);
        // A tap records both the bean and its index; the index is what onProjectListEvent uses to
        // reselect after a reload.
        adapter.setOnItemClickListener((position, bean) -> {
            checkedBean = bean;
            checkedPosition = position;
            refreshGameDes(checkedBean);
        });
        tvTitle.setText(resultBean.getName());
    }

    /**
     * Shows at most 120 characters of the question. For example, a 150-character question becomes
     * its first 120 characters plus "…". A null or empty question skips the length check.
     */
    private void refreshGameDes(ProjectListResp.ResultBean.GameProjectsBean bean) {
        String des = bean.getQuestion();
        if ((!StringUtils.isNullOrEmpty(des)) && (des.length() > 120)) {
            des = des.substring(0, 120) + "…";
        }
        tvHint.setText(des);
        tvTitle.setText(bean.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after coming back from a game, so the level records
        // and ranking are fetched again. One progress dialog covers both requests, and whichever
        // reply arrives first dismisses it.
        if (resultBean != null) {
            String themeId = resultBean.getId();
            DialogUtils.showProgressDialog(this);
            InterfaceRequestManager.getProjectList(themeId, gradeId);
            InterfaceRequestManager.getRankingTheme(themeId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_close:
                finish();
                break;
            case R.id.level_enter:// 进入游戏
                if (checkedBean == null) {
                    toast("请选择要进入的关卡！");
                    return;
                }
                // Joins the server base, a slash and the level's relative game path.
                String gameUrl = prefs.getWebServerUrl() + "/" + checkedBean.getGameUrl();
                if (gameUrl.contains("?")) {
                    // The "c" parameter is the level minus one; level 3 gives "c=2". The separator
                    // depends on whether the path already contains a query.
                    gameUrl += "&c=" + (checkedBean.getLevel() - 1);
                } else {
                    gameUrl += "?c=" + (checkedBean.getLevel() - 1);
                }
                // These parameters always start with "&" because the "c" parameter has already
                // opened the query.
                gameUrl += "&vlId=" + checkedBean.getVersionLevelId()
                        + "&themeId=" + checkedBean.getGameThemeId()
                        + "&gradeId=" + gradeId
                        + "&gameProjectId=" + checkedBean.getId()
                        + "&themeType=" + resultBean.getThemeType();
                if ("sortNumber".equals(resultBean.getThemeType())) {// 如果是数字排序游戏
                    // nextInt(4) yields 0 to 3, appended only for the "sortNumber" theme type.
                    int i = new Random().nextInt(4);//0,1,2,3
                    gameUrl += "&i=" + i;
                }
                Intent intent = new Intent(LevelActivity.this, WebChildActivity.class);
                intent.putExtra("KEY_URL", gameUrl);
                // Tells WebChildActivity to hide its toolbar.
                intent.putExtra("KEY_TOOLBAR", false);// 不显示ToolBar
                startActivity(intent);
                break;
            case R.id.level_rank:
                // 显示排行榜Dialog
                showLevelRankDialog();
                break;
        }
    }

    private int dpToPx(int dp) {
        return DensityUtil.dip2px(dp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY exists from API 19. The flags are reapplied whenever the window regains
        // focus, for example after the rank dialog closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }


    /**
     * One Dialog instance is created lazily and reused. Each opening inflates a fresh view and
     * adapter over the cached ranking list.
     */
    private void showLevelRankDialog() {

        try {
            if (dialog == null) {
                dialog = new Dialog(this, R.style.ActivityDialogStyle);
            } else {
                // Returns early if the dialog is already on screen, so a second tap does not
                // rebuild its content.
                if (dialog.isShowing()) {
                    return;
                }
            }
            // With no ranking data yet, only a toast appears and no dialog is built.
            if (rankingThemeList.size() == 0) {
                toast("暂无排行数据！");
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.view_rank_ranking, null);
            ImageView ivClose = view.findViewById(R.id.dialog_rank_ranking_close);
            TextView tvRankTips = view.findViewById(R.id.dialog_rank_tips);
            RecyclerView rvRanking = view.findViewById(R.id.dialog_rank_ranking_rv);
            // The tip line under the title shows the theme name in parentheses.
            tvRankTips.setText(String.format("（%s）", resultBean.getName()));
            rvRanking.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 5, 0, 5);
                }
            });
            rvRanking.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            RankRankingAdapter adapter = new RankRankingAdapter(this, rankingThemeList);
            // The user's own entry is passed only if a ranking reply has supplied one.
            if (mineBean != null) {
                adapter.setMineBean(mineBean);
            }
            rvRanking.setItemAnimator(new DefaultItemAnimator());
            rvRanking.setAdapter(adapter);
            // The close button is wired to the shared dialog field, so it dismisses whichever
            // instance is currently showing.
            ivClose.setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 游戏信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectListEvent(ProjectListEvent event) {
        // Reply to getProjectList. A non-zero event code is ignored; an empty project list shows a
        // non-cancelable notice with only an OK button.
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            ProjectListResp resp = event.getResp();
            if (resp.getResult().getGameProjects().size() > 0) {
                gameProjectsBeans.clear();
                gameProjectsBeans.addAll(resp.getResult().getGameProjects());
                // The saved index is marked checked only if it still exists. For example, index 5
                // with 3 items marks nothing.
                if (checkedPosition < gameProjectsBeans.size()) {
                    gameProjectsBeans.get(checkedPosition).setChecked(true);
                }
                // 设置游戏记录
                if ((resp.getResult().getGameRecords() != null)
                        && (resp.getResult().getGameRecords().size() > 0)) {
                    // Records are passed to the adapter only when the reply contains some.
                    adapter.refreshRecordsBeans(resp.getResult().getGameRecords());
                }
                adapter.notifyDataSetChanged();
                // The selection is read back from the adapter after the refresh, and the
                // description updates only when the adapter reports a checked item.
                checkedBean = adapter.getCheckedBean();
                if (checkedBean != null) {
                    refreshGameDes(checkedBean);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("抱歉，暂无数据，请尝试重新获取");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * 获取排行榜
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankingThemeEvent(RankingThemeEvent event) {
        // Reply to getRankingTheme; it also dismisses the shared progress dialog.
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            RankingThemeResp resp = event.getResp();
            // A null own-entry keeps the previously cached mineBean.
            if (resp.getResult().getMine() != null) {
                // 这里把自己的记录存下来
                mineBean = resp.getResult().getMine();
            }
            // An empty list leaves the previous ranking in place rather than clearing it.
            if (resp.getResult().getList().size() > 0) {
                rankingThemeList.clear();
                rankingThemeList.addAll(resp.getResult().getList());
            }
        }
    }
}
